package oracle.xml.xquery.runtime.indexes;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The items of a source sequence whose index values match a probe value, in source order and
 * each once. The index is built at the first read and kept for the later opens: each source item
 * is bound to the variables and the index function gives its index values, which are keyed by
 * the value index factory (by eq when none is given). Each open evaluates the probe again and
 * looks its values up.
 */
public class LazyProbeIndex extends GenericIterator implements Mortal
{
    private final TokenIterator m_source;
    private final TokenIterator m_indexFunction;
    private final RTVariable[] m_vars;
    private final TokenIterator m_probe;
    private final ValueIndexFactory<?> m_factory;

    /** The source items, or null before the index is built. */
    private List<TokenBuffer> m_items;

    /** The numbers of the items by the keys of their index values. */
    private Map<Object, List<Integer>> m_index;

    /** The numbers of the items to return, or null before the probe is looked up. */
    private BitSet m_matches;
    private int m_next;
    private TokenIterator m_out;

    /**
     * Written by die() and read while the index is built; volatile so that a write from another
     * thread is seen.
     */
    private volatile XQueryException m_die;

    /**
     * Creates the index of the source by the index function, evaluated with the variables bound
     * to each source item, and its lookup by the probe value.
     *
     * @param factory the maker of the index keys, or null for eq
     */
    public LazyProbeIndex(Context context, Context staticContext, TokenIterator source,
                          TokenIterator indexFunction, RTVariable[] vars, TokenIterator probe,
                          ValueIndexFactory<?> factory)
    {
        super(context, staticContext);
        m_source = source;
        m_indexFunction = indexFunction;
        m_vars = vars;
        m_probe = probe;
        // Null stands for eq, so m_factory is never null after this.
        m_factory = factory == null ? ValueIndexFactory.EQ : factory;
    }

    /**
     * {@inheritDoc}
     *
     * The probe is looked up again at the next read; the index is kept.
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Clearing m_matches makes the next read evaluate the probe again. m_items and m_index are
        // kept, so the source is not read again.
        m_matches = null;
        m_out = null;
    }

    /**
     * Returns the tokens of the matching items.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        // First read since open. The index is built only once, but the probe is looked up on every
        // open.
        if (m_matches == null)
        {
            if (m_items == null)
                build();
            lookUp();
            // -1 when nothing matched, which makes the loop below return null at once.
            m_next = m_matches.nextSetBit(0);
        }
        while (true)
        {
            if (m_out != null)
            {
                Token t = m_out.next();
                if (t != null)
                    return t;
                // The current item is exhausted. nextSetBit returns items in source order, and
                // each item once even when several probe values hit it.
                m_next = m_matches.nextSetBit(m_next + 1);
            }
            if (m_next < 0)
                return null;
            // Each item is replayed from its own buffer, so the same items can be returned again
            // after a later open.
            m_out = m_items.get(m_next).iterator();
            m_out.open();
        }
    }

    private void build()
        throws XQueryException
    {
        List<TokenBuffer> items = new ArrayList<TokenBuffer>();
        // m_items is set only at the end. A build that fails leaves it null, so the next read
        // builds again with a fresh m_index.
        m_index = new HashMap<Object, List<Integer>>();
        ItemIterator item = new ItemIterator();
        m_source.open();
        while (m_source.hasNext())
        {
            if (m_die != null)
                reportUserError(m_die);
            TokenBuffer buffer = new TokenBuffer();
            item.bind(m_source);
            buffer.addAll(item);
            // Every variable sees the same item, each through its own iterator over the buffer.
            for (RTVariable var : m_vars)
                var.bind(buffer.iterator());
            m_indexFunction.open();
            // An item may have several index values. Its number is added under each key,
            // duplicates included; the BitSet in lookUp() folds them into one.
            for (Token key = m_indexFunction.next(); key != null; key = m_indexFunction.next())
                m_index.computeIfAbsent(m_factory.createKey(key), k -> new ArrayList<Integer>())
                    .add(items.size());
            m_indexFunction.close();
            // Added after its keys, so items.size() above was this item's number.
            items.add(buffer);
        }
        m_source.close();
        m_items = items;
    }

    private void lookUp()
        throws XQueryException
    {
        m_matches = new BitSet();
        m_probe.open();
        // Each probe value adds the items under its key. An empty probe matches nothing.
        for (Token value = m_probe.next(); value != null; value = m_probe.next())
        {
            List<Integer> list = m_index.get(m_factory.createKey(value));
            if (list != null)
                for (int i : list)
                    m_matches.set(i);
        }
        m_probe.close();
    }

    /**
     * Asks the index to stop; the error is raised while it is built.
     */
    public void die(XQueryException x)
    {
        m_die = x;
    }

    /**
     * Clones the inputs and the variables; the clone builds its own index and is registered with
     * the query terminator of the clone's context.
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        // The clone starts with no index, so it builds its own from the clone of the source.
        LazyProbeIndex clone = new LazyProbeIndex(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_source), cc.getCloneFor(m_indexFunction),
            (RTVariable[]) cc.getCloneFor(m_vars), cc.getCloneFor(m_probe), m_factory);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        // Registered so that stopping the query reaches the clone through die().
        cc.getContext().getQueryTerminator().register(clone);
        return clone;
    }
}
