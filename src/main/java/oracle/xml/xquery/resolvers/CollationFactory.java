/*
 * Turns a collation URI into an entity holding a collator. The codepoint collation URI is answered
 * at once with a shared codepoint collator. Any other URI must share scheme and authority with the
 * XDK XQuery namespace, and its path then picks the builder: the Oracle collation path an
 * OraCollatorBuilder, the collation path a JavaCollatorBuilder. Each query parameter goes to the
 * builder's setProperty, where the subclass checks its own names before the base class takes the
 * locale ones. buildCollator runs last, after every property is set.
 */
package oracle.xml.xquery.resolvers;

import java.text.Collator;
import java.util.Locale;

import oracle.i18n.text.OraCollator;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.util.Namespace;

class CollationFactory {

    private static final String PARAM_LOCALE_LANGUAGE = "language";
    private static final String PARAM_LOCALE_COUNTRY = "country";
    private static final String PARAM_LOCALE_VARIANT = "variant";

    private static final String PARAM_ORA_SORT_RULE = "sortRule";
    private static final String PARAM_ORA_CHAR_SET = "charSet";
    private static final String PARAM_ORA_COMPOSITION = "composition";
    private static final String PARAM_ORA_COMPOSITION_NONE = "no_composition";
    private static final String PARAM_ORA_COMPOSITION_CANONICAL = "canonical_composition";
    private static final String PARAM_ORA_STRENGTH = "strength";
    private static final String PARAM_ORA_STRENGTH_PRIMARY = "primary";
    private static final String PARAM_ORA_STRENGTH_SECONDARY = "secondary";
    private static final String PARAM_ORA_STRENGTH_TERTIARY = "tertiary";

    private static final String PARAM_JAVA_DECOMPOSITION = "decomposition";
    private static final String PARAM_JAVA_DECOMPOSITION_NONE = "no_decomposition";
    private static final String PARAM_JAVA_DECOMPOSITION_CANONICAL = "canonical_decomposition";
    private static final String PARAM_JAVA_DECOMPOSITION_FULL = "full_decomposition";
    private static final String PARAM_JAVA_STRENGTH = "strength";
    private static final String PARAM_JAVA_STRENGTH_PRIMARY = "primary";
    private static final String PARAM_JAVA_STRENGTH_SECONDARY = "secondary";
    private static final String PARAM_JAVA_STRENGTH_TERTIARY = "tertiary";
    private static final String PARAM_JAVA_STRENGTH_IDENTICAL = "identical";

    /**
     * Parsed once in the static block from namespace constants; only their scheme, authority and
     * path are read, to match incoming collation URIs.
     */
    private static final AnyURI XDK_XQUERY_URI;
    private static final AnyURI COLLATION_URI;
    private static final AnyURI COLLATION_ORACLE_URI;

    static {
        try {
            XDK_XQUERY_URI = new AnyURI(Namespace.XDK_XQUERY.uri());
            COLLATION_URI = new AnyURI(Namespace.COLLATION.uri());
            COLLATION_ORACLE_URI = new AnyURI(Namespace.COLLATION_ORACLE.uri());
        }
        catch (XQueryException e) {
            // A failed parse surfaces as an IllegalStateException during class initialization
            // rather than as a checked exception.
            throw new IllegalStateException(e);
        }
    }

    private CollationFactory() {
    }

