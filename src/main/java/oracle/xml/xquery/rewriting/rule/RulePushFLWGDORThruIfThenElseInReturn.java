package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RulePushFLWGDORThruIfThenElseInReturn	extends AbstractTopDownRule {
		
	@Override
	public Expression rewritePre(
			OptimizerData data,
			Expression expr) {
		
		if (expr.getExpressionKind() != '\u0014')
			return fail(0);
		
		GeneralFLWGDORExpression flwr = (GeneralFLWGDORExpression)expr;
		
		if (!CompilerTools.isFLWR(flwr))
			return fail(1);
		
		Expression ret = flwr.getReturn();
		if (ret.getExpressionKind() != '\u0004')
			return fail(2);
		
		IfThenElseExpression cond = (IfThenElseExpression)ret;
		Expression ifExpr = cond.getIf();
		Expression thenExpr = cond.getThen();
		Expression elseExpr = cond.getElse();

		boolean singleBranch = false;
		if (CompilerTools.isEmptyExpr(thenExpr)) {
			ArrayList<Expression> notArgs = new ArrayList<Expression>(1);
			notArgs.add(ifExpr);
			ifExpr = new FirstOrderExpression(
					cond.getContext(),
					CompilerConstants.NOT, 
					notArgs);
			
			thenExpr = elseExpr;
			singleBranch = true;
		}
		else
			if (CompilerTools.isEmptyExpr(elseExpr))
				singleBranch = true;
		
		
		// With both branches present the flwr is split into a concatenation
		// of two flwr expressions, which is only done if the expression
		// ignores order
		if (!singleBranch && flwr.getAnnotation("ignoresOrder") != Boolean.TRUE)
			return fail(3);
		
		flwr.getClauses().add(new GeneralFLWGDORExpression.WhereClause(ifExpr));
		
		flwr.setReturn(thenExpr);
		
		Expression newExpr = flwr;
		if (!singleBranch) {
			Expression newFlwr = flwr.copy();
			
			// Reset the type of the copy
			newFlwr.resetType();
			
			ArrayList<Expression> notArgs = new ArrayList<Expression>(1);
			notArgs.add(ifExpr);
			
			FirstOrderExpression notIfExpr = new FirstOrderExpression(
					cond.getContext(),
					CompilerConstants.NOT, 
					notArgs);
			
			flwr.getClauses().set(
					flwr.getClauses().size()-1, 
					new GeneralFLWGDORExpression.WhereClause(notIfExpr));
			
			flwr.setReturn(elseExpr);
			
			ArrayList<Expression> catArgs = new ArrayList<Expression>();
			catArgs.add(newFlwr);
			catArgs.add(flwr);
			
			newExpr = new FirstOrderExpression(
					expr.getContext(),
	        		CompilerConstants.CONCATENATE,
	        		catArgs);
		}
		
		return pass(0, newExpr);
	}
}
