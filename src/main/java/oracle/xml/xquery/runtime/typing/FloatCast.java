/*
 * Maps tokens to xs:float. A float passes through, a double is narrowed with a Java cast, and
 * decimal and integer values use their floatValue. A boolean gives 1 or 0, and any other kind goes
 * to castLexical with XQueryType.FLOAT.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:float; numbers are rounded to the nearest float (a double beyond the float range
 * becomes an infinity).
 */
public class FloatCast extends AbstractCast {
    public FloatCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.FLOAT:
            return t;
        case Token.Kind.DOUBLE:
            // The narrowing cast rounds to the nearest float and keeps NaN and the infinities. A
            // value too small for a float, such as 1e-50, becomes 0.0, and no error is raised.
            return m_tokenFactory.createFloat((float)((DoubleToken)t).getDoubleValue());
        case Token.Kind.DECIMAL:
            return m_tokenFactory.createFloat(((DecimalToken)t).getDecimalValue().floatValue());
        case Token.Kind.INTEGER:
            return m_tokenFactory.createFloat(((IntegerToken)t).getIntegerValue().floatValue());
        case Token.Kind.BOOLEAN:
            return m_tokenFactory.createFloat(((BooleanToken)t).getBooleanValue() ? 1 : 0);
        default:
            return castLexical(t, XQueryType.FLOAT);
        }
    }
}
