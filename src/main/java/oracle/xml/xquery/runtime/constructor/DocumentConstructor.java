/*
 * Streams a document node as three phases: a begin-document token, then each content token drawn
 * from the wrapped SuperElementConstructor, then an end-document token, with m_state recording the
 * phase. open prepares the helper for document content and restarts at phase 0, and close releases
 * the helper before the base close. The token factory is shared with the helper so both build
 * tokens through one factory.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Document constructor: a document node over the content inputs, whose own document nodes are
 * replaced by their children. Its base URI is the static base URI; it has no document URI.
 */
public class DocumentConstructor extends GenericIterator
{
    /**
     * Produces the content tokens through getPhase2; this class adds only the document's begin and
     * end tokens.
     */
    private final SuperElementConstructor m_sec;
    /** 0 before the begin token, 1 in the content, 2 after the end token. */
    private int m_state;

    /**
     * Creates the constructor over the content inputs.
     */
    public DocumentConstructor(Context context, Context staticContext, TokenIterator[] stuff)
    {
        this(context, staticContext,
             new SuperElementConstructor(context, staticContext, stuff, null));
    }

    private DocumentConstructor(Context context, Context staticContext, SuperElementConstructor sec)
    {
        super(context, staticContext);
        m_sec = sec;
    }

    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        // The helper is cloned too, so the clone reads its own copy of the content inputs rather
        // than sharing iteration state.
        DocumentConstructor clone =
            new DocumentConstructor(cc.getContext(), m_staticContext, m_sec.clone(cc));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);
        // Passing the factory on keeps content tokens and the document's own tokens from the same
        // factory.
        m_sec.setTokenFactory(tokenFactory);
    }

    public void draw(Grapher g)
    {
        super.draw(g);
        m_sec.draw(g, getName());
    }

    public void open()
        throws XQueryException
    {
        super.open();
        m_sec.prepOpenDocument();
        m_state = 0;
    }

    public void close()
        throws XQueryException
    {
        m_sec.prepClose();
        super.close();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        switch (m_state)
        {
        case 0:
            m_state = 1;
            AnyURI base = m_staticContext.getBaseURI();
            // The first argument, the document URI, is always null; the base URI token is omitted
            // when no static base URI is set.
            return m_tokenFactory.createBeginDocument(null,
                                                      base == null ? null : base.createURIToken());
        case 1:
            Token t = m_sec.getPhase2();
            if (t != null)
            {
                return t;
            }
            // Moving to state 2 makes every later call return null, ending the stream after
            // exactly one end token.
            m_state = 2;
            return m_tokenFactory.createEndDocument();
        default:
            return null;
        }
    }
}
