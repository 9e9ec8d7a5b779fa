package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.constructor.AttributeConstructor;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * rename node $target as $name: the pending rename of XQUF 3.0. The target must be one element,
 * attribute or processing-instruction node (XUTY0012; XUDY0027 if it is empty). The atomized
 * name must be one item, taken as by {@link AttributeConstructor#toQName}, in the default element
 * namespace for an element; the name of a processing instruction has no namespace (XUDY0025).
 * The prefix of the name must not be bound to another URI in the namespaces of the element, or
 * of an attribute's parent (XUDY0023).
 */
public class RenameIterator extends GenericIterator
{
    private final TokenIterator m_target;
    private final TokenIterator m_newName;
    private final Data m_data;
    private boolean m_done;

    /**
     * Creates the rename of the target node to the new name.
     */
    public RenameIterator(Context context, Context staticContext, TokenIterator target,
                          TokenIterator newName)
    {
        super(context, staticContext);
        m_target = target;
        m_newName = newName;
        // Data atomizes the new name and reads the same iterator as m_newName, so a clone builds
        // its own Data from the cloned name iterator.
        m_data = new Data(context, staticContext, new TokenIterator[] { newName });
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
     * Returns the pending rename at the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_done)
            return null;
        // This is set before the target is read, so at most one rename comes out per open.
        m_done = true;
        Token t = ReplaceIterator.readTarget(m_target, XQueryUpdateException.XUTY0012, m_sourceLoc);
        short kind = Token.Kind.getEffectiveKind(t);
        if (kind != Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.BEGIN_ATTRIBUTE
            && kind != Token.Kind.PI)
            reportUserError(XQueryUpdateException.XUTY0012);
        m_data.open();
        Token name = m_data.next();
        // The name is materialized before m_data is read on and closed below.
        if (name != null)
            name = name.materialize();
        // Exactly one item is required: null means the name was empty, and a second token means it
        // held more than one item.
        boolean single = name != null && m_data.next() == null;
        m_data.close();
        if (!single)
            reportUserError(XQueryTypeException.BAD_TYPE, "the new name is not one item");
        // The second argument is true only for an element, because the default element namespace
        // applies to no other kind.
        QNameToken q = AttributeConstructor.toQName(name, kind == Token.Kind.BEGIN_ELEMENT,
                                                    m_staticContext, m_sourceLoc);
        // A processing-instruction name may not have a namespace, but a URI of length 0 counts as
        // none.
        if (kind == Token.Kind.PI && q.hasURI() && q.getURI().length() > 0)
            reportUserError(XQueryUpdateException.XUDY0025, q.canonicalString());
        Identifier id = PendingUpdates.nodeId(t);
        // An attribute is checked against the namespaces of its parent, and an attribute without
        // an identity is not checked. An element is passed as it is.
        if (kind == Token.Kind.BEGIN_ELEMENT)
            PendingUpdates.checkNamespace(id, q, true, m_sourceLoc);
        else if (kind == Token.Kind.BEGIN_ATTRIBUTE && id != null)
            PendingUpdates.checkNamespace(id.getDataSource().getParent(id), q, false, m_sourceLoc);
        return m_tokenFactory.rename(id, q);
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        RenameIterator clone = new RenameIterator(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_target), cc.getCloneFor(m_newName));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the rename with edges to the target and the new name.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        g.edge(getName(), m_target.getName(), "target", "");
        g.edge(getName(), m_newName.getName(), "name", "");
        ((Drawable) m_target).draw(g);
        ((Drawable) m_newName).draw(g);
    }
}
