package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:day-from-date($arg): the day of the month of the value.
 */
public class DayFromDate extends Component
{
    /**
     * Creates the function over its argument.
     */
    public DayFromDate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // value is never null here, since Component.execute() passes only a present item. The cast
        // expects an xs:date argument.
        return m_tokenFactory.createInteger(((DateToken) value).getDateValue().getDay());
    }
}
