package oracle.xml.xquery.schema;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Pattern;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryTypeProfile;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.SchemaDVFactory;
import org.apache.xerces.impl.validation.ValidationState;
import org.apache.xerces.util.XMLChar;

/**
 * Helpers that turn lexical forms of the built-in XML Schema types into tokens.
 */
public final class XMLValidatorUtil
{
    private static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

    /**
     * Accepts "+3", "1." and ".5", but no exponent.
     */
    private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");
    private static final Pattern FLOATING =
        Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");
    /**
     * An even number of hex digits; the empty form matches.
     */
    private static final Pattern HEX = Pattern.compile("([0-9a-fA-F]{2})*");

    private XMLValidatorUtil()
    {
    }

    /**
     * Makes the token of the type that the profile names (a built-in type) from a lexical form.
     * Tokens of primitive types carry no profile; tokens of derived types carry the given one.
     *
     * @throws XQueryException FORG0001 when the value is not in the lexical space of the type
     *         or breaks its facets, FONS0004 for a prefixed QName, XPST0008 for a type that is
     *         not built in
     */
    public static Token mapString(String value, XQueryTypeProfile profile, TokenFactory tf)
        throws XQueryException
    {
        return mapString(value, profile.getTypeQName(), profile, tf);
    }

    /**
     * As mapString(value, profile, tf), for the built-in type named type; the token carries the
     * given profile unless it is that of a primitive type itself, so a profile of a schema type
     * derived from the built-in type annotates the token with that type.
     */
    public static Token mapString(String value, QNameToken type, XQueryTypeProfile profile,
                                  TokenFactory tf)
        throws XQueryException
    {
        // p is null when the type is the profile's own type, so a primitive type's token carries
        // no profile. The string-derived and integer cases pass profile itself, since those types
        // are never primitive.
        XQueryTypeProfile p = type.equals(profile.getTypeQName()) ? null : profile;
        // A type outside the XML Schema namespace gets "" and ends at TYPE_NOT_FOUND.
        String local = XS_NS.equals(type.getURI()) ? type.getName() : "";
        // v is trimmed. The string, untypedAtomic, anyURI, binary base64, duration and date cases
        // get the untrimmed value.
        String v = value.trim();
        switch (local)
        {
        case "string":
            return tf.createString(value, p);
        case "untypedAtomic":
            return tf.createUntypedAtomic(value);
        case "normalizedString":
        case "token":
        case "language":
        case "NMTOKEN":
        case "Name":
        case "NCName":
        case "ID":
        case "IDREF":
            return tf.createString(validate(value, local), profile);
        case "ENTITY":
            // only the lexical form is checked: no entity declarations are known here
            return tf.createString(validate(value, "NCName"), profile);
        case "anyURI":
            return tf.createURI(XMLBeansUtil.validateAnyURI(value), p);
        case "boolean":
            // Only true, false, 1 and 0 are accepted, after trimming.
            if (v.equals("true") || v.equals("1"))
                return tf.createBoolean(true, p);
            if (v.equals("false") || v.equals("0"))
                return tf.createBoolean(false, p);
            throw error(value, local);
        case "decimal":
            check(DECIMAL, v, value, local);
            return tf.createDecimal(new BigDecimal(v), p);
        case "integer":
        case "nonPositiveInteger":
        case "negativeInteger":
        case "long":
        case "int":
        case "short":
        case "byte":
        case "nonNegativeInteger":
        case "unsignedLong":
        case "unsignedInt":
        case "unsignedShort":
        case "unsignedByte":
        case "positiveInteger":
            check(INTEGER, v, value, local);
            // The pattern checks only the form. The range of the named type goes with profile into
            // IntegerCast.
            return IntegerCast.create(new BigInteger(v), profile, tf);
        case "float":
            // The value is parsed as a float and then widened, so it keeps single precision.
            return tf.createFloat(parseFloating(v, value, local, true), p);
        case "double":
            return tf.createDouble(parseFloating(v, value, local, false), p);
        case "duration":
            return tf.createDuration(Duration.parse(value), p);
        case "yearMonthDuration":
            return tf.createYearMonthDuration(YearMonthDuration.parse(value), p);
        case "dayTimeDuration":
            return tf.createDayTimeDuration(DayTimeDuration.parse(value), p);
        case "dateTime":
            return tf.createDateTime(DateTime.parse(value), p);
        case "date":
            return tf.createDate(Date.parse(value), p);
        case "time":
            return tf.createTime(Time.parse(value), p);
        case "gYearMonth":
            return tf.createYearMonth(GYearMonth.parse(value), p);
        case "gYear":
            return tf.createYear(GYear.parse(value), p);
        case "gMonthDay":
            return tf.createMonthDay(GMonthDay.parse(value), p);
        case "gDay":
            return tf.createDay(GDay.parse(value), p);
        case "gMonth":
            return tf.createMonth(GMonth.parse(value), p);
        case "hexBinary":
            check(HEX, v, value, local);
            // The token keeps the trimmed lexical form.
            return tf.createHexBinary(v, p);
        case "base64Binary":
            return tf.createBase64(validate(value, local), p);
        case "QName":
            int colon = v.indexOf(':');
            // Both parts must be NCNames. A prefix can never be resolved here: "p:x" raises
            // FONS0004, and "x" gives a QName in no namespace.
            if (!XMLChar.isValidNCName(v.substring(colon + 1))
                || (colon >= 0 && !XMLChar.isValidNCName(v.substring(0, colon))))
                throw error(value, local);
            if (colon >= 0)
                throw XQueryDynamicException.NO_NS_FOR_PREFIX.create(v.substring(0, colon));
            return tf.createQName(null, v, null, p);
        default:
            throw XQueryTypeException.TYPE_NOT_FOUND.create(type);
        }
    }

    /**
     * Parses xs:float or xs:double: the special values INF, -INF and NaN, or a decimal with an
     * optional exponent.
     */
    private static double parseFloating(String v, String value, String local, boolean single)
        throws XQueryException
    {
        switch (v)
        {
        // The special values match exactly. "+INF" goes on to the pattern and fails.
        case "INF":
            return Double.POSITIVE_INFINITY;
        case "-INF":
            return Double.NEGATIVE_INFINITY;
        case "NaN":
            return Double.NaN;
        default:
            // The pattern keeps out forms the Java parsers would take, such as "Infinity", hex
            // floats, or a trailing f or d.
            check(FLOATING, v, value, local);
            return single ? Float.parseFloat(v) : Double.parseDouble(v);
        }
    }

    private static void check(Pattern p, String v, String value, String local)
        throws XQueryException
    {
        if (!p.matcher(v).matches())
            throw error(value, local);
    }

    private static XQueryException error(String value, String local)
    {
        return XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(value, "xs:" + local);
    }

    /**
     * Validates a value as the named built-in type with the Xerces datatype validators.
     *
     * @return the value with its whitespace normalized (the canonical form for base64Binary)
     */
    private static String validate(String value, String local) throws XQueryException
    {
        try
        {
            // A fresh ValidationState is used for each call. The result's string form is the value
            // with normalized whitespace.
            return SchemaDVFactory.getInstance().getBuiltInType(local)
                .validate(value, new ValidationState(), null).toString();
        }
        catch (InvalidDatatypeValueException e)
        {
            // The Xerces exception is kept as the cause.
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(e, value, "xs:" + local);
        }
    }
}
