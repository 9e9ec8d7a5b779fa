/*
 * Runs each arithmetic operator class on constant operands and checks the kind and lexical value
 * of its single result, or the local name of the error it raises. run builds the operator through
 * its (Context, Context, TokenIterator[]) constructor with null contexts, wraps each operand in a
 * ConstantIterator, and formats the first result as "kind:value". The tests cover the integer and
 * decimal operators, the double and float operators with promoted operands, and the division and
 * overflow errors.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.typing.BuiltInTypeValidator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.runtime.typing.FloatCast;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The binary and unary numeric operators per type, with promotion and the division errors.
 */
public class ArithmeticTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static Token i(long v)
    {
        return TF.createInteger(v);
    }

    private static Token dec(String v)
    {
        return TF.createDecimal(new BigDecimal(v));
    }

    private static Token d(double v)
    {
        return TF.createDouble(v);
    }

    private static Token f(float v)
    {
        return TF.createFloat(v);
    }

    /** Runs the operator class over constant operands; returns "kind:value". */
    private static String run(Class<? extends GenericIterator> op, Token... args) throws Exception
    {
        TokenIterator[] in = new TokenIterator[args.length];
        for (int k = 0; k < args.length; k++)
        {
            in[k] = new ConstantIterator(args[k]);
        }
        GenericIterator it = op.getConstructor(Context.class, Context.class,
            TokenIterator[].class).newInstance(null, null, in);
        it.setTokenFactory(TF);
        it.open();
        Token t = it.next();
        it.close();
        // The kind name prefixes the serialized value, so a change of result type fails the test
        // even when the digits match.
        return Token.Kind.toString(t.getKind()) + ":" + ((AtomicToken) t).serialize();
    }

    private static void fails(String code, Class<? extends GenericIterator> op, Token a, Token b)
        throws Exception
    {
        try
        {
            run(op, a, b);
            // This line is reached only if no error was raised, and the operator's simple name
            // labels the failure.
            fail(op.getSimpleName());
        }
        catch (XQueryException e)
        {
            // Only the local name of the error QName is compared, not its namespace.
            assertEquals(code, e.getQName().getName());
        }
    }

    @Test
    public void integerAndDecimal() throws Exception
    {
        // integer pairs stay integers (exact beyond the long range); a decimal operand promotes
        assertEquals("integer:9223372036854775808", run(DecimalAdd.class, i(Long.MAX_VALUE), i(1)));
        // -(2^63 - 1) * (2^63 - 1) = -(2^126 - 2^64 + 1) =
        // -85070591730234615847396907784232501249.
        assertEquals("integer:-85070591730234615847396907784232501249",
            run(DecimalMul.class, i(Long.MIN_VALUE + 1), i(Long.MAX_VALUE)));
        assertEquals("decimal:3.5", run(DecimalAdd.class, i(2), dec("1.5")));
        // Dividing two integers yields a decimal, here 1/3 with 18 fractional digits.
        assertEquals("decimal:0.333333333333333333", run(DecimalDiv.class, i(1), i(3)));
        assertEquals("decimal:2", run(IntegerDiv.class, i(4), i(2)));
        // idiv truncates toward zero: -7/2 = -3.5 and -7.5/2 = -3.75 both give integer -3.
        assertEquals("integer:-3", run(DecimalIDiv.class, i(-7), i(2)));
        assertEquals("integer:-3", run(DecimalIDiv.class, dec("-7.5"), i(2)));
        // mod takes the sign of the dividend: -7 mod 2 = -1, and 7 mod -2 = 1.
        assertEquals("integer:-1", run(DecimalMod.class, i(-7), i(2)));
        assertEquals("integer:1", run(IntegerMod.class, i(7), i(-2)));
        // -7.5 = -3 * 2 - 1.5, so the remainder keeps both the sign and the fraction.
        assertEquals("decimal:-1.5", run(DecimalMod.class, dec("-7.5"), i(2)));
        assertEquals("integer:-5", run(IntegerUnaryMinus.class, i(5)));
    }

    @Test
    public void doubleAndFloat() throws Exception
    {
        // integer -> double and decimal -> float promotion through the casts
        Token two = new DoubleCast(BuiltInTypeValidator.INSTANCE, TF).cast(i(2));
        Token half = new FloatCast(BuiltInTypeValidator.INSTANCE, TF).cast(dec("0.5"));
        assertEquals("double:2.5", run(DoubleAdd.class, two, d(0.5)));
        // Double division by +0 gives INF, by -0 gives -INF, and 0/0 gives NaN, all without an
        // error.
        assertEquals("double:INF", run(DoubleDiv.class, two, d(0)));
        assertEquals("double:-INF", run(DoubleDiv.class, two, d(-0.0)));
        assertEquals("double:NaN", run(DoubleDiv.class, d(0), d(0)));
        assertEquals("double:-1.5", run(DoubleMod.class, d(-7.5), d(2)));
        // A double modulus by zero gives NaN rather than an error.
        assertEquals("double:NaN", run(DoubleMod.class, d(1), d(0)));
        assertEquals("float:1.5", run(FloatSub.class, f(2), half));
        // 3e38 * 10 exceeds the largest float, about 3.4e38, and overflows to INF.
        assertEquals("float:INF", run(FloatMul.class, f(3e38f), f(10)));
        assertEquals("float:-1.5", run(FloatMod.class, f(-7.5f), f(2)));
        // A finite dividend mod infinity comes back unchanged.
        assertEquals("float:5", run(FloatMod.class, f(5), f(Float.POSITIVE_INFINITY)));
        // Negating float zero gives negative zero, serialized as "-0".
        assertEquals("float:-0", run(FloatUnaryMinus.class, f(0)));
        // Float idiv truncates -7.5/2 = -3.75 to integer -3.
        assertEquals("integer:-3", run(FloatIDiv.class, f(-7.5f), f(2)));
    }

    @Test
    public void divisionAndOverflowErrors() throws Exception
    {
        // FOAR0001 is raised for a zero divisor in integer div, decimal idiv (0.0 included),
        // decimal mod and div, double idiv (-0.0 included) and float idiv.
        fails("FOAR0001", IntegerDiv.class, i(1), i(0));
        fails("FOAR0001", DecimalIDiv.class, dec("1"), dec("0.0"));
        fails("FOAR0001", DecimalMod.class, i(1), i(0));
        fails("FOAR0001", DecimalDiv.class, dec("1.5"), dec("0"));
        fails("FOAR0001", DoubleIDiv.class, d(1), d(-0.0));
        // FOAR0002 is raised when an idiv operand is NaN or the quotient 1e308/1e-10 = 1e318 lies
        // beyond the double range.
        fails("FOAR0002", DoubleIDiv.class, d(Double.NaN), d(1));
        fails("FOAR0002", DoubleIDiv.class, d(1e308), d(1e-10));
        fails("FOAR0001", FloatIDiv.class, f(1), f(0));
    }
}
