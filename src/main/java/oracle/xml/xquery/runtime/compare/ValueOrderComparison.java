package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the value comparisons lt, le, gt and ge. Only ordered types compare: numbers, strings
 * (with URIs and untyped atomic values), booleans, dates, times, dateTimes, binary values, and
 * two yearMonthDurations or two dayTimeDurations; any other pair raises XPTY0004. A comparison
 * with NaN is false.
 */
public abstract class ValueOrderComparison
    extends ValueEqual
{
    /**
     * Creates the comparison of the two arguments.
     */
    protected ValueOrderComparison(Context context, Context staticContext,
                                   TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Tells whether the order of the two values, as Comparator gives it, satisfies the operator.
     */
    protected abstract boolean test(int order);

    /**
     * Compares two atomic values by the operator.
     *
     * @throws XQueryException XPTY0004 (ITEMS_NOT_COMPARABLE) if the types have no common order
     */
    public boolean compare(Token a, Token b, XQueryCollator collator)
        throws XQueryException
    {
        // This check runs before the NaN check, so NaN against a value it has no order with still
        // raises XPTY0004.
        if (!isOrdered(a, b))
            reportUserError(XQueryTypeException.ITEMS_NOT_COMPARABLE,
                            a.getTypeQName().canonicalString(), b.getTypeQName().canonicalString());
        if (TokenComparator.isNaN(a) || TokenComparator.isNaN(b))
            return false;
        return test(TokenComparator.compareValues(a, b, collator));
    }

    /**
     * Sharing a family is required but not enough, because some families support eq but not lt,
     * le, gt or ge.
     */
    private static boolean isOrdered(Token a, Token b)
    {
        short family = TokenComparator.family(a.getKind());
        if (family != TokenComparator.family(b.getKind()))
            return false;
        switch (family)
        {
        // These families pass the family check in ValueEqual, so eq accepts them, but they have no
        // order here.
        case Token.Kind.GYEAR:
        case Token.Kind.GYEARMONTH:
        case Token.Kind.GMONTH:
        case Token.Kind.GMONTHDAY:
        case Token.Kind.GDAY:
        case Token.Kind.QNAME:
        case Token.Kind.NOTATION:
            return false;
        case Token.Kind.DURATION:
            // The casts rely on every token in the DURATION family being a DurationToken. Only two
            // yearMonthDurations or two dayTimeDurations are ordered. Any other pair of durations
            // returns false and so raises XPTY0004.
            Duration x = ((DurationToken) a).getDurationValue();
            Duration y = ((DurationToken) b).getDurationValue();
            return (x instanceof YearMonthDuration && y instanceof YearMonthDuration)
                || (x instanceof DayTimeDuration && y instanceof DayTimeDuration);
        default:
            return true;
        }
    }
}
