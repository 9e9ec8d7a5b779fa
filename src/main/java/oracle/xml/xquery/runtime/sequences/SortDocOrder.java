package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The items of the argument with its nodes in document order, the order of their identities.
 * Repeated nodes are kept. Items without identity (atomic values, nodes never stored) keep
 * their order and come after the others.
 */
public class SortDocOrder extends FirstOrderIterator
{
    /** The sorted items being returned, or null before the argument is read. */
    private TokenIterator m_result;

    /**
     * Creates the operator over its argument.
     */
    public SortDocOrder(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_result = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if (m_result == null)
        {
            // Repeated nodes are kept: distinct is false.
            m_result = concat(inDocumentOrder(readItems(m_subIters[0]), false)).iterator();
            m_result.open();
        }
        return m_result.next();
    }

    /**
     * Reads the rest of an open input, item by item: each item with the identity of its node
     * (null for an atomic value or a node without identity) and its tokens.
     */
    public static List<Pair<Identifier, TokenBuffer>> readItems(TokenIterator in)
        throws XQueryException
    {
        List<Pair<Identifier, TokenBuffer>> items = new ArrayList<Pair<Identifier, TokenBuffer>>();
        ItemIterator item = new ItemIterator();
        // Each pass binds the item iterator to the next item and reads it to its end, which moves
        // the input past that item.
        while (in.hasNext())
        {
            item.bind(in);
            TokenBuffer tokens = new TokenBuffer();
            tokens.addAll(item);
            // The first token tells whether the item is a node. The identity is that node's, which
            // may itself be null.
            Token first = tokens.get(0);
            items.add(Pair.of(Token.Kind.isNode(first) ? ((NodeToken) first).getID() : null,
                              tokens));
        }
        return items;
    }

    /**
     * Returns the items with an identity sorted by it, each repeated node once if distinct is
     * set, followed by the items without identity in their order.
     */
    public static List<Pair<Identifier, TokenBuffer>> inDocumentOrder(
        List<Pair<Identifier, TokenBuffer>> items, boolean distinct)
    {
        List<Pair<Identifier, TokenBuffer>> sorted = new ArrayList<Pair<Identifier, TokenBuffer>>();
        List<Pair<Identifier, TokenBuffer>> others = new ArrayList<Pair<Identifier, TokenBuffer>>();
        for (Pair<Identifier, TokenBuffer> item : items)
        {
            (item.first() != null ? sorted : others).add(item);
        }
        // List.sort is stable, so items with the same identity keep their input order.
        sorted.sort((a, b) -> a.first().compareTo(b.first()));
        if (distinct)
        {
            // The loop walks backwards so that a removal does not shift the indices still to
            // visit. The first of each run of equal identities survives: [a, a, b] becomes [a, b].
            for (int i = sorted.size() - 1; i > 0; i--)
            {
                if (sorted.get(i).first().compareTo(sorted.get(i - 1).first()) == 0)
                {
                    sorted.remove(i);
                }
            }
        }
        // Items without identity follow, in input order, and are never deduplicated.
        sorted.addAll(others);
        return sorted;
    }

    /**
     * Returns the tokens of the items, one after the other.
     */
    public static TokenBuffer concat(List<Pair<Identifier, TokenBuffer>> items)
    {
        TokenBuffer all = new TokenBuffer();
        for (Pair<Identifier, TokenBuffer> item : items)
        {
            all.addAll(item.second());
        }
        return all;
    }
}
