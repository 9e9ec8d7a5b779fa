package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the string functions whose arguments are strings (xs:string? or xs:string) and
 * whose result is one value: reading the arguments, the collation argument, and the search of
 * one string in another under a collation.
 */
abstract class StringFunction extends FunctionIterator
{
    StringFunction(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Returns argument i as a string, the zero-length string for the empty sequence.
     */
    String string(int i)
        throws XQueryException
    {
        // Only the first item is read; the iterator is not drained.
        Token t = m_subIters[i].next();
        return t == null ? "" : ((AtomicToken) t).serialize();
    }

    /**
     * Returns the collator that argument i names (a URI resolved against the static base URI),
     * or that of the default collation when there are only i arguments.
     *
     * @throws XQueryException FOCH0002 if the collation is not supported
     */
    XQueryCollator collator(int i)
        throws XQueryException
    {
        // A collation argument exists only when the call has more than i arguments; otherwise the
        // default collation applies.
        if (i < m_subIters.length)
            return XQueryCollatorFactory.getCollatorRelative(string(i), m_staticContext, m_context,
                                                             m_sourceLoc);
        return XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
    }

    /**
     * Finds the first match of t in s under the collation: returns {start, end} of the
     * shortest substring of s from the leftmost start that the collator finds equal to t, or
     * null. When anchored is set, only matches starting at 0 (or, for atEnd, ending at the
     * end of s) count.
     */
    static int[] find(String s, String t, XQueryCollator c, boolean anchored, boolean atEnd)
    {
        // This is an identity test, so only this exact instance takes the String fast path. Both
        // branches return UTF-16 char offsets, so callers can pass them to substring.
        if (c == CodepointCollator.INSTANCE)
        {
            // An empty t matches at 0, e.g. find("abc", "", c, false, false) gives {0, 0}, the
            // same as the collator loop below.
            int i = !anchored ? s.indexOf(t)
                : atEnd ? (s.endsWith(t) ? s.length() - t.length() : -1)
                : (s.startsWith(t) ? 0 : -1);
            return i < 0 ? null : new int[] { i, i + t.length() };
        }
        // Start positions run left to right. For atEnd they run from s.length() down to 0, so the
        // shortest suffix is tried first.
        for (int i = atEnd ? s.length() : 0; atEnd ? i >= 0 : i <= s.length(); i += atEnd ? -1 : 1)
        {
            // For atEnd, only the substring reaching the end of s is compared. Otherwise end
            // offsets grow from i, so the first hit is the shortest match at that start.
            for (int j = atEnd ? s.length() : i; j <= s.length(); j++)
            {
                if (c.compare(s.substring(i, j), t) == 0)
                    return new int[] { i, j };
                if (atEnd)
                    break;
            }
            // An anchored search at the start tries only i = 0.
            if (anchored && !atEnd)
                break;
        }
        return null;
    }
}
