package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.xdbc.Context;

/**
 * Finds the library modules of a module import through the entity resolver of a context: for
 * each location hint (or for the namespace alone) the resolver gives a module or a list of
 * modules.
 */
public class LibraryModuleLoader {
  private final Context m_context;

  public LibraryModuleLoader(Context ctx) {
    m_context = ctx;
  }

  /**
   * The modules of the import, each with the imported namespace as its module namespace.
   *
   * @throws XQueryException XQST0059 if no module of that namespace is found
   */
  public List<LibraryModule> loadModules(ImportDeclaration id) throws XQueryException {
    String ns = id.getNamespace();
    List<String> locations = id.getLocations().isEmpty()
        ? Collections.<String>singletonList(null) : id.getLocations();
    List<LibraryModule> modules = new ArrayList<LibraryModule>();
    for (String location : locations) {
      OXQEntity entity;
      try {
        entity = m_context.resolveEntity(OXQEntityKind.MODULE,
            new XQueryEntityLocator(ns, location), XQueryEntityResolverRequestOptions.DEFAULT, null);
      } catch (XQueryEntityResolverException e) {
        throw XQueryStaticException.MOD_NOT_FOUND.create(e, ns);
      }
      Object data = entity == null ? null : entity.getData();
      List<?> found = data instanceof List ? (List<?>) data : Collections.singletonList(data);
      for (Object m : found) {
        if (!(m instanceof LibraryModule)
            || !ns.equals(((LibraryModule) m).getLocator().getNamespace())) {
          throw XQueryStaticException.MOD_NOT_FOUND.create(ns);
        }
        if (!modules.contains(m)) {
          modules.add((LibraryModule) m);
        }
      }
    }
    return modules;
  }

  /**
   * Makes the public functions of the module callable in the context.
   */
  public static void importModule(Context ctx, LibraryModule module) {
    OperatorManager manager = ctx.getOperatorManager();
    for (Operator op : module.getProlog().getOperators()) {
      if (op.isPublic()) {
        manager.importOperator(op);
      }
    }
  }
}
