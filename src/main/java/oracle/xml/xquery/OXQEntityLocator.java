package oracle.xml.xquery;

import java.net.URI;

/**
 * Where an entity asked of an {@link OXQEntityResolver} is to be found: the namespace, system
 * identifier and public identifier given by the request. Each of them may be null.
 */
public abstract class OXQEntityLocator
{
    /**
     * @return the namespace URI of the entity, or null if unknown
     */
    public abstract String getNamespace();

    /**
     * @return the system identifier, usually an absolute URI, or null
     */
    public abstract String getSystemId();

    /**
     * @return the system identifier as a URI, or null if there is none or it does not parse
     */
    public abstract URI getSystemIdAsURI();

    /**
     * @return the public identifier, or null
     */
    public abstract String getPublicId();
}
