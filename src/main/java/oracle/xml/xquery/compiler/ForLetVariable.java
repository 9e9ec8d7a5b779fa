package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.xdbc.Context;

/**
 * A variable bound to the value of an expression, its sequence: item by item for a for variable
 * (kinds 0 and 9), as a whole for a let variable (kind 1), a global variable or a copy variable
 * of a transform expression (kind 10).
 */
public class ForLetVariable extends Variable
{
    private Expression m_sequence;
    private boolean m_forAllowsEmpty;
    private XQueryType m_type;
    private XQueryType m_declaredType;
    private boolean m_global;
    private boolean m_public = true;
    private MutableVariable m_mutable;
    private boolean m_readByFunctions;

    /**
     * Creates a variable with a generated name.
     */
    public ForLetVariable(Context ctx, Expression sequence, char kind)
    {
        this(ctx, CompilerTools.newVariableName(kind), sequence, kind);
    }

    /**
     * Creates a variable of the given name bound to the sequence.
     */
    public ForLetVariable(Context ctx, QNameToken name, Expression sequence, char kind)
    {
        super(ctx, name, kind);
        m_sequence = sequence;
    }

    /**
     * Returns the expression the variable is bound to.
     */
    public Expression getSequence()
    {
        return m_sequence;
    }

    /**
     * Sets the expression the variable is bound to.
     */
    public void setSequence(Expression sequence)
    {
        m_sequence = sequence;
    }

    /**
     * Tells whether the for variable is bound once to the empty sequence when its sequence is
     * empty ("allowing empty").
     */
    public boolean isForAllowsEmpty()
    {
        return m_forAllowsEmpty;
    }

    /**
     * Sets whether the for variable allows empty.
     */
    public void setForAllowsEmpty(boolean allowsEmpty)
    {
        m_forAllowsEmpty = allowsEmpty;
    }

    /**
     * Fixes the type of the variable, overriding the inferred one.
     */
    public void setType(XQueryType type)
    {
        m_type = type;
    }

    /**
     * Sets the declared type; the value bound (each item for a for variable) must match it
     * (XPTY0004). A copy variable is left to the transform expression.
     */
    public void setDeclaredType(XQueryType type)
    {
        m_declaredType = type;
        // Kind 10 is a copy variable, whose type the transform expression checks; with no sequence
        // there is nothing to wrap. Each call wraps the current sequence again.
        if (m_sequence != null && getVariableKind() != '\n')
        {
            Expression match = new TypeMatchExpression(m_ctx, m_sequence,
                isItemBinding() ? XQueryType.of(type.primeType(), 4) : type);
            // The match takes the sequence's location so that XPTY0004 points at the bound
            // expression.
            match.setSourceLocation(m_sequence.getSourceLocation());
            m_sequence = match;
        }
    }

    /**
     * Tells whether this is a global variable of a module.
     */
    public boolean isGlobal()
    {
        return m_global;
    }

    /**
     * Sets whether this is a global variable of a module.
     */
    public void setGlobal(boolean global)
    {
        m_global = global;
    }

    /**
     * Returns the mutable variable that holds this global variable, or a copy of one, in
     * sequential code generated as instructions: the same for all its copies. Null for others.
     */
    public MutableVariable getGlobalMutableVariable()
    {
        // Created lazily, once, with the declared type, which may be null.
        if (m_mutable == null && m_global)
        {
            m_mutable = new MutableVariable(m_ctx, getName(), m_declaredType);
            m_mutable.setGlobal(true);
        }
        return m_mutable;
    }

    /**
     * Tells whether function bodies read this global variable, or the one this is a copy of: its
     * value in an execution is then kept for them (see GlobalValue).
     */
    public boolean isReadByFunctions()
    {
        return m_readByFunctions;
    }

    /**
     * Sets whether function bodies read this global variable.
     */
    public void setReadByFunctions(boolean read)
    {
        m_readByFunctions = read;
    }

    /**
     * Tells whether the global variable is visible to importing modules.
     */
    public boolean isPublic()
    {
        return m_public;
    }

    /**
     * Sets whether the global variable is visible to importing modules.
     */
    public void setPublic(boolean isPublic)
    {
        m_public = isPublic;
    }

    /**
     * Tells whether the variable is bound item by item.
     */
    private boolean isItemBinding()
    {
        char kind = getVariableKind();
        return kind == '\0' || kind == '\t';
    }

    /**
     * Copies the declaration; the sequence is copied under the substitution.
     */
    protected Variable fullCopyImpl(Substitution subst)
    {
        // The copy gets a new generated name; the substitution maps this variable to it.
        ForLetVariable copy = new ForLetVariable(m_ctx,
            m_sequence == null ? null : m_sequence.copy(subst), getVariableKind());
        copy.m_forAllowsEmpty = m_forAllowsEmpty;
        copy.m_type = m_type;
        copy.m_declaredType = m_declaredType;
        // The copy shares this variable's mutable variable, created here first if this is global,
        // so all copies use one holder.
        copy.m_mutable = getGlobalMutableVariable();
        copy.m_readByFunctions = m_readByFunctions;
        return copy;
    }

    /**
     * The type is not cached: it follows the type of the sequence.
     */
    public XQueryType returnType(boolean flag)
    {
        // Not cached, because setSequence and setDeclaredType can replace the sequence after a
        // type was computed.
        return returnTypeNoCache(flag);
    }

    /**
     * The fixed or declared type if any; else the item type of the sequence for a for variable
     * (optional if it allows empty) and the type of the sequence for the others.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // Order of precedence: the fixed type, then the declared type, then the inferred type.
        if (m_type != null)
            return m_type;
        if (m_declaredType != null)
            return m_declaredType;
        // A variable made with no sequence, such as one bound at run time, has type item()*.
        if (m_sequence == null)
            return XQueryType.ITEM_STAR;
        XQueryType type = m_sequence.returnType(flag);
        if (!isItemBinding())
            return type;
        // Allowing empty makes the item optional, since the variable may be bound once to the
        // empty sequence.
        return m_forAllowsEmpty ? XQueryType.of(type.primeType(), 2) : type.primeType();
    }

    /**
     * Checks the sequence and returns the type of the variable.
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // A variable without a sequence has nothing to check.
        if (m_sequence != null)
            m_sequence.typeCheck(flag, allowUntyped);
        return returnTypeNoCache(flag);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitForLetVariable(this);
    }
}
