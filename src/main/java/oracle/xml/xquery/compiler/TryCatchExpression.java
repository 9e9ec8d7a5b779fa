/*
 * Represents a try/catch expression in the compiler's tree and generates either a TryCatchIterator
 * or, for sequential code, a try statement of instructions. Its children are the body followed by
 * each clause's expression in clause order. The error variables of all clauses are its
 * second-order variables, and the clause expressions are its second-order functions. Copying gives
 * every clause fresh error variables. The category checks allow an updating branch only beside
 * updating or vacuous ones. instructionGenImpl uses the inherited generation unless the category
 * is sequential.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.TryCatchIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code try { e } catch n1 | n2 { r } ...}: the value of the body, or, when it raises an error
 * whose code passes the name tests of a catch clause, the value of that clause with the error
 * variables bound.
 */
public class TryCatchExpression extends SecondOrderExpression
{
    /**
     * A catch clause: the name tests of the error codes caught, the expression and the error
     * variables it may use.
     */
    public static class CatchClause
    {
        /**
         * The name tests this clause catches; copyImpl passes the same list to the copy rather
         * than copying it.
         */
        private final List<NameTest> m_tests;
        /**
         * Not final because replaceChild swaps it when a rewrite replaces the clause's expression.
         */
        private Expression m_expr;
        /**
         * The error variables; copyImpl maps them only while copying this clause's expression, and
         * code generation creates them only around it.
         */
        private final List<CatchClauseVariable> m_vars;

        /**
         * Creates a catch clause.
         */
        public CatchClause(List<NameTest> tests, Expression expr, List<CatchClauseVariable> vars)
        {
            m_tests = tests;
            m_expr = expr;
            m_vars = vars;
        }
    }

    private Expression m_body;
    /**
     * The clause order is kept in getChildren, in code generation arrays and in the handler list
     * of the sequential form.
     */
    private final List<CatchClause> m_clauses;

    /**
     * Creates the expression.
     */
    public TryCatchExpression(Context ctx, Expression body, List<CatchClause> clauses)
    {
        super(ctx, '\u0018');
        m_body = body;
        m_clauses = clauses;
    }

    public List<Variable> getSecondOrderVariables()
    {
        // Flattens the variables clause by clause into one list, for example [c1v1, c1v2, c2v1].
        List<Variable> vars = new ArrayList<Variable>();
        for (CatchClause c : m_clauses)
            vars.addAll(c.m_vars);
        return vars;
    }

    public List<Expression> getSecondOrderFunctions()
    {
        List<Expression> list = new ArrayList<Expression>(m_clauses.size());
        for (CatchClause c : m_clauses)
            list.add(c.m_expr);
        return list;
    }

    /**
     * A catch clause is evaluated at most once.
     */
    public List<Expression> getLoopingFunctions()
    {
        return new ArrayList<Expression>();
    }

    public List<Expression> getChildren()
    {
        // getSecondOrderFunctions returns a new ArrayList, so inserting the body at index 0
        // changes no stored list and gives [body, clause1, clause2, ...].
        List<Expression> list = getSecondOrderFunctions();
        list.add(0, m_body);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // Identity comparison; the body and every clause are checked, so a node shared by several
        // slots is replaced in each.
        if (m_body == oldChild)
            m_body = newChild;
        for (CatchClause c : m_clauses)
        {
            if (c.m_expr == oldChild)
                c.m_expr = newChild;
        }
    }

    protected Expression copyImpl(Substitution subst)
    {
        // local gathers the new error variables of every clause on top of the caller's mappings;
        // each clause's originals are distinct objects, so the mappings do not clash.
        Substitution local = new Substitution();
        local.putAll(subst);
        List<CatchClause> clauses = new ArrayList<CatchClause>(m_clauses.size());
        for (CatchClause c : m_clauses)
        {
            List<CatchClauseVariable> vars = new ArrayList<CatchClauseVariable>(c.m_vars.size());
            for (CatchClauseVariable v : c.m_vars)
            {
                // A fresh variable with the same context, name and type; source location
                // attributes are copied so the copy reports the same place.
                CatchClauseVariable copy = new CatchClauseVariable(v.getContext(), v.getName(), v.m_type);
                copy.setSourceLocationAttributesFrom(v);
                local.put(v, copy);
                vars.add(copy);
            }
            clauses.add(new CatchClause(c.m_tests, c.m_expr.copy(local), vars));
        }
        // The body is copied with the caller's subst, not local, so none of the error variables is
        // mapped for it.
        return new TryCatchExpression(m_ctx, m_body.copy(subst), clauses);
    }

