/*
 * Holds the operators of a built-in library module in the order they were added, and serves as its
 * own prolog. That prolog always reports no variables and no dependent modules. The loaded flag
 * starts false and changes only through setLoaded. getOperators returns the live list, so callers
 * see later additions.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;

public class BuiltInLibraryModule implements LibraryModule, Prolog {
  /**
   * Mutable list shared with callers of getOperators.
   */
  List<Operator> m_operators = new ArrayList<Operator>();

  XQueryEntityLocator m_locator;

  boolean m_loaded;

  public BuiltInLibraryModule(XQueryEntityLocator locator) {
    this.m_locator = locator;
    this.m_loaded = false;
  }

  public void addOperator(Operator operator) {
    m_operators.add(operator);
  }

  public List<Operator> getOperators() {
    return m_operators;
  }

  public boolean isLoaded() {
    return m_loaded;
  }

  public void setLoaded(boolean loaded) {
    this.m_loaded = loaded;
  }

  public XQueryEntityLocator getLocator() {
    return m_locator;
  }

  public Prolog getProlog() {
    return this;
  }

  public List<? extends Variable> getVariables() {
    return Collections.emptyList();
  }

  public Set<LibraryModule> getDependentModules(boolean transitively) {
    return Collections.emptySet();
  }
}
