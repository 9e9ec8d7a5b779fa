/*
 * Runs each generic arithmetic operator on constant operands and checks the result as its type
 * name and serialized value. The numeric cases show which type the result is promoted to. The
 * date, time and duration cases show calendar arithmetic and the pairs of operand types that raise
 * BAD_ARITHMETIC_OPERANDS.
 */
package oracle.xml.xquery.runtime.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The arithmetic operators that dispatch on the operand types at run time.
 */
public class GenericArithmeticTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /** The result of the operator on the operands, as "type value". */
    private static String run(Class<? extends GenericIterator> op, Token... operands)
        throws Exception
    {
        // Each operand becomes its own one-item ConstantIterator, so a unary operator gets one
        // array slot and a binary one gets two.
        TokenIterator[] args = new TokenIterator[operands.length];
        for (int i = 0; i < operands.length; i++)
            args[i] = new ConstantIterator(operands[i]);
        // Both contexts are null, so every operator tested here runs without a Context.
        GenericIterator it = op.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(null, null, args);
        it.setTokenFactory(TF);
        it.open();
        Token t = it.next();
        it.close();
        // The result is assumed to be present; an empty result would end in a
        // NullPointerException.
        return t.getTypeQName().getName() + " " + ((AtomicToken) t).serialize();
    }

    private static Token ymd(int months)
    {
        return TF.createYearMonthDuration(new YearMonthDuration(months));
    }

    private static Token dtd(long seconds)
    {
        return TF.createDayTimeDuration(new DayTimeDuration(BigDecimal.valueOf(seconds)));
    }

    @Test
    public void numbersArePromotedToTheirCommonType() throws Exception
    {
        assertEquals("integer 3", run(GenericAdd.class, TF.createInteger(1), TF.createInteger(2)));
        // Integer and decimal meet as decimal: 2 - 0.5 = 1.5.
        assertEquals("decimal 1.5", run(GenericSubtract.class, TF.createInteger(2),
                                        TF.createDecimal(new BigDecimal("0.5"))));
        // Decimal times float is a float.
        assertEquals("float 3", run(GenericMultiply.class, TF.createDecimal(new BigDecimal("1.5")),
                                    TF.createFloat(2)));
        // Untyped "1.5" is cast to double before multiplying.
        assertEquals("double 3", run(GenericMultiply.class, TF.createUntypedAtomic("1.5"),
                                     TF.createInteger(2)));
        // Dividing two integers gives a decimal, 0.5 rather than 0.
        assertEquals("decimal 0.5", run(GenericDivide.class, TF.createInteger(1),
                                        TF.createInteger(2)));
        // -7.5 / 2 = -3.75, which is truncated toward zero to -3.
        assertEquals("integer -3", run(GenericIntegerDivide.class, TF.createDouble(-7.5),
                                       TF.createInteger(2)));
        assertEquals("integer 1", run(GenericMod.class, TF.createInteger(7), TF.createInteger(3)));
        // Unary minus casts untyped input to double, but a decimal operand stays decimal.
        assertEquals("double -2", run(GenericUnaryMinus.class, TF.createUntypedAtomic("2")));
        assertEquals("decimal -0.5", run(GenericUnaryMinus.class,
                                         TF.createDecimal(new BigDecimal("0.5"))));
        assertEquals("integer 4", run(GenericUnaryPlus.class, TF.createInteger(4)));
    }

    @Test
    public void datesTimesAndDurations() throws Exception
    {
        Token jan31 = TF.createDateTime(DateTime.parse("2004-01-31T10:00:00Z"));
        // January 31 plus one month would be February 31, so it is clamped to the last day of
        // February in the leap year 2004; the duration may come first.
        assertEquals("dateTime 2004-02-29T10:00:00Z", run(GenericAdd.class, ymd(1), jan31));
        // 23 hours after 10:00 on January 31 is 09:00 the next day, which crosses into February.
        assertEquals("dateTime 2004-02-01T09:00:00Z", run(GenericAdd.class, jan31, dtd(23 * 3600)));
        // Subtracting one second from midnight of January 1 lands in the previous day, and the
        // date keeps only that day.
        assertEquals("date 2003-12-31Z", run(GenericSubtract.class,
                                            TF.createDate(Date.parse("2004-01-01Z")), dtd(1)));
        // Subtracting two dates gives a day-time duration; because of the leap day, March 1 minus
        // February 29 is one day.
        assertEquals("dayTimeDuration P1D", run(GenericSubtract.class,
                                                TF.createDate(Date.parse("2004-03-01")),
                                                TF.createDate(Date.parse("2004-02-29"))));
        // Time arithmetic wraps around midnight: 23:00 plus two hours is 01:00.
        assertEquals("time 01:00:00", run(GenericAdd.class, TF.createTime(Time.parse("23:00:00")),
                                         dtd(7200)));
        // 1 month times 1.5 is 1.5 months, which comes out as two months.
        assertEquals("yearMonthDuration P2M", run(GenericMultiply.class, ymd(1),
                                                  TF.createDouble(1.5)));
        assertEquals("dayTimeDuration PT0.5S", run(GenericDivide.class, dtd(1),
                                                   TF.createInteger(2)));
        // Dividing a year-month duration by another gives a decimal ratio: 3 / 2 = 1.5.
        assertEquals("decimal 1.5", run(GenericDivide.class, ymd(3), ymd(2)));
        assertEquals("yearMonthDuration P1Y", run(GenericSubtract.class, ymd(13), ymd(1)));
        // Neither a date plus an integer nor a year-month plus a day-time duration is a valid
        // pair; both raise BAD_ARITHMETIC_OPERANDS, matched by its QName.
        try
        {
            run(GenericAdd.class, TF.createDate(Date.parse("2004-01-01")), TF.createInteger(1));
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryTypeException.BAD_ARITHMETIC_OPERANDS.getQName(), e.getQName());
        }
        try
        {
            run(GenericAdd.class, ymd(1), dtd(1));
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryTypeException.BAD_ARITHMETIC_OPERANDS.getQName(), e.getQName());
        }
    }
}
