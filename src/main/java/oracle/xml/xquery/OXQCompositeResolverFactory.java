package oracle.xml.xquery;

/**
 * Makes a resolver that asks several resolvers in turn, in the order they were added; the
 * first result that is not null is taken.
 */
public interface OXQCompositeResolverFactory extends OXQEntityResolverFactory
{
    /**
     * Adds a resolver after those added before.
     * @param resolver the resolver
     * @throws NullPointerException if the resolver is null
     */
    void addResolver(OXQEntityResolver resolver);
}
