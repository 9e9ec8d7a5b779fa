/*
 * Reads the search value and the optional collation, then walks the first argument item by item,
 * counting positions from 1 and adding an integer for each item that matches; the whole list is
 * built through ItemList before the first result token is returned.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.List;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.AtomicToken;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:index-of($seqParam, $srchParam, $collation?): the positions (from 1) of the values of
 * $seqParam equal (eq) to $srchParam, strings compared under the collation; values that cannot be
 * compared are not equal.
 */
public class IndexOf extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public IndexOf(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        AtomicToken search = (AtomicToken) m_subIters[1].next().materialize();
        XQueryCollator c = m_subIters.length > 2
            ? XQueryCollatorFactory.getCollatorRelative(
                ((AtomicToken) m_subIters[2].next()).serialize(), m_staticContext, m_context,
                m_sourceLoc)
            : XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        // Computed once; an item of another comparison family is skipped rather than compared, so
        // the string "10" in (1, "10", 10) never matches 10.
        short family = TokenComparator.family(search.getKind());
        long position = 0;
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            position++;
            // For (10, 20, 10) and search 10, position reaches 1 and 3 at the matches, giving (1,
            // 3).
            if (TokenComparator.family(t.getKind()) == family && !TokenComparator.isNaN(t)
                && TokenComparator.compareValues(t, search, c) == 0)
                out.add(m_tokenFactory.createInteger(position));
        }
    }
}
