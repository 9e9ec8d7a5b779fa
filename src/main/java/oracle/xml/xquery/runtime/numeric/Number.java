package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:number($arg): the atomized argument cast to xs:double; NaN when it is empty or cannot be
 * cast.
 */
public class Number extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public Number(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        // Only the first item is read; an empty argument skips the cast and gives NaN.
        if (t != null)
        {
            try
            {
                // Any cast failure is caught below and turned into NaN rather than an error: "abc"
                // gives NaN.
                return GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory,
                                              XQueryType.DOUBLE).cast(t);
            }
            catch (XQueryException e)
            {
                // not a number: NaN
            }
        }
        return m_tokenFactory.createDouble(Double.NaN);
    }
}
