package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;

/**
 * The first item not yet merged of one sorted run on disk: its sort keys and its tokens.
 */
public final class QueueItem
{
    /** The sort keys, as written before the item in the run. */
    final Token[] m_values;

    /** The tokens of the item. */
    final TokenBuffer m_tokens;

    /** Index of the run the item comes from. */
    final int m_run;

    /**
     * m_run tells the merge which run to read the replacing item from once this one leaves the
     * queue.
     */
    QueueItem(Token[] values, TokenBuffer tokens, int run)
    {
        m_values = values;
        m_tokens = tokens;
        m_run = run;
    }
}
