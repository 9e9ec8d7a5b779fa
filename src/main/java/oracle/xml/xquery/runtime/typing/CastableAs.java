package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The "castable as" iterator: one boolean telling whether the input, one atomic value (or none
 * when empty is allowed), can be cast to the target type. Errors of the input itself are raised.
 */
public class CastableAs extends GenericCast {
    /** When not null, the value must also be an instance of this type. */
    private final XQueryType m_matchType;
    /**
     * Set once the boolean has been returned; init clears it, so a reopened iterator answers
     * again.
     */
    private boolean m_answered;

    public CastableAs(Context ctx, Context staticCtx, XQueryType castType, boolean allowsEmpty,
                      TokenIterator in, XQueryType matchType) {
        // No dynamic error is passed, so castItem rethrows the cast's own error, including
        // XPTY0004 for a kind the target forbids, and isCastable turns it into false.
        super(ctx, staticCtx, castType, allowsEmpty, null, in);
        m_matchType = matchType;
    }

    protected void init() throws XQueryException {
        super.init();
        m_answered = false;
    }

    protected Token fetchNext() throws XQueryException {
        if (m_answered)
            return null;
        m_answered = true;
        return m_tokenFactory.createBoolean(isCastable());
    }

    private boolean isCastable() throws XQueryException {
        Token t = m_subIters[0].next();
        // An empty input is castable only when empty is allowed.
        if (t == null)
            return m_allowsEmpty;
        // Tested before the cast: a value the cast would accept but that is not an instance of the
        // match type is not castable.
        if (m_matchType != null) {
            XQueryType type = m_context.getTokenTypeMapper().getXQueryType(t);
            if (type == null || !type.isSubtypeOf(m_matchType.primeType()))
                return false;
        }
        // Only cast errors mean false. Errors from reading the input are raised.
        try {
            castItem(t);
        } catch (XQueryException e) {
            return false;
        }
        // A second item makes the input not castable, even if the first one cast.
        return m_subIters[0].next() == null;
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        CastableAs clone = new CastableAs(cc.getContext(), m_staticContext, m_castType,
                                          m_allowsEmpty, cc.getCloneFor(m_subIters[0]), m_matchType);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
