/*
 * Builds each aggregate iterator by reflection over a buffered token sequence, reads its single
 * result and checks it as a type name plus serialized value, or "()" when nothing comes back.
 * Failing cases must throw the dynamic INVALID_ARG_TYPE error. The cases cover type promotion,
 * duration sums and averages, the distinct variants and the empty sequence.
 */
package oracle.xml.xquery.runtime.aggregates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * count, sum, avg, min and max, and their distinct variants, over values of mixed types.
 */
public class AggregatesTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * One Context per test instance, passed as both constructor contexts of every aggregate.
     */
    private final Context m_ctx = new Context();

    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return b.iterator();
    }

    /** The result as "type value", or "()" for the empty sequence. */
    private String eval(Class<? extends GenericIterator> c, TokenIterator... args) throws Exception
    {
        // Each aggregate class needs a public constructor taking two Contexts and a TokenIterator
        // array; without one, getConstructor throws a reflection exception instead of an assertion
        // failure.
        GenericIterator f = c.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(m_ctx, m_ctx, args);
        f.setTokenFactory(TF);
        f.open();
        // Only the first token is read, since an aggregate yields one item or none.
        Token t = f.next();
        f.close();
        return t == null ? "()" : t.getTypeQName().getName() + " " + ((AtomicToken) t).serialize();
    }

    private void fails(Class<? extends GenericIterator> c, TokenIterator... args) throws Exception
    {
        try
        {
            eval(c, args);
            // fail() throws an AssertionError, which the XQueryException handler below does not
            // catch, so a call that succeeds fails the test.
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryDynamicException.INVALID_ARG_TYPE, e);
        }
    }

    private static Token i(long v)
    {
        return TF.createInteger(v);
    }

    private static Token d(String v)
    {
        return TF.createDecimal(new BigDecimal(v));
    }

    private static Token u(String v)
    {
        return TF.createUntypedAtomic(v);
    }

    private static Token ym(int months)
    {
        return TF.createYearMonthDuration(new YearMonthDuration(months));
    }

    private static Token dt(long seconds)
    {
        return TF.createDayTimeDuration(new DayTimeDuration(BigDecimal.valueOf(seconds)));
    }

    @Test
    public void countSumAndAvg() throws Exception
    {
        // The element's begin, text and end tokens make up one item, so 1, the element and 2 count
        // as three.
        TokenBuffer nodes = new TokenBuffer();
        nodes.add(i(1));
        nodes.add(TF.createBeginElement(TF.createQName("a"), XQueryType.UNTYPED.profile()));
        nodes.add(TF.createText("x"));
        nodes.add(TF.createEndElement());
        nodes.add(i(2));
        assertEquals("integer 3", eval(Count.class, nodes.iterator()));
        // 1 and 1.0 are equal as numbers, and untyped "a" equals string "a", which leaves two
        // distinct values.
        assertEquals("integer 2", eval(CountDistinct.class, seq(i(1), d("1.0"), u("a"), TF.createString("a"))));

        assertEquals("integer 0", eval(Sum.class, seq()));
        // The second argument is the result for empty input, so an empty second argument makes the
        // result empty.
        assertEquals("()", eval(Sum.class, seq(), seq()));
        assertEquals("decimal 3.5", eval(Sum.class, seq(i(1), d("2.5"))));
        // The untyped "2" is cast to double, so the sum becomes a double.
        assertEquals("double 3", eval(Sum.class, seq(i(1), u("2"))));
        // 12 plus 2 months is 14 months, serialized as P1Y2M.
        assertEquals("yearMonthDuration P1Y2M", eval(Sum.class, seq(ym(12), ym(2))));
        assertEquals("integer 3", eval(SumDistinct.class, seq(i(1), i(1), i(2))));
        // Year-month and day-time durations cannot be summed together, and neither can strings.
        fails(Sum.class, seq(ym(12), dt(60)));
        fails(Sum.class, seq(TF.createString("a")));

        assertEquals("()", eval(Avg.class, seq()));
        assertEquals("decimal 1.5", eval(Avg.class, seq(i(1), i(2))));
        // (3600 + 7200) / 2 = 5400 seconds, which is one hour and thirty minutes.
        assertEquals("dayTimeDuration PT1H30M", eval(Avg.class, seq(dt(3600), dt(7200))));
        // The average of 1 and 2 months is 1.5 months, which comes out as P2M.
        assertEquals("yearMonthDuration P2M", eval(Avg.class, seq(ym(1), ym(2))));
        // Duplicates are dropped first: the average of 1 and 3 is 2, where keeping both 3s would
        // give 7/3.
        assertEquals("decimal 2", eval(AvgDistinct.class, seq(i(1), i(3), i(3))));
        fails(Avg.class, seq(i(1), ym(1)));
    }

    @Test
    public void minAndMax() throws Exception
    {
        assertEquals("()", eval(Min.class, seq()));
        // The untyped "2" becomes a double and the integer is promoted, so the minimum 1.5 keeps
        // the double type.
        assertEquals("double 1.5", eval(Min.class, seq(i(3), TF.createDouble(1.5), u("2"))));
        assertEquals("decimal 2", eval(Max.class, seq(i(1), i(2), d("1.5"))));
        // A NaN anywhere in the input makes the maximum NaN.
        assertEquals("double NaN", eval(Max.class, seq(i(1), TF.createDouble(Double.NaN), i(2))));
        // anyURI and string compare as strings, and the smaller item keeps its own type, string.
        assertEquals("string a", eval(Min.class, seq(TF.createURI("b"), TF.createString("a"))));
        assertEquals("anyURI b", eval(MaxDistinct.class, seq(TF.createURI("b"), TF.createURI("a"))));
        assertEquals("dayTimeDuration PT1M", eval(MinDistinct.class, seq(dt(60), dt(120))));
        // A string and an integer cannot be ordered against each other, and a QName has no order
        // at all.
        fails(Max.class, seq(TF.createString("a"), i(1)));
        fails(Min.class, seq(TF.createQName("q")));
    }
}
