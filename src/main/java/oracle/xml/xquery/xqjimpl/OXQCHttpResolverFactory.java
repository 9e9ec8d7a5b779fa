package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQHttpResolverFactory;
import oracle.xml.xquery.resolvers.DefaultXQueryEntityResolver;
import oracle.xml.xquery.resolvers.HttpEntityResolver;

/**
 * Makes {@link HttpEntityResolver}s. They never fetch the locations the engine ships itself
 * ({@link DefaultXQueryEntityResolver#DEFAULT_LOCATION_URIS}), so that those are left to the
 * default resolver.
 */
public final class OXQCHttpResolverFactory implements OXQHttpResolverFactory
{
    /**
     * False until set, so responses get no media type by default.
     */
    private boolean m_contentTypeFromResponseHeader;

    /**
     * Creates a factory; the media type of the responses is not read by default.
     */
    public OXQCHttpResolverFactory()
    {
    }

    @Override
    public void setContentTypeFromResponseHeader(boolean set)
    {
        m_contentTypeFromResponseHeader = set;
    }

    @Override
    public OXQEntityResolver createResolver()
    {
        // The flag is passed by value when the resolver is made. Changing it later leaves
        // resolvers already made as they were.
        return new HttpEntityResolver(DefaultXQueryEntityResolver.DEFAULT_LOCATION_URIS,
            m_contentTypeFromResponseHeader);
    }
}
