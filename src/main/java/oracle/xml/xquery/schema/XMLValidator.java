package oracle.xml.xquery.schema;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.SchemaAttributeModel;
import org.apache.xmlbeans.SchemaField;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.common.ValidatorListener;
import org.apache.xmlbeans.impl.common.XmlWhitespace;
import org.apache.xmlbeans.impl.validator.Validator;

/**
 * A streaming validator. The tokens of element nodes are given to it one at a time, and it gives
 * back the tokens of the validated nodes: elements and attributes annotated with their schema
 * types, and the typed value of an element or attribute of simple type as atomic tokens after its
 * text (before the end of the element or attribute). Each top-level element is assessed by an
 * XmlBeans validator against the schemas of the schema manager; an invalid one raises XQDY0027.
 * Elements that the schemas let pass unassessed (skip or lax wildcards without a declaration)
 * are annotated xs:anyType, with xs:untypedAtomic attributes. Atomic values carry the nearest
 * named type of their schema type. Tokens outside elements are given back as they are.
 * <p>
 * As a SimpleXMLValidator it makes the values of the simple types of the schemas, for the casts
 * to them.
 */
public class XMLValidator implements SimpleXMLValidator
{
    /** How the top-level element is assessed. */
    public enum ValidationMode
    {
        /** Against the global declaration of its name, which must exist (XQDY0084). */
        STRICT,
        /** Against the global declaration of its name if there is one, else as xs:anyType. */
        LAX,
        /** Against the type named by the validation name. */
        TYPE
    }

    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    /** Finds the XQuery types of the built-in schema types. */
    private static final XQueryTypeManager BUILT_INS = new XQueryTypeManager();

    private final SchemaManager m_schemaManager;
    private final TokenFactory m_tokenFactory;
    private final ArrayDeque<Token> m_out = new ArrayDeque<Token>();
    private final List<XmlError> m_errors = new ArrayList<XmlError>();
    /**
     * One event object is reused for every event. fire overwrites all three of its fields each
     * time.
     */
    private final Event m_event = new Event();
    private ValidationMode m_mode = ValidationMode.STRICT;
    private TokenIterator m_nameSource;
    private QName m_validationName;
    /** Assesses the current top-level element; null between them. */
    private Validator m_validator;
    /** True if m_validator was started with a document around the top-level element. */
    private boolean m_inDocument;
    /** The innermost open element, or null at the top level. */
    private Frame m_top;
    /** The element whose begin token, namespaces and attributes are being collected. */
    private Frame m_start;
    /** The attribute being collected, or null. */
    private BeginAttributeToken m_attribute;
    private final StringBuilder m_attributeValue = new StringBuilder();

    XMLValidator(SchemaManager schemaManager, TokenFactory tokenFactory)
    {
        m_schemaManager = schemaManager;
        m_tokenFactory = tokenFactory;
    }

    /** Sets how top-level elements are assessed; STRICT unless set. */
    public void setValidationMode(ValidationMode mode)
    {
        m_mode = mode;
    }

    /**
     * Sets where the validation name is read from (its first token, read when the first
     * top-level element is assessed): in TYPE mode the name of the type; in STRICT and LAX mode
     * the name of the element declaration, used instead of the name of the element.
     */
    public void setValidationName(TokenIterator name)
    {
        m_nameSource = name;
        m_validationName = null;
    }

