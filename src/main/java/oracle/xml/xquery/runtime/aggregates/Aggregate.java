package oracle.xml.xquery.runtime.aggregates;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the aggregate functions over the atomic values of their first argument: reading the
 * values (only the distinct ones for the op:*-distinct variants, which compare as
 * fn:distinct-values does) and the numeric type promotion of the values.
 */
abstract class Aggregate extends FunctionIterator
{
    /** The numeric kinds in the order of promotion. */
    private static final short[] NUMERIC = { Token.Kind.INTEGER, Token.Kind.DECIMAL,
        Token.Kind.FLOAT, Token.Kind.DOUBLE };

    Aggregate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Tells whether only the distinct values are aggregated.
     */
    boolean isDistinct()
    {
        return false;
    }

    /**
     * Reads the values of the first argument, the distinct ones only for isDistinct(), under
     * the default collation.
     *
     * @param castUntyped whether xs:untypedAtomic values are cast to xs:double, as the numeric
     *        aggregates do
     */
    List<Token> values(boolean castUntyped)
        throws XQueryException
    {
        TreeSet<AtomicToken> seen = null;
        if (isDistinct())
        {
            TokenComparator c = new TokenComparator(
                XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc));
            // The set's add returns false for a value that compares equal to one seen before, so
            // only the first occurrence is kept. Distinctness is judged on the value as read,
            // before any untyped cast.
            seen = new TreeSet<AtomicToken>(c::compare);
        }
        List<Token> values = new ArrayList<Token>();
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            t = t.materialize();
            if (seen != null && !seen.add((AtomicToken) t))
            {
                continue;
            }
            if (castUntyped && t.getKind() == Token.Kind.UNTYPEDATOMIC)
            {
                t = DoubleCast.fromString(((UntypedAtomicToken) t).getStringValue(),
                                          m_tokenFactory);
            }
            values.add(t);
        }
        return values;
    }

    /**
     * Returns the place of a numeric kind in the promotion order (integer, decimal, float,
     * double), or -1 for another kind.
     */
    static int rank(Token t)
    {
        // The ranks are integer 0, decimal 1, float 2 and double 3.
        for (int i = 0; i < NUMERIC.length; i++)
        {
            if (t.getKind() == NUMERIC[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a number promoted to the kind of the given rank, itself if it has that kind.
     */
    Token promote(Token t, int rank)
    {
        if (rank(t) == rank)
        {
            return t;
        }
        // Rank 1 gives a decimal, rank 2 a float, and any other rank a double. For example,
        // integer 3 promoted to rank 2 becomes float 3.0.
        switch (rank)
        {
        case 1:
            return m_tokenFactory.createDecimal(TokenComparator.decimalValue(t));
        case 2:
            return m_tokenFactory.createFloat((float) doubleValue(t));
        default:
            return m_tokenFactory.createDouble(doubleValue(t));
        }
    }

    /**
     * Returns the value of a number as a double.
     */
    static double doubleValue(Token t)
    {
        switch (t.getKind())
        {
        case Token.Kind.DOUBLE:
            return ((DoubleToken) t).getDoubleValue();
        case Token.Kind.FLOAT:
            return ((FloatToken) t).getFloatValue();
        // This covers integers and decimals through their decimal value.
        default:
            return TokenComparator.decimalValue(t).doubleValue();
        }
    }

    /**
     * Returns the duration of an xs:yearMonthDuration or xs:dayTimeDuration value, or null for
     * a value of another type.
     */
    static Duration duration(Token t)
    {
        if (t.getKind() != Token.Kind.DURATION)
        {
            return null;
        }
        Duration d = ((DurationToken) t).getDurationValue();
        // Any other duration, such as a plain xs:duration, gives null and so cannot be summed.
        return d instanceof YearMonthDuration || d instanceof DayTimeDuration ? d : null;
    }

    /**
     * Returns the sum of two values, both numbers or both durations of the same one of the two
     * ordered duration types.
     *
     * @throws XQueryException FORG0006 for other values
     */
    Token add(Token a, Token b)
        throws XQueryException
    {
        // Mixed numbers add at the higher rank. For example, integer 2 plus decimal 0.5 has rank 1
        // and gives decimal 2.5.
        int rank = Math.max(rank(a), rank(b));
        if (rank(a) >= 0 && rank(b) >= 0)
        {
            switch (rank)
            {
            case 0:
                // Rank 0 arises only when both values are integers, so both casts hold.
                return m_tokenFactory.createInteger(((IntegerToken) a).getIntegerValue().add(
                    ((IntegerToken) b).getIntegerValue()));
            case 1:
                return m_tokenFactory.createDecimal(
                    TokenComparator.decimalValue(a).add(TokenComparator.decimalValue(b)));
            case 2:
                // Each operand is narrowed to float before adding, so the sum is rounded as a
                // float.
                return m_tokenFactory.createFloat((float) doubleValue(a) + (float) doubleValue(b));
            default:
                return m_tokenFactory.createDouble(doubleValue(a) + doubleValue(b));
            }
        }
        // A number paired with a duration, or a year-month duration paired with a day-time one,
        // matches neither branch and fails.
        Duration da = duration(a);
        Duration db = duration(b);
        if (da instanceof YearMonthDuration && db instanceof YearMonthDuration)
        {
            return m_tokenFactory.createYearMonthDuration(
                new YearMonthDuration(da.getTotalMonths() + db.getTotalMonths()));
        }
        if (da instanceof DayTimeDuration && db instanceof DayTimeDuration)
        {
            return m_tokenFactory.createDayTimeDuration(
                new DayTimeDuration(da.getTotalSeconds().add(db.getTotalSeconds())));
        }
        throw badTypes(a, b);
    }

    /**
     * Returns the sum of values, at least one.
     *
     * @throws XQueryException FORG0006 unless all are numbers or all are durations of one of
     *         the two ordered duration types
     */
    Token sum(List<Token> values)
        throws XQueryException
    {
        // The list must not be empty, because get(0) would throw.
        Token total = values.get(0);
        // With a single value, add is never called, so without this check a lone non-summable
        // value would be returned as the sum.
        checkSummable(total);
        for (int i = 1; i < values.size(); i++)
        {
            total = add(total, values.get(i));
        }
        return total;
    }

    /**
     * Checks that a value can be summed: a number or an ordered duration.
     *
     * @throws XQueryException FORG0006 if it cannot
     */
    void checkSummable(Token t)
        throws XQueryException
    {
        if (rank(t) < 0 && duration(t) == null)
        {
            throw badTypes(t, t);
        }
    }

    /**
     * Returns the error FORG0006 for values of the given types.
     */
    XQueryException badTypes(Token a, Token b)
    {
        String types = a.getTypeQName().canonicalString();
        // The same token is passed twice for one value, so its type is listed once. The message
        // names the class in lower case, for example "sum".
        if (b != a)
        {
            types += ", " + b.getTypeQName().canonicalString();
        }
        return XQueryDynamicException.INVALID_ARG_TYPE.create(m_sourceLoc,
            "values of type " + types + " in " + getClass().getSimpleName().toLowerCase());
    }
}
