package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.core.GlobalValue;
import oracle.xml.xquery.runtime.core.LetIterator;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code let $v := seq return e}: the expression evaluated once with the variable bound to the
 * value of its sequence.
 */
public class LetExpression extends SecondOrderExpression
{
    private final ForLetVariable m_variable;
    private Expression m_expr;

    /**
     * Creates the let over the variable and the body.
     */
    public LetExpression(Context ctx, ForLetVariable variable, Expression expr)
    {
        super(ctx, '\u0005');
        m_variable = variable;
        m_expr = expr;
    }

    /**
     * Returns the body.
     */
    public Expression getExpression()
    {
        return m_expr;
    }

    public List<Variable> getSecondOrderVariables()
    {
        return Collections.<Variable>singletonList(m_variable);
    }

    public List<Expression> getSecondOrderFunctions()
    {
        return Collections.singletonList(m_expr);
    }

    /**
     * The body is evaluated once, not in a loop.
     */
    public List<Expression> getLoopingFunctions()
    {
        return Collections.emptyList();
    }

    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>(2);
        list.add(m_variable.getSequence());
        list.add(m_expr);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_variable.getSequence() == oldChild)
            m_variable.setSequence(newChild);
        if (m_expr == oldChild)
            m_expr = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        Substitution local = new Substitution();
        local.putAll(subst);
        ForLetVariable var = (ForLetVariable) m_variable.fullCopy(subst);
        local.put(m_variable, var);
        return new LetExpression(m_ctx, var, m_expr.copy(local));
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return m_expr.returnType(flag);
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        m_variable.typeCheck(flag, allowUntyped);
        return m_expr.typeCheck(flag, allowUntyped);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return m_expr.getUpdateType();
    }

    /**
     * Sequential if the bound value is, else the category of the body.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        if (m_variable.getSequence().getCategory() == ExpressionCategory.SEQUENTIAL)
            return ExpressionCategory.SEQUENTIAL;
        return m_expr.getCategory();
    }

    /**
     * The bound value must not be updating (XUST0001); the category is the body's.
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        if (m_variable.getSequence().categoryCheck() == ExpressionCategory.UPDATING)
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        return m_expr.categoryCheck();
    }

    /**
     * The value gets no code when the body does not use the variable and the let is not
     * sequential, so the references in it are not counted then.
     */
    public int computeOccurences(Variable var, int max)
    {
        int count = m_expr.computeOccurences(var, max);
        if (count < max && (m_expr.usesVariable(m_variable) || getCategory() == ExpressionCategory.SEQUENTIAL))
            count += m_variable.getSequence().computeOccurences(var, max - count);
        return count;
    }

    public boolean isMap(Variable var)
    {
        return m_expr.isMap(var) && !m_variable.getSequence().usesVariable(var);
    }

    /**
     * An unused variable gets no binder; its value is not evaluated. A global variable that
     * function bodies read is bound to its value in the execution, read through a GlobalValue,
     * and its sequence is kept in the context for the function bodies, which read the same value.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        m_variable.createRTVariables(data);
        MutableVariable global = m_variable.isReadByFunctions() ? m_variable.getGlobalMutableVariable() : null;
        TokenIterator ret;
        if (global != null)
            ctx.setGlobalInitializer(global, m_variable.getSequence());
        if (global == null || !m_expr.usesVariable(m_variable))
            ret = data.codeGenLetBinding(m_variable, m_variable.getSequence(), m_expr);
        else
        {
            GlobalValue value = new GlobalValue(ctx, m_ctx, global, m_variable.getSequence().codeGen(data));
            value.setName(CompilerTools.newName(ctx, "GlobalValue"));
            ret = data.codeGenLetBinding(m_variable, value, m_expr);
        }
        RTVariableBinder binder = data.getRTVariablesBinder(0);
        m_variable.resetRTVariables(data);
        if (binder == null)
            return ret;
        LetIterator let = new LetIterator(ctx, m_ctx, binder, ret);
        let.setName(CompilerTools.newName(ctx, "LetIterator"));
        let.setSourceLocation(getSourceLocation());
        return let;
    }

    /**
     * With a sequential value or body, the variable becomes a mutable variable (the one shared with the
     * sequential functions for a global variable) assigned the value of its sequence, and the
     * body, its references turned to that variable, writes its value to dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        if (getCategory() != ExpressionCategory.SEQUENTIAL)
        {
            super.instructionGenImpl(data, dest);
            return;
        }
        MutableVariable var = m_variable.getGlobalMutableVariable();
        if (var == null)
            var = new MutableVariable(m_variable.getContext(), m_variable.getName(), m_variable.returnType(false));
        m_variable.getSequence().instructionGen(data, var);
        Substitution subst = new Substitution();
        subst.put(m_variable, var);
        m_expr.copy(subst).instructionGen(data, dest);
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitLetExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("let ");
        m_variable.toString(buf, debug);
        buf.append(" :=\n");
        m_variable.getSequence().toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append("return\n");
        m_expr.toString(buf, indent + 1, debug);
    }
}
