package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Iterator of a function whose result is a single token or the empty sequence: execute() runs
 * once per open().
 */
public abstract class FunctionIterator extends FirstOrderIterator
{
    private boolean m_done;

    /**
     * Creates a function iterator over the given arguments.
     */
    protected FunctionIterator(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Computes the result, or returns null for the empty sequence.
     */
    protected abstract Token execute()
        throws XQueryException;

    /**
     * {@inheritDoc}
     *
     * The function is executed again after each open.
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Reset after super.open(), which has already called init(). Each open therefore lets
        // execute() run once more.
        m_done = false;
    }

    /**
     * Returns the result of execute() on the first call, then null.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_done)
        {
            return null;
        }
        // Set before execute() runs. If execute() throws, the next fetch returns null instead of
        // running it again.
        m_done = true;
        return execute();
    }
}
