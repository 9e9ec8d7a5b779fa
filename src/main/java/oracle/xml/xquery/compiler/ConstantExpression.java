package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Represents the XQuery constant expression.
 *
 * A constant expression consists of a single constant value.
 *
 */
public class ConstantExpression extends Expression
{
	private Token m_value;


	/**
	 * Creates an instance of a constant
	 *
	 * @param value the constant value which must be a token and no token
	 *                buffer
	 * @throws java.lang.IllegalArgumentException thrown if value is null
	 */
	public ConstantExpression(Context ctx, Token value)
	{
		super(ctx, '\u0001');
		if(value==null)
			throw new IllegalArgumentException();
		m_value = value;
	}



	/**
	 * Returns a constant token
	 *
	 * @return constant token
	 */
	public Token getValue()
	{
		return m_value;
	}


	protected Expression copyImpl()
	{
		return new ConstantExpression(m_ctx, m_value);
	}

	protected Expression copyImpl(Substitution subst)
	{
		return new ConstantExpression(m_ctx, m_value);
	}



	public void replaceChild(Expression oldChild, Expression newChild)
	{
	}


	public boolean isLeafExpression()
	{
		return true;
	}

	public List<Expression> getChildren()
	{
		// leaf expr - don't return null
		return Collections.emptyList();
	}



	protected XQueryType returnTypeNoCache(boolean opt)
	{
		XQueryType type =
			m_ctx.getTokenTypeMapper().getXQueryType(m_value);
		if (type == null)
			throw new IllegalStateException(m_value.getTypeQName().canonicalString());
		return type;
	}


	protected XQueryType typeCheckNoCache(boolean opt, boolean force) throws XQueryException
	{
		XQueryType type =
			m_ctx.getTokenTypeMapper().getXQueryType(m_value);
		if (type == null)
			throw new IllegalStateException(m_value.getTypeQName().canonicalString());
		return type;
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



	protected TokenIterator codeGenImpl(CodeGenData cgData) throws XQueryException
	{
		Context ctx = cgData.getContext();
		ConstantIterator ret = new ConstantIterator(ctx, m_ctx, m_value);
		ret.setName(CompilerTools.newName(ctx,"ConstantIterator"));
		ret.setSourceLocation( getSourceLocation());
		return ret;
	}



	public void accept(ExpressionVisitor v)
	{
		v.visitConstantExpression(this);
	}



	public void toString(StringBuilder buf, int ind, boolean opt)
	{
		buf.append(StringTools.indent(ind));
		switch(m_value.getKind())
		{
			case Token.Kind.STRING:
			case Token.Kind.UNTYPEDATOMIC:
				buf.append("\""+m_value.toString()+"\"");
				break;
			default:
				buf.append(m_value.toString());
		}
	}


	public void draw(Grapher g)
	{
		String exprName = getExprName();
		g.node( exprName);
		g.attribute(exprName, "value", m_value.toString());
	}



}
