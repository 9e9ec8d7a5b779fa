package oracle.xml.xquery.runtime.strings.re;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:replace($input, $pattern, $replacement [, $flags]): the input with every match of the
 * pattern replaced; an empty input is taken as the empty string. A pattern that matches the
 * empty string raises FORX0003.
 */
public class Replace extends ReFunctionIterator
{
    /**
     * Creates the call over its arguments.
     */
    public Replace(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters, 1, 3);
    }

    protected Token firstToken()
        throws XQueryException
    {
        // This check runs before any argument is read, so FORX0003 is raised even when the input
        // is empty.
        if (m_reEngine.match(""))
            reportUserError(XQueryDynamicException.REGEX_MATCHES_EMPTY, m_regexp);
        Token input = m_subIters[0].next();
        // The replacement, the third argument, reaches the engine as its serialized string.
        String replacement = ((AtomicToken) m_subIters[2].next()).serialize();
        // An empty input gives a zero-length string as the result, never the empty sequence.
        return m_tokenFactory.createString(m_reEngine.replace(
            input == null ? "" : ((AtomicToken) input).serialize(), replacement));
    }
}
