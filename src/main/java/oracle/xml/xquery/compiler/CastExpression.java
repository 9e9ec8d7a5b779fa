/*
 * Models a cast of one operand to a target type. Static checking rejects operand types that cannot
 * be cast, and the result type follows the target type's quantifier. Code generation atomizes the
 * operand and feeds it to a GenericCast iterator. That iterator also receives any dynamic error
 * stored through setError, and copies carry that error along.
 */
package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class CastExpression extends CastBaseExpression {
    
    /**
     * Error set through setError, kept across both copy methods and handed to the cast iterator at
     * code generation; it stays null unless set.
     */
    private XQueryException m_dynamicError;
    
    public CastExpression(Context ctx, Expression expr, XQueryType type) {
        this(ctx, expr, type, false);
    }
    
    public CastExpression(Context ctx, Expression expr, XQueryType type, boolean allowsEmpty) {
        super(ctx, '\f', expr, type, allowsEmpty);
    }
    
    public void setError(XQueryException error) {
        m_dynamicError = error;
    }
    
    protected Expression copyImpl() {
        CastExpression e =
            new CastExpression(m_ctx, m_expr.copy(), m_castType, m_allowsEmpty);
        e.setError(m_dynamicError);
        return e;
    }
    
    protected Expression copyImpl(Substitution subst) {
        CastExpression e =
            new CastExpression(m_ctx, m_expr.copy(subst), m_castType, m_allowsEmpty);
        e.setError(m_dynamicError);
        return e;
    }

    protected XQueryType returnTypeNoCache(boolean allowUntyped) {
        XQueryType itemType = m_castType.primeType();
        // For quantifier 1 the prime type is returned alone, unless empty input is allowed and the
        // operand's type can be empty; then quantifier 2 is used. Quantifier 4 keeps quantifier 4.
        // Any other quantifier throws IllegalStateException carrying the quantifier's character.
        switch (m_castType.quantifier()) {
        case 1:
            if (m_allowsEmpty && CompilerTools.canBeEmpty(m_expr.returnType(allowUntyped))) {
                return XQueryType.of(itemType, 2);
            }
            else {
                return itemType;
            }
        case 4:
            return XQueryType.of(itemType, 4);
        default:
            throw new IllegalStateException(String.valueOf(XQueryType.quantifierToChar(m_castType.quantifier())));
        }
    }

    protected XQueryType typeCheckNoCache(boolean ordered, boolean allowUntyped) throws XQueryException {
	// The operand is type checked first. If its type cannot be cast to the target type under the
	// allows-empty flag, BAD_STATIC_TYPE is raised with the operand's type and the target type.
	if (!m_expr.typeCheck(ordered, allowUntyped).isCastableTo(m_castType, m_allowsEmpty, allowUntyped)) {
	    throw XQueryTypeException.BAD_STATIC_TYPE.create(getSourceLocation(), new Object[] {m_expr.returnType(ordered), getCastType() });
	}
	return returnType(ordered);
    }

    /**
     * These three node-order answers are constants and do not inspect the operand.
     */
    public boolean returnsNodesOnSameLevel(TypeChecker checker) {
        return true;
    }
    
    public boolean returnsDuplicateNodes(TypeChecker checker) {
        return false;
    }


    public boolean returnsNodesInDocumentOrder(TypeChecker checker) {
        return true;
    }
    
    /**
     * True only when empty input is allowed and the operand itself is identity on the empty
     * sequence for v.
     */
    public boolean isIdentityOnEmptySeq(Variable v) {
        return m_allowsEmpty && m_expr.isIdentityOnEmptySeq(v);
    }
    
    protected TokenIterator codeGenImpl(CodeGenData genData) throws XQueryException {
        Context ctx = genData.getContext();
        TokenIterator inIter = atomizedOperand(genData);
        // The atomized operand is the cast iterator's only input; target type, flag and stored
        // error pass through unchanged.
        GenericCast castIter =
            new GenericCast(ctx,
                            m_ctx,
                            m_castType,
                            m_allowsEmpty,
                            m_dynamicError,
                            inIter);
        castIter.setName(CompilerTools.newName(ctx, "Cast"));
	castIter.setSourceLocation(getSourceLocation());
        return castIter;
    }
    
    public void accept(ExpressionVisitor visitor) {
        visitor.visitCastExpression(this);
    }
    
    /**
     * Draws one node with the target type as an attribute and an edge to the operand, then the
     * operand's own graph.
     */
    public void draw(Grapher grapher) {
        String qname = getExprName();

        grapher.node(qname);
        grapher.attribute(qname, "type", m_castType.toString());
        grapher.edge(qname, m_expr.getExprName(), "", "");
        
        m_expr.draw(grapher);
    }

    public void toString(StringBuilder string,
			 int indent,
			 boolean debugInfo) {
	string.append(StringTools.indent(indent)).append("cast(").append('\n');
	m_expr.toString(string, indent + 1, debugInfo);
	string.append(",").append('\n');
	string.append(StringTools.indent(indent + 1));
	string.append(CompilerTools.displayType(m_castType));
	// A ? after the type marks that empty input is allowed.
	string.append(m_allowsEmpty? "?":"");
	string.append("\n");
	string.append(StringTools.indent(indent)).append(")");
    }
}
