/*
 * Start token of an attribute node, giving its qualified name and infoset type name.
 */
package oracle.xml.xquery.tokens;

public interface BeginAttributeToken extends NodeToken
{

  /**
   * This local name together with the XML namespace URI below identifies the xml:id attribute.
   */
  public static final String XML_ID_LOCAL_NAME = "id";
  public static final String XML_NS_URI = "http://www.w3.org/XML/1998/namespace";
  public static final String INFOSET_TYPE_ID = "ID";
  public static final String INFOSET_TYPE_IDREF = "IDREF";
  public static final String INFOSET_TYPE_IDREFS = "IDREFS";

  public abstract QualifiedName getQName();

  public abstract StringToken getInfoSetTypeName();

}
