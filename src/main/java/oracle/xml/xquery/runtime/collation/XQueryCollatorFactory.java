package oracle.xml.xquery.runtime.collation;

import java.text.Collator;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;

/**
 * Finds the collator that a collation URI names. The codepoint collation is always known; any
 * other URI is asked of the context's entity resolver, whose entity holds an XQueryCollator or a
 * java.text.Collator.
 */
public final class XQueryCollatorFactory
{
    private XQueryCollatorFactory()
    {
    }

    /**
     * Returns the collator named by an absolute collation URI.
     *
     * @throws XQueryException FOCH0002 if the collation is not supported
     */
    public static XQueryCollator getCollator(String uri, Context context, XQuerySourceLocation loc)
        throws XQueryException
    {
        // The codepoint collation never goes to the resolver, so it works in every context.
        if (CodepointCollator.URI.equals(uri))
            return CodepointCollator.INSTANCE;
        Object data = null;
        try
        {
            OXQEntity entity = context.resolveEntity(OXQEntityKind.COLLATION,
                new XQueryEntityLocator(null, uri), XQueryEntityResolverRequestOptions.DEFAULT, loc);
            // A null entity leaves data null, which falls through to FOCH0002 below.
            if (entity != null)
                data = entity.getData();
        }
        catch (XQueryEntityResolverException e)
        {
            // A resolver failure is reported as an unsupported collation, with the resolver's
            // cause kept.
            throw XQueryDynamicException.COLLATION_UNSUP.create(loc, e.getCause(), uri);
        }
        if (data instanceof XQueryCollator)
            return (XQueryCollator) data;
        // A java.text.Collator is adapted through its compare method; other data types are
        // refused.
        if (data instanceof Collator)
            return ((Collator) data)::compare;
        throw XQueryDynamicException.COLLATION_UNSUP.create(loc, uri);
    }

    /**
     * Returns the collator named by a collation URI, which is first resolved against the static
     * base URI.
     */
    public static XQueryCollator getCollatorRelative(String uri, Context staticContext,
                                                     Context context, XQuerySourceLocation loc)
        throws XQueryException
    {
        // Relative URIs are made absolute first, because getCollator and the resolver match on the
        // absolute form.
        String absolute = new AnyURI(uri).resolveAgainstBaseURI(staticContext).serialize();
        return getCollator(absolute, context, loc);
    }

    /**
     * Returns the collator of the default collation of the static context.
     */
    public static XQueryCollator getDefaultCollator(Context staticContext, Context context,
                                                    XQuerySourceLocation loc)
        throws XQueryException
    {
        return getCollator(staticContext.getDefaultCollation(), context, loc);
    }
}
