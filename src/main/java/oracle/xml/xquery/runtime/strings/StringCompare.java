package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:compare($comparand1, $comparand2, $collation?): -1, 0 or 1 as the first string sorts before,
 * equal to or after the second under the collation; empty if either is empty.
 */
public class StringCompare extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public StringCompare(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // The tokens are read directly, not through string(), because an empty argument must give
        // the empty sequence rather than compare as "".
        Token a = m_subIters[0].next();
        Token b = m_subIters[1].next();
        if (a == null || b == null)
            return null;
        // The collation argument is read only once both strings are present, so it is never
        // evaluated when the result is empty.
        return m_tokenFactory.createInteger(Compare.compare(((AtomicToken) a).serialize(),
            ((AtomicToken) b).serialize(), collator(2)));
    }
}
