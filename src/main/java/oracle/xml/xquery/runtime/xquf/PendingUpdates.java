package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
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
        // Any other token must be a NodeToken. A FULL_NODE gives the identity of its begin token.
        return first.getKind() == Token.Kind.FULL_NODE ? ((FullNodeToken) first).getBeginID()
            : ((NodeToken) first).getID();
    }

    /**
     * Raises XUDY0023 if the prefix of a name is bound to another URI in the namespaces of the
     * element with the given identity (its in-scope namespaces and those of its name and its
     * attributes' names, as {@link Util#createNamespaceContext(Identifier)} gives them). An
     * element without identity brings no conflict, nor does a name without prefix unless it is
     * an element's name, whose default namespace it binds.
     */
    static void checkNamespace(Identifier element, QualifiedName name, boolean elementName,
                               XQuerySourceLocation loc)
        throws XQueryException
    {
        // A null prefix is treated as no prefix.
        String prefix = name.getPrefix() == null ? "" : name.getPrefix();
        // An attribute name without a prefix is in no namespace, so the default namespace never
        // conflicts with it.
        if (element == null || (prefix.isEmpty() && !elementName))
            return;
        String bound = Util.createNamespaceContext(element).getNamespaceBindingForPrefix(prefix);
        String uri = Util.maskNullUri(name.getURI());
        // A prefix with no binding in the element brings no conflict.
        if (bound != null && !bound.equals(uri))
            throw XQueryUpdateException.XUDY0023.create(loc, prefix, uri, bound);
    }
}
