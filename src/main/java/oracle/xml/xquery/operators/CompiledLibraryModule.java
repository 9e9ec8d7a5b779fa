package oracle.xml.xquery.operators;

import java.util.Collection;
import java.util.List;

import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;

/**
 * A library module compiled from its text: like a main module, its prolog holds the functions and
 * global variables it declares, and it imports library modules; it has no query body.
 */
public class CompiledLibraryModule extends MainModule implements LibraryModule {

  /**
   * @param locator the module namespace and the location the text came from
   */
  public CompiledLibraryModule(XQueryEntityLocator locator, List<Operator> operators,
      List<? extends Variable> variables, Collection<LibraryModule> imports) {
    // A library module has no query body, so the body given to MainModule is null and
    // getNormalizedBody always returns null here.
    super(locator, operators, variables, imports, null);
  }

  /**
   * A compiled module is loaded.
   */
  public boolean isLoaded() {
    return true;
  }
}
