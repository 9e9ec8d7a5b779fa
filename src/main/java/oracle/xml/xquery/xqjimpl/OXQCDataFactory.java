package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Makes the XQJ values handed to external functions implemented in Java; each
 * OXQCJavaResolverFactory shares one with the resolvers it makes.
 */
public final class OXQCDataFactory
{
    /**
     * Creates the factory.
     */
    public OXQCDataFactory()
    {
    }

    /**
     * Makes a sequence over the given items.
     * @param items the tokens of the items, not yet opened
     * @param sc the static context of the call (one of this engine's), or null
     */
    public XQSequence createSequence(TokenIterator items, XQStaticContext sc)
    {
        // A null static context, or one from another implementation, gives the sequence a null
        // context.
        return new OXQCSequence(items, getContext(sc), false);
    }

    /**
     * The engine's static context of an XQJ static context.
     * @param sc the static context of a call (one of this engine's), or null
     * @return the engine's static context, or null if sc is not one of this engine's
     */
    public Context getContext(XQStaticContext sc)
    {
        // instanceof is false for null, so both null and a foreign static context give null.
        return sc instanceof OXQCStaticContext ? ((OXQCStaticContext) sc).getContextXDBC() : null;
    }

    /**
     * The items of a sequence that an external function returns, as tokens, opened: from its
     * current item on (from the first if its cursor has not moved); none for null.
     * @throws XQException if the sequence was not made by this engine
     */
    public TokenIterator getItems(XQSequence seq) throws XQException
    {
        if (seq == null) {
            // A null result is the empty sequence, not an error.
            return new TokenBuffer().iterator();
        }
        // Only this engine's sequences hold tokens that can be handed back.
        if (!(seq instanceof OXQCSequence)) {
            throw new XQException("not a sequence of this engine: " + seq.getClass().getName());
        }
        // rest starts at the current item, so items the function has already read are not
        // returned.
        return ((OXQCSequence) seq).rest();
    }

    /**
     * Makes the XQJ static context over the static context of a query.
     * @param sc the engine's static context of the query
     */
    public XQStaticContext createStaticContext(Context sc)
    {
        return new OXQCStaticContext(sc, true);
    }
}
