package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * try/catch. The body is read to its end before anything is returned, so that an error it
 * raises is caught before any of its items has been passed on. On an error whose code passes a
 * name test of a catch clause, the first such clause is returned instead, with its error
 * variables bound in the order code (the error QName), description (the message, if any) and
 * value (the error object given to fn:error, else empty). Other errors pass through.
 */
public class TryCatchIterator extends GenericIterator
{
    private final TokenIterator m_body;
    private final NameTest[][] m_tests;
    private final TokenIterator[] m_clauses;
    /** Per clause and error variable, the references that read the variable. */
    private final RTVariable[][][] m_vars;

    /** The body's items or the clause taken, or null before the body is read. */
    private TokenIterator m_out;

    /**
     * Creates the try/catch; clause i catches the codes passing tests[i] and binds vars[i][k]
     * to error variable k.
     */
    public TryCatchIterator(Context context, Context staticContext, TokenIterator body,
                            NameTest[][] tests, TokenIterator[] clauses, RTVariable[][][] vars)
    {
        super(context, staticContext);
        m_body = body;
        m_tests = tests;
        m_clauses = clauses;
        m_vars = vars;
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Resetting here makes a reopened try/catch evaluate its body again.
        m_out = null;
    }

    /**
     * {@inheritDoc}
     */
    public void close()
        throws XQueryException
    {
        if (m_out != null)
        {
            m_out.close();
            m_out = null;
        }
        super.close();
    }

    /**
     * Evaluates the body, and a clause if needed, at the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_out == null)
        {
            // m_out is set before it is opened, so close() always closes whichever iterator was
            // chosen.
            m_out = evaluate();
            m_out.open();
        }
        return m_out.next();
    }

    private TokenIterator evaluate()
        throws XQueryException
    {
        XQueryException error;
        try
        {
            TokenBuffer items = new TokenBuffer();
            m_body.open();
            try
            {
                // The whole body is buffered here, so an error is raised before any of its tokens
                // has been returned.
                items.addAll(m_body);
            }
            finally
            {
                // The body is closed even when reading it raises an error.
                m_body.close();
            }
            return items.iterator();
        }
        catch (XQueryException e)
        {
            error = e;
        }
        catch (XQueryRuntimeSystemException e)
        {
            // A runtime system exception is handled through its cause, which is taken to be the
            // XQueryException.
            error = (XQueryException) e.getCause();
        }
        QNameToken code = error.getQName();
        // An error without a QName is never caught: the loop does not run and the error is
        // rethrown.
        for (int i = 0; code != null && i < m_clauses.length; i++)
        {
            if (!caught(m_tests[i], code))
                continue;
            String message = error.getMainMessage();
            // Index 0 holds the code and index 1 the description. The third variable, k ==
            // values.length, takes the attachment, but only when that is a TokenBuffer.
            Token[] values = { code, message == null ? null : m_tokenFactory.createString(message) };
            for (int k = 0; k < m_vars[i].length; k++)
            {
                // A fresh buffer for each error variable. Each reference gets its own iterator
                // over it, so reads stay independent.
                TokenBuffer value = new TokenBuffer();
                // A null message leaves the description empty.
                if (k < values.length && values[k] != null)
                    value.add(values[k]);
                else if (k == values.length && error.getAttachment() instanceof TokenBuffer)
                    value.addAll((TokenBuffer) error.getAttachment());
                for (RTVariable var : m_vars[i][k])
                    var.bind(value.iterator());
            }
            // The clause is returned unopened; fetchNext() opens it.
            return m_clauses[i];
        }
        // When no clause matches, the error is rethrown. For a wrapped error this is the cause,
        // not the wrapper.
        throw error;
    }

    /**
     * A clause catches the error when any one of its name tests matches the code.
     */
    private static boolean caught(NameTest[] tests, QNameToken code)
    {
        for (NameTest test : tests)
        {
            if (test.matches(code))
                return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        RTVariable[][][] vars = new RTVariable[m_vars.length][][];
        for (int i = 0; i < vars.length; i++)
        {
            vars[i] = new RTVariable[m_vars[i].length][];
            for (int k = 0; k < vars[i].length; k++)
                vars[i][k] = (RTVariable[]) cc.getCloneFor(m_vars[i][k]);
        }
        TryCatchIterator clone = new TryCatchIterator(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_body), m_tests, cc.getCloneFor(m_clauses), vars);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the try/catch with edges to the body and the clauses.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        g.edge(getName(), m_body.getName(), "try", "");
        ((Drawable) m_body).draw(g);
        for (int i = 0; i < m_clauses.length; i++)
        {
            g.edge(getName(), m_clauses[i].getName(), "catch[" + i + "]", "");
            ((Drawable) m_clauses[i]).draw(g);
        }
    }
}
