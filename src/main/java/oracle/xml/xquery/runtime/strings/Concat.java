package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:concat($a, $b, ...): the string values of the arguments, each an atomic value or empty
 * (which counts as the zero-length string), joined together.
 */
public class Concat extends FunctionIterator
{
    /**
     * Creates the concatenation of two or more arguments.
     */
    public Concat(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Joins the string values of the arguments.
     */
    protected Token execute()
        throws XQueryException
    {
        StringBuilder sb = new StringBuilder();
        for (TokenIterator arg : m_subIters)
        {
            // Only the first item of each argument is read. An empty argument adds nothing, just
            // as a zero-length string would.
            Token t = arg.next();
            if (t != null)
                sb.append(((AtomicToken) t).serialize());
        }
        // The result is always a string, zero-length when every argument is empty.
        return m_tokenFactory.createString(sb.toString());
    }
}
