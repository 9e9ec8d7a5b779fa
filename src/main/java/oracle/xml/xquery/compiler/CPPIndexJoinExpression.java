/*
 * Represents a join of two for variables whose matches are found through equality pairs, each
 * pairing an expression on the left side with one on the right, plus parameters handed into the
 * join. The join's inner expressions are exposed in fixed orders: getChildren for tree walks, and
 * getSecondOrderFunctions for the right sequence and the pairs; replaceChild updates them in
 * place. copyImpl rebuilds the node with fresh variables and a widened substitution so that every
 * copied subexpression refers to the copies. Code generation builds iterators for both sequences
 * and an index iterator from the pairs, then combines them through the inherited parameter-passing
 * step.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class CPPIndexJoinExpression extends JoinExpression {

    /**
     * Equality pairs of the join. replaceChild rewrites each pair in place, and each pair's two
     * sides are copied, listed and generated in left-then-right order.
     */
    private List<IndexJoinExpression.IndexJoinPair> m_joinEqConditions;

    // Parameters to be passed into the join.
    private List<GeneralFLWGDORExpression.JoinClause.Parameter> m_parameters;

    public CPPIndexJoinExpression(Context ctx,
			   ForLetVariable left,
			   ForLetVariable right,
			   List<GeneralFLWGDORExpression.JoinClause.Parameter> parameters,
			   List<IndexJoinExpression.IndexJoinPair> indexJoinEqConditions,
			   Expression ret,
			   byte joinKind) {
	super(ctx, left, right, ret, joinKind, (byte) 3, (byte) 0);
	m_joinEqConditions = indexJoinEqConditions;
	m_parameters = parameters;
    }

    public List getJoinEqConditions() {
	return m_joinEqConditions;
    }

    public void setJoinEqConditions (List<IndexJoinExpression.IndexJoinPair> conditions) {
	this.m_joinEqConditions = conditions;
    }

    public List getParameters() {
	return m_parameters;
    }

    public void setParameters(List<GeneralFLWGDORExpression.JoinClause.Parameter> params) {
	this.m_parameters = params;
    }
    
    /**
     * Returns the right variable's sequence first, then both sides of each pair in order. With two
     * pairs the list holds five entries: right sequence, first left, first right, second left,
     * second right. The capacity 1 + 2n matches that count exactly.
     */
    public List<Expression> getSecondOrderFunctions() {
        List<Expression> result = new ArrayList<Expression>(1 + m_joinEqConditions.size()*2);

	// The index side to build the index on.
        result.add(m_right.getSequence());
	
	// The equi join conditions.
	for (IndexJoinExpression.IndexJoinPair p : m_joinEqConditions) {
            result.add(p.m_left);
            result.add(p.m_right);
        }

        return result;
    }
    
    /**
     * Collects the free variables of both sequences and the return. Each parameter expression then
     * adds its free variables without the left variable, and that parameter's clone variables are
     * removed from the whole set. The left and right variables are removed last because the join
     * itself binds them, so no source can leave them in the caller's set.
     */
    public void getFreeVariables(Set<Variable> context) {
	context.addAll(m_left.getSequence().getFreeVariables());
	context.addAll(m_right.getSequence().getFreeVariables());
	context.addAll(m_return.getFreeVariables());
        for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
	    // Parameter are special in the Loop Join.
	    // Like all free variables, they are not the FOR variable of the join.
	    // But they still must not occur in the cloned FOR variables.
	    Set<Variable> paramVars = p.m_parameter.getFreeVariables();
	    paramVars.remove(m_left);
    	    context.addAll(paramVars);
    	    context.removeAll(p.m_clones);
	}
	context.remove(m_left);
        context.remove(m_right);
    }
    
    protected Expression copyImpl(Substitution subst) {
        // copySubst starts with every entry of subst and then gains the mappings for this join's
        // own variables, which the caller's subst does not receive here.
        Substitution copySubst = new Substitution();

	copySubst.putAll(subst);
        // The left variable is copied with the caller's substitution alone. After the mapping
        // below, every later copy that mentions the left variable gets copyLeft instead.
        ForLetVariable copyLeft = (ForLetVariable)m_left.fullCopy(subst);
        copySubst.put(m_left, copyLeft);

        List<GeneralFLWGDORExpression.JoinClause.Parameter> copyParameters =
	    new ArrayList<GeneralFLWGDORExpression.JoinClause.Parameter>(m_parameters.size());
        // Parameters are copied while copySubst maps the left variable but not yet the right one.
        for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            copyParameters.add(p.copy(copySubst));
        }
        
        ForLetVariable copyRight = (ForLetVariable)m_right.fullCopy(copySubst);
        copySubst.put(m_right, copyRight);

	List<IndexJoinExpression.IndexJoinPair> copyJoinEqConditions = new ArrayList<IndexJoinExpression.IndexJoinPair>(m_joinEqConditions.size());
	for (IndexJoinExpression.IndexJoinPair p : m_joinEqConditions) {
	    Expression copyLeftEq = p.m_left.copy(copySubst);
	    Expression copyRightEq = p.m_right.copy(copySubst);
	    copyJoinEqConditions.add(new IndexJoinExpression.IndexJoinPair(copyLeftEq, copyRightEq));
	}

	Expression copyRet = m_return.copy(copySubst);
        return
            new CPPIndexJoinExpression(m_ctx,
				       copyLeft,
				       copyRight,
				       copyParameters,
				       copyJoinEqConditions,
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
 * Lists the left sequence, the right sequence, both sides of each pair, the return expression and
 * then each parameter expression. The variables themselves are not children.
 */
public List<Expression> getChildren() {
        List<Expression> result = new ArrayList<Expression>();
	result.add(m_left.getSequence());
	result.add(m_right.getSequence());
        for (IndexJoinExpression.IndexJoinPair p : m_joinEqConditions) {
            result.add(p.m_left);
            result.add(p.m_right);
        }
	result.add(m_return);
	for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            result.add(p.m_parameter);
        }
        return result;
    }
    
    public void replaceChild(Expression from, Expression to) {
        // After the inherited replacement, matches are found by reference identity, so an equal
        // but distinct object is left alone. One from can fill several slots, and every match is
        // replaced.
        super.replaceChild(from, to);
        int c = m_joinEqConditions.size();
        for (int i = 0; i < c; i++) {
            IndexJoinExpression.IndexJoinPair p = m_joinEqConditions.get(i);
            if (p.m_left == from) {
                p.m_left = to;
            }
            if (p.m_right == from) {
                p.m_right = to;
            }
        }
	c = m_parameters.size();
        for (int i = 0; i < c; i++) {
            GeneralFLWGDORExpression.JoinClause.Parameter p = m_parameters.get(i);
            if (p.m_parameter == from) {
                p.m_parameter = to;
                // Each clone variable takes the new expression as its sequence, so clones stay
                // bound to the same expression as their parameter.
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
        // The index iterator is built from the equality pairs alone. It is passed, together with
        // both sequence iterators generated above, to the parameter-passing step, which returns
        // the join's iterator.
        TokenIterator iterEq = codeGenIndex(genData, null, null, m_joinEqConditions);
	return codeGenParameterPassing(genData, iterLeft, iterRight, iterEq, m_parameters);
    }
    
    public void toString(StringBuilder string,
			 int indent,
			 boolean debugInfo) {
	String joinKind = GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind);
	// Output layout: a header naming the join kind with the index and cpp tags, then each variable
	// with its sequence in parentheses, then the pairs under on: with eq between sides. The
	// parameters follow in brackets, then the return.
	string.append(StringTools.indent(indent)).append("join(").append(joinKind).append(",index,cpp)").append('\n');
	string.append(StringTools.indent(indent));
	m_left.toString(string, debugInfo);
	string.append(":").append(" (").append('\n');
        m_left.getSequence().toString(string,indent + 1, debugInfo);
        string.append(")").append('\n');
	string.append(StringTools.indent(indent));
	m_right.toString(string, debugInfo);
	string.append(":").append(" (").append('\n');
        m_right.getSequence().toString(string,indent + 1, debugInfo);
        string.append(")").append('\n');
	string.append(StringTools.indent(indent)).append("on:").append('\n');
        for (Iterator iter = m_joinEqConditions.iterator(); iter.hasNext();) {
            IndexJoinExpression.IndexJoinPair p = (IndexJoinExpression.IndexJoinPair)iter.next();
            p.m_left.toString(string, indent + 1, debugInfo);
            string.append('\n');
            string.append(StringTools.indent(indent)).append("eq").append('\n');
            p.m_right.toString(string, indent + 1, debugInfo);
            string.append('\n');
            // The comma line is written only between pairs, so a single pair prints no separator.
            if (iter.hasNext()) {
                string.append(StringTools.indent(indent)).append(",").append('\n');
            }
        }
	string.append(StringTools.indent(indent)).append("with parameters: [").append('\n');
        for (GeneralFLWGDORExpression.JoinClause.Parameter p : m_parameters) {
            p.toString(string, indent + 1, debugInfo);
            string.append('\n');
	}
        string.append(StringTools.indent(indent)).append("]").append('\n');
        string.append(StringTools.indent(indent)).append("return:").append('\n');
	m_return.toString(string, indent + 1, debugInfo);
	string.append("\n");
    }
}
