package oracle.xml.xquery.runtime.compare;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.xml.namespace.QName;

import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.strings.Compare;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.YearToken;

/**
 * A total order on atomic values and the empty sequence (null), as grouping keys need: two keys
 * are equal exactly when XQuery 3.0 puts them in one group (equal values under the collation, NaN
 * equal to NaN, values of types that cannot be compared unequal). The empty sequence comes first,
 * then the values ordered by type family, then by value.
 */
public class TokenComparator
{
    /**
     * May be null, which Compare.compare receives as is.
     */
    private final XQueryCollator m_collator;

    /**
     * Creates a comparator that compares strings under the given collation (null for the
     * codepoint collation).
     */
    public TokenComparator(XQueryCollator collator)
    {
        m_collator = collator;
    }

    /**
     * Compares two keys; either may be null for the empty sequence.
     */
    public int compare(AtomicToken a, AtomicToken b)
    {
        // The empty sequence sorts before every value, and two empty sequences are equal.
        if (a == null || b == null)
            return a == b ? 0 : a == null ? -1 : 1;
        // Families are ordered by their kind numbers, so values of different families are never
        // equal. For example, 1 and "1" are two keys.
        int c = Integer.compare(family(a.getKind()), family(b.getKind()));
        return c != 0 ? c : compareValues(a, b, m_collator);
    }

    /**
     * Returns the family of an atomic kind: values of one family can be compared with each
     * other. It is DOUBLE for the numeric kinds, STRING for strings, URIs and untyped atomic
     * values (which compare as strings), and the kind itself for the other kinds.
     */
    public static short family(short kind)
    {
        switch (kind)
        {
        case Token.Kind.INTEGER:
        case Token.Kind.DECIMAL:
        case Token.Kind.FLOAT:
            return Token.Kind.DOUBLE;
        case Token.Kind.ANYURI:
        case Token.Kind.UNTYPEDATOMIC:
            return Token.Kind.STRING;
        default:
            return kind;
        }
    }

    /**
     * Compares two values of the same family. Numbers are promoted as in XQuery (to xs:double if
     * either is a double, else to xs:float if either is a float, else compared exactly); NaN is
     * below every other number and equal to NaN. Strings compare under the collation.
     */
    public static int compareValues(Token a, Token b, XQueryCollator collator)
    {
        // Both tokens are of one family, so the family of a picks the branch.
        switch (family(a.getKind()))
        {
        case Token.Kind.DOUBLE:
            return compareNumbers(a, b);
        case Token.Kind.STRING:
            // Strings, URIs and untyped values all compare as strings, e.g. "a" and xs:anyURI("a")
            // make one key.
            return Compare.compare(stringValue(a), stringValue(b), collator);
        case Token.Kind.BOOLEAN:
            return Boolean.compare(((BooleanToken) a).getBooleanValue(),
                                   ((BooleanToken) b).getBooleanValue());
        case Token.Kind.DATE:
            return ((DateToken) a).getDateValue().compareTo(((DateToken) b).getDateValue());
        case Token.Kind.DATETIME:
            return ((DateTimeToken) a).getDateTimeValue().compareTo(
                ((DateTimeToken) b).getDateTimeValue());
        case Token.Kind.TIME:
            return ((TimeToken) a).getTimeValue().compareTo(((TimeToken) b).getTimeValue());
        case Token.Kind.DURATION:
            return ((DurationToken) a).getDurationValue().compareTo(
                ((DurationToken) b).getDurationValue());
        case Token.Kind.GYEAR:
            return ((YearToken) a).getGYearValue().compareTo(((YearToken) b).getGYearValue());
        case Token.Kind.GYEARMONTH:
            return ((YearMonthToken) a).getGYearMonthValue().compareTo(
                ((YearMonthToken) b).getGYearMonthValue());
        case Token.Kind.GMONTH:
            return ((MonthToken) a).getGMonthValue().compareTo(((MonthToken) b).getGMonthValue());
        case Token.Kind.GMONTHDAY:
            return ((MonthDayToken) a).getGMonthDayValue().compareTo(
                ((MonthDayToken) b).getGMonthDayValue());
        case Token.Kind.GDAY:
            return ((DayToken) a).getGDayValue().compareTo(((DayToken) b).getGDayValue());
        case Token.Kind.QNAME:
            return compareQNames(((QNameToken) a).asQName(), ((QNameToken) b).asQName());
        case Token.Kind.HEXBINARY:
            // Bytes compare unsigned, so 0xFF sorts after 0x01.
            return Arrays.compareUnsigned(((HexBinaryToken) a).getHexBinaryValue(),
                                          ((HexBinaryToken) b).getHexBinaryValue());
        case Token.Kind.BASE64BINARY:
            return Arrays.compareUnsigned(((Base64Token) a).getBase64Value(),
                                          ((Base64Token) b).getBase64Value());
        default: // NOTATION, the last atomic kind
            return compareQNames(((NotationToken) a).asQName(), ((NotationToken) b).asQName());
        }
    }

