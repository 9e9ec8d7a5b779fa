package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.constructor.AttributeConstructor;
import oracle.xml.xquery.runtime.constructor.CommentConstructor;
import oracle.xml.xquery.runtime.constructor.DocumentConstructor;
import oracle.xml.xquery.runtime.constructor.ElementConstructor;
import oracle.xml.xquery.runtime.constructor.PIConstructor;
import oracle.xml.xquery.runtime.constructor.TextNodeConstructor;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A node constructor. Node kinds: 0 document, 1 element, 2 attribute, 3 processing
 * instruction, 4 comment, 5 text. For elements, attributes and processing instructions content
 * item 0 is the name; the other items are the content. A squished element or attribute
 * constructor yields nothing when its content is empty.
 */
public class NodeConstructor extends Expression
{
    private static final String[] KIND_NAMES =
        { "document", "element", "attribute", "processing-instruction", "comment", "text" };

    private final List<Expression> m_content;
    private final char m_nodekind;
    private boolean m_squish;
    private final List<Boolean> m_direct;

    /**
     * Creates a constructor of the node kind over the content (the list is kept).
     */
    public NodeConstructor(Context ctx, List<Expression> content, char nodekind)
    {
        this(ctx, content, nodekind, false, null);
    }

    /**
     * Creates a constructor; direct, which may be null, tells per content item whether it is
     * direct (literal) content.
     */
    public NodeConstructor(Context ctx, List<Expression> content, char nodekind, boolean squish,
                           List<Boolean> direct)
    {
        super(ctx, '\b');
        m_content = content;
        m_nodekind = nodekind;
        m_squish = squish;
        m_direct = direct;
    }

    /**
     * Returns the name and content expressions; the list may be changed.
     */
    public List<Expression> getContent()
    {
        return m_content;
    }

    /**
     * Returns the node kind.
     */
    public char getNodekind()
    {
        return m_nodekind;
    }

    /**
     * Sets whether a constructor with empty content yields nothing.
     */
    public void setSquish(boolean squish)
    {
        m_squish = squish;
    }

    public List<Expression> getChildren()
    {
        return m_content;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (int i = 0; i < m_content.size(); i++)
        {
            if (m_content.get(i) == oldChild)
                m_content.set(i, newChild);
        }
    }

    protected Expression copyImpl(Substitution subst)
    {
        List<Expression> content = new ArrayList<Expression>(m_content.size());
        for (Expression e : m_content)
            content.add(e.copy(subst));
        return new NodeConstructor(m_ctx, content, m_nodekind, m_squish,
                                   m_direct == null ? null : new ArrayList<Boolean>(m_direct));
    }

    /**
     * One node of the kind; optional for text and squished constructors.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        XQueryType type;
        switch (m_nodekind)
        {
            case '\0':
                type = XQueryType.DOCUMENT;
                break;
            case '\u0001':
                type = m_ctx.getConstructionMode() == ConstructionMode.STRIP
                    ? XQueryType.UNTYPEDELEMENT : XQueryType.ANYELEMENT;
                break;
            case '\u0002':
                type = XQueryType.UNTYPEDATTRIBUTE;
                break;
            case '\u0003':
                type = XQueryType.ANYPI;
                break;
            case '\u0004':
                type = XQueryType.COMMENT;
                break;
            default:
                return XQueryType.of(XQueryType.TEXT, 2);
        }
        return m_squish ? XQueryType.of(type, 2) : type;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (Expression e : m_content)
            e.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    public boolean createsNewNodes(java.util.Set<oracle.xml.xquery.operators.UserDefinedFunction> permanentLeafs)
    {
        return true;
    }

    /** A single new node. */
    public boolean returnsNodesOnSameLevel(TypeChecker tc)
    {
        return true;
    }

    public boolean returnsDuplicateNodes(TypeChecker tc)
    {
        return false;
    }

    public boolean returnsNodesInDocumentOrder(TypeChecker tc)
    {
        return true;
    }

    /**
     * The constructor iterator of the runtime for the node kind.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        TokenIterator[] stuff = new TokenIterator[m_content.size()];
        for (int i = 0; i < stuff.length; i++)
            stuff[i] = m_content.get(i).codeGenCommonImpl(data);
        GenericIterator it;
        switch (m_nodekind)
        {
            case '\0':
                it = new DocumentConstructor(ctx, m_ctx, stuff);
                break;
            case '\u0001':
                BitSet direct = null;
                if (m_direct != null)
                {
                    direct = new BitSet(stuff.length);
                    for (int i = 0; i < m_direct.size(); i++)
                        direct.set(i, Boolean.TRUE.equals(m_direct.get(i)));
                }
                // the name is atomized, as for attributes and processing instructions
                Data name = new Data(ctx, m_ctx, new TokenIterator[] { stuff[0] });
                name.setTokenFactory(ctx.getTokenFactory());
                name.setName(CompilerTools.newName(ctx, "Data"));
                stuff[0] = name;
                it = new ElementConstructor(ctx, m_ctx, stuff, direct, m_squish);
                break;
            case '\u0002':
                it = new AttributeConstructor(ctx, m_ctx, stuff, m_squish);
                break;
            case '\u0003':
                it = new PIConstructor(ctx, m_ctx, stuff);
                break;
            case '\u0004':
                it = new CommentConstructor(ctx, m_ctx, stuff);
                break;
            default:
                for (int i = 0; i < stuff.length; i++)
                {
                    Data atomized = new Data(ctx, m_ctx, new TokenIterator[] { stuff[i] });
                    atomized.setTokenFactory(ctx.getTokenFactory());
                    atomized.setName(CompilerTools.newName(ctx, "Data"));
                    stuff[i] = atomized;
                }
                it = new TextNodeConstructor(ctx, m_ctx, stuff);
                break;
        }
        // the element and document constructors hand the factory on to their shared logic
        it.setTokenFactory(ctx.getTokenFactory());
        it.setName(CompilerTools.newName(ctx, "NodeConstructor"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitNodeConstructor(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        FirstOrderExpression.toString(buf, indent, KIND_NAMES[m_nodekind] + (m_squish ? "-squish" : ""),
                                      m_content, debug);
    }
}
