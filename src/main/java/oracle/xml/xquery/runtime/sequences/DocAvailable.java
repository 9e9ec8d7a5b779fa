package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:doc-available($uri): whether fn:doc of the URI would give a document: it is found and
 * reads to its end without error. False for the empty sequence.
 */
public class DocAvailable extends Doc
{
    private boolean m_done;

    /**
     * Creates the function over its argument.
     */
    public DocAvailable(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_done = false;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // A single boolean is returned; init resets the flag for a reopened iterator.
        if (m_done)
            return null;
        m_done = true;
        Token uri = m_subIters[0].next();
        boolean available = false;
        if (uri != null)
        {
            try
            {
                // Uses the same open as fn:doc, so updated documents and URI resolution count
                // exactly as they do there.
                TokenIterator document = open(TokenComparator.stringValue(uri));
                try
                {
                    while (document.next() != null)
                    {
                        // read to the end, where a parse error would show
                    }
                    available = true;
                }
                finally
                {
                    // Closed even when reading fails, so the document is released before the error
                    // is caught below.
                    document.close();
                }
            }
            catch (XQueryException e)
            {
                // Any error (bad URI, not found, unreadable, parse error) means false rather than
                // an error.
                available = false;
            }
        }
        return m_tokenFactory.createBoolean(available);
    }
}
