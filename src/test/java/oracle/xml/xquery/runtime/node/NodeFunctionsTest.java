/*
 * Tests fn:document-uri and fn:generate-id by wrapping single nodes from ParsedDocument.nodes in a
 * ConstantIterator and evaluating each function with null contexts. eval reads exactly one item,
 * fails if a second follows, and serializes it, or returns null when the result is empty.
 */
package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.parsers.ParsedDocument;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:document-uri and fn:generate-id over the nodes of parsed documents.
 */
public class NodeFunctionsTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static String eval(GenericIterator f) throws XQueryException
    {
        f.setTokenFactory(TF);
        f.open();
        Token t = f.next();
        // The function may yield at most one item, so a second token fails the test.
        assertNull(f.next());
        f.close();
        // null stands for an empty result.
        return t == null ? null : ((AtomicToken) t).serialize();
    }

    private static TokenIterator[] arg(Token t)
    {
        return new TokenIterator[] { new ConstantIterator(t) };
    }

    @Test
    public void documentUriAndGenerateId() throws Exception
    {
        Context ctx = new Context();
        String xml = "<r><e/>t</r>";
        // document, r, e, t of two stores of the same text
        List<Token> d1 = ParsedDocument.nodes(ctx, "http://x/d.xml", xml);
        List<Token> d2 = ParsedDocument.nodes(ctx, "http://x/d.xml", xml);

        // The document node reports the URI it was stored under.
        assertEquals("http://x/d.xml", eval(new DocumentURI(null, null, arg(d1.get(0)))));
        // Given the token stream from ParsedDocument.parse instead of a single node token, the
        // same URI comes back.
        assertEquals("http://x/d.xml", eval(new DocumentURI(null, null, new TokenIterator[] {
            ParsedDocument.parse(ctx, "http://x/d.xml", xml) })));
        // Index 1 is the r element, which has no document URI, so the result is empty.
        assertNull(eval(new DocumentURI(null, null, arg(d1.get(1)))));

        // one id per node, in each document
        Set<String> ids = new HashSet<String>();
        for (Token n : d1)
            ids.add(eval(new GenerateId(null, null, arg(n))));
        for (Token n : d2)
            ids.add(eval(new GenerateId(null, null, arg(n))));
        // Two stores of the same text give four nodes each, and all eight ids differ, so the ids
        // are distinct across the two documents as well as within each.
        assertEquals(8, ids.size());
        // A null argument token yields the empty string rather than an empty result.
        assertEquals("", eval(new GenerateId(null, null, arg(null))));
        // Closes what the context's resource closer holds once the stored documents are no longer
        // read.
        ctx.getResourceCloser().close();
    }
}
