package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The tokens of its argument, the call of a procedure, unchanged. Each call (each open) is
 * written to the audit log of Audit.
 */
public class AuditProc extends FirstOrderIterator
{
    /**
     * Creates the audited call.
     */
    public AuditProc(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Writes the call to the log.
     */
    protected void init()
    {
        // The call is logged at open, before any token is read, so calls that fail or are closed
        // early are logged too.
        Audit.LOG.info(getName() + " called");
    }

    /**
     * Returns the next token of the argument.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        // Tokens are passed through with no counting or timing.
        return m_subIters[0].next();
    }
}
