package oracle.xml.xquery.runtime.sequences;

import java.util.List;
import java.util.TreeSet;

import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.AtomicToken;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:distinct-values($arg, $collation?): the values of the argument without those equal to an
 * earlier one, strings compared under the collation; NaN equals NaN, and values that cannot be
 * compared are distinct.
 */
public class DistinctValues extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public DistinctValues(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        // With a second argument its string names the collation; otherwise the default collation
        // of the context is used.
        XQueryCollator c = m_subIters.length > 1
            ? XQueryCollatorFactory.getCollatorRelative(
                ((AtomicToken) m_subIters[1].next()).serialize(), m_staticContext, m_context,
                m_sourceLoc)
            : XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        // Duplicates are what the comparator orders as equal, so the collation decides which
        // strings coincide.
        TreeSet<AtomicToken> seen = new TreeSet<AtomicToken>(new TokenComparator(c)::compare);
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            // Materialized before it is kept, since the set and the output hold the token past the
            // next read.
            t = t.materialize();
            // The first of equal values is kept and later ones dropped, so the output keeps
            // first-seen order; every item must be atomic for the cast.
            if (seen.add((AtomicToken) t))
                out.add(t);
        }
    }
}
