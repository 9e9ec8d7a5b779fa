/*
 * Returns the document URI of its one argument as at most one token, or nothing when the argument
 * is empty or not a document node. The argument is inspected with peekNext and not consumed. A
 * FULL_NODE whose begin kind is BEGIN_DOCUMENT is opened to read its begin token, while a bare
 * BEGIN_DOCUMENT token answers directly.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DocumentURI extends FirstOrderIterator
{
    private boolean m_done;

    public DocumentURI(Context context, Context staticContext, TokenIterator subIter[])
        throws XQueryException
    {
        super(context, staticContext, subIter);
    }

    protected void init()
        throws XQueryException
    {
        super.init();
        if(XQRL.DEBUG_RUNTIME)
            assertArity(1, 1);
        m_done = false;
    }

    protected final Token fetchNext()
        throws XQueryException
    {
        if(m_done)
            return null;
        // Set before the checks, so a second fetch ends the sequence whatever the outcome.
        m_done = true;
        Token next = m_subIters[0].peekNext();
        if(next == null)
            return null;
        switch(next.getKind())
        {
        case Token.Kind.FULL_NODE:
            FullNodeToken nt = (FullNodeToken)next;
            if(nt.getBeginKind() == Token.Kind.BEGIN_DOCUMENT)
            {
                TokenIterator it = nt.getSource(false);
                it.open();
                URIToken token = ((BeginDocumentToken)it.next()).getDocumentURI();
                // The URI is materialized before the source closes; a document without one yields
                // null.
                Token t = token == null ? null : token.materialize();
                it.close();
                return t;
            }
            break;

        case Token.Kind.BEGIN_DOCUMENT:
            return ((BeginDocumentToken)next).getDocumentURI();
        }
        return null;
    }
}
