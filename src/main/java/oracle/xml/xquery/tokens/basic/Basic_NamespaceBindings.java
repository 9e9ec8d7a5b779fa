package oracle.xml.xquery.tokens.basic;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;

/**
 * Namespace bindings held in a list, for example the declarations of one element as a parser
 * reads them. A null prefix and the empty prefix are the same.
 */
public class Basic_NamespaceBindings implements NamespaceBindings {

  /**
   * The list is kept as given and stays live; it should hold only bindings that have a URI.
   */
  public static NamespaceBindings create(List<NamespaceBinding> bindings) {
    return new Basic_NamespaceBindings(bindings);
  }

  @Override
  public List<NamespaceBinding> getNamespaceBindings() {
    return m_bindings;
  }

  /**
   * "xml" and "xmlns" give the XML namespace; an unbound empty prefix gives ""; any other unbound
   * prefix gives null.
   */
  @Override
  public String getNamespaceBindingForPrefix(String prefix) {
    // Checked before the list, so a binding that redeclares xml or xmlns is never consulted.
    if ("xml".equals(prefix) || "xmlns".equals(prefix))
      return BeginAttributeToken.XML_NS_URI;
    String key = (prefix == null) ? "" : prefix;
    // First match wins; with a repeated prefix, the earlier binding hides the later one.
    for (NamespaceBinding b : m_bindings)
      if (key.equals(prefixOf(b)))
        return b.getURI();
    // An unbound empty prefix means no namespace, hence ""; an unbound named prefix is null.
    return key.isEmpty() ? "" : null;
  }

  /**
   * A copy over a new list of materialized bindings, unaffected by later changes to this one.
   */
  @Override
  public NamespaceBindings detachNamespaceBindings() {
    List<NamespaceBinding> copy = new ArrayList<NamespaceBinding>(m_bindings.size());
    // Order is kept, and each binding is materialized before it goes into the new list.
    for (NamespaceBinding b : m_bindings)
      copy.add(b.materializeNamespaceBinding());
    return new Basic_NamespaceBindings(copy);
  }

  /**
   * True for the same object, or for bindings with the same prefixes and URIs in the same order.
   */
  @Override
  public boolean isSameNamespaceBindings(NamespaceBindings bindings) {
    if (bindings == this) return true;
    if (bindings == null) return false;
    List<NamespaceBinding> other = bindings.getNamespaceBindings();
    // Order counts: the same bindings in a different order are not the same.
    if (other.size() != m_bindings.size()) return false;
    for (int i = 0; i < other.size(); i++) {
      NamespaceBinding a = m_bindings.get(i);
      NamespaceBinding b = other.get(i);
      // A null prefix equals an empty one; a null URI on this side throws NullPointerException,
      // which is why bindings must have a URI.
      if (!prefixOf(a).equals(prefixOf(b)) || !a.getURI().equals(b.getURI()))
        return false;
    }
    return true;
  }

  private static String prefixOf(NamespaceBinding b) {
    return (b.getPrefix() == null) ? "" : b.getPrefix();
  }

  private Basic_NamespaceBindings(List<NamespaceBinding> bindings) {
    m_bindings = bindings;
  }

  private final List<NamespaceBinding> m_bindings;

}
