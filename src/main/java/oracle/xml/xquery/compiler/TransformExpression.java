/*
 * Represents the XQuery Update copy/modify/return expression in the compiler's tree and turns it
 * into a runtime TransformIterator. Its children are the copy variables' source expressions in
 * declaration order, then the modify expression, then the return expression. getChildren,
 * replaceChild, typeCheckNoCache and codeGenImpl all walk them in that order. The category checks
 * keep updates inside the expression: sources and return may not be updating, and modify must be
 * updating or vacuous, so the whole is simple unless its return is sequential. Copying rebinds
 * each copy variable, so the copied modify and return refer to the new variables.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.xquf.TransformIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code copy $c := e modify u return r}: the copy variables are bound to copies of their
 * values, the updates of the modify expression are applied to the copies, and the value of the
 * return expression is returned.
 */
public class TransformExpression extends SecondOrderExpression
{
    /**
     * Not final because replaceChild swaps it, and m_return below, when a rewrite replaces a
     * child; the copy variables' sources are swapped through setSequence instead.
     */
    private Expression m_modify;
    private Expression m_return;
    /**
     * The copy variables in copy-clause order; each holds its source expression as its sequence,
     * and the list is stored as given.
     */
    private final List<ForLetVariable> m_variables;

    /**
     * Creates the transform over the copy variables.
     */
    public TransformExpression(Context ctx, Expression modify, Expression ret, List<ForLetVariable> variables)
    {
        super(ctx, '\u001a');
        m_modify = modify;
        m_return = ret;
        m_variables = variables;
    }

    /**
     * Returns the return expression.
     */
    public Expression getReturn()
    {
        return m_return;
    }

    public List<Variable> getSecondOrderVariables()
    {
        // Returns a fresh list on each call, so callers can change it without touching
        // m_variables.
        return new ArrayList<Variable>(m_variables);
    }

    public List<Expression> getSecondOrderFunctions()
    {
        // Only modify and return are listed because only they see the copy variables; the sources
        // are bound to them.
        List<Expression> list = new ArrayList<Expression>(2);
        list.add(m_modify);
        list.add(m_return);
        return list;
    }

    /**
     * Each part is evaluated once.
     */
    public List<Expression> getLoopingFunctions()
    {
        return new ArrayList<Expression>();
    }

    public List<Expression> getChildren()
    {
        // The capacity is one source per variable plus modify and return; for example, two copy
        // variables give [source1, source2, modify, return].
        List<Expression> list = new ArrayList<Expression>(m_variables.size() + 2);
        for (ForLetVariable v : m_variables)
            list.add(v.getSequence());
        list.add(m_modify);
        list.add(m_return);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // Compares by identity, not equals, and checks every slot, so a node that sits in two
        // positions is replaced in both.
        for (ForLetVariable v : m_variables)
        {
            if (v.getSequence() == oldChild)
                v.setSequence(newChild);
        }
        if (m_modify == oldChild)
            m_modify = newChild;
        if (m_return == oldChild)
            m_return = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        // local starts from the caller's mappings so references to outer variables stay mapped,
        // while the copy variables added below stay local to this copy.
        Substitution local = new Substitution();
        local.putAll(subst);
        List<ForLetVariable> vars = new ArrayList<ForLetVariable>(m_variables.size());
        for (ForLetVariable v : m_variables)
        {
            // fullCopy gets local while it maps only the earlier variables of this transform,
            // because put runs after it.
            ForLetVariable copy = (ForLetVariable) v.fullCopy(local);
            local.put(v, copy);
            vars.add(copy);
        }
        // Modify and return are copied only after every variable is in local, so their references
        // go to the new variables.
        return new TransformExpression(m_ctx, m_modify.copy(local), m_return.copy(local), vars);
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // The copies and the modify expression only act on the copies, so the type comes from
        // m_return alone.
        return m_return.returnType(flag);
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // Checks every source and the modify expression as well as the return, so type errors
        // there are reported even though they do not shape the result type.
        for (Expression e : getChildren())
            e.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    /**
     * The updates stay inside: a transform is simple unless its return is sequential.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        return m_return.getCategory() == ExpressionCategory.SEQUENTIAL
            ? ExpressionCategory.SEQUENTIAL : ExpressionCategory.SIMPLE;
    }

    /**
     * The copied values and the return must not be updating, the modify expression must be
     * updating or vacuous (XUST0001, XUST0002).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        for (ForLetVariable v : m_variables)
        {
            // Each source runs its own categoryCheck first, so errors nested inside a source
            // surface before this one.
            if (v.getSequence().categoryCheck() == ExpressionCategory.UPDATING)
                throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        }
        ExpressionCategory modify = m_modify.categoryCheck();
        // A simple or sequential modify expression raises XUST0002; only updating or vacuous ones
        // pass.
        if (modify != ExpressionCategory.UPDATING && modify != ExpressionCategory.VACUOUS)
            throw XQueryUpdateException.XUST0002.create(getSourceLocation());
        ExpressionCategory ret = m_return.categoryCheck();
        if (ret == ExpressionCategory.UPDATING)
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        // An updating return was rejected above, so the result is SEQUENTIAL or SIMPLE even when
        // modify is updating.
        return ret == ExpressionCategory.SEQUENTIAL ? ret : ExpressionCategory.SIMPLE;
    }

    /**
     * The copy sources, each generated with the earlier copy variables in scope, the modify and
     * the return, and the references to each copy variable.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        int n = m_variables.size();
        TokenIterator[] sources = new TokenIterator[n];
        for (int i = 0; i < n; i++)
        {
            // Each variable's runtime variables are created right after its own source is
            // generated, so a source can use earlier copy variables but not itself or later ones.
            sources[i] = m_variables.get(i).getSequence().codeGenCommonImpl(data);
            m_variables.get(i).createRTVariables(data);
        }
        // Modify and return are generated while every copy variable has its runtime variables in
        // data.
        TokenIterator modify = m_modify.codeGenCommonImpl(data);
        TokenIterator ret = m_return.codeGenCommonImpl(data);
        RTVariable[][] vars = new RTVariable[n][];
        for (int i = 0; i < n; i++)
        {
            // Collected only after modify and return are generated, then reset in data once no
            // body being generated here still needs them.
            vars[i] = m_variables.get(i).getRTVariables(data);
            m_variables.get(i).resetRTVariables(data);
        }
        // vars[i] lines up with sources[i]: the i-th source feeds the i-th variable's runtime
        // variables.
        TransformIterator it = new TransformIterator(ctx, m_ctx, sources, vars, modify, ret);
        it.setName(CompilerTools.newName(ctx, "Transform"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitTransformExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        for (int i = 0; i < m_variables.size(); i++)
        {
            ForLetVariable v = m_variables.get(i);
            // Prints "copy" before the first variable and ", " before the others, with each source
            // one level deeper.
            buf.append(StringTools.indent(indent)).append(i == 0 ? "copy " : ", ");
            v.toString(buf, debug);
            buf.append(" :=\n");
            v.getSequence().toString(buf, indent + 1, debug);
            buf.append('\n');
        }
        buf.append(StringTools.indent(indent)).append("modify\n");
        m_modify.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append("return\n");
        m_return.toString(buf, indent + 1, debug);
    }
}
