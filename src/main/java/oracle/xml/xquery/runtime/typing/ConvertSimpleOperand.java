package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Casts the xs:untypedAtomic values of its input to the target type, promotes the values that
 * are promoted to it (numbers to xs:float or xs:double, xs:anyURI to xs:string) and passes every
 * other token on; to a choice of the numeric types, untyped values are cast to xs:double. A target that is not a castable atomic type (such as xs:anyAtomicType) leaves
 * the values untyped.
 */
public class ConvertSimpleOperand extends FirstOrderIterator {
    private final XQueryType m_targetType;
    private Cast m_cast;
    /** The prime target type if values of other types are promoted to it, else null. */
    private XQueryType m_promotionTarget;

    public ConvertSimpleOperand(Context ctx, Context staticCtx, TokenIterator in, XQueryType targetType) {
        super(ctx, staticCtx, new TokenIterator[] { in });
        m_targetType = targetType;
    }

    protected void init() throws XQueryException {
        XQueryType target = m_targetType.primeType();
        // Taken from the prime type before a numeric choice is narrowed to xs:double below.
        m_promotionTarget = CompilerTools.isPromotionTargetType(target) ? target : null;
        // A choice of the numeric types takes untyped values as xs:double.
        if (target.isAlternate() && XQueryType.DOUBLE.isSubtypeOf(target))
            target = XQueryType.DOUBLE;
        // getCastFor rejects xs:anyAtomicType and xs:NOTATION with XPST0080. A null cast passes
        // every token on unchanged.
        boolean castable = target.isAtomicSimple() && !target.equals(XQueryType.ANYATOMICTYPE)
            && !target.equals(XQueryType.NOTATION);
        m_cast = castable ? GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory, target) : null;
    }

    protected Token fetchNext() throws XQueryException {
        Token t = m_subIters[0].next();
        // && binds tighter than ||, so a token is cast only if it is untyped or promotable to the
        // promotion target. The empty end, a missing cast and every other token are returned as
        // they are.
        if (t == null || m_cast == null || t.getKind() != Token.Kind.UNTYPEDATOMIC
            && (m_promotionTarget == null || !CompilerTools.isPromotable(t, m_promotionTarget, m_context)))
            return t;
        try {
            return m_cast.cast(t);
        } catch (XQueryException e) {
            // A location set by a deeper iterator is kept; only a missing one is filled in.
            if (e.getSourceLocation() == null)
                e.setSourceLocation(m_sourceLoc);
            throw e;
        }
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        ConvertSimpleOperand clone = new ConvertSimpleOperand(cc.getContext(), m_staticContext,
                                                              cc.getCloneFor(m_subIters[0]),
                                                              m_targetType);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
