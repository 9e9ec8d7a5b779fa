package oracle.xml.xquery.compiler;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * CountVariable represents the variable of a count clause; its type is
 * always xs:integer.
 *
 */
public class CountVariable extends Variable
{

    public CountVariable(Context ctx, QNameToken name)
    {
        super(ctx, name, '\u0002');
        if(name==null)
            throw new IllegalArgumentException();
    }

    public CountVariable(Context ctx)
    {
        super(ctx, CompilerTools.newVariableName('\u0002'), '\u0002');
    }

    protected Variable fullCopyImpl(Substitution subst)
    {
        return new CountVariable(m_ctx);
    }


    protected XQueryType returnTypeNoCache(boolean opt)
    {
        return XQueryType.INTEGER;
    }


    protected XQueryType typeCheckNoCache(boolean opt, boolean force)
    {
        return XQueryType.INTEGER;
    }

    public void accept(ExpressionVisitor v)
    {
        v.visitCountVariable( this);
    }


}
