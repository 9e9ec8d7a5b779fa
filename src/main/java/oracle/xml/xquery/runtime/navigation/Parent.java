package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The parent axis: the parent of the input node, found through the data source of its identity.
 * A node without identity has not been stored and so has no parent.
 */
public class Parent extends FunctionIterator
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Parent(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // Only the first item of the input is read.
        Token t = Navigation.firstNode(m_subIters[0], m_sourceLoc);
        // Empty input, a node without identity, or a node without parent gives the empty sequence.
        Identifier parent = t == null ? null : Navigation.parent(Navigation.id(t));
        return parent == null ? null : Navigation.node(parent);
    }
}
