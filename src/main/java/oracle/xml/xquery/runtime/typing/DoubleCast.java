/*
 * Maps tokens to xs:double and offers two static helpers, fromDecimal and fromString, for a
 * decimal token or a lexical form. In cast, a double passes through, a float is widened, decimal
 * and integer values use their doubleValue, and a boolean gives 1 or 0. Any other kind takes the
 * lexical path.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:double; numbers are converted to the nearest double.
 */
public class DoubleCast extends AbstractCast {
    public DoubleCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.DOUBLE:
            return t;
        case Token.Kind.FLOAT:
            // Widening keeps the float's binary value exactly, so 0.1f gives 0.10000000149011612
            // rather than 0.1.
            return m_tokenFactory.createDouble(((FloatToken)t).getFloatValue());
        case Token.Kind.DECIMAL:
            // The nearest double can lose digits: a decimal with more significant digits than a
            // double holds is rounded.
            return m_tokenFactory.createDouble(((DecimalToken)t).getDecimalValue().doubleValue());
        case Token.Kind.INTEGER:
            return m_tokenFactory.createDouble(((IntegerToken)t).getIntegerValue().doubleValue());
        case Token.Kind.BOOLEAN:
            return m_tokenFactory.createDouble(((BooleanToken)t).getBooleanValue() ? 1 : 0);
        default:
            return castLexical(t, XQueryType.DOUBLE);
        }
    }

    /**
     * The double nearest to the decimal, made with BasicTokenFactory.INSTANCE.
     */
    public static DoubleToken fromDecimal(DecimalToken d) {
        // It uses the shared BasicTokenFactory instead of a caller's factory, so it needs no
        // TokenFactory argument.
        return BasicTokenFactory.INSTANCE.createDouble(d.getDecimalValue().doubleValue());
    }

    /**
     * The double of a lexical form, such as a double literal.
     *
     * @throws XQueryException (FORG0001) when it is not one
     */
    public static DoubleToken fromString(String value, TokenFactory tf) throws XQueryException {
        return (DoubleToken)XMLValidatorUtil.mapString(value, XQueryType.DOUBLE.profile(), tf);
    }
}
