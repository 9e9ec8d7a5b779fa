/*
 * Drives OrderByIterator and GroupByIterator over the integers 0..n-1 produced by items, binding
 * each integer to an RTVariable that Key iterators read to look up their key in a table row.
 * orderBy builds one Key per sort key over a shared variable, runs the sort and serializes its
 * output with read. The group test instead binds per-group key and group variables and reads a
 * UnionAll of them as the return expression. Cases cover numeric promotion across integer, decimal
 * and double keys, collations, empty and NaN ordering, a small memory allowance, incomparable keys
 * and grouping equality.
 */
package oracle.xml.xquery.runtime.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * order by and group by over several keys. The items are the integers 0..n-1; key i of item k is
 * KEYS[k][i] (null for the empty sequence).
 */
public class SortGroupTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    /**
     * Collator comparing strings without regard to case, so "b" and "B" tie as a first key and "x"
     * and "X" fall into one group.
     */
    private static final XQueryCollator NO_CASE = String::compareToIgnoreCase;
    private static final Context CTX = new Context();

    /** Key i of the item read from the variable, looked up in a table. */
    private static final class Key extends FunctionIterator
    {
        /**
         * Rows are item numbers and columns are key positions; a null cell makes that key the
         * empty sequence.
         */
        private final Token[][] m_table;
        private final int m_index;

        Key(RTVariable item, Token[][] table, int index)
        {
            super(CTX, CTX, new TokenIterator[] { item });
            m_table = table;
            m_index = index;
        }

        /**
         * Reads the item bound to the variable, the first sub-iterator given to the constructor,
         * and uses its integer value as the row; e.g. with item 3 bound and index 1 it returns
         * table[3][1].
         */
        protected Token execute() throws XQueryException
        {
            return m_table[(int) ((IntegerToken) m_subIters[0].next()).longValue()][m_index];
        }
    }

    /**
     * Integer tokens 0..n-1, so each item's value is also its row in the key table.
     */
    private static TokenIterator items(int n)
    {
        TokenBuffer b = new TokenBuffer();
        for (int i = 0; i < n; i++)
            b.add(TF.createInteger(i));
        return b.iterator();
    }

    /**
     * Opens, drains and closes the iterator, serializing each token; every token must be atomic or
     * the cast fails.
     */
    private static List<String> read(TokenIterator it) throws XQueryException
    {
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
            out.add(((AtomicToken) t).serialize());
        it.close();
        return out;
    }

    private static List<String> orderBy(Context ctx, Token[][] table, boolean[] ascending,
                                        EmptyOrder[] empty, XQueryCollator[] collators)
        throws XQueryException
    {
        // One variable shared by all Key iterators, so each key is evaluated for the item the sort
        // has just bound.
        RTVariable item = new RTVariable(CTX, CTX);
        TokenIterator[] keys = new TokenIterator[ascending.length];
        for (int i = 0; i < keys.length; i++)
            keys[i] = new Key(item, table, i);
        // The item variable is the one bound per input item; ascending, empty and collators have
        // one entry per key, matched to keys by position.
        OrderByIterator sort = new OrderByIterator(ctx, ctx, items(table.length),
            new RTVariable[] { item }, keys, ascending, empty, collators);
        sort.setTokenFactory(TF);
        return read(sort);
    }

    @Test
    public void orderByKeysWithPromotionCollationEmptyAndNaN() throws Exception
    {
        Token[][] table = {
            { TF.createString("b"), TF.createInteger(2) },
            { TF.createString("B"), TF.createDouble(Double.NaN) },
            { TF.createString("a"), TF.createDouble(1.5) },
            { TF.createString("b"), null },
            { null, TF.createInteger(7) },
            { TF.createString("B"), TF.createDecimal(new BigDecimal("2.5")) } };
        XQueryCollator[] noCase = { NO_CASE, CodepointCollator.INSTANCE };

        // first key ascending empty least, without case; second descending empty greatest
        List<String> expected = Arrays.asList("4", "2", "3", "1", "5", "0");
        boolean[] ascending = { true, false };
        EmptyOrder[] empty = { EmptyOrder.LEAST, EmptyOrder.GREATEST };
        assertEquals(expected, orderBy(CTX, table, ascending, empty, noCase));
        // the same with two items in memory: sorted runs on disk, merged in two stages
        Context twoItems = new Context()
        {
            public Allowance getAllowance()
            {
                // An allowance of two items, so the six items cannot all be held in memory at
                // once.
                return new Allowance(2);
            }
        };
        assertEquals(expected, orderBy(twoItems, table, ascending, empty, noCase));
        // first key by code points, descending empty least; second ascending empty least
        assertEquals(Arrays.asList("3", "0", "2", "1", "5", "4"), orderBy(CTX, table,
            new boolean[] { false, true },
            new EmptyOrder[] { EmptyOrder.LEAST, EmptyOrder.LEAST },
            new XQueryCollator[] { CodepointCollator.INSTANCE, CodepointCollator.INSTANCE }));
    }

    @Test
    public void orderByKeysOfIncomparableTypesFails() throws Exception
    {
        // A string key and an integer key cannot be compared, so the sort must raise the type
        // error rather than order them.
        Token[][] table = { { TF.createString("1") }, { TF.createInteger(1) } };
        try
        {
            orderBy(CTX, table, new boolean[] { true }, new EmptyOrder[] { EmptyOrder.LEAST },
                    new XQueryCollator[] { CodepointCollator.INSTANCE });
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryTypeException.ITEMS_NOT_COMPARABLE.getQName(), e.getQName());
        }
    }

    @Test
    public void groupByTwoKeys() throws Exception
    {
        Token[][] table = {
            { TF.createString("x"), TF.createInteger(1) },
            { TF.createString("X"), TF.createDouble(1) },
            { TF.createString("x"), TF.createInteger(2) },
            { TF.createString("y"), TF.createDouble(Double.NaN) },
            { TF.createString("y"), TF.createFloat(Float.NaN) },
            { TF.createString("x"), null } };
        // item is bound per input item; key1 and key2 receive each group's key values and group
        // receives its items.
        RTVariable item = new RTVariable(CTX, CTX);
        RTVariable key1 = new RTVariable(CTX, CTX);
        RTVariable key2 = new RTVariable(CTX, CTX);
        RTVariable group = new RTVariable(CTX, CTX);
        // Return expression evaluated once per group: the two key variables followed by the
        // group's items.
        UnionAll ret = new UnionAll(CTX, CTX, new TokenIterator[] { key1, key2, group });
        ret.setTokenFactory(TF);
        // Expected groups: (x, empty) holding 5; (x, 1) holding 0 and 1, since X equals x without
        // case and double 1 equals integer 1; (x, 2) holding 2; and (y, NaN) holding 3 and 4,
        // since NaN keys group together across double and float. An empty key emits no token, and
        // the numeric second key takes a null collator.
        GroupByIterator groupBy = new GroupByIterator(CTX, CTX, items(table.length),
            new RTVariable[] { item }, null,
            new TokenIterator[] { new Key(item, table, 0), new Key(item, table, 1) },
            new RTVariable[][] { { key1 }, { key2 } }, new XQueryCollator[] { NO_CASE, null },
            null, null, new RTVariable[] { group }, ret);
        groupBy.setTokenFactory(TF);
        // groups in key order; each shows its keys (the first item's) and then its items
        assertEquals(Arrays.asList("x", "5", "x", "1", "0", "1", "x", "2", "2", "y", "NaN", "3", "4"),
                     read(groupBy));
    }
}
