package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.MapIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.sort.GroupByIterator;
import oracle.xml.xquery.runtime.sort.OrderByIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general FLWOR expression: a list of clauses (for, let, where, group by, order by, limit,
 * join) producing a stream of variable bindings, and a return expression evaluated for each.
 * The clause list is live: rules change it in place.
 */
public class GeneralFLWGDORExpression extends Expression
{
    private List<Clause> m_clauses;
    private Expression m_return;

    /**
     * Creates the expression over the clauses (the list is kept) and the return expression.
     */
    public GeneralFLWGDORExpression(Context ctx, List<Clause> clauses, Expression ret)
    {
        super(ctx, '\u0014');
        m_clauses = clauses;
        m_return = ret;
    }

    /**
     * Returns the clauses; the list may be changed.
     */
    public List<Clause> getClauses()
    {
        return m_clauses;
    }

    /**
     * Sets the clauses.
     */
    public void setClauses(List<Clause> clauses)
    {
        m_clauses = clauses;
    }

    /**
     * Returns the return expression.
     */
    public Expression getReturn()
    {
        return m_return;
    }

    /**
     * Sets the return expression.
     */
    public void setReturn(Expression ret)
    {
        m_return = ret;
    }

    // -- Children and variables ------------------------------------------------------------------

    /**
     * The expressions of the clauses in order, then the return expression.
     */
    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>();
        for (Clause c : m_clauses)
            list.addAll(c.getExpressions());
        list.add(m_return);
        return list;
    }

    /**
     * The value of a let clause whose variable nothing after it uses and whose value is not
     * sequential gets no code, so the references in it are not counted.
     */
    public int computeOccurences(Variable var, int max)
    {
        return computeOccurences(0, var, max);
    }

    private int computeOccurences(int first, Variable var, int max)
    {
        int count = m_return.computeOccurences(var, max);
        for (int i = first; i < m_clauses.size() && count < max; i++)
        {
            Clause c = m_clauses.get(i);
            for (Expression e : c.getExpressions())
            {
                int n = count < max ? e.computeOccurences(var, max - count) : 0;
                if (n > 0 && c.getKind() == '\u0001'
                    && computeOccurences(i + 1, ((LetClause) c).getLetVariable(), 1) == 0
                    && e.getCategory() != ExpressionCategory.SEQUENTIAL)
                    n = 0;
                count += n;
            }
        }
        return count;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (Clause c : m_clauses)
            c.replaceExpression(oldChild, newChild);
        if (m_return == oldChild)
            m_return = newChild;
    }

    /**
     * The clauses are copied in order, each seeing the copies of the variables bound before it;
     * the caller's substitution is not changed.
     */
    protected Expression copyImpl(Substitution subst)
    {
        Substitution local = new Substitution();
        local.putAll(subst);
        List<Clause> clauses = copyClauses(m_clauses, local, local);
        return new GeneralFLWGDORExpression(m_ctx, clauses, m_return.copy(local));
    }

    private static List<Clause> copyClauses(List<Clause> clauses, Substitution in, Substitution out)
    {
        List<Clause> copies = new ArrayList<Clause>(clauses.size());
        for (Clause c : clauses)
            copies.add(c.copy(in, out));
        return copies;
    }

    /**
     * The variables used by a clause or the return and not bound by an earlier clause.
     */
    public void getFreeVariables(Set<Variable> vars)
    {
        vars.addAll(freeVariables(m_clauses, m_return.getFreeVariables()));
    }

    /**
     * The free variables of a clause list followed by an expression with the given free
     * variables.
     */
    static Set<Variable> freeVariables(List<Clause> clauses, Set<Variable> last)
    {
        Set<Variable> free = new LinkedHashSet<Variable>();
        Set<Variable> bound = new LinkedHashSet<Variable>();
        for (Clause c : clauses)
        {
            for (Variable v : c.getFreeVariables())
            {
                if (!bound.contains(v))
                    free.add(v);
            }
            bound.addAll(c.getOutputVariables());
        }
        for (Variable v : last)
        {
            if (!bound.contains(v))
                free.add(v);
        }
        return free;
    }

    protected void getAllVariables(Set<Variable> vars)
    {
        super.getAllVariables(vars);
        for (Clause c : m_clauses)
            vars.addAll(c.getOutputVariables());
    }

    /**
     * True if the variable is used after the first clause that iterates, or inside a loop of a
     * child.
     */
    public boolean usesInsideLoop(Variable var)
    {
        boolean loop = false;
        for (Clause c : m_clauses)
        {
            if (loop)
            {
                for (Expression e : c.getExpressions())
                {
                    if (e.usesVariable(var))
                        return true;
                }
            }
            loop |= c.getKind() != '\u0001' && c.getKind() != '\u0002';
        }
        if (loop && m_return.usesVariable(var))
            return true;
        return super.usesInsideLoop(var);
    }

    // -- Typing ----------------------------------------------------------------------------------

    /**
     * The type of the return expression, repeated as often as the clauses may produce bindings.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        int q = 1;
        for (Clause c : m_clauses)
        {
            switch (c.getKind())
            {
                case '\0':
                    ForLetVariable var = ((ForClause) c).getForVariable();
                    int sq = var.getSequence().returnType(flag).quantifier();
                    if (var.isForAllowsEmpty())
                        sq = sq == 2 ? 1 : sq == 4 ? 3 : sq;
                    q = XQueryType.quantifierProduct(q, sq);
                    break;
                case '\u0001':
                case '\u0004':
                    break;
                case '\u0002':
                case '\b':
                    q = XQueryType.quantifierProduct(q, 2);
                    break;
                default:
                    q = 4;
            }
        }
        return XQueryType.of(m_return.returnType(flag), q);
    }

    /**
     * Checks the bound variables, the clause expressions and the return expression.
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (Clause c : m_clauses)
            c.typeCheck(flag, allowUntyped);
        m_return.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    /**
     * The update type of the return expression.
     */
    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return m_return.getUpdateType();
    }

    /**
     * Sequential if a clause expression is, else the category of the return expression.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        for (Clause c : m_clauses)
        {
            for (Expression e : c.getExpressions())
            {
                if (e.getCategory() == ExpressionCategory.SEQUENTIAL)
                    return ExpressionCategory.SEQUENTIAL;
            }
        }
        return m_return.getCategory();
    }

    /**
     * The clause expressions must not be updating (XUST0001); under the scripting extension,
     * sequential clauses make the expression sequential and may not be mixed with an updating
     * return (SXST0002).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        Set<ExpressionCategory> cats = EnumSet.noneOf(ExpressionCategory.class);
        for (Clause c : m_clauses)
        {
            for (Expression e : c.getExpressions())
            {
                ExpressionCategory cat = e.categoryCheck();
                if (cat == ExpressionCategory.UPDATING)
                    throw XQueryUpdateException.XUST0001.create(e.getSourceLocation());
                cats.add(cat);
            }
        }
        ExpressionCategory result = m_return.categoryCheck();
        if (cats.contains(ExpressionCategory.SEQUENTIAL))
        {
            if (result == ExpressionCategory.UPDATING)
                throw XQueryScriptingException.SXST0002.create(getSourceLocation());
            return ExpressionCategory.SEQUENTIAL;
        }
        return result;
    }

    // -- Code generation -------------------------------------------------------------------------

    /**
     * For, let and where clauses are generated as nested maps, lets and conditionals, and the last
     * group-by clause as a group by over the clauses before it; the other clauses are translated
     * by the optimizer before code generation.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Expression plan = m_return;
        for (int i = m_clauses.size() - 1; i >= 0; i--)
        {
            Clause c = m_clauses.get(i);
            if (c.getKind() == '\u0003')
                return codeGenGroupBy(data, (GroupbyClause) c, i, plan);
            plan = wrap(c, plan);
        }
        return plan.codeGenCommonImpl(data);
    }

    /**
     * Returns plan inside the expression of a for, let or where clause: a map, a let (none if
     * plan does not use the variable, unless function bodies read it or its value is sequential)
     * or a conditional.
     */
    private Expression wrap(Clause c, Expression plan)
    {
        switch (c.getKind())
        {
            case '\0':
                ForClause fc = (ForClause) c;
                plan = new MapExpression(m_ctx, fc.getForVariable(), fc.getCountVariable(), plan);
                break;
            case '\u0001':
                ForLetVariable v = ((LetClause) c).getLetVariable();
                if (!plan.usesVariable(v) && !v.isReadByFunctions()
                    && v.getSequence().getCategory() != ExpressionCategory.SEQUENTIAL)
                    return plan;
                plan = new LetExpression(m_ctx, v, plan);
                break;
            case '\u0002':
                Expression cond = CompilerTools.wrapBooleanEffValue(((WhereClause) c).getExpression(),
                                                                    ReturnType.NOT_STRUCTURAL);
                plan = new IfThenElseExpression(m_ctx, cond, plan,
                                                new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE));
                break;
            default:
                throw new UnsupportedOperationException(c.getClass().getSimpleName()
                    + " must be translated before code generation");
        }
        plan.setSourceLocation(c.getSourceLocation() != null ? c.getSourceLocation() : getSourceLocation());
        return plan;
    }

    /**
     * With a sequential return, or a sequential clause and no group-by clause last, the for, let
     * and where clauses after the last group-by clause are generated as instructions around the
     * return, and the groups of the clauses up to it as a for loop around those. With a
     * sequential clause before a group-by clause last, the clauses before it are generated as
     * instructions into tuples of the variables they bind that the group-by clause reads, which a
     * for clause over them passes to the group-by clause. Otherwise the value of the whole
     * expression is assigned to dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        int last = m_clauses.size() - 1;
        if (getCategory() != ExpressionCategory.SEQUENTIAL)
        {
            data.addInstruction(new MSet(new ExpressionHandle(this), dest, false));
            return;
        }
        if (m_return.getCategory() != ExpressionCategory.SEQUENTIAL && m_clauses.get(last).getKind() == '\u0003')
        {
            List<Variable> vars = new ArrayList<Variable>(CompilerTools.getClauseListSchema(m_clauses.subList(0, last)));
            Set<Variable> read = new LinkedHashSet<Variable>();
            for (Expression e : m_clauses.get(last).getExpressions())
                read.addAll(e.getFreeVariables());
            vars.retainAll(read);
            List<Expression> fields = new ArrayList<Expression>();
            for (Variable v : vars)
                fields.add(v.createRef(m_ctx));
            MutableVariable tuples = data.newMutableVariable(m_ctx);
            new GeneralFLWGDORExpression(m_ctx, new ArrayList<Clause>(m_clauses.subList(0, last)), tuple(fields))
                .instructionGen(data, tuples);
            ForLetVariable t = new ForLetVariable(m_ctx, tuples.createRef(m_ctx), '\0');
            Substitution subst = new Substitution();
            for (int i = 0; i < vars.size(); i++)
                subst.put(vars.get(i), CompilerTools.buildGetFieldValueExpression(m_ctx, i, t.createRef(m_ctx)));
            List<Clause> clauses = new ArrayList<Clause>();
            clauses.add(new ForClause(t));
            clauses.add(m_clauses.get(last).copy(subst, subst));
            data.addInstruction(new MSet(new ExpressionHandle(new GeneralFLWGDORExpression(m_ctx, clauses,
                m_return.copy(subst))), dest, false));
            return;
        }
        Expression plan = m_return;
        for (int i = m_clauses.size() - 1; i >= 0; i--)
        {
            if (m_clauses.get(i).getKind() == '\u0003')
            {
                plan = groups(i, plan);
                break;
            }
            plan = wrap(m_clauses.get(i), plan);
        }
        plan.instructionGen(data, dest);
    }

    /**
     * Returns a map of plan over the groups, evaluated once by the clauses up to the group-by
     * clause at index as tuples of the values of the variables it binds; in plan, those
     * variables are turned to the fields of the group.
     */
    private Expression groups(int index, Expression plan)
    {
        List<Variable> vars = new ArrayList<Variable>(m_clauses.get(index).getOutputVariables());
        List<Expression> fields = new ArrayList<Expression>();
        for (Variable v : vars)
            fields.add(v.createRef(m_ctx));
        ForLetVariable group = new ForLetVariable(m_ctx, new GeneralFLWGDORExpression(m_ctx,
            new ArrayList<Clause>(m_clauses.subList(0, index + 1)), tuple(fields)), '\0');
        Substitution subst = new Substitution();
        for (int i = 0; i < vars.size(); i++)
            subst.put(vars.get(i), CompilerTools.buildGetFieldValueExpression(m_ctx, i, group.createRef(m_ctx)));
        return new MapExpression(m_ctx, group, null, plan.copy(subst));
    }

    /**
     * Groups the bindings of the clauses before the group-by clause, each a tuple of the partition
     * inputs, the functionally dependent values, the keys and its position, with a GroupByIterator
     * that evaluates plan per group, the dependent variables read from the group's first binding;
     * the results of the groups are sorted back into the order of their first bindings.
     */
    private TokenIterator codeGenGroupBy(CodeGenData data, GroupbyClause g, int index, Expression plan)
        throws XQueryException
    {
        Context ctx = data.getContext();
        List<Expression> fields = new ArrayList<Expression>(g.m_partition.getInputExpressions());
        for (ForLetVariable fd : g.m_funcDep)
            fields.add(fd.getSequence());
        for (ForLetVariable key : g.m_groupBy)
            fields.add(key.getSequence());
        int n = fields.size();
        int m = g.m_groupBy.size();
        ForLetVariable binding = new ForLetVariable(m_ctx, new GeneralFLWGDORExpression(m_ctx,
            new ArrayList<Clause>(m_clauses.subList(0, index)), tuple(fields)), '\0');
        CountVariable pos = new CountVariable(m_ctx);
        fields = new ArrayList<Expression>();
        for (int i = 0; i < n; i++)
            fields.add(CompilerTools.buildGetFieldValueExpression(m_ctx, i, binding.createRef(m_ctx)));
        fields.add(pos.createRef(m_ctx));
        TokenIterator input = new MapExpression(m_ctx, binding, pos, tuple(fields)).codeGenCommonImpl(data);

        ForLetVariable item = new ForLetVariable(m_ctx, null, '\0');
        item.createRTVariables(data);
        TokenIterator[] keys = new TokenIterator[m];
        for (int i = 0; i < m; i++)
        {
            keys[i] = CompilerTools.buildGetFieldValueExpression(m_ctx, n - m + i, item.createRef(m_ctx))
                .codeGenCommonImpl(data);
            g.m_groupBy.get(i).createRTVariables(data);
        }
        RTVariable[] items = item.getRTVariables(data);
        item.resetRTVariables(data);
        g.m_partition.createRTVariables(data);
        Expression first = new FirstOrderExpression(m_ctx, CompilerConstants.NTH, g.m_partition.createRef(m_ctx),
            new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(1)));
        Substitution subst = new Substitution();
        for (int i = 0; i < g.m_funcDep.size(); i++)
            subst.put(g.m_funcDep.get(i),
                CompilerTools.buildGetFieldValueExpression(m_ctx, n - m - g.m_funcDep.size() + i, first));
        TokenIterator ret = new FirstOrderExpression(m_ctx, CompilerConstants.CONSTRUCT_TUPLE,
            CompilerTools.buildGetFieldValueExpression(m_ctx, n, first), subst.isEmpty() ? plan : plan.copy(subst))
            .codeGenCommonImpl(data);
        RTVariable[][] keyVars = new RTVariable[m][];
        for (int i = 0; i < m; i++)
        {
            keyVars[i] = g.m_groupBy.get(i).getRTVariables(data);
            g.m_groupBy.get(i).resetRTVariables(data);
        }
        RTVariable[] partition = g.m_partition.getRTVariables(data);
        g.m_partition.resetRTVariables(data);
        GroupByIterator groups = new GroupByIterator(ctx, m_ctx, input, items, null, keys, keyVars,
            g.m_collators.toArray(new XQueryCollator[m]), null, null, partition, ret);
        groups.setName(CompilerTools.newName(ctx, "GroupByIterator"));
        groups.setSourceLocation(g.getSourceLocation());

        ForLetVariable group = new ForLetVariable(m_ctx, null, '\0');
        group.createRTVariables(data);
        TokenIterator[] order = { CompilerTools.buildGetFieldValueExpression(m_ctx, 0, group.createRef(m_ctx))
            .codeGenCommonImpl(data) };
        OrderByIterator sorted = new OrderByIterator(ctx, m_ctx, groups, group.getRTVariables(data), order,
            new boolean[] { true }, new EmptyOrder[1], new XQueryCollator[1]);
        sorted.setName(CompilerTools.newName(ctx, "OrderByIterator"));
        group.resetRTVariables(data);
        group.createRTVariables(data);
        ret = data.codeGenMapBinding(group, sorted,
            CompilerTools.buildGetFieldValueExpression(m_ctx, 1, group.createRef(m_ctx)));
        MapIterator map = new MapIterator(ctx, m_ctx, data.getRTVariablesBinder(0), ret, new RTVariable[0]);
        group.resetRTVariables(data);
        map.setName(CompilerTools.newName(ctx, "MapIterator"));
        return map;
    }

    private Expression tuple(List<Expression> fields)
    {
        return new FirstOrderExpression(m_ctx, CompilerConstants.CONSTRUCT_TUPLE, fields);
    }

    // -- Printing --------------------------------------------------------------------------------

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitGeneralFLWGDORExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        for (Clause c : m_clauses)
        {
            c.toString(buf, indent, debug);
            buf.append('\n');
        }
        buf.append(StringTools.indent(indent)).append("return\n");
        m_return.toString(buf, indent + 1, debug);
    }

    private static void appendExpr(StringBuilder buf, String keyword, Expression e, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append(keyword).append('\n');
        e.toString(buf, indent + 1, debug);
    }

    // ============================================================================================
    // Clauses
    // ============================================================================================

    /**
     * A clause of the general FLWOR expression. Kinds: 0 for, 1 let, 2 where, 3 group by, 4
     * order by, 7 join, 8 limit.
     */
    public abstract static class Clause extends ClauseNode
    {

        /**
         * Returns the clause kind.
         */
        public abstract char getKind();

        /**
         * Returns the variables the clause binds.
         */
        public abstract Collection<Variable> getOutputVariables();

        /**
         * Returns the expressions the clause evaluates.
         */
        public abstract List<Expression> getExpressions();

        /**
         * Replaces each expression of the clause that is oldExpr (by identity) by newExpr.
         */
        public abstract void replaceExpression(Expression oldExpr, Expression newExpr);

        /**
         * Replaces the expressions of this clause by their copies under the substitution.
         */
        public abstract void copyExpressions(Substitution subst);

        /**
         * Returns a copy of this clause whose expressions are copied under in; the variables it
         * binds are copied and mapped in out.
         */
        public abstract Clause copy(Substitution in, Substitution out);

        /**
         * Appends the text form of the clause.
         */
        public abstract void toString(StringBuilder buf, int indent, boolean debug);

        /**
         * Returns a new set of the variables the expressions of the clause use.
         */
        public Set<Variable> getFreeVariables()
        {
            Set<Variable> vars = new LinkedHashSet<Variable>();
            for (Expression e : getExpressions())
                e.getFreeVariables(vars);
            return vars;
        }

        /**
         * Checks the types of the expressions and variables of the clause.
         */
        void typeCheck(boolean flag, boolean allowUntyped) throws XQueryException
        {
            for (Expression e : getExpressions())
                e.typeCheck(flag, allowUntyped);
        }

        /**
         * Gives the copy the source location of this clause.
         */
        <C extends Clause> C withLocation(C copy)
        {
            copy.setSourceLocation(getSourceLocation());
            return copy;
        }

        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            toString(sb, 0, false);
            return sb.toString();
        }
    }

    /**
     * Copies a for or let variable under in and maps it in out.
     */
    private static ForLetVariable copyVariable(ForLetVariable var, Substitution in, Substitution out)
    {
        ForLetVariable copy = (ForLetVariable) var.fullCopy(in);
        out.put(var, copy);
        return copy;
    }

    /**
     * Binds the variable to each item of its sequence, with an optional positional variable.
     */
    public static class ForClause extends Clause
    {
        private final ForLetVariable m_var;
        private final CountVariable m_count;

        /**
         * Creates a for clause without positional variable.
         */
        public ForClause(ForLetVariable var)
        {
            this(var, null);
        }

        /**
         * Creates a for clause with an optional positional variable.
         */
        public ForClause(ForLetVariable var, CountVariable count)
        {
            m_var = var;
            m_count = count;
        }

        public char getKind()
        {
            return '\0';
        }

        /**
         * Returns the for variable.
         */
        public ForLetVariable getForVariable()
        {
            return m_var;
        }

        /**
         * Returns the positional variable, or null.
         */
        public CountVariable getCountVariable()
        {
            return m_count;
        }

        /**
         * Tells whether there is a positional variable.
         */
        public boolean hasCountVariable()
        {
            return m_count != null;
        }

        public Collection<Variable> getOutputVariables()
        {
            List<Variable> vars = new ArrayList<Variable>(2);
            vars.add(m_var);
            if (m_count != null)
                vars.add(m_count);
            return vars;
        }

        public List<Expression> getExpressions()
        {
            return Collections.singletonList(m_var.getSequence());
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            if (m_var.getSequence() == oldExpr)
                m_var.setSequence(newExpr);
        }

        public void copyExpressions(Substitution subst)
        {
            m_var.setSequence(m_var.getSequence().copy(subst));
        }

        public Clause copy(Substitution in, Substitution out)
        {
            ForLetVariable var = copyVariable(m_var, in, out);
            CountVariable count = null;
            if (m_count != null)
            {
                count = (CountVariable) m_count.fullCopy(in);
                out.put(m_count, count);
            }
            return withLocation(new ForClause(var, count));
        }

        void typeCheck(boolean flag, boolean allowUntyped) throws XQueryException
        {
            m_var.typeCheck(flag, allowUntyped);
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            buf.append(StringTools.indent(indent)).append("for ");
            m_var.toString(buf, debug);
            if (m_var.isForAllowsEmpty())
                buf.append(" allowing empty");
            if (m_count != null)
            {
                buf.append(" at ");
                m_count.toString(buf, debug);
            }
            buf.append(" in\n");
            m_var.getSequence().toString(buf, indent + 1, debug);
        }
    }

    /**
     * Binds the variable to the whole value of its sequence.
     */
    public static class LetClause extends Clause
    {
        private final ForLetVariable m_var;

        /**
         * Creates a let clause.
         */
        public LetClause(ForLetVariable var)
        {
            m_var = var;
        }

        public char getKind()
        {
            return '\u0001';
        }

        /**
         * Returns the let variable.
         */
        public ForLetVariable getLetVariable()
        {
            return m_var;
        }

        public Collection<Variable> getOutputVariables()
        {
            return Collections.<Variable>singletonList(m_var);
        }

        public List<Expression> getExpressions()
        {
            return Collections.singletonList(m_var.getSequence());
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            if (m_var.getSequence() == oldExpr)
                m_var.setSequence(newExpr);
        }

        public void copyExpressions(Substitution subst)
        {
            m_var.setSequence(m_var.getSequence().copy(subst));
        }

        public Clause copy(Substitution in, Substitution out)
        {
            return withLocation(new LetClause(copyVariable(m_var, in, out)));
        }

        void typeCheck(boolean flag, boolean allowUntyped) throws XQueryException
        {
            m_var.typeCheck(flag, allowUntyped);
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            buf.append(StringTools.indent(indent)).append("let ");
            m_var.toString(buf, debug);
            buf.append(" :=\n");
            m_var.getSequence().toString(buf, indent + 1, debug);
        }
    }

    /**
     * Keeps the bindings for which the condition is true.
     */
    public static class WhereClause extends Clause
    {
        private Expression m_expr;

        /**
         * Creates a where clause.
         */
        public WhereClause(Expression expr)
        {
            m_expr = expr;
        }

        public char getKind()
        {
            return '\u0002';
        }

        /**
         * Returns the condition.
         */
        public Expression getExpression()
        {
            return m_expr;
        }

        /**
         * Sets the condition.
         */
        public void setExpression(Expression expr)
        {
            m_expr = expr;
        }

        public Collection<Variable> getOutputVariables()
        {
            return Collections.emptyList();
        }

        public List<Expression> getExpressions()
        {
            return Collections.singletonList(m_expr);
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            if (m_expr == oldExpr)
                m_expr = newExpr;
        }

        public void copyExpressions(Substitution subst)
        {
            m_expr = m_expr.copy(subst);
        }

        public Clause copy(Substitution in, Substitution out)
        {
            return withLocation(new WhereClause(m_expr.copy(in)));
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            appendExpr(buf, "where", m_expr, indent, debug);
        }
    }

    /**
     * Groups the bindings by the values of the grouping variables. Per group, the grouping
     * variables hold the key, and the partition variable one tuple per binding of the group with
     * the values of its input expressions.
     */
    public static class GroupbyClause extends Clause
    {
        private final List<ForLetVariable> m_groupBy;
        private final List<XQueryCollator> m_collators;
        private final List<ForLetVariable> m_funcDep;
        private final PartitionVariable m_partition;
        private final boolean m_ordered;

        /**
         * Creates a group-by clause over the grouping variables (one collator each), the
         * variables functionally dependent on the keys, and the partition variable.
         */
        public GroupbyClause(List<ForLetVariable> groupBy, List<XQueryCollator> collators,
                             List<ForLetVariable> funcDep, PartitionVariable partition, boolean ordered)
        {
            m_groupBy = groupBy;
            m_collators = collators;
            m_funcDep = funcDep;
            m_partition = partition;
            m_ordered = ordered;
        }

        public char getKind()
        {
            return '\u0003';
        }

        /**
         * Returns the grouping variables.
         */
        public List<ForLetVariable> getGroupbyVariables()
        {
            return m_groupBy;
        }

        /**
         * Returns the variables whose values depend on the grouping keys only.
         */
        public List<ForLetVariable> getFuncDepVariables()
        {
            return m_funcDep;
        }

        /**
         * Returns the variables computed per group from the partition; none as parsed.
         */
        public List<Variable> getApplyVariables()
        {
            return Collections.emptyList();
        }

        /**
         * Returns the partition variable.
         */
        public PartitionVariable getPartitionVariable()
        {
            return m_partition;
        }

        public Collection<Variable> getOutputVariables()
        {
            List<Variable> vars = new ArrayList<Variable>(m_groupBy);
            vars.addAll(m_funcDep);
            vars.add(m_partition);
            return vars;
        }

        public List<Expression> getExpressions()
        {
            List<Expression> list = new ArrayList<Expression>();
            for (ForLetVariable v : m_groupBy)
                list.add(v.getSequence());
            for (ForLetVariable v : m_funcDep)
                list.add(v.getSequence());
            list.addAll(m_partition.getInputExpressions());
            return list;
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            for (ForLetVariable v : m_groupBy)
            {
                if (v.getSequence() == oldExpr)
                    v.setSequence(newExpr);
            }
            for (ForLetVariable v : m_funcDep)
            {
                if (v.getSequence() == oldExpr)
                    v.setSequence(newExpr);
            }
            List<Expression> inputs = m_partition.getInputExpressions();
            for (int i = 0; i < inputs.size(); i++)
            {
                if (inputs.get(i) == oldExpr)
                    inputs.set(i, newExpr);
            }
        }

        public void copyExpressions(Substitution subst)
        {
            for (ForLetVariable v : m_groupBy)
                v.setSequence(v.getSequence().copy(subst));
            for (ForLetVariable v : m_funcDep)
                v.setSequence(v.getSequence().copy(subst));
            List<Expression> inputs = m_partition.getInputExpressions();
            for (int i = 0; i < inputs.size(); i++)
                inputs.set(i, inputs.get(i).copy(subst));
        }

        public Clause copy(Substitution in, Substitution out)
        {
            List<ForLetVariable> groupBy = new ArrayList<ForLetVariable>(m_groupBy.size());
            for (ForLetVariable v : m_groupBy)
                groupBy.add((ForLetVariable) v.fullCopy(in));
            List<ForLetVariable> funcDep = new ArrayList<ForLetVariable>(m_funcDep.size());
            for (ForLetVariable v : m_funcDep)
                funcDep.add((ForLetVariable) v.fullCopy(in));
            List<Expression> inputs = new ArrayList<Expression>();
            for (Expression e : m_partition.getInputExpressions())
                inputs.add(e.copy(in));
            PartitionVariable partition = new PartitionVariable(m_partition.getContext(), inputs);
            for (int i = 0; i < groupBy.size(); i++)
                out.put(m_groupBy.get(i), groupBy.get(i));
            for (int i = 0; i < funcDep.size(); i++)
                out.put(m_funcDep.get(i), funcDep.get(i));
            out.put(m_partition, partition);
            return withLocation(new GroupbyClause(groupBy, m_collators, funcDep, partition, m_ordered));
        }

        void typeCheck(boolean flag, boolean allowUntyped) throws XQueryException
        {
            for (ForLetVariable v : m_groupBy)
                v.typeCheck(flag, allowUntyped);
            for (ForLetVariable v : m_funcDep)
                v.typeCheck(flag, allowUntyped);
            m_partition.typeCheck(flag, allowUntyped);
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            buf.append(StringTools.indent(indent)).append("group by ");
            for (int i = 0; i < m_groupBy.size(); i++)
            {
                if (i > 0)
                    buf.append(", ");
                m_groupBy.get(i).toString(buf, debug);
            }
            buf.append(" partition ");
            m_partition.toString(buf, debug);
            for (ForLetVariable v : m_groupBy)
            {
                buf.append('\n');
                buf.append(StringTools.indent(indent + 1));
                v.toString(buf, debug);
                buf.append(" :=\n");
                v.getSequence().toString(buf, indent + 2, debug);
            }
        }
    }

    /**
     * Orders the bindings by the order specifications.
     */
    public static class OrderbyClause extends Clause
    {
        private final List<Expression> m_specs;
        private final List<Boolean> m_ascending;
        private final List<EmptyOrder> m_emptyOrders;
        private final List<XQueryCollator> m_collators;
        private final List<Boolean> m_flags;
        private final boolean m_stable;

        /**
         * Creates an order-by clause; the lists hold one entry per order specification: the
         * key, whether it is ascending, where empty keys go, the collator, and a flag that the
         * parser sets false.
         */
        public OrderbyClause(List<Expression> specs, List<Boolean> ascending, List<EmptyOrder> emptyOrders,
                             List<XQueryCollator> collators, List<Boolean> flags, boolean stable)
        {
            m_specs = specs;
            m_ascending = ascending;
            m_emptyOrders = emptyOrders;
            m_collators = collators;
            m_flags = flags;
            m_stable = stable;
        }

        public char getKind()
        {
            return '\u0004';
        }

        /**
         * Returns the order keys.
         */
        public List<Expression> getOrderSpecs()
        {
            return m_specs;
        }

        /**
         * Returns per key whether it is ascending.
         */
        public List<Boolean> getAscending()
        {
            return m_ascending;
        }

        /**
         * Returns per key where empty keys go.
         */
        public List<EmptyOrder> getEmptyOrders()
        {
            return m_emptyOrders;
        }

        /**
         * Returns the collators of the keys.
         */
        public List<XQueryCollator> getCollators()
        {
            return m_collators;
        }

        public Collection<Variable> getOutputVariables()
        {
            return Collections.emptyList();
        }

        public List<Expression> getExpressions()
        {
            return m_specs;
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            for (int i = 0; i < m_specs.size(); i++)
            {
                if (m_specs.get(i) == oldExpr)
                    m_specs.set(i, newExpr);
            }
        }

        public void copyExpressions(Substitution subst)
        {
            for (int i = 0; i < m_specs.size(); i++)
                m_specs.set(i, m_specs.get(i).copy(subst));
        }

        public Clause copy(Substitution in, Substitution out)
        {
            List<Expression> specs = new ArrayList<Expression>(m_specs.size());
            for (Expression e : m_specs)
                specs.add(e.copy(in));
            return withLocation(new OrderbyClause(specs, m_ascending, m_emptyOrders, m_collators,
                                                  new ArrayList<Boolean>(m_flags), m_stable));
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            buf.append(StringTools.indent(indent)).append(m_stable ? "stable order by" : "order by");
            for (int i = 0; i < m_specs.size(); i++)
            {
                buf.append(i > 0 ? ",\n" : "\n");
                m_specs.get(i).toString(buf, indent + 1, debug);
                buf.append(Boolean.FALSE.equals(m_ascending.get(i)) ? " descending" : " ascending");
                if (m_emptyOrders.get(i) != null)
                    buf.append(" empty ").append(m_emptyOrders.get(i).name().toLowerCase());
            }
        }
    }

    /**
     * Keeps the bindings from a start position on, at most length of them if a length is given.
     */
    public static class LimitClause extends Clause
    {
        private Expression m_start;
        private Expression m_length;

        /**
         * Creates a limit clause; the length may be null.
         */
        public LimitClause(Expression start, Expression length)
        {
            m_start = start;
            m_length = length;
        }

        public char getKind()
        {
            return '\b';
        }

        /**
         * Returns the start position (1-based).
         */
        public Expression getStartExpression()
        {
            return m_start;
        }

        /**
         * Tells whether a length is given.
         */
        public boolean hasLength()
        {
            return m_length != null;
        }

        /**
         * Returns the length, or null.
         */
        public Expression getLengthExpression()
        {
            return m_length;
        }

        public Collection<Variable> getOutputVariables()
        {
            return Collections.emptyList();
        }

        public List<Expression> getExpressions()
        {
            List<Expression> list = new ArrayList<Expression>(2);
            list.add(m_start);
            if (m_length != null)
                list.add(m_length);
            return list;
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            if (m_start == oldExpr)
                m_start = newExpr;
            if (m_length == oldExpr)
                m_length = newExpr;
        }

        public void copyExpressions(Substitution subst)
        {
            m_start = m_start.copy(subst);
            if (m_length != null)
                m_length = m_length.copy(subst);
        }

        public Clause copy(Substitution in, Substitution out)
        {
            return withLocation(new LimitClause(m_start.copy(in), m_length == null ? null : m_length.copy(in)));
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            appendExpr(buf, "limit", m_start, indent, debug);
            if (m_length != null)
            {
                buf.append(",\n");
                m_length.toString(buf, indent + 1, debug);
            }
        }
    }

    /**
     * Joins the bindings of the preceding clauses (the left branch) with those of a nested
     * clause list (the right branch) on a condition.
     */
    public static class JoinClause extends Clause
    {
        /**
         * The physical join algorithms.
         */
        public enum JoinImpl
        {
            NL, BNL, NL_CPP, INDEX, BLOCK_INDEX, INDEX_CPP
        }

        /**
         * The join kinds.
         */
        public static final class JoinKind
        {
            /** Pairs of bindings that satisfy the condition. */
            public static final byte INNER = 0;
            /** As inner, plus left bindings without a match, with empty right variables. */
            public static final byte LEFT_OUTER = 1;
            /** Left bindings that have a match; the right variables are not kept. */
            public static final byte SEMI = 2;
            /** Left bindings that have no match; the right variables are not kept. */
            public static final byte ANTI_SEMI = 3;

            private JoinKind()
            {
            }

            /**
             * Returns the printable name of the join kind.
             */
            public static String toString(byte kind)
            {
                switch (kind)
                {
                    case INNER:
                        return "inner";
                    case LEFT_OUTER:
                        return "left-outer";
                    case SEMI:
                        return "semi";
                    case ANTI_SEMI:
                        return "anti-semi";
                    default:
                        return String.valueOf(kind);
                }
            }
        }

        /**
         * An expression of the left branch passed into the join; each clone is a variable of
         * the right branch bound to it.
         */
        public static class Parameter
        {
            /** The expression passed. */
            public Expression m_parameter;
            /** The variables bound to the expression. */
            public List<ForLetVariable> m_clones;

            /**
             * Creates a parameter.
             */
            public Parameter(Expression parameter, List<ForLetVariable> clones)
            {
                m_parameter = parameter;
                m_clones = clones;
            }

            /**
             * Returns a copy whose expression is copied under the substitution, with new clones
             * bound to the copy; the substitution maps each clone to its new one.
             */
            public Parameter copy(Substitution subst)
            {
                Expression e = m_parameter.copy(subst);
                List<ForLetVariable> clones = new ArrayList<ForLetVariable>(m_clones.size());
                for (ForLetVariable v : m_clones)
                {
                    ForLetVariable clone = new ForLetVariable(v.getContext(), e, v.getVariableKind());
                    clone.setSourceLocationAttributesFrom(v);
                    subst.put(v, clone);
                    clones.add(clone);
                }
                return new Parameter(e, clones);
            }

            /**
             * Appends the clones and the expression.
             */
            public void toString(StringBuilder buf, int indent, boolean debug)
            {
                buf.append(StringTools.indent(indent));
                for (int i = 0; i < m_clones.size(); i++)
                {
                    if (i > 0)
                        buf.append(", ");
                    m_clones.get(i).toString(buf, debug);
                }
                buf.append(" :=\n");
                m_parameter.toString(buf, indent + 1, debug);
            }
        }

        private final List<Clause> m_clauses;
        private Expression m_condition;
        private final byte m_joinKind;
        private final List<Parameter> m_parameters = new ArrayList<Parameter>();

        /**
         * Creates a join with the right branch (the list is kept), the condition and the kind.
         */
        public JoinClause(List<Clause> rightClauses, Expression condition, byte joinKind)
        {
            m_clauses = rightClauses;
            m_condition = condition;
            m_joinKind = joinKind;
        }

        public char getKind()
        {
            return '\u0007';
        }

        /**
         * Returns the clauses of the right branch; the list may be changed.
         */
        public List<Clause> getClauses()
        {
            return m_clauses;
        }

        /**
         * Returns the join condition.
         */
        public Expression getJoinExpression()
        {
            return m_condition;
        }

        /**
         * Sets the join condition.
         */
        public void setJoinExpression(Expression condition)
        {
            m_condition = condition;
        }

        /**
         * Returns the join kind.
         */
        public byte getJoinKind()
        {
            return m_joinKind;
        }

        /**
         * Returns the chosen implementation: none is chosen, so null.
         */
        public JoinImpl getImplementation()
        {
            return null;
        }

        /**
         * Returns the parameters passed into the join; the list may be changed.
         */
        public List<Parameter> getParameters()
        {
            return m_parameters;
        }

        /**
         * Tells whether the variables of the right branch are bound after the join: false for
         * semi and anti-semi joins.
         */
        public boolean preservesVariablesFromRight()
        {
            return m_joinKind == JoinKind.INNER || m_joinKind == JoinKind.LEFT_OUTER;
        }

        public Collection<Variable> getOutputVariables()
        {
            if (!preservesVariablesFromRight())
                return Collections.emptyList();
            return CompilerTools.getClauseListSchema(m_clauses);
        }

        /**
         * The variables used by the right branch and not bound in it, and those of the
         * condition and the parameters not bound by the right branch.
         */
        public Set<Variable> getFreeVariables()
        {
            Set<Variable> free = freeVariables(m_clauses, getFreeVariablesExcludingBranches());
            return free;
        }

        /**
         * Returns the variables the condition and the parameters use, less those of the
         * right branch.
         */
        public Set<Variable> getFreeVariablesExcludingBranches()
        {
            Set<Variable> vars = m_condition.getFreeVariables();
            for (Parameter p : m_parameters)
                p.m_parameter.getFreeVariables(vars);
            vars.removeAll(CompilerTools.getClauseListSchema(m_clauses));
            return vars;
        }

        public List<Expression> getExpressions()
        {
            List<Expression> list = new ArrayList<Expression>();
            for (Clause c : m_clauses)
                list.addAll(c.getExpressions());
            list.add(m_condition);
            for (Parameter p : m_parameters)
                list.add(p.m_parameter);
            return list;
        }

        public void replaceExpression(Expression oldExpr, Expression newExpr)
        {
            for (Clause c : m_clauses)
                c.replaceExpression(oldExpr, newExpr);
            if (m_condition == oldExpr)
                m_condition = newExpr;
            for (Parameter p : m_parameters)
            {
                if (p.m_parameter == oldExpr)
                {
                    p.m_parameter = newExpr;
                    for (ForLetVariable v : p.m_clones)
                        v.setSequence(newExpr);
                }
            }
        }

        public void copyExpressions(Substitution subst)
        {
            for (Clause c : m_clauses)
                c.copyExpressions(subst);
            m_condition = m_condition.copy(subst);
            for (Parameter p : m_parameters)
            {
                p.m_parameter = p.m_parameter.copy(subst);
                for (ForLetVariable v : p.m_clones)
                    v.setSequence(p.m_parameter);
            }
        }

        public Clause copy(Substitution in, Substitution out)
        {
            Substitution local = new Substitution();
            local.putAll(in);
            List<Parameter> params = new ArrayList<Parameter>(m_parameters.size());
            for (Parameter p : m_parameters)
                params.add(p.copy(local));
            Substitution branch = new Substitution();
            List<Clause> clauses = new ArrayList<Clause>(m_clauses.size());
            for (Clause c : m_clauses)
            {
                Substitution both = new Substitution();
                both.putAll(local);
                both.putAll(branch);
                clauses.add(c.copy(both, branch));
                local.putAll(branch);
            }
            JoinClause copy = new JoinClause(clauses, m_condition.copy(local), m_joinKind);
            copy.m_parameters.addAll(params);
            if (preservesVariablesFromRight())
                out.putAll(branch);
            return withLocation(copy);
        }

        void typeCheck(boolean flag, boolean allowUntyped) throws XQueryException
        {
            for (Clause c : m_clauses)
                c.typeCheck(flag, allowUntyped);
            m_condition.typeCheck(flag, allowUntyped);
        }

        public void toString(StringBuilder buf, int indent, boolean debug)
        {
            buf.append(StringTools.indent(indent)).append("join(").append(JoinKind.toString(m_joinKind));
            buf.append(") [\n");
            for (Clause c : m_clauses)
            {
                c.toString(buf, indent + 1, debug);
                buf.append('\n');
            }
            buf.append(StringTools.indent(indent)).append("] on\n");
            m_condition.toString(buf, indent + 1, debug);
            if (!m_parameters.isEmpty())
            {
                buf.append('\n').append(StringTools.indent(indent)).append("with parameters:");
                for (Parameter p : m_parameters)
                {
                    buf.append('\n');
                    p.toString(buf, indent + 1, debug);
                }
            }
        }
    }
}
