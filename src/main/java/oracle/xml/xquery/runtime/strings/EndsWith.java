package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:ends-with($arg1, $arg2, $collation?): whether $arg1 ends with $arg2 under the collation.
 */
public class EndsWith extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public EndsWith(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        String t = string(1);
        // Both flags are true here, where Contains passes false, to select a match at the end of
        // s.
        return m_tokenFactory.createBoolean(find(s, t, collator(2), true, true) != null);
    }
}
