package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xerces.util.XMLChar;

/**
 * Processing-instruction constructor, direct or computed. Input 0 gives the target (see
 * {@link #toTarget}), the others the content: their string value (see
 * {@link ValueNodeConstructor#stringValue}) without leading whitespace, which must not contain
 * "?>" (XQDY0026).
 */
public class PIConstructor extends ValueNodeConstructor
{
    /**
     * Creates the constructor over the target input and the content inputs.
     */
    public PIConstructor(Context context, Context staticContext, TokenIterator[] stuff)
    {
        super(context, staticContext, stuff);
    }

    protected Token[] construct()
        throws XQueryException
    {
        // The name is read and checked before the content, so a bad target raises its error even
        // when the content is also bad.
        String target = toTarget(nameValue(), m_sourceLoc);
        String value = stringValue(1);
        // No content items gives the empty string. Only leading space, tab, CR and LF are removed,
        // and trailing whitespace stays: "  a b " becomes "a b ".
        value = value == null ? "" : value.replaceFirst("^[ \t\r\n]+", "");
        // The test runs after stripping and finds "?>" anywhere in the content.
        if (value.contains("?>"))
            reportUserError(XQueryDynamicException.BAD_PI_CONTENT, value);
        return new Token[] { m_tokenFactory.createPI(m_tokenFactory.createQName(target),
                                                     m_tokenFactory.createString(value)) };
    }

    /**
     * Returns the target given by an atomized name value: a string or untyped value that is an
     * NCName once trimmed (XQDY0041) and not "xml" in any case (XQDY0064); other types raise
     * XPTY0004.
     */
    public static String toTarget(Token name, XQuerySourceLocation location)
        throws XQueryException
    {
        // The value is serialized before the kind test so that the type error can show it.
        String s = ((AtomicToken) name).serialize();
        if (name.getKind() != Token.Kind.STRING && name.getKind() != Token.Kind.UNTYPEDATOMIC)
            throw XQueryTypeException.BAD_VAL_FOR_TYPE.create(location, s, "xs:NCName");
        // The value is trimmed before the NCName test, so " foo " is accepted as "foo".
        s = s.trim();
        if (!XMLChar.isValidNCName(s))
            throw XQueryDynamicException.BAD_PI_NAME.create(location, s);
        // "XML" and "Xml" are also rejected. Only the whole name is compared, so "xml-data"
        // passes.
        if (s.equalsIgnoreCase("xml"))
            throw XQueryDynamicException.BAD_PI_NAME_XML.create(location);
        return s;
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        PIConstructor clone = new PIConstructor(cc.getContext(), m_staticContext,
                                                cc.getCloneFor(m_stuff));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