    /** Takes the next input token; the tokens it completes can then be had with getToken. */
    public void giveToken(Token tk)
        throws XQueryException
    {
        short kind = tk.getKind();
        // While an attribute is open, every token up to END_ATTRIBUTE is taken to be an atomic
        // token of its value. Any other kind fails the cast.
        if (m_attribute != null) {
            if (kind == Token.Kind.END_ATTRIBUTE) {
                m_start.addAttribute(m_attribute, m_attributeValue.toString());
                m_attribute = null;
            } else {
                // The values of a list are joined with spaces.
                if (m_attributeValue.length() > 0)
                    m_attributeValue.append(' ');
                // For example, atomic tokens 1 and 2 make the value "1 2".
                m_attributeValue.append(((AtomicToken) tk).serialize());
            }
            return;
        }
        // While an element's start is collected, its namespace and attribute tokens are buffered.
        // The first other token ends the start, and startElement runs before that token is
        // handled.
        if (m_start != null) {
            if (kind == Token.Kind.NAMESPACE) {
                m_start.addNamespace((NamespaceToken) tk.materialize());
                return;
            }
            if (kind == Token.Kind.BEGIN_ATTRIBUTE) {
                m_attribute = (BeginAttributeToken) tk.materialize();
                m_attributeValue.setLength(0);
                return;
            }
            startElement();
        }
        switch (kind) {
        case Token.Kind.BEGIN_ELEMENT:
            // Nothing is given out for a begin token yet. Its type annotation and default
            // attributes depend on the attributes that follow.
            m_start = new Frame(m_top, (BeginElementToken) tk.materialize());
            return;
        case Token.Kind.END_ELEMENT:
            endElement(tk);
            return;
        case Token.Kind.TEXT:
            // Text outside every element passes through untouched.
            if (m_top != null) {
                text((TextToken) tk);
                return;
            }
            break;
        default:
            break;
        }
        m_out.add(ValidatingIterator.normalizeOutToken(tk, m_tokenFactory));
    }

