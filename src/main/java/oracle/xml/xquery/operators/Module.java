package oracle.xml.xquery.operators;

import java.util.Set;

import oracle.xml.xquery.resolvers.XQueryEntityLocator;

/**
 * A compiled module: where it comes from, its prolog, and the library modules it imports.
 */
public interface Module {

  /**
   * The locator the module was resolved from; its namespace is the module namespace.
   */
  XQueryEntityLocator getLocator();

  /**
   * The declarations of the module.
   */
  Prolog getProlog();

  /**
   * The library modules this module imports, and theirs too when transitively is true (then
   * each after the modules it imports).
   */
  Set<LibraryModule> getDependentModules(boolean transitively);
}
