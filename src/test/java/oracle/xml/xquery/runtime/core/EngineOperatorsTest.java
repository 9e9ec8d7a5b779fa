/*
 * Tests two engine operators: Cache, which evaluates its argument once and then returns the stored
 * result, and CompileError, which raises INVAL_EXPR when it is read.
 */
package oracle.xml.xquery.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The engine operators cache and compile-error.
 */
public class EngineOperatorsTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * Reads only the first item and closes the iterator; the callers below need nothing more.
     */
    private static long first(TokenIterator it) throws XQueryException
    {
        it.open();
        long v = ((IntegerToken) it.next()).longValue();
        it.close();
        return v;
    }

    @Test
    public void cacheKeepsTheFirstValueAndCompileErrorRaises() throws Exception
    {
        // an argument that counts its evaluations
        FunctionIterator counter = new FunctionIterator(null, null, new TokenIterator[0])
        {
            // Incremented on each execute call, so the value returned shows how many times the
            // argument was evaluated.
            private long m_runs;

            protected Token execute()
            {
                return TF.createInteger(++m_runs);
            }
        };
        counter.setTokenFactory(TF);
        Cache cache = new Cache(null, null, new TokenIterator[] { counter });
        cache.setTokenFactory(TF);
        // Both reads through the cache give 1, so the counter ran only once; reading the counter
        // directly then yields 2, which confirms that single run.
        assertEquals(1, first(cache));
        assertEquals(1, first(cache));
        assertEquals(2, first(counter));

        // The argument is never read; reading the operator raises the static error.
        CompileError error = new CompileError(null, null, new TokenIterator[] { counter });
        error.setTokenFactory(TF);
        try
        {
            first(error);
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryStaticException.INVAL_EXPR.getQName(), e.getQName());
        }
    }
}
