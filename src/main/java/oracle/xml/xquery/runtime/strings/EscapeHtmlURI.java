package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:escape-html-uri($uri): the string with the characters outside printable ASCII (32 to
 * 126) escaped.
 */
public class EscapeHtmlURI extends EscapeFunction
{
    /**
     * Creates the function over its argument.
     */
    public EscapeHtmlURI(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    boolean keep(int c)
    {
        // Space (0x20) and ~ (0x7E) stay. Controls, DEL and all non-ASCII characters are escaped,
        // such as é as %C3%A9.
        return c >= 0x20 && c <= 0x7E;
    }
}
