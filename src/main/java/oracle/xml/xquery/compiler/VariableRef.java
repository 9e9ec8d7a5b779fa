package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A reference to a variable. A reference made by name only, to a variable of an imported module
 * that is not loaded yet, is bound with {@link #setVariable} once the module is.
 */
public class VariableRef extends Expression
{
    private Variable m_variable;
    private final QNameToken m_name;

    /**
     * Creates a reference to the variable.
     */
    public VariableRef(Context ctx, Variable variable)
    {
        super(ctx, '\u000b');
        if (variable == null)
            throw new IllegalArgumentException();
        m_variable = variable;
        m_name = variable.getName();
    }

    /**
     * Creates a reference to the variable of the given name, bound later.
     */
    public VariableRef(Context ctx, QNameToken name)
    {
        super(ctx, '\u000b');
        m_name = name;
    }

    /**
     * Returns the variable referenced, or null while a reference by name is not bound.
     */
    public Variable getVariable()
    {
        return m_variable;
    }

    /**
     * Returns the name of the variable referenced.
     */
    public QNameToken getName()
    {
        return m_name;
    }

    /**
     * Binds a reference made by name to the variable of that name.
     */
    public void setVariable(Variable variable)
    {
        m_variable = variable;
    }

    /**
     * Returns the variable kind of the variable referenced.
     */
    public char getVariableKind()
    {
        return m_variable.getVariableKind();
    }

    /**
     * A reference to a variable of the substitution becomes a reference to the variable it is
     * mapped to, or a copy of the expression it is mapped to.
     */
    protected Expression copyImpl(Substitution subst)
    {
        Expression e = m_variable == null ? null : subst.get(m_variable);
        if (e == null)
            return m_variable == null ? new VariableRef(m_ctx, m_name) : new VariableRef(m_ctx, m_variable);
        if (e instanceof Variable)
            return ((Variable) e).createRef(m_ctx);
        return e.copy();
    }

    /**
     * {@inheritDoc}
     */
    public List<Expression> getChildren()
    {
        return Collections.emptyList();
    }

    /**
     * {@inheritDoc}
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLeafExpression()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void getFreeVariables(Set<Variable> vars)
    {
        if (m_variable != null)
            vars.add(m_variable);
    }

    /**
     * {@inheritDoc}
     */
    public int computeOccurences(Variable var, int max)
    {
        return var == m_variable && max > 0 ? 1 : 0;
    }

    /**
     * The type of the variable.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return m_variable.returnType(flag);
    }

    /**
     * {@inheritDoc}
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        return m_variable.typeCheck(flag, allowUntyped);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMap(Variable var)
    {
        return var == m_variable;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isIdentityOnEmptySeq(Variable v)
    {
        return v == m_variable;
    }

    /**
     * {@inheritDoc}
     */
    public int computeDescendantLevelOffset(Variable v)
    {
        return v == m_variable ? 0 : -1;
    }

    /**
     * A new runtime variable, registered for the variable, which its binder binds.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        RTVariable rt = new RTVariable(ctx, m_ctx);
        rt.setName(CompilerTools.newName(ctx, "RTVariable"));
        rt.setSourceLocation(getSourceLocation());
        data.addRTVariable(m_variable, rt);
        return rt;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitVariableRef(this);
    }

    /**
     * {@inheritDoc}
     */
    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent));
        Variable.appendName(buf, m_name);
    }

    /**
     * {@inheritDoc}
     */
    public void draw(Grapher grapher)
    {
        String name = getExprName();
        grapher.node(name);
        grapher.attribute(name, "variable", String.valueOf(m_name));
    }
}
