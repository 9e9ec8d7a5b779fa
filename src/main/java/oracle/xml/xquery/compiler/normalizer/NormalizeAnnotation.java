package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Expression;

/**
 * Marks expressions that the normalization rules must leave as they are.
 */
public final class NormalizeAnnotation
{
    /** The name of the annotation. */
    public static final String NAME = NormalizeAnnotation.class.getName() + ".disabled";

    /**
     * replaceAnnotation is used so that repeated calls leave a single TRUE value.
     */
    private NormalizeAnnotation()
    {
    }

    /**
     * Keeps the normalization rules away from the expression.
     */
    public static void disable(Expression e)
    {
        // Comparing with TRUE makes an expression with no annotation, or one set to another value,
        // count as enabled.
        e.replaceAnnotation(NAME, Boolean.TRUE);
    }

    /**
     * Tells whether normalization is disabled for the expression.
     */
    public static boolean isDisabled(Expression e)
    {
        // The input and shared state are passed through, so these rules continue from the current
        // position.
        return Boolean.TRUE.equals(e.getAnnotation(NAME));
    }
}
