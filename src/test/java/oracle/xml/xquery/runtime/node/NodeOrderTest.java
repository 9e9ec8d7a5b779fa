/*
 * Builds the element r, with child x that holds y and a second child z, as a flat stream of begin
 * and end tokens. GenerateThickNodeIds gives the nodes identities, and DescendantOrSelf splits
 * them into full nodes. Those nodes feed the node-identity, ordering, innermost/outermost,
 * has-children and effective-data operators. make builds any operator through its (Context,
 * Context, TokenIterator[]) constructor and sets the shared token factory. eval reads the operator
 * and serializes its first item, or returns "()" when the result is empty.
 */
package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.navigation.DescendantOrSelf;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Node identity, order and ancestry over the stored document {@code <r><x><y/></x><z/></r>}.
 */
public class NodeOrderTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private final Context m_ctx = new Context();

    private static TokenBuffer element()
    {
        TokenBuffer b = new TokenBuffer();
        // Each name opens an element and "/" closes the most recently opened one, so the eight
        // entries nest as r(x(y), z).
        for (String name : new String[] { "r", "x", "y", "/", "/", "z", "/", "/" })
            b.add(name.equals("/") ? TF.createEndElement()
                  : TF.createBeginElement(TF.createQName(name), XQueryType.UNTYPED.profile()));
        return b;
    }

    private <T extends GenericIterator> T tf(T it)
    {
        it.setTokenFactory(TF);
        return it;
    }

    private static List<Token> read(TokenIterator it) throws Exception
    {
        List<Token> out = new ArrayList<Token>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
            out.add(t);
        it.close();
        return out;
    }

    /** The iterator over the given tokens, one after the other. */
    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return b.iterator();
    }

    private GenericIterator make(Class<? extends GenericIterator> c, TokenIterator... args)
        throws Exception
    {
        // Each operator class must have a public constructor taking two contexts and the argument
        // iterators, or getConstructor throws.
        return tf(c.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(m_ctx, m_ctx, args));
    }

    private String eval(Class<? extends GenericIterator> c, TokenIterator... args) throws Exception
    {
        List<Token> r = read(make(c, args));
        // Only the first item is checked, and an empty result is written as "()".
        return r.isEmpty() ? "()" : ((AtomicToken) r.get(0)).serialize();
    }

    private static List<String> names(List<Token> nodes)
    {
        List<String> out = new ArrayList<String>();
        for (Token t : nodes)
            out.add(((FullNodeToken) t).getQName().getName());
        return out;
    }

    @Test
    public void identityOrderAndAncestry() throws Exception
    {
        // r, x, y, z as full nodes with identities
        List<Token> n = read(make(DescendantOrSelf.class,
                                  make(GenerateThickNodeIds.class, element().iterator())));
        // DescendantOrSelf yields the nodes in document order, so indices 0 to 3 are r, x, y, z.
        Token r = n.get(0), x = n.get(1), y = n.get(2), z = n.get(3);

        assertEquals("true", eval(IsSameNode.class, seq(x), seq(n.get(1))));
        assertEquals("false", eval(IsSameNode.class, seq(x), seq(z)));
        assertEquals("true", eval(NodeBefore.class, seq(y), seq(z)));
        assertEquals("false", eval(NodeAfter.class, seq(y), seq(z)));
        // An empty first operand gives an empty result instead of a boolean.
        assertEquals("()", eval(NodeAfter.class, seq(), seq(z)));

        // Innermost keeps the nodes with no descendant in the input. r and x contain y, so only y
        // and z remain, each once despite the repeated y, and in document order.
        assertEquals(Arrays.asList("y", "z"), names(read(make(Innermost.class, seq(z, r, y, x, y)))));
        // Outermost keeps the nodes with no ancestor in the input. y lies inside x, leaving x and
        // z.
        assertEquals(Arrays.asList("x", "z"), names(read(make(Outermost.class, seq(z, y, x, x)))));

        assertEquals("true", eval(HasChildren.class, seq(x)));
        assertEquals("false", eval(HasChildren.class, seq(y)));
        // The bare token stream, without identities, also counts as an element with children.
        assertEquals("true", eval(HasChildren.class, element().iterator()));
        // An empty input gives false.
        assertEquals("false", eval(HasChildren.class, seq()));

        // a node of any size counts as one item
        List<Token> data = read(make(EffectiveDataOfNode.class, make(UnionAll.class,
            element().iterator(), seq(TF.createInteger(7), x))));
        // UnionAll concatenates the whole r element, 7 and x. Each node counts as one item
        // whatever its token count, which gives three items.
        assertEquals(3, data.size());
        // The atomic 7 keeps its middle position.
        assertEquals("7", ((AtomicToken) data.get(1)).serialize());
    }
}
