/*
 * Builds token sequences (a document with most node kinds, then atomic values of several types)
 * and checks that they come back unchanged from a BinXMLDataSource, a stream writer and a
 * disk-resident run. Each token is turned into a string of its kind, type name and content, so the
 * expected lists come from the input itself and the comparisons ignore token classes and identity.
 * The second test stores an integer and then the document, walks the stored nodes with
 * first-child, next-sibling, parent and attribute calls, and checks that identifiers sort in
 * document order.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.adapter.beabinxml.TokenByteWriter;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.parsers.ParsedDocument;
import oracle.xml.xquery.runtime.util.DiskResidentStreamManager;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Token streams written to binary stores and read back: whole sequences through the data
 * source, the stream writer and a file-backed run, and node navigation by identifier.
 */
public class BinXMLStoreTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /** Longer than a page of the store and than a modified-UTF-8 string. */
    private static final String TEXT = "hello \u00e9\u4e2d" + "x".repeat(70000);

    /** A document with a comment, namespaces, attributes, text, a nested element and a PI. */
    private static TokenBuffer document()
    {
        // The root carries these two bindings, prefix p and the default namespace given with a
        // null prefix; the navigation test expects the default one to read back under the empty
        // prefix.
        NamespaceContext aux = NamespaceContext.newInstance(null);
        aux.addNamespace("p", "urn:p");
        aux.addNamespace(null, "urn:default");
        TokenBuffer b = new TokenBuffer();
        b.add(TF.createBeginDocument(TF.createURI("urn:doc"), TF.createURI("urn:base")));
        b.add(TF.createComment(TF.createString("c1")));
        b.add(TF.createBeginElement(TF.createQName("urn:p", "root", "p"), XQueryType.UNTYPED.profile(), aux));
        b.add(TF.createNamespace("p", "urn:p"));
        b.add(TF.createBeginAttribute(TF.createQName("a"), XQueryType.UNTYPEDATOMIC.profile()));
        b.add(TF.createUntypedAtomic("1"));
        b.add(TF.createEndAttribute());
        // This attribute is built with two more arguments than the one above; describe prints its
        // info-set type name, so the round trips compare whatever the store keeps of it.
        b.add(TF.createBeginAttribute(TF.createQName("id"), XQueryType.UNTYPEDATOMIC.profile(), null,
                                      TF.createString("ID")));
        b.add(TF.createUntypedAtomic("x1"));
        b.add(TF.createEndAttribute());
        b.add(TF.createText(TEXT));
        // The type of this element is given as a supplier of a QName; its content is a text and
        // then an integer, and the navigation test expects its first child to read "42" with no
        // sibling after it.
        b.add(TF.createBeginElement(TF.createQName("child"), () -> TF.createQName("urn:t", "myType", "t")));
        b.add(TF.createText("42"));
        b.add(TF.createInteger(42));
        b.add(TF.createEndElement());
        b.add(TF.createPI(TF.createQName("pi"), TF.createString("data")));
        b.add(TF.createEndElement());
        b.add(TF.createEndDocument());
        return b;
    }

    /** Atomic items of several kinds, one of a derived type. */
    private static TokenBuffer atomics() throws Exception
    {
        TokenBuffer b = new TokenBuffer();
        // The value lies far outside the long range, so an integer stored with a fixed width would
        // not read back equal.
        b.add(TF.createInteger(new BigInteger("-123456789012345678901234567890")));
        b.add(TF.createDecimal(new BigDecimal("3.14159")));
        b.add(TF.createDouble(-0.5));
        b.add(TF.createFloat(2.5));
        b.add(TF.createBoolean(true));
        b.add(TF.createDate(Date.parse("2020-02-29Z")));
        b.add(TF.createDayTimeDuration(DayTimeDuration.parse("-PT1H30.5S")));
        b.add(TF.createYearMonthDuration(YearMonthDuration.parse("P1Y2M")));
        b.add(TF.createQName("urn:q", "n", "q"));
        b.add(TF.createBase64(new byte[] {0, -1, 7}));
        // The derived-type item of the overview: a string under the NCName profile, whose type
        // name must survive the store.
        b.add(TF.createString("nc", XQueryType.NCNAME.profile()));
        b.add(TF.createUntypedAtomic("u"));
        b.add(TF.createURI("http://x/y"));
        return b;
    }

    /** The tokens of an iterator, full nodes expanded. */
    private static List<Token> tokens(TokenIterator it) throws Exception
    {
        List<Token> out = new ArrayList<Token>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
        {
            // A token of this kind is cast to FullNodeToken, and its source with true is expanded
            // recursively, so a stored node and the tokens it was written from compare alike.
            if (t.getKind() == 4101)
                out.addAll(tokens(((FullNodeToken) t).getSource(true)));
            else
                out.add(t);
        }
        // The iterator is closed only when reading succeeds; a failure leaves it to the test's
        // end.
        it.close();
        return out;
    }

    /** What a token carries, whatever its implementation and identity. */
    private static String describe(Token t)
    {
        // Each description starts with the kind number and the type name; the switch then adds the
        // content of each token class, and other kinds add their serialized value only when they
        // are simple.
        String s = t.getKind() + " " + name(t.getTypeQName());
        switch (t.getKind())
        {
            case 20482:
                BeginDocumentToken d = (BeginDocumentToken) t;
                return s + d.getDocumentURI().getURIValue() + " " + d.getBaseURI().getURIValue();
            case 20483:
                BeginElementToken e = (BeginElementToken) t;
                String ns = "";
                // An element without auxiliary namespaces, such as child, adds nothing here.
                if (e.getAuxNamespaces() != null)
                    for (NamespaceBinding b : e.getAuxNamespaces().getNamespaceBindings())
                        ns += " " + b.getPrefix() + "=" + b.getURI();
                return s + name(e.getQName()) + ns;
            case 20481:
                BeginAttributeToken a = (BeginAttributeToken) t;
                return s + name(a.getQName()) + " " + (a.getInfoSetTypeName() == null ? null
                                                      : a.getInfoSetTypeName().getStringValue());
            case 4098:
                return s + ((NamespaceToken) t).getPrefix() + "=" + ((NamespaceToken) t).getURI();
            case 4100:
                return s + ((TextToken) t).getContent().getStringValue();
            case 4097:
                return s + ((CommentToken) t).getStringContent().getStringValue();
            case 4099:
                return s + name(((PIToken) t).getQName()) + " " + ((PIToken) t).getStringContent().getStringValue();
            default:
                return Token.Kind.isSimple(t.getKind()) ? s + ((AtomicToken) t).serialize() : s;
        }
    }

    private static String name(QualifiedName q)
    {
        // Every name ends with a space so that parts concatenate; for example the root's name
        // gives "{urn:p}p:root ", and a null name gives "- ".
        return q == null ? "- " : "{" + q.getURI() + "}" + q.getPrefix() + ":" + q.getName() + " ";
    }

    private static List<String> describe(List<Token> tokens)
    {
        List<String> out = new ArrayList<String>();
        for (Token t : tokens)
            out.add(describe(t));
        return out;
    }

    private static BinXMLDataSource dataSource(Context ctx) throws Exception
    {
        // A new store per call, in execution scope, so the data sources of one test share nothing.
        return (BinXMLDataSource) new BinXMLStore(ctx, ResourceCloser.Scope.EXECUTION).createDataSource("urn:doc");
    }

    @Test
    public void sequencesComeBackAsWritten() throws Exception
    {
        TokenBuffer input = document();
        input.addAll(atomics());
        // The expected list goes through the same tokens and describe calls as the result, so only
        // what the store loses or changes makes them differ.
        List<String> expected = describe(tokens(input.iterator()));

        // data source over paged memory; atomic values equal by value, the derived type kept
        BinXMLDataSource ds = dataSource(new Context());
        ds.addSequence(input.iterator());
        List<Token> back = tokens(ds.getIterator());
        assertEquals(expected, describe(back));
        // Indexes line up because the input holds no full nodes and the descriptions have just
        // matched one for one; simple tokens must also be equal as values.
        for (int i = 0; i < back.size(); i++)
            if (Token.Kind.isSimple(back.get(i)))
                assertEquals(input.get(i), back.get(i));

        // a parsed document (a DTD's ID attribute, namespaces, a PI outside the root) comes back as parsed
        Context pctx = new Context();
        // The parser and the data source below use the same context pctx.
        TokenIterator parser = ParsedDocument.parse(pctx, "urn:p", "<!DOCTYPE r [<!ATTLIST r id ID #IMPLIED>]>"
            + "<?top x?><r xmlns='urn:a' xmlns:p='urn:p' p:x='1' id='k'><!--c-->t<p:e/>\u00e9</r>");
        TokenBuffer parsed = new TokenBuffer();
        parser.open();
        parsed.addAll(parser);
        parser.close();
        BinXMLDataSource pds = dataSource(pctx);
        pds.addSequence(parsed.iterator());
        assertEquals(describe(tokens(parsed.iterator())), describe(tokens(pds.getIterator())));

        // the stream writer gives the same bytes as the indexed one
        byte[] indexed = new byte[(int) ds.store.size()];
        ds.store.position(0);
        ds.store.readFully(indexed);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TokenByteWriter.createStreamWriter(new DataOutputStream(bytes)).append(input.iterator());
        assertArrayEquals(indexed, bytes.toByteArray());

        // a full node of the store written again into the same store is copied to a new node
        Token copy = ds.addItem(singleton(ds.getItem(0, true)));
        assertTrue(((BinXMLIdentifier) copy).getPosition() > 0);
        assertEquals(expected.subList(0, document().size()), describe(tokens(singleton(copy))));

        // a factory full node holding a stored element expands it when its source is asked with true
        TokenBuffer wrapped = new TokenBuffer();
        wrapped.add(TF.createBeginDocument(TF.createURI("urn:w")));
        // The document's first child is the comment, and its next sibling is the root element,
        // which is wrapped alone in a new document.
        wrapped.add(ds.getNextSibling(ds.getFirstChild((Identifier) ds.getItem(0, true))));
        wrapped.add(TF.createEndDocument());
        TokenIterator src = TF.createFullNode(wrapped, 1, null).getSource(true);
        List<Token> flat = new ArrayList<Token>();
        src.open();
        for (Token t = src.next(); t != null; t = src.next())
            flat.add(t);
        // Index 0 of flat is the wrapping begin-document; indexes 1 to 15 must match expected 2 to
        // 16, the root's tokens from its begin-element to its end-element.
        assertEquals(expected.subList(2, 17), describe(flat.subList(1, 16)));

        // a run written to a temporary file and read back
        Context ctx = new Context();
        // The input is written to a run with no types under the name "run" and read back; the
        // context's closer is closed after reading.
        DiskResidentStreamManager m = new DiskResidentStreamManager(ctx, ctx);
        TokenIterator run = m.readIterator(m.writeIterator(input.iterator(), new XQueryType[0], "run"));
        assertEquals(expected, describe(tokens(run)));
        ctx.getResourceCloser().close();
    }

    @Test
    public void nodesAreNavigatedByIdentifier() throws Exception
    {
        BinXMLDataSource ds = dataSource(new Context());
        // An integer is stored ahead of the document, so navigation works on a node that does not
        // start the store.
        ds.addItem(singleton(TF.createInteger(7)));
        BinXMLFullNodeToken doc = (BinXMLFullNodeToken) ds.addNode(document().iterator());
        // The kind that describe handles as a begin-document token.
        assertEquals(20482, doc.getBeginKind());

        BinXMLIdentifier comment = ds.getFirstChild(doc);
        BinXMLIdentifier root = ds.getNextSibling(comment);
        // Attributes and namespace tokens are not children: the root's first child is the long
        // text.
        BinXMLIdentifier text = ds.getFirstChild(root);
        BinXMLIdentifier child = ds.getNextSibling(text);
        // The processing instruction follows child as the root's last child.
        BinXMLIdentifier pi = ds.getNextSibling(child);
        List<Identifier> attrs = ds.getAttributes(root);
        assertEquals("c1", ((CommentToken) comment).getStringContent().getStringValue());
        assertEquals("root", ((FullNodeToken) root).getQName().getName());
        assertEquals(TEXT, text.toString());
        assertEquals("child", ((FullNodeToken) child).getQName().getName());
        assertEquals("pi", ((PIToken) pi).getQName().getName());
        assertEquals(2, attrs.size());
        // getNode turns the second attribute identifier, that of id, into a full node whose name
        // can be read.
        assertEquals("id", ((FullNodeToken) ds.getNode(attrs.get(1))).getQName().getName());
        assertEquals("urn:default", ((FullNodeToken) root).getAuxNamespaces().getNamespaceBindingForPrefix(""));

        // ends of the lists, parents and previous siblings
        assertNull(ds.getNextSibling(pi));
        assertNull(ds.getFirstChild(text));
        BinXMLIdentifier typed = ds.getFirstChild(child);
        assertEquals("42", typed.toString());
        assertNull(ds.getNextSibling(typed));
        assertTrue(ds.getAttributes(child).isEmpty());
        assertEquals(root, ds.getParent(pi));
        // An attribute's parent is the element it belongs to, as for children.
        assertEquals(root, ds.getParent(attrs.get(0)));
        assertEquals(doc, ds.getParent(root));
        // The document node is the top: it has no parent.
        assertNull(ds.getParent(doc));
        assertEquals(child, ds.getPreviousSibling(pi));
        assertEquals(text, ds.getFirstChild(root));

        // identifiers follow document order
        List<Identifier> order = Arrays.<Identifier>asList(doc, comment, root, attrs.get(0), attrs.get(1), text,
                                               child, pi);
        List<Identifier> sorted = new ArrayList<Identifier>(order);
        Collections.reverse(sorted);
        Collections.sort(sorted);
        assertEquals(order, sorted);
    }

    /**
     * Wraps one token in a buffer iterator, as addItem and tokens take iterators.
     */
    private static TokenIterator singleton(Token t)
    {
        TokenBuffer b = new TokenBuffer();
        b.add(t);
        return b.iterator();
    }
}
