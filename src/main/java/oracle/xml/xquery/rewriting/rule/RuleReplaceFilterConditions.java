package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces a filter expression {@code E[P]} by the FLWOR expression
 * <pre>
 * let $seq := E
 * let $last := count($seq)          (if P uses last())
 * for $dot at $position in $seq
 * where C
 * return $dot
 * </pre>
 * where C is {@code $position eq P} when P is a single number, P itself (its effective boolean
 * value) when P cannot be a number, and otherwise decided when P is evaluated: a numeric value
 * selects by position, any other value by its effective boolean value.
 */
public class RuleReplaceFilterConditions extends AbstractTopDownRule {

    /** xs:decimal, xs:float or xs:double. */
    private static final XQueryType NUMERIC = XQueryType.alternateOf(XQueryType.DECIMAL_OR_FLOAT, XQueryType.DOUBLE);

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 17: filter expression
        if (expr.getExpressionKind() != '\u0011') {
            return fail(0);
        }
        FilterExpression filter = (FilterExpression) expr;
        Context ctx = filter.getContext();
        XQuerySourceLocation sl = filter.getSourceLocation();
        Expression pred = filter.getFilter();
        XQueryType predType = optData.getTypeChecker().returnType(pred);
        XQueryType prime = predType.primeType();

        Expression cond;
        boolean positional = false;
        if (!XQueryType.NONE.equals(prime) && prime.isSubtypeOf(NUMERIC) && predType.quantifier() <= 2) {
            cond = valueEqual(ctx, filter.getPosition().createRef(ctx), pred);
            positional = true;
        }
        else if (XQueryType.NONE.equals(prime) || !prime.intersects(NUMERIC)) {
            cond = pred;
        }
        else {
            // let $p := P return if ($p instance of xs:numeric) then $p eq $position else $p
            ForLetVariable p = new ForLetVariable(ctx, pred, '\u0001');
            p.setSourceLocation(sl);
            Expression isNumber = new InstanceOfExpression(ctx, p.createRef(ctx), XQueryType.of(NUMERIC, 1));
            Expression choice = new IfThenElseExpression(ctx, isNumber,
                                                         valueEqual(ctx, p.createRef(ctx), filter.getPosition().createRef(ctx)),
                                                         p.createRef(ctx));
            List<GeneralFLWGDORExpression.Clause> letP = new ArrayList<GeneralFLWGDORExpression.Clause>(1);
            letP.add(new GeneralFLWGDORExpression.LetClause(p));
            cond = new GeneralFLWGDORExpression(ctx, letP, choice);
            positional = true;
        }
        cond.setSourceLocation(sl);

        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>(4);
        clauses.add(new GeneralFLWGDORExpression.LetClause(filter.getSequence()));
        if (pred.usesVariable(filter.getLast())) {
            clauses.add(new GeneralFLWGDORExpression.LetClause(filter.getLast()));
        }
        boolean usesPosition = positional || pred.usesVariable(filter.getPosition());
        clauses.add(new GeneralFLWGDORExpression.ForClause(filter.getDot(), usesPosition ? filter.getPosition() : null));
        clauses.add(new GeneralFLWGDORExpression.WhereClause(cond));
        Expression flwor = new GeneralFLWGDORExpression(ctx, clauses, filter.getDot().createRef(ctx));
        flwor.setSourceLocation(sl);
        return pass(0, flwor);
    }

    private static Expression valueEqual(Context ctx, Expression a, Expression b) {
        return new FirstOrderExpression(ctx, CompilerConstants.VALUE_EQUAL, a, b);
    }
}
