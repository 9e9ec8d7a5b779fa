/*
 * Maps tokens to xs:decimal and parses decimal lexical forms through fromString. In cast, decimals
 * pass through, integers are wrapped by createDecimal, and booleans give 1 or 0. Floats and
 * doubles go through fromDouble, which reads the value back from its Java string form. Other kinds
 * take the lexical path.
 */
package oracle.xml.xquery.runtime.typing;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:decimal. A float or double becomes the decimal of its shortest decimal form, so
 * 0.1e0 gives 0.1.
 */
public class DecimalCast extends AbstractCast {
    public DecimalCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.DECIMAL:
            return t;
        case Token.Kind.INTEGER:
            return m_tokenFactory.createDecimal((IntegerToken)t);
        case Token.Kind.DOUBLE:
            return m_tokenFactory.createDecimal(fromDouble(((DoubleToken)t).getDoubleValue(), false));
        case Token.Kind.FLOAT:
            // isFloat true makes fromDouble narrow back to float and use Float.toString. So 0.1f
            // gives 0.1, not 0.10000000149011612, the form of the widened double.
            return m_tokenFactory.createDecimal(fromDouble(((FloatToken)t).getFloatValue(), true));
        case Token.Kind.BOOLEAN:
            return m_tokenFactory.createDecimal(((BooleanToken)t).getBooleanValue()
                                                ? BigDecimal.ONE : BigDecimal.ZERO);
        default:
            return castLexical(t, XQueryType.DECIMAL);
        }
    }

    /**
     * The decimal of a lexical form, such as a decimal literal.
     *
     * @throws XQueryException (FORG0001) when it is not one
     */
    public static DecimalToken fromString(String value, TokenFactory tf) throws XQueryException {
        return (DecimalToken)XMLValidatorUtil.mapString(value, XQueryType.DECIMAL.profile(), tf);
    }

    private static BigDecimal fromDouble(double value, boolean isFloat) throws XQueryException {
        // NaN and the infinities have no decimal value, so they raise the invalid-lexical error
        // with their String.valueOf form, such as NaN or Infinity.
        if (Double.isNaN(value) || Double.isInfinite(value))
            throw XQueryDynamicException.INVALID_LEXICAL_VALUE.create(String.valueOf(value));
        // The string constructor takes the short form, whereas new BigDecimal(double) would give
        // the exact binary value of 0.1. Exponent forms such as 1.0E10 from toString are parsed by
        // BigDecimal as well.
        return new BigDecimal(isFloat ? Float.toString((float)value) : Double.toString(value));
    }
}
