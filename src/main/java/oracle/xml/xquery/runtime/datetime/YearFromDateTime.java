/*
 * Gives the year of an xs:dateTime as an integer; Component.execute calls component only for a
 * present argument and gives the empty sequence otherwise.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:year-from-dateTime($arg): the year of the value.
 */
public class YearFromDateTime extends Component
{
    /**
     * Creates the function over its argument.
     */
    public YearFromDateTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Called only with a non-null token, which the cast requires to be a DateTimeToken.
     */
    Token component(Token value)
    {
        return m_tokenFactory.createInteger(((DateTimeToken) value).getDateTimeValue().getYear());
    }
}
