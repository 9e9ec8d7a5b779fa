package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * replace node $target with $replacement, and replace value of node $target with $value: the
 * pending replaceNode, replaceValue or replaceElementContent of XQUF 3.0. The target must be one
 * element, attribute, text, comment or processing-instruction node (XUTY0008; XUDY0027 if it is
 * empty). A replaced node needs a parent (XUDY0009); the replacement, taken as by insert, must
 * be attributes for an attribute (XUTY0011), whose prefixes agree with the namespaces of its
 * parent (XUDY0023), and hold none for another node (XUTY0010). A new
 * value is the atomized value joined by spaces; it must be valid for a comment (XQDY0072) or a
 * processing instruction (XQDY0026), and it becomes the only text child of an element.
 */
public class ReplaceIterator extends GenericIterator
{
    private final boolean m_valueOf;
    private final TokenIterator m_target;
    private final TokenIterator m_replacement;
    private final Data m_data;
    private boolean m_done;

    /**
     * Creates the replacement of the target node, or of its value when valueOf is set.
     */
    public ReplaceIterator(Context context, Context staticContext, boolean valueOf,
                           TokenIterator target, TokenIterator replacement)
    {
        super(context, staticContext);
        m_valueOf = valueOf;
        m_target = target;
        m_replacement = replacement;
        // Data atomizes the replacement for replace value. readReplacement reads m_replacement
        // directly for replace node.
        m_data = new Data(context, staticContext, new TokenIterator[] { replacement });
    }

    /**
     * {@inheritDoc}
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);
        m_data.setTokenFactory(tokenFactory);
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        m_done = false;
    }

    /**
     * Returns the pending update at the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_done)
            return null;
        // This is set first, so the update comes out at most once per open.
        m_done = true;
        Token t = readTarget(m_target, XQueryUpdateException.XUTY0008, m_sourceLoc);
        short kind = Token.Kind.getEffectiveKind(t);
        if (kind != Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.BEGIN_ATTRIBUTE
            && kind != Token.Kind.TEXT && kind != Token.Kind.COMMENT && kind != Token.Kind.PI)
            reportUserError(XQueryUpdateException.XUTY0008);
        Identifier target = PendingUpdates.nodeId(t);
        if (m_valueOf)
        {
            String value = stringValue();
            // For example, "a--b" and "a-" are both rejected as comment content.
            if (kind == Token.Kind.COMMENT && (value.contains("--") || value.endsWith("-")))
                reportUserError(XQueryDynamicException.BAD_COMMENT_CONTENT, value);
            if (kind == Token.Kind.PI && value.contains("?>"))
                reportUserError(XQueryDynamicException.BAD_PI_CONTENT, value);
            // The value form checks for no parent, and the element case gives new content rather
            // than a new value.
            return kind == Token.Kind.BEGIN_ELEMENT
                ? m_tokenFactory.replaceElementContent(target, value)
                : m_tokenFactory.replaceValue(target, value);
        }
        // Only replace node needs a parent. A target without an identity counts as having none.
        if (target == null || target.getDataSource().getParent(target) == null)
            reportUserError(XQueryUpdateException.XUDY0009);
        // An attribute target accepts only attributes, and any other target accepts none.
        TokenBuffer replacement = readReplacement(kind == Token.Kind.BEGIN_ATTRIBUTE);
        if (kind == Token.Kind.BEGIN_ATTRIBUTE)
            InsertIterator.checkNamespaces(target.getDataSource().getParent(target), replacement,
                                           m_sourceLoc);
        return m_tokenFactory.replaceNode(target, replacement);
    }

    /**
     * Reads the target, which must be one node (else notOne; XUDY0027 if it is empty), and
     * returns its first token.
     */
    static Token readTarget(TokenIterator target, XQueryException notOne,
                            XQuerySourceLocation location)
        throws XQueryException
    {
        target.open();
        Token t = target.next();
        if (t == null)
            throw XQueryUpdateException.XUDY0027.create(location);
        t = t.materialize();
        // The rest of an element's tokens are skipped, so the next call sees a second item rather
        // than the node's content.
        if (Token.Kind.isBegin(t))
            target.skipToNextNode();
        boolean single = target.next() == null;
        target.close();
        // An atomic value, like a second item, gives notOne rather than XUDY0027.
        if (!single || !Token.Kind.isNode(t))
            throw notOne.create(location);
        return t;
    }

