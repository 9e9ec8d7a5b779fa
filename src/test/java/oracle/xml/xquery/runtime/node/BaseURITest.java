/*
 * Tests fn:base-uri on parsed nodes, where xml:base values on the node and its ancestors are
 * resolved against the document URI. It then reopens the same function on a parentless text node
 * and expects an empty result.
 */
package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import oracle.xml.xquery.parsers.ParsedDocument;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:base-uri: xml:base of the node and its ancestors, resolved up to an absolute URI.
 */
public class BaseURITest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    @Test
    public void baseUriFromAncestors() throws Exception
    {
        Context ctx = new Context();
        // A static base URI is set, yet the expected results come only from the document URI and
        // xml:base.
        ctx.setBaseURIContent(new AnyURI("http://s/"));
        // document, a, b of the document at http://x/d/doc.xml
        List<Token> n = ParsedDocument.nodes(ctx, "http://x/d/doc.xml", "<a xml:base='sub/'><b/></a>");
        TokenBuffer b = new TokenBuffer();
        b.add(n.get(2));
        RTVariable in = new RTVariable(ctx, ctx);
        // The function reads its argument through this variable, so rebinding it below changes the
        // input without building a new BaseURI.
        in.bind(new ComplexConstantIterator(null, null, b));
        BaseURI f = new BaseURI(ctx, ctx, new TokenIterator[] { in });
        f.setTokenFactory(TF);
        f.open();
        assertEquals("http://x/d/sub/", ((AtomicToken) f.next()).serialize());
        f.close();
        // reopened on a parentless text node: no base URI, even after an element was seen
        TokenBuffer text = new TokenBuffer();
        text.add(TF.createText("t"));
        // The generated identity makes the text a stored node, but one with no parent.
        GenerateThickNodeIds stored = new GenerateThickNodeIds(ctx, ctx,
                                                               new TokenIterator[] { text.iterator() });
        stored.setTokenFactory(TF);
        in.bind(stored);
        f.open();
        assertNull(f.next());
        f.close();
        // Releases resources registered with the context during parsing and evaluation.
        ctx.getResourceCloser().close();
    }
}
