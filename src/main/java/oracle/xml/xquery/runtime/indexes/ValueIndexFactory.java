package oracle.xml.xquery.runtime.indexes;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Makes the keys of a value index (see LazyProbeIndex): the index finds an item by a value when
 * the key of the value equals, by equals() and hashCode(), a key of the item.
 *
 * @param <T> the class of the keys
 */
public interface ValueIndexFactory<T>
{
    /**
     * Keys by eq, the factory used when none is given: numbers of any numeric type match by
     * value, strings, URIs and untyped atomic values by their codepoints, other values by their
     * tokens, and NaN matches nothing.
     */
    ValueIndexFactory<Object> EQ = new ValueIndexFactory<Object>()
    {
        public Object createKey(Token value)
        {
            short kind = value.getKind();
            switch (TokenComparator.family(kind))
            {
            case Token.Kind.DOUBLE:
                // For integers and decimals the key is the exact value without trailing zeros, so
                // 2, 2.0 and 2.00 give equal keys.
                if (kind != Token.Kind.DOUBLE && kind != Token.Kind.FLOAT)
                    return TokenComparator.decimalValue(value).stripTrailingZeros();
                double d = kind == Token.Kind.DOUBLE ? ((DoubleToken) value).getDoubleValue()
                    : ((FloatToken) value).getFloatValue();
                // A new Object equals only itself, so a NaN key never matches any other key.
                if (Double.isNaN(d))
                    return new Object();
                // new BigDecimal(double) is exact, so 0.5e0 matches 0.5 but 0.1e0 does not match
                // 0.1. Infinities have no BigDecimal, so they stay Double.
                return Double.isInfinite(d) ? Double.valueOf(d)
                    : new BigDecimal(d).stripTrailingZeros();
            case Token.Kind.STRING:
                return TokenComparator.stringValue(value);
            default:
                return value.materialize();
            }
        }

        public String toString()
        {
            return "eq";
        }
    };

    /**
     * Returns the key of an atomic value.
     */
    T createKey(Token value)
        throws XQueryException;
}
