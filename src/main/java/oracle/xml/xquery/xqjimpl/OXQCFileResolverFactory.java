package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.resolvers.FileEntityResolver;

/**
 * Makes {@link FileEntityResolver}s. The entities they give have no media type.
 */
public final class OXQCFileResolverFactory implements OXQFileResolverFactory
{
    /**
     * Creates the factory.
     */
    public OXQCFileResolverFactory()
    {
    }

    @Override
    public OXQEntityResolver createResolver()
    {
        // Each call makes a new resolver. The factory keeps no state that the resolvers share.
        return new FileEntityResolver(null);
    }
}
