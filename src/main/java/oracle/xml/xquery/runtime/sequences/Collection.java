package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:collection: the documents of the resource collection named by the argument (the default
 * collection without one), that is the document at each URI fn:uri-collection gives, read as
 * fn:doc reads it.
 */
public class Collection extends Doc
{
    /** The arguments of the function, read by the collection of URIs. */
    private final TokenIterator[] m_arguments;

    /**
     * Creates the function over its argument, a URI or the empty sequence, or over none.
     */
    public Collection(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // The argument Doc reads is the URI collection, so each URI it gives is read exactly as
        // fn:doc reads one.
        super(context, staticContext,
              new TokenIterator[] { new URICollection(context, staticContext, subIters) });
        // Kept so that clone can rebuild the URI collection from the original arguments.
        m_arguments = subIters;
    }

    /**
     * Clones through the arguments, which the constructor of the clone wraps again.
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        // The original arguments are cloned, not m_subIters: the constructor wraps its arguments,
        // so passing the cloned URICollection would wrap it in a second one.
        Collection clone = new Collection(cc.getContext(), m_staticContext,
                                          cc.getCloneFor(m_arguments));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
