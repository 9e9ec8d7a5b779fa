package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:implicit-timezone(): the implicit timezone, that of the system clock when the execution
 * read it, as an xs:dayTimeDuration.
 */
public class ImplicitTimezone extends Component
{
    /**
     * Creates the function.
     */
    public ImplicitTimezone(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Overrides Component.execute(), which would read a first argument; this function has none.
     */
    protected Token execute()
    {
        return component(null);
    }

    Token component(Token value)
    {
        // The value argument is ignored. This is the timezone of the context's current dateTime,
        // so it agrees with fn:current-dateTime().
        return timezone(m_context.getCurrentDateTime().getTimezone());
    }
}
