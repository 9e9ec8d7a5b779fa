package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Util {
    // Create a namespace context corresponding to the given element:
    // the element's auxiliary namespaces plus the namespaces of its own
    // name and of its attributes' names.
    public static NamespaceContext createNamespaceContext(FullNodeToken ftk)
        throws XQueryException
    {
        return createNamespaceContext(ftk.getSource(false));
    }

    public static NamespaceContext createNamespaceContext(Identifier id)
        throws XQueryException
    {
        // The node must be a full node (kind FULL_NODE); any other kind yields a context with no
        // namespaces rather than an error.
        NodeToken tk = id.getDataSource().getNode(id);

        if (tk.getKind() != Token.Kind.FULL_NODE) {
            // This should not happen.
            return NamespaceContext.newInstance(null);
        }

        return createNamespaceContext((FullNodeToken) tk);
    }

    public static NamespaceContext createNamespaceContext(TokenIterator i)
        throws XQueryException
    {
        i.open();
        Token tk = i.next();

        // A full node wrapping the element is unwrapped: its own source replaces the iterator, so
        // the element's begin token is read next.
        if (tk.getKind() == Token.Kind.FULL_NODE) {
            FullNodeToken nd = (FullNodeToken) tk;

            i.close();
            i = nd.getSource(false);

            i.open();
            tk = i.next();
        }

        // Only an element begin token (kind BEGIN_ELEMENT) can supply namespaces; for anything else the
        // context starts with no namespaces and nothing is added.
        if (tk.getKind() != Token.Kind.BEGIN_ELEMENT) {
            // This should not happen.
            return NamespaceContext.newInstance(null);
        }

        BeginElementToken t = (BeginElementToken) tk;

        NamespaceContext nsCtx =
            NamespaceContext.newInstance(t.getAuxNamespaces());

        nsCtx.addNamespace(t.getQName());

        // Namespace declarations (NAMESPACE) and attributes follow the element's begin token, the
        // attributes either as begin tokens (BEGIN_ATTRIBUTE) or as full attribute nodes; the first other
        // token ends the scan, so child content is never read.
        while (i.hasNext()) {
            tk = i.next();

            short kind = tk.getKind();

            if (kind == Token.Kind.BEGIN_ATTRIBUTE) {
                BeginAttributeToken at = (BeginAttributeToken) tk;
                QualifiedName qname = at.getQName();

                // Attribute names with neither a URI nor a prefix bind no namespace and are
                // skipped.
                if (!isEmpty(qname)) {
                    nsCtx.addNamespace(qname);
                }
            } else if (kind == Token.Kind.FULL_NODE &&
                    ((FullNodeToken) tk).getBeginKind() == Token.Kind.BEGIN_ATTRIBUTE) {
                QualifiedName qname = ((FullNodeToken) tk).getQName();

                if (!isEmpty(qname)) {
                    nsCtx.addNamespace(qname);
                }
            } else if (kind == Token.Kind.NAMESPACE) {
                // The namespace declarations of the element come before its attributes.
                nsCtx.addNamespace(((NamespaceBinding) tk).getPrefix(),
                                   maskNullUri(((NamespaceBinding) tk).getURI()));
            } else {
                break;
            }
        }

        i.close();

        return nsCtx;
    }

    /**
     * True only when the binding has no URI and a null prefix; an empty-string prefix counts as
     * present.
     */
    private static boolean isEmpty(NamespaceBinding ns) {
        return (!ns.hasURI() && ns.getPrefix() == null);
    }

    /**
     * Maps a null prefix to "" so callers can compare or concatenate without null checks.
     */
    public static String maskNullPrefix(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    public static String maskNullUri(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }
}
