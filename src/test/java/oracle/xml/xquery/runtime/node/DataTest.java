package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:data on untyped nodes: the text of the descendant text nodes, outside attributes.
 */
public class DataTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    private static final XQueryTypeProfile UNTYPED = XQueryType.UNTYPED.profile();

    /** he, then b with attribute x="no" and text ll, a comment, then o. */
    private static void content(TokenBuffer b)
    {
        b.add(TF.createText("he"));
        b.add(TF.createBeginElement(TF.createQName("", "b"), UNTYPED));
        b.add(TF.createBeginAttribute(TF.createQName("", "x"), null));
        b.add(TF.createUntypedAtomic("no"));
        b.add(TF.createEndAttribute());
        b.add(TF.createText("ll"));
        b.add(TF.createEndElement());
        b.add(TF.createComment(TF.createString("no")));
        b.add(TF.createText("o"));
    }

    @Test
    public void atomizesDocumentsAndUntypedElementsToTheirText() throws Exception
    {
        TokenBuffer b = new TokenBuffer();
        b.add(TF.createBeginDocument(null));
        content(b);
        b.add(TF.createEndDocument());
        b.add(TF.createBeginElement(TF.createQName("", "a"), UNTYPED));
        content(b);
        b.add(TF.createEndElement());

        Context ctx = new Context();
        Data data = new Data(ctx, ctx, new TokenIterator[] { b.iterator() });
        data.setTokenFactory(TF);
        List<String> out = new ArrayList<String>();
        data.open();
        for (Token t = data.next(); t != null; t = data.next())
            out.add(((UntypedAtomicToken) t).getStringValue());
        data.close();
        assertEquals(Arrays.asList("hello", "hello"), out);
    }
}
