package oracle.xml.xquery.runtime.navigation;

import java.util.ArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Yields a node, its descendants, or both, in document order, each node as a whole item: one
 * token, or a begin token up to its end token. A node given as a range that is yielded and also
 * descended into is first copied into a buffer; a full node is yielded as it is and descended
 * into through its source. Attributes, namespaces and typed values are no descendants.
 */
final class DescendantWalker
{
    /** The content streams being read, the innermost last. */
    private final ArrayList<TokenIterator> m_levels = new ArrayList<TokenIterator>();
    /** The stream the walk started in; it belongs to the caller and is not closed here. */
    private TokenIterator m_input;
    /** A single-token item to yield next, or null. */
    private Token m_pending;
    /** The buffered item being yielded, or null. */
    private TokenIterator m_item;

    /**
     * Starts a walk at the node whose first token was just read from the input. The rest of
     * the node is read from the input as the walk goes on.
     *
     * @param self whether the node itself is yielded
     * @param descend whether its descendants are yielded
     */
    void start(Token first, TokenIterator in, boolean self, boolean descend)
        throws XQueryException
    {
        // A walk in progress is closed first, so the sources of an earlier node do not stay open.
        close();
        m_input = in;
        visit(first, in, self, descend);
    }

    /**
     * Returns the next token of the walk, or null at its end.
     */
    Token next()
        throws XQueryException
    {
        while (true)
        {
            if (m_pending != null)
            {
                Token t = m_pending;
                m_pending = null;
                return t;
            }
            if (m_item != null)
            {
                Token t = m_item.next();
                if (t != null)
                {
                    return t;
                }
                m_item = null;
            }
            int top = m_levels.size() - 1;
            if (top < 0)
            {
                return null;
            }
            TokenIterator level = m_levels.get(top);
            Token t = level.next();
            // A level ends at its node's end token or at the end of its stream.
            if (t == null || Token.Kind.isEnd(t))
            {
                closeLevel(m_levels.remove(top));
            }
            else if (!Token.Kind.isSimple(t))
            {
                // Simple tokens in content are typed values and are skipped; each other node is
                // yielded, then descended into. Reading it whole from level moves level past it,
                // so its next sibling comes after its descendants.
                visit(t, level, true, true);
            }
        }
    }

    /**
     * Ends the walk, closing the sources it opened.
     */
    void close()
        throws XQueryException
    {
        for (TokenIterator level : m_levels)
        {
            closeLevel(level);
        }
        m_levels.clear();
        m_pending = null;
        m_item = null;
    }

    private void closeLevel(TokenIterator level)
        throws XQueryException
    {
        // The input belongs to the caller and is never closed here.
        if (level != m_input)
        {
            level.close();
        }
    }

    private void visit(Token first, TokenIterator in, boolean self, boolean descend)
        throws XQueryException
    {
        // Only documents and elements have descendants.
        descend &= Navigation.hasContent(first);
        if (!Token.Kind.isBegin(first))
        {
            if (self)
            {
                // A full node is yielded as its one token; its descendants come from its own
                // source.
                m_pending = first;
            }
            if (descend)
            {
                m_levels.add(Navigation.content(first));
            }
        }
        else if (self)
        {
            TokenBuffer item = new TokenBuffer();
            item.add(first);
            // Copies up to the matching end token: the begin token sets depth 1 and each nested
            // begin or end moves it. A truncated input stops the copy.
            for (int depth = 1; depth > 0; )
            {
                Token t = in.next();
                if (t == null)
                {
                    break;
                }
                item.add(t);
                depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
            }
            m_item = item.iterator();
            m_item.open();
            if (descend)
            {
                // A second iterator over the same buffer, past the begin token and attributes,
                // gives the descendants while m_item gives the whole node.
                TokenIterator level = item.iterator();
                level.open();
                level.next();
                Navigation.skipAttributes(level);
                m_levels.add(level);
            }
        }
        else if (descend)
        {
            // Descending without yielding: the input itself becomes a level, standing at the first
            // child.
            Navigation.skipAttributes(in);
            m_levels.add(in);
        }
        else
        {
            // Neither yielded nor descended into: the rest of the node is skipped so the input
            // stands at the next item.
            in.skipToNextNode();
        }
    }
}
