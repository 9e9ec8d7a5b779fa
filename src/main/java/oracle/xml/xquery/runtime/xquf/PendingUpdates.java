package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Helper of the pending update list, a token stream of update primitives (one token each) and
 * puts (BEGIN_PUT, the tokens of the node to store, END_PUT).
 */
final class PendingUpdates
{
    private PendingUpdates()
    {
    }

    /**
     * Returns the identity of the node that starts with the given token, or null for a node
     * that has none.
     */
    static Identifier nodeId(Token first)
    {
        return first.getKind() == Token.Kind.FULL_NODE ? ((FullNodeToken) first).getBeginID()
            : ((NodeToken) first).getID();
    }
}
