package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.BlockExpression;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.SetExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces a scripting block whose variables are never assigned by a FLWGDOR expression that
 * binds each variable with a let clause to its initial value (the empty sequence if it has none,
 * matched against the declared type if there is one) and returns the body. A block with an
 * assigned variable is left to instruction generation.
 */
public class RuleReplaceBlockWithFLWGDOR extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 30: block expression
        if (expr.getExpressionKind() != '\u001e') {
            return fail(0);
        }
        final BlockExpression block = (BlockExpression) expr;
        Expression assignment = block.findDescendantOrSelf(new Expression.ExpressionTest() {
            public boolean matches(Expression e) {
                // kind 37: assignment
                return e.getExpressionKind() == '%'
                    && block.getDeclarations().contains(((SetExpression) e).getVariable());
            }
        }, optData.getTempQueue());
        if (assignment != null) {
            return fail(1);
        }
        Context ctx = block.getContext();
        Substitution subst = new Substitution();
        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>();
        for (BlockVariable v : block.getDeclarations()) {
            Expression init = v.getSequence() == null ? CompilerTools.generateEmptySeqExpr(ctx) : v.getSequence().copy(subst);
            if (v.getDeclaredType() != null) {
                init = new TypeMatchExpression(ctx, init, v.getDeclaredType());
            }
            ForLetVariable let = new ForLetVariable(ctx, v.getName(), init, '\u0001');
            let.setSourceLocationAttributesFrom(v);
            subst.put(v, let);
            clauses.add(new GeneralFLWGDORExpression.LetClause(let));
        }
        Expression flwor = new GeneralFLWGDORExpression(ctx, clauses, block.getBody().copy(subst));
        flwor.setSourceLocation(block.getSourceLocation());
        return pass(0, flwor);
    }
}
