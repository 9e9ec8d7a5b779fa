package oracle.xml.xquery;

import java.io.IOException;

import javax.xml.xquery.XQException;

/**
 * Supplies the entities a query needs: documents, modules, schemas, text resources, parser
 * factories, collations and so on. A resolver answers the requests it knows and returns null for
 * the others, so that resolvers can be chained.
 */
public abstract class OXQEntityResolver
{
    /**
     * Creates a resolver.
     */
    public OXQEntityResolver()
    {
    }

    /**
     * Resolves an entity.
     * @param entityKind the kind of entity asked for
     * @param entityLocator where the entity is to be found
     * @param options the options of the request
     * @return the entity, or null if this resolver does not handle the request
     * @throws XQException if the request is handled but fails
     * @throws IOException if the entity cannot be read
     */
    public abstract OXQEntity resolveEntity(OXQEntityKind entityKind, OXQEntityLocator entityLocator,
            OXQEntityResolverRequestOptions options)
    throws XQException, IOException;
}