    /**
     * Returns the string of a string, URI or untyped atomic value.
     */
    public static String stringValue(Token t)
    {
        switch (t.getKind())
        {
        case Token.Kind.ANYURI:
            return ((URIToken) t).getURIValue();
        case Token.Kind.UNTYPEDATOMIC:
            return ((UntypedAtomicToken) t).getStringValue();
        default:
            return ((StringToken) t).getStringValue();
        }
    }

    /**
     * Tells whether a token is a float or double NaN.
     */
    public static boolean isNaN(Token t)
    {
        short kind = t.getKind();
        // A float NaN widened to double is still NaN.
        return (kind == Token.Kind.DOUBLE || kind == Token.Kind.FLOAT) && Double.isNaN(doubleValue(t));
    }

    private static int compareNumbers(Token a, Token b)
    {
        short ka = a.getKind();
        short kb = b.getKind();
        double x;
        double y;
        // A double on either side brings both to double.
        if (ka == Token.Kind.DOUBLE || kb == Token.Kind.DOUBLE)
        {
            x = doubleValue(a);
            y = doubleValue(b);
        }
        else if (ka == Token.Kind.FLOAT || kb == Token.Kind.FLOAT)
        {
            // Both sides are rounded to float. For example, decimal 0.1 and float 0.1 are equal,
            // because 0.1 rounded to float is that float's value.
            x = (float) doubleValue(a);
            y = (float) doubleValue(b);
        }
        else
        {
            // Integers and decimals compare exactly; BigDecimal.compareTo ignores scale, so 2 and
            // 2.0 are equal.
            return decimalValue(a).compareTo(decimalValue(b));
        }
        // NaN sorts below every number and equals NaN; Boolean.compare(false, true) is -1, so a
        // NaN x gives -1 against a number.
        if (Double.isNaN(x) || Double.isNaN(y))
            return Boolean.compare(!Double.isNaN(x), !Double.isNaN(y));
        // not Double.compare, which puts -0 below 0
        return x < y ? -1 : x > y ? 1 : 0;
    }

    private static double doubleValue(Token t)
    {
        switch (t.getKind())
        {
        case Token.Kind.DOUBLE:
            return ((DoubleToken) t).getDoubleValue();
        case Token.Kind.FLOAT:
            return ((FloatToken) t).getFloatValue();
        default:
            // An integer or decimal may lose digits as a double. For example, 9007199254740993
            // becomes 9007199254740992 and then equals that double.
            return decimalValue(t).doubleValue();
        }
    }

    /**
     * Returns the value of an integer or decimal token.
     */
    public static BigDecimal decimalValue(Token t)
    {
        return t.getKind() == Token.Kind.INTEGER
            ? new BigDecimal(((IntegerToken) t).getIntegerValue())
            : ((DecimalToken) t).getDecimalValue();
    }

    private static int compareQNames(QName a, QName b)
    {
        // The namespace URI decides first, then the local part. The prefix is never compared, so
        // p:a and q:a in one namespace are equal.
        int c = a.getNamespaceURI().compareTo(b.getNamespaceURI());
        return c != 0 ? c : a.getLocalPart().compareTo(b.getLocalPart());
    }
}
