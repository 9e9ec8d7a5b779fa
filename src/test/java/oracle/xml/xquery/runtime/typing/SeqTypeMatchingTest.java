/*
 * Passes token streams through SeqTypeMatching against sequence types and reports either how many
 * tokens came through or the local name of the error. stream buffers tokens, element writes an
 * empty element with a type annotation, and elementType builds an element test from an optional
 * name, a content type and nillability. A document type wraps such a test, and a document matches
 * only when its element does. In signal mode a mismatch throws SignalSeqTypeMatchingFailed instead
 * of an error with a code.
 */
package oracle.xml.xquery.runtime.typing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Matching of token streams against sequence types: atomic item types, occurrence, node kinds
 * with names and type annotations, documents, and the signal mode of instance-of.
 */
public class SeqTypeMatchingTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    private static final Context CTX = new Context();

    private static TokenIterator stream(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return b.iterator();
    }

    private static Token[] element(String name, XQueryType type)
    {
        // Only a begin and an end token, so a matching element passes exactly 2 tokens.
        return new Token[] { TF.createBeginElement(TF.createQName("", name), type.profile()),
                             TF.createEndElement() };
    }

    private static XQueryType elementType(String name, XQueryType content, boolean nillable)
    {
        // A null name gives no name test, so elements of any name are accepted.
        NameTest test = name == null ? null : new NameTest(TF.createQName("", name));
        return XQueryType.of(XQueryTypeElementNode.of(test, false, nillable,
                                                      XQueryTypeReference.of(content), null),
                             CTX.getTypeManager());
    }

    /** The number of tokens passed, or the error code. */
    private static String match(XQueryType target, TokenIterator input)
    {
        // The count is of tokens, not items, so one empty element counts as 2.
        SeqTypeMatching m = new SeqTypeMatching(CTX, CTX, target, input);
        m.setTokenFactory(TF);
        int n = 0;
        try {
            m.open();
            while (m.next() != null)
                n++;
            m.close();
            return String.valueOf(n);
        }
        catch (XQueryException e) {
            return e.getQName().getName();
        }
    }

    @Test
    public void atomicsAndOccurrence()
    {
        // The same buffered stream is read by each of the next three matches.
        TokenIterator ints = stream(TF.createInteger(1), TF.createInteger(2));
        // Integers match decimal, as xs:integer derives from xs:decimal.
        assertEquals("2", match(XQueryType.of(XQueryType.DECIMAL, 3), ints));
        // Integers are not strings, so zero or more strings fails.
        assertEquals("XPTY0004", match(XQueryType.starOf(XQueryType.STRING), ints));
        assertEquals("XPTY0004", match(XQueryType.of(XQueryType.INTEGER, 2), ints));
        // Exactly one integer is required and none is given; empty-sequence() then matches only a
        // stream with no tokens.
        assertEquals("XPTY0004", match(XQueryType.INTEGER, stream()));
        assertEquals("0", match(XQueryType.EMPTY_SEQ, stream()));
        assertEquals("XPTY0004", match(XQueryType.EMPTY_SEQ, stream(TF.createInteger(1))));
    }

    @Test
    public void nodesByKindNameAndType() throws Exception
    {
        Token[] a = element("a", XQueryType.UNTYPED);
        // An untyped element named a matches element(a) with anyType content.
        assertEquals("2", match(elementType("a", XQueryType.ANYTYPE, true), stream(a)));
        assertEquals("XPTY0004", match(elementType("b", XQueryType.ANYTYPE, true), stream(a)));
        // Any name is accepted, but the untyped annotation does not match integer content.
        assertEquals("XPTY0004", match(elementType(null, XQueryType.INTEGER, false), stream(a)));
        assertEquals("XPTY0004", match(XQueryType.TEXT, stream(a)));
        assertEquals("1", match(XQueryType.COMMENT,
                                stream(TF.createComment(TF.createString("c")))));
        // Document wrapper around element a: 4 tokens in all.
        Token[] doc = { TF.createBeginDocument(null), a[0], a[1], TF.createEndDocument() };
        XQueryType docA = XQueryType.of(XQueryTypeDocumentNode.of(elementType("a", XQueryType.ANYTYPE,
                                                                              true)),
                                        CTX.getTypeManager());
        XQueryType docB = XQueryType.of(XQueryTypeDocumentNode.of(elementType("b", XQueryType.ANYTYPE,
                                                                              true)),
                                        CTX.getTypeManager());
        assertEquals("4", match(docA, stream(doc)));
        // The document's element is a, not b, so the document test fails as well.
        assertEquals("XPTY0004", match(docB, stream(doc)));
    }

    @Test
    public void signalModeThrowsMarker() throws Exception
    {
        SeqTypeMatching m = new SeqTypeMatching(CTX, CTX, XQueryType.STRING,
                                                stream(TF.createInteger(1)));
        m.setTokenFactory(TF);
        // After setSignal, matching an integer against xs:string throws the marker exception,
        // which the test catches in place of an XQueryException.
        m.setSignal();
        m.open();
        try {
            m.next();
            fail();
        }
        catch (SeqTypeMatching.SignalSeqTypeMatchingFailed expected) {
        }
    }
}
