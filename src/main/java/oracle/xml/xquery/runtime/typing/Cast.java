package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

/**
 * Casts one atomic value to a fixed target type.
 */
public interface Cast {
    /**
     * Returns the value cast to the target type.
     *
     * @throws XQueryException (FORG0001) when the value cannot be cast
     */
    Token cast(Token t) throws XQueryException;
}
