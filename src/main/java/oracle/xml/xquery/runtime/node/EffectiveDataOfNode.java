package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * One token for each item of the argument, for count, exists and empty: an atomic value stays
 * as it is, and a node, whatever its size, is replaced by one untyped atomic value standing for
 * its typed value, so it is never atomized.
 */
public class EffectiveDataOfNode extends FirstOrderIterator
{
    /**
     * Creates the operator over its argument.
     */
    public EffectiveDataOfNode(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token fetchNext()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        if (t == null || !Token.Kind.isNode(t))
        {
            return t;
        }
        // A node of begin..end tokens is skipped whole, so the next call starts at the next item;
        // a full node token is one token already.
        if (Token.Kind.isBegin(t))
        {
            m_subIters[0].skipToNextNode();
        }
        // Only the number of items matters, so one shared token stands for every node.
        return BasicTokenFactory.EMPTY_UNTYPED_ATOMIC;
    }
}
