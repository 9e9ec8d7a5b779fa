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
        case 3076: // xs:boolean
            return t;
        case 3080: // xs:double
            double d = ((DoubleToken)t).getDoubleValue();
            return m_tokenFactory.createBoolean(d != 0 && !Double.isNaN(d));
        case 3082: // xs:float
            float f = ((FloatToken)t).getFloatValue();
            return m_tokenFactory.createBoolean(f != 0 && !Float.isNaN(f));
        case 3079: // xs:decimal
            return m_tokenFactory.createBoolean(((DecimalToken)t).getDecimalValue().signum() != 0);
        case 3089: // xs:integer
            return m_tokenFactory.createBoolean(((IntegerToken)t).getIntegerValue().signum() != 0);
        default:
            return castLexical(t, XQueryType.BOOLEAN);
        }
    }
}
