package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:error($error?, $description?, $error-object?): raises an error with the code $error
 * (err:FOER0000 when there is none or it is empty) and the description. The error object is
 * attached to the error, where try/catch finds it as err:value.
 */
public class Error extends FunctionIterator
{
    /**
     * Creates the function over its arguments, none to three.
     */
    public Error(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // With no arguments, the error is FOER0000 with no description. reportUserError throws, so
        // m_subIters[0] is not reached.
        if (m_subIters.length == 0)
            reportUserError(XQueryDynamicException.UNIDENTIFIED_ERROR);
        // Only the first item of the code and of the description is read.
        Token code = m_subIters[0].next();
        Token description = m_subIters.length > 1 ? m_subIters[1].next() : null;
        // An empty code gives FOER0000, but the description is still used.
        QNameToken name = code == null ? XQueryDynamicException.UNIDENTIFIED_ERROR.getQName()
            : (QNameToken) code.materialize();
        XQueryException e = XQueryDynamicException.userError(name,
            description == null ? null : ((AtomicToken) description).serialize(), m_sourceLoc);
        if (m_subIters.length > 2)
        {
            // The error object is read fully into a buffer before the throw, so it stays available
            // after the argument iterators are closed.
            TokenBuffer value = new TokenBuffer();
            value.addAll(m_subIters[2]);
            e.setAttachment(value);
        }
        throw e;
    }
}
