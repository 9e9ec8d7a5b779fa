package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:local-name($arg): the local part of the name of the node, the zero-length string for a node
 * without name or an empty argument.
 */
public class LocalName extends NodeNameFunction
{
    /**
     * Creates the function over its argument.
     */
    public LocalName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token result(QualifiedName name)
    {
        // A node without name and an empty argument give the zero-length string, never the empty
        // sequence.
        return m_tokenFactory.createString(name == null ? "" : name.getName());
    }
}
