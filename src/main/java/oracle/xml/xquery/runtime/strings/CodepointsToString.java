/*
 * Reads the integers of the first argument one by one, checks that each is an XML character and
 * appends it, so an empty argument gives the zero-length string. The first rejected integer raises
 * BAD_CODEPOINT with its full value.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:codepoints-to-string($arg): the string of the characters whose codepoints the integers of
 * $arg are.
 */
public class CodepointsToString extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public CodepointsToString(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        StringBuilder sb = new StringBuilder();
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            BigInteger c = ((IntegerToken) t).getIntegerValue();
            // An integer of 32 or more bits becomes -1, not an XML character, instead of wrapping;
            // for example 2^32 + 65 would otherwise turn into 65, 'A'.
            int cp = c.bitLength() < 32 ? c.intValue() : -1;
            if (!StringTools.isXMLCharacter(cp))
                throw XQueryDynamicException.BAD_CODEPOINT.create(m_sourceLoc, c);
            // A codepoint above 0xFFFF goes in as two chars.
            sb.appendCodePoint(cp);
        }
        return m_tokenFactory.createString(sb.toString());
    }
}