    /**
     * Makes the value of a simple type of the schemas from a lexical form (for a union type, that
     * of the first member type the form is valid for). The token is made by the factory this
     * validator was created with.
     * @throws XQueryException FORG0001 if the form is not valid for the type, facets included;
     *         XPST0008 if the schemas have no simple type of that name
     */
    public Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory)
        throws XQueryException
    {
        SchemaType type = m_schemaManager.getTypeLoader().findType(typeQName.asQName());
        if (type == null || !type.isSimpleType())
            throw XQueryTypeException.TYPE_NOT_FOUND.create(typeQName);
        // The form is collapsed only for the check. addValue collapses the raw form again itself.
        if (!isValid(type, XmlWhitespace.collapse(lexicalValue, type.getWhiteSpaceRule())))
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(lexicalValue,
                                                                 typeQName.canonicalString());
        List<Token> value = new ArrayList<Token>();
        addValue(type, lexicalValue, value);
        return value.get(0);
    }

    /** As validate(lexicalValue, typeQName, tokenFactory); a prefix in a QName is not bound. */
    public Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory,
                          NamespaceContext nsCtx)
        throws XQueryException
    {
        return validate(lexicalValue, typeQName, tokenFactory);
    }

    /** As validate(lexicalValue, typeQName, tokenFactory); the mode is not used. */
    public Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory,
                          NamespaceContext nsCtx, char mode)
        throws XQueryException
    {
        return validate(lexicalValue, typeQName, tokenFactory);
    }

    /** True if a validated token waits to be taken. */
    public boolean hasToken()
    {
        return !m_out.isEmpty();
    }

    /** Takes the next validated token, or null if none waits. */
    public Token getToken()
    {
        return m_out.poll();
    }

    /**
     * Ends the input. No token is held back once an element is complete, so this only tells
     * whether tokens wait to be taken.
     */
    public boolean flushTokens()
    {
        return !m_out.isEmpty();
    }

    /**
     * The content of the collected element begins: assesses its start and its attributes and
     * gives out its begin token, namespaces and attributes.
     */
    private void startElement()
        throws XQueryException
    {
        Frame f = m_start;
        // From here the frame is the open element, and its text and end go to it.
        m_start = null;
        m_top = f;
        QName name = f.m_name;
        // Only a top-level element starts a validator. Nested elements go on through the same one.
        if (f.m_parent == null) {
            name = startValidator(f);
        }
        // The frame is passed so the validator can read xsi:type and xsi:nil through the event.
        // For a top-level element in a document, this BEGIN follows the document's own.
        fire(ValidatorListener.BEGIN, name, null, f);
        // Within an element that is not assessed, nothing is.
        if (f.m_parent == null || (f.m_parent.m_type != null && !isSkipped())) {
            f.m_type = m_validator.getCurrentElementSchemaType();
            f.m_field = m_validator.getCurrentElement();
            // xsi:nil counts as true for "true" or "1" after trimming, the true forms of
            // xs:boolean.
            f.m_nilled = f.m_xsiNil != null
                && ("true".equals(f.m_xsiNil.trim()) || "1".equals(f.m_xsiNil.trim()));
        }

        List<Token> attributes = new ArrayList<Token>();
        // m_attributes and m_values are parallel lists, filled together by Frame.addAttribute.
        for (int i = 0; i < f.m_attributes.size(); i++) {
            BeginAttributeToken a = f.m_attributes.get(i);
            String value = f.m_values.get(i);
            QName an = a.getQName().asQName();
            SchemaType type = null;
            // xsi attributes steer the validation and are not assessed themselves.
            if (!XSI_NS.equals(an.getNamespaceURI())) {
                // Every attribute that is not xsi is fired, even in an unassessed element. Its
                // declaration is only looked up when the element has a type; otherwise the
                // attribute is untyped.
                fire(ValidatorListener.ATTR, an, value, null);
                SchemaLocalAttribute d =
                    f.m_type == null ? null : m_validator.getCurrentAttribute();
                type = d == null ? null : d.getType();
            }
            addAttribute(attributes, a.getQName().asQNameToken(), a.getInfoSetTypeName(), type,
                         value);
        }
        // ENDATTRS must follow the last ATTR. Default attributes are added after it and are never
        // fired.
        fire(ValidatorListener.ENDATTRS, null, null, null);

        // Attributes left out that have a default or fixed value are added.
        SchemaAttributeModel model = f.m_type == null ? null : f.m_type.getAttributeModel();
        if (model != null) {
            for (SchemaLocalAttribute d : model.getAttributes()) {
                // The element's own attributes are in m_names. A default never duplicates one of
                // them and is never added for a prohibited use.
                if ((d.isDefault() || d.isFixed()) && d.getUse() != SchemaLocalAttribute.PROHIBITED
                    && !f.m_names.contains(d.getName())) {
                    QName dn = d.getName();
                    addAttribute(attributes,
                                 m_tokenFactory.createQName(dn.getNamespaceURI(), dn.getLocalPart()),
                                 null, d.getType(), d.getDefaultText());
                }
            }
        }

        // The order out is begin token, then namespaces, then attributes. An unassessed element is
        // annotated xs:anyType. A nilled one carries a true boolean.
        m_out.add(m_tokenFactory.createBeginElement(f.m_begin.getQName().asQNameToken(),
            f.m_type == null ? XQueryType.ANYTYPE.profile() : profile(f.m_type),
            f.m_begin.getAuxNamespaces(), f.m_nilled ? m_tokenFactory.createBoolean(true) : null));
        for (NamespaceToken ns : f.m_namespaceTokens)
            m_out.add(ValidatingIterator.normalizeOutToken(ns, m_tokenFactory));
        m_out.addAll(attributes);
    }

    /**
     * Starts the validator of a top-level element.
     * @return the name the element is assessed under
     */
    private QName startValidator(Frame f)
        throws XQueryException
    {
        SchemaTypeLoader loader = m_schemaManager.getTypeLoader();
        // This is reset for each top-level element. endElement closes the document only when it is
        // set.
        m_inDocument = false;
        if (m_mode == ValidationMode.TYPE) {
            // In TYPE mode a missing name or an unknown type is a static error. The element is
            // still assessed under its own name.
            QName typeName = validationName();
            SchemaType type = typeName == null ? null : loader.findType(typeName);
            if (type == null)
                throw XQueryStaticException.VALIDATE_TYPE_NOT_FOUND.create(typeName);
            m_validator = new Validator(type, null, loader, null, m_errors);
            return f.m_name;
        }
        QName name = validationName();
        if (name == null)
            name = f.m_name;
        // The global declaration is found as a document type that wraps the element.
        SchemaType document = loader.findDocumentType(name);
        if (document != null) {
            // Within a document the validator also checks the IDREFs.
            m_validator = new Validator(document, null, loader, null, m_errors);
            m_inDocument = true;
            // A nameless BEGIN opens the document. It is matched by the extra END in endElement.
            fire(ValidatorListener.BEGIN, null, null, null);
        } else if (m_mode == ValidationMode.STRICT) {
            throw XQueryDynamicException.ELEMENT_TYPE_NOT_FOUND.create(
                f.m_begin.getQName().canonicalString());
        } else {
            // In LAX mode with no declaration, the element is assessed against xs:anyType.
            m_validator = new Validator(XmlObject.type, null, loader, null, m_errors);
        }
        return name;
    }

    private QName validationName()
        throws XQueryException
    {
        // The name source is read at most once and then dropped. Later top-level elements reuse
        // the cached name. An empty source leaves the name null for all of them.
        if (m_validationName == null && m_nameSource != null) {
            Token t = m_nameSource.next();
            m_nameSource = null;
            if (t != null)
                m_validationName = ((QualifiedName) t).asQName();
        }
        return m_validationName;
    }

    /**
     * True if the validator lets the element just begun pass unassessed: a skip wildcard, or a
     * lax one without a declaration for it.
     */
    private boolean isSkipped()
    {
        SchemaParticle p = m_validator.getCurrentWildcardElement();
        // A lax wildcard counts as skipped only when the validator found no declaration for the
        // element.
        return p != null && p.getParticleType() == SchemaParticle.WILDCARD
            && (p.getWildcardProcess() == SchemaParticle.SKIP
                || m_validator.getCurrentElement() == null);
    }

    private void text(TextToken tk)
        throws XQueryException
    {
        Frame f = m_top;
        String s = tk.getContent().getStringValue();
        if (f.m_type != null) {
            // Text of simple content still goes out as it comes. Only its assessment waits.
            if (hasSimpleContent(f.m_type)) {
                // The value is assessed at the end, when all its text is known.
                f.m_text.append(s);
            } else {
                // Whitespace text is still given to the validator before it is dropped below.
                fire(ValidatorListener.TEXT, null, s, null);
                // Whitespace in element-only content is no text node of the validated element.
                if (f.m_type.getContentType() != SchemaType.MIXED_CONTENT
                    && XmlWhitespace.isAllSpace(s))
                    return;
            }
        }
        m_out.add(ValidatingIterator.normalizeOutToken(tk, m_tokenFactory));
    }

    private void endElement(Token tk)
        throws XQueryException
    {
        Frame f = m_top;
        List<Token> value = new ArrayList<Token>();
        if (f.m_type != null && hasSimpleContent(f.m_type)) {
            String text = f.m_text.toString();
            // Empty simple content fires no TEXT event.
            if (text.length() > 0)
                fire(ValidatorListener.TEXT, null, text, null);
            fire(ValidatorListener.END, null, null, null);
            if (!f.m_nilled) {
                // An empty, non-nilled element with a declared default gets that default as a text
                // token and as its typed value. A nilled element gets no typed value at all.
                if (text.isEmpty() && f.m_field != null && f.m_field.getDefaultText() != null) {
                    text = f.m_field.getDefaultText();
                    value.add(m_tokenFactory.createText(text));
                }
                if (!text.isEmpty())
                    addValue(f.m_type, text, value);
            }
        } else {
            fire(ValidatorListener.END, null, null, null);
        }
        if (f.m_parent == null) {
            if (m_inDocument)
                fire(ValidatorListener.END, null, null, null);
            // The next top-level element starts a new validator.
            m_validator = null;
        }
        // The typed value goes after all of the element's text, just before its end token.
        m_top = f.m_parent;
        m_out.addAll(value);
        m_out.add(ValidatingIterator.normalizeOutToken(tk, m_tokenFactory));
    }

    /** Gives an event to the validator and raises the first error it reports. */
    private void fire(int kind, QName name, String text, Frame start)
        throws XQueryException
    {
        m_event.m_name = name;
        m_event.m_text = text;
        m_event.m_start = start;
        m_validator.nextEvent(kind, m_event);
        // Only entries of error severity raise, and only the first one's message is used. The list
        // is cleared either way, so each event starts with no errors.
        for (XmlError e : m_errors) {
            if (e.getSeverity() == XmlError.SEVERITY_ERROR) {
                m_errors.clear();
                throw XQueryDynamicException.VALIDATION_FAILED.create(e.getMessage());
            }
        }
        m_errors.clear();
    }

    /** Adds the tokens of an attribute; one of no type is untyped. */
    private void addAttribute(List<Token> out, QNameToken name, StringToken infoSetType,
                              SchemaType type, String value)
        throws XQueryException
    {
        if (type == null) {
            out.add(m_tokenFactory.createBeginAttribute(name, XQueryType.UNTYPEDATOMIC.profile(),
                                                        null, infoSetType));
            out.add(m_tokenFactory.createUntypedAtomic(value));
        } else {
            out.add(m_tokenFactory.createBeginAttribute(name, profile(type), null, infoSetType));
            addValue(type, value, out);
        }
        out.add(m_tokenFactory.createEndAttribute());
    }

    /**
     * Adds the typed value of a valid lexical value of a simple type (or of the simple content
     * of a complex type): one atomic token, one per item of a list, and for a union that of the
     * first member type the value is valid for.
     */
    private void addValue(SchemaType type, String lexical, Collection<Token> out)
        throws XQueryException
    {
        // For a list of ints, "  1   2 " collapses to "1 2" and each item is added in turn. A null
        // from splitList adds no tokens.
        String v = XmlWhitespace.collapse(lexical, type.getWhiteSpaceRule());
        switch (type.getSimpleVariety()) {
        case SchemaType.LIST:
            String[] items = XMLBeansUtil.splitList(v);
            if (items != null) {
                for (String item : items)
                    addValue(type.getListItemType(), item, out);
            }
            return;
        case SchemaType.UNION:
            // The first valid member wins, so the order of the member types matters. If none is
            // valid, the value falls through to xs:untypedAtomic.
            for (SchemaType m : type.getUnionMemberTypes()) {
                if (isValid(m, v)) {
                    addValue(m, v, out);
                    return;
                }
            }
            break;
        default:
            SchemaType b = type;
            // The token kind comes from the built-in ancestor. The annotation, profile(type),
            // names the nearest named type.
            while (!b.isBuiltinType())
                b = b.getBaseType();
            switch (b.getBuiltinTypeCode()) {
            case SchemaType.BTC_QNAME:
                // QName and NOTATION values are resolved against the namespaces of the open
                // elements. mapString would reject a prefix.
                out.add(m_tokenFactory.createQName(resolve(v)));
                return;
            case SchemaType.BTC_NOTATION:
                out.add(m_tokenFactory.createNotation(resolve(v), XQueryType.NOTATION.profile()));
                return;
            default:
                // If the walk ends at a built-in that is not simple, or not atomic, the value goes
                // out as xs:untypedAtomic.
                XQueryType x = b.isSimpleType() ? BUILT_INS.findType(typeName(b)) : null;
                if (x != null && x.isAtomicSimple()) {
                    out.add(XMLValidatorUtil.mapString(v, x.name(), profile(type), m_tokenFactory));
                    return;
                }
            }
            break;
        }
        out.add(m_tokenFactory.createUntypedAtomic(v));
    }

    private static boolean isValid(SchemaType type, String lexical)
    {
        try {
            // Any runtime exception from XmlBeans counts as an invalid value.
            return type.newValue(lexical).validate();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Resolves a lexical QName with the namespaces in scope. */
    private QName resolve(String lexical)
        throws XQueryException
    {
        int colon = lexical.indexOf(':');
        // With no colon, the prefix is "" and the whole form is the local part. For example, "a:b"
        // gives prefix "a" and local part "b".
        String prefix = colon < 0 ? "" : lexical.substring(0, colon);
        String uri = lookup(prefix);
        if (uri == null)
            throw XQueryDynamicException.NO_NS_FOR_PREFIX.create(prefix);
        return new QName(uri, lexical.substring(colon + 1), prefix);
    }

    /** The URI the prefix is bound to in the current element, or null if it is not bound. */
    private String lookup(String prefix)
    {
        // The xml prefix is always bound and needs no declaration.
        if ("xml".equals(prefix))
            return XML_NS;
        // The search starts at the element being collected, if any, else at the innermost open
        // one, and goes outward. Within a frame, its namespace tokens and names come before the
        // begin token's aux namespaces.
        for (Frame f = m_start != null ? m_start : m_top; f != null; f = f.m_parent) {
            String uri = f.m_namespaces.get(prefix);
            if (uri != null)
                return uri;
            NamespaceBindings aux = f.m_begin.getAuxNamespaces();
            uri = aux == null ? null : aux.getNamespaceBindingForPrefix(prefix);
            if (uri != null)
                return uri;
        }
        // An unbound empty prefix means no namespace, not an error.
        return prefix.isEmpty() ? "" : null;
    }

    private static boolean hasSimpleContent(SchemaType type)
    {
        return type.isSimpleType() || type.getContentType() == SchemaType.SIMPLE_CONTENT;
    }

    /** The name of a type, or of the nearest type it derives from that has one. */
    private QNameToken typeName(SchemaType type)
    {
        // An anonymous type takes the name of its nearest named base.
        while (type.getName() == null)
            type = type.getBaseType();
        QName n = type.getName();
        return m_tokenFactory.createQName(n.getNamespaceURI(), n.getLocalPart());
    }

    /** The type annotation for nodes of a schema type. */
    private XQueryTypeProfile profile(SchemaType type)
    {
        final QNameToken name = typeName(type);
        XQueryType builtIn = BUILT_INS.findType(name);
        if (builtIn != null)
            return builtIn.profile();
        // A schema type that is not built in gets a profile that gives only its name.
        return new XQueryTypeProfile() {
            public QNameToken getTypeQName() {
                return name;
            }
        };
    }

    /** An element being validated, with its namespace scope. */
    private static final class Frame
    {
        final Frame m_parent;
        final BeginElementToken m_begin;
        final QName m_name;
        final Map<String, String> m_namespaces = new HashMap<String, String>();
        final List<NamespaceToken> m_namespaceTokens = new ArrayList<NamespaceToken>();
        final List<BeginAttributeToken> m_attributes = new ArrayList<BeginAttributeToken>();
        final List<String> m_values = new ArrayList<String>();
        /**
         * These are the attribute names present on the element, so that defaults do not add them
         * again.
         */
        final Set<QName> m_names = new HashSet<QName>();
        final StringBuilder m_text = new StringBuilder();
        String m_xsiType;
        String m_xsiNil;
        /** The type it is assessed as; null if it is not assessed. */
        SchemaType m_type;
        SchemaField m_field;
        boolean m_nilled;

        Frame(Frame parent, BeginElementToken begin)
        {
            m_parent = parent;
            m_begin = begin;
            m_name = begin.getQName().asQName();
            // The element's own prefix is bound at once. A later namespace token for the same
            // prefix replaces it, since addNamespace always puts.
            bind(begin.getQName());
        }

        void addNamespace(NamespaceToken ns)
        {
            m_namespaceTokens.add(ns);
            m_namespaces.put(ns.getPrefix() == null ? "" : ns.getPrefix(),
                             ns.getURI() == null ? "" : ns.getURI());
        }

        void addAttribute(BeginAttributeToken a, String value)
        {
            QName n = a.getQName().asQName();
            m_attributes.add(a);
            m_values.add(value);
            m_names.add(n);
            // An unqualified attribute binds nothing. Binding "" to no namespace would hide the
            // default namespace.
            if (n.getNamespaceURI().length() > 0)
                bind(a.getQName());
            if (XSI_NS.equals(n.getNamespaceURI())) {
                if ("type".equals(n.getLocalPart()))
                    m_xsiType = value;
                else if ("nil".equals(n.getLocalPart()))
                    m_xsiNil = value;
            }
        }

        /** The prefix of a name is bound to its URI, unless a namespace token binds it. */
        private void bind(QualifiedName name)
        {
            String prefix = name.getPrefix() == null ? "" : name.getPrefix();
            // The first binding of a prefix wins over bindings drawn from names.
            if (!m_namespaces.containsKey(prefix))
                m_namespaces.put(prefix, name.getURI() == null ? "" : name.getURI());
        }
    }

    /** What the validator is told of an event. */
    private final class Event implements ValidatorListener.Event
    {
        QName m_name;
        String m_text;
        /** The element of a begin event. */
        Frame m_start;

        public XmlCursor getLocationAsCursor()
        {
            // No position is known, so errors carry none.
            return null;
        }

        public Location getLocation()
        {
            return null;
        }

        public String getXsiType()
        {
            // xsi:type and xsi:nil are given only for begin events; other events have no frame.
            return m_start == null ? null : m_start.m_xsiType;
        }

        public String getXsiNil()
        {
            return m_start == null ? null : m_start.m_xsiNil;
        }

        public String getXsiLoc()
        {
            return null;
        }

        public String getXsiNoLoc()
        {
            return null;
        }

        public QName getName()
        {
            return m_name;
        }

        public String getText()
        {
            return m_text;
        }

        public String getText(int wsr)
        {
            return XmlWhitespace.collapse(m_text, wsr);
        }

        public boolean textIsWhitespace()
        {
            return XmlWhitespace.isAllSpace(m_text);
        }

        public String getNamespaceForPrefix(String prefix)
        {
            return lookup(prefix);
        }
    }
}