    static OXQEntity createCollationEntity(String collURIString)
            throws XQueryException {

        // optimize for most common case

        if ("http://www.w3.org/2005/xpath-functions/collation/codepoint".
                equals(collURIString))
            return new OXQEntity(CodepointCollator.INSTANCE);

        // Parsing happens before any matching, so a malformed string fails here with the AnyURI
        // exception rather than with COLLATION_UNSUP.
        AnyURI collURI = new AnyURI(collURIString);
        CollatorBuilder collBuilder = null;

        // Scheme and authority must both equal those of the XDK XQuery namespace. A URI with a
        // matching path but another authority, or with no scheme at all, leaves collBuilder null
        // and ends in COLLATION_UNSUP below.
        if (XDK_XQUERY_URI.getScheme().equals(collURI.getScheme()) &&
                XDK_XQUERY_URI.getAuthority().equals(collURI.getAuthority())) {
            if (COLLATION_ORACLE_URI.getPath().equals(collURI.getPath()))
                collBuilder = new OraCollatorBuilder();
            else if (COLLATION_URI.getPath().equals(collURI.getPath()))
                collBuilder = new JavaCollatorBuilder();
        }

        if (collBuilder == null)
            throw XQueryDynamicException.COLLATION_UNSUP.create(collURIString);

        String query = collURI.getQuery();
        // With no query or an empty one, the builder runs with every field null, which means the
        // default locale and no change of strength or decomposition.
        if (query == null || "".equals(query))
            return collBuilder.buildCollator();

        // Both ';' and '&' separate declarations, so "language=de;country=DE&strength=primary"
        // gives three name=value pairs.
        String[] propDecls = query.split(";|&");
        for (String propDecl : propDecls) {
            String[] pair = propDecl.split( "=" );
            // The whole URI fails on a declaration without exactly one '=' (such as "strength" or
            // "a=b=c"), on an empty declaration from ";;", or on a name the builder does not know.
            // A name that is repeated simply overwrites its earlier value.
            if (pair.length != 2 || !collBuilder.setProperty(pair[0], pair[1]))
                throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.
                        create(query);
        }

        return collBuilder.buildCollator();
    }

    /**
     * Collects parameters as raw strings and builds the collator only at the end, so apart from
     * repeats the order of parameters in the query does not matter.
     */
    private static abstract class CollatorBuilder {

        String language;
        String country;
        String variant;

        /**
         * Names are matched case-sensitively; false marks the name as unknown, which makes
         * createCollationEntity reject the query.
         */
        boolean setProperty(String name, String value) {

            if (PARAM_LOCALE_LANGUAGE.equals(name))
                language = value;
            else if (PARAM_LOCALE_COUNTRY.equals(name))
                country = value;
            else if (PARAM_LOCALE_VARIANT.equals(name))
                variant = value;
            else
                return false;

            return true;
        }

        /**
         * A variant needs both language and country, and a country needs a language; the error
         * names the value that lacks them. With only language=fr the result is new Locale("fr");
         * with none of the three it is the default locale.
         */
        Locale buildLocale() throws XQueryException {

            if (variant != null) {
                if (language == null || country == null)
                    throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.
                            create(variant);
                return new Locale(language, country, variant);
            }

            if (country != null) {
                if (language == null)
                    throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.
                            create(country);
                return new Locale(language, country);
            }

            return language != null ? new Locale(language) : Locale.getDefault();
        }

        abstract OXQEntity buildCollator() throws XQueryException;
    }

    private static class OraCollatorBuilder extends CollatorBuilder {

        String sortRule;
        String charSet;
        String strength;
        String composition;

        @Override
        boolean setProperty(String name, String value) {

            if (PARAM_ORA_SORT_RULE.equals(name))
                sortRule = value;
            else if (PARAM_ORA_CHAR_SET.equals(name))
                charSet = value;
            else if (PARAM_ORA_COMPOSITION.equals(name))
                composition = value;
            else if (PARAM_ORA_STRENGTH.equals(name))
                strength = value;
            else
                return super.setProperty(name, value);

            return true;
        }

        OXQEntity buildCollator() throws XQueryException {

            // With no locale part, a sortRule selects the instance by sort rule and char set;
            // otherwise the default locale is used. With a locale part, the locale alone is used
            // unless sortRule or charSet is present, in which case all three go to getInstance.
            // buildLocale may throw for a country or variant given without its parents.
            OraCollator collator =
                    language == null && country == null && variant == null
                    ? (sortRule == null
                    ? OraCollator.getInstance(Locale.getDefault())
                    : OraCollator.getInstance(sortRule, charSet))
                    : (sortRule == null && charSet == null
                    ? OraCollator.getInstance(buildLocale())
                    : OraCollator.getInstance(buildLocale(), sortRule, charSet));

            // Strength and composition are applied after the collator exists, each only when its
            // parameter was given.
            if (strength != null)
                setStrength(collator);

            if (composition != null)
                setComposition(collator);

            return new OXQEntity(collator);
        }

