/*
 * Turns a token into an xs:boolean token: a boolean comes back as it is, each numeric kind is
 * tested against zero, with NaN also false for double and float, and any other kind, such as a
 * string, is validated in its lexical form.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:boolean: a number is false when it is zero or NaN, true otherwise.
 */
public class BooleanCast extends AbstractCast {
    public BooleanCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.BOOLEAN:
            return t;
        case Token.Kind.DOUBLE:
            double d = ((DoubleToken)t).getDoubleValue();
            // 0.0 and -0.0 both compare equal to 0, so both give false; NaN is not equal to 0, so
            // it needs its own test to give false.
            return m_tokenFactory.createBoolean(d != 0 && !Double.isNaN(d));
        case Token.Kind.FLOAT:
            float f = ((FloatToken)t).getFloatValue();
            return m_tokenFactory.createBoolean(f != 0 && !Float.isNaN(f));
        case Token.Kind.DECIMAL:
            // signum ignores the scale, so 0.00 gives false just as 0 does.
            return m_tokenFactory.createBoolean(((DecimalToken)t).getDecimalValue().signum() != 0);
        case Token.Kind.INTEGER:
            return m_tokenFactory.createBoolean(((IntegerToken)t).getIntegerValue().signum() != 0);
        default:
            return castLexical(t, XQueryType.BOOLEAN);
        }
    }
}
