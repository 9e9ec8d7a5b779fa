package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/** Represents an import declaration.
  */
public final class ImportDeclaration {

// -- Attributes --------------------------------------------------------------------------------

  /** The namespace of this declaration.
    */
  private final String         m_namespace;

  /** The locations.
    */
  private final List<String>    m_locations;

  private Tree m_astNode;

// -- Constructors ------------------------------------------------------------------------------

  /** Creates an import declaration with the given URI.
    *
    * @param namespace The namespace.
    */
  public ImportDeclaration(final String namespace) {
    this(namespace, null);
  }

  /** Creates an import declaration with the given URI and locations.
    *
    * @param namespace The namespace.
    * @param locations The locations.
    */
  public ImportDeclaration(final String namespace, final List<String> locations) {
    // Callers must pass a non-null namespace. The assert runs only when assertions are enabled, so
    // otherwise a null is stored as is.
    assert namespace != null;

    m_namespace = namespace;
    // A null list becomes an empty list, so getLocationCount returns 0 and getLocations never
    // returns null. A non-null list is kept by reference.
    m_locations = locations == null? Collections.<String>emptyList() : locations;
  }

  /**
   * The AST node is optional and may stay null.
   */
  public void setASTNode(Tree tree) {
    m_astNode = tree;
  }

  public Tree getASTNode() {
    return m_astNode;
  }

// -- Public accessors --------------------------------------------------------------------------

  /** Returns the namespace URI.
    *
    * @return the namespace URI
    */
  public String getNamespace() { return(m_namespace); }

  public int getLocationCount() {
    return(m_locations.size());
  }

  public String getLocation(int position) {
    return(m_locations.get(position));
  }

  public void setLocation(int position, String location) {
    m_locations.set(position, location);
  }

  public List<String> getLocations() {
    return(m_locations);
  }
}
