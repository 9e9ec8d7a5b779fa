/*
 * Feeds a hand-built token stream for element p:a through the StAX reader and checks each event in
 * turn. The element carries a namespace declaration, two attributes, text, a comment, a processing
 * instruction and an empty child. The checks cover event types, names, text and attribute values,
 * and the namespaces reported on start and end elements. Besides the explicit declaration, the
 * reader reports the namespaces the element and its attributes use, making up a prefix where an
 * attribute has none.
 */
package oracle.xml.xquery.adapter.stax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

import org.junit.Test;

public class TokenStreamReaderTest
{
    @Test
    public void elementStreamGivesEventsNamesAttributesAndTheNamespacesItUses() throws Exception
    {
        TokenFactory tf = BasicTokenFactory.INSTANCE;
        TokenBuffer b = new TokenBuffer();
        // The element's own name uses prefix p in urn:p, which the reader reports as a namespace.
        b.add(tf.createBeginElement(tf.createQName("urn:p", "a", "p"), XQueryType.UNTYPED.profile()));
        b.add(tf.createNamespace("q", "urn:q"));
        b.add(tf.createBeginAttribute(tf.createQName("", "x", null), XQueryType.UNTYPEDATOMIC.profile()));
        // Two items in one attribute are read back joined by a space: "1 2".
        b.add(tf.createInteger(1));
        b.add(tf.createInteger(2));
        b.add(tf.createEndAttribute());
        // This attribute is in urn:w with no prefix, so the reader generates ns0 for it.
        b.add(tf.createBeginAttribute(tf.createQName("urn:w", "y", null), XQueryType.UNTYPEDATOMIC.profile()));
        b.add(tf.createUntypedAtomic("v"));
        b.add(tf.createEndAttribute());
        b.add(tf.createText("hi"));
        b.add(tf.createComment(tf.createString("c")));
        b.add(tf.createPI(tf.createQName("t"), tf.createString("d")));
        b.add(tf.createBeginElement(tf.createQName("", "b", null), XQueryType.UNTYPED.profile()));
        b.add(tf.createEndElement());
        b.add(tf.createEndElement());

        TokenStreamReader r = new TokenStreamReader(b.iterator());
        // Before the first next the reader is at START_DOCUMENT.
        assertEquals(XMLStreamConstants.START_DOCUMENT, r.getEventType());
        assertEquals(XMLStreamConstants.START_ELEMENT, r.next());
        assertEquals(new QName("urn:p", "a"), r.getName());
        assertEquals("p", r.getPrefix());
        // Three namespaces: the declared q first, then p from the element name, then the generated
        // ns0.
        assertEquals(3, r.getNamespaceCount());
        assertEquals("q=urn:q p=urn:p ns0=urn:w", r.getNamespacePrefix(0) + "=" + r.getNamespaceURI(0)
            + " " + r.getNamespacePrefix(1) + "=" + r.getNamespaceURI(1)
            + " " + r.getNamespacePrefix(2) + "=" + r.getNamespaceURI(2));
        assertEquals(2, r.getAttributeCount());
        assertEquals("1 2", r.getAttributeValue(null, "x"));
        assertEquals("ns0", r.getAttributePrefix(1));
        assertEquals("v", r.getAttributeValue("urn:w", "y"));
        assertEquals(XMLStreamConstants.CHARACTERS, r.next());
        assertEquals("hi", r.getText());
        assertEquals(XMLStreamConstants.COMMENT, r.next());
        assertEquals("c", r.getText());
        assertEquals(XMLStreamConstants.PROCESSING_INSTRUCTION, r.next());
        assertEquals("t d", r.getPITarget() + " " + r.getPIData());
        assertEquals(XMLStreamConstants.START_ELEMENT, r.next());
        // Child b declares nothing and has no namespace, yet q from the parent stays visible
        // through the namespace context.
        assertEquals(0, r.getNamespaceCount());
        assertNull(r.getNamespaceURI());
        assertEquals("urn:q", r.getNamespaceContext().getNamespaceURI("q"));
        assertEquals(XMLStreamConstants.END_ELEMENT, r.next());
        assertEquals(XMLStreamConstants.END_ELEMENT, r.next());
        assertEquals("a", r.getLocalName());
        // The end of a reports the same three namespaces as its start.
        assertEquals(3, r.getNamespaceCount());
        assertEquals(XMLStreamConstants.END_DOCUMENT, r.next());
        // Once the document has ended, the parent's q binding is out of scope.
        assertNull(r.getNamespaceURI("q"));
        assertFalse(r.hasNext());
        r.close();
    }
}
