package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Passes on the value of its child, which must match a sequence type; a value that does not
 * raises the type error (XPTY0004 unless another error is set).
 */
public class TypeMatchExpression extends Expression
{
    private Expression m_child;
    /** The sequence type the value must match. */
    protected final XQueryType m_type;
    /**
     * Defaults used until setErrors is called: one error for an item of the wrong type, the other
     * for a wrong number of items.
     */
    private XQueryException m_typeError = XQueryTypeException.BAD_VAL_FOR_TYPE;
    private XQueryException m_occurrenceError = XQueryTypeException.BAD_TYPE;

    /**
     * Creates the match of the child's value against the type.
     */
    public TypeMatchExpression(Context ctx, Expression child, XQueryType type)
    {
        // Subclasses use the protected constructor to give their own kind.
        this(ctx, '\u0019', child, type);
    }

    /**
     * Creates a match of the given expression kind.
     */
    protected TypeMatchExpression(Context ctx, char kind, Expression child, XQueryType type)
    {
        super(ctx, kind);
        m_child = child;
        m_type = type;
    }

    /**
     * Returns the expression whose value is matched.
     */
    public Expression getChild()
    {
        return m_child;
    }

    /**
     * Sets the error raised both for an item of the wrong type and for a wrong number of items.
     */
    public void setErrors(XQueryException error)
    {
        setErrors(error, error);
    }

    /**
     * Sets the errors raised for an item of the wrong type and for a wrong number of items.
     */
    public void setErrors(XQueryException typeError, XQueryException occurrenceError)
    {
        m_typeError = typeError;
        m_occurrenceError = occurrenceError;
    }

    public List<Expression> getChildren()
    {
        return Collections.singletonList(m_child);
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_child == oldChild)
            m_child = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        // The copy is always a plain TypeMatchExpression, so a subclass must override copyImpl to
        // keep its kind. The errors are copied because the constructor resets them to the
        // defaults.
        TypeMatchExpression copy = new TypeMatchExpression(m_ctx, m_child.copy(subst), m_type);
        copy.setErrors(m_typeError, m_occurrenceError);
        return copy;
    }

    /**
     * The child's type if it is known to match, else the matched type.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        XQueryType type = m_child.returnType(flag);
        // Keeps the child's narrower type when it already matches. Otherwise the matched type is
        // all that holds after the check.
        return type.isSubtypeOf(m_type) ? type : m_type;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        m_child.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    public boolean isIdentityOnEmptySeq(Variable v)
    {
        // Only when the type admits the empty sequence. Otherwise an empty value raises the
        // occurrence error rather than passing through.
        return CompilerTools.canBeEmpty(m_type) && m_child.isIdentityOnEmptySeq(v);
    }

    public boolean isMap(Variable var)
    {
        // The value passes through unchanged, so these node properties are the child's.
        return m_child.isMap(var);
    }

    public boolean returnsNodesOnSameLevel(TypeChecker tc)
    {
        return m_child.returnsNodesOnSameLevel(tc);
    }

    public boolean returnsDuplicateNodes(TypeChecker tc)
    {
        return m_child.returnsDuplicateNodes(tc);
    }

    public boolean returnsNodesInDocumentOrder(TypeChecker tc)
    {
        return m_child.returnsNodesInDocumentOrder(tc);
    }

    public int computeDescendantLevelOffset(Variable v)
    {
        return m_child.computeDescendantLevelOffset(v);
    }

    /**
     * No check is made when the child's static type already matches.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        // A value whose static type already matches cannot fail, so the child's iterator is
        // returned with no check added.
        if (m_child.returnType(false).isSubtypeOf(m_type))
            return m_child.codeGenCommonImpl(data);
        Context ctx = data.getContext();
        SeqTypeMatching it = new SeqTypeMatching(ctx, m_ctx, m_type, m_child.codeGenCommonImpl(data),
                                                 false, m_typeError, m_occurrenceError);
        it.setName(CompilerTools.newName(ctx, "SeqTypeMatching"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitTypeMatchExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        toString(buf, indent, debug, "typematch");
    }

    /**
     * Appends name(child, type).
     */
    void toString(StringBuilder buf, int indent, boolean debug, String name)
    {
        buf.append(StringTools.indent(indent)).append(name).append("(\n");
        m_child.toString(buf, indent + 1, debug);
        buf.append(",\n").append(StringTools.indent(indent + 1)).append(CompilerTools.displayType(m_type));
        buf.append('\n').append(StringTools.indent(indent)).append(')');
    }
}
