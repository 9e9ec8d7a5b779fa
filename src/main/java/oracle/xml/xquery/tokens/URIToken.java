package oracle.xml.xquery.tokens;

/**
 * Token for an xs:anyURI value.
 */
public interface URIToken extends AtomicToken {

  /**
   * Get the typed value of the current Anyuri.
   * @return String
   */
  String getURIValue();
  
  
}
