package oracle.xml.xquery.iterators;

import java.lang.reflect.Constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Iterator over the results of its sub-iterators, such as a function call over its arguments.
 * open() opens every sub-iterator and then calls init(); close() calls deinit() and then closes
 * every sub-iterator.
 */
public abstract class FirstOrderIterator extends GenericIterator
{
    /** The inputs, in argument order. */
    protected TokenIterator[] m_subIters;

    /**
     * Creates an iterator over the given inputs.
     */
    protected FirstOrderIterator(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // The base constructor takes the token factory from the static context. A clone replaces
        // it with setTokenFactory().
        super(context, staticContext);
        // The array is stored as given, not copied. Its length is the arity that assertArity
        // checks.
        m_subIters = subIters;
    }

    /**
     * Called by open() after the sub-iterators were opened. Does nothing by default.
     */
    protected void init()
        throws XQueryException
    {
    }

    /**
     * Called by close() before the sub-iterators are closed. Does nothing by default.
     */
    protected void deinit()
        throws XQueryException
    {
    }

    /**
     * {@inheritDoc}
     *
     * The sub-iterators are opened, then init() is called.
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Sub-iterators are opened in argument order, and all of them before init(). An init()
        // override can therefore already read its arguments.
        for (TokenIterator sub : m_subIters)
        {
            sub.open();
        }
        init();
    }

    /**
     * {@inheritDoc}
     *
     * deinit() is called, then the sub-iterators are closed.
     */
    public void close()
        throws XQueryException
    {
        // deinit() runs while the sub-iterators are still open. If it throws, no sub-iterator is
        // closed and super.close() is not reached.
        deinit();
        for (TokenIterator sub : m_subIters)
        {
            sub.close();
        }
        super.close();
    }

    /**
     * Checks that the number of sub-iterators lies between min and max.
     *
     * @throws IllegalStateException if it does not.
     */
    protected final void assertArity(int min, int max)
    {
        // Both bounds are inclusive: assertArity(1, 2) accepts one or two sub-iterators and
        // rejects zero or three.
        if (m_subIters.length < min || m_subIters.length > max)
        {
            throw new IllegalStateException(getName() + " takes " + min + " to " + max
                + " arguments, not " + m_subIters.length);
        }
    }

    /**
     * Clones through the (Context, Context, TokenIterator[]) constructor of the concrete class,
     * with cloned sub-iterators, the cloned token factory, and the name and source location of
     * this iterator.
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        FirstOrderIterator clone;
        try
        {
            // getDeclaredConstructor finds only a constructor declared by the concrete class
            // itself, not an inherited one. A subclass without exactly this signature makes
            // clone() throw CloneNotSupportedException.
            Constructor<? extends FirstOrderIterator> ctor = getClass().getDeclaredConstructor(
                Context.class, Context.class, TokenIterator[].class);
            // Lets a protected or private constructor be called through reflection.
            ctor.setAccessible(true);
            // The static context is shared with the clone, while the dynamic context comes from
            // the cloning context. Sub-iterators are cloned through cc, so one shared by several
            // parents is copied once.
            clone = ctor.newInstance(cc.getContext(), m_staticContext, cc.getCloneFor(m_subIters));
        }
        catch (ReflectiveOperationException e)
        {
            // A reflection failure is reported as CloneNotSupportedException, keeping the original
            // exception as its cause.
            CloneNotSupportedException x = new CloneNotSupportedException(getClass().getName());
            x.initCause(e);
            throw x;
        }
        // Set after construction because the constructor installs the static context's factory,
        // not the cloned one.
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        // Copies the name and location, so drawings and error locations of the clone match this
        // iterator.
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws this iterator with an edge to each sub-iterator.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        for (int i = 0; i < m_subIters.length; i++)
        {
            // The edge label carries the argument index, for example "subIters[0]" for the first
            // argument.
            g.edge(getName(), m_subIters[i].getName(), "subIters[" + i + "]", "");
            // A sub-iterator that is not Drawable still gets an edge, but no node of its own is
            // drawn.
            if (m_subIters[i] instanceof Drawable)
            {
                ((Drawable) m_subIters[i]).draw(g);
            }
        }
    }
}
