package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import java.util.Locale;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:lower-case($arg): the string with its characters mapped to lower case.
 */
public class LowerCase extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public LowerCase(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        return m_tokenFactory.createString(string(0).toLowerCase(Locale.ROOT));
    }
}
