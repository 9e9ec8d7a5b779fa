package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.TreeNode;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * Class RuleInsertGenerateNodeIdOperators generates the operators
 * GenerateThickNodeIds and GenerateThinNodeIds according to the
 * node-ids mode annotated to the expression.
 * The operators ensure that node identities are retained across
 * operator boundaries.
 */
public final class RuleInsertGenerateNodeIdOperators extends AbstractTopDownRule {
    /**
     * Generate node id operators over nodes.
     *
     * @param optData Optimizer data
     * @param expr expression visited by the rule
     * @return either Pass or Fail instance of the parent expression
     **/
    public final Expression rewritePre(OptimizerData optData, Expression expr) {
        final Object wrapped = expr.getAnnotation("alreadyWrappedWithIds");
        if (Boolean.TRUE.equals(wrapped)) {
            //we have already wrapped this expression, we will not wrap again
            return fail(0);
        }
        
        //references to external variables are not wrapped
        Expression result = expr;
        if (result.getExpressionKind() == '\u000b' &&
            ((VariableRef)result).getVariableKind() == '\u0004') {
            return fail(1);
        }
        Object nodeIds = getIdAnnotation(result, "nodeids");
        if (nodeIds != null) {
            result = generateNodeIds(result);
        }
        
        if (result != expr) {
            return pass(0, result);
        }
        else {
            return fail(2);
        }
    }

    private Expression generateNodeIds(Expression expr) {
        Expression res = generateNodeIdsImpl(expr);
        res.replaceAnnotation("alreadyWrappedWithIds", Boolean.TRUE);
        expr.replaceAnnotation("alreadyWrappedWithIds", Boolean.TRUE);
        return res;
    }
    
    private Expression generateNodeIdsImpl(Expression expr) {
        Context context = expr.getContext();
        XQuerySourceLocation sl = expr.getSourceLocation();
        Operator operator = CompilerTools.getOperatorIfFirstOrderExpr(expr);
        //thin doc and thin parse
        if (operator != null && expr.getAnnotation("nodeids").equals("thin")) {
            Operator thinOperator = CollectionTools.findMapping(
                    BaseContextOperators.DOC_THIN_NODES_MAP, operator);
            if (thinOperator == null) {
                thinOperator = CollectionTools.findMapping(
                        BaseContextOperators.PARSE_XML_THIN_NODE_MAP, operator);
            }
            if (thinOperator != null) {
                FirstOrderExpression foexpr = (FirstOrderExpression) expr;
                // the internal thin operator takes its arguments as they are: convert them here
                List<XQueryType> params = operator.getSignature().getParameterTypes();
                for (int i = 0; i < params.size(); i++)
                    foexpr.setArgument(i, FirstOrderExpression.convert(context,
                        foexpr.getArguments().get(i), params.get(i), true));
                foexpr.setOperator(thinOperator);
                return foexpr;
            }
        }
        //doc and collection get their own uri value... 
        final boolean isDoc = CompilerTools.isDoc(operator);
        final boolean isCollection = isCollection(operator);
        if (!isDoc && !isCollection) {
            Operator nodeIdsOperator;
            if (getIdAnnotation(expr, "nodeids").equals("thin")) {
                nodeIdsOperator = CompilerConstants.GENERATE_THIN_NODE_IDS;
            }
            else {
                nodeIdsOperator = CompilerConstants.GENERATE_THICK_NODE_IDS;
            }
            List<Expression> args = CollectionTools.newList(expr);
            Expression res = new FirstOrderExpression(context, nodeIdsOperator, args);
            res.setSourceLocation(sl);
            return res;
        }
        else {
            //doc or collection
            FirstOrderExpression foexpr = (FirstOrderExpression) expr;
            List<Expression> args = foexpr.getArguments();
            if (operator == CompilerConstants.COLLECTION0) {
                //collection without arguments uses the default collection uri
                return nodeIdFunctionWithUri(foexpr, defaultCollectionNodeIdURI(context));
            }
            else {
                Expression origUri = args.get(0);
                //uri must be resolved
                Expression resolvedUri = resolveURI(origUri.copy(), context, sl, operator);
                final ForLetVariable uriVar;
                //if it is a constant there is no need to let-bind it
                if (resolvedUri.getExpressionKind() == '\u0001') {
                    return nodeIdFunctionWithUri(foexpr, resolvedUri);
                }

                // '\u0001': let variable
                uriVar = new ForLetVariable(context, resolvedUri, '\u0001');
                uriVar.setSourceLocation(sl);
                foexpr.setArgument(0, uriVar.createRef(context));
                Expression uriarg = uriVar.createRef(context);
                if (isCollection) {
                    uriarg = new FirstOrderExpression(context, CompilerConstants.IF_EMPTY,
                                                      CollectionTools.newList(uriarg, defaultCollectionNodeIdURI(context)));
                    uriarg.setSourceLocation(sl);
                }
                FirstOrderExpression nodeIdCall = nodeIdFunctionWithUri(foexpr, uriarg);
                nodeIdCall.setSourceLocation(sl);
                Expression uriLet = new GeneralFLWGDORExpression(
                        context,
                        CollectionTools.newList((GeneralFLWGDORExpression.Clause)
                                                     new GeneralFLWGDORExpression.LetClause(uriVar)),
                        nodeIdCall);
                uriLet.setSourceLocation(sl);
                return uriLet;
            }
        }
    }

