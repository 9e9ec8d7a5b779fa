package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:node-name($arg): the name of the node as an xs:QName, or the empty sequence for a node
 * without name or an empty argument.
 */
public class NodeName extends NodeNameFunction
{
    /**
     * Creates the function over its argument.
     */
    public NodeName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token result(QualifiedName name)
    {
        // The name is materialized into an xs:QName token; no name gives the empty sequence.
        return name == null ? null : name.materializeQualifiedName().asQNameToken();
    }
}
