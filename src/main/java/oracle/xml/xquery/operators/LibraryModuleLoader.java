package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbcimpl.XqueryStatement;

/**
 * Finds the library modules of a module import through the entity resolver of a context: for
 * each location hint (or for the namespace alone) the resolver gives a module or a list of
 * modules.
 */
public class LibraryModuleLoader {
  private final Context m_context;

  /** The modules compiled from text, by namespace and location. */
  private Map<String, LibraryModule> m_compiled = new HashMap<String, LibraryModule>();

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
    // With no location hints, the resolver is asked once with the namespace alone, using a null
    // location.
    List<String> locations = id.getLocations().isEmpty()
        ? Collections.<String>singletonList(null) : id.getLocations();
    List<LibraryModule> modules = new ArrayList<LibraryModule>();
    for (String location : locations) {
      OXQEntity entity;
      try {
        entity = m_context.resolveEntity(OXQEntityKind.MODULE,
            new XQueryEntityLocator(ns, location), XQueryEntityResolverRequestOptions.DEFAULT, null);
      } catch (XQueryEntityResolverException e) {
        // A resolver failure is reported as XQST0059 for the namespace.
        throw XQueryStaticException.MOD_NOT_FOUND.create(e, ns);
      }
      Object data = entity == null ? null : entity.getData();
      // Data that is neither a module nor a list is taken as module text and compiled. A compile
      // that gives null fails the namespace check below.
      if (data != null && !(data instanceof LibraryModule) && !(data instanceof List)) {
        data = compile(entity, ns, location);
      }
      List<?> found = data instanceof List ? (List<?>) data : Collections.singletonList(data);
      for (Object m : found) {
        // Null, a non-module element, or a module of another namespace all give XQST0059. An empty
        // list from the resolver adds nothing and raises no error.
        if (!(m instanceof LibraryModule)
            || !ns.equals(((LibraryModule) m).getLocator().getNamespace())) {
          throw XQueryStaticException.MOD_NOT_FOUND.create(ns);
        }
        // A module found through several hints is kept once, at its first position.
        if (!modules.contains(m)) {
          modules.add((LibraryModule) m);
        }
      }
    }
    return modules;
  }

  /**
   * The library module compiled from the text of the entity, in a context of its own made in the
   * importing one; each namespace and location is compiled once per query (the modules that this
   * one imports share the modules compiled so far).
   *
   * @return the module, or null if it had errors or is not a library module
   */
  private LibraryModule compile(OXQEntity entity, String ns, String location)
      throws XQueryException {
    // For example, namespace "urn:m" with no hint gives the key "urn:m null".
    String key = ns + ' ' + location;
    if (!m_compiled.containsKey(key)) {
      Context ctx = new Context(m_context);
      if (location != null) {
        ctx.setBaseURIEntity(new AnyURI(location));
      }
      // The new context's loader uses this same map, so modules imported by the compiled one reuse
      // what has been compiled so far.
      ctx.getOperatorManager().getModuleLoader().m_compiled = m_compiled;
      // The result is stored even when it is null, so each key is compiled only once.
      m_compiled.put(key, XqueryStatement.compileLibraryModule(entity, ctx));
    }
    return m_compiled.get(key);
  }

  /**
   * Makes the public functions and global variables of the module visible in the context.
   *
   * @throws XQueryException XQST0049 if the context has a variable of the same name
   */
  public static void importModule(Context ctx, LibraryModule module) throws XQueryException {
    OperatorManager manager = ctx.getOperatorManager();
    for (Operator op : module.getProlog().getOperators()) {
      if (op.isPublic()) {
        manager.importOperator(op);
      }
    }
    for (Variable v : module.getProlog().getVariables()) {
      // Let variables count only when public and external variables only when public. Any other
      // variable is always imported.
      if (v instanceof ForLetVariable ? ((ForLetVariable) v).isPublic()
          : !(v instanceof ExternalVariable) || ((ExternalVariable) v).isPublic()) {
        ctx.addVariable(v);
      }
    }
  }
}
