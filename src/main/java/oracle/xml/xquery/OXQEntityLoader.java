package oracle.xml.xquery;

/**
 * Loads the entities (library modules) a connection compiles queries with; other connections
 * can be given its modules (see resolvers.ForeignModuleResolver).
 */
public interface OXQEntityLoader
{
}
