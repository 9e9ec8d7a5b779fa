package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * This expression models a complex constant an xqyuery expression which
 * evaluates to the same sequence of tokens always.
 *
 */
public class ComplexConstantExpression
    extends Expression
{

    private TokenBuffer m_value;
    XQueryType m_returnType;

    public ComplexConstantExpression(Context ctx, TokenBuffer
                                     value, XQueryType returnType)
    {
        super(ctx, '\u000e');
        if( value==null || returnType==null)
            throw new IllegalArgumentException();
        m_value = value;
        m_returnType = returnType;
    }


    protected Expression copyImpl()
    {
        return new ComplexConstantExpression(m_ctx, m_value, m_returnType);
    }

    protected Expression copyImpl(Substitution subst)
    {
        return new ComplexConstantExpression(m_ctx, m_value, m_returnType);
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
        return Collections.emptyList();
    }



    protected XQueryType returnTypeNoCache(boolean opt)
    {
        return m_returnType;
    }

    protected XQueryType typeCheckNoCache(boolean opt, boolean force) throws XQueryException
    {
        return m_returnType;
    }

    public boolean createsNewNodes( Set<UserDefinedFunction> permanentLeafs) 
    {
        // any begin or node token in the buffer means new nodes are constructed
        for( int i=m_value.getBeginIndex(); i< m_value.size(); i++)
        {
            final Token t = m_value.get( i);
            if( Token.Kind.isBegin( t) || Token.Kind.isNode( t)) return true;
        }
        return false;
    }

    protected TokenIterator codeGenImpl(CodeGenData cgData) throws XQueryException
    {
        Context ctx = cgData.getContext();
        ComplexConstantIterator ret = new ComplexConstantIterator(ctx, m_ctx, m_value);
        ret.setName(CompilerTools.newName(ctx,"ComplexConstantIterator"));
        ret.setSourceLocation( getSourceLocation());
        return ret;
    }



    public void accept(ExpressionVisitor v)
    {
        v.visitComplexConstantExpression(this);
    }



    public void toString(StringBuilder buf, int ind, boolean opt)
    {
        buf.append(StringTools.indent(ind));
        String str;
        try
        {
            TokenBuffer.Iterator tokenIt = m_value.iterator();
            Serializer ser = new Serializer();
            str = ser.serialize(tokenIt);
        }
        catch(Exception ex)
        {
            str = "*** ERROR ***" + ex;
        }
        buf.append(str);
    }


    public void draw(Grapher g)
    {

        String exprName = getExprName();
        g.node( exprName);

        int numChars = 40;
        StringBuilder sb = new StringBuilder(numChars);
        int size = m_value.size();
        for(int i=0;i<size-1;i++)
        {
            sb.append(m_value.get(i).toString()).append(", ");
        }
        sb.append(m_value.get(size-1)).append(')');
        g.attribute(exprName,"value", sb.toString());
    }

    public TokenBuffer getValue()
    {
        return m_value;
    }

}
