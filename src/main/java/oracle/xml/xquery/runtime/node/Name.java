package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:name($arg): the name of the node as prefix:local-name, the zero-length string for a node
 * without name or an empty argument.
 */
public class Name extends NodeNameFunction
{
    /**
     * Creates the function over its argument.
     */
    public Name(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token result(QualifiedName name)
    {
        if (name == null)
            return m_tokenFactory.createString("");
        String prefix = name.getPrefix();
        // A null or empty prefix gives the local name alone: "p:item" with prefix "p", else
        // "item".
        return m_tokenFactory.createString(prefix == null || prefix.isEmpty() ? name.getName()
            : prefix + ":" + name.getName());
    }
}
