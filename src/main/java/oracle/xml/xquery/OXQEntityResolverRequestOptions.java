package oracle.xml.xquery;

/**
 * The options of a request made to an {@link OXQEntityResolver}.
 */
public abstract class OXQEntityResolverRequestOptions
{
    /**
     * @return the time allowed to fetch the entity, in milliseconds; 0 for no limit
     */
    public abstract int getTimeout();
}
