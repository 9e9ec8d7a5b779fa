package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:document-uri and fn:generate-id over node tokens of a data source.
 */
public class NodeFunctionsTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static String eval(GenericIterator f) throws XQueryException
    {
        f.setTokenFactory(TF);
        f.open();
        Token t = f.next();
        assertNull(f.next());
        f.close();
        return t == null ? null : ((AtomicToken) t).serialize();
    }

    private static TokenIterator[] arg(Token t)
    {
        return new TokenIterator[] { new ConstantIterator(t) };
    }

    @Test
    public void documentUriAndGenerateId() throws Exception
    {
        DataSourceIdManager manager = new DataSourceIdManager();
        TestStore store = new TestStore(manager);
        TokenBuffer doc = new TokenBuffer();
        doc.add(TF.createBeginDocument(TF.createURI("http://x/d.xml"), null, store.id(1)));
        doc.add(TF.createEndDocument());
        Token fullDoc = TF.createFullNode(doc, 0, store.id(1));
        Token elem = TF.createBeginElement(TF.createQName("", "e"), XQueryType.UNTYPED.profile(),
                                           null, null, store.id(12));

        assertEquals("http://x/d.xml", eval(new DocumentURI(null, null, arg(fullDoc))));
        assertEquals("http://x/d.xml", eval(new DocumentURI(null, null, arg(doc.get(0)))));
        assertNull(eval(new DocumentURI(null, null, arg(elem))));

        assertEquals("i12i" + store.getId() + "i" + manager.getId(),
                     eval(new GenerateId(null, null, arg(elem))));
        assertEquals("", eval(new GenerateId(null, null, arg(null))));
    }
}
