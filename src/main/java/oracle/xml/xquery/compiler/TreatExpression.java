package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * {@code e treat as T}: passes on the value of e, which must match T, else XPDY0050.
 */
public class TreatExpression extends TypeMatchExpression
{
    /**
     * Creates the treat expression.
     */
    public TreatExpression(Context ctx, Expression child, XQueryType type)
    {
        // Both a wrong item type and a wrong number of items raise TREAT_FAILED in place of the
        // default type errors.
        super(ctx, '\u0010', child, type);
        setErrors(XQueryDynamicException.TREAT_FAILED);
    }

    protected Expression copyImpl(Substitution subst)
    {
        // The constructor sets the treat errors again, so no error settings need copying.
        return new TreatExpression(m_ctx, getChild().copy(subst), m_type);
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitTreatExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        toString(buf, indent, debug, "treat");
    }
}
