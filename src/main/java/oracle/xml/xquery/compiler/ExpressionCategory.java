package oracle.xml.xquery.compiler;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * The category of an expression under the update facility and the scripting extension.
 */
public enum ExpressionCategory
{
    /** Neither updates nor side effects. */
    SIMPLE,

    /** Produces pending updates. */
    UPDATING,

    /** Always the empty sequence or an error; fits where an updating expression is expected. */
    VACUOUS,

    /** Has side effects that are applied at once (scripting). */
    SEQUENTIAL;

    /** Only UPDATING. */
    public static final Set<ExpressionCategory> S_UPDATING = unmodifiable(UPDATING);
    /** UPDATING or VACUOUS. */
    public static final Set<ExpressionCategory> S_UPDATING_VACUOUS = unmodifiable(UPDATING, VACUOUS);
    /** SIMPLE or UPDATING. */
    public static final Set<ExpressionCategory> S_SIMPLE_UPDATING = unmodifiable(SIMPLE, UPDATING);
    /** SIMPLE or SEQUENTIAL. */
    public static final Set<ExpressionCategory> S_SIMPLE_SEQUENTIAL = unmodifiable(SIMPLE, SEQUENTIAL);
    /** UPDATING or SEQUENTIAL. */
    public static final Set<ExpressionCategory> S_UPDATING_SEQUENTIAL = unmodifiable(UPDATING, SEQUENTIAL);

    private static Set<ExpressionCategory> unmodifiable(ExpressionCategory... cats)
    {
        // EnumSet.copyOf throws on an empty list, so each constant must name at least one
        // category. The wrapper keeps the shared constants from being changed by callers.
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(cats)));
    }

    /**
     * Thrown when a set of categories breaks a category rule.
     */
    public static class InvalidCategoryException extends Exception
    {
        private static final long serialVersionUID = 1L;

        InvalidCategoryException(String message)
        {
            super(message);
        }

        /**
         * Returns an unchecked exception that reports this one as an internal error at the given
         * location.
         */
        public RuntimeException asInternalException(XQuerySourceLocation location)
        {
            // The original is kept as the cause, and a null location leaves the message as it is.
            return new IllegalStateException(getMessage() + (location == null ? "" : " at " + location), this);
        }
    }

    /**
     * Returns the set of the categories of the expressions.
     */
    public static Set<ExpressionCategory> getCategory(Expression... exprs)
    {
        return getCategory(Arrays.asList(exprs));
    }

    /**
     * Returns the set of the categories of the expressions.
     */
    public static Set<ExpressionCategory> getCategory(List<? extends Expression> exprs)
    {
        // Duplicates collapse into one entry, and the set is printed in declaration order. An
        // empty list gives an empty set.
        Set<ExpressionCategory> set = EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : exprs)
            set.add(e.getCategory());
        return set;
    }

    /**
     * Throws if the category is one of the forbidden ones.
     */
    public static void assertNoCategory(ExpressionCategory category, Set<ExpressionCategory> forbidden)
        throws InvalidCategoryException
    {
        if (forbidden.contains(category))
            throw new InvalidCategoryException(category + " not allowed");
    }

    /**
     * Throws unless every category of the set is an allowed one.
     */
    public static void assertCategory(Set<ExpressionCategory> categories, Set<ExpressionCategory> allowed)
        throws InvalidCategoryException
    {
        // An empty set of categories always passes.
        if (!allowed.containsAll(categories))
            throw new InvalidCategoryException(categories + " not within " + allowed);
    }

    /**
     * Throws unless the categories all lie within one of the two allowed sets.
     */
    public static void assertCategoryAlt(Set<ExpressionCategory> categories,
                                         Set<ExpressionCategory> alt1,
                                         Set<ExpressionCategory> alt2)
        throws InvalidCategoryException
    {
        // An empty set always passes, and one alternative holding every category is enough. For
        // example, {SIMPLE} passes with S_UPDATING and S_SIMPLE_SEQUENTIAL.
        if (!alt1.containsAll(categories) && !alt2.containsAll(categories))
            throw new InvalidCategoryException(categories + " not within " + alt1 + " or " + alt2);
    }

    /**
     * Returns the category of an expression whose parts have the given categories: updating or
     * sequential if one part is (vacuous parts fit both), vacuous if all parts are, else simple.
     * Throws if updating and sequential parts are mixed.
     */
    public static ExpressionCategory assertNotMixed(Set<ExpressionCategory> categories)
        throws InvalidCategoryException
    {
        boolean updating = categories.contains(UPDATING);
        boolean sequential = categories.contains(SEQUENTIAL);
        // The mixed check must come before the single-category returns, or {UPDATING, SEQUENTIAL}
        // would come back as UPDATING.
        if (updating && sequential)
            throw new InvalidCategoryException(categories + " mixed");
        // SIMPLE and VACUOUS parts do not change the result here, so {SIMPLE, UPDATING} gives
        // UPDATING.
        if (updating)
            return UPDATING;
        if (sequential)
            return SEQUENTIAL;
        // An empty set gives SIMPLE, not VACUOUS; only a set holding VACUOUS alone gives VACUOUS.
        // For example, {VACUOUS} gives VACUOUS and {SIMPLE, VACUOUS} gives SIMPLE.
        if (!categories.isEmpty() && !categories.contains(SIMPLE))
            return VACUOUS;
        return SIMPLE;
    }
}
