package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The declaration of a variable. Expressions refer to it through {@link VariableRef}s; a
 * variable used as an expression stands for its value. Variables are compared by identity.
 */
public abstract class Variable extends Expression
{
    private final QNameToken m_name;
    private final char m_variableKind;
    private boolean m_assignable;

    /**
     * Creates a variable of the given name and variable kind.
     */
    protected Variable(Context ctx, QNameToken name, char variableKind)
    {
        // A new declaration gets the location of this one; a variable that returns itself keeps
        // its own location unchanged.
        super(ctx, '\r');
        m_name = name;
        m_variableKind = variableKind;
    }

    /**
     * Returns the name of the variable.
     */
    public QNameToken getName()
    {
        return m_name;
    }

    /**
     * Returns the variable kind code.
     */
    public char getVariableKind()
    {
        return m_variableKind;
    }

    /**
     * Tells whether the variable can be assigned (scripting).
     */
    public boolean isAssignable()
    {
        return m_assignable;
    }

    /**
     * Sets whether the variable can be assigned (scripting).
     */
    public void setAssignable(boolean assignable)
    {
        m_assignable = assignable;
    }

    /**
     * {@inheritDoc}
     */
    public TreeNodeKind getTreeNodeKind()
    {
        return TreeNodeKind.VARIABLE;
    }

    /**
     * Returns a new reference to this variable.
     */
    public VariableRef createRef(Context ctx)
    {
        return new VariableRef(ctx, this);
    }

    /**
     * Returns a new reference to this variable at the given source location.
     */
    public VariableRef createRef(Context ctx, XQuerySourceLocation location)
    {
        VariableRef ref = createRef(ctx);
        ref.setSourceLocation(location);
        return ref;
    }

    /**
     * Copies the source location of the other variable.
     */
    public void setSourceLocationAttributesFrom(Variable other)
    {
        setSourceLocation(other.getSourceLocation());
    }

    /**
     * Returns a copy of this declaration whose bound expression is copied under the
     * substitution.
     */
    public Variable fullCopy(Substitution subst)
    {
        Variable copy = fullCopyImpl(subst);
        // A variable mapped to another variable yields that declaration itself, not a copy,
        // because variables are compared by identity. Any other expression is copied, so each use
        // gets its own tree. With no mapping, the variable stands for itself.
        if (copy != this)
            copy.setSourceLocationAttributesFrom(this);
        return copy;
    }

    /**
     * Makes the copy of {@link #fullCopy}; variables bound outside the query keep their
     * declaration.
     */
    protected Variable fullCopyImpl(Substitution subst)
    {
        return this;
    }

    /**
     * The variable used as an expression is replaced by what the substitution maps it to.
     */
    protected Expression copyImpl(Substitution subst)
    {
        Expression e = subst.get(this);
        // A variable that stays itself counts as a use of its own, so it is reported as free.
        if (e == null || e instanceof Variable)
            return e == null ? this : e;
        return e.copy();
    }

    /**
     * A variable has no children.
     */
    public List<Expression> getChildren()
    {
        return Collections.emptyList();
    }

    /**
     * A variable has no children.
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
    }

    /**
     * The variable used as an expression refers to itself.
     */
    public void getFreeVariables(Set<Variable> vars)
    {
        // At most one occurrence is ever counted, and none when max is 0, even for this variable.
        vars.add(this);
    }

    /**
     * {@inheritDoc}
     */
    public int computeOccurences(Variable var, int max)
    {
        // A new reference is made on each call, so the variable is generated exactly like any
        // other reference to this declaration.
        return var == this && max > 0 ? 1 : 0;
    }

    // -- Code generation -------------------------------------------------------------------------

    /**
     * Returns the runtime variables that the references to this variable registered.
     */
    public RTVariable[] getRTVariables(CodeGenData data)
    {
        return data.getRTVariables(this);
    }

    /**
     * Opens the registration of runtime variables for the references to this variable.
     */
    protected void createRTVariables(CodeGenData data)
    {
        data.createRTVariables(this);
    }

    /**
     * Opens the registration of runtime variables for a variable that code outside this package
     * binds, such as a function parameter.
     */
    public void registerRTVariables(CodeGenData data)
    {
        createRTVariables(data);
    }

    /**
     * Ends the registration of runtime variables for this variable.
     */
    protected void resetRTVariables(CodeGenData data)
    {
        data.resetRTVariables(this);
    }

    /**
     * The variable used as an expression is evaluated as a reference to it.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        // The "$" is added only when missing. For example, the name x gives "$x", and a generated
        // name "$v1" stays "$v1", not "$$v1". A null name prints as "$null".
        return createRef(m_ctx).codeGenCommonImpl(data);
    }

    // -- Printing --------------------------------------------------------------------------------

    /**
     * Appends "$" and the name of the variable.
     */
    public void toString(StringBuilder buf, boolean debug)
    {
        appendName(buf, m_name);
    }

    /**
     * Appends the name of a variable with its "$" (generated names start with it already).
     */
    static void appendName(StringBuilder buf, QNameToken name)
    {
        buf.append(toString(name));
    }

    /**
     * Returns the name of a variable with its "$" (generated names start with it already).
     */
    public static String toString(QNameToken name)
    {
        String text = String.valueOf(name);
        // String.valueOf keeps a null name from throwing; it is drawn as "null".
        return text.startsWith("$") ? text : "$" + text;
    }

    /**
     * {@inheritDoc}
     */
    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent));
        toString(buf, debug);
    }

    /**
     * {@inheritDoc}
     */
    public void draw(Grapher grapher)
    {
        String name = getExprName();
        grapher.node(name);
        // The order is condition first, then body. replaceChild and copyImpl treat the two the
        // same way.
        grapher.attribute(name, "name", String.valueOf(m_name));
    }
}
