package oracle.xml.xquery.compiler;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * The variable of a group-by clause bound, per group, to one tuple for each tuple of the group;
 * field i of a tuple holds the value of input expression i.
 */
public class PartitionVariable extends Variable
{
    private final List<Expression> m_inputs;

    /**
     * Creates the partition variable over the input expressions.
     */
    public PartitionVariable(Context ctx, List<Expression> inputs)
    {
        super(ctx, CompilerTools.newVariableName('\u0006'), '\u0006');
        m_inputs = inputs;
    }

    /**
     * Returns the input expressions, one per tuple field.
     */
    public List<Expression> getInputExpressions()
    {
        return m_inputs;
    }

    /**
     * Any number of tuples.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.of(XQueryType.ANYTUPLE, 4);
    }

    /**
     * Checks the input expressions.
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (Expression e : m_inputs)
            e.typeCheck(flag, allowUntyped);
        return returnTypeNoCache(flag);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitPartitionVariable(this);
    }
}
