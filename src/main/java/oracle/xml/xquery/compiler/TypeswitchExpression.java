/*
 * Represents a typeswitch in the compiler's tree: the operand is the sequence of a let-bound
 * variable, and each case expression and the default are branches that see that variable.
 * getBranches leaves out null case expressions and a null default; children, second-order
 * functions, typing and category checks go through it, and copying and printing skip nulls
 * themselves. Branch categories are combined by branchCategory. An updating operand, or an
 * updating branch beside branches that are neither updating nor vacuous, raises XUST0001.
 * codeGenImpl always throws, so the expression must be rewritten before code generation.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code typeswitch (e) case T return r ... default return d}. The operand is bound to a let
 * variable; each case returns the value of its expression when the operand matches its type.
 */
public class TypeswitchExpression extends SecondOrderExpression
{
    /**
     * A case: a sequence type and the expression returned when the operand matches it.
     */
    public static class TypeswitchClause extends ClauseNode
    {
        /**
         * Final; only the case's expression can be replaced, through replaceChild.
         */
        private final XQueryType m_type;
        /**
         * May be null; such a case is left out of the branches, the copy and the printed form.
         */
        private Expression m_return;

        /**
         * Creates a case.
         */
        public TypeswitchClause(XQueryType type, Expression ret)
        {
            m_type = type;
            m_return = ret;
        }

        /**
         * Returns the type of the case.
         */
        public XQueryType getType()
        {
            return m_type;
        }

        /**
         * Returns the expression of the case.
         */
        public Expression getReturn()
        {
            return m_return;
        }
    }

    /**
     * Final; the operand expression itself is replaced through setSequence on this variable.
     */
    private final ForLetVariable m_operand;
    private final List<TypeswitchClause> m_cases;
    /**
     * Null until setDefaultReturn is called; while null, no default branch is listed.
     */
    private Expression m_default;

    /**
     * Creates the typeswitch over the operand variable and the cases; the default expression is
     * set with {@link #setDefaultReturn}.
     */
    public TypeswitchExpression(Context ctx, ForLetVariable operand, List<TypeswitchClause> cases)
    {
        super(ctx, '\u0015');
        m_operand = operand;
        m_cases = cases;
    }

    /**
     * Returns the variable bound to the operand.
     */
    public ForLetVariable getOperandVariable()
    {
        return m_operand;
    }

    /**
     * Returns the cases.
     */
    public List<TypeswitchClause> getCases()
    {
        return m_cases;
    }

    /**
     * Returns the default expression.
     */
    public Expression getDefaultReturn()
    {
        return m_default;
    }

    /**
     * Sets the default expression.
     */
    public void setDefaultReturn(Expression ret)
    {
        m_default = ret;
    }

    private List<Expression> getBranches()
    {
        // Capacity allows every case plus the default; for example, two cases, one with a null
        // expression, and a default give [case1, default].
        List<Expression> list = new ArrayList<Expression>(m_cases.size() + 1);
        for (TypeswitchClause c : m_cases)
        {
            if (c.m_return != null)
                list.add(c.m_return);
        }
        if (m_default != null)
            list.add(m_default);
        return list;
    }

    public List<Variable> getSecondOrderVariables()
    {
        // A single variable, since every branch sees the same operand.
        return Collections.<Variable>singletonList(m_operand);
    }

    public List<Expression> getSecondOrderFunctions()
    {
        return getBranches();
    }

