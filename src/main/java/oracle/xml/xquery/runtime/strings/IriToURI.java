package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:iri-to-uri($iri): the string with the characters that may occur in an IRI but not in a
 * URI escaped: those above ASCII, controls, space and &lt; &gt; " { } | \ ^ `.
 */
public class IriToURI extends EscapeFunction
{
    /**
     * Creates the function over its argument.
     */
    public IriToURI(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    boolean keep(int c)
    {
        // Space (0x20) and DEL (0x7F) fall outside the range and are escaped. % stays, so existing
        // escapes are not escaped again.
        return c > 0x20 && c < 0x7F && "<>\"{}|\\^`".indexOf(c) < 0;
    }
}
