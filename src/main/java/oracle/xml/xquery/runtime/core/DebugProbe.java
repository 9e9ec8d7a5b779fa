package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCDebugListenerBridge;

/**
 * The tokens of its argument, unchanged: the place in the plan where a debugger may stop. When
 * its first token is asked for after an open, the debugger of the context (if any) is told that
 * the step at the probe's source location is reached; it may ask for the value, which is then
 * read into memory and returned from there.
 */
public class DebugProbe extends FirstOrderIterator
{
    /**
     * Creates the probe over the argument.
     */
    public DebugProbe(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Starts a new run, to be told to the debugger again.
     */
    protected void init()
        throws XQueryException
    {
        // The state is reset at each open, so the debugger is told again for every run.
        m_reached = false;
        m_value = null;
        m_error = null;
        m_out = m_subIters[0];
    }

    /**
     * Returns the next token of the argument, telling the debugger first on the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (!m_reached)
        {
            // The flag is set before calling the debugger, so a throwing debugger is not called
            // again on the next fetch.
            m_reached = true;
            final OXQCDebugListenerBridge debugger = m_context.getDebugListener();
            if (debugger != null)
            {
                // The debugger gets getValue as a callback and may call it to see the value.
                debugger.reached(m_sourceLoc, this::getValue);
            }
        }
        // An error in reading the value is raised by the run even when the debugger did not pass
        // it on.
        if (m_error != null)
        {
            throw m_error;
        }
        return m_out.next();
    }

    /**
     * The value of the argument for this run, read into memory at the first call; an error in
     * reading it is kept, to be raised again here and by the run.
     */
    private TokenIterator getValue()
        throws XQueryException
    {
        if (m_error != null)
        {
            throw m_error;
        }
        if (m_value == null)
        {
            final TokenBuffer value = new TokenBuffer();
            try
            {
                // This reads the argument to its end, so the run must go on from the buffer.
                value.addAll(m_subIters[0]);
            }
            catch (XQueryException e)
            {
                m_error = e;
                throw e;
            }
            m_value = value;
            // From here on, the run reads the kept value instead of the argument.
            m_out = m_value.iterator();
            m_out.open();
        }
        // Each call gives the debugger a separate iterator over the same buffer, apart from m_out.
        return m_value.iterator();
    }

    /** Whether the debugger was told of this run. */
    private boolean m_reached;

    /** The value read for the debugger, or null. */
    private TokenBuffer m_value;

    /** The error in reading the value for the debugger, or null. */
    private XQueryException m_error;

    /** Where the tokens come from: the argument, or the value read. */
    private TokenIterator m_out;
}
