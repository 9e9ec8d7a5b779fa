/*
 * Represents a join of two for variables tested with one join condition expression, plus
 * parameters handed into the join. It follows the same free-variable rules and the same
 * substitution-based copy order as the index-based join. Code generation builds iterators for both
 * sequences and a nested-loop iterator from the condition, then combines them through the
 * inherited parameter-passing step.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CPPNLJoinExpression extends JoinExpression {

    /**
     * Single condition expression for the join. replaceChild replaces it when it matches by
     * reference.
     */
    private Expression m_joinCondition;

    // Parameters to be passed into the join.
    private List<GeneralFLWGDORExpression.JoinClause.Parameter> m_parameters;

    public CPPNLJoinExpression(Context ctx,
			ForLetVariable left,
			ForLetVariable right,
			List<GeneralFLWGDORExpression.JoinClause.Parameter> parameters,
			Expression joinCondition,
			Expression ret,
			byte joinKind) {
	super(ctx, left, right, ret, joinKind, (byte) 1, (byte) 0);
	m_parameters = parameters;
	m_joinCondition = joinCondition;
    }

    public List getParameters() {
	return m_parameters;
    }

    public void setParameters(List<GeneralFLWGDORExpression.JoinClause.Parameter> params) {
	this.m_parameters = params;
    }

    public Expression getJoinCondition () {
	return m_joinCondition;
    }

    /**
     * Returns exactly two entries: the right variable's sequence, then the join condition.
     */
    public List<Expression> getSecondOrderFunctions() {
        List<Expression> result = new ArrayList<Expression>(2);
        result.add(m_right.getSequence());
	result.add(m_joinCondition);
        return result;
    }
    
    /**
     * Parameter expressions add their free variables minus the left variable, and then their clone
     * variables are removed from the whole set. The left and right variables are removed last
     * because the join binds them.
     */
    public void getFreeVariables(Set<Variable> context) {
	context.addAll(m_left.getSequence().getFreeVariables());
	context.addAll(m_right.getSequence().getFreeVariables());
	context.addAll(m_return.getFreeVariables());
        for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            Set<Variable> paramVars = p.m_parameter.getFreeVariables();
            paramVars.remove(m_left);
            context.addAll(paramVars);
            context.removeAll(p.m_clones);
        }
	context.remove(m_left);
        context.remove(m_right);
    }
    
    protected Expression copyImpl(Substitution subst) {
        // copySubst holds every entry of subst plus this join's variable mappings, added in order.
        // The left variable is mapped first, then the parameters and the right variable are
        // copied. Finally the condition and the return are copied with both mappings present.
        Substitution copySubst = new Substitution();
	copySubst.putAll(subst);

        ForLetVariable copyLeft = (ForLetVariable)m_left.fullCopy(subst);
        copySubst.put(m_left, copyLeft);
        
	List<GeneralFLWGDORExpression.JoinClause.Parameter> copyParameters =
	    new ArrayList<GeneralFLWGDORExpression.JoinClause.Parameter>(m_parameters.size());
        for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            copyParameters.add(p.copy(copySubst));
        }
        
        ForLetVariable copyRight = (ForLetVariable)m_right.fullCopy(copySubst);
        copySubst.put(m_right, copyRight);
        
	Expression copyJoinCond = m_joinCondition.copy(copySubst);

        Expression copyRet = m_return.copy(copySubst);
        return
            new CPPNLJoinExpression(m_ctx,
				    copyLeft,
				    copyRight,
				    copyParameters,
				    copyJoinCond,
				    copyRet,				    
				    m_kind);
    }

    /**
     * Type checking is not supported for this node; every call throws
     * UnsupportedOperationException.
     */
    protected XQueryType typeCheckNoCache(boolean ordered, boolean allowUntyped) {
	throw new UnsupportedOperationException();
    }
    
/**
 * Order is left sequence, right sequence, condition, each parameter expression, then the return.
 */
public List<Expression> getChildren() {
        List<Expression> result = new ArrayList<Expression>(3 + m_parameters.size());
	result.add(m_left.getSequence());
	result.add(m_right.getSequence());
	result.add(m_joinCondition);
	for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            result.add(p.m_parameter);
        }
	result.add(m_return);
        return result;
    }
    
    public void replaceChild(Expression from, Expression to) {
        // Besides the inherited replacement, the condition and each parameter are matched by
        // reference. A replaced parameter also becomes the sequence of each of its clone
        // variables.
        super.replaceChild(from, to);
	if (m_joinCondition == from) {
	    m_joinCondition = to;
	}
	for (int i = 0, c = m_parameters.size(); i < c; i++) {
            GeneralFLWGDORExpression.JoinClause.Parameter p = m_parameters.get(i);
            if (p.m_parameter == from) {
                p.m_parameter = to;
                List<ForLetVariable> clones = p.m_clones;
                for (int j = 0, s = clones.size(); j < s; j++) {
                    clones.get(j).setSequence(to);
                }
            }
        }
    }

    
    protected TokenIterator codeGenImpl(CodeGenData genData) throws XQueryException {
        TokenIterator iterLeft = m_left.getSequence().codeGenCommonImpl(genData);
        TokenIterator iterRight = m_right.getSequence().codeGenCommonImpl(genData);
	// The nested-loop iterator is generated from the condition alone. It is passed with both
	// sequence iterators to the parameter-passing step.
	TokenIterator iterCond = codeGenNestedLoop(genData, null, null, m_joinCondition);
	return codeGenParameterPassing(genData, iterLeft, iterRight, iterCond, m_parameters);
    }
    
    public void toString(StringBuilder string,
			 int indent,
			 boolean debugInfo) {
	String joinKind = GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind);
	// The header names the join kind with the nl and cpp tags. Then come each variable and its
	// sequence, the condition under on:, the bracketed parameters and finally the return
	// expression.
	string.append(StringTools.indent(indent)).append("join(").append(joinKind).append(",nl,cpp)").append('\n');
	string.append(StringTools.indent(indent));
	m_left.toString(string, debugInfo);
	string.append(":").append('\n');
        m_left.getSequence().toString(string,indent + 1, debugInfo);
        string.append("\n");
	string.append(StringTools.indent(indent));
	m_right.toString(string, debugInfo);
	string.append(":").append('\n');
        m_right.getSequence().toString(string,indent + 1, debugInfo);
        string.append("\n");
	string.append(StringTools.indent(indent)).append("on:").append('\n');
        m_joinCondition.toString(string, indent + 1, debugInfo);
        string.append('\n');
	string.append(StringTools.indent(indent)).append("with parameters: [").append('\n');
        for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            p.toString(string, indent + 1, debugInfo);
            string.append('\n');
	}
        string.append(StringTools.indent(indent)).append("]");
        string.append(StringTools.indent(indent)).append("\non:").append('\n');
	m_return.toString(string, indent + 1, debugInfo);
	string.append("\n");
    }
}
