package oracle.xml.xquery.operators;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.xdbc.Context;

/**
 * The functions a module can call, by name and arity: those it declares, those of the modules
 * it imports, and the built-in functions.
 */
public class OperatorManager {
  private final Map<String, Operator> m_local = new LinkedHashMap<String, Operator>();

  private final Map<String, Operator> m_imported = new LinkedHashMap<String, Operator>();

  private final LibraryModuleLoader m_loader;

  /**
   * The manager of the module whose static context is given.
   */
  public OperatorManager(Context ctx) {
    m_loader = new LibraryModuleLoader(ctx);
  }

  private static String key(QualifiedName name, int arity) {
    String uri = name.getURI();
    // A null URI counts as the empty one. For example, urn:x's f with arity 2 gives "urn:x}f#2",
    // and no-namespace f gives "}f#2".
    return (uri == null ? "" : uri) + '}' + name.getName() + '#' + arity;
  }

  /**
   * Adds a function that the module declares (or that the context declares as external).
   */
  public synchronized void addOperator(Operator op) {
    // A second function with the same name and arity replaces the first, and keeps the first one's
    // position in the map.
    m_local.put(key(op.getName(), op.getArity()), op);
  }

  /**
   * The function the module declares with the given name and arity, or null.
   */
  public synchronized Operator getLocalOperator(QualifiedName name, int arity) {
    return m_local.get(key(name, arity));
  }

  /**
   * Adds a function of an imported module.
   */
  public synchronized void importOperator(Operator op) {
    // A later import of the same name and arity replaces an earlier one.
    m_imported.put(key(op.getName(), op.getArity()), op);
  }

  /**
   * The function a call with the given name and number of arguments calls: a declared one, else
   * an imported one, else a built-in one; null if there is none.
   */
  public synchronized Operator getOperator(QualifiedName name, int arity) {
    String key = key(name, arity);
    Operator op = m_local.get(key);
    if (op == null) {
      op = m_imported.get(key);
    }
    // Declared functions hide imported ones, and both hide built-ins with the same name and arity.
    return op != null ? op : BaseContextOperators.findFunction(name, arity);
  }

  /**
   * Loads the library modules that imports name.
   */
  public LibraryModuleLoader getModuleLoader() {
    return m_loader;
  }
}
