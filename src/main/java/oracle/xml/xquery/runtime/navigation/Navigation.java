package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * What the axes share: reading the context node, the content of a node after its attributes,
 * and the identities of nodes with the data sources that navigate them.
 */
final class Navigation
{
    private Navigation()
    {
    }

    /**
     * Reads the first token of the next node of the input, or null at its end.
     *
     * @throws XQueryException XPTY0020 if the item is not a node
     */
    static Token firstNode(TokenIterator in, XQuerySourceLocation loc)
        throws XQueryException
    {
        Token t = in.next();
        // In the error, an atomic item shows as its serialized value and any other item by
        // toString.
        if (t != null && !Token.Kind.isNode(t))
        {
            throw XQueryTypeException.AXIS_EXPR_CTX_ITEM_NOT_NODE.create(loc,
                Token.Kind.isSimple(t) ? ((AtomicToken) t).serialize() : t.toString());
        }
        return t;
    }

    /**
     * Tells whether a node, given by its first token, is a document or an element, the kinds
     * that have children.
     */
    static boolean hasContent(Token first)
    {
        // The effective kind lets a full node count as the kind of node it holds.
        short kind = Token.Kind.getEffectiveKind(first);
        return kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_DOCUMENT;
    }

    /**
     * Tells whether a node, given by its first token, is an attribute or a namespace node, the
     * kinds that are nobody's children.
     */
    static boolean isAttribute(Token first)
    {
        short kind = Token.Kind.getEffectiveKind(first);
        return kind == Token.Kind.BEGIN_ATTRIBUTE || kind == Token.Kind.NAMESPACE;
    }

    /**
     * Opens the source of a full node and reads it up to its first child: the stream then gives
     * the children and at last the end token of the node. The caller closes it.
     */
    static TokenIterator content(Token fullNode)
        throws XQueryException
    {
        TokenIterator source = ((FullNodeToken) fullNode).getSource(false);
        source.open();
        // Reads the begin token of the node itself.
        source.next();
        skipAttributes(source);
        return source;
    }

    /**
     * Skips the namespace and attribute nodes that follow the begin token of an element.
     */
    static void skipAttributes(TokenIterator in)
        throws XQueryException
    {
        // Peeking leaves the first child unread in the stream.
        for (Token t = in.peekNext(); t != null && isAttribute(t); t = in.peekNext())
        {
            // A namespace or a full attribute is one token; an attribute given as a begin token is
            // skipped up to its end.
            if (Token.Kind.isBegin(in.next()))
            {
                in.skipToNextNode();
            }
        }
    }

    /**
     * Returns the identity of a node given by its first token, or null if it has none.
     */
    static Identifier id(Token first)
    {
        return ((NodeToken) first).getID();
    }

    /**
     * Returns the identity of the parent of the node with the given identity, or null if it has
     * no parent or no identity.
     */
    static Identifier parent(Identifier id)
    {
        // The parent comes from the identity's data source, not from the streamed input.
        return id == null ? null : id.getDataSource().getParent(id);
    }

    /**
     * Returns the whole node with the given identity, as one token.
     */
    static Token node(Identifier id)
        throws XQueryException
    {
        // The identity is dereferenced without a null check, so callers pass a non-null one.
        return id.getDataSource().getNode(id);
    }

    /**
     * Tells whether two identities name the same node.
     */
    static boolean same(Identifier a, Identifier b)
    {
        // A null never matches, not even another null; compareTo returning 0 means the same node.
        return a != null && b != null && a.compareTo(b) == 0;
    }
}
