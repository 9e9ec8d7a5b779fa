package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.SomeIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code some|every $a in A, $b in B satisfies S}. "every" is evaluated as
 * {@code not(some ... satisfies not(S))}.
 */
public class QuantifiedExpression extends SecondOrderExpression
{
    private final List<ForLetVariable> m_variables;
    private Expression m_satisfies;
    private final boolean m_every;
    /** True when the condition is already a boolean value (an inner part of the generated plan). */
    private final boolean m_boolean;

    /**
     * Creates the quantified expression; every selects universal quantification.
     */
    public QuantifiedExpression(Context ctx, List<ForLetVariable> variables, Expression satisfies, boolean every)
    {
        this(ctx, variables, satisfies, every, false);
    }

    private QuantifiedExpression(Context ctx, List<ForLetVariable> variables, Expression satisfies,
                                 boolean every, boolean isBoolean)
    {
        super(ctx, '\u000f');
        m_variables = variables;
        m_satisfies = satisfies;
        m_every = every;
        m_boolean = isBoolean;
    }

    public List<Variable> getSecondOrderVariables()
    {
        return new ArrayList<Variable>(m_variables);
    }

    /**
     * The condition and the sequences after the first variable.
     */
    public List<Expression> getSecondOrderFunctions()
    {
        List<Expression> list = new ArrayList<Expression>();
        for (int i = 1; i < m_variables.size(); i++)
            list.add(m_variables.get(i).getSequence());
        list.add(m_satisfies);
        return list;
    }

    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>(m_variables.size() + 1);
        for (ForLetVariable v : m_variables)
            list.add(v.getSequence());
        list.add(m_satisfies);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (ForLetVariable v : m_variables)
        {
            if (v.getSequence() == oldChild)
                v.setSequence(newChild);
        }
        if (m_satisfies == oldChild)
            m_satisfies = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        Substitution local = new Substitution();
        local.putAll(subst);
        List<ForLetVariable> vars = new ArrayList<ForLetVariable>(m_variables.size());
        for (ForLetVariable v : m_variables)
        {
            ForLetVariable copy = (ForLetVariable) v.fullCopy(local);
            local.put(v, copy);
            vars.add(copy);
        }
        return new QuantifiedExpression(m_ctx, vars, m_satisfies.copy(local), m_every, m_boolean);
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.BOOLEAN;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (ForLetVariable v : m_variables)
            v.typeCheck(flag, allowUntyped);
        m_satisfies.typeCheck(flag, allowUntyped);
        return XQueryType.BOOLEAN;
    }

    /**
     * One existential iterator per variable, nested; the innermost tests the condition (negated
     * for "every", whose result is negated again).
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        ForLetVariable first = m_variables.get(0);
        Expression inner = inner();
        TokenIterator seq = first.getSequence().codeGenCommonImpl(data);
        first.createRTVariables(data);
        TokenIterator function = data.codeGenMapBinding(first, seq, inner);
        SomeIterator some = new SomeIterator(ctx, m_ctx, function, data.getRTVariablesBinder(0));
        first.resetRTVariables(data);
        some.setName(CompilerTools.newName(ctx, "SomeIterator"));
        some.setSourceLocation(getSourceLocation());
        if (!m_every)
            return some;
        TokenIterator not = CompilerConstants.NOT.createRuntimeIterator(ctx, m_ctx, new TokenIterator[] { some },
            null, getSourceLocation(), ctx.getTokenFactory(), getAnnotations());
        if (not instanceof GenericIterator)
            ((GenericIterator) not).setSourceLocation(getSourceLocation());
        return not;
    }

    /**
     * The condition (negated for "every") nested in the quantifiers of the variables after the first.
     */
    private Expression inner()
    {
        Expression cond = m_satisfies;
        if (m_every)
            cond = new FirstOrderExpression(m_ctx, CompilerConstants.NOT, m_satisfies);
        else if (!m_boolean)
            cond = CompilerTools.wrapBooleanEffValue(m_satisfies, ReturnType.NOT_STRUCTURAL);
        return m_variables.size() == 1 ? cond
            : new QuantifiedExpression(m_ctx, m_variables.subList(1, m_variables.size()), cond, false, true);
    }

    /**
     * With a sequential condition (or sequence after the first), the first sequence is evaluated
     * once, and the condition as {@link #codeGenImpl} nests it, its variable turned to a mutable
     * one, runs in a loop over the items up to the first true one: seq := s; i := 0;
     * dest := every; top: if (i ge count(seq)) goto end; i := i + 1; v := nth(seq, i);
     * test := c; if (test) goto found; goto top; found: dest := not(every); end:
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        boolean sequential = false;
        for (Expression e : getSecondOrderFunctions())
            sequential |= e.getCategory() == ExpressionCategory.SEQUENTIAL;
        if (!sequential)
        {
            super.instructionGenImpl(data, dest);
            return;
        }
        ForLetVariable first = m_variables.get(0);
        Expression inner = inner();
        Label top = data.newLabel();
        Label found = data.newLabel();
        Label end = data.newLabel();
        MutableVariable seq = data.newMutableVariable(m_ctx);
        MutableVariable pos = data.newMutableVariable(m_ctx);
        MutableVariable test = data.newMutableVariable(m_ctx);
        MutableVariable item = new MutableVariable(first.getContext(), first.getName());
        first.getSequence().instructionGen(data, seq);
        data.addInstruction(new MSet(new ExpressionHandle(new ConstantExpression(m_ctx, CompilerConstants.INTEGER_0)),
                                     pos, false));
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(m_ctx,
            m_every ? CompilerConstants.TRUE : CompilerConstants.FALSE)), dest, false));
        MapExpression.addNextItem(data, m_ctx, top, end, seq, pos, item);
        Substitution subst = new Substitution();
        subst.put(first, item);
        inner.copy(subst).instructionGen(data, test);
        data.addInstruction(new If(new ExpressionHandle(test.createRef(m_ctx)), found));
        data.addInstruction(new Goto(top));
        data.addInstruction(new SetLabel(found));
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(m_ctx,
            m_every ? CompilerConstants.FALSE : CompilerConstants.TRUE)), dest, false));
        data.addInstruction(new SetLabel(end));
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitQuantifiedExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append(m_every ? "every " : "some ");
        for (int i = 0; i < m_variables.size(); i++)
        {
            ForLetVariable v = m_variables.get(i);
            if (i > 0)
                buf.append(",\n").append(StringTools.indent(indent + 1));
            v.toString(buf, debug);
            buf.append(" in\n");
            v.getSequence().toString(buf, indent + 2, debug);
        }
        buf.append('\n').append(StringTools.indent(indent)).append("satisfies\n");
        m_satisfies.toString(buf, indent + 1, debug);
    }
}
