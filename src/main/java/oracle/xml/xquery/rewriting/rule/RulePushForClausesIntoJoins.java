package oracle.xml.xquery.rewriting.rule;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public final class RulePushForClausesIntoJoins extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) throws XQueryException {

        // GDOR expressions only
        if (expr.getExpressionKind() != '\u0014')
            return fail(0);
        
        GeneralFLWGDORExpression flwr = (GeneralFLWGDORExpression)expr;
        List<GeneralFLWGDORExpression.Clause> clauses = flwr.getClauses();
        
        // Push for clauses in this branch
        boolean changed = pushForClausesInBranch(clauses, flwr.getFreeVariables());
        if (!changed)
            return fail(1);
        
        return pass(0, null);        
    }
    
    /*
     * Moves a for clause that follows an inner join with a true predicate:
     * into the join when its sequence depends only on variables bound by the
     * join, or in front of the join when it depends only on variables bound
     * outside of it
     */
    private boolean pushForClausesInBranch(
        List<GeneralFLWGDORExpression.Clause> clauses, Set<Variable> fixedVars) {

        boolean mod = false;
        
        inner:
        for (int i=clauses.size()-1; i >= 0; --i) {
            GeneralFLWGDORExpression.Clause clause = clauses.get(i);
            
            switch(clause.getKind()) {
            case '\u0007': {
                mod |= pushForClausesInBranch(
                        ((GeneralFLWGDORExpression.JoinClause)clause).getClauses(), fixedVars);
                }                    
                // Fall through
            default:
                break;
                
            case '\0':
                if (i != 0) {
                    GeneralFLWGDORExpression.Clause prev = clauses.get(i-1);
                    if (prev.getKind() != '\u0007')
                        break;
                    
                    GeneralFLWGDORExpression.JoinClause join = (GeneralFLWGDORExpression.JoinClause)prev;
                    if (join.getJoinKind() != GeneralFLWGDORExpression.JoinClause.JoinKind.INNER ||
                            !CompilerTools.isTrue(join.getJoinExpression()))
                        break;
                    
                    GeneralFLWGDORExpression.ForClause fc = (GeneralFLWGDORExpression.ForClause)clause;
                    boolean hasFixed = false;
                    boolean hasFromJoin = false;
                    
                    Set<Variable> rightVars = CompilerTools.getClauseListSchema(join.getClauses());
    
                    Set<Variable> fvars = fc.getForVariable().getSequence().getFreeVariables();
                    
                    for (Variable fv : fvars) {
                        if (fixedVars.contains(fv))
                            continue;
                        
                        if (rightVars.contains(fv)) {
                            hasFromJoin = true;
                        }
                        else /* not bound within the join */
                            hasFixed = true;
                    }

                    if (hasFromJoin && !hasFixed) {
                        clauses.remove(i);
                        join.getClauses().add(clause);
                        
                        mod = true;
                        continue inner;
                    }
                    
                    if (hasFixed && !hasFromJoin) {
                        clauses.set(i-1, fc);
                        clauses.set(i, join);
                        
                        i+=1;
                        mod = true;
                        continue inner;
                    }
                }
                break;
            }
        }
        
        return mod;
    }
}