    /**
     * The alternation of the types of the body and the clauses.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // Folds clause by clause from the body's type; for example, a body of xs:integer and one
        // clause of xs:string give their alternation, since either may be the value.
        XQueryType type = m_body.returnType(flag);
        for (CatchClause c : m_clauses)
            type = XQueryType.alternateOf(type, c.m_expr.returnType(flag));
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
        // Same fold as the return type, for update types, starting from the body.
        XQueryUpdateType type = m_body.getUpdateType();
        for (CatchClause c : m_clauses)
            type = XQueryUpdateType.alternateOf(type, c.m_expr.getUpdateType());
        return type;
    }

    /**
     * Updating or sequential if a branch is.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        // Returns the category of the first updating or sequential child, body first; otherwise
        // SIMPLE, including when some branches are vacuous.
        for (Expression e : getChildren())
        {
            ExpressionCategory c = e.getCategory();
            if (c == ExpressionCategory.UPDATING || c == ExpressionCategory.SEQUENTIAL)
                return c;
        }
        return ExpressionCategory.SIMPLE;
    }

    /**
     * Updating branches may only be combined with updating or vacuous ones (XUST0001).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        // Every child is checked, even after an updating one is found, so errors in each branch
        // are raised by its own check.
        java.util.Set<ExpressionCategory> cats = java.util.EnumSet.noneOf(ExpressionCategory.class);
        for (Expression e : getChildren())
            cats.add(e.categoryCheck());
        if (cats.contains(ExpressionCategory.UPDATING))
        {
            // For example, {UPDATING, VACUOUS} passes, while {UPDATING, SIMPLE} throws XUST0001.
            if (!ExpressionCategory.S_UPDATING_VACUOUS.containsAll(cats))
                throw oracle.xml.xquery.exceptions.XQueryUpdateException.XUST0001.create(getSourceLocation());
            return ExpressionCategory.UPDATING;
        }
        // Without updating branches, sequential wins over simple; a set of only VACUOUS and SIMPLE
        // gives SIMPLE.
        return cats.contains(ExpressionCategory.SEQUENTIAL) ? ExpressionCategory.SEQUENTIAL : ExpressionCategory.SIMPLE;
    }

    /**
     * The body, and per clause its name tests, its expression and the references to each of
     * its error variables.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        // The body is generated before any error variable is created, so it cannot resolve them.
        TokenIterator body = m_body.codeGenCommonImpl(data);
        int n = m_clauses.size();
        NameTest[][] tests = new NameTest[n][];
        TokenIterator[] exprs = new TokenIterator[n];
        RTVariable[][][] vars = new RTVariable[n][][];
        for (int i = 0; i < n; i++)
        {
            CatchClause c = m_clauses.get(i);
            // tests[i], exprs[i] and vars[i] all describe clause i, so the three arrays stay
            // aligned by index.
            tests[i] = c.m_tests.toArray(new NameTest[c.m_tests.size()]);
            // Each clause's error variables are created just before its expression is generated so
            // its references resolve, then collected into vars[i][k] and reset.
            for (CatchClauseVariable v : c.m_vars)
                v.createRTVariables(data);
            exprs[i] = c.m_expr.codeGenCommonImpl(data);
            vars[i] = new RTVariable[c.m_vars.size()][];
            for (int k = 0; k < vars[i].length; k++)
            {
                vars[i][k] = c.m_vars.get(k).getRTVariables(data);
                c.m_vars.get(k).resetRTVariables(data);
            }
        }
        TryCatchIterator it = new TryCatchIterator(ctx, m_ctx, body, tests, exprs, vars);
        it.setName(CompilerTools.newName(ctx, "TryCatch"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    /**
     * A sequential try/catch is generated as a try statement: TryPush with a handler per name
     * test, the body into dest, TryPop and a jump to the end; then per clause, at its label, the
     * clause, its error variables turned to mutable ones bound by the handler, into dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        // Only the sequential category needs the statement form; other categories use the
        // inherited generation.
        if (getCategory() != ExpressionCategory.SEQUENTIAL)
        {
            super.instructionGenImpl(data, dest);
            return;
        }
        List<ExceptionHandler> handlers = new ArrayList<ExceptionHandler>();
        List<Label> labels = new ArrayList<Label>();
        List<Substitution> substs = new ArrayList<Substitution>();
        // Per clause: one label, one substitution from each error variable to a new
        // MutableVariable of the same name and type, and one handler per name test. All of a
        // clause's handlers share its label and variables, so any matching test binds the same
        // ones.
        for (CatchClause c : m_clauses)
        {
            Label l = data.newLabel();
            Substitution subst = new Substitution();
            List<MutableVariable> vars = new ArrayList<MutableVariable>();
            for (CatchClauseVariable v : c.m_vars)
            {
                MutableVariable var = new MutableVariable(v.getContext(), v.getName(), v.m_type);
                subst.put(v, var);
                vars.add(var);
            }
            for (NameTest test : c.m_tests)
            {
                ExceptionHandler h = new ExceptionHandler(test, l);
                for (MutableVariable var : vars)
                    h.add(var);
                handlers.add(h);
            }
            labels.add(l);
            substs.add(subst);
        }
        // The label after the last clause, where the body and every clause but the last jump.
        Label end = data.newLabel();
        // TryPush comes before the body so its handlers are active while the body runs; TryPop
        // after the body drops them on normal completion, and Goto skips the clause code.
        data.addInstruction(new TryPush(handlers));
        m_body.instructionGen(data, dest);
        data.addInstruction(new TryPop());
        data.addInstruction(new Goto(end));
        for (int i = 0; i < m_clauses.size(); i++)
        {
            data.addInstruction(new SetLabel(labels.get(i)));
            // The clause expression is copied with its substitution so its references use the
            // mutable variables the handler binds; the stored clause is left unchanged.
            m_clauses.get(i).m_expr.copy(substs.get(i)).instructionGen(data, dest);
            data.addInstruction(new UnsetLabel(labels.get(i)));
            // The last clause needs no jump because the end label follows it directly.
            if (i != m_clauses.size() - 1)
                data.addInstruction(new Goto(end));
        }
        data.addInstruction(new SetLabel(end));
        data.addInstruction(new UnsetLabel(end));
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitTryCatchExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        // Prints the body between "try {" and "}", then for each clause " catch t1 | t2 {" and its
        // expression; the error variables are not printed.
        buf.append(StringTools.indent(indent)).append("try {\n");
        m_body.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append('}');
        for (CatchClause c : m_clauses)
        {
            buf.append(" catch ");
            for (int i = 0; i < c.m_tests.size(); i++)
                buf.append(i > 0 ? " | " : "").append(c.m_tests.get(i));
            buf.append(" {\n");
            c.m_expr.toString(buf, indent + 1, debug);
            buf.append('\n').append(StringTools.indent(indent)).append('}');
        }
    }
}
