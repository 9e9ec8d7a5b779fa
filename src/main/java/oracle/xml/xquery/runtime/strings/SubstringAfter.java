package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:substring-after($arg1, $arg2, $collation?): the part of $arg1 after the first match of $arg2,
 * or the zero-length string.
 */
public class SubstringAfter extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public SubstringAfter(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        String t = string(1);
        // This is an unanchored leftmost match, and m[1] ends its shortest form. An empty $arg2
        // matches at {0, 0}, so the whole of $arg1 is returned.
        int[] m = find(s, t, collator(2), false, false);
        return m_tokenFactory.createString(m == null ? "" : s.substring(m[1]));
    }
}
