/*
 * Checks views and copies of a token stream holding three items: element a with child b and text
 * 7, the integer 8, and element c. Item iterators read one item from a shared input and leave it
 * at the next item. The test also covers skipping nodes and items and binding a variable to each
 * item. Materialized streams store the tokens once so many iterators can replay them, from the
 * start or from a cloned position.
 */
package oracle.xml.xquery.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Item views, skipping and materialized streams over the sequence &lt;a>&lt;b/>7&lt;/a>, 8, &lt;c/>.
 */
public class MaterializationTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static Token begin(String name)
    {
        return TF.createBeginElement(TF.createQName("", name), null);
    }

    private static TokenBuffer sequence()
    {
        TokenBuffer b = new TokenBuffer();
        // Token order: <a>, <b>, </b>, 7, </a>, 8, <c>, </c>. Each end token closes the latest
        // open element.
        for (Token t : new Token[] { begin("a"), begin("b"), TF.createEndElement(), TF.createInteger(7),
            TF.createEndElement(), TF.createInteger(8), begin("c"), TF.createEndElement() })
        {
            b.add(t);
        }
        return b;
    }

    /** A streaming input over the sequence, with GenericIterator's look-ahead. */
    private static TokenIterator stream()
    {
        UnionAll u = new UnionAll(null, null,
            new TokenIterator[] { new ComplexConstantIterator(null, null, sequence()) });
        u.setTokenFactory(TF);
        return u;
    }

    /** Element names as "a", end tokens as "/", atomic values as their text. */
    private static String show(Token t)
    {
        return t instanceof BeginElementToken ? ((BeginElementToken) t).getQName().getName()
            : Token.Kind.isEnd(t) ? "/" : ((AtomicToken) t).serialize();
    }

    private static List<String> read(TokenIterator it) throws XQueryException
    {
        List<String> out = new ArrayList<String>();
        // A null token marks the end of the stream.
        for (Token t = it.next(); t != null; t = it.next())
        {
            out.add(show(t));
        }
        return out;
    }

    @Test
    public void itemViewsAndSkipping() throws Exception
    {
        TokenIterator in = stream();
        in.open();
        // Reads only the current item from in, here all of node a through its end token.
        ItemIterator item = new ItemIterator(in);
        item.open();
        assertEquals(Arrays.asList("a", "b", "/", "7", "/"), read(item));
        assertTrue(item.isExhausted());
        // Rebinding to the same input after exhaustion continues with the next item, 8.
        item.bind(in);
        assertEquals(Arrays.asList("8"), read(item));
        item.skipItem(in);
        assertNull(in.peekNext());
        in.close();

        // skipping the rest of a node, with and without a peeked token, and whole items
        in.open();
        in.next();
        in.next();
        // After <a> and <b> are read, this skips to the end of b, so 7 is next. Called again with
        // 7 already peeked, it skips the rest of a, so 8 is next.
        in.skipToNextNode();
        assertEquals("7", show(in.peekNext()));
        in.skipToNextNode();
        assertEquals("8", show(in.next()));
        // Only item c remains, so asking for two items simply exhausts the input.
        in.skipItems(2);
        assertNull(in.next());
        in.close();

        // a streaming item binder leaves the input at the next item even when unread
        RTVariable x = new RTVariable(null, null);
        RTVariableBinder binder = RTVariableBinder.createItemBinder(stream(), new RTVariable[] { x },
            false, false, false, 1);
        binder.open();
        List<String> firsts = new ArrayList<String>();
        // Each loop reads only the first token of x's item, yet the binder still moves on to the
        // next item: a, 8, then c.
        while (binder.nextBinding())
        {
            x.open();
            firsts.add(show(x.next()));
            x.close();
        }
        binder.close();
        assertEquals(Arrays.asList("a", "8", "c"), firsts);
    }

    @Test
    public void materializedStreamsReplay() throws Exception
    {
        TokenIterator in = stream();
        in.open();
        // All tokens are copied from in, which is closed right after, while the stream is replayed
        // below.
        MaterializedTokenStream mts = MaterializedTokenStream.create().init(in);
        in.close();
        List<String> all = Arrays.asList("a", "b", "/", "7", "/", "8", "c", "/");
        MaterializedTokenStream.Iterator i1 = mts.createIterator();
        MaterializedTokenStream.Iterator i2 = mts.createIterator();
        i1.next();
        // After <a>, this skips the rest of a, leaving i1 at 8 while i2 is untouched.
        i1.skipToNextNode();
        assertEquals(all, read(i2));
        TokenIterator rest = i1.getRuntimeClone();
        assertEquals(Arrays.asList("8", "c", "/"), read(i1));
        i1.open();
        assertEquals(all, read(i1));
        assertEquals(Arrays.asList("8", "c", "/"), read(rest));

        // an item iterator at a begin token covers that node only
        i2.open();
        i2.next();
        // i2 is at <b>, so the item iterator reads only b. The next line shows it leaves i2 itself
        // at <b>.
        assertEquals(Arrays.asList("b", "/"), read(mts.createItemIterator(i2)));
        assertEquals("b", show(i2.next()));

        // the round trip through a buffer keeps every token
        TokenBuffer copy = new TokenBuffer();
        i2.reset();
        // After reset, addAll drains i2 into the buffer, giving all eight tokens.
        copy.addAll(i2);
        ComplexConstantIterator replay = new ComplexConstantIterator(null, null, copy);
        assertEquals(all, read(replay));

        // re-filling the stream changes what its iterators read after reset
        TokenIterator eight = new ComplexConstantIterator(null, null, copy).getRuntimeClone();
        // Skips items a and 8, so the refill below starts at c.
        eight.skipItems(2);
        mts.init(eight, false, true);
        // After the stream is refilled, reset makes i2 read the new contents.
        i2.reset();
        assertEquals(Arrays.asList("c", "/"), read(i2));

        // a materialized item iterator replays its item on reopen; exhaust moves the input on
        replay.open();
        MaterializedItemIterator mi = new MaterializedItemIterator();
        mi.bind(replay);
        mi.open();
        assertEquals("a", show(mi.next()));
        // Closing and reopening replays item a from its first token, although the first read
        // already took that token from replay.
        mi.close();
        mi.open();
        assertEquals(Arrays.asList("a", "b", "/", "7", "/"), read(mi));
        // Reading to the end of the item does not mark it exhausted. exhaust() then leaves replay
        // at the next item, 8.
        assertFalse(mi.isExhausted());
        mi.exhaust();
        assertEquals("8", show(replay.next()));
    }
}
