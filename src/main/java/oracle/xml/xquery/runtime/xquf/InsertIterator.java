package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.compiler.InsertExpression.TargetChoice;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * insert node(s) $source into / as first into / as last into / before / after $target: the
 * pending inserts of XQUF 3.0. The source is taken as the content of an element constructor:
 * attributes, which must come first (XUTY0004), go to an insertAttributes, the other nodes to
 * the insert of the chosen kind; a document stands for its children and adjacent atomic values
 * become one text node, separated by spaces. The target must be one node: an element or document
 * for into (XUTY0005, no attributes into a document: XUTY0022), an element, text, comment or
 * processing instruction with a parent for before and after (XUTY0006, XUDY0029; attributes then
 * go to the parent, which must not be a document: XUDY0030); an empty target raises XUDY0027.
 * The prefix of an inserted attribute must not be bound to another URI in the namespaces of the
 * element that receives it (XUDY0023).
 */
public class InsertIterator extends GenericIterator
{
    private final TokenIterator m_source;
    private final TargetChoice m_choice;
    private final TokenIterator m_target;

    /** The pending inserts being returned, or null before they are made. */
    private TokenIterator m_out;

    /**
     * Creates the insertion of the source at the target.
     */
    public InsertIterator(Context context, Context staticContext, TokenIterator source,
                          TargetChoice choice, TokenIterator target)
    {
        super(context, staticContext);
        m_source = source;
        m_choice = choice;
        m_target = target;
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Cleared so that an iterator that is opened again makes its inserts again.
        m_out = null;
    }

    /**
     * Returns the pending inserts, made at the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_out == null)
        {
            m_out = evaluate().iterator();
            m_out.open();
        }
        return m_out.next();
    }

    private TokenBuffer evaluate()
        throws XQueryException
    {
        TokenBuffer attributes = new TokenBuffer();
        TokenBuffer content = new TokenBuffer();
        // The source is read in full before the target is evaluated.
        readSource(attributes, content);

        m_target.open();
        Token t = m_target.next();
        if (t == null)
            reportUserError(XQueryUpdateException.XUDY0027);
        // A non-node gets kind 0, which none of the checks below accept.
        short kind = Token.Kind.isNode(t) ? Token.Kind.getEffectiveKind(t) : 0;
        Identifier target = kind != 0 ? PendingUpdates.nodeId(t) : null;
        if (Token.Kind.isBegin(t))
            m_target.skipToNextNode();
        // A second item makes the target invalid even if the first is acceptable.
        boolean single = m_target.next() == null;
        m_target.close();

        TokenBuffer out = new TokenBuffer();
        if (m_choice == TargetChoice.BEFORE || m_choice == TargetChoice.AFTER)
        {
            if (!single || (kind != Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.TEXT
                            && kind != Token.Kind.COMMENT && kind != Token.Kind.PI))
                reportUserError(XQueryUpdateException.XUTY0006);
            // A node without identity has no parent here and so raises XUDY0029.
            Identifier parent = target == null ? null : target.getDataSource().getParent(target);
            if (parent == null)
                reportUserError(XQueryUpdateException.XUDY0029);
            if (attributes.size() > 0)
            {
                if (Token.Kind.getEffectiveKind(parent.getDataSource().getNode(parent))
                    == Token.Kind.BEGIN_DOCUMENT)
                    reportUserError(XQueryUpdateException.XUDY0030);
                // Attributes go to the parent here, so its namespaces are the ones checked.
                checkNamespaces(parent, attributes, m_sourceLoc);
                out.add(m_tokenFactory.insertAttributes(parent, attributes));
            }
            if (content.size() > 0)
                out.add(m_choice == TargetChoice.BEFORE
                        ? m_tokenFactory.insertBefore(target, content)
                        : m_tokenFactory.insertAfter(target, content));
            return out;
        }
        if (!single || (kind != Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.BEGIN_DOCUMENT))
            reportUserError(XQueryUpdateException.XUTY0005);
        if (attributes.size() > 0)
        {
            if (kind == Token.Kind.BEGIN_DOCUMENT)
                reportUserError(XQueryUpdateException.XUTY0022);
            checkNamespaces(target, attributes, m_sourceLoc);
            out.add(m_tokenFactory.insertAttributes(target, attributes));
        }
        if (content.size() > 0)
            out.add(m_choice == TargetChoice.INTO ? m_tokenFactory.insertInto(target, content)
                    : m_choice == TargetChoice.INTO_AS_FIRST
                    ? m_tokenFactory.insertIntoAsFirst(target, content)
                    : m_tokenFactory.insertIntoAsLast(target, content));
        return out;
    }

    /**
     * Raises XUDY0023 if the name of an attribute to insert (or of a replacing attribute) has a
     * prefix bound to another URI in the namespaces of the element.
     */
    static void checkNamespaces(Identifier element, TokenBuffer attributes,
                                XQuerySourceLocation loc)
        throws XQueryException
    {
        for (int i = 0; i < attributes.size(); i++)
        {
            Token t = attributes.get(i);
            // Only the token that starts an attribute carries its name; other tokens are skipped.
            if (t.getKind() == Token.Kind.BEGIN_ATTRIBUTE)
                PendingUpdates.checkNamespace(element, ((BeginAttributeToken) t).getQName(), false,
                                              loc);
            else if (t.getKind() == Token.Kind.FULL_NODE)
                PendingUpdates.checkNamespace(element, ((FullNodeToken) t).getQName(), false, loc);
        }
    }

