package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:string-to-codepoints($arg): the codepoints of the characters of the string, one integer
 * each; empty for the empty sequence or the zero-length string.
 */
public class StringToCodepoints extends FirstOrderIterator
{
    private int[] m_codepoints;
    private int m_next;

    /**
     * Creates the function over its argument.
     */
    public StringToCodepoints(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        // Clearing the array makes the next fetch read the argument again, so a reopened iterator
        // starts over.
        m_codepoints = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The argument is read lazily on the first fetch. An empty sequence yields an empty array
        // and so no items.
        if (m_codepoints == null)
        {
            Token t = m_subIters[0].next();
            // codePoints() yields a supplementary character as one value, so it becomes one
            // integer.
            m_codepoints = t == null ? new int[0]
                : ((AtomicToken) t).serialize().codePoints().toArray();
            m_next = 0;
        }
        return m_next < m_codepoints.length ? m_tokenFactory.createInteger(m_codepoints[m_next++])
            : null;
    }
}
