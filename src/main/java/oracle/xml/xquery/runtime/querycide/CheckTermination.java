package oracle.xml.xquery.runtime.querycide;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The tokens of the argument, each read after asking the query terminator of the execution
 * whether the query was terminated: a long loop that it wraps then stops with the error of the
 * termination (a timeout), not only at its end.
 */
public class CheckTermination extends FirstOrderIterator
{
    private QueryTerminator m_terminator;

    /**
     * Creates the check over its argument.
     */
    public CheckTermination(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        // Taken at init, so each open uses the terminator of the current context.
        m_terminator = m_context.getQueryTerminator();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // Checked before the read, so a terminated query stops without pulling another token from
        // an argument that may be slow or endless.
        m_terminator.check();
        return m_subIters[0].next();
    }
}
