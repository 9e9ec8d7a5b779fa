/*
 * Checks the positional, emptiness and node-set operators by building argument sequences from
 * TokenBuffers and reading each result as a list of strings. An element arrives as a range of
 * tokens from its begin to its matching end. read records the element's name and skips the rest of
 * the range with skipToNextNode, and it records an atomic value by its serialized form. eval
 * builds operators through their (Context, Context, TokenIterator[]) constructor with the shared
 * context as both contexts. The node-set tests take their nodes from a stored document, whose
 * begin tokens have identities for the operators to compare.
 */
package oracle.xml.xquery.runtime.sequences;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.parsers.ParsedDocument;
import oracle.xml.xquery.runtime.navigation.DescendantOrSelf;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Sequence operators over atomic values and over the nodes of the stored document
 * {@code <r><x><y/></x><z/></r>}, which come as ranges whose begin tokens have identities.
 */
public class SequenceOperatorsTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private final Context m_ctx = new Context();

    private <T extends GenericIterator> T tf(T it)
    {
        it.setTokenFactory(TF);
        return it;
    }

    /** Each item read: an element by its name, an atomic value by its string. */
    private static List<String> read(TokenIterator it) throws Exception
    {
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
        {
            if (Token.Kind.isBegin(t))
            {
                out.add(((BeginElementToken) t).getQName().getName());
                // Without this skip, the nested begin and end tokens of the element would be read
                // as further items.
                it.skipToNextNode();
            }
            else
            {
                out.add(((AtomicToken) t).serialize());
            }
        }
        it.close();
        return out;
    }

    private static TokenIterator seq(TokenBuffer... items)
    {
        TokenBuffer b = new TokenBuffer();
        for (TokenBuffer item : items)
            b.addAll(item);
        return b.iterator();
    }

    private static TokenBuffer ints(long... values)
    {
        TokenBuffer b = new TokenBuffer();
        for (long v : values)
            b.add(TF.createInteger(v));
        return b;
    }

    private List<String> eval(Class<? extends GenericIterator> c, TokenIterator... args)
        throws Exception
    {
        return read(tf(c.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(m_ctx, m_ctx, args)));
    }

    private static List<String> list(String... s)
    {
        return Arrays.asList(s);
    }

    @Test
    public void positionalAndEmptinessOperators() throws Exception
    {
        TokenBuffer nodes = new TokenBuffer();
        // Builds a(b) followed by c, with "/" closing the innermost open element.
        for (String name : new String[] { "a", "b", "/", "/", "c", "/" })
            nodes.add(name.equals("/") ? TF.createEndElement()
                      : TF.createBeginElement(TF.createQName(name), XQueryType.UNTYPED.profile()));
        // (1, <a><b/></a>, <c/>, 3, 4)
        TokenBuffer s = new TokenBuffer();
        s.addAll(ints(1));
        s.addAll(nodes);
        s.addAll(ints(3, 4));
        // The sequence has five items, 1, a, c, 3 and 4, and a counts once despite its four
        // tokens. Starting at 2 with length 2 gives a and c.
        assertEquals(list("a", "c"), eval(Subsequence.class, s.iterator(), seq(ints(2)), seq(ints(2))));
        // Start -1 with length 4 covers positions -1 to 2, of which only positions 1 and 2 exist,
        // giving 1 and a.
        assertEquals(list("1", "a"), eval(Subsequence.class, s.iterator(), seq(ints(-1)), seq(ints(4))));
        // Without a length, the result runs from position 3 to the end.
        assertEquals(list("c", "3", "4"), eval(Subsequence.class, s.iterator(), seq(ints(3))));
        assertEquals(list("c"), eval(Nth.class, s.iterator(), seq(ints(3))));
        // Position 0 lies before the first item and gives nothing.
        assertEquals(list(), eval(Nth.class, s.iterator(), seq(ints(0))));
        assertEquals(list("true"), eval(Exists.class, seq(nodes)));
        assertEquals(list("true"), eval(Empty.class, seq()));
        assertEquals(list("5"), eval(IfEmpty.class, seq(), seq(ints(5))));
        // A non-empty first argument is returned as it is, and the fallback 5 is ignored.
        assertEquals(list("a", "c"), eval(IfEmpty.class, seq(nodes), seq(ints(5))));
    }

    @Test
    public void nodeSetOperators() throws Exception
    {
        // the document, r, x, y, z, each as a range
        TokenIterator all = tf(new DescendantOrSelf(m_ctx, m_ctx, new TokenIterator[] {
            ParsedDocument.store(m_ctx, "urn:d", "<r><x><y/></x><z/></r>", DataSource.Kind.THIN) }));
        List<TokenBuffer> n = new ArrayList<TokenBuffer>();
        all.open();
        for (Token t = all.next(); t != null; t = all.next())
        {
            TokenBuffer item = new TokenBuffer();
            item.add(t);
            // depth starts at 1 for the begin token already added, rises on each nested begin and
            // falls on each end. For x the steps are begin y (2), end y (1) and end x (0), so the
            // loop stops right after the node's own end.
            for (int depth = 1; depth > 0; )
            {
                Token u = all.next();
                item.add(u);
                depth += Token.Kind.isBegin(u) ? 1 : Token.Kind.isEnd(u) ? -1 : 0;
            }
            n.add(item);
        }
        all.close();
        // Index 0 is the document node, which is not used.
        TokenBuffer r = n.get(1), x = n.get(2), y = n.get(3), z = n.get(4);

        // The first occurrence of each node is kept in input order, so the later z and y are
        // dropped and the atomic 1 passes through.
        assertEquals(list("z", "1", "y", "x"), eval(DistinctNodes.class, seq(z, ints(1), y, z, x, y)));
        // The nodes are sorted into document order with the duplicate y kept, and the atomic 1
        // comes last.
        assertEquals(list("x", "y", "y", "z", "1"), eval(SortDocOrder.class, seq(z, y, ints(1), x, y)));
        // Only nodes present in both inputs are kept, once each and in document order.
        assertEquals(list("x", "z"), eval(Intersect.class, seq(z, r, x, z), seq(y, z, x)));
        // The nodes of the first input that are absent from the second are kept, in document order
        // and without the repeated y.
        assertEquals(list("r", "y"), eval(Except.class, seq(z, y, r, y), seq(z, x)));
        // union of two sequences in document order: one result per node, still in that order
        assertEquals(list("r", "x", "y", "z"), eval(Union.class, seq(x, y, z), seq(r, y, z)));
        // With an empty first input, the second input's nodes come back unchanged.
        assertEquals(list("x", "z"), eval(Union.class, seq(), seq(x, z)));
    }
}
