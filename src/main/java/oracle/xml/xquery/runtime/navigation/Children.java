package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The child axis: the children of the input node, each as the tokens it came as. The children
 * of a node given as a range are read from the input; those of a full node from its source.
 * Attributes, namespaces and the typed value of an element are not children.
 */
public class Children extends FirstOrderIterator
{
    /** The content being read, or null between nodes. */
    private TokenIterator m_content;
    /** The depth within the current child. */
    private int m_depth;

    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Children(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void deinit()
        throws XQueryException
    {
        endContent();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        TokenIterator in = m_subIters[0];
        while (true)
        {
            if (m_content == null)
            {
                Token t = Navigation.firstNode(in, m_sourceLoc);
                if (t == null)
                {
                    return null;
                }
                // A node without children yields nothing; if it came as a begin token, its rest is
                // still in the input and is skipped.
                if (!Navigation.hasContent(t))
                {
                    if (Token.Kind.isBegin(t))
                    {
                        in.skipToNextNode();
                    }
                    continue;
                }
                if (Token.Kind.isBegin(t))
                {
                    // A node given as a range is read in place after its attributes, so m_content
                    // is the input itself.
                    Navigation.skipAttributes(in);
                    m_content = in;
                }
                else
                {
                    m_content = Navigation.content(t);
                }
                // Depth 0 is the level of the node's own children.
                m_depth = 0;
            }
            Token t = m_content.next();
            // At depth 0 an end token closes the parent node and is not returned.
            if (t == null || m_depth == 0 && Token.Kind.isEnd(t))
            {
                endContent();
                continue;
            }
            // A simple token at depth 0 is the element's typed value, not a child.
            if (m_depth == 0 && Token.Kind.isSimple(t))
            {
                continue;
            }
            // For content <b><c/></b>, begin b sets 1, begin c 2, end c 1, end b 0.
            m_depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
            return t;
        }
    }

    private void endContent()
        throws XQueryException
    {
        // The input belongs to the caller; only a full node's source is closed here.
        if (m_content != null && m_content != m_subIters[0])
        {
            m_content.close();
        }
        m_content = null;
    }
}
