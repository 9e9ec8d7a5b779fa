package oracle.xml.xquery.runtime.constructor;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xerces.util.XMLChar;

/**
 * Attribute constructor, direct or computed. Input 0 gives the name, the others the value, which
 * is the string value of the content (see {@link ValueNodeConstructor#stringValue}). The name
 * must not misuse the xmlns or xml prefix or namespace (XQDY0044). The attribute is untyped. A
 * squished constructor yields nothing when the content is empty.
 */
public class AttributeConstructor extends ValueNodeConstructor
{
    /**
     * When set, empty content yields no attribute at all instead of an attribute whose value is
     * the empty string.
     */
    private final boolean m_squish;

    /**
     * Creates the constructor over the name input and the content inputs.
     */
    public AttributeConstructor(Context context, Context staticContext, TokenIterator[] stuff,
                                boolean squish)
    {
        super(context, staticContext, stuff);
        m_squish = squish;
    }

    protected Token[] construct()
        throws XQueryException
    {
        // false: an unprefixed attribute name is resolved without the default element namespace.
        QNameToken name = toQName(nameValue(), false, m_staticContext, m_sourceLoc);
        QName q = name.asQName();
        String prefix = q.getPrefix();
        String uri = q.getNamespaceURI();
        // This rejects the xmlns prefix, the xmlns namespace and the unprefixed local name xmlns.
        // It also rejects any mismatch between the xml prefix and the XML namespace, whether the
        // prefix is bound to another URI or the XML URI has another prefix.
        if ("xmlns".equals(prefix) || XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(uri)
            || (uri.isEmpty() && "xmlns".equals(q.getLocalPart()))
            || "xml".equals(prefix) != XMLConstants.XML_NS_URI.equals(uri))
            reportUserError(XQueryDynamicException.BAD_ATTR_NAME, name.canonicalString());
        // The name is checked before the content is read, so a bad name raises XQDY0044 whatever
        // the content. A null value here stands for empty content.
        String value = stringValue(1);
        if (value == null && m_squish)
            return new Token[0];
        return new Token[] {
            m_tokenFactory.createBeginAttribute(name, XQueryType.UNTYPEDATOMIC.profile()),
            m_tokenFactory.createUntypedAtomic(value == null ? "" : value),
            m_tokenFactory.createEndAttribute() };
    }

    /**
     * Returns the node name given by an atomized name value: an xs:QName as it is, a string or
     * untyped value cast to xs:QName in the static namespaces (XQDY0074), in the default element
     * namespace if elementName is set and no prefix is given; other types raise XPTY0004.
     */
    public static QNameToken toQName(Token name, boolean elementName, Context staticContext,
                                     XQuerySourceLocation location)
        throws XQueryException
    {
        // The value is serialized before the switch so that both error messages can quote it.
        String s = ((AtomicToken) name).serialize();
        switch (name.getKind())
        {
        case Token.Kind.QNAME:
            return (QNameToken) name;
        case Token.Kind.STRING:
        case Token.Kind.UNTYPEDATOMIC:
            // Whitespace around the name is ignored. For "p:a" the prefix is "p" and the local
            // part is "a". With no colon, colon is -1, so substring(0) makes the whole string the
            // local part.
            s = s.trim();
            int colon = s.indexOf(':');
            if (XMLChar.isValidNCName(s.substring(colon + 1))
                && (colon < 0 || XMLChar.isValidNCName(s.substring(0, colon))))
            {
                try
                {
                    // Only element names take the default element namespace when they have no
                    // prefix.
                    return elementName ? staticContext.getNamespaceContext().resolveQName(s)
                        : staticContext.getNamespaceContext().resolveQName(s, null);
                }
                catch (XQueryException unboundPrefix)
                {
                }
            }
            // This line is reached both for a name that is lexically invalid and for an unbound
            // prefix, whose exception is dropped, so both cases raise XQDY0074.
            throw XQueryDynamicException.BAD_QNAME_VALUE.create(location, s);
        default:
            throw XQueryTypeException.BAD_VAL_FOR_TYPE.create(location, s, "xs:QName");
        }
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        AttributeConstructor clone = new AttributeConstructor(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_stuff), m_squish);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
