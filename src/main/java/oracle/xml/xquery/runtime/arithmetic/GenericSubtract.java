package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalSub;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleSub;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatSub;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerSub;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * $a - $b on operands of any types: numbers, two durations of one kind, a date or time minus a
 * duration it can be added to, or two dateTimes, dates or times (giving a dayTimeDuration).
 */
public class GenericSubtract extends GenericArithmetic
{
    /**
     * Creates the subtraction of the second operand from the first.
     */
    public GenericSubtract(Context context, Context staticContext, TokenIterator[] args)
    {
        // Numeric operands go to these four typed subtractions, which are built without operands
        // of their own.
        super(context, staticContext, args, "-",
              new IntegerSub(context, staticContext, null),
              new DecimalSub(context, staticContext, null),
              new FloatSub(context, staticContext, null),
              new DoubleSub(context, staticContext, null));
    }

    /**
     * Subtracts durations, durations from dates and times, and dates and times from each other.
     */
    protected Token operateOther(Token a, Token b)
        throws XQueryException
    {
        // When b gives a duration, a - b is done as a + (-b), so GenericAdd decides which kinds of
        // a may take that duration.
        Duration db = duration(b);
        if (db != null)
        {
            // Negating keeps the subtype, so GenericAdd still sees a yearMonthDuration or a
            // dayTimeDuration.
            Duration negated = db instanceof YearMonthDuration ? ((YearMonthDuration) db).times(-1)
                : ((DayTimeDuration) db).times(-1);
            return GenericAdd.add(a, durationToken(negated, m_tokenFactory), m_tokenFactory);
        }
        // Two instants must be of one kind, e.g. a date minus a dateTime gives null, as does any
        // kind not handled below.
        if (a.getKind() != b.getKind())
            return null;
        switch (a.getKind())
        {
        // The difference of two instants is always a dayTimeDuration, never a yearMonthDuration.
        case Token.Kind.DATETIME:
            return m_tokenFactory.createDayTimeDuration(((DateTimeToken) a).getDateTimeValue()
                .minus(((DateTimeToken) b).getDateTimeValue()));
        case Token.Kind.DATE:
            return m_tokenFactory.createDayTimeDuration(((DateToken) a).getDateValue()
                .minus(((DateToken) b).getDateValue()));
        case Token.Kind.TIME:
            return m_tokenFactory.createDayTimeDuration(((TimeToken) a).getTimeValue()
                .minus(((TimeToken) b).getTimeValue()));
        default:
            return null;
        }
    }
}
