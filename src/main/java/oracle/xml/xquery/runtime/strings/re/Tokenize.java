package oracle.xml.xquery.runtime.strings.re;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:tokenize($input, $pattern [, $flags]): the parts of the input between the matches of the
 * pattern; nothing for an empty or zero-length input. A pattern that matches the empty string
 * raises FORX0003.
 */
public class Tokenize extends ReFunctionIterator
{
    /** The parts still to return. */
    private Iterator<String> m_parts;

    /**
     * Creates the call over its arguments.
     */
    public Tokenize(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters, 1, 2);
    }

    protected Token firstToken()
        throws XQueryException
    {
        // This check runs before the input is read, so FORX0003 is raised even when the input is
        // empty.
        if (m_reEngine.match(""))
            reportUserError(XQueryDynamicException.REGEX_MATCHES_EMPTY, m_regexp);
        Token input = m_subIters[0].next();
        String s = input == null ? "" : ((AtomicToken) input).serialize();
        // A zero-length input gives no parts at all, not one empty part; a null m_parts makes
        // nextToken end the sequence at once.
        m_parts = s.isEmpty() ? null : m_reEngine.tokenize(s);
        return nextToken();
    }

    protected Token nextToken()
    {
        // This ends the sequence when there were no parts or all of them have been returned.
        if (m_parts == null || !m_parts.hasNext())
            return null;
        return m_tokenFactory.createString(m_parts.next());
    }
}
