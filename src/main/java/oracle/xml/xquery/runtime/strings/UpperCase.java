package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import java.util.Locale;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:upper-case($arg): the string with its characters mapped to upper case.
 */
public class UpperCase extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public UpperCase(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // Locale.ROOT keeps the result independent of the default locale. The length can change,
        // as "ß" becomes "SS".
        return m_tokenFactory.createString(string(0).toUpperCase(Locale.ROOT));
    }
}
