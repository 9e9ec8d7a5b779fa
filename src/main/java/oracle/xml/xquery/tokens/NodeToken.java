package oracle.xml.xquery.tokens;

public interface NodeToken extends Token {

  /**
   * Node identity. Identifier is Comparable, so node IDs can be ordered.
   */
  public abstract Identifier getID();

  /**
   * Returns a BooleanToken representing the value of the nilled
   * attribute of the element. This property should only be defined
   * on BeginElementTokens in the context of a complete sequence
   * of tokens representing an XML fragment.  The modeled accessor
   * may return null, but the GotoToken must be checked to make
   * sure the nilled attribute is defined.
   */
  public abstract BooleanToken getNilled();


  public NamespaceBindings getAuxNamespaces();
}
