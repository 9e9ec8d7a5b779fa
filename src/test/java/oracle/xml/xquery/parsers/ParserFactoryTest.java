/*
 * Checks parsing of documents found through a file resolver, and how parser settings shape the
 * token stream. The context's resolver asks a recording resolver first, which supplies only the
 * parser factory. The file resolver then reads documents and the external DTD from a temporary
 * folder. The read helper turns each token into a short string, so a whole stream can be compared
 * as a list. Errors are compared by equality with their prototypes.
 */
package oracle.xml.xquery.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLInputFactory;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.resolvers.CompositeEntityResolver;
import oracle.xml.xquery.resolvers.FileEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.FileUtils;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Parses documents found through a file resolver into token streams.
 */
public class ParserFactoryTest
{
    /**
     * A fresh folder per test holds the written documents and DTD.
     */
    @Rule
    public TemporaryFolder m_dir = new TemporaryFolder();

    /** The kinds asked of the context's resolver. */
    private final List<OXQEntityKind> m_asked = new ArrayList<OXQEntityKind>();

    /** Records each request and answers XML_PARSER_FACTORY, as the engine's default resolver does. */
    private final OXQEntityResolver m_stax = new OXQEntityResolver() {
        // Records every kind asked. For any kind but the parser factory it returns null, and the
        // file resolver answers those.
        public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                OXQEntityResolverRequestOptions options) {
            m_asked.add(kind);
            return kind == OXQEntityKind.XML_PARSER_FACTORY
                    ? new OXQEntity(XMLInputFactory.newInstance()) : null;
        }
    };

    private Context context() {
        Context ctx = new Context();
        // The recording resolver comes first, so it sees every request, including those the file
        // resolver answers.
        ctx.setEntityResolver(CompositeEntityResolver.create(m_stax, new FileEntityResolver(null)));
        return ctx;
    }

    private String write(String name, String text, String charset) throws IOException {
        // The text is encoded in the given charset, and the file: URI of the written file is
        // returned for resolution.
        File f = new File(m_dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(charset));
        return f.toURI().toString();
    }

    private static InputSource source(Context ctx, String uri) throws Exception {
        // Resolves the URI as a DOCUMENT through the context's resolvers and wraps the result as a
        // SAX input source.
        XQueryEntityLocator loc = new XQueryEntityLocator(null, uri);
        return ParserFactory.asInputSource(ctx.resolveEntity(OXQEntityKind.DOCUMENT, loc, null, null), loc);
    }

    private static String uri(URIToken u) {
        return u == null ? null : u.serialize();
    }

    private static String name(QualifiedName q) {
        // Prints "{uri}prefix:local", leaving out any part that is null.
        return (q.getURI() == null ? "" : "{" + q.getURI() + "}")
                + (q.getPrefix() == null ? "" : q.getPrefix() + ":") + q.getName();
    }

    private static List<String> read(TokenIterator it) throws XQueryException {
        List<String> out = new ArrayList<String>();
        // Opens the iterator itself, so callers pass one that is not yet open.
        it.open();
        for (Token t = it.next(); t != null; t = it.next()) {
            switch (t.getKind()) {
            case Token.Kind.BEGIN_DOCUMENT:
                BeginDocumentToken d = (BeginDocumentToken) t;
                out.add("doc " + uri(d.getDocumentURI()) + " " + uri(d.getBaseURI()));
                break;
            case Token.Kind.BEGIN_ELEMENT:
                out.add("<" + name(((BeginElementToken) t).getQName()) + " "
                        + t.getTypeQName().getName());
                break;
            case Token.Kind.NAMESPACE:
                NamespaceToken n = (NamespaceToken) t;
                out.add("ns " + n.getPrefix() + "=" + n.getURI());
                break;
            case Token.Kind.BEGIN_ATTRIBUTE:
                BeginAttributeToken a = (BeginAttributeToken) t;
                // An attribute is followed by its value token and then its end token. Both are
                // consumed here, so the loop never sees them.
                AtomicToken v = (AtomicToken) it.next();
                // The infoset type name is printed only when present, as for the ID attribute
                // declared in the DTD.
                out.add("@" + name(a.getQName()) + " " + t.getTypeQName().getName()
                        + (a.getInfoSetTypeName() == null ? "" : " " + a.getInfoSetTypeName().serialize())
                        + "=" + v.serialize() + " " + v.getTypeQName().getName());
                assertEquals(Token.Kind.END_ATTRIBUTE, it.next().getKind());
                break;
            case Token.Kind.TEXT:
                out.add("text " + ((TextToken) t).getContent().getStringValue());
                break;
            case Token.Kind.COMMENT:
                out.add("comment " + ((CommentToken) t).getStringContent().serialize());
                break;
            case Token.Kind.PI:
                PIToken p = (PIToken) t;
                out.add("pi " + p.getQName().getName() + " " + p.getStringContent().serialize());
                break;
            case Token.Kind.END_ELEMENT:
                out.add(">");
                break;
            case Token.Kind.END_DOCUMENT:
                out.add("/doc");
                break;
            default:
                // Any other token kind fails the test.
                fail("unexpected token " + t);
            }
        }
        it.close();
        return out;
    }

    @Test
    public void parsesDocumentResolvedThroughFileResolver() throws Exception {
        // The DTD is an external entity found through the context's file resolver; it declares
        // an entity and an ID attribute. The document is Latin-1 and says so.
        write("d.dtd", "<!ENTITY e 'ENT'><!ATTLIST r id ID #IMPLIED>", "UTF-8");
        // The text is written as Latin-1, so é is a single byte that only decodes right if the
        // declared encoding is honored.
        String doc = write("doc.xml", "<?xml version='1.0' encoding='ISO-8859-1'?>\n"
                + "<!DOCTYPE r SYSTEM 'd.dtd'>\n<?top x?>"
                + "<r xmlns='urn:a' xmlns:p='urn:p' p:x='1' id='k1'><!--c-->t&e;<![CDATA[<c>]]>"
                + "<?pi v?><p:e/>  <e2 xmlns=''>\u00e9</e2></r>", "ISO-8859-1");
        Context ctx = context();
        // The parser factory comes from the context and parses the resolved input source with the
        // context.
        List<String> tokens = read(ParserFactory.getParserFactory(null, ctx).createParser(source(ctx, doc), ctx));
        // Expected: the PI before the root is kept, and "t", the entity's ENT and the CDATA's
        // "<c>" merge into one text token. Whitespace between elements is kept, and xmlns=''
        // leaves e2 with no namespace.
        assertEquals(Arrays.asList(
                "doc " + doc + " " + doc,
                "pi top x",
                "<{urn:a}r untyped", "ns null=urn:a", "ns p=urn:p",
                "@{urn:p}p:x untypedAtomic=1 untypedAtomic",
                "@id untypedAtomic ID=k1 untypedAtomic",
                "comment c", "text tENT<c>", "pi pi v",
                "<{urn:p}p:e untyped", ">",
                "text   ",
                "<e2 untyped", "text \u00e9", ">",
                ">", "/doc"), tokens);
        // The document is resolved first, then the parser factory, then the DTD, which is resolved
        // as an XML entity.
        assertEquals(Arrays.asList(OXQEntityKind.DOCUMENT, OXQEntityKind.XML_PARSER_FACTORY,
                OXQEntityKind.XML_ENTITY), m_asked);

        // without a parser that finds the encoding, the declaration is sniffed before decoding
        String latin1 = "<?xml version='1.0' encoding='ISO-8859-1'?><a>\u00e9</a>";
        // With a null second argument, the reader reads the encoding declaration from the bytes
        // and decodes é correctly.
        assertEquals(latin1, FileUtils.slurpReader(ParserFactory.createReader(
                new ByteArrayInputStream(latin1.getBytes("ISO-8859-1")), null)));
    }

    @Test
    public void entitySettingsShapeTheStream() throws Exception {
        String doc = write("w.xml", "<a> <b>x<!--c-->y</b> </a>", "UTF-8");
        Context ctx = context();
        ParserFactory pf = ctx.getXMLParserFactory(ctx);
        // setting 0 = 1: no document URI; 2: comments; 3: whitespace-only text
        OXQEntity settings = new OXQEntity(null);
        settings.setProperty(0, 1);
        settings.setProperty(2, Boolean.FALSE);
        settings.setProperty(3, Boolean.FALSE);
        InputSource source = source(ctx, doc);
        // The document URI is null while the base URI is kept. The comment is dropped, so x and y
        // merge into "xy", and the whitespace-only text around b is gone.
        assertEquals(Arrays.asList("doc null " + doc, "<a untyped", "<b untyped", "text xy", ">", ">",
                "/doc"), read(pf.createParser(null, source, null, ctx, ctx.getTokenFactory(), null,
                        settings, false)));

        // ignorable whitespace cannot be kept while whitespace-only text is dropped
        settings.setProperty(5, Boolean.TRUE);
        try {
            // The conflicting settings fail when the parser is created, before any token is read.
            pf.createParser(null, source(ctx, doc), null, ctx, ctx.getTokenFactory(), null,
                    settings, false);
            fail();
        } catch (XQueryException e) {
            // Compared by equality with the prototype, which an instance made from it satisfies.
            assertEquals(XQuerySystemException.BAD_WHITESPACE_CONFIGURATION, e);
        }

        // a document that is not well-formed fails with FODC0002 while being read
        String bad = write("bad.xml", "<a><b></a>", "UTF-8");
        try {
            read(pf.createParser(source(ctx, bad), ctx));
            fail();
        } catch (XQueryException e) {
            // The failure is compared by equality with the GET_RSRC_ERROR prototype.
            assertEquals(XQueryDynamicException.GET_RSRC_ERROR, e);
        }
    }
}
