package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The value comparison $a ne $b: the negation of eq, so NaN ne NaN is true. Values of types that
 * cannot be compared raise XPTY0004.
 */
public class ValueNotEqual
    extends ValueEqual
{
    /**
     * Creates the comparison of the two arguments.
     */
    public ValueNotEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Tells whether two atomic values are not equal.
     */
    public boolean compare(Token a, Token b, XQueryCollator collator)
        throws XQueryException
    {
        // Negating the whole eq result keeps the XPTY0004 check, which throws before the negation,
        // and turns the NaN false into true.
        return !super.compare(a, b, collator);
    }
}
