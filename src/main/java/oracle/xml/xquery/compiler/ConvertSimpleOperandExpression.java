/*
 * Wraps one child expression together with a fixed target type. For typing, the child's return
 * type is rewritten by ConvertUntypedAtomicTypeVisitor for that target type. For code generation,
 * the child's iterator is wrapped in a ConvertSimpleOperand runtime iterator that carries the same
 * target type. The node-order and duplicate queries return constants, while isMap and
 * isIdentityOnEmptySeq pass straight through to the child.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.ConvertSimpleOperand;
import oracle.xml.xquery.types.ConvertUntypedAtomicTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A expression, that convert erros untyped atomic values to a typed value.
 *
 * @see http://www.w3.org/TR/xquery/#id-promotion
 *
 */
public class ConvertSimpleOperandExpression
    extends Expression
{

    final private XQueryType m_targetType;
    private Expression m_expr;

    /**
     * Creates an instance of the convert simple operand expression.
     *
     * @param ctx an analysis context
     * @param expr the expression
     * @param targetType the target type
     */
    public ConvertSimpleOperandExpression(Context ctx,
                                          Expression expr,
                                          XQueryType targetType)
    {
        super(ctx, '\u0017');

        // These checks run only when assertions are enabled.
        assert( expr != null);
        assert( targetType != null);
        m_expr = expr;
        m_targetType = targetType;
    }

    /**
     *
     * @return the target type
     */
    public XQueryType getTargetType()
    {
        return m_targetType;
    }


    public Expression getChild()
    {
        return m_expr;
    }


    public List<Expression> getChildren()
    {
        return Collections.singletonList(m_expr);
    }


    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // Matches by identity, not equals; an expression that is not the current child leaves this
        // node unchanged.
        if (m_expr==oldChild)
            m_expr = newChild;
    }


    protected Expression copyImpl()
    {
        // The child is copied, but the target type object is shared between the original and the
        // copy.
        return new ConvertSimpleOperandExpression(m_ctx, m_expr.copy(),
                                                  m_targetType);
    }

    protected Expression copyImpl(Substitution subst)
    {
        return new ConvertSimpleOperandExpression(m_ctx, m_expr.copy(subst),
                                                  m_targetType);
    }


    public boolean returnsNodesOnSameLevel(TypeChecker opt)
    {
        return true;
    }

    public boolean returnsDuplicateNodes(TypeChecker opt)
    {
        return false;
    }


    public boolean returnsNodesInDocumentOrder(TypeChecker opt)
    {
        return true;
    }

    public boolean isMap(Variable var)
    {
        return m_expr.isMap( var);
    }

    public boolean isIdentityOnEmptySeq(Variable var)
    {
        return m_expr.isIdentityOnEmptySeq( var);
    }

    protected XQueryType returnTypeNoCache(boolean opt)
    {
        // The visitor's result is passed with this context's type manager to XQueryType.of.
        XQueryType type = m_expr.returnType(opt);
        final XQueryType ret =
            type.visit(new ConvertUntypedAtomicTypeVisitor(m_targetType));
        return XQueryType.of(ret, m_ctx.getTypeManager());
    }


    protected XQueryType typeCheckNoCache(boolean opt, boolean force) throws XQueryException
    {
        // The child is type-checked first, and the result then comes from returnType, which builds
        // on the child's return type.
        m_expr.typeCheck(opt, force);
        return returnType(opt);
    }


    protected TokenIterator codeGenImpl(CodeGenData cgData) throws XQueryException
    {
        Context ctx = cgData.getContext();
        // The child's iterator is generated with the same CodeGenData, so bindings inside it share
        // that state, and it becomes the conversion's input.
        final TokenIterator expr = m_expr.codeGenCommonImpl( cgData);
        ConvertSimpleOperand ret = new ConvertSimpleOperand(ctx, m_ctx, expr,
                                                            m_targetType);
        ret.setName(CompilerTools.newName(ctx,"ConvertSimpleOperand"));
        ret.setSourceLocation( getSourceLocation());
        return ret;
    }


    public void accept(ExpressionVisitor v)
    {
        v.visitConvertSimpleOperandExpression(this);
    }


    /**
     * Writes the child one indent level deeper, then a comma line, then the target type on its own
     * line, and finally the closing parenthesis at the original indent.
     */
    public void toString(StringBuilder buf, int ind, boolean opt)
    {
        buf.append(StringTools.indent(ind));
        buf.append("convert-simple-operand(\n");
        m_expr.toString(buf, ind+1, opt);
        buf.append(",\n");
        buf.append(StringTools.indent(ind+1));
        buf.append( m_targetType.toString()).append('\n');
        buf.append(StringTools.indent(ind));
        buf.append(")");
    }


}
