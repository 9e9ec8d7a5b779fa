package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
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
    public Expression rewritePre(OptimizerData optData, Expression expr) throws XQueryException {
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
     * The type of a node that passes the test: its kind, its name and the type given to an
     * element or attribute test, which is the content type unless it is the node type of a
     * schema test; a document test with an element test is the document of that element.
     */
    static XQueryType nodeType(Context ctx, NodeTest test) throws XQueryException {
        NodeTypeTest kind = test.getNodeTypeTest();
        NameTest name = test.getNameTest();
        XQueryType type = test.getType() == null ? null : test.getType().primeType();
        boolean document = kind == NodeTypeTest.DOCUMENT_TEST && !test.isNilledOrDoc();
        if (type == null || !type.isSubtypeOf(XQueryType.NODE)) {
            if (type == null && !document && (name == null || name.getKind() == 3)) {
                return kind.getType();
            }
            if (name == null) {
                name = CompilerConstants.NAMETEST_WILDCARD;
            }
            switch (document ? NodeTypeTest.ELEMENT_TEST : kind) {
                case ELEMENT_TEST:
                    type = XQueryType.of(XQueryTypeElementNode.of(name, false, !test.isNilledExists(),
                                             XQueryTypeReference.of(type == null ? XQueryType.ANYTYPE : type), null),
                                         ctx.getTypeManager());
                    break;
                case ATTRIBUTE_TEST:
                    type = XQueryType.of(XQueryTypeAttributeNode.of(name, false,
                                             XQueryTypeReference.of(type == null ? XQueryType.ANYSIMPLETYPE : type)),
                                         ctx.getTypeManager());
                    break;
                case PROCINST_TEST:
                    return XQueryType.of(XQueryTypePINode.of(name), ctx.getTypeManager());
                default:
                    return kind.getType();
            }
        }
        return document ? XQueryType.of(XQueryTypeDocumentNode.of(type), ctx.getTypeManager()) : type;
    }
}
