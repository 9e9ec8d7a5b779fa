package oracle.xml.xquery.compiler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An expression that binds variables and evaluates some of its sub-expressions, its second
 * order functions, under those bindings.
 */
public abstract class SecondOrderExpression extends Expression
{
    /**
     * Creates a second order expression of the given kind.
     */
    protected SecondOrderExpression(Context ctx, char kind)
    {
        super(ctx, kind);
    }

    /**
     * Returns the variables this expression binds.
     */
    public abstract List<Variable> getSecondOrderVariables();

    /**
     * Returns the sub-expressions evaluated under the bindings.
     */
    public abstract List<Expression> getSecondOrderFunctions();

    /**
     * {@inheritDoc}
     */
    public boolean isSecondOrder()
    {
        return true;
    }

    /**
     * Returns the sub-expressions evaluated once per binding; by default the second order
     * functions.
     */
    public List<Expression> getLoopingFunctions()
    {
        return getSecondOrderFunctions();
    }

    /**
     * The free variables of the children, less the variables bound here.
     */
    public void getFreeVariables(Set<Variable> vars)
    {
        Set<Variable> local = new LinkedHashSet<Variable>();
        super.getFreeVariables(local);
        local.removeAll(getSecondOrderVariables());
        vars.addAll(local);
    }

    /**
     * {@inheritDoc}
     */
    protected void getAllVariables(Set<Variable> vars)
    {
        super.getAllVariables(vars);
        vars.addAll(getSecondOrderVariables());
    }

    /**
     * True if a looping function references the variable, or a child uses it inside a loop.
     */
    public boolean usesInsideLoop(Variable var)
    {
        for (Expression f : getLoopingFunctions())
        {
            if (f.usesVariable(var))
                return true;
        }
        return super.usesInsideLoop(var);
    }

    /**
     * Second order expressions without their own code generation are rewritten by the optimizer
     * before code is generated.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " must be rewritten before code generation");
    }
}
