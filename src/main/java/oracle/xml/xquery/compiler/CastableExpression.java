/*
 * Models a castable test that yields a boolean for one operand and a target type. Static checking
 * only checks the operand. Code generation atomizes the operand and feeds it to a CastableAs
 * iterator, together with an optional match type set through setInputMatch, which copies keep.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.CastableAs;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CastableExpression
        extends CastBaseExpression {

    /**
     * Match type set through setInputMatch and passed to the CastableAs iterator. It stays null
     * unless set, and both copy methods carry it over.
     */
    private 
    XQueryType m_matchType;
    
    public
    CastableExpression(Context ctx, Expression expr, XQueryType type) {
	this(ctx, expr, type, false);
    }
    
    public
    CastableExpression(Context ctx, 
	               Expression expr, 
	               XQueryType type, 
		       boolean allowsEmpty) {
        super(ctx, '!', expr, type, allowsEmpty);
    }

    public 
    void accept(ExpressionVisitor visitor) {
        visitor.visitCastableExpression(this);
    }
    
    protected Expression copyImpl() {
        CastableExpression e = 
	    new CastableExpression(m_ctx, m_expr.copy(), m_castType, m_allowsEmpty);
	e.setInputMatch(m_matchType);
	return e;
    }
    
    protected Expression copyImpl(Substitution subst) {
        CastableExpression copy = 
	    new CastableExpression(m_ctx, m_expr.copy(subst), m_castType, m_allowsEmpty);
	copy.setInputMatch(m_matchType);
	return copy;
    }

    protected XQueryType returnTypeNoCache(boolean allowUntyped) {
	// The result is always a single boolean, whatever the operand or target type.
	return XQueryType.BOOLEAN;
    }

    public void toString(StringBuilder string,
			 int indent,
			 boolean debugInfo) {
	string.append(StringTools.indent(indent)).append("castable(").append("\n");
	m_expr.toString(string, indent + 2, debugInfo);
	string.append(StringTools.indent(indent + 1)).append("as").append("\n");
	string.append(StringTools.indent(indent + 2)).append(CompilerTools.displayType(m_castType)).append(m_allowsEmpty? "?":"").append("\n");
	string.append(StringTools.indent(indent)).append(")").append("\n");
    }

    protected XQueryType typeCheckNoCache(boolean ordered, boolean allowUntyped) throws XQueryException {
	// Unlike the cast, no castability test is made statically: the operand is type checked and the
	// boolean return type is returned.
	m_expr.typeCheck(ordered, allowUntyped);
	return returnType(ordered);
    }

    protected TokenIterator codeGenImpl(CodeGenData genData) throws XQueryException {
	Context ctx = genData.getContext();
	TokenIterator iter = atomizedOperand(genData);
	// CastableAs is held as a GenericCast, so it is a subclass of it. It takes the atomized
	// operand and the match type.
	GenericCast castIter = new CastableAs(ctx,
						m_ctx,
						m_castType,
						m_allowsEmpty,
						iter,
						m_matchType);
	castIter.setName(CompilerTools.newName(ctx, "Castable"));
	castIter.setSourceLocation(getSourceLocation());
	return castIter;
    }

    public void setInputMatch(XQueryType type) {
	m_matchType = type;
    }
}
