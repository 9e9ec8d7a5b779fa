/*
 * Represents the switch expression in the compiler tree. It holds an operand, a list of
 * SwitchCaseClause objects (each with test expressions and the expression it returns), and a
 * default. Children are listed as the operand, then for each case its tests followed by its
 * return, then the default. getBranches collects only the returns and the default. Return types,
 * update types and categories are combined over the branches alone, while type and category checks
 * walk every child. The node has no iterator of its own, and codeGenImpl throws.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code switch (e) case c1 case c2 return r ... default return d}: the result of the first
 * case one of whose test values is deep-equal to the operand, else the default.
 */
public class SwitchExpression extends Expression
{
    /**
     * A case: its test expressions and the expression returned.
     */
    public static class SwitchCaseClause extends ClauseNode
    {
        /**
         * Final but mutable: replaceChild sets entries in place, and getTests hands out the same
         * list.
         */
        private final List<Expression> m_tests;
        /**
         * Not final, because the enclosing class's replaceChild reassigns it directly.
         */
        private Expression m_return;

        /**
         * Creates a case.
         */
        public SwitchCaseClause(List<Expression> tests, Expression ret)
        {
            m_tests = tests;
            m_return = ret;
        }

        /**
         * Returns the test expressions; the list may be changed.
         */
        public List<Expression> getTests()
        {
            return m_tests;
        }

        /**
         * Returns the expression of the case.
         */
        public Expression getReturn()
        {
            return m_return;
        }
    }

    private Expression m_operand;
    private final List<SwitchCaseClause> m_cases;
    private Expression m_default;

    /**
     * Creates the switch.
     */
    public SwitchExpression(Context ctx, Expression operand, List<SwitchCaseClause> cases, Expression defaultReturn)
    {
        super(ctx, '\u0016');
        m_operand = operand;
        m_cases = cases;
        m_default = defaultReturn;
    }

    /**
     * Returns the operand.
     */
    public Expression getOperand()
    {
        return m_operand;
    }

    /**
     * Returns the cases.
     */
    public List<SwitchCaseClause> getCases()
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
     * Holds the case returns in case order with the default last; the tests and the operand are
     * left out because they only select a branch and never give the result.
     */
    private List<Expression> getBranches()
    {
        List<Expression> list = new ArrayList<Expression>(m_cases.size() + 1);
        for (SwitchCaseClause c : m_cases)
            list.add(c.m_return);
        list.add(m_default);
        return list;
    }

    /**
     * The operand, then per case its tests and its expression, then the default.
     */
    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>();
        list.add(m_operand);
        for (SwitchCaseClause c : m_cases)
        {
            // A case with three tests adds four children here: the three tests, then its return.
            list.addAll(c.m_tests);
            list.add(c.m_return);
        }
        list.add(m_default);
        return list;
    }

    /**
     * Every position is compared by identity, so an object that appears in several places is
     * replaced in all of them.
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_operand == oldChild)
            m_operand = newChild;
        for (SwitchCaseClause c : m_cases)
        {
            for (int i = 0; i < c.m_tests.size(); i++)
            {
                if (c.m_tests.get(i) == oldChild)
                    c.m_tests.set(i, newChild);
            }
            if (c.m_return == oldChild)
                c.m_return = newChild;
        }
        if (m_default == oldChild)
            m_default = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        List<SwitchCaseClause> cases = new ArrayList<SwitchCaseClause>(m_cases.size());
        for (SwitchCaseClause c : m_cases)
        {
            List<Expression> tests = new ArrayList<Expression>(c.m_tests.size());
            for (Expression t : c.m_tests)
                tests.add(t.copy(subst));
            SwitchCaseClause copy = new SwitchCaseClause(tests, c.m_return.copy(subst));
            // The clause constructor takes no source location, so it is copied across separately
            // to keep error positions.
            copy.setSourceLocation(c.getSourceLocation());
            cases.add(copy);
        }
        return new SwitchExpression(m_ctx, m_operand.copy(subst), cases, m_default.copy(subst));
    }

    /**
     * The alternation of the types of the branches.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // The fold starts from NONE and adds each branch with alternateOf, so two cases and a
        // default combine three types.
        XQueryType type = XQueryType.NONE;
        for (Expression e : getBranches())
            type = XQueryType.alternateOf(type, e.returnType(flag));
        return type;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (Expression e : getChildren())
            e.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        // The fold starts from null, so alternateOf receives null together with the first branch's
        // update type.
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
        // Returns the first UPDATING or SEQUENTIAL branch in branch order. For example, if the
        // first case is SEQUENTIAL and the default is UPDATING, the result is SEQUENTIAL, because
        // categoryCheckNoCache is where mixtures get checked.
        for (Expression e : getBranches())
        {
            ExpressionCategory c = e.getCategory();
            if (c == ExpressionCategory.UPDATING || c == ExpressionCategory.SEQUENTIAL)
                return c;
        }
        return ExpressionCategory.SIMPLE;
    }

    /**
     * The operand and the tests must not be updating; updating branches may only be combined
     * with updating or vacuous ones (XUST0001).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        List<Expression> branches = getBranches();
        // Collects the checked categories of the branches only; the operand and the tests are
        // checked in the same loop but cause an error as soon as one is UPDATING.
        java.util.Set<ExpressionCategory> cats = java.util.EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : getChildren())
        {
            ExpressionCategory c = e.categoryCheck();
            // Membership in the branch list decides whether a child's category is collected or
            // only tested against UPDATING.
            if (branches.contains(e))
                cats.add(c);
            else if (c == ExpressionCategory.UPDATING)
                throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        }
        // Once any branch is updating, every collected category must lie in S_UPDATING_VACUOUS;
        // otherwise XUST0001 is raised.
        if (cats.contains(ExpressionCategory.UPDATING))
        {
            if (!ExpressionCategory.S_UPDATING_VACUOUS.containsAll(cats))
                throw XQueryUpdateException.XUST0001.create(getSourceLocation());
            return ExpressionCategory.UPDATING;
        }
        // Without an updating branch, one sequential branch makes the whole switch SEQUENTIAL;
        // otherwise it is SIMPLE.
        return cats.contains(ExpressionCategory.SEQUENTIAL) ? ExpressionCategory.SEQUENTIAL : ExpressionCategory.SIMPLE;
    }

    /**
     * A switch is rewritten into conditionals before code generation.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        // Reaching this means the switch was not replaced before code generation, so the error
        // names the switch rather than producing an iterator.
        throw new UnsupportedOperationException("switch must be rewritten before code generation");
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitSwitchExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("switch (\n");
        m_operand.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append(')');
        for (SwitchCaseClause c : m_cases)
        {
            // Each test gets its own "case" line, and one "return" follows the case's tests.
            for (Expression t : c.m_tests)
            {
                buf.append('\n').append(StringTools.indent(indent)).append("case\n");
                t.toString(buf, indent + 1, debug);
            }
            buf.append('\n').append(StringTools.indent(indent)).append("return\n");
            c.m_return.toString(buf, indent + 1, debug);
        }
        buf.append('\n').append(StringTools.indent(indent)).append("default return\n");
        m_default.toString(buf, indent + 1, debug);
    }
}
