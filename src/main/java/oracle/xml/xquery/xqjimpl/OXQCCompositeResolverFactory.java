package oracle.xml.xquery.xqjimpl;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.resolvers.CompositeEntityResolver;

/**
 * Makes a {@link CompositeEntityResolver} over the resolvers added so far.
 */
public final class OXQCCompositeResolverFactory implements OXQCompositeResolverFactory
{
    /**
     * Kept in the order added and handed whole to CompositeEntityResolver.create.
     */
    private final List<OXQEntityResolver> m_resolvers = new ArrayList<OXQEntityResolver>();

    /**
     * Creates a factory with no resolvers.
     */
    public OXQCCompositeResolverFactory()
    {
    }

    @Override
    public void addResolver(OXQEntityResolver resolver)
    {
        // A null is refused when it is added, so createResolver never gets a null resolver.
        if (resolver == null) {
            throw new NullPointerException();
        }
        m_resolvers.add(resolver);
    }

    /**
     * Resolvers added later do not change the resolvers made before. With a single resolver
     * added, that resolver is returned.
     */
    @Override
    public OXQEntityResolver createResolver()
    {
        return CompositeEntityResolver.create(m_resolvers);
    }
}