    private ConstantExpression defaultCollectionNodeIdURI(Context context) {
        return new ConstantExpression(context, CompilerConstants.DEFAULT_COLLECTION_NODEID_URI);
    }

    private boolean isCollection(Operator operator) {
        return (operator == CompilerConstants.COLLECTION ||
                operator == CompilerConstants.COLLECTION0);
    }

    private Expression resolveURI(Expression arg, Context context, XQuerySourceLocation sl, Operator operator) {
        Operator resolveOp;
        if (CompilerTools.isDoc(operator)) {
            resolveOp = BaseContextOperators.RESOLVE_URI_DOC;
        }
        else if (isCollection(operator)) {
            resolveOp = BaseContextOperators.RESOLVE_URI_COLLECTION;
        }
        else {
            resolveOp = BaseContextOperators.RESOLVE_URI;
        }
        FirstOrderExpression resolve = new FirstOrderExpression(context, resolveOp,
                                                                CollectionTools.newList(arg));
        resolve.setSourceLocation(sl);
        //cast the resolved uri to xs:string
        final CastExpression cast = new CastExpression(context, resolve, XQueryType.STRING, true);
        cast.setSourceLocation(sl);
        return cast;
    }

    private Object getIdAnnotation(TreeNode expr, String msg) {
        TreeNode referenced = expr;
        if (referenced.getTreeNodeKind() == TreeNode.TreeNodeKind.EXPRESSION) {
            Expression refExpr = (Expression) referenced;
            // variable references take the annotation of their variable
            if (refExpr.getExpressionKind() == '\u000b') {
                VariableRef varref = (VariableRef) refExpr;
                referenced = varref.getVariable();
            }
        }
        return referenced.getAnnotation(msg);
    }

    private FirstOrderExpression
        nodeIdFunctionWithUri(FirstOrderExpression foexpr, Expression uriarg) {
        Operator idOperator;
        if (getIdAnnotation(foexpr, "nodeids").equals("thin")) {
            idOperator = CompilerConstants.GENERATE_THIN_DOC_NODE_IDS;
        }
        else {
            idOperator = CompilerConstants.GENERATE_THICK_DOC_NODE_IDS;
        }
        FirstOrderExpression res =
            new FirstOrderExpression(foexpr.getContext(), idOperator,
                                     CollectionTools.newList(foexpr,
                                                             uriarg));
        res.setSourceLocation(foexpr.getSourceLocation());
        return res;
    }
}
