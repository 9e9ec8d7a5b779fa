package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:namespace-uri($arg): the namespace URI of the name of the node, the zero-length URI for a
 * node without name or namespace, or an empty argument.
 */
public class NamespaceURI extends NodeNameFunction
{
    /**
     * Creates the function over its argument.
     */
    public NamespaceURI(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token result(QualifiedName name)
    {
        // A missing name and a name without URI both give the zero-length value, created as a URI
        // rather than a string.
        String uri = name == null ? null : name.getURI();
        return m_tokenFactory.createURI(uri == null ? "" : uri);
    }
}
