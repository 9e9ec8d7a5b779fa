package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:encode-for-uri($uri-part): the string with every character but the unreserved ones
 * (letters, digits, - _ . ~) escaped.
 */
public class EncodeForURI extends EscapeFunction
{
    /**
     * Creates the function over its argument.
     */
    public EncodeForURI(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    boolean keep(int c)
    {
        // Everything outside the unreserved set is escaped, including / : ? # and % itself.
        return isUnreserved(c);
    }
}
