package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The attribute axis of one element: reads the begin token of the element at the head of its
 * input (or the element's full node) and yields the attributes that pass the node test, as begin,
 * value and end tokens or as full nodes. The input is read no further than its last attribute.
 */
public class AttributesSingle extends FirstOrderIterator
{
    private NodeTest m_nodeTest;
    /** Source of the element when the input gives it as a full node. */
    private TokenIterator m_source;
    /** True while the tokens of an attribute that passed the test are returned. */
    private boolean m_inAttribute;
    private boolean m_done;

    /**
     * Creates the axis over its input, an iterator over one element.
     */
    public AttributesSingle(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Sets the test the attributes must pass; without one every attribute is returned.
     */
    public void setNodeTest(NodeTest nodeTest)
    {
        m_nodeTest = nodeTest;
    }

    protected void init()
        throws XQueryException
    {
        m_source = null;
        m_inAttribute = false;
        Token t = m_subIters[0].next();
        // Empty input or anything but an element ends the axis at once; the effective kind lets a
        // full element node count as an element.
        m_done = t == null || Token.Kind.getEffectiveKind(t) != Token.Kind.BEGIN_ELEMENT;
        if (!m_done && t.getKind() == Token.Kind.FULL_NODE)
        {
            m_source = ((FullNodeToken) t).getSource(false);
            // The source is read past the element's begin token, so it stands at the attributes.
            m_source.open();
            m_source.next();
        }
    }

    protected void deinit()
        throws XQueryException
    {
        if (m_source != null)
        {
            m_source.close();
            m_source = null;
        }
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // Attributes come from the full node's source if there is one, otherwise straight from the
        // input.
        TokenIterator in = m_source != null ? m_source : m_subIters[0];
        while (!m_done)
        {
            // Peeking leaves the first token after the attributes unread in the input.
            Token t = in.peekNext();
            if (m_inAttribute)
            {
                // After the end token is returned, the next call goes back to scanning.
                m_inAttribute = t.getKind() != Token.Kind.END_ATTRIBUTE;
                return in.next();
            }
            // The end of the stream counts as the end of the attributes.
            short kind = t == null ? Token.Kind.UNKNOWN : t.getKind();
            if (kind == Token.Kind.NAMESPACE)
            {
                // Namespace nodes are consumed and never returned.
                in.next();
            }
            else if (kind == Token.Kind.BEGIN_ATTRIBUTE)
            {
                t = in.next();
                if (passes(((BeginAttributeToken) t).getQName()))
                {
                    m_inAttribute = true;
                    return t;
                }
                // A rejected attribute is consumed up to and including its end token.
                while (in.next().getKind() != Token.Kind.END_ATTRIBUTE)
                {
                }
            }
            else if (kind == Token.Kind.FULL_NODE
                     && ((FullNodeToken) t).getBeginKind() == Token.Kind.BEGIN_ATTRIBUTE)
            {
                t = in.next();
                if (passes(((FullNodeToken) t).getQName()))
                {
                    return t;
                }
            }
            else
            {
                // The first child or the element's end token stops the scan and stays unread.
                m_done = true;
            }
        }
        return null;
    }

    /**
     * Tells whether an attribute of this name passes the node test.
     */
    private boolean passes(QualifiedName name)
    {
        // A node test without a name test accepts any name.
        NameTest test = m_nodeTest == null ? null : m_nodeTest.getNameTest();
        return test == null || test.matches(name);
    }
}
