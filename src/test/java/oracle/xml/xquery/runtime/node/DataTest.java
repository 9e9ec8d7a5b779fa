package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.parsers.ParsedDocument;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:data on the untyped nodes of a parsed document: the text of the descendant text nodes,
 * outside attributes and comments.
 */
public class DataTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    @Test
    public void atomizesDocumentsAndUntypedElementsToTheirText() throws Exception
    {
        Context ctx = new Context();
        String xml = "<a>he<b x='no'>ll</b><!--no-->o</a>";
        // the document as a range of tokens with identities, then element a as a full node
        TokenBuffer b = new TokenBuffer();
        // Stored thin, the document comes back as a range of tokens with identities.
        TokenIterator doc = ParsedDocument.store(ctx, "urn:d", xml, DataSource.Kind.THIN);
        doc.open();
        for (Token t = doc.next(); t != null; t = doc.next())
            b.add(t);
        doc.close();
        // Node 1 of the parsed document is element a, as a single full node token.
        b.add(ParsedDocument.nodes(ctx, "urn:d", xml).get(1));

        Data data = new Data(ctx, ctx, new TokenIterator[] { b.iterator() });
        data.setTokenFactory(TF);
        List<String> out = new ArrayList<String>();
        data.open();
        for (Token t = data.next(); t != null; t = data.next())
            out.add(((UntypedAtomicToken) t).getStringValue());
        data.close();
        // Each item atomizes to one value: "he" + "ll" + "o". The attribute value and the comment
        // text, both "no", are left out.
        assertEquals(Arrays.asList("hello", "hello"), out);
        ctx.getResourceCloser().close();
    }
}
