/*
 * Tests three related pieces: value equality between atomic items, the total order that grouping
 * keys are sorted by, and collations looked up by URI. The first test calls ValueEqual.compare on
 * pairs of atomic items. The second checks that TokenComparator orders every pair of sample keys
 * consistently in both directions. The third gets the default collator from a Context, installs an
 * entity resolver that supplies a java.text.Collator for one URI, and checks that an unknown URI
 * raises an error.
 */
package oracle.xml.xquery.runtime.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Locale;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.Context;

import org.junit.Test;

/**
 * Value comparison (eq), the total order of grouping keys, and collations.
 */
public class ValueComparisonTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    /**
     * XQueryCollator is a single-method interface, so a method reference fits it; this one ignores
     * case, so "A" and "a" compare as 0.
     */
    private static final XQueryCollator NO_CASE = String::compareToIgnoreCase;
    /**
     * The only collation URI that the resolver installed in collationsByURI answers; any other URI
     * gets no entity.
     */
    private static final String PRIMARY = "http://xmlns.oracle.com/xdk/xquery/collation?strength=primary";

    @Test
    public void eqPromotesNumbersComparesStringsUnderTheCollation() throws Exception
    {
        // The collation is passed to each compare call, so one ValueEqual serves every case below.
        ValueEqual eq = new ValueEqual(null, null, null);
        assertTrue(eq.compare(TF.createInteger(1), TF.createDouble(1.0), null));
        // Decimal 0.1 and float 0.1f are equal only if the decimal is promoted to float; compared
        // as doubles they would differ.
        assertTrue(eq.compare(TF.createDecimal(new BigDecimal("0.1")), TF.createFloat(0.1f), null));
        assertTrue(eq.compare(TF.createUntypedAtomic("a"), TF.createString("a"), null));
        // anyURI is compared as a string, so NO_CASE makes "A" equal "a".
        assertTrue(eq.compare(TF.createString("A"), TF.createURI("a"), NO_CASE));
        // Under code point order "A" and "a" are different characters, so eq is false.
        assertFalse(eq.compare(TF.createString("A"), TF.createString("a"), CodepointCollator.INSTANCE));
        // NaN is never equal to anything, itself included.
        assertFalse(eq.compare(TF.createDouble(Double.NaN), TF.createDouble(Double.NaN), null));
        try
        {
            // A string and an integer cannot be compared at all, so this raises an error rather
            // than returning false.
            eq.compare(TF.createString("1"), TF.createInteger(1), null);
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryTypeException.ITEMS_NOT_COMPARABLE.getQName(), e.getQName());
        }
    }

    @Test
    public void groupingKeysAreTotallyOrderedWithEmptyAndNaNFirst()
    {
        // Unlike eq, this order is total: every pair of keys gets a sign, including NaN and the
        // empty key.
        TokenComparator c = new TokenComparator(NO_CASE);
        // The expected order is the empty key (null), then NaN, then numbers by value whatever
        // their type, then strings.
        AtomicToken[] ascending = { null, TF.createFloat(Float.NaN), TF.createInteger(-1),
            TF.createDecimal(new BigDecimal("0.5")), TF.createDouble(2), TF.createString("1") };
        // Every earlier element must sort below every later one, and the reversed call must give
        // the opposite sign.
        for (int i = 0; i < ascending.length; i++)
            for (int j = i + 1; j < ascending.length; j++)
            {
                assertTrue(i + "<" + j, c.compare(ascending[i], ascending[j]) < 0);
                assertTrue(j + ">" + i, c.compare(ascending[j], ascending[i]) > 0);
            }
        // NaN of type double and NaN of type float are the same key here, although eq calls NaN
        // unequal.
        assertEquals(0, c.compare(TF.createDouble(Double.NaN), TF.createFloat(Float.NaN)));
        assertEquals(0, c.compare(TF.createInteger(2), TF.createDouble(2)));
        // untypedAtomic is ordered as a string, so NO_CASE makes "X" and "x" the same key.
        assertEquals(0, c.compare(TF.createString("X"), TF.createUntypedAtomic("x")));
    }

    @Test
    public void collationsByURI() throws Exception
    {
        // code points above U+FFFF sort after U+FFFF, unlike UTF-16 units
        assertTrue(CodepointCollator.INSTANCE.compare("\uFFFF", "\uD800\uDC00") < 0);

        Context ctx = new Context();
        // A fresh Context with nothing configured yields the shared code point collator itself,
        // not a copy.
        assertSame(CodepointCollator.INSTANCE, XQueryCollatorFactory.getDefaultCollator(ctx, ctx, null));
        // other collations come from the entity resolver, here a java.text.Collator
        ctx.setEntityResolver(new OXQEntityResolver()
        {
            public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                                           OXQEntityResolverRequestOptions options)
            {
                // Returning null for any other kind or URI is what makes getCollator fail with
                // COLLATION_UNSUP below.
                if (kind != OXQEntityKind.COLLATION || !locator.getSystemId().equals(PRIMARY))
                    return null;
                Collator c = Collator.getInstance(Locale.ENGLISH);
                // Primary strength ignores case, so "abc" equals "ABC" but still differs from
                // "abd".
                c.setStrength(Collator.PRIMARY);
                return new OXQEntity(c);
            }
        });
        XQueryCollator primary = XQueryCollatorFactory.getCollator(PRIMARY, ctx, null);
        assertEquals(0, primary.compare("abc", "ABC"));
        assertNotEquals(0, primary.compare("abc", "abd"));
        try
        {
            XQueryCollatorFactory.getCollator("http://example.com/no-such-collation", ctx, null);
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryDynamicException.COLLATION_UNSUP.getQName(), e.getQName());
        }
    }
}
