/*
 * Stands in for oracle.i18n.text.OraCollator. It holds only the members that this project calls
 * and hands on to the JDK's java.text collation: each instance uses the rules of the Collator
 * that java.text.Collator gives for a locale.
 */
package oracle.i18n.text;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * A locale-sensitive collator. Strength 0, 1, 2 is primary, secondary, tertiary, as in
 * java.text.Collator.
 */
public class OraCollator extends RuleBasedCollator
{
    private OraCollator(Locale locale) throws ParseException
    {
        super(((RuleBasedCollator) Collator.getInstance(locale)).getRules());
    }

    /**
     * @param locale the locale whose collation order is used
     * @return a new collator
     */
    public static OraCollator getInstance(Locale locale)
    {
        try {
            return new OraCollator(locale);
        } catch (ParseException e) {
            // the rules come from a working JDK collator, so they always parse
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param sortRule the sort, named as a locale ("de", "de_DE" or "de-DE")
     * @param charSet a character set name; not used, since Java strings are compared as Unicode
     * @return a new collator
     */
    public static OraCollator getInstance(String sortRule, String charSet)
    {
        return getInstance(Locale.forLanguageTag(sortRule.replace('_', '-')));
    }

    /**
     * @param locale the locale used when no sort rule is given
     * @param sortRule the sort, named as a locale, or null
     * @param charSet a character set name; not used, since Java strings are compared as Unicode
     * @return a new collator
     */
    public static OraCollator getInstance(Locale locale, String sortRule, String charSet)
    {
        return sortRule != null ? getInstance(sortRule, charSet) : getInstance(locale);
    }

    /**
     * @param composition 0 for no composition, 1 for canonical composition (the values of
     *        NO_DECOMPOSITION and CANONICAL_DECOMPOSITION)
     */
    public void setComposition(int composition)
    {
        setDecomposition(composition);
    }
}
