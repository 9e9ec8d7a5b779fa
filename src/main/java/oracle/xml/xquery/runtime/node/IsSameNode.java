package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The node comparison $a is $b: the empty sequence if either is empty, else whether both are
 * the same node.
 */
public class IsSameNode extends FunctionIterator
{
    /**
     * Creates the comparison of its two arguments, each a node or the empty sequence.
     */
    public IsSameNode(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token a = m_subIters[0].next();
        // The second argument is read only when the first is not empty.
        Token b = a == null ? null : m_subIters[1].next();
        return b == null ? null : m_tokenFactory.createBoolean(test(compare(a, b)));
    }

    /**
     * Tells whether the order of the two nodes, as compare() gives it, satisfies the comparison.
     */
    boolean test(int order)
    {
        return order == 0;
    }

    /**
     * Orders two nodes, given by their first tokens, in document order: by identity when both
     * have one. A node without identity is only the same as the token it came as, and is
     * ordered against other nodes in a way that is stable but otherwise arbitrary, as XQuery
     * allows for nodes of different trees.
     */
    static int compare(Token a, Token b)
    {
        // Both arguments must be node tokens.
        Identifier ia = ((NodeToken) a).getID();
        Identifier ib = ((NodeToken) b).getID();
        if (ia != null && ib != null)
        {
            return ia.compareTo(ib);
        }
        // Without identity on either side, only the very same token object is equal; otherwise the
        // identity hash codes give the order.
        return a == b ? 0 : System.identityHashCode(a) < System.identityHashCode(b) ? -1 : 1;
    }
}
