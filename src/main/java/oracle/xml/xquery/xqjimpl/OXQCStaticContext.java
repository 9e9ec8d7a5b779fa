package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.OXQStaticContext;
import oracle.xml.xquery.xdbc.Context;

/**
 * The XQJ static context over the engine's static context of a connection or an expression.
 */
class OXQCStaticContext extends OXQCViewAccessor<OXQStaticContext> implements XQStaticContext
{
    private final Context m_context;

    /**
     * @param context the engine's static context
     * @param included whether the context is that of an expression, with the declarations of its
     *        prolog, rather than the one expressions are prepared with; it is read the same way
     */
    OXQCStaticContext(Context context, boolean included)
    {
        // Both kinds of context are read the same way, so only the engine's context is kept.
        m_context = context;
    }

    /** @return the engine's static context */
    Context getContextXDBC()
    {
        return m_context;
    }

    @Override
    protected OXQStaticContext createOXQView()
    {
        // Each call asks the engine's context again rather than keeping a copy made when the view
        // was created.
        return new OXQStaticContext() {
            public OXQSerializationParameters getSerializationParameters()
            {
                return m_context.getSerializationParameters();
            }
        };
    }
}
