/*
 * Joins the serialized items of the first argument with the separator from the second argument
 * between them, using the zero-length string as separator when no second argument is given.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:string-join($arg1, $arg2): the strings of $arg1 joined with the separator $arg2 between them.
 */
public class StringJoin extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public StringJoin(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String separator = m_subIters.length > 1 ? string(1) : "";
        StringBuilder sb = new StringBuilder();
        // Empty only before the first item, so the items a, b, c with "," give "a,b,c", and no
        // items give "".
        String sep = "";
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            sb.append(sep);
            sep = separator;
            sb.append(((AtomicToken) t).serialize());
        }
        return m_tokenFactory.createString(sb.toString());
    }
}
