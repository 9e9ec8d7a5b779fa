/*
 * Implements URI resolution for one or two arguments. Nested subclasses serve fn:doc and
 * fn:collection and differ only in the error code they report. execute validates the reference,
 * returns it if it is absolute, and otherwise resolves it against the second argument or the
 * static base URI.
 */
package oracle.xml.xquery.runtime.uri;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ResolveURI extends FunctionIterator {

    public static class ForDoc extends ResolveURI {
        public ForDoc(Context ctx,Context sctx,TokenIterator[] itrs) {
            super(ctx,sctx,itrs);
            m_badUri = XQueryDynamicException.FN_DOC_BAD_ARG;
        }
    }
    public static class ForCollection extends ResolveURI {
        public ForCollection(Context ctx,Context sctx,TokenIterator[] itrs) {
            super(ctx,sctx,itrs);
            m_badUri = XQueryDynamicException.FN_COLLECTION_BAD_ARG;
        }
    }

    /**
     * Reported for a bad reference, a bad base or a failed resolution; each constructor sets it.
     */
    XQueryException m_badUri;

    public ResolveURI(Context ctx,Context sctx, TokenIterator[] subIters) {
    super(ctx, sctx, subIters);
        m_badUri = XQueryDynamicException.FN_RESOLVE_URI_BAD_ARG;
    }

    protected final void init() throws XQueryException {
        super.init();
        if (XQRL.DEBUG_RUNTIME)
            assertArity(1, 2);
    }

    /**
     * The argument as a string: fn:doc and fn:collection pass theirs as it came, a URI or an
     * untyped value as well as a string.
     */
    private StringToken asString(Token t) {
        if (t == null || t instanceof StringToken)
            return (StringToken) t;
        return m_tokenFactory.createString(TokenComparator.stringValue(t));
    }

    protected final Token execute() throws XQueryException {
        StringToken relative = asString(m_subIters[0].next());

        // An empty first argument gives an empty result before any base is read.
        if (relative == null) {
            return null;
        }

        URIToken uRef = null;
        try {
            uRef = m_tokenFactory.createURI(AnyURI.validate(relative.getStringValue()));
        } catch (XQueryException ex) {
            reportUserError(m_badUri, ex, new Object[]{ relative.getStringValue()});
        }

        AnyURI reference = new AnyURI(uRef);

        // An absolute reference, one with a scheme, comes back as the validated token, and no base
        // is consulted.
        if (reference.isAbsolute())
            return uRef;

        AnyURI base = null;

        // base comes from the second argument if given, else from the static context
        if (m_subIters.length == 2) {
            // The second argument is read as a StringToken directly, without the conversion
            // asString gives the first.
            String sBase = ((StringToken)m_subIters[1].next()).getStringValue();
            try {
               base  = new AnyURI(sBase);
            } catch (XQueryException ex) {
                reportUserError(m_badUri,sBase);
            }
        } else {
            base = m_staticContext.getBaseURI();
            // With one argument and no static base, BASE_URI_UNDEF is reported instead of the
            // class's code.
            if (base == null) reportUserError(XQueryDynamicException.BASE_URI_UNDEF);
        }
        try {
            // Resolution requires an absolute, hierarchical base without a fragment; for example,
            // reference "d/e" against base path "/a/b/c" gives "/a/b/d/e".
            return reference.resolveAgainstBaseURI(base).createURIToken();
        } catch (XQueryException ex) {
            reportUserError(m_badUri, ex, new Object[]{ relative.getStringValue()});
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException is reported with the serialized base, not the reference.
            reportUserError(m_badUri, ex, new Object[]{ base.serialize()});
        }
        return null;
    }
}