    /**
     * Only one branch is evaluated, once.
     */
    public List<Expression> getLoopingFunctions()
    {
        return Collections.emptyList();
    }

    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>();
        // The operand comes first, for example [operand, case1, case2, default].
        list.add(m_operand.getSequence());
        list.addAll(getBranches());
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // Identity comparisons; the operand, each case and the default are all checked, so a
        // shared node is replaced in every slot.
        if (m_operand.getSequence() == oldChild)
            m_operand.setSequence(newChild);
        for (TypeswitchClause c : m_cases)
        {
            if (c.m_return == oldChild)
                c.m_return = newChild;
        }
        if (m_default == oldChild)
            m_default = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        Substitution local = new Substitution();
        local.putAll(subst);
        // The operand is copied with the caller's subst; local then maps the old operand to the
        // copy, so every branch copied below refers to the new variable.
        ForLetVariable operand = (ForLetVariable) m_operand.fullCopy(subst);
        local.put(m_operand, operand);
        List<TypeswitchClause> cases = new ArrayList<TypeswitchClause>(m_cases.size());
        for (TypeswitchClause c : m_cases)
            cases.add(new TypeswitchClause(c.m_type, c.m_return == null ? null : c.m_return.copy(local)));
        TypeswitchExpression copy = new TypeswitchExpression(m_ctx, operand, cases);
        // Set on the field directly, just as setDefaultReturn would.
        copy.m_default = m_default == null ? null : m_default.copy(local);
        return copy;
    }

    /**
     * The alternation of the types of the branches.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // Starts from NONE and folds in each branch, so with no branches at all the result is
        // NONE.
        XQueryType type = XQueryType.NONE;
        for (Expression e : getBranches())
            type = XQueryType.alternateOf(type, e.returnType(flag));
        return type;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // The operand variable is checked before the branches that use it.
        m_operand.typeCheck(flag, allowUntyped);
        for (Expression e : getBranches())
            e.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        XQueryUpdateType type = null;
        for (Expression e : getBranches())
            type = XQueryUpdateType.alternateOf(type, e.getUpdateType());
        return type;
    }

    /**
     * Updating if a branch is.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        // Only the branches count here; the operand's category does not affect the result.
        return branchCategory(ExpressionCategory.getCategory(getBranches()));
    }

    private static ExpressionCategory branchCategory(java.util.Set<ExpressionCategory> cats)
    {
        // Precedence is UPDATING, then SEQUENTIAL, then VACUOUS, then SIMPLE. VACUOUS needs every
        // branch to be vacuous: {VACUOUS} gives VACUOUS, {VACUOUS, SIMPLE} gives SIMPLE, and an
        // empty set gives SIMPLE.
        if (cats.contains(ExpressionCategory.UPDATING))
            return ExpressionCategory.UPDATING;
        if (cats.contains(ExpressionCategory.SEQUENTIAL))
            return ExpressionCategory.SEQUENTIAL;
        if (!cats.isEmpty() && cats.equals(java.util.EnumSet.of(ExpressionCategory.VACUOUS)))
            return ExpressionCategory.VACUOUS;
        return ExpressionCategory.SIMPLE;
    }

    /**
     * The operand must not be updating, and updating branches may only be combined with
     * updating or vacuous ones (XUST0001).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        // The operand is checked on its own and not added to cats, so it can reject the expression
        // but never sets its category.
        if (m_operand.getSequence().categoryCheck() == ExpressionCategory.UPDATING)
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        java.util.Set<ExpressionCategory> cats = java.util.EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : getBranches())
            cats.add(e.categoryCheck());
        // For example, {UPDATING, VACUOUS} passes, while {UPDATING, SEQUENTIAL} throws XUST0001.
        if (cats.contains(ExpressionCategory.UPDATING) && !ExpressionCategory.S_UPDATING_VACUOUS.containsAll(cats))
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        return branchCategory(cats);
    }

    /**
     * A typeswitch is rewritten into conditionals before code generation.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        // Always throws, whatever data holds.
        throw new UnsupportedOperationException("typeswitch must be rewritten before code generation");
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitTypeswitchExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("typeswitch ");
        m_operand.toString(buf, debug);
        buf.append(" :=\n");
        m_operand.getSequence().toString(buf, indent + 1, debug);
        for (TypeswitchClause c : m_cases)
        {
            // Cases without an expression are not printed, just as they are not branches.
            if (c.m_return == null)
                continue;
            buf.append('\n').append(StringTools.indent(indent)).append("case ")
               .append(CompilerTools.displayType(c.m_type)).append(" return\n");
            c.m_return.toString(buf, indent + 1, debug);
        }
        if (m_default != null)
        {
            buf.append('\n').append(StringTools.indent(indent)).append("default return\n");
            m_default.toString(buf, indent + 1, debug);
        }
    }
}
