package oracle.xml.xquery.runtime.aggregates;

import java.util.List;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:min: the least of the values of the first argument; the empty sequence for no value.
 * Untyped values count as xs:double. Numbers are compared and returned promoted to their common
 * type, and NaN among them gives NaN; anyURI values mixed with strings are compared and returned
 * as strings, under the collation of the second argument or else the default one. The values
 * must all be of one ordered type family, else FORG0006 is raised.
 */
public class Min extends Aggregate
{
    /**
     * True when the greatest value is kept instead of the least.
     */
    private final boolean m_max;

    /**
     * Creates the function over the values and, optionally, the collation URI.
     */
    public Min(Context context, Context staticContext, TokenIterator[] subIters)
    {
        this(context, staticContext, subIters, false);
    }

    /**
     * Creates the function; with max, it gives the greatest value.
     */
    protected Min(Context context, Context staticContext, TokenIterator[] subIters, boolean max)
    {
        super(context, staticContext, subIters);
        m_max = max;
    }

    protected Token execute()
        throws XQueryException
    {
        List<Token> values = values(true);
        if (values.isEmpty())
        {
            return null;
        }
        // The collation argument is read only when there are values, and only its first item is
        // used.
        XQueryCollator collator = m_subIters.length > 1
            ? XQueryCollatorFactory.getCollatorRelative(
                TokenComparator.stringValue(m_subIters[1].next()), m_staticContext, m_context,
                m_sourceLoc)
            : XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        Token best = null;
        // Stays -1 unless a number is seen; rank >= 0 is taken below to mean the values are
        // numbers.
        int rank = -1;
        boolean nan = false;
        // Stays true only when every value is an xs:anyURI.
        boolean uris = true;
        for (Token v : values)
        {
            int family = family(v);
            // Every value after the first must share the family of best, which is the family of
            // the first; the error names best and the value that does not fit.
            if (family < 0 || best != null && family != family(best))
            {
                throw badTypes(best == null ? v : best, v);
            }
            rank = Math.max(rank, rank(v));
            // NaN is recorded apart, because the result must be NaN whatever the comparisons below
            // pick.
            nan |= TokenComparator.isNaN(v);
            uris &= v.getKind() == Token.Kind.ANYURI;
            // The first value is compared with nothing and is taken.
            int c = best == null ? 0 : TokenComparator.compareValues(v, best, collator);
            // The comparison is strict, so among equal values the earliest is kept.
            if (best == null || (m_max ? c > 0 : c < 0))
            {
                best = v;
            }
        }
        if (rank >= 0)
        {
            // The result takes the widest rank seen: min(1, 2.5e0) gives 1 as an xs:double. With
            // NaN present, rank 2 gives a float NaN and rank 3 a double NaN.
            return !nan ? promote(best, rank) : rank == 2 ? m_tokenFactory.createFloat(Float.NaN)
                : m_tokenFactory.createDouble(Double.NaN);
        }
        // anyURI values mixed with strings give a string; when all values are anyURI, the anyURI
        // is kept.
        if (best.getKind() == Token.Kind.ANYURI && !uris)
        {
            return m_tokenFactory.createString(TokenComparator.stringValue(best));
        }
        return best;
    }

    /**
     * Returns the ordered type family of a value: values of one family are compared with each
     * other. It is -1 for a value of a type that has no order.
     */
    private static int family(Token t)
    {
        switch (t.getKind())
        {
        case Token.Kind.INTEGER:
        case Token.Kind.DECIMAL:
        case Token.Kind.FLOAT:
        case Token.Kind.DOUBLE:
        case Token.Kind.STRING:
        case Token.Kind.ANYURI:
        case Token.Kind.BOOLEAN:
        case Token.Kind.DATE:
        case Token.Kind.DATETIME:
        case Token.Kind.TIME:
        case Token.Kind.HEXBINARY:
        case Token.Kind.BASE64BINARY:
            return TokenComparator.family(t.getKind());
        case Token.Kind.DURATION:
            Duration d = duration(t);
            // A plain xs:duration has no order, so it gives -1.
            return d == null ? -1 : d instanceof YearMonthDuration ? 0 : 1;
        default:
            // A value of any unlisted kind leads to FORG0006 in execute().
            return -1;
        }
    }
}
