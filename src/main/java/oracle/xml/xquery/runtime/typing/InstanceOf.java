package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code e instance of T}: one boolean, true if the input matches the sequence type. The input
 * is read through a {@link SeqTypeMatching} in signal mode, whose first mismatch ends the test.
 */
public class InstanceOf extends GenericIterator
{
    private final XQueryType m_type;
    private final TokenIterator m_input;
    private final SeqTypeMatching m_matching;
    private boolean m_done;

    /**
     * Creates the test of the input against the type.
     */
    public InstanceOf(Context context, Context staticContext, XQueryType type, TokenIterator input)
    {
        super(context, staticContext);
        m_type = type;
        m_input = input;
        // The matcher wraps the input directly, so the input is read only through it.
        m_matching = new SeqTypeMatching(context, staticContext, type, input);
        // In signal mode a mismatch ends the test through SignalSeqTypeMatchingFailed.
        m_matching.setSignal();
    }

    /**
     * {@inheritDoc}
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);
        // The matcher must build tokens with the same factory as this iterator.
        m_matching.setTokenFactory(tokenFactory);
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Cleared so a reopened test gives its boolean again.
        m_done = false;
    }

    /**
     * Returns the result of the test at the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_done)
            return null;
        m_done = true;
        boolean matches = true;
        // Opened for each answer and closed in the finally, also when the signal or another error
        // ends the drain.
        m_matching.open();
        try
        {
            // The whole input is drained, because a mismatch may show only at a later item or at
            // the count. Only the signal means false; other errors are raised.
            while (m_matching.next() != null)
                ;
        }
        catch (SeqTypeMatching.SignalSeqTypeMatchingFailed e)
        {
            matches = false;
        }
        finally
        {
            m_matching.close();
        }
        return m_tokenFactory.createBoolean(matches);
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        // The clone gets a new matcher around the cloned input.
        InstanceOf clone = new InstanceOf(cc.getContext(), m_staticContext, m_type,
                                          cc.getCloneFor(m_input));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the test with its type and an edge to the input.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        g.attribute(getName(), "type", m_type.toString());
        g.edge(getName(), m_input.getName(), "input", "");
        ((Drawable) m_input).draw(g);
    }
}
