package oracle.xml.xquery;

import javax.xml.xquery.XQException;

/**
 * Makes entity resolvers of one kind; a connection hands out the factories it offers.
 */
public interface OXQEntityResolverFactory
{
    /**
     * @return a new resolver with the factory's current settings
     * @throws XQException if the resolver cannot be made
     */
    OXQEntityResolver createResolver() throws XQException;
}
