/*
 * Converts a simple token to xs:untypedAtomic by serializing it and wrapping the resulting string.
 * An input already of that kind is returned as is, without making a new token.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class UntypedAtomicCast implements Cast {
    private final TokenFactory m_tokenFactory;

    public UntypedAtomicCast(TokenFactory tokFactory) {
        m_tokenFactory = tokFactory;
    }

    public final Token cast(Token t) throws XQueryException {
        if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t)) {
            // The check runs only with runtime debugging on.
            throw new IllegalArgumentException(t.toString());
         }

        if (t.getKind() == Token.Kind.UNTYPEDATOMIC) // already xs:untypedAtomic
            return t;

        String str = ((AtomicToken)t).serialize();
        return m_tokenFactory.createUntypedAtomic(str);
    }
}
