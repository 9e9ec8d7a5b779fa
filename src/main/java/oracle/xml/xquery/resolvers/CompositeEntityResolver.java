package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.util.List;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

/**
 * Combines multiple {@link OXQEntityResolver}s into a single entity resolver.
 * To resolve an entity, the composite entity resolver tries all of the
 * underlying resolvers in the specified order until one of them returns a
 * non-<tt>null</tt> result. If such a result is found, it is returned.
 */
public final class CompositeEntityResolver extends OXQEntityResolver {

    private final OXQEntityResolver[] m_resolvers;

    /**
     * Constructs a new composite resolver combining the specified
     * entity resolvers.
     */
    public CompositeEntityResolver(OXQEntityResolver[] resolvers) {

        // Every element is checked up front so that resolveEntity never meets a null resolver; a
        // null array throws here as well.
        for (OXQEntityResolver resolver : resolvers)
            if (resolver == null)
                throw new NullPointerException();

        // The caller's array is kept without copying, so changes the caller makes to it later
        // change the order of lookup.
        m_resolvers = resolvers;
    }

    public static OXQEntityResolver create(OXQEntityResolver... resolvers) {

        // A single resolver is returned as is without wrapping; an empty array gives a composite
        // that always returns null.
        return resolvers.length == 1
                ? resolvers[0] : new CompositeEntityResolver(resolvers);
    }

    public static OXQEntityResolver create(List<OXQEntityResolver> resolvers) {

        if (resolvers == null)
            throw new NullPointerException();
        int nResolvers = resolvers.size();
        if (nResolvers == 1)
            return resolvers.get(0);

        return new CompositeEntityResolver(resolvers.toArray(
                new OXQEntityResolver[nResolvers]));
    }

    /**
     * Implements {@link OXQEntityResolver#resolveEntity}
     * as described in the class documentation.
     */
    public OXQEntity resolveEntity(
            OXQEntityKind entityKind, OXQEntityLocator entityLocator,
            OXQEntityResolverRequestOptions requestOptions)
            throws XQException, IOException {

        // Order matters: the first non-null result wins, and an exception from any resolver stops
        // the search.
        for (OXQEntityResolver resolver : m_resolvers) {
            OXQEntity entity = resolver.resolveEntity(
                    entityKind, entityLocator, requestOptions);
            if (entity != null)
                return entity;
        }

        return null;
    }
}
