package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:string-length($arg): the number of characters (codepoints) of the string.
 */
public class StringLength extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public StringLength(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        // This counts codepoints, not chars. A supplementary character is two chars but adds 1, so
        // "a" followed by one such character gives 2.
        return m_tokenFactory.createInteger(s.codePointCount(0, s.length()));
    }
}
