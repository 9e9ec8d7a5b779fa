package oracle.xml.xquery.runtime.strings.re;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:matches($input, $pattern [, $flags]): whether the pattern matches a part of the input; an
 * empty input is taken as the empty string.
 */
public class Matches extends ReFunctionIterator
{
    /**
     * Creates the call over its arguments.
     */
    public Matches(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // The numbers 1 and 2 are passed as they stand and are not used in this class.
        super(context, staticContext, subIters, 1, 2);
    }

    protected Token firstToken()
        throws XQueryException
    {
        // Only the first item of the input is read, as one atomic value; an empty input gives
        // null.
        Token input = m_subIters[0].next();
        // An empty input is searched as "", so a pattern that matches "" gives true for it.
        return m_tokenFactory.createBoolean(
            m_reEngine.match(input == null ? "" : ((AtomicToken) input).serialize()));
    }
}
