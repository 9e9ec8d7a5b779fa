package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces a path step (the nodes of an axis, children or another, that pass a node test) by
 * the path that keeps them:
 * <pre>
 * for $n in axis(...) where $n instance of T return $n
 * </pre>
 * where T is the type of the nodes that pass the test; a step whose nodes all pass is the axis
 * alone.
 */
public class RuleReplaceChildrenMatchesWithChildPath extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 7: path step
        if (expr.getExpressionKind() != '\u0007') {
            return fail(0);
        }
        MatchExpression match = (MatchExpression) expr;
        Context ctx = match.getContext();
        XQueryType type = nodeType(ctx, match.getNodeTest());
        Expression item = match.getItem();
        if (optData.getTypeChecker().returnType(item).primeType().isSubtypeOf(type)) {
            return pass(1, item);
        }
        ForLetVariable node = new ForLetVariable(ctx, item, '\0');
        node.setSourceLocation(match.getSourceLocation());
        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>(2);
        clauses.add(new GeneralFLWGDORExpression.ForClause(node, null));
        clauses.add(new GeneralFLWGDORExpression.WhereClause(new InstanceOfExpression(ctx, node.createRef(ctx), type)));
        Expression path = new GeneralFLWGDORExpression(ctx, clauses, node.createRef(ctx));
        path.setSourceLocation(match.getSourceLocation());
        return pass(0, path);
    }

    /**
     * The type of a node that passes the test.
     */
    static XQueryType nodeType(Context ctx, NodeTest test) {
        if (test.getType() != null) {
            return test.getType().primeType();
        }
        NodeTypeTest kind = test.getNodeTypeTest();
        NameTest name = test.getNameTest();
        if (name == null || name.getKind() == 3) {
            return kind.getType();
        }
        switch (kind) {
            case ELEMENT_TEST:
                return XQueryType.of(XQueryTypeElementNode.of(name, false, true, XQueryTypeReference.of(XQueryType.ANYTYPE), null),
                                     ctx.getTypeManager());
            case ATTRIBUTE_TEST:
                return XQueryType.of(XQueryTypeAttributeNode.of(name, false, XQueryTypeReference.of(XQueryType.ANYSIMPLETYPE)),
                                     ctx.getTypeManager());
            case PROCINST_TEST:
                return XQueryType.of(XQueryTypePINode.of(name), ctx.getTypeManager());
            default:
                return kind.getType();
        }
    }
}
