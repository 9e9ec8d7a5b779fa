package oracle.xml.xquery.compiler;

import oracle.xml.xquery.types.XQueryType;

/**
 * Type checkers that read the inferred type of an expression.
 */
public enum ReturnType implements TypeChecker
{
    /** The inferred type, with the flag of returnType unset. */
    NOT_STRUCTURAL;

    /**
     * {@inheritDoc}
     */
    public XQueryType returnType(Expression e)
    {
        return e.returnType(false);
    }
}
