package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:normalize-space($arg): the string with leading and trailing white space removed and each run
 * of white space replaced by one space.
 */
public class NormalizeSpace extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public NormalizeSpace(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // Only space, tab, CR and LF count as white space. Runs collapse first, then trim drops
        // the single leading and trailing space: " a \t\n b " becomes "a b".
        return m_tokenFactory.createString(string(0).replaceAll("[ \\t\\r\\n]+", " ").trim());
    }
}
