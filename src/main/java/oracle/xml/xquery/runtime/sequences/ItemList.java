package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the sequence functions that read their input whole before they return anything
 * (reverse, remove, insert-before, the cardinality checks, index-of, distinct-values): the
 * result is computed at the first read, as a list of materialized tokens.
 */
abstract class ItemList extends FirstOrderIterator
{
    /**
     * The tokens of the result, or null until the first fetch after init.
     */
    private List<Token> m_result;
    private int m_next;

    ItemList(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Appends the tokens of the result to out.
     */
    abstract void compute(List<Token> out)
        throws XQueryException;

    protected void init()
    {
        // Resetting makes the next fetch compute the result again from the arguments.
        m_result = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if (m_result == null)
        {
            m_result = new ArrayList<Token>();
            m_next = 0;
            // The input is read and the result computed at the first fetch, not at open, so any
            // error is raised on that first read.
            compute(m_result);
        }
        return m_next < m_result.size() ? m_result.get(m_next++) : null;
    }

    /**
     * Reads the iterator to its end and returns its items, each as its materialized tokens.
     */
    static List<List<Token>> items(TokenIterator in)
        throws XQueryException
    {
        List<List<Token>> items = new ArrayList<List<Token>>();
        int depth = 0;
        for (Token t = in.next(); t != null; t = in.next())
        {
            // A new item starts at every token read at depth 0. An atomic value is one token, and
            // a node runs from its begin to its matching end. Example: an atomic, begin-element,
            // text, end-element gives 2 items.
            if (depth == 0)
                items.add(new ArrayList<Token>());
            items.get(items.size() - 1).add(t.materialize());
            // A begin token adds one to the depth and an end token takes one off.
            depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
        }
        return items;
    }

    /**
     * Appends the tokens of the items to out.
     */
    static void flatten(List<List<Token>> items, List<Token> out)
    {
        for (List<Token> item : items)
            out.addAll(item);
    }
}
