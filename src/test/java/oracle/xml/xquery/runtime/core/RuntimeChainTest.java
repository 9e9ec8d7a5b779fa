/*
 * Builds small iterator plans over constant inputs and checks the open/next/close protocol,
 * reopening, cloning and error reporting. The helpers wrap constants, set the token factory on
 * each iterator before it runs, and drain a plan into serialized strings. Each test opens a plan
 * more than once, or clones it and reads the clone while the original is half read, to show that
 * no cursor state is shared. The quantifier test wires RTVariable references into a condition that
 * an RTVariableBinder feeds, once with a single reference and once with two.
 */
package oracle.xml.xquery.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleAdd;
import oracle.xml.xquery.runtime.sequences.To;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Runs first-commit iterators over constant inputs: open/next/close, reopening and cloning.
 */
public class RuntimeChainTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static ConstantIterator c(long v)
    {
        return new ConstantIterator(TF.createInteger(v));
    }

    private static ConstantIterator d(double v)
    {
        return new ConstantIterator(TF.createDouble(v));
    }

    /**
     * Sets the token factory and returns the same iterator, so plans can be built as nested
     * constructor calls.
     */
    private static <T extends GenericIterator> T tf(T it)
    {
        it.setTokenFactory(TF);
        return it;
    }

    /**
     * Drains the iterator and then calls next() once more, which must still return null after the
     * end.
     */
    private static List<String> read(TokenIterator it) throws XQueryException
    {
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
        {
            out.add(((AtomicToken) t).serialize());
        }
        assertNull(it.next());
        it.close();
        return out;
    }

    @Test
    public void chainReopensAndClones() throws Exception
    {
        // To(1,3) yields 1, 2, 3; DoubleAdd(1.5,2) yields 3.5; To(5,4) yields nothing because the
        // start is above the end; adding the empty sequence to 2 yields nothing. The union is
        // therefore 1, 2, 3, 3.5.
        TokenIterator plan = tf(new UnionAll(null, null, new TokenIterator[] {
            tf(new To(null, null, new TokenIterator[] { c(1), c(3) })),
            tf(new DoubleAdd(null, null, new TokenIterator[] { d(1.5), d(2) })),
            tf(new To(null, null, new TokenIterator[] { c(5), c(4) })),
            tf(new DoubleAdd(null, null, new TokenIterator[] { new ConstantIterator(null), d(2) })) }));
        List<String> expected = Arrays.asList("1", "2", "3", "3.5");
        assertEquals(expected, read(plan));
        // Reading a second time checks that reopening resets every iterator in the plan.
        assertEquals(expected, read(plan));

        // a clone runs independently of the original, even while the original is half read
        TokenIterator clone = new CloningContext(null).getCloneFor(plan);
        assertNotSame(plan, clone);
        plan.open();
        // peekNext does not consume the item, so the following next() returns the same "1".
        assertEquals("1", ((AtomicToken) plan.peekNext()).serialize());
        assertEquals("1", ((AtomicToken) plan.next()).serialize());
        assertEquals(expected, read(clone));
        // The original resumes at "2" after the clone was fully read, so the two share no
        // position.
        assertEquals("2", ((AtomicToken) plan.next()).serialize());
        plan.close();
    }

    @Test
    public void errorsAreMadeFromPrototypes() throws Exception
    {
        // Held in an array so that the anonymous iterator sees the exception swapped in after the
        // first run.
        final XQueryException[] raise = { XQueryDynamicException.DIV_BY_ZERO };
        GenericIterator failing = new GenericIterator()
        {
            protected Token fetchNext() throws XQueryException
            {
                reportUserError(raise[0]);
                return null;
            }

            public TokenIterator clone(CloningContext cc)
            {
                return this;
            }
        };
        XQueryException made = null;
        for (int i = 0; i < 2; i++)
        {
            try
            {
                failing.open();
                failing.next();
                fail();
            }
            catch (XQueryException e)
            {
                // The thrown error equals the prototype under equals, yet isPrototype reports
                // false for it.
                assertEquals(XQueryDynamicException.DIV_BY_ZERO, e);
                assertFalse(e.isPrototype());
                if (made == null)
                {
                    // first run: the prototype itself is never thrown
                    made = e;
                    raise[0] = e;
                }
                else
                {
                    // second run: an error made from it is thrown as it is
                    assertSame(made, e);
                }
            }
        }
    }

    /** some $x in input satisfies (if ($x + $x) then true() else false()), with two references. */
    private static SomeIterator some(TokenIterator input, boolean optMat)
    {
        // Two variables stand for two references to $x; with optMat false the second operand is
        // the constant 0 and only x1 is bound.
        RTVariable x1 = new RTVariable(null, null);
        RTVariable x2 = new RTVariable(null, null);
        TokenIterator sum = tf(new DoubleAdd(null, null, new TokenIterator[] { x1, optMat ? x2 : d(0) }));
        // The sum is the condition, so its effective boolean value decides: 0 + 0 is false, 2 + 2
        // (or 2 + 0) is true.
        TokenIterator cond = new IfThenElse(null, null, sum,
            new ConstantIterator(TF.createBoolean(true)), new ConstantIterator(TF.createBoolean(false)));
        RTVariableBinder binder = RTVariableBinder.createItemBinder(input,
            optMat ? new RTVariable[] { x1, x2 } : new RTVariable[] { x1 }, optMat, false, false, optMat ? 2 : 1);
        return tf(new SomeIterator(null, null, cond, binder));
    }

    /**
     * The quantifier must give exactly one boolean and then end.
     */
    private static boolean eval(TokenIterator it) throws XQueryException
    {
        it.open();
        boolean b = ((BooleanToken) it.next()).getBooleanValue();
        assertNull(it.next());
        it.close();
        return b;
    }

    @Test
    public void quantifierBindsEachItem() throws Exception
    {
        for (boolean optMat : new boolean[] { false, true })
        {
            // Both items sum to 0, so no item satisfies the condition and the result is false.
            SomeIterator none = some(tf(new UnionAll(null, null, new TokenIterator[] { d(0), d(0) })), optMat);
            SomeIterator found = some(tf(new UnionAll(null, null, new TokenIterator[] { d(0), d(0), d(2) })), optMat);
            assertFalse(eval(none));
            assertTrue(eval(found));
            // Evaluating found again checks that the binder and quantifier restart when reopened.
            assertTrue(eval(found));
            // the clone's binder binds the same variable objects its function reads
            assertTrue(eval(new CloningContext(null).getCloneFor(found)));
            assertFalse(eval(new CloningContext(null).getCloneFor(none)));
        }
    }

    @Test
    public void cloningKeepsIdentityAndArrayTypes() throws Exception
    {
        RTVariable v = new RTVariableFailOver(null, null);
        CloningContext cc = new CloningContext(null);
        // The clone comes back as an RTVariable[][] (the cast succeeds), and the same variable
        // appearing twice is cloned only once.
        RTVariable[][] vars = (RTVariable[][]) cc.getCloneFor(new RTVariable[][] { { v, v } });
        assertTrue(vars[0][0] instanceof RTVariableFailOver);
        assertSame(vars[0][0], vars[0][1]);
        // The context remembers each clone, so asking again for v returns the clone already placed
        // in the array.
        assertSame(vars[0][0], cc.getCloneFor(v));
        // The shared empty iterator is returned as itself rather than copied.
        assertSame(EmptyIterator.INSTANCE, cc.getCloneFor(EmptyIterator.INSTANCE));
        assertNull(cc.getCloneFor((TokenIterator[]) null));
    }
}