    /** The atomized replacement value, its items joined by spaces. */
    private String stringValue()
        throws XQueryException
    {
        StringBuilder sb = new StringBuilder();
        m_data.open();
        for (Token t = m_data.next(); t != null; t = m_data.next())
            sb.append(sb.length() > 0 ? " " : "").append(((AtomicToken) t).serialize());
        m_data.close();
        return sb.toString();
    }

    /**
     * Reads the replacement nodes: a document stands for its children and adjacent atomic
     * values become one text node, separated by spaces.
     */
    private TokenBuffer readReplacement(boolean attributes)
        throws XQueryException
    {
        TokenBuffer content = new TokenBuffer();
        StringBuilder text = null;
        m_replacement.open();
        for (Token t = m_replacement.next(); ; t = m_replacement.next())
        {
            // Adjacent atomic values gather into one text node: 1, 2, <a/> gives the text "1 2"
            // and then <a/>.
            if (t != null && !Token.Kind.isNode(t))
            {
                text = text == null ? new StringBuilder() : text.append(' ');
                text.append(((AtomicToken) t).serialize());
                continue;
            }
            // Pending text is written when a node or the end of input comes.
            if (text != null)
            {
                if (attributes)
                    reportUserError(XQueryUpdateException.XUTY0011);
                content.add(m_tokenFactory.createText(text.toString()));
                text = null;
            }
            if (t == null)
                break;
            short kind = Token.Kind.getEffectiveKind(t);
            // The node must match the mode. An attribute among other nodes gives XUTY0010, and any
            // other node among attributes gives XUTY0011.
            if ((kind == Token.Kind.BEGIN_ATTRIBUTE) != attributes)
                reportUserError(attributes ? XQueryUpdateException.XUTY0011
                                : XQueryUpdateException.XUTY0010);
            TokenBuffer node = new TokenBuffer();
            // A document given whole is expanded from its source. Otherwise its tokens follow in
            // the stream.
            if (kind == Token.Kind.BEGIN_DOCUMENT && t.getKind() == Token.Kind.FULL_NODE)
            {
                TokenIterator doc = ((FullNodeToken) t).getSource(false);
                doc.open();
                node.addAll(doc);
                doc.close();
            }
            else
            {
                node.add(t);
                // Depth counts begin and end tokens, so the node is copied through its matching
                // end.
                for (int depth = Token.Kind.isBegin(t) ? 1 : 0; depth > 0; )
                {
                    Token u = m_replacement.next();
                    depth += Token.Kind.isBegin(u) ? 1 : Token.Kind.isEnd(u) ? -1 : 0;
                    node.add(u);
                }
            }
            // For a document, its first and last tokens are dropped to keep only its children. A
            // buffer of 5 tokens adds indices 1 to 3.
            int skip = kind == Token.Kind.BEGIN_DOCUMENT ? 1 : 0;
            for (int i = skip; i < node.size() - skip; i++)
                content.add(node.get(i));
        }
        m_replacement.close();
        return content;
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        ReplaceIterator clone = new ReplaceIterator(cc.getContext(), m_staticContext, m_valueOf,
            cc.getCloneFor(m_target), cc.getCloneFor(m_replacement));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the replacement with edges to the target and the new content or value.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        g.edge(getName(), m_target.getName(), "target", "");
        g.edge(getName(), m_replacement.getName(), m_valueOf ? "value" : "replacement", "");
        ((Drawable) m_target).draw(g);
        ((Drawable) m_replacement).draw(g);
    }
}
