package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.tokens.xquf.basic.Basic_UpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * This class implements the default token type mapper for the
 * context. This token type mapper will be used to determine the XQuery
 * types associated with a token.
 */
public final class DefaultTokenTypeMapper implements TokenTypeMapper {

    /**
     * Create a new TokenTypeMapper.
     *
     * @param ctx the context this token type mapper belongs to.
     */
    public DefaultTokenTypeMapper(Context ctx) {
        m_ctx = ctx;
    }

    /**
     * Get the XQueryType (if any) associated with this token.
     *
     * @param token the token.
     * @return the XQueryType if there is one or null otherwise.
     */
    @Override
    public XQueryType getXQueryType(Token token) {
        // First choice is the token's own type for this context; a null result (for example from
        // node tokens) moves on to the next rule.
        if (token instanceof BEA_Token) {
            XQueryType type = ((BEA_Token) token).getXQueryType(m_ctx);
            if (type != null)
                return type;
        }
        // Update primitives carry their own type and skip the name lookup.
        if (Token.Kind.isUpdatePrimitive(token) &&
            token instanceof Basic_UpdatePrimitiveToken)
            return ((Basic_UpdatePrimitiveToken) token).getXQueryType();

        // Last resort is looking up the type name; simple kinds fall back to their base atomic
        // type, and others may end up null.
        QualifiedName qname = token.getTypeQName();
        XQueryType type = m_ctx.getTypeManager().findType(qname);
        if (type == null && Token.Kind.isSimple(token))
            type = Token.Kind.getBaseAtomicType(token);
        return type;
    }
    private final Context m_ctx;
}
