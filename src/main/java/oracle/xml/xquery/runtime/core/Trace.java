package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbc.util.XQueryLogger;

/**
 * fn:trace($value, $label): the items of $value, unchanged; each is written, after the label,
 * to the trace level of the context's logger, or to the standard error stream when there is
 * none. Atomic values are written as their strings, nodes as their first token.
 */
public class Trace extends FirstOrderIterator
{
    private String m_label;
    /**
     * Counts unmatched begin tokens. Only tokens at depth 0, the first token of each item, are
     * written.
     */
    private int m_depth;

    /**
     * Creates the function over the value and the label.
     */
    public Trace(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_label = null;
        m_depth = 0;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if (m_label == null)
        {
            // The label is read once, on the first call. An empty label argument gives an empty
            // label.
            Token label = m_subIters[1].next();
            m_label = label == null ? "" : ((AtomicToken) label).serialize();
        }
        Token t = m_subIters[0].next();
        if (t == null)
            return null;
        if (m_depth == 0)
        {
            // For label "x" and the integer 5, the message is "x: 5".
            String message = m_label + ": "
                + (Token.Kind.isSimple(t) ? ((AtomicToken) t).serialize() : t.toString());
            XQueryLogger log = m_context.getLogger();
            if (log != null)
                log.trace(message);
            else
                System.err.println(message);
        }
        // A begin token written at depth 0 raises the depth to 1, so the node's inner tokens pass
        // unwritten until its end token brings the depth back to 0.
        m_depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
        return t;
    }
}
