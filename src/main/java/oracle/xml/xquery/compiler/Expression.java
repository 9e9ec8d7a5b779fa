package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of every node of the intermediate representation of a query.
 *
 * <p>An expression knows its children, infers its static type, its update type and its
 * category (each computed once and cached until {@link #resetType()}), copies itself under a
 * {@link Substitution} of variables and generates the runtime iterator that evaluates it.</p>
 */
public abstract class Expression implements TreeNode, Drawable
{
    /**
     * A condition tested on the nodes of a tree by {@link #findDescendantOrSelf}.
     */
    public interface ExpressionTest
    {
        /**
         * Tells whether the expression is the one searched for.
         */
        boolean matches(Expression e);
    }

    /** The static context of this expression. */
    protected Context m_ctx;

    private final char m_kind;
    private XQuerySourceLocation m_sourceLocation;
    private Annotations m_annotations;
    private String m_exprName;

    private XQueryType m_returnType;
    private boolean m_returnTypeFlag;
    private XQueryType m_checkedType;
    private boolean m_checkedFlag;
    private boolean m_checkedUntyped;
    private XQueryUpdateType m_updateType;
    private boolean m_updateTypeKnown;
    private ExpressionCategory m_category;
    private ExpressionCategory m_checkedCategory;

    /**
     * Creates an expression of the given kind in the given static context.
     */
    protected Expression(Context ctx, char kind)
    {
        m_ctx = ctx;
        m_kind = kind;
    }

    // -- Identity --------------------------------------------------------------------------------

    /**
     * Returns the kind code of this expression.
     */
    public char getExpressionKind()
    {
        return m_kind;
    }

    /**
     * Returns the static context of this expression.
     */
    public Context getContext()
    {
        return m_ctx;
    }

    /**
     * Returns the source location of this expression, or null.
     */
    public XQuerySourceLocation getSourceLocation()
    {
        return m_sourceLocation;
    }

    /**
     * Sets the source location of this expression.
     */
    public void setSourceLocation(XQuerySourceLocation location)
    {
        m_sourceLocation = location;
    }

    /**
     * {@inheritDoc}
     */
    public TreeNodeKind getTreeNodeKind()
    {
        return TreeNodeKind.EXPRESSION;
    }

    /**
     * Returns the annotations of this expression.
     */
    public Annotations getAnnotations()
    {
        if (m_annotations == null)
            m_annotations = new Annotations();
        return m_annotations;
    }

    /**
     * {@inheritDoc}
     */
    public Object getAnnotation(String name)
    {
        return m_annotations == null ? null : m_annotations.getAnnotation(name);
    }

    /**
     * {@inheritDoc}
     */
    public void putAnnotation(String name, Object value)
    {
        getAnnotations().putAnnotation(name, value);
    }

    /**
     * {@inheritDoc}
     */
    public void replaceAnnotation(String name, Object value)
    {
        getAnnotations().putAnnotation(name, value);
    }

    /**
     * Returns a name of this node that is unique within the query, for graph output.
     */
    public String getExprName()
    {
        if (m_exprName == null)
            m_exprName = getClass().getSimpleName() + "_" + m_ctx.incAndGetCounter();
        return m_exprName;
    }

    // -- Copying ---------------------------------------------------------------------------------

    /**
     * Returns a deep copy of this expression.
     */
    public Expression copy()
    {
        return withLocation(copyImpl());
    }

    /**
     * Returns a deep copy of this expression in which each reference to a variable of the
     * substitution is replaced by what the substitution maps it to.
     */
    public Expression copy(Substitution subst)
    {
        return withLocation(copyImpl(subst));
    }

    private Expression withLocation(Expression copy)
    {
        if (copy != this && copy.m_sourceLocation == null)
            copy.m_sourceLocation = m_sourceLocation;
        return copy;
    }

    /**
     * Makes the copy of {@link #copy()}; the default copies under an empty substitution.
     */
    protected Expression copyImpl()
    {
        return copyImpl(new Substitution());
    }

    /**
     * Makes the copy of {@link #copy(Substitution)}.
     */
    protected abstract Expression copyImpl(Substitution subst);

    // -- Children --------------------------------------------------------------------------------

    /**
     * Returns the direct sub-expressions of this expression.
     */
    public abstract List<Expression> getChildren();

    /**
     * Replaces each child that is oldChild (by identity) by newChild.
     */
    public abstract void replaceChild(Expression oldChild, Expression newChild);

    /**
     * Tells whether this expression never has children.
     */
    public boolean isLeafExpression()
    {
        return false;
    }

    /**
     * Tells whether this expression binds variables for some of its sub-expressions.
     */
    public boolean isSecondOrder()
    {
        return false;
    }

    /**
     * Returns the first expression of this subtree, breadth first, that passes the test, or null.
     * The queue is working space; it is cleared first.
     */
    public Expression findDescendantOrSelf(ExpressionTest test, Queue<Expression> work)
    {
        work.clear();
        work.add(this);
        while (!work.isEmpty())
        {
            Expression e = work.remove();
            if (test.matches(e))
            {
                work.clear();
                return e;
            }
            work.addAll(e.getChildren());
        }
        return null;
    }

    // -- Variables and operators -----------------------------------------------------------------

    /**
     * Returns a new set of the variables referenced in this expression and not bound in it.
     */
    public Set<Variable> getFreeVariables()
    {
        Set<Variable> vars = new LinkedHashSet<Variable>();
        getFreeVariables(vars);
        return vars;
    }

    /**
     * Adds the free variables of this expression to the set.
     */
    public void getFreeVariables(Set<Variable> vars)
    {
        for (Expression child : getChildren())
            child.getFreeVariables(vars);
    }

    /**
     * Returns a new set of all the variables referenced or bound in this expression.
     */
    public Set<Variable> getAllVariables()
    {
        Set<Variable> vars = new LinkedHashSet<Variable>();
        getAllVariables(vars);
        return vars;
    }

    /**
     * Adds the variables referenced or bound in this expression to the set.
     */
    protected void getAllVariables(Set<Variable> vars)
    {
        getFreeVariables(vars);
        for (Expression child : getChildren())
            child.getAllVariables(vars);
    }

    /**
     * Tells whether this expression references the variable.
     */
    public boolean usesVariable(Variable var)
    {
        return computeOccurences(var, 1) > 0;
    }

    /**
     * Returns the number of references to the variable in this expression, counting no further
     * than max.
     */
    public int computeOccurences(Variable var, int max)
    {
        int count = 0;
        for (Expression child : getChildren())
        {
            if (count >= max)
                break;
            count += child.computeOccurences(var, max - count);
        }
        return count;
    }

    /**
     * Tells whether the variable is referenced in a part of this expression that is evaluated
     * more than once per evaluation of this expression.
     */
    public boolean usesInsideLoop(Variable var)
    {
        for (Expression child : getChildren())
        {
            if (child.usesInsideLoop(var))
                return true;
        }
        return false;
    }

    /**
     * Returns the operators called in this expression.
     */
    public Collection<Operator> getOperators()
    {
        Set<Operator> ops = new LinkedHashSet<Operator>();
        List<Expression> work = new ArrayList<Expression>();
        work.add(this);
        while (!work.isEmpty())
        {
            Expression e = work.remove(work.size() - 1);
            if (e.getExpressionKind() == '\u0002')
            {
                Operator op = ((FirstOrderExpression) e).getOperator();
                if (op != null)
                    ops.add(op);
            }
            work.addAll(e.getChildren());
        }
        return ops;
    }

    /**
     * Tells whether this expression may create new nodes.
     */
    public boolean createsNewNodes()
    {
        return createsNewNodes(Collections.<UserDefinedFunction>emptySet());
    }

    /**
     * Tells whether this expression may create new nodes; calls of the given functions count as
     * not creating any.
     */
    public boolean createsNewNodes(Set<UserDefinedFunction> permanentLeafs)
    {
        for (Expression child : getChildren())
        {
            if (child.createsNewNodes(permanentLeafs))
                return true;
        }
        return false;
    }

    /**
     * Tells whether this expression is a call of one of the functions.
     */
    public boolean isFunction(Set<UserDefinedFunction> functions)
    {
        return false;
    }

    // -- Static typing ---------------------------------------------------------------------------

    /**
     * Returns the static type of this expression, computed once until {@link #resetType()}.
     */
    public XQueryType returnType(boolean flag)
    {
        if (m_returnType == null || m_returnTypeFlag != flag)
        {
            m_returnType = returnTypeNoCache(flag);
            m_returnTypeFlag = flag;
        }
        return m_returnType;
    }

    /**
     * Computes the static type of this expression.
     */
    protected abstract XQueryType returnTypeNoCache(boolean flag);

    /**
     * Checks the static types of this expression and its children, and returns its type.
     */
    public XQueryType typeCheck(boolean flag, boolean allowUntyped) throws XQueryException
    {
        if (m_checkedType == null || m_checkedFlag != flag || m_checkedUntyped != allowUntyped)
        {
            m_checkedType = typeCheckNoCache(flag, allowUntyped);
            m_checkedFlag = flag;
            m_checkedUntyped = allowUntyped;
        }
        return m_checkedType;
    }

    /**
     * Does the work of {@link #typeCheck}.
     */
    protected abstract XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped)
        throws XQueryException;

    /**
     * Forgets the cached static type and update type of this expression.
     */
    public void resetType()
    {
        m_returnType = null;
        m_checkedType = null;
        m_updateType = null;
        m_updateTypeKnown = false;
    }

    /**
     * Returns the update primitives this expression may produce, or null if none.
     */
    public XQueryUpdateType getUpdateType()
    {
        if (!m_updateTypeKnown)
        {
            m_updateType = getUpdateTypeNoCache();
            m_updateTypeKnown = true;
        }
        return m_updateType;
    }

    /**
     * Computes the update type; the default combines the update types of the children.
     */
    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        XQueryUpdateType type = null;
        for (Expression child : getChildren())
            type = XQueryUpdateType.alternateOf(type, child.getUpdateType());
        return type;
    }

    // -- Categories ------------------------------------------------------------------------------

    /**
     * Returns the category of this expression (simple, updating, vacuous or sequential).
     */
    public ExpressionCategory getCategory()
    {
        if (m_category == null)
            m_category = getCategoryNoCache();
        return m_category;
    }

    /**
     * Computes the category; the default is updating or sequential when a child is, else simple.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        ExpressionCategory result = ExpressionCategory.SIMPLE;
        for (Expression child : getChildren())
        {
            ExpressionCategory c = child.getCategory();
            if (c == ExpressionCategory.UPDATING || c == ExpressionCategory.SEQUENTIAL)
                result = c;
        }
        return result;
    }

    /**
     * Checks the category rules of this expression and its children, and returns its category.
     */
    public ExpressionCategory categoryCheck() throws XQueryException
    {
        if (m_checkedCategory == null)
            m_checkedCategory = categoryCheckNoCache();
        return m_checkedCategory;
    }

    /**
     * Does the work of {@link #categoryCheck()}. The default is the rule for operands: an
     * operand may not be updating (XUST0001); a sequential operand makes the expression
     * sequential.
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        ExpressionCategory result = ExpressionCategory.SIMPLE;
        for (Expression child : getChildren())
        {
            ExpressionCategory c = child.categoryCheck();
            if (c == ExpressionCategory.UPDATING)
                throw XQueryUpdateException.XUST0001.create(getSourceLocation());
            if (c == ExpressionCategory.SEQUENTIAL)
                result = c;
        }
        return result;
    }

    // -- Order and duplicate analysis ------------------------------------------------------------

    /**
     * Tells whether this expression is a map over the variable: it yields the results for each
     * item of the variable in the order of the items.
     */
    public boolean isMap(Variable var)
    {
        return false;
    }

    /**
     * Tells whether this expression yields the empty sequence when the variable is empty.
     */
    public boolean isIdentityOnEmptySeq(Variable v)
    {
        return false;
    }

    /**
     * Returns by how many levels the nodes returned lie below those of the variable, or -1 if
     * that is not known.
     */
    public int computeDescendantLevelOffset(Variable v)
    {
        return -1;
    }

    /**
     * Tells whether all nodes returned lie on the same tree level; true when no nodes are
     * returned.
     */
    public boolean returnsNodesOnSameLevel(TypeChecker tc)
    {
        return returnsNoNodes(tc);
    }

    /**
     * Tells whether the same node may be returned more than once.
     */
    public boolean returnsDuplicateNodes(TypeChecker tc)
    {
        return !returnsNoNodes(tc);
    }

    /**
     * Tells whether the nodes are returned in document order.
     */
    public boolean returnsNodesInDocumentOrder(TypeChecker tc)
    {
        return returnsNoNodes(tc);
    }

    private boolean returnsNoNodes(TypeChecker tc)
    {
        XQueryType type = tc.returnType(this).primeType();
        return type.isSubtypeOf(XQueryType.ANYATOMICTYPE) || XQueryType.NONE.equals(type);
    }

    // -- Code generation -------------------------------------------------------------------------

    /**
     * Generates the runtime iterator that evaluates this expression.
     */
    public TokenIterator codeGen(CodeGenData data) throws XQueryException
    {
        return codeGenCommonImpl(data);
    }

    /**
     * Generates the runtime iterator of this expression as a part of a larger plan.
     */
    public TokenIterator codeGenCommonImpl(CodeGenData data) throws XQueryException
    {
        return codeGenImpl(data);
    }

    /**
     * Generates the runtime iterator of this expression.
     */
    protected abstract TokenIterator codeGenImpl(CodeGenData data) throws XQueryException;

    /**
     * Generates the scripting instructions that evaluate this expression into dest.
     */
    public void instructionGen(InstructionGenData data, MutableVariable dest)
        throws XQueryException
    {
        instructionGenImpl(data, dest);
    }

    /**
     * Generates the instructions of {@link #instructionGen}; the default evaluates the children up
     * to the last sequential one in order, each into a new mutable variable, and assigns to dest
     * the value of a copy of this expression that reads those variables in their place. A child
     * evaluated under the variables this expression binds (a second order function) is left in
     * place.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest)
        throws XQueryException
    {
        Expression expr = this;
        List<Expression> children = getChildren();
        List<Expression> bound = isSecondOrder() ? ((SecondOrderExpression) this).getSecondOrderFunctions()
            : Collections.<Expression>emptyList();
        int last = -1;
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i).getCategory() == ExpressionCategory.SEQUENTIAL && !bound.contains(children.get(i)))
                last = i;
        }
        for (int i = 0; i <= last; i++)
        {
            if (bound.contains(children.get(i)))
                continue;
            if (expr == this)
                expr = copy();
            Expression child = expr.getChildren().get(i);
            MutableVariable var = data.newMutableVariable(m_ctx);
            child.instructionGen(data, var);
            expr.replaceChild(child, var.createRef(m_ctx));
        }
        data.addInstruction(new MSet(new ExpressionHandle(expr), dest, false));
    }

    // -- Visiting and printing -------------------------------------------------------------------

    /**
     * Calls the method of the visitor for the class of this expression.
     */
    public abstract void accept(ExpressionVisitor visitor);

    /**
     * Appends the text form of this expression, indented by indent levels.
     */
    public abstract void toString(StringBuilder buf, int indent, boolean debug);

    /**
     * Returns the text form of this expression.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        toString(sb, 0, false);
        return sb.toString();
    }

    /**
     * Draws this node and its children, with an edge to each child.
     */
    public void draw(Grapher grapher)
    {
        String name = getExprName();
        grapher.node(name);
        for (Expression child : getChildren())
        {
            grapher.edge(name, child.getExprName(), "", "");
            child.draw(grapher);
        }
    }
}
