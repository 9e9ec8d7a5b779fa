/*
 * Holds a compiled main module's declarations, imports and query body, and answers the Prolog
 * queries itself, since getProlog returns this. The constructor copies the operators, variables
 * and imports into unmodifiable collections, so later changes to the caller's collections do not
 * show here. Only the optimized body changes after construction.
 */
package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;

/**
 * A compiled main module: its prolog (functions and global variables), the library modules it
 * imports, and its query body. It serves as its own prolog.
 */
public class MainModule implements Module, Prolog {
  private final XQueryEntityLocator m_locator;

  private final List<Operator> m_operators;

  private final List<? extends Variable> m_variables;

  private final Set<LibraryModule> m_imports;

  private final Expression m_normalizedBody;

  private Expression m_optimizedBody;

  public MainModule(XQueryEntityLocator locator, List<Operator> operators,
      List<? extends Variable> variables, Collection<LibraryModule> imports, Expression body) {
    m_locator = locator;
    m_operators = Collections.unmodifiableList(new ArrayList<Operator>(operators));
    m_variables = Collections.unmodifiableList(new ArrayList<Variable>(variables));
    // The LinkedHashSet keeps the imports in their given order and drops a module that is passed
    // twice.
    m_imports = Collections.unmodifiableSet(new LinkedHashSet<LibraryModule>(imports));
    // Null when built as a CompiledLibraryModule, which passes no body.
    m_normalizedBody = body;
  }

  public XQueryEntityLocator getLocator() {
    return m_locator;
  }

  public Prolog getProlog() {
    return this;
  }

  public List<Operator> getOperators() {
    return m_operators;
  }

  public List<? extends Variable> getVariables() {
    return m_variables;
  }

  public Set<LibraryModule> getDependentModules(boolean transitively) {
    if (!transitively) {
      return m_imports;
    }
    // Each import's own dependencies go in before the import, and a repeated module keeps its
    // first position: imports A then B, with B importing A, give A, B.
    Set<LibraryModule> all = new LinkedHashSet<LibraryModule>();
    for (LibraryModule m : m_imports) {
      all.addAll(m.getDependentModules(true));
      all.add(m);
    }
    return all;
  }

  /**
   * The query body as the compiler made it.
   */
  public Expression getNormalizedBody() {
    return m_normalizedBody;
  }

  /**
   * The query body after optimization, or null before.
   */
  public Expression getOptimizedBody() {
    return m_optimizedBody;
  }

  public void setOptimizedBody(Expression body) {
    m_optimizedBody = body;
  }
}
