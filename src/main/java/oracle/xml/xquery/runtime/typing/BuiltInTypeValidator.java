package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;

/**
 * Validates lexical forms of the built-in XML Schema types; the validator the casts use.
 */
public final class BuiltInTypeValidator implements SimpleXMLValidator {
    /** The only instance. */
    public static final BuiltInTypeValidator INSTANCE = new BuiltInTypeValidator();

    /**
     * One type manager serves every lookup.
     */
    private static final XQueryTypeManager TYPES = new XQueryTypeManager();

    /**
     * Only INSTANCE exists.
     */
    private BuiltInTypeValidator() {
    }

    /**
     * Makes the token of the named built-in type from the lexical form.
     *
     * @throws XQueryException FORG0001 for an invalid value, XPST0008 for an unknown type
     */
    public Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory)
        throws XQueryException {
        // Unknown type names give null here.
        XQueryType type = TYPES.findType(typeQName);
        if (type == null) {
            throw XQueryTypeException.TYPE_NOT_FOUND.create(typeQName);
        }
        return XMLValidatorUtil.mapString(lexicalValue, type.profile(), tokenFactory);
    }

    /**
     * As the three-argument form, but the prefix of an xs:QName is resolved with the namespace
     * context; a prefix it does not declare raises FONS0004. An unprefixed xs:QName is in the
     * context's default element namespace.
     */
    public Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory,
                          NamespaceContext nsCtx)
        throws XQueryException {
        // Only the split into prefix and local part uses the trimmed form; the branches below pass
        // the untrimmed value on.
        String v = lexicalValue.trim();
        int colon = v.indexOf(':');
        // Only xs:QName needs the namespace context; other types, or a null context, take the
        // plain path.
        if (nsCtx == null || !XQueryType.QNAME.name().equals(typeQName)) {
            return validate(lexicalValue, typeQName, tokenFactory);
        }
        if (colon < 0) {
            QNameToken q = (QNameToken) validate(lexicalValue, typeQName, tokenFactory);
            // An empty binding means there is no default namespace, and the QName stays in no
            // namespace.
            String uri = nsCtx.getNamespaceBindingForPrefix("");
            return uri.isEmpty() ? q : tokenFactory.createQName(uri, q.getName(), null);
        }
        // " p:a " splits into prefix "p" and local part "a".
        String prefix = v.substring(0, colon);
        // each part alone is checked as an unprefixed QName
        validate(prefix, typeQName, tokenFactory);
        // Only the local name of the token made from the part after the colon is kept.
        String local = ((QNameToken) validate(v.substring(colon + 1), typeQName, tokenFactory)).getName();
        String uri = nsCtx.getNamespaceBindingForPrefix(prefix);
        // A prefix bound to "" is treated like an undeclared one and raises FONS0004.
        if (uri == null || uri.isEmpty()) {
            throw XQueryDynamicException.NO_NS_FOR_PREFIX.create(prefix);
        }
        // The prefix is kept on the result.
        return tokenFactory.createQName(uri, local, prefix);
    }

    /**
     * As the four-argument form; built-in types have no modes, so the mode is not used.
     */
    public Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory,
                          NamespaceContext nsCtx, char mode)
        throws XQueryException {
        // The mode is dropped here and is never used.
        return validate(lexicalValue, typeQName, tokenFactory, nsCtx);
    }
}
