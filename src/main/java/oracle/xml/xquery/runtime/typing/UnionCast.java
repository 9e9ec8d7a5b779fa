/*
 * Casts a token to a union type by trying three paths in order. When a lexical cast is supplied,
 * untypedAtomic and string input go through it. Otherwise the source is returned unchanged if its
 * dynamic type is a subtype of some member type. Failing that, the member casts are tried one by
 * one, and the first that does not throw gives the result. If all of them fail, a bad-cast error
 * is raised that names the serialized source and the target type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryType;

public final class UnionCast implements Cast {
    private final XQueryType m_targetType;
    private final XQueryType[] m_memberTypes;
    private final Cast[] m_memberCasts;
    private final LexicalCast m_lexicalCast;
    private final TokenTypeMapper m_tokenTypeMapper;

    public UnionCast(XQueryType targetType,
                     XQueryType[] memberTypes,
                     Cast[] memberCasts,
                     LexicalCast lexicalCast,
                     TokenTypeMapper typeMapper) {
        m_targetType = targetType;
        m_memberTypes = memberTypes;
        m_memberCasts = memberCasts;
        m_lexicalCast = lexicalCast;
        m_tokenTypeMapper = typeMapper;
    }

    public Token cast(Token source) throws XQueryException {
        if (m_lexicalCast != null) {
            switch (source.getKind()) {
            case Token.Kind.UNTYPEDATOMIC:
            // Kind STRING takes the same lexical path as xs:untypedAtomic; both are only handled
            // here when a lexical cast was supplied.
            case Token.Kind.STRING:
                return m_lexicalCast.cast(source);
            }
        }

        // A null type skips the subtype check, so only the member casts are tried.
        XQueryType tt = m_tokenTypeMapper.getXQueryType(source);

        if (tt != null) {
            for (int i = 0; i < m_memberTypes.length; i++) {
                if (m_memberTypes[i] != null &&
                    tt.isSubtypeOf(m_memberTypes[i])) {
                    return source;
                }
            }
        }

        // try each member cast in turn; the first one that succeeds wins
        for (int i = 0; i < m_memberCasts.length; i++) {
            // Null entries are skipped in both arrays. A member's XQueryException is swallowed so
            // the next member is tried.
            if (m_memberCasts[i] != null) {
                try {
                    return m_memberCasts[i].cast(source);
                } catch (XQueryException ex) {
                }
            }
        }

        // The error carries the source's lexical form and the union type, not the message of any
        // failed member cast.
        throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.
            create(((AtomicToken)source).serialize(), m_targetType);
    }
}
