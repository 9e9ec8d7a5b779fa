package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * delete node(s) $target: one pending delete for each node of the target, which must hold only
 * nodes (XUTY0007).
 */
public class DeleteIterator extends GenericIterator
{
    private final TokenIterator m_target;

    /**
     * Creates the deletion of the nodes of the target.
     */
    public DeleteIterator(Context context, Context staticContext, TokenIterator target)
    {
        super(context, staticContext);
        m_target = target;
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        m_target.open();
    }

    /**
     * {@inheritDoc}
     */
    public void close()
        throws XQueryException
    {
        super.close();
        m_target.close();
    }

    /**
     * Returns the delete of the next target node.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        Token t = m_target.next();
        if (t == null)
            return null;
        // Any item that is not a node raises XUTY0007. An empty target gives no deletes.
        if (!Token.Kind.isNode(t))
            reportUserError(XQueryUpdateException.XUTY0007);
        // This is null for a node without identity; MergeUpdates then skips the delete.
        Identifier id = PendingUpdates.nodeId(t);
        // Skips the content of a node given by its begin token, so that next() returns the
        // following item.
        if (Token.Kind.isBegin(t))
            m_target.skipToNextNode();
        return m_tokenFactory.delete(id);
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        // Clones the target and token factory through cc so the copy shares no iterator state with
        // this one.
        DeleteIterator clone = new DeleteIterator(cc.getContext(), m_staticContext,
                                                  cc.getCloneFor(m_target));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
