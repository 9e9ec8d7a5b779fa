package oracle.xml.xquery.runtime.typing;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Casts to xs:integer or to a built-in type derived from it; fractions are truncated toward zero
 * and the bounds of the derived type are checked.
 */
public class IntegerCast extends AbstractCast {
    /** {lowest, highest} value of each derived type by local name; null is unbounded. */
    private static final Map<String, BigInteger[]> BOUNDS = new HashMap<String, BigInteger[]>();

    static {
        // Each entry is {lowest, highest}, and null leaves that end open. Types not listed here
        // get no range check in create().
        BigInteger zero = BigInteger.ZERO;
        BigInteger one = BigInteger.ONE;
        bounds("nonPositiveInteger", null, zero);
        bounds("negativeInteger", null, one.negate());
        bounds("long", BigInteger.valueOf(Long.MIN_VALUE), BigInteger.valueOf(Long.MAX_VALUE));
        bounds("int", BigInteger.valueOf(Integer.MIN_VALUE), BigInteger.valueOf(Integer.MAX_VALUE));
        bounds("short", BigInteger.valueOf(Short.MIN_VALUE), BigInteger.valueOf(Short.MAX_VALUE));
        bounds("byte", BigInteger.valueOf(Byte.MIN_VALUE), BigInteger.valueOf(Byte.MAX_VALUE));
        bounds("nonNegativeInteger", zero, null);
        // 1 shifted left 64 is 2^64, minus 1 gives 18446744073709551615. That is above
        // Long.MAX_VALUE, which is why the bounds are BigIntegers. Likewise 2^8 - 1 = 255 for
        // unsignedByte.
        bounds("unsignedLong", zero, one.shiftLeft(64).subtract(one));
        bounds("unsignedInt", zero, one.shiftLeft(32).subtract(one));
        bounds("unsignedShort", zero, one.shiftLeft(16).subtract(one));
        bounds("unsignedByte", zero, one.shiftLeft(8).subtract(one));
        bounds("positiveInteger", one, null);
    }

    private static void bounds(String local, BigInteger min, BigInteger max) {
        BOUNDS.put(local, new BigInteger[] { min, max });
    }

    /** Profile of the target type. */
    private final XQueryTypeProfile m_profile;

    /**
     * Creates a cast to the type of the given profile: xs:integer or a type derived from it.
     */
    public IntegerCast(SimpleXMLValidator v, TokenFactory tokFactory, XQueryTypeProfile profile) {
        super(v, tokFactory);
        m_profile = profile;
    }

    public final Token cast(Token t) throws XQueryException {
        BigInteger value;
        switch (t.getKind()) {
        case Token.Kind.INTEGER: // xs:integer and its subtypes
            // A token already of exactly the target type is returned as it is, without a new token
            // or a range check.
            if (t.getTypeProfile() == m_profile)
                return t;
            value = ((IntegerToken)t).getIntegerValue();
            break;
        case Token.Kind.DECIMAL:
            // toBigInteger() drops the fraction toward zero, so 2.7 gives 2 and -2.7 gives -2.
            value = ((DecimalToken)t).getDecimalValue().toBigInteger();
            break;
        case Token.Kind.DOUBLE:
            value = toInteger(((DoubleToken)t).getDoubleValue());
            break;
        case Token.Kind.FLOAT:
            value = toInteger(((FloatToken)t).getFloatValue());
            break;
        case Token.Kind.BOOLEAN:
            // true casts to 1 and false to 0.
            value = ((BooleanToken)t).getBooleanValue() ? BigInteger.ONE : BigInteger.ZERO;
            break;
        default:
            // Other kinds, such as strings, go through their lexical form, so the validator parses
            // them and checks the target type.
            return m_validator.validate(((AtomicToken)t).serialize(),
                                        m_profile.getTypeQName(), m_tokenFactory);
        }
        return create(value, m_profile, m_tokenFactory);
    }

    /**
     * Makes the token of the type of the profile, checking the bounds of a derived type.
     *
     * @throws XQueryException (FORG0001) when the value lies outside the bounds
     */
    public static IntegerToken create(BigInteger value, XQueryTypeProfile profile, TokenFactory tf)
        throws XQueryException {
        // xs:integer has no bounds, so it skips the table lookup.
        if (profile == null || profile == XQueryType.INTEGER.profile())
            return tf.createInteger(value);
        // The lookup is by local name only; the namespace is not compared.
        BigInteger[] b = BOUNDS.get(profile.getTypeQName().getName());
        // For example, 256 cast to unsignedByte is above 255 and -1 cast to nonNegativeInteger is
        // below 0. Both raise FORG0001.
        if (b != null && ((b[0] != null && value.compareTo(b[0]) < 0)
                          || (b[1] != null && value.compareTo(b[1]) > 0)))
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(value.toString(),
                                                                     profile.getTypeQName());
        return tf.createInteger(value, profile);
    }

    /**
     * The integer part of a decimal whose scale is already 0.
     */
    public static IntegerToken fromDecimal(BigDecimal value, TokenFactory tf) throws XQueryException {
        return tf.createInteger(value.toBigInteger());
    }

    /**
     * The double truncated toward zero.
     *
     * @throws XQueryException (FOCA0002) for NaN and the infinities
     */
    public static IntegerToken fromDouble(double value, TokenFactory tf) throws XQueryException {
        return tf.createInteger(toInteger(value));
    }

    /**
     * The float truncated toward zero.
     *
     * @throws XQueryException (FOCA0002) for NaN and the infinities
     */
    public static IntegerToken fromFloat(float value, TokenFactory tf) throws XQueryException {
        return tf.createInteger(toInteger(value));
    }

    /**
     * The integer of a lexical form, such as an integer literal.
     *
     * @throws XQueryException (FORG0001) when it is not one
     */
    public static IntegerToken fromString(String value, TokenFactory tf) throws XQueryException {
        return (IntegerToken)XMLValidatorUtil.mapString(value, XQueryType.INTEGER.profile(), tf);
    }

    private static BigInteger toInteger(double value) throws XQueryException {
        // BigDecimal cannot hold NaN or an infinity, so these must be rejected before the
        // conversion below.
        if (Double.isNaN(value) || Double.isInfinite(value))
            throw XQueryDynamicException.INVALID_LEXICAL_VALUE.create(String.valueOf(value));
        // new BigDecimal(double) takes the exact binary value, so 1e20 gives 100000000000000000000
        // and 2.9 gives 2. A float reaches this method widened to double, which keeps its value
        // exactly.
        return new BigDecimal(value).toBigInteger();
    }
}
