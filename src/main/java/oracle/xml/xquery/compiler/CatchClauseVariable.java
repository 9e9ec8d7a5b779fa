package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Variable bound by a catch clause. Its type is the declared one, returned unchanged by both
 * returnType and typeCheck, so nothing is inferred from use.
 */
public class CatchClauseVariable extends Variable {

    /*
     * The sequence type of the exception object
     */
    XQueryType m_type;

    public CatchClauseVariable(Context ctx, QNameToken nameToken, XQueryType type) {
        super(ctx, nameToken, '\f');
	m_type = type;
    }

    @Override
    public void accept(ExpressionVisitor visitor) {
	visitor.visitCatchClauseVariable(this);
    }

    /*
     * Return the declared type.
     */
    protected XQueryType returnTypeNoCache(boolean allowUntyped) {
	return m_type;
    }

    /*
     * No type check; the declared type is returned as is.
     */
    protected XQueryType typeCheckNoCache(boolean ordered, boolean allowUntyped) throws XQueryException {
	return m_type;
    }
}
