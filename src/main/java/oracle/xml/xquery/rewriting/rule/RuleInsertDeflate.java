package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Rule for inserting deflate operators. The first argument of validate() and
 * validate-lax() is wrapped in a recursive deflate. For the content of node
 * constructors, either only children that may be document nodes get a
 * deflate (copy-namespaces preserve, no-inherit), or every child gets a
 * recursive deflate. The annotation "alreadyDeflated" prevents the rule
 * from deflating the same expression over and over again.
 */
public class RuleInsertDeflate extends AbstractTopDownRule {

    public RuleInsertDeflate() {
        super();
    }

    /*
     * rewritePre - rewrite expr at visit time
     */
    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        if (expr.getAnnotation("alreadyDeflated") != null) {
            //this expression already handled, no need to do it again
            return fail(0);
        }
        switch (expr.getExpressionKind()) {
          // first order expression
          case '\u0002': {
              FirstOrderExpression foe = (FirstOrderExpression) expr;
              Operator operator = foe.getOperator();
              if (operator != CompilerConstants.VALIDATE && 
                  operator != CompilerConstants.VALIDATE_LAX) {
                  return fail(1);
              }
              //wrap the first argument of the validate function
              Expression arg0 = foe.getChildren().get(0);
              Expression deflate = new FirstOrderExpression(expr.getContext(),
                      CompilerConstants.DEFLATE_REC,
                      arg0);
              deflate.setSourceLocation(arg0.getSourceLocation());
              foe.replaceChild(arg0, deflate);
              foe.putAnnotation("alreadyDeflated", true);
              return pass(1, foe);
          }

          // node constructor
          case '\b': {
              Context ctx = expr.getContext();
              NodeConstructor nc = (NodeConstructor) expr;
              List content = nc.getContent();
              if (content.size() <= 1) {
                  return fail(2);
              }
              CopyNamespacesMode cnm = ctx.getCopyNamespacesMode();
              Operator operatorName = null; //either DEFLATE or DEFLATE_REC
              XQueryType deflateTargetType;
              if (cnm.preserve() && !cnm.inherit()) {
                  //if preserve==true and inherit==false then only children
                  //that may be document nodes are deflate'd
                  deflateTargetType = XQueryType.DOCUMENT;
                  operatorName = CompilerConstants.DEFLATE;
              } else {
                  //All children are deflate'd recursively
                  deflateTargetType = null; //will deflate everything
                  operatorName = CompilerConstants.DEFLATE_REC;
              }
              XQuerySourceLocation sl = expr.getSourceLocation();
              for (int i = 1, n = content.size(); i < n; i++) {
                  Expression child = (Expression) content.get(i);
                  if (deflateTargetType == null ||
                          optData.getTypeChecker().returnType(child).primeType().intersects(deflateTargetType)) {
                      Expression deflate = new FirstOrderExpression(ctx, operatorName, child);
                      deflate.setSourceLocation(sl);
                      content.set(i, deflate);
                  }
              }
              nc.putAnnotation("alreadyDeflated", true);
              return pass(2, nc);
          }
          default:
              //other expressions do not have to be deflate'd
              return fail(9);
        }
    }
}