    /**
     * Reads the source into the attributes and the other content, as the class comment says.
     */
    private void readSource(TokenBuffer attributes, TokenBuffer content)
        throws XQueryException
    {
        m_source.open();
        StringBuilder text = null;
        for (Token t = m_source.next(); t != null; t = m_source.next())
        {
            if (!Token.Kind.isNode(t))
            {
                // The first atomic value starts the text and each later one adds a space, so 1, 2,
                // "a" gives "1 2 a".
                text = text == null ? new StringBuilder() : text.append(' ');
                text.append(((AtomicToken) t).serialize());
                continue;
            }
            // A node ends a run of atomic values, which becomes one text node placed before it.
            if (text != null)
            {
                content.add(m_tokenFactory.createText(text.toString()));
                text = null;
            }
            TokenBuffer node = new TokenBuffer();
            node.add(t);
            // Collects the whole node. A FULL_NODE is not a begin token, so it stays a single
            // token.
            for (int depth = Token.Kind.isBegin(t) ? 1 : 0; depth > 0; )
            {
                Token u = m_source.next();
                depth += Token.Kind.isBegin(u) ? 1 : Token.Kind.isEnd(u) ? -1 : 0;
                node.add(u);
            }
            switch (Token.Kind.getEffectiveKind(t))
            {
            case Token.Kind.BEGIN_ATTRIBUTE:
                // Any content before an attribute, including text made from atomic values, raises
                // XUTY0004.
                if (content.size() > 0)
                    reportUserError(XQueryUpdateException.XUTY0004);
                attributes.addAll(node);
                break;
            case Token.Kind.BEGIN_DOCUMENT:
                // A document given whole is opened into its tokens so that its children can be
                // taken out.
                if (t.getKind() == Token.Kind.FULL_NODE)
                {
                    node.clear();
                    TokenIterator doc = ((FullNodeToken) t).getSource(false);
                    doc.open();
                    node.addAll(doc);
                    doc.close();
                }
                // Drops the first and last tokens, the document's begin and end, and keeps the
                // children.
                for (int i = 1; i < node.size() - 1; i++)
                    content.add(node.get(i));
                break;
            default:
                content.addAll(node);
            }
        }
        // Atomic values at the end of the source become a final text node.
        if (text != null)
            content.add(m_tokenFactory.createText(text.toString()));
        m_source.close();
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        InsertIterator clone = new InsertIterator(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_source), m_choice, cc.getCloneFor(m_target));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
