package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RulePushFLWGDORThruConcatenate extends AbstractTopDownRule {
		
	@Override
	public Expression rewritePre(
			OptimizerData optData,
			Expression expr) {
		
		if (expr.getExpressionKind() != '\u0014')
			return fail(0);
		
		GeneralFLWGDORExpression flwr = (GeneralFLWGDORExpression)expr;
		
		if (!CompilerTools.isFLWR(flwr))
			return fail(1);
		
		// Find clauses following a suitable for clause
		ForLetVariable forVar = null;
		FirstOrderExpression catExpr = null;
		List<GeneralFLWGDORExpression.Clause> rclauses = 
		    new ArrayList<GeneralFLWGDORExpression.Clause>();
		
		List<GeneralFLWGDORExpression.Clause> clauses = flwr.getClauses(); 
		
		for (int i = 0; i < clauses.size(); i += 1) {
		    GeneralFLWGDORExpression.Clause clause = clauses.get(i);
		    
		    if (catExpr == null && clause.getKind() == '\0') {
		        GeneralFLWGDORExpression.ForClause forClause = 
		        	(GeneralFLWGDORExpression.ForClause)clause;
		    
        		ForLetVariable forVariable = forClause.getForVariable();
		        if (forVariable.isForAllowsEmpty())
		            return fail(2);
		        
		        // The count variable of this for clause must be null
		        if (forClause.getCountVariable() != null)
		        	continue;
		        
		        // Looking for the for expression to be a sequence concatenation
		        Expression forExpr = forVariable.getSequence();
		        if (forExpr.getExpressionKind() != '\u0002')
		            continue;
		        
		        FirstOrderExpression foe = (FirstOrderExpression)forExpr;
		        if (foe.getOperator() == CompilerConstants.CONCATENATE &&
		        		// Limit over-expansion
	        			foe.getArguments().size() <= optData.getMaxConcatSizeExpansion()) {
		            
		            forVar = forVariable;
		            catExpr = foe;
		        }
		    }
		    
		    // Relocate the for clause and all subsequent clauses out of the
		    // flwr expression
		    if (catExpr != null) {
		        rclauses.add(clause);
		        clauses.remove(i);
		        i-=1;
		    }
		}
		
		if (catExpr == null)
		    return fail(2);
		
		// Create a subquery from the relocated clauses and the original
		// return clause
		Expression newReturn = 
		    new GeneralFLWGDORExpression(expr.getContext(), rclauses, flwr.getReturn());
		
		// Keep the original source location
		newReturn.setSourceLocation(expr.getSourceLocation());
		
		// Clone the flwr expression for each of the cat arguments
		List<Expression> rexpr = new ArrayList<Expression>();
		
		for (Expression arg : catExpr.getArguments()) {
		    forVar.setSequence(arg);
		    
		    rexpr.add(newReturn.copy());
		}
		
		// And finally create a cat of these flwr expressions
		flwr.setReturn(
				new FirstOrderExpression(expr.getContext(), CompilerConstants.CONCATENATE, rexpr));
		
		flwr.getReturn().setSourceLocation(catExpr.getSourceLocation());
		
		return pass(0, flwr);
	}
}
