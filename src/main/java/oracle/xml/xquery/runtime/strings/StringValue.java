package oracle.xml.xquery.runtime.strings;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * String values of nodes: the text of their descendant text nodes, in document order.
 */
public final class StringValue
{
    private StringValue()
    {
    }

    /**
     * Reads the document or element node at the head of the iterator, given as a begin token or
     * as a full node, and returns its string value. The iterator is left after the node.
     */
    public static StringToken getStringValue(TokenFactory tokenFactory, TokenIterator node)
        throws XQueryException
    {
        List<CharSequence> list = new ArrayList<CharSequence>();
        // The iterator must hold at least one token; a missing first token is not handled here.
        Token t = node.next();
        if (t.getKind() == Token.Kind.FULL_NODE)
        {
            addNode((FullNodeToken) t, list);
        }
        else
        {
            // The begin token is already consumed, so gather starts at depth 1 and stops at the
            // matching end token.
            gather(node, 1, list);
        }
        return tokenFactory.createString(concat(list));
    }

    /**
     * Reads the next item of the iterator and returns its string value: the string value of a
     * node, or the string of an atomic value; null at the end of the iterator.
     */
    public static String ofItem(TokenFactory tokenFactory, TokenIterator in)
        throws XQueryException
    {
        // The token is peeked, not read, so that getStringValue below can consume the begin token
        // itself.
        Token t = in.peekNext();
        if (t == null)
            return null;
        short kind = Token.Kind.getEffectiveKind(t);
        // getStringValue accepts both the streamed and the full form of an element or document.
        if (kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_DOCUMENT)
            return getStringValue(tokenFactory, in).getStringValue();
        // Every other item takes exactly one token here, except an attribute, whose values and end
        // token are read below.
        in.next();
        if (t.getKind() == Token.Kind.FULL_NODE)
        {
            // For any other full node, the string value comes from the first item of the node's
            // own source, which is opened and closed here.
            TokenIterator source = ((FullNodeToken) t).getSource(false);
            source.open();
            String s = ofItem(tokenFactory, source);
            source.close();
            return s;
        }
        switch (kind)
        {
        case Token.Kind.BEGIN_ATTRIBUTE:
            StringBuilder sb = new StringBuilder();
            String sep = "";
            // The loop consumes END_ATTRIBUTE and leaves the iterator after the attribute. Values
            // are joined with single spaces, so values 1 and 2 give "1 2".
            for (t = in.next(); t != null && t.getKind() != Token.Kind.END_ATTRIBUTE; t = in.next())
            {
                sb.append(sep).append(((AtomicToken) t).serialize());
                sep = " ";
            }
            return sb.toString();
        case Token.Kind.TEXT:
            return ((TextToken) t).getContent().getStringValue();
        case Token.Kind.COMMENT:
            return ((CommentToken) t).getStringContent().getStringValue();
        case Token.Kind.PI:
            return ((PIToken) t).getStringContent().getStringValue();
        case Token.Kind.NAMESPACE:
            return ((NamespaceToken) t).getURI();
        default:
            // Any remaining token is cast to an atomic value.
            return ((AtomicToken) t).serialize();
        }
    }

    /**
     * Returns the text of the text nodes read up to the end of the iterator, outside attributes.
     */
    public static List<CharSequence> gatherTextChildren(TokenIterator iter)
        throws XQueryException
    {
        List<CharSequence> list = new ArrayList<CharSequence>();
        gather(iter, 0, list);
        return list;
    }

    /**
     * Appends the text of the text nodes read up to the end of the iterator, outside attributes.
     * Attribute values, comments, processing instructions, namespaces and typed values are
     * skipped; full element and document nodes are read through.
     */
    public static void gatherTextChildren(TokenIterator iter, List<CharSequence> list)
        throws XQueryException
    {
        gather(iter, 0, list);
    }

    /**
     * Returns the concatenated strings as an untyped atomic value.
     */
    public static UntypedAtomicToken concatAsText(List<CharSequence> list, TokenFactory tokenFactory)
    {
        return tokenFactory.createUntypedAtomic(concat(list));
    }

    private static StringBuilder concat(List<CharSequence> list)
    {
        // Concatenates in list order; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (CharSequence s : list)
            sb.append(s);
        return sb;
    }

    /**
     * Reads to the end of the iterator, or, when depth is above 0, up to the end token that
     * closes that many open nodes.
     */
    private static void gather(TokenIterator iter, int depth, List<CharSequence> list)
        throws XQueryException
    {
        for (Token t = iter.next(); t != null; t = iter.next())
        {
            short kind = t.getKind();
            // Only text tokens add text. Attribute values, comments, processing instructions and
            // namespaces contribute nothing at any depth.
            if (kind == Token.Kind.TEXT)
            {
                list.add(((TextToken) t).getContent().getStringValue());
            }
            else if (kind == Token.Kind.FULL_NODE)
            {
                // Full nodes are expanded in place, which keeps document order.
                addNode((FullNodeToken) t, list);
            }
            else if (depth > 0)
            {
                // At depth 0, begin and end tokens are not counted, so the whole iterator is read.
                // At depth 1 over <b>x</b></a>, depth rises to 2 at <b>, falls to 1 at </b> and
                // returns at </a>.
                if (Token.Kind.isBegin(kind))
                    depth++;
                else if (Token.Kind.isEnd(kind) && --depth == 0)
                    return;
            }
        }
    }

    /**
     * Appends the text of a full element or document node; other full nodes add nothing.
     */
    private static void addNode(FullNodeToken node, List<CharSequence> list)
        throws XQueryException
    {
        // Only element and document nodes are expanded; a full node of any other kind adds
        // nothing.
        short kind = node.getBeginKind();
        if (kind != Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.BEGIN_DOCUMENT)
            return;
        // The source is read by gather at depth 0, that is, to its end, and then closed.
        TokenIterator source = node.getSource(false);
        source.open();
        gather(source, 0, list);
        source.close();
    }
}
