package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the fn functions on one number whose result has the type of the argument (abs,
 * ceiling, floor, round, round-half-to-even): integers and decimals are computed exactly,
 * floats and doubles as doubles; an xs:untypedAtomic argument is cast to xs:double first.
 */
abstract class NumericFunction extends FunctionIterator
{
    NumericFunction(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * The result for an integer or decimal argument.
     */
    abstract BigDecimal apply(BigDecimal x)
        throws XQueryException;

    /**
     * The result for a float or double argument.
     */
    abstract double apply(double x)
        throws XQueryException;

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        // An empty argument gives an empty result.
        if (t == null)
            return null;
        switch (t.getKind())
        {
        case Token.Kind.INTEGER:
            // toBigInteger drops fraction digits, so an integer stays an integer even with a
            // positive precision: 5 at precision 2 is 5.00, then 5.
            return m_tokenFactory.createInteger(
                apply(new BigDecimal(((IntegerToken) t).getIntegerValue())).toBigInteger());
        case Token.Kind.DECIMAL:
            return m_tokenFactory.createDecimal(apply(((DecimalToken) t).getDecimalValue()));
        case Token.Kind.FLOAT:
            // The float is widened exactly to double, and the result is narrowed back to float.
            return m_tokenFactory.createFloat((float) apply(((FloatToken) t).getFloatValue()));
        case Token.Kind.UNTYPEDATOMIC:
            // The cast value is then handled by the double branch below.
            t = DoubleCast.fromString(((UntypedAtomicToken) t).getStringValue(), m_tokenFactory);
            // fall through
        default:
            // Every kind not listed above, and a cast xs:untypedAtomic value, is read as a
            // DoubleToken.
            return m_tokenFactory.createDouble(apply(((DoubleToken) t).getDoubleValue()));
        }
    }
}
