/*
 * Tests IndexJoinIterator and IndexSemiJoinIterator on atomic items whose join key is the item
 * itself. For each side, the key expression is simply the variable bound to the item. The return
 * expression unions the left and right return variables, so each match prints the left item
 * followed by the right one. read runs every join twice and keeps only the second run, so the
 * expected lists also check reopening.
 */
package oracle.xml.xquery.runtime.join;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Index joins of atomic items on the items themselves: left 1, 2, 3, NaN against right
 * 3.0e0, 1.0, 3, NaN. A key matches across numeric types; NaN matches nothing.
 */
public class IndexJoinTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    /**
     * One Context is shared by every iterator in these tests.
     */
    private static final Context CTX = new Context();

    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return b.iterator();
    }

    private static TokenIterator left()
    {
        return seq(TF.createInteger(1), TF.createInteger(2), TF.createInteger(3),
                   TF.createDouble(Double.NaN));
    }

    private static TokenIterator right()
    {
        return seq(TF.createDouble(3), TF.createDecimal(new BigDecimal("1.0")), TF.createInteger(3),
                   TF.createFloat(Float.NaN));
    }

    /**
     * The output of the first run is discarded; only the second, reopened run is returned. Each
     * item is tagged with its type name so numeric type changes show up.
     */
    private static List<String> read(TokenIterator it) throws XQueryException
    {
        List<String> out = new ArrayList<String>();
        for (int run = 0; run < 2; run++)
        {
            out.clear();
            it.open();
            for (Token t = it.next(); t != null; t = it.next())
                out.add(((AtomicToken) t).serialize() + ":" + t.getTypeQName().getName());
            it.close();
        }
        return out;
    }

    private static List<String> join(boolean outer) throws XQueryException
    {
        RTVariable l = new RTVariable(CTX, CTX);
        RTVariable r = new RTVariable(CTX, CTX);
        RTVariable lRet = new RTVariable(CTX, CTX);
        RTVariable rRet = new RTVariable(CTX, CTX);
        UnionAll ret = new UnionAll(CTX, CTX, new TokenIterator[] { lRet, rRet });
        // The join binds l and r to each item, evaluates the key iterators l and r, and on a match
        // binds lRet and rRet for the return expression.
        IndexJoinIterator join = new IndexJoinIterator(CTX, CTX, left(), right(),
            new TokenIterator[] { l }, new RTVariable[][] { { l } },
            new TokenIterator[] { r }, new RTVariable[][] { { r } },
            ret, new RTVariable[] { lRet }, new RTVariable[] { rRet }, outer, false, true);
        return read(join);
    }

    private static List<String> semiJoin(boolean anti) throws XQueryException
    {
        RTVariable l = new RTVariable(CTX, CTX);
        RTVariable r = new RTVariable(CTX, CTX);
        RTVariable lRet = new RTVariable(CTX, CTX);
        IndexSemiJoinIterator join = new IndexSemiJoinIterator(CTX, CTX, left(), right(),
            new TokenIterator[] { l }, new RTVariable[][] { { l } },
            new TokenIterator[] { r }, new RTVariable[][] { { r } },
            lRet, new RTVariable[] { lRet }, anti);
        return read(join);
    }

    @Test
    public void indexJoinAndOuterJoin() throws Exception
    {
        // Left 1 matches decimal 1.0; left 2 matches nothing; left 3 matches double 3.0e0 and then
        // integer 3, following the right side's order; NaN matches nothing, not even NaN.
        assertEquals(Arrays.asList("1:integer", "1:decimal", "3:integer", "3:double",
                                   "3:integer", "3:integer"), join(false));
        // With the outer flag, the unmatched left items 2 and NaN still appear, with no right item
        // after them.
        assertEquals(Arrays.asList("1:integer", "1:decimal", "2:integer", "3:integer", "3:double",
                                   "3:integer", "3:integer", "NaN:double"), join(true));
    }

    @Test
    public void semiJoinAndAntiSemiJoin() throws Exception
    {
        // A semi join returns each left item that has a match, once, without the right items: 1
        // and 3.
        assertEquals(Arrays.asList("1:integer", "3:integer"), semiJoin(false));
        // The anti semi join returns the left items with no match: 2 and NaN.
        assertEquals(Arrays.asList("2:integer", "NaN:double"), semiJoin(true));
    }
}
