package oracle.xml.xquery.compiler;

import oracle.xml.xquery.types.XQueryType;

/**
 * Gives the static type of an expression as an optimizer needs it.
 */
public interface TypeChecker
{
    /**
     * Returns the static type of the expression.
     */
    XQueryType returnType(Expression e);
}