        private void setStrength(OraCollator collator) throws XQueryException {

            // The value is lowercased, so "Primary" is accepted, but the error message carries the
            // value as given.
            String s = strength.toLowerCase();

            // 0 = primary, 1 = secondary, 2 = tertiary
            if (PARAM_ORA_STRENGTH_PRIMARY.equals(s))
                collator.setStrength(0);
            else if (PARAM_ORA_STRENGTH_SECONDARY.equals(s))
                collator.setStrength(1);
            else if (PARAM_ORA_STRENGTH_TERTIARY.equals(s))
                collator.setStrength(2);
            else
                throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.create(
                        strength);
        }

        private void setComposition(OraCollator collator)
                throws XQueryException {

            String s = composition.toLowerCase();

            // 0 = no composition, 1 = canonical composition
            if (PARAM_ORA_COMPOSITION_NONE.equals(s))
                collator.setComposition(0);
            else if (PARAM_ORA_COMPOSITION_CANONICAL.equals(s))
                collator.setComposition(1);
            else
                throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.create(
                        composition);
        }
    }

    /**
     * Builds a java.text.Collator for the built locale and accepts strength and decomposition
     * besides the locale parts.
     */
    private static class JavaCollatorBuilder extends CollatorBuilder {

        String strength;
        String decomposition;

        @Override
        public boolean setProperty(String name, String value) {

            if (PARAM_JAVA_STRENGTH.equals(name))
                strength = value;
            else if (PARAM_JAVA_DECOMPOSITION.equals(name))
                decomposition = value;
            else
                return super.setProperty(name, value);

            return true;
        }

        OXQEntity buildCollator() throws XQueryException {

            // Collator.getInstance always gets a locale here: the default one when no locale part
            // was given.
            Collator collator = Collator.getInstance(buildLocale());

            if (strength != null)
                setStrength(collator);

            if (decomposition != null)
                setDecomposition(collator);

            return new OXQEntity(collator);
        }

        /**
         * Maps the four strength names, case-insensitively, to the java.text.Collator constants;
         * any other value fails the URI.
         */
        private void setStrength(Collator collator) throws XQueryException {

            String s = strength.toLowerCase();

            if (PARAM_JAVA_STRENGTH_PRIMARY.equals(s))
                collator.setStrength(Collator.PRIMARY);
            else if (PARAM_JAVA_STRENGTH_SECONDARY.equals(s))
                collator.setStrength(Collator.SECONDARY);
            else if (PARAM_JAVA_STRENGTH_TERTIARY.equals(s))
                collator.setStrength(Collator.TERTIARY);
            else if (PARAM_JAVA_STRENGTH_IDENTICAL.equals(s))
                collator.setStrength(Collator.IDENTICAL);
            else
                throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.create(
                        strength);
        }

        /**
         * Maps the three decomposition names, case-insensitively, to the Collator constants; for
         * example "Canonical_Decomposition" becomes CANONICAL_DECOMPOSITION.
         */
        private void setDecomposition(Collator collator)
                throws XQueryException {

            String s = decomposition.toLowerCase();

            if (PARAM_JAVA_DECOMPOSITION_NONE.equals(s))
                collator.setDecomposition(Collator.NO_DECOMPOSITION);
            else if (PARAM_JAVA_DECOMPOSITION_CANONICAL.equals(s))
                collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            else if (PARAM_JAVA_DECOMPOSITION_FULL.equals(s))
                collator.setDecomposition(Collator.FULL_DECOMPOSITION);
            else
                throw XQuerySystemException.COLLATION_URI_QUERY_INVALID.create(
                        decomposition);
        }
    }
}
