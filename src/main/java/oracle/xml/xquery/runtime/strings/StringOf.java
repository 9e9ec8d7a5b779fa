package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:string($arg): the string value of the item, a node or an atomic value; the zero-length
 * string for the empty sequence.
 */
public class StringOf extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public StringOf(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // ofItem returns null only when the argument is the empty sequence.
        String s = StringValue.ofItem(m_tokenFactory, m_subIters[0]);
        return m_tokenFactory.createString(s == null ? "" : s);
    }
}
