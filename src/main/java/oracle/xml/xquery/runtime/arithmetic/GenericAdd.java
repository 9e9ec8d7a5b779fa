package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalAdd;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleAdd;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatAdd;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerAdd;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * $a + $b on operands of any types: numbers, two yearMonthDurations, two dayTimeDurations, or a
 * dateTime or date and a yearMonthDuration or dayTimeDuration, or a time and a dayTimeDuration
 * (in either order).
 */
public class GenericAdd extends GenericArithmetic
{
    /**
     * Creates the addition of the two operands.
     */
    public GenericAdd(Context context, Context staticContext, TokenIterator[] args)
    {
        // The typed operators are made without operands, since only their operate() is called.
        super(context, staticContext, args, "+",
              new IntegerAdd(context, staticContext, null),
              new DecimalAdd(context, staticContext, null),
              new FloatAdd(context, staticContext, null),
              new DoubleAdd(context, staticContext, null));
    }

    /**
     * Adds durations, and durations to dates and times.
     */
    protected Token operateOther(Token a, Token b)
        throws XQueryException
    {
        return add(a, b, m_tokenFactory);
    }

    /**
     * Returns the sum of the date, time and duration operands the class comment lists, or null
     * for other operands.
     */
    static Token add(Token a, Token b, TokenFactory tf)
        throws XQueryException
    {
        Duration da = duration(a);
        Duration db = duration(b);
        // Two durations add only when they are of one kind; mixed kinds give null, and so
        // XPTY0004.
        if (da != null && db != null)
        {
            if (da instanceof YearMonthDuration && db instanceof YearMonthDuration)
                return tf.createYearMonthDuration(
                    ((YearMonthDuration) da).plus((YearMonthDuration) db));
            if (da instanceof DayTimeDuration && db instanceof DayTimeDuration)
                return tf.createDayTimeDuration(((DayTimeDuration) da).plus((DayTimeDuration) db));
            return null;
        }
        // With the duration first, the operands are swapped; in that call a is not a duration, so
        // the recursion stops after one step.
        if (da != null)
            return add(b, a, tf);
        if (db == null)
            return null;
        switch (a.getKind())
        {
        case Token.Kind.DATETIME:
            return tf.createDateTime(((DateTimeToken) a).getDateTimeValue().plus(db));
        case Token.Kind.DATE:
            return tf.createDate(((DateToken) a).getDateValue().plus(db));
        case Token.Kind.TIME:
            // A time takes only a dayTimeDuration; a yearMonthDuration gives null.
            return db instanceof DayTimeDuration
                ? tf.createTime(((TimeToken) a).getTimeValue().plus(db)) : null;
        default:
            return null;
        }
    }
}
