package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:translate($arg, $mapString, $transString): each character of $arg that occurs in $mapString
 * replaced by the character at the same position in $transString, or removed when $transString is
 * shorter.
 */
public class Translate extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public Translate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        // Characters are compared by codepoint, so supplementary characters map as single
        // characters.
        int[] map = string(1).codePoints().toArray();
        int[] trans = string(2).codePoints().toArray();
        StringBuilder sb = new StringBuilder(s.length());
        s.codePoints().forEach(c -> {
            int i = 0;
            // The first occurrence in $mapString wins: with "aa" and "xy", 'a' becomes 'x'.
            while (i < map.length && map[i] != c)
                i++;
            // A character not in the map is kept; one mapped past the end of $transString is
            // dropped. So ("abc", "ab", "X") gives "Xc".
            if (i == map.length)
                sb.appendCodePoint(c);
            else if (i < trans.length)
                sb.appendCodePoint(trans[i]);
        });
        return m_tokenFactory.createString(sb.toString());
    }
}
