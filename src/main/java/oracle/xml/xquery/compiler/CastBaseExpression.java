/*
 * Shared base for cast-style expressions that hold one operand, a target type and a flag for
 * whether an empty operand is allowed. Subclasses reuse its single-child access and
 * reference-based child replacement. They also reuse the atomizing wrapper it builds around the
 * operand's iterator during code generation.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class CastBaseExpression
    extends Expression {
    
    protected Expression m_expr;
    protected final XQueryType m_castType;
    protected final boolean m_allowsEmpty;
    
    protected CastBaseExpression(Context ctx, char kind, Expression expr, XQueryType castType, boolean allowsEmpty) {
        super(ctx, kind);
	// Both operand and target type must be present; a null for either throws
	// IllegalArgumentException at construction.
	if (expr == null || castType == null) {
	    throw new IllegalArgumentException();
	}
        m_expr = expr;
        m_castType = castType;
        m_allowsEmpty = allowsEmpty;
    }
    
    public Expression getItem() {
        return m_expr;
    }
    
    public void setItem(Expression item) {
        m_expr = item;
    }
    
    public XQueryType getCastType() {
        return m_castType;
    }
    
    public boolean isAllowsEmpty() {
        return m_allowsEmpty;
    }
    
    public List<Expression> getChildren() {
        // The operand is the only child; the returned list has one element and cannot be modified.
        return Collections.singletonList(m_expr);
    }

    /** The operand's code, atomized: a cast takes the typed value of a node. */
    protected TokenIterator atomizedOperand(CodeGenData genData) throws XQueryException {
        Context ctx = genData.getContext();
        // The Data iterator wraps the operand's iterator. It receives the context's token factory
        // and a fresh name before being returned.
        Data data = new Data(ctx, m_ctx, new TokenIterator[] { m_expr.codeGenCommonImpl(genData) });
        data.setTokenFactory(ctx.getTokenFactory());
        data.setName(CompilerTools.newName(ctx, "Data"));
        return data;
    }

    public void replaceChild(Expression from, Expression to) { 
        if (m_expr == from) {
            m_expr = to;
        }
    }
}
