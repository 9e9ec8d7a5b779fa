package oracle.xml.xquery.tokens;

/**
 * A prefix and URI pair. hasURI marks bindings that have a URI, and NamespaceBindings lists only
 * those.
 */
public interface NamespaceBinding
{
  public String getPrefix();

  public String getURI();

  public boolean hasURI();

  /**
   * Returns a materialized version of this binding.
   * @return  If this token is not materialized, returns a materialized
   *          copy of this token.  If this token is already materialized,
   *          returns this token. The result might be the same object
   *          as this one.
   */
  public NamespaceBinding materializeNamespaceBinding();
}
