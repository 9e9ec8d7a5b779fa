package oracle.xml.xquery.compiler;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.types.XQueryType;

/** 
 * This class is a host for reusable flow analysis algorithms
 */
public final class FlowAnalysisWizard {

  /**
   * The map is used by the FlowAnalysisWizard during source
   * determination. Given an assignable variable V this map
   * will provide the expressions where V is bound.
   */
  public static interface AssignableVariableBindingMap {
    public Set<Expression> getBindingExpressions(Variable v);
  }

  /**
   * This is a default implementation of the AssignableVariableBindingMap
   * that creates the binding map on demand.
   */
  public static class AssignableVariableBindingImpl
    implements AssignableVariableBindingMap {

    Map<Variable, Set<Expression>> bindMap;
    Expression root;

    public AssignableVariableBindingImpl(Expression r) {
      this.root = r;
    }

    @Override
    public Set<Expression> getBindingExpressions(Variable v) {
      if (bindMap == null) {
        bindMap = new HashMap<Variable, Set<Expression>>();
        createBindMap(root);
      }
      return bindMap.get(v);
    }

    private void createBindMap(Expression e) {
      switch (e.getExpressionKind()) {
        case '\u000b': 
          Variable v = ((VariableRef) e).getVariable();
          if (v.isAssignable()) {
            if (v.getVariableKind() == '\u000b') {
              BlockVariable bv = (BlockVariable) v;
              if (bv.getSequence() != null) {
                addToMap(bv, bv.getSequence());
              }
            } 
            else if (v instanceof ForLetVariable) {
              ForLetVariable fv = (ForLetVariable) v;
              if (fv.getSequence() != null) {
                addToMap(fv, fv.getSequence());
              }
            }
          }
        break;
        case '%':
          SetExpression se = (SetExpression) e;
          addToMap(se.getVariable(), se.getSequence());
        break;
      }

      for (Expression kid : e.getChildren()) {
        createBindMap(kid);
      }
    }

    private void addToMap(Variable v, Expression binding) {
      Set<Expression> idx = bindMap.get(v);
      if (idx == null) {
        idx = new HashSet<Expression>();
        bindMap.put(v, idx);
      }
      idx.add(binding);
    }
  }


  /** This function will compute the node sources that
   * can reach the given input expressions. If the variable
   * map is present it will be used to determine where
   * assignable variables are bound.
   *
   * @param exprs input expressions
   * @param accu if set to null a fresh accu gets created,
   * else it will put the sources in to given set and return it.
   * @param tc typechecker to use
   * @param vm variable map for lookup on assignable variables
   * @return set of sources
   */
  public static Set<Expression> getSources(Collection<Expression> exprs,
                                           Set<Expression> accu,
                                           TypeChecker tc,
                                           AssignableVariableBindingMap vm) {
    if (accu == null) {
      accu = new HashSet<Expression>();
    }
    Set<Variable> visited = new HashSet<Variable>();

    for (Expression e : exprs) {
      getSources(e,accu,false, tc, vm, visited);
    }
    return accu;
  }

   
  /**
   * Collects into accu the source expressions that can produce
   * nodes reached from the given expression.
   */
  private static void getSources(Expression expr,
                                 Set<Expression> accu,
                                 boolean isNode,
                                 TypeChecker tc,
                                 AssignableVariableBindingMap vm,
                                 Set<Variable> itsASetToPreventLoops) {

     // Optimization, prune away based on type.
     if (!isNode &&
         tc.returnType(expr).isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)) {
       return;
     }

     switch (expr.getExpressionKind()) {
       case '\u000b': {
         Variable var = ((VariableRef) expr).getVariable();

         // Do not keep track of this var again
         if (itsASetToPreventLoops.contains(var)) {
           return;
         }
         itsASetToPreventLoops.add(var);

         if (vm != null && var.isAssignable()) {
           Set<Expression> idx = vm.getBindingExpressions(var);
           if (idx != null) {
             for (Expression b : idx) {
               getSources(b, accu, isNode, tc, vm, itsASetToPreventLoops);
             }
           }
         }
         else if (var instanceof ForLetVariable) {
           if (var.getVariableKind() == '\n') {
             accu.add(expr); 
            }
           else {
             ForLetVariable fLet = (ForLetVariable) var;
             getSources(fLet.getSequence(), accu, isNode, tc, vm, itsASetToPreventLoops);
           }
         } 
         else if (var instanceof ExternalVariable) {
           accu.add(expr);
         }
         else if (var instanceof BlockVariable) {
           if (vm != null) {
             BlockVariable bVar = (BlockVariable) var;
             if (bVar.getSequence() != null) {
               getSources(bVar.getSequence(), accu, isNode, tc, vm, itsASetToPreventLoops);
             }
           }
         }
         else if (var instanceof ParameterVariable) {
           // Parameters are not followed
         }

      break; }
      case '\u000e': {
        ComplexConstantExpression constExpr =(ComplexConstantExpression)expr;
        if (constExpr.createsNewNodes()) {
          accu.add(constExpr);
        }
      break; }
      case '\u0012': {
        CreateIndexExpression cInx = (CreateIndexExpression)expr;
        getSources(cInx.getReturn(), accu, isNode, tc, vm, itsASetToPreventLoops);
      break;}
      case '\t':
      case '\f':
      case '\u000f':
        // Prune
      break;
      case '\u0002': {
        FirstOrderExpression foe = (FirstOrderExpression) expr;
        Expression partition;

        if ((partition = CompilerTools
                           .extractActualExpressionFromPartitionVariable(foe))
              != null) {
          getSources(partition, accu, isNode, tc, vm, itsASetToPreventLoops);
        }
        else {
          if (foe.getOperator().createsNewNodes()) {
            accu.add(expr);
          }
          else {
            for (Expression e : expr.getChildren()) {
               getSources(e, accu, isNode, tc, vm, itsASetToPreventLoops);
            }
          }
        }
      break;}
      case '\u0006': {
        MapExpression me = (MapExpression) expr;
        Expression mappedEvaluatable = me.getFunction();
        getSources(mappedEvaluatable, accu, isNode, tc, vm, itsASetToPreventLoops);
      break;}
      case '\u0005':
        LetExpression le = (LetExpression) expr;
        getSources(le.getExpression(), accu, isNode, tc, vm, itsASetToPreventLoops);
      break;
      case '\u0004':
        IfThenElseExpression ite = (IfThenElseExpression) expr;
        getSources(ite.getThen(), accu, isNode, tc, vm, itsASetToPreventLoops);
        getSources(ite.getElse(), accu, isNode, tc, vm, itsASetToPreventLoops);
      break;

      case '\b': {
        accu.add(expr);
      break; }

      case '\n': {
        SortExpression see = (SortExpression) expr;
        getSources(see.getVariable().getSequence(), accu, isNode, tc, vm, itsASetToPreventLoops);
      break; } 
      case '\u0003': {
        FLWRExpression flwrExpr = (FLWRExpression) expr;
        getSources(flwrExpr.getReturn(), accu, isNode, tc, vm, itsASetToPreventLoops);
      break; }
      case '\u0014': {
        GeneralFLWGDORExpression gdorExpr = (GeneralFLWGDORExpression) expr;
        getSources(gdorExpr.getReturn(), accu, isNode, tc, vm, itsASetToPreventLoops);
      break; }
     default:
      for (Expression kid : expr.getChildren()) {
        getSources(kid, accu, isNode, tc, vm, itsASetToPreventLoops);
      }
     break;
    }
  }


  /** No instantiation */
  private FlowAnalysisWizard(){
  }
}
