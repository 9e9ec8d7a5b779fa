/*
 * Writes XML files into a temporary folder and reads them through fn:doc, its Thin form,
 * fn:collection and fn:parse-xml. The tests check the element names and texts produced and the
 * errors raised. context builds a Context whose composite resolver holds an anonymous resolver for
 * parser-factory and URI-collection requests and a FileEntityResolver. The folder is the base URI,
 * so names such as "a.xml" resolve inside it. m_ctx must be set through context before call builds
 * any function, because call passes it to the constructor.
 */
package oracle.xml.xquery.runtime.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URI;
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
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.resolvers.CompositeEntityResolver;
import oracle.xml.xquery.resolvers.FileEntityResolver;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * fn:doc, fn:collection and fn:parse-xml over files found through a file resolver.
 */
public class DocTest
{
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder m_dir = new TemporaryFolder();

    private Context m_ctx;

    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private Context context(final List<URI> collection) throws Exception
    {
        OXQEntityResolver others = new OXQEntityResolver() {
            public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                                           OXQEntityResolverRequestOptions options) {
                // Supplies a StAX input factory for parser requests and an iterator over the given
                // URIs for collection requests. Any other kind gets null.
                return kind == OXQEntityKind.XML_PARSER_FACTORY
                    ? new OXQEntity(XMLInputFactory.newInstance())
                    : kind == OXQEntityKind.URI_COLLECTION
                    ? new OXQEntity(collection.iterator()) : null;
            }
        };
        Context ctx = new Context();
        ctx.setEntityResolver(CompositeEntityResolver.create(others, new FileEntityResolver(null)));
        ctx.setBaseURIContent(new AnyURI(m_dir.getRoot().toURI().toString()));
        return ctx;
    }

    private URI write(String name, String text) throws Exception
    {
        File f = new File(m_dir.getRoot(), name);
        // The text is written as UTF-8 bytes.
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.toURI();
    }

    /** The function called with one string. */
    private GenericIterator call(Class<? extends GenericIterator> c, String arg) throws Exception
    {
        GenericIterator f = c.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(m_ctx, m_ctx, new TokenIterator[] {
                new ConstantIterator(TF.createString(arg)) });
        f.setTokenFactory(TF);
        return f;
    }

    /** The element names and texts read, and the first token. */
    private static List<String> read(TokenIterator it, Token[] first) throws Exception
    {
        List<String> out = new ArrayList<String>();
        it.open();
        // peekNext before the first next returns the first token without consuming it. It is
        // handed back through first[0] because the method already returns the list.
        first[0] = it.peekNext();
        for (Token t = it.next(); t != null; t = it.next())
        {
            // Only begin-element and text tokens are recorded. Document, end and any other tokens
            // are skipped.
            if (t.getKind() == Token.Kind.BEGIN_ELEMENT)
                out.add(((BeginElementToken) t).getQName().getName());
            else if (t.getKind() == Token.Kind.TEXT)
                out.add(((TextToken) t).getContent().getStringValue());
        }
        it.close();
        return out;
    }

    private void fails(XQueryException expected, GenericIterator f) throws Exception
    {
        try
        {
            read(f, new Token[1]);
            fail();
        }
        catch (XQueryException e)
        {
            // The caught exception must equal the expected constant.
            assertEquals(expected, e);
        }
    }

    @Test
    public void documentsCollectionsAndStrings() throws Exception
    {
        URI a = write("a.xml", "<a><b>t</b></a>");
        URI c = write("c.xml", "<c/>");
        m_ctx = context(Arrays.asList(a, c));
        Token[] first = new Token[1];
        // The relative name resolves against the base URI to the file written above.
        assertEquals(Arrays.asList("a", "b", "t"), read(call(Doc.class, "a.xml"), first));

        // with thin identities, made from the URI: the same nodes on each read
        read(call(Doc.Thin.class, a.toString()), first);
        Token again = first[0];
        read(call(Doc.Thin.class, "a.xml"), first);
        assertNotNull(((NodeToken) again).getID());
        assertEquals(0, ((NodeToken) again).getID().compareTo(((NodeToken) first[0]).getID()));

        // The anonymous resolver answers the collection request with a and c in that order, so the
        // content of both documents follows one after the other.
        assertEquals(Arrays.asList("a", "b", "t", "c"), read(call(Collection.class, "urn:c"), first));
        // ParseXML.Thin parses the string argument directly, and its first token carries an
        // identity.
        assertEquals(Arrays.asList("p", "x"), read(call(ParseXML.Thin.class, "<p>x</p>"), first));
        assertNotNull(((NodeToken) first[0]).getID());

        String bad = write("bad.xml", "<a>").toString();
        // A missing file and a malformed file both raise GET_RSRC_ERROR. A string that is not a
        // valid URI raises FN_DOC_BAD_ARG, and malformed text given to parse-xml raises
        // FN_PARSE_XML_BAD_ARG.
        fails(XQueryDynamicException.GET_RSRC_ERROR, call(Doc.class, "missing.xml"));
        fails(XQueryDynamicException.GET_RSRC_ERROR, call(Doc.class, bad));
        fails(XQueryDynamicException.FN_DOC_BAD_ARG, call(Doc.class, "a b:\\c"));
        fails(XQueryDynamicException.FN_PARSE_XML_BAD_ARG, call(ParseXML.class, "<p>"));
    }
}
