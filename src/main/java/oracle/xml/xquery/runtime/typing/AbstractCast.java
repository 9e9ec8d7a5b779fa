package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Base of the casts that fall back on the lexical form of the value, checked by a validator.
 */
public abstract class AbstractCast implements Cast {
    /** Checks lexical forms and makes their tokens. */
    protected final SimpleXMLValidator m_validator;

    /** Makes the result tokens. */
    protected final TokenFactory m_tokenFactory;

    /**
     * Creates a cast using the given validator and token factory.
     */
    protected AbstractCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
        // Both are kept as given and shared by every cast made with them.
        m_validator = validator;
        m_tokenFactory = tokenFactory;
    }

    /**
     * Casts by way of the lexical form: the value is serialized and validated as the given type.
     */
    protected Token castLexical(Token t, XQueryType type) throws XQueryException {
        // The token must be atomic. Its serialized form is parsed again as the target type, so a
        // bad form raises the validator's error.
        return m_validator.validate(((AtomicToken) t).serialize(), type.name(), m_tokenFactory);
    }
}
