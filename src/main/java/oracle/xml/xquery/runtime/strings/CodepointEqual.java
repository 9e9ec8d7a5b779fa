package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:codepoint-equal($comparand1, $comparand2): whether the two strings are equal codepoint by
 * codepoint; empty if either is empty.
 */
public class CodepointEqual extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public CodepointEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token a = m_subIters[0].next();
        Token b = m_subIters[1].next();
        // If either argument is empty the result is the empty sequence, not false.
        if (a == null || b == null)
            return null;
        // Equal Java strings have equal codepoints, so string equality is codepoint equality. No
        // collation applies.
        return m_tokenFactory.createBoolean(
            ((AtomicToken) a).serialize().equals(((AtomicToken) b).serialize()));
    }
}
