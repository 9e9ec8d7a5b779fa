package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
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
        TestStore store = new TestStore(new DataSourceIdManager());
        // document (base http://x/d/) > a (xml:base="sub/") > b; and a text node without parent
        TokenBuffer doc = new TokenBuffer();
        doc.add(TF.createBeginDocument(null, TF.createURI("http://x/d/"), store.id(1)));
        doc.add(TF.createEndDocument());
        store.put(TF.createFullNode(doc, 2, store.id(1)), null);
        TokenBuffer a = new TokenBuffer();
        a.add(TF.createBeginElement(TF.createQName("", "a"), XQueryType.UNTYPED.profile(), null,
                                    null, store.id(2)));
        a.add(TF.createBeginAttribute(Namespace.XML_NS.createQName("base"),
                                      XQueryType.UNTYPEDATOMIC.profile()));
        a.add(TF.createUntypedAtomic("sub/"));
        a.add(TF.createEndAttribute());
        a.add(TF.createEndElement());
        store.put(TF.createFullNode(a, 1, store.id(2)), store.id(1));
        TokenBuffer b = new TokenBuffer();
        b.add(TF.createBeginElement(TF.createQName("", "b"), XQueryType.UNTYPED.profile(), null,
                                    null, store.id(3)));
        b.add(TF.createEndElement());
        store.put((NodeToken) b.get(0), store.id(2));
        TokenBuffer text = new TokenBuffer();
        text.add(TF.createText("t", store.id(4)));

        Context ctx = new Context();
        ctx.setBaseURIContent(new AnyURI("http://s/"));
        RTVariable in = new RTVariable(ctx, ctx);
        in.bind(new ComplexConstantIterator(null, null, b));
        BaseURI f = new BaseURI(ctx, ctx, new TokenIterator[] { in });
        f.setTokenFactory(TF);
        f.open();
        assertEquals("http://x/d/sub/", ((AtomicToken) f.next()).serialize());
        f.close();
        // reopened on a parentless text node: no base URI, even after an element was seen
        in.bind(new ComplexConstantIterator(null, null, text));
        f.open();
        assertNull(f.next());
        f.close();
    }
}
