package oracle.xml.xquery.runtime.core;

import java.util.logging.Logger;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The tokens of its argument, unchanged. Each evaluation that reaches the end of the argument
 * is written to the audit log (java.util.logging, under this class's name, at level INFO) with
 * the number of tokens and the time taken since open.
 */
public class Audit extends FirstOrderIterator
{
    /** The audit log. */
    static final Logger LOG = Logger.getLogger(Audit.class.getName());

    private long m_start;
    private long m_count;

    /**
     * Creates the audited evaluation of the argument.
     */
    public Audit(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Starts counting and timing.
     */
    protected void init()
    {
        // Time is measured with nanoTime and logged in microseconds: 2,500,000 ns is logged as
        // 2500 us.
        m_start = System.nanoTime();
        m_count = 0;
    }

    /**
     * Returns the next token of the argument; at its end, writes the evaluation to the log.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        // Tokens are counted, not items, so one element with text counts at least three.
        Token t = m_subIters[0].next();
        if (t != null)
            m_count++;
        else
            LOG.info(getName() + " evaluated: " + m_count + " tokens in "
                     + (System.nanoTime() - m_start) / 1000 + " us");
        return t;
    }
}
