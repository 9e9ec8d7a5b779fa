/*
 * Opening calls nextBinding on the binder once and then opens the return iterator, whose tokens
 * are passed on unchanged. Closing releases the two in the reverse order. A clone gets its binder
 * from the binder's own clone method and its return from the cloning context.
 */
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
 * The let binding of a FLWOR expression: its binder binds the variable once per run, then the
 * tokens of the return iterator are passed on.
 */
public class LetIterator extends GenericIterator
{
    private final RTVariableBinder m_binder;
    private final TokenIterator m_return;

    /**
     * Creates the let over the binding of the binder.
     */
    public LetIterator(Context context, Context staticContext, RTVariableBinder binder, TokenIterator ret)
    {
        super(context, staticContext);
        m_binder = binder;
        m_return = ret;
    }

    public void open()
        throws XQueryException
    {
        super.open();
        m_binder.open();
        // The single binding has to be made before the return is opened, so that the return starts
        // with the variable bound.
        m_binder.nextBinding();
        m_return.open();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        return m_return.next();
    }

    public void close()
        throws XQueryException
    {
        // The return is closed first, the reverse of the order in open().
        m_return.close();
        m_binder.close();
        super.close();
    }

    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        LetIterator clone = new LetIterator(cc.getContext(), m_staticContext, m_binder.clone(cc),
                                            cc.getCloneFor(m_return));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    public void draw(Grapher g)
    {
        super.draw(g);
        // The graph shows the binder's input as the value edge, since the binder itself is not
        // drawn.
        g.edge(getName(), m_binder.getInput().getName(), "value", "");
        g.edge(getName(), m_return.getName(), "return", "");
        ((Drawable) m_binder.getInput()).draw(g);
        ((Drawable) m_return).draw(g);
    }
}
