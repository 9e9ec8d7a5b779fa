/*
 * Builds token streams directly with the basic token factory, copies them into TokenBuffers, and
 * passes each buffer's iterator to a Serializer, with default or explicit parameters, comparing
 * the resulting string. The helpers make start-element tokens with the untyped profile and
 * attributes as begin, value and end triples. The three tokens of a triple must be added to the
 * buffer in that order. Errors are checked by equality with the serialization exception constants.
 */
package oracle.xml.xquery.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.Charset;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

import org.junit.Test;

/**
 * Serializes token streams built with the basic token factory.
 */
public class SerializerTest
{
    /**
     * One shared factory instance builds every token in these tests.
     */
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * Adds the tokens to a new buffer in argument order.
     */
    private static TokenBuffer buffer(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
        {
            b.add(t);
        }
        return b;
    }

    /**
     * A null uri and prefix give a name in no namespace.
     */
    private static Token element(String uri, String local, String prefix)
    {
        return TF.createBeginElement(TF.createQName(uri, local, prefix),
            XQueryType.UNTYPED.profile());
    }

    /**
     * The three tokens must be placed in a stream back to back, so callers pass index 0, 1 and 2
     * in order.
     */
    private static Token[] attribute(String uri, String local, String prefix, String value)
    {
        return new Token[] {
            TF.createBeginAttribute(TF.createQName(uri, local, prefix),
                XQueryType.UNTYPEDATOMIC.profile()),
            TF.createUntypedAtomic(value), TF.createEndAttribute() };
    }

    /**
     * Atomic values joined by a space only when adjacent; escaping in text and attributes;
     * declarations from namespace tokens and from the names used (with xmlns="" for a child in no
     * namespace); typed values after text dropped; comment, PI and a full node.
     */
    @Test
    public void sequenceOfNodesAndAtomics() throws Exception
    {
        // The quote, ampersand, less-than and newline in this value come out as &quot;, &amp;,
        // &lt; and &#xA;.
        Token[] a = attribute(null, "a", null, "x\"&<\n");
        Token[] b = attribute("urn:q", "b", "q", "v");
        // The integer 7 after the text does not appear in the expected output.
        TokenBuffer child = buffer(element(null, "e", null),
            TF.createText("1 & 2 > 0"), TF.createInteger(7), TF.createEndElement());
        // The integer 1 and the string are adjacent atomics, so they are joined by one space. The
        // final 3 follows an end tag, so no space comes before it.
        TokenBuffer all = buffer(TF.createInteger(1), TF.createString("a<b"),
            element("urn:p", "root", "p"), TF.createNamespace("", "urn:d"), a[0], a[1], a[2],
            b[0], b[1], b[2], TF.createFullNode(child, 1, null),
            TF.createComment(TF.createString("c")),
            TF.createPI(TF.createQName("t"), TF.createString("d")), TF.createEndElement(),
            TF.createInteger(3));
        // xmlns:p comes from the element name and xmlns="urn:d" from the namespace token. xmlns:q
        // appears just before the attribute that uses it. Child e is in no namespace under a
        // default of urn:d, so it gets xmlns="".
        assertEquals("1 a&lt;b<p:root xmlns:p=\"urn:p\" xmlns=\"urn:d\" a=\"x&quot;&amp;&lt;&#xA;\""
            + " xmlns:q=\"urn:q\" q:b=\"v\"><e xmlns=\"\">1 &amp; 2 &gt; 0</e><!--c--><?t d?>"
            + "</p:root>3", new Serializer().serialize(all.iterator()));
    }

    /** Indentation (not inside mixed content), XML declaration and character references. */
    @Test
    public void indentDeclarationAndEncoding() throws Exception
    {
        OXQCSerializationParameters params = new OXQCSerializationParameters();
        params.setOmitXMLDeclaration(false);
        // é is outside US-ASCII, so it must be written as the character reference &#xE9;.
        params.setEncoding(Charset.forName("US-ASCII"));
        params.setIndent(true);
        // b holds text followed by element i, so it is mixed content and gets no indentation
        // inside. The empty c stands alone.
        TokenBuffer doc = buffer(TF.createBeginDocument(null), element(null, "a", null),
            element(null, "b", null), TF.createText("\u00e9"), element(null, "i", null),
            TF.createEndElement(), TF.createEndElement(), element(null, "c", null),
            TF.createEndElement(), TF.createEndElement(), TF.createEndDocument());
        // Each level indents by two spaces, a newline follows the declaration, and nothing follows
        // the closing </a>.
        assertEquals("<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n<a>\n  <b>&#xE9;<i/></b>\n"
            + "  <c/>\n</a>", new Serializer(params).serialize(doc.iterator()));
    }

    /** SENR0001: an attribute or a namespace outside a start tag. */
    @Test
    public void attributeOrNamespaceAtTopLevel() throws Exception
    {
        // The first input is a bare attribute. The second has a namespace token after the element
        // has already closed.
        TokenBuffer[] inputs = {
            buffer(attribute(null, "a", null, "v")),
            buffer(element(null, "e", null), TF.createEndElement(), TF.createNamespace("p", "u")) };
        for (TokenBuffer input : inputs)
        {
            try
            {
                new Serializer().serialize(input.iterator());
                fail();
            }
            catch (XQueryException e)
            {
                assertEquals(XQuerySerializationException.INVALID_TOP_LEVEL_ITEM, e);
            }
        }
    }
}
