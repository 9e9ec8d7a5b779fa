package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the functions on the name of a node (node-name, name, local-name, namespace-uri).
 */
abstract class NodeNameFunction extends FunctionIterator
{
    NodeNameFunction(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * The result for the name of the node, null when the node has none or the argument is
     * empty.
     */
    abstract Token result(QualifiedName name)
        throws XQueryException;

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        // Only the first token of the argument is read; an empty argument reaches result() as
        // null.
        return result(t == null ? null : nodeName(t));
    }

    /**
     * The name of the node whose first token is given: that of an element, attribute or
     * processing instruction, the prefix of a namespace node; null for other nodes.
     *
     * @throws XQueryException XPTY0004 if the token is an atomic value
     */
    QualifiedName nodeName(Token t)
        throws XQueryException
    {
        // An atomic value is reported as XPTY0004 before any token is cast.
        if (Token.Kind.isSimple(t))
            reportUserError(XQueryTypeException.BAD_TYPE, "a node is expected, not " + t);
        // A full node token gives its name itself, without its source being read.
        if (t.getKind() == Token.Kind.FULL_NODE)
            return ((FullNodeToken) t).getQName();
        switch (t.getKind())
        {
        case Token.Kind.BEGIN_ELEMENT:
            return ((BeginElementToken) t).getQName();
        case Token.Kind.BEGIN_ATTRIBUTE:
            return ((BeginAttributeToken) t).getQName();
        case Token.Kind.PI:
            return ((PIToken) t).getQName();
        case Token.Kind.NAMESPACE:
            String prefix = ((NamespaceToken) t).getPrefix();
            // A namespace node is named by its prefix alone; one without prefix has no name.
            return prefix == null || prefix.isEmpty() ? null
                : m_tokenFactory.createQName("", prefix);
        default:
            // Other nodes have no name.
            return null;
        }
    }
}
