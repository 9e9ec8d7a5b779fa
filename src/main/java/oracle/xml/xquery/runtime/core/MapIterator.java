package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The for binding of a FLWOR expression: for each binding its binder makes (one per item of the
 * input), the return iterator is run again and its tokens are passed on. The positional
 * variables, if any, are bound to the position of the item (0 for the empty binding of
 * "allowing empty").
 */
public class MapIterator extends GenericIterator
{
    private final RTVariableBinder m_binder;
    private final TokenIterator m_return;
    private final RTVariable[] m_positionVars;
    /**
     * True while m_return is open, so that close() closes it only then.
     */
    private boolean m_inReturn;
    private long m_position;

    /**
     * Creates the map over the bindings of the binder; positionVars may be empty.
     */
    public MapIterator(Context context, Context staticContext, RTVariableBinder binder,
                       TokenIterator ret, RTVariable[] positionVars)
    {
        super(context, staticContext);
        m_binder = binder;
        m_return = ret;
        m_positionVars = positionVars;
    }

    public void open()
        throws XQueryException
    {
        super.open();
        m_binder.open();
        m_inReturn = false;
        // Positions restart at each open.
        m_position = 0;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        while (true)
        {
            if (m_inReturn)
            {
                Token t = m_return.next();
                if (t != null)
                    return t;
                // The return is closed before the next binding so it can be reopened over the new
                // values.
                m_return.close();
                m_inReturn = false;
            }
            // Once the binder is used up, the stream ends. m_inReturn is already false, so close()
            // skips the return.
            if (!m_binder.nextBinding())
                return null;
            if (m_positionVars.length > 0)
            {
                // The counter moves only for real items. For items a, b, c the positions are 1, 2,
                // 3. An empty binding gets 0 and leaves the counter unchanged.
                long pos = m_binder.isEmptyBinding() ? 0 : ++m_position;
                // The iterator's own token factory is used if one is set, otherwise the context's.
                Token posToken = (m_tokenFactory != null ? m_tokenFactory : m_context.getTokenFactory())
                    .createInteger(pos);
                // All positional variables share one position token, but each gets its own
                // constant iterator.
                for (RTVariable v : m_positionVars)
                    v.bind(new ConstantIterator(m_context, m_staticContext, posToken));
            }
            m_return.open();
            m_inReturn = true;
        }
    }

    public void close()
        throws XQueryException
    {
        if (m_inReturn)
        {
            m_return.close();
            m_inReturn = false;
        }
        m_binder.close();
        super.close();
    }

    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        RTVariable[] positions = new RTVariable[m_positionVars.length];
        for (int i = 0; i < positions.length; i++)
            positions[i] = (RTVariable) cc.getCloneFor(m_positionVars[i]);
        MapIterator clone = new MapIterator(cc.getContext(), m_staticContext, m_binder.clone(cc),
                                            cc.getCloneFor(m_return), positions);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    public void draw(Grapher g)
    {
        super.draw(g);
        g.edge(getName(), m_binder.getInput().getName(), "sequence", "");
        g.edge(getName(), m_return.getName(), "return", "");
        ((Drawable) m_binder.getInput()).draw(g);
        ((Drawable) m_return).draw(g);
    }
}
