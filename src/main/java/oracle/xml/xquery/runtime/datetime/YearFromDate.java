/*
 * Gives the year of an xs:date as an integer; Component.execute reads the single argument and
 * hands it to component, returning the empty sequence when the argument is empty.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:year-from-date($arg): the year of the value.
 */
public class YearFromDate extends Component
{
    /**
     * Creates the function over its argument.
     */
    public YearFromDate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // The value must be a DateToken; the year is taken as stored.
        return m_tokenFactory.createInteger(((DateToken) value).getDateValue().getYear());
    }
}
