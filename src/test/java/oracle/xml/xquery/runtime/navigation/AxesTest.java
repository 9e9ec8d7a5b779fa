/*
 * Tests the axis iterators over one small document. Downward axes are run on plain token ranges,
 * and every axis is run on nodes stored with thick and with thin identities. Each axis is built by
 * reflection from a class and fed one node. read regroups the output tokens into one buffer per
 * item, and name reduces each item to a short label for comparison. A text node built without
 * identity checks the parent and root behaviour of a node that has no place in a tree.
 */
package oracle.xml.xquery.runtime.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.node.GenerateThickNodeIds;
import oracle.xml.xquery.runtime.node.GenerateThinNodeIds;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The axes over the document {@code <r a="1"><x><y/>t</x><z/></r>}, given as a token range
 * without identities and stored with thick and thin identities.
 */
public class AxesTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * A new Context per test instance; every axis built in a test shares it.
     */
    private final Context m_ctx = new Context();

    /**
     * Document tokens in order: the attribute is opened and closed inside r, before r's children.
     */
    private static TokenBuffer document()
    {
        TokenBuffer b = new TokenBuffer();
        b.add(TF.createBeginDocument(TF.createURI("urn:d")));
        b.add(TF.createBeginElement(TF.createQName("r"), XQueryType.UNTYPED.profile()));
        b.add(TF.createBeginAttribute(TF.createQName("a"), XQueryType.UNTYPEDATOMIC.profile()));
        b.add(TF.createUntypedAtomic("1"));
        b.add(TF.createEndAttribute());
        b.add(TF.createBeginElement(TF.createQName("x"), XQueryType.UNTYPED.profile()));
        b.add(TF.createBeginElement(TF.createQName("y"), XQueryType.UNTYPED.profile()));
        b.add(TF.createEndElement());
        b.add(TF.createText("t"));
        b.add(TF.createEndElement());
        b.add(TF.createBeginElement(TF.createQName("z"), XQueryType.UNTYPED.profile()));
        b.add(TF.createEndElement());
        b.add(TF.createEndElement());
        b.add(TF.createEndDocument());
        return b;
    }

    /**
     * Each axis class must have a public constructor taking (Context, Context, TokenIterator[]);
     * the single input is the context node.
     */
    private TokenIterator axis(Class<? extends GenericIterator> c, TokenIterator in) throws Exception
    {
        GenericIterator it = c.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(m_ctx, m_ctx, new TokenIterator[] { in });
        it.setTokenFactory(TF);
        return it;
    }

    /** The items read from the iterator, each in a buffer of its own. */
    private static List<TokenBuffer> read(TokenIterator it) throws Exception
    {
        List<TokenBuffer> out = new ArrayList<TokenBuffer>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
        {
            TokenBuffer item = new TokenBuffer();
            item.add(t);
            for (int depth = Token.Kind.isBegin(t) ? 1 : 0; depth > 0; )
            {
                Token u = it.next();
                item.add(u);
                depth += Token.Kind.isBegin(u) ? 1 : Token.Kind.isEnd(u) ? -1 : 0;
            }
            out.add(item);
        }
        it.close();
        return out;
    }

    private static String name(TokenBuffer item)
    {
        Token t = item.get(0);
        // The effective kind lets a full node token and a begin token of the same node kind get
        // the same label.
        switch (Token.Kind.getEffectiveKind(t))
        {
            case Token.Kind.BEGIN_DOCUMENT:
                return "/";
            case Token.Kind.BEGIN_ATTRIBUTE:
                return "@" + (t.getKind() == Token.Kind.FULL_NODE ? ((FullNodeToken) t).getQName()
                              : ((BeginAttributeToken) t).getQName()).getName();
            case Token.Kind.BEGIN_ELEMENT:
                return (t.getKind() == Token.Kind.FULL_NODE ? ((FullNodeToken) t).getQName()
                        : ((BeginElementToken) t).getQName()).getName();
            case Token.Kind.TEXT:
                return ((TextToken) t).getContent().getStringValue();
            default:
                return ((AtomicToken) t).serialize();
        }
    }

    private List<String> names(Class<? extends GenericIterator> c, TokenBuffer node) throws Exception
    {
        List<String> out = new ArrayList<String>();
        for (TokenBuffer item : read(axis(c, node.iterator())))
            out.add(name(item));
        return out;
    }

    private static List<String> list(String... names)
    {
        return Arrays.asList(names);
    }

    @Test
    public void downwardAxesOverRanges() throws Exception
    {
        // The only child of the document is r, taken here as its whole token range.
        TokenBuffer r = read(axis(Children.class, document().iterator())).get(0);
        // The attribute is not a child, and the text t belongs to x, so r's children are only x
        // and z.
        assertEquals(list("x", "z"), names(Children.class, r));
        assertEquals(list("@a"), names(Attributes.class, r));
        // The input itself comes first, then descendants in document order; the attribute is not
        // included.
        assertEquals(list("/", "r", "x", "y", "t", "z"), names(DescendantOrSelf.class, document()));
        try
        {
            // An integer as context item is rejected with a type error instead of returning an
            // empty result.
            read(axis(Children.class, new ConstantIterator(TF.createInteger(1))));
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryTypeException.AXIS_EXPR_CTX_ITEM_NOT_NODE, e);
        }
    }

    @Test
    public void axesOverStoredNodes() throws Exception
    {
        for (Class<? extends GenericIterator> ids : Arrays.<Class<? extends GenericIterator>>asList(
                 GenerateThickNodeIds.class, GenerateThinNodeIds.class))
        {
            // nodes = /, r, x, y, t, z, as full nodes or as ranges whose tokens have identities
            List<TokenBuffer> n = read(axis(DescendantOrSelf.class, axis(ids, document().iterator())));
            // Indices follow document order: 0 is /, 1 is r, 2 is x, 3 is y, 4 is t, 5 is z.
            TokenBuffer y = n.get(3), z = n.get(5);
            TokenBuffer a = read(axis(Attributes.class, n.get(1).iterator())).get(0);
            assertEquals(list("x"), names(Parent.class, y));
            assertEquals(list("/", "r", "x"), names(Ancestor.class, y));
            assertEquals(list("/", "r", "x", "y"), names(AncestorOrSelf.class, y));
            assertEquals(list("/"), names(Root.class, y));
            // Following skips y's ancestors x and r and keeps only t and z, which start after y
            // ends.
            assertEquals(list("t", "z"), names(Following.class, y));
            // Preceding excludes z's ancestors r and the document, leaving x, y and t.
            assertEquals(list("x", "y", "t"), names(Preceding.class, z));
            assertEquals(list("z"), names(FollowingSibling.class, n.get(2)));
            assertEquals(list("x"), names(PrecedingSibling.class, z));
            // Following of r's attribute is everything after it in r: x, y, t and z.
            assertEquals(list("x", "y", "t", "z"), names(Following.class, a));
            // Attributes have no siblings.
            assertEquals(list(), names(FollowingSibling.class, a));
            assertEquals(list("y", "t"), names(Children.class, n.get(2)));
            assertEquals(list("x", "y", "t", "z"), names(Descendant.class, n.get(1)));
        }
        // a node without identity has no parent and is its own root
        TokenBuffer unstored = new TokenBuffer();
        unstored.add(TF.createText("u"));
        // A node without identity has no parent, so Parent yields nothing.
        assertEquals(list(), names(Parent.class, unstored));
        assertEquals(list("u"), names(Root.class, unstored));
    }
}
