package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:starts-with($arg1, $arg2, $collation?): whether $arg1 starts with $arg2 under the collation.
 */
public class StartsWith extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public StartsWith(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Anchored at offset 0. An empty $arg2 matches the empty prefix, so the result is then true.
     * The empty sequence reads as "" for either argument.
     */
    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        String t = string(1);
        return m_tokenFactory.createBoolean(find(s, t, collator(2), true, false) != null);
    }
}
