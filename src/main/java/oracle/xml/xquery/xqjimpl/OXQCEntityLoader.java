package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityLoader;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.xdbc.Context;

/**
 * Loads library modules through the entity resolvers of a connection's context.
 */
public final class OXQCEntityLoader implements OXQEntityLoader
{
    private final LibraryModuleLoader m_moduleLoader;

    /**
     * @param context the connection's context
     */
    OXQCEntityLoader(Context context)
    {
        // One module loader per connection context, made once and returned by every
        // getModuleLoader call.
        m_moduleLoader = new LibraryModuleLoader(context);
    }

    /** @return the loader of the library modules */
    public LibraryModuleLoader getModuleLoader()
    {
        return m_moduleLoader;
    }
}
