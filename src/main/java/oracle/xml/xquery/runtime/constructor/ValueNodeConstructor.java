package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the constructors of the nodes that have a value but no children: attributes,
 * comments and processing instructions. The inputs are read atomized, and the tokens of the
 * node are made at the first read.
 */
abstract class ValueNodeConstructor extends GenericIterator
{
    /** The inputs: the name first, if the node has one, then the content. */
    protected final TokenIterator[] m_stuff;
    /**
     * One Data atomizes every input in turn. It gets a new producer and is opened and closed
     * around each read.
     */
    private final Data m_data;
    private Token[] m_out;
    private int m_pos;

    ValueNodeConstructor(Context context, Context staticContext, TokenIterator[] stuff)
    {
        super(context, staticContext);
        m_stuff = stuff;
        m_data = new Data(context, staticContext, null);
    }

    /**
     * Returns the tokens of the constructed node, or none.
     */
    protected abstract Token[] construct()
        throws XQueryException;

    /**
     * {@inheritDoc}
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);
        // The factory is passed on so that atomized tokens come from the same factory as the
        // constructed node.
        m_data.setTokenFactory(tokenFactory);
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // m_out is cleared so that each open builds the node again from the inputs.
        m_out = null;
    }

    /**
     * Returns the tokens of the node, made at the first call.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_out == null)
        {
            // The node is built at the first fetch, not at open, so its errors are raised by the
            // first read. An empty array gives the empty sequence.
            m_out = construct();
            m_pos = 0;
        }
        return m_pos < m_out.length ? m_out[m_pos++] : null;
    }

    /**
     * Returns the string value of the inputs from the given one on, as of constructor content:
     * the atomized items of an input are joined by spaces, the inputs follow one another without
     * one. Returns null when the inputs have no items.
     */
    protected String stringValue(int from)
        throws XQueryException
    {
        StringBuilder sb = null;
        for (int i = from; i < m_stuff.length; i++)
        {
            m_data.setProducer(m_stuff[i]);
            m_data.open();
            // first is reset for each input, so items of one input get a space between them but
            // inputs do not: inputs ("a","b") and ("c") give "a bc".
            boolean first = true;
            for (Token t = m_data.next(); t != null; t = m_data.next())
            {
                // The builder is made only at the first item. No items gives null, while a single
                // empty-string item gives "".
                if (sb == null)
                    sb = new StringBuilder();
                else if (!first)
                    sb.append(' ');
                sb.append(((AtomicToken) t).serialize());
                first = false;
            }
            m_data.close();
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Returns the atomized value of the name input, which must be one item (XPTY0004).
     */
    protected Token nameValue()
        throws XQueryException
    {
        m_data.setProducer(m_stuff[0]);
        m_data.open();
        Token name = m_data.next();
        // The name is materialized before Data is read again and closed.
        if (name != null)
            name = name.materialize();
        // A second item is read only to detect it. Any further items stay unread.
        boolean more = m_data.next() != null;
        m_data.close();
        if (name == null || more)
            reportUserError(XQueryTypeException.BAD_TYPE,
                            name == null ? "empty name" : "more than one name");
        return name;
    }

    /**
     * Draws the constructor with an edge to each input.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        for (int i = 0; i < m_stuff.length; i++)
        {
            // The edge label is the input's index, e.g. "stuff[0]" for the name.
            g.edge(getName(), m_stuff[i].getName(), "stuff[" + i + "]", "");
            ((Drawable) m_stuff[i]).draw(g);
        }
    }
}
