package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:month-from-date($arg): the month of the value, 1 to 12.
 */
public class MonthFromDate extends Component
{
    /**
     * Creates the function over its argument.
     */
    public MonthFromDate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // The month as stored in the value. Component.execute() never passes null here; the cast
        // expects an xs:date.
        return m_tokenFactory.createInteger(((DateToken) value).getDateValue().getMonth());
    }
}
