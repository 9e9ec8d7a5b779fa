package oracle.xml.xquery.runtime.xquf;

import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The pending updates of the argument merged into one list, checked for the conflicts of XQUF
 * 3.0 (upd:mergeUpdates): a node renamed twice (XUDY0015), replaced twice (XUDY0016) or given
 * a new value twice (XUDY0017), or two puts to one URI (XUDY0031). The argument is read to its
 * end before the list is returned.
 */
public class MergeUpdates extends FirstOrderIterator
{
    private TokenIterator m_out;

    /**
     * Creates the merge of the updates of the argument.
     */
    public MergeUpdates(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Reads and checks the updates.
     */
    protected void init()
        throws XQueryException
    {
        TokenBuffer list = new TokenBuffer();
        // The whole argument is read before any check, so a conflict is raised before any token is
        // returned.
        list.addAll(m_subIters[0]);
        Set<Identifier> renamed = new HashSet<Identifier>();
        Set<Identifier> replaced = new HashSet<Identifier>();
        Set<Identifier> revalued = new HashSet<Identifier>();
        Set<String> uris = new HashSet<String>();
        for (int i = 0; i < list.size(); i++)
        {
            Token t = list.get(i);
            switch (t.getKind())
            {
            case Token.Kind.RENAME:
                checkOnce(renamed, t, XQueryUpdateException.XUDY0015);
                break;
            case Token.Kind.REPLACE_NODE:
                checkOnce(replaced, t, XQueryUpdateException.XUDY0016);
                break;
            case Token.Kind.REPLACE_VALUE:
            // Replace value and replace element content share one set, so one of each on the same
            // node also raises XUDY0017.
            case Token.Kind.REPLACE_ELEMENT_CONTENT:
                checkOnce(revalued, t, XQueryUpdateException.XUDY0017);
                break;
            case Token.Kind.BEGIN_PUT:
                String uri = ((BeginPutToken) t).getURI();
                // URIs are compared as the exact strings that Put resolved.
                if (!uris.add(uri))
                    reportUserError(XQueryUpdateException.XUDY0031, uri);
                // Skips the node of the put; the i++ of the loop then steps past END_PUT.
                while (list.get(i).getKind() != Token.Kind.END_PUT)
                    i++;
                break;
            default:
                break;
            }
        }
        m_out = list.iterator();
        m_out.open();
    }

    /** A node without identity is new, and cannot be the target of another update. */
    private void checkOnce(Set<Identifier> targets, Token update, XQueryException error)
        throws XQueryException
    {
        Identifier target = ((TargetUpdatePrimitiveToken) update).getTarget();
        // Only the second update of a target raises the error.
        if (target != null && !targets.add(target))
            reportUserError(error, target);
    }

    /**
     * Returns the next token of the merged list.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        return m_out.next();
    }
}
