package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

/**
 * Casts any value by validating its lexical form against a named type; used for the types derived
 * from xs:string, for union types and for types that only the validator knows.
 */
public class LexicalCast extends AbstractCast {
    private final QNameToken m_type;

    /**
     * Creates a cast to the type of the given name.
     */
    public LexicalCast(SimpleXMLValidator validator, TokenFactory tokenFactory, QNameToken type) {
        super(validator, tokenFactory);
        m_type = type;
    }

    /**
     * Validates the serialized value against the type.
     */
    public Token cast(Token t) throws XQueryException {
        // Every input kind is cast through its serialized form, so t must be atomic. The validator
        // then applies whatever the named type allows, such as facets or union members.
        return m_validator.validate(((AtomicToken) t).serialize(), m_type, m_tokenFactory);
    }
}
