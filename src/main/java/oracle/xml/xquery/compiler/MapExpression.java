package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.MapIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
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
 * {@code for $v at $i in seq return f}: the function evaluated for each item of the sequence of
 * the variable, with an optional positional variable.
 */
public class MapExpression extends SecondOrderExpression
{
    private final ForLetVariable m_variable;
    private final CountVariable m_position;
    private Expression m_function;

    /**
     * Creates the map; the positional variable may be null.
     */
    public MapExpression(Context ctx, ForLetVariable variable, CountVariable position, Expression function)
    {
        super(ctx, '\u0006');
        m_variable = variable;
        m_position = position;
        m_function = function;
    }

    /**
     * Returns the mapped expression.
     */
    public Expression getFunction()
    {
        return m_function;
    }

    public List<Variable> getSecondOrderVariables()
    {
        List<Variable> vars = new ArrayList<Variable>(2);
        vars.add(m_variable);
        if (m_position != null)
            vars.add(m_position);
        return vars;
    }

    public List<Expression> getSecondOrderFunctions()
    {
        List<Expression> list = new ArrayList<Expression>(1);
        list.add(m_function);
        return list;
    }

    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>(2);
        list.add(m_variable.getSequence());
        list.add(m_function);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_variable.getSequence() == oldChild)
            m_variable.setSequence(newChild);
        if (m_function == oldChild)
            m_function = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        Substitution local = new Substitution();
        local.putAll(subst);
        ForLetVariable var = (ForLetVariable) m_variable.fullCopy(subst);
        local.put(m_variable, var);
        CountVariable pos = null;
        if (m_position != null)
        {
            pos = (CountVariable) m_position.fullCopy(subst);
            local.put(m_position, pos);
        }
        return new MapExpression(m_ctx, var, pos, m_function.copy(local));
    }

    /**
     * The function type, once per item of the sequence.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        int q = m_variable.getSequence().returnType(flag).quantifier();
        if (m_variable.isForAllowsEmpty())
            q = q == 2 ? 1 : q == 4 ? 3 : q;
        return XQueryType.of(m_function.returnType(flag), q);
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        m_variable.typeCheck(flag, allowUntyped);
        m_function.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return m_function.getUpdateType();
    }

    /**
     * Sequential if the sequence is, else the category of the function.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        if (m_variable.getSequence().getCategory() == ExpressionCategory.SEQUENTIAL)
            return ExpressionCategory.SEQUENTIAL;
        return m_function.getCategory();
    }

    /**
     * The sequence must not be updating (XUST0001); the category is the function's.
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        if (m_variable.getSequence().categoryCheck() == ExpressionCategory.UPDATING)
            throw oracle.xml.xquery.exceptions.XQueryUpdateException.XUST0001.create(getSourceLocation());
        return m_function.categoryCheck();
    }

    /**
     * A map over the variable when the sequence is and the function does not reference the
     * variable's items other than through the map.
     */
    public boolean isMap(Variable var)
    {
        return m_variable.getSequence().isMap(var) && !m_function.usesVariable(var);
    }

    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        TokenIterator seq = m_variable.getSequence().codeGenCommonImpl(data);
        m_variable.createRTVariables(data);
        if (m_position != null)
            m_position.createRTVariables(data);
        TokenIterator ret = data.codeGenMapBinding(m_variable, seq, m_function);
        RTVariable[] positions = m_position == null ? new RTVariable[0] : m_position.getRTVariables(data);
        MapIterator map = new MapIterator(ctx, m_ctx, data.getRTVariablesBinder(0), ret, positions);
        m_variable.resetRTVariables(data);
        if (m_position != null)
            m_position.resetRTVariables(data);
        map.setName(CompilerTools.newName(ctx, "MapIterator"));
        map.setSourceLocation(getSourceLocation());
        return map;
    }

    /**
     * With a sequential function, the sequence is evaluated once, and the function, its variables
     * turned to mutable ones, runs in a loop over the items: seq := s; i := 0; acc := ();
     * top: if (i ge count(seq)) goto end; i := i + 1; v := nth(seq, i); value := f;
     * acc := (acc, value); goto top; end: dest := acc
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        if (m_function.getCategory() != ExpressionCategory.SEQUENTIAL)
        {
            super.instructionGenImpl(data, dest);
            return;
        }
        Label top = data.newLabel();
        Label end = data.newLabel();
        MutableVariable seq = data.newMutableVariable(m_ctx);
        MutableVariable pos = data.newMutableVariable(m_ctx);
        MutableVariable value = data.newMutableVariable(m_ctx);
        MutableVariable acc = data.newMutableVariable(m_ctx);
        MutableVariable item = new MutableVariable(m_variable.getContext(), m_variable.getName());
        m_variable.getSequence().instructionGen(data, seq);
        data.addInstruction(new MSet(new ExpressionHandle(new ConstantExpression(m_ctx, CompilerConstants.INTEGER_0)),
                                     pos, false));
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE)),
                                     acc, false));
        Label body = data.newLabel();
        if (m_variable.isForAllowsEmpty())
        {
            data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE)),
                                         item, false));
            data.addInstruction(new If(new ExpressionHandle(new FirstOrderExpression(m_ctx, CompilerConstants.VALUE_GREATER_EQUAL,
                pos.createRef(m_ctx), new FirstOrderExpression(m_ctx, CompilerConstants.COUNT, seq.createRef(m_ctx)))), body));
        }
        addNextItem(data, m_ctx, top, end, seq, pos, item);
        if (m_variable.isForAllowsEmpty())
            data.addInstruction(new SetLabel(body));
        Substitution subst = new Substitution();
        subst.put(m_variable, item);
        if (m_position != null)
            subst.put(m_position, pos);
        m_function.copy(subst).instructionGen(data, value);
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE,
            acc.createRef(m_ctx), value.createRef(m_ctx))), acc, false));
        data.addInstruction(new Goto(top));
        data.addInstruction(new SetLabel(end));
        data.addInstruction(new MSet(new ExpressionHandle(acc.createRef(m_ctx)), dest, false));
    }

    /**
     * Adds the head of a loop over the items of seq: top: if (pos ge count(seq)) goto end;
     * pos := pos + 1; item := nth(seq, pos)
     */
    static void addNextItem(InstructionGenData data, Context ctx, Label top, Label end, MutableVariable seq,
                            MutableVariable pos, MutableVariable item)
    {
        data.addInstruction(new SetLabel(top));
        data.addInstruction(new If(new ExpressionHandle(new FirstOrderExpression(ctx, CompilerConstants.VALUE_GREATER_EQUAL,
            pos.createRef(ctx), new FirstOrderExpression(ctx, CompilerConstants.COUNT, seq.createRef(ctx)))), end));
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(ctx, CompilerConstants.GENERIC_ADD,
            pos.createRef(ctx), new ConstantExpression(ctx, CompilerConstants.INTEGER_1))), pos, false));
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(ctx, CompilerConstants.NTH,
            seq.createRef(ctx), pos.createRef(ctx))), item, false));
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitMapExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("map ");
        m_variable.toString(buf, debug);
        if (m_position != null)
        {
            buf.append(" at ");
            m_position.toString(buf, debug);
        }
        buf.append(" in\n");
        m_variable.getSequence().toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append("return\n");
        m_function.toString(buf, indent + 1, debug);
    }
}
