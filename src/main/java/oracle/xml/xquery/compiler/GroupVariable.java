package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A variable bound, per group, to the values of an input variable in the tuples of the group.
 */
public class GroupVariable extends Variable
{
    private final Variable m_input;

    /**
     * Creates the group variable of the input variable.
     */
    public GroupVariable(Context ctx, Variable input)
    {
        super(ctx, CompilerTools.newVariableName('\u0005'), '\u0005');
        m_input = input;
    }

    /**
     * Returns the input variable.
     */
    public Variable getInputVariable()
    {
        return m_input;
    }

    /**
     * The values of the input variable over several tuples: any number of its items.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.of(m_input.returnType(flag), 4);
    }

    /**
     * {@inheritDoc}
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        return XQueryType.of(m_input.typeCheck(flag, allowUntyped), 4);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitGroupVariable(this);
    }
}
