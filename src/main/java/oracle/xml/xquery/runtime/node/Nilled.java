package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:nilled($arg): whether the element is nilled (false when its begin token does not say);
 * the empty sequence for other nodes and an empty argument.
 */
public class Nilled extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public Nilled(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        // An empty argument and any node but an element give the empty sequence.
        if (t == null || Token.Kind.getEffectiveKind(t) != Token.Kind.BEGIN_ELEMENT)
            return null;
        BooleanToken nilled;
        if (t.getKind() == Token.Kind.FULL_NODE)
        {
            // The flag is on the begin token inside the full node's source, read and closed here.
            TokenIterator source = ((FullNodeToken) t).getSource(false);
            source.open();
            nilled = ((NodeToken) source.next()).getNilled();
            source.close();
        }
        else
        {
            nilled = ((NodeToken) t).getNilled();
        }
        // A begin token without the flag gives false.
        return nilled != null ? nilled : m_tokenFactory.createBoolean(false);
    }
}
