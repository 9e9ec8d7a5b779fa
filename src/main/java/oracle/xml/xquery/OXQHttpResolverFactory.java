package oracle.xml.xquery;

/**
 * Makes a resolver that fetches http and https URIs. The locations of the standard schema
 * documents, which the engine ships itself, are never fetched.
 */
public interface OXQHttpResolverFactory extends OXQEntityResolverFactory
{
    /**
     * @param set whether the media type of a fetched entity is taken from the Content-Type
     *        header of the response (by default it is not)
     */
    void setContentTypeFromResponseHeader(boolean set);
}
