package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:substring-before($arg1, $arg2, $collation?): the part of $arg1 before the first match of
 * $arg2, or the zero-length string.
 */
public class SubstringBefore extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public SubstringBefore(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        String t = string(1);
        // The text before m[0] is returned. An empty $arg2 matches at {0, 0}, so the result is
        // then "".
        int[] m = find(s, t, collator(2), false, false);
        return m_tokenFactory.createString(m == null ? "" : s.substring(0, m[0]));
    }
}
