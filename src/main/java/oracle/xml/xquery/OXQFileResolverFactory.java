package oracle.xml.xquery;

/**
 * Makes a resolver that reads file URIs from the local file system.
 */
public interface OXQFileResolverFactory extends OXQEntityResolverFactory
{
}
