package oracle.xml.xquery.tokens;

import java.util.List;

/**
 * Set of namespace bindings, such as the one returned by NodeToken.getAuxNamespaces. Lookups by
 * prefix also resolve the implicit xml binding and the implicit empty-prefix binding.
 */
public interface NamespaceBindings
{
  /**
   * Returns a live list of the namespace bindings. All bindings
   * in this list will pass the test hasURI().
   */
  public List<NamespaceBinding> getNamespaceBindings();

  /**
   * Returns the namespace URI associated with that prefix.  The prefix
   * "xmlns" is treated as if "xml". The prefix "xml" is implicitly bound to
   * http://www.w3.org/XML/1998/namespace.
   *
   * <p>If the prefix is the empty string, and there is not an explicit binding
   * for this tree item, then the empty string returned.  The empty string
   * represents the fact that the implicit namespace binding for the empty
   * string is no namespace.
   */
  public String getNamespaceBindingForPrefix(String prefix);

  public NamespaceBindings detachNamespaceBindings();

  public boolean isSameNamespaceBindings(NamespaceBindings bindings);
}
