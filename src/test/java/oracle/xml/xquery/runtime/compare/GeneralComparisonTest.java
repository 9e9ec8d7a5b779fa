/*
 * Runs value and general comparison iterators on two buffered sequences and reads back true,
 * false, or null for an empty result. Value comparisons are checked for promotion, NaN, and types
 * that cannot be ordered, which raise ITEMS_NOT_COMPARABLE. General comparisons are checked as
 * existential over both sequences, with untyped values cast according to the type on the other
 * side.
 */
package oracle.xml.xquery.runtime.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The ordering value comparisons and the existential general comparisons.
 */
public class GeneralComparisonTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    /**
     * One shared Context serves both the constant iterators and the operators.
     */
    private static final Context CTX = new Context();

    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return new ComplexConstantIterator(CTX, CTX, b);
    }

    /** Runs the operator of the given class on the two sequences: true, false or null. */
    private static Boolean run(Class<? extends GenericIterator> op, TokenIterator a,
                               TokenIterator b)
        throws Exception
    {
        GenericIterator it = op.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(CTX, CTX, new TokenIterator[] { a, b });
        it.setTokenFactory(TF);
        it.open();
        Token t = it.next();
        it.close();
        // A result with no token at all comes back as null, which is what a value comparison gives
        // for an empty operand.
        return t == null ? null : ((BooleanToken) t).getBooleanValue();
    }

    /**
     * The error is matched by QName, so an XQueryException with any other name fails the
     * assertion.
     */
    private static void assertNotComparable(Class<? extends GenericIterator> op, Token a, Token b)
        throws Exception
    {
        try
        {
            run(op, seq(a), seq(b));
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryTypeException.ITEMS_NOT_COMPARABLE.getQName(), e.getQName());
        }
    }

    @Test
    public void valueOrderComparisons() throws Exception
    {
        // The integer is promoted to decimal: 1 < 1.5.
        assertEquals(true, run(ValueLessThan.class, seq(TF.createInteger(1)),
                               seq(TF.createDecimal(new BigDecimal("1.5")))));
        // In a value comparison an untyped operand is compared as a string, so "b" >= "a".
        assertEquals(true, run(ValueGreaterEqual.class, seq(TF.createString("b")),
                               seq(TF.createUntypedAtomic("a"))));
        // NaN makes every ordering comparison false, and even NaN ne NaN is true.
        assertEquals(false, run(ValueLessEqual.class, seq(TF.createDouble(Double.NaN)),
                                seq(TF.createDouble(1))));
        assertEquals(true, run(ValueNotEqual.class, seq(TF.createDouble(Double.NaN)),
                               seq(TF.createDouble(Double.NaN))));
        // 13 months is more than 12.
        assertEquals(true, run(ValueGreaterThan.class,
                               seq(TF.createYearMonthDuration(new YearMonthDuration(13))),
                               seq(TF.createYearMonthDuration(new YearMonthDuration(12)))));
        assertNull(run(ValueLessThan.class, seq(), seq(TF.createInteger(1))));
        // unordered types, and durations of two kinds
        assertNotComparable(ValueLessThan.class, TF.createYear(GYear.parse("2001")),
                            TF.createYear(GYear.parse("2002")));
        // Here a one-month year-month duration meets a one-second day-time duration.
        assertNotComparable(ValueLessThan.class,
                            TF.createYearMonthDuration(new YearMonthDuration(1)),
                            TF.createDayTimeDuration(new DayTimeDuration(BigDecimal.ONE)));
        // An integer and a string are not comparable, even when the string reads as a number.
        assertNotComparable(ValueGreaterThan.class, TF.createInteger(1), TF.createString("1"));
    }

    @Test
    public void generalComparisonsAreExistentialAndCastUntypedValues() throws Exception
    {
        // True because 2 is in both sequences; a single matching pair is enough.
        assertEquals(true, run(GeneralEqual.class, seq(TF.createInteger(1), TF.createInteger(2)),
                               seq(TF.createInteger(2), TF.createInteger(3))));
        // An empty side gives false, not the empty result of the value comparisons.
        assertEquals(false, run(GeneralEqual.class, seq(TF.createInteger(1)), seq()));
        // 2 differs from 1, which is enough for not-equal even though 1 equals 1.
        assertEquals(true, run(GeneralNotEqual.class, seq(TF.createInteger(1), TF.createInteger(2)),
                               seq(TF.createInteger(1))));
        // nodes are atomized; untyped against a number compares as a double, against untyped as
        // a string
        assertEquals(true, run(GeneralEqual.class, seq(TF.createText("5.0")),
                               seq(TF.createInteger(5))));
        // 10 as a double is greater than 9.
        assertEquals(true, run(GeneralGreaterThan.class, seq(TF.createUntypedAtomic("10")),
                               seq(TF.createInteger(9))));
        // Compared as strings, "10" sorts before "9" because '1' precedes '9'.
        assertEquals(true, run(GeneralLessThan.class, seq(TF.createUntypedAtomic("10")),
                               seq(TF.createUntypedAtomic("9"))));
        // The untyped value is cast to a date, and equal dates satisfy <=.
        assertEquals(true, run(GeneralLessEqual.class, seq(TF.createDate(Date.parse("2004-01-01"))),
                               seq(TF.createUntypedAtomic("2004-01-01"))));
        // Any comparison with NaN is false.
        assertEquals(false, run(GeneralGreaterEqual.class, seq(TF.createInteger(1)),
                                seq(TF.createDouble(Double.NaN))));
        try
        {
            // Untyped "x" cannot be cast to double to meet the integer, which raises FORG0001,
            // matched here by its local name.
            run(GeneralEqual.class, seq(TF.createUntypedAtomic("x")), seq(TF.createInteger(1)));
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals("FORG0001", e.getQName().getName());
        }
    }
}
