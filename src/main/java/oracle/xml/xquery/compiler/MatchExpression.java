package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A path step: the nodes of its item expression (typically an axis call such as children(.))
 * that pass the node test.
 */
public class MatchExpression extends Expression
{
    private Expression m_item;
    private final NodeTest m_nodeTest;

    /**
     * Creates the step over the item expression.
     */
    public MatchExpression(Context ctx, Expression item, NodeTest nodeTest)
    {
        super(ctx, '\u0007');
        m_item = item;
        m_nodeTest = nodeTest;
    }

    /**
     * Returns the expression whose nodes are tested.
     */
    public Expression getItem()
    {
        return m_item;
    }

    /**
     * Returns the node test.
     */
    public NodeTest getNodeTest()
    {
        return m_nodeTest;
    }

    public List<Expression> getChildren()
    {
        return Collections.singletonList(m_item);
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_item == oldChild)
            m_item = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        return new MatchExpression(m_ctx, m_item.copy(subst), m_nodeTest);
    }

    /**
     * The type of the item expression after the node test.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        XQueryType type = m_item.returnType(flag);
        return XQueryType.of(type.visit(new MatchTypeVisitor(m_nodeTest)), type.cache());
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        m_item.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    /** Filtering keeps the order and levels of the item expression. */
    public boolean returnsNodesOnSameLevel(TypeChecker tc)
    {
        return m_item.returnsNodesOnSameLevel(tc);
    }

    public boolean returnsDuplicateNodes(TypeChecker tc)
    {
        return m_item.returnsDuplicateNodes(tc);
    }

    public boolean returnsNodesInDocumentOrder(TypeChecker tc)
    {
        return m_item.returnsNodesInDocumentOrder(tc);
    }

    public int computeDescendantLevelOffset(Variable v)
    {
        return m_item.computeDescendantLevelOffset(v);
    }

    /**
     * Steps are lowered to navigation operators carrying the node test before code generation.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        throw new UnsupportedOperationException("a path step must be rewritten before code generation");
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitMatchExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("match(\n");
        m_item.toString(buf, indent + 1, debug);
        buf.append(",\n").append(StringTools.indent(indent + 1)).append(m_nodeTest).append('\n');
        buf.append(StringTools.indent(indent)).append(')');
    }

    public void draw(Grapher grapher)
    {
        String name = getExprName();
        grapher.node(name);
        grapher.attribute(name, "test", m_nodeTest.toString());
        grapher.edge(name, m_item.getExprName(), "", "");
        m_item.draw(grapher);
    }
}
