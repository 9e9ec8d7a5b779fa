package oracle.xml.xquery.runtime.navigation;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the axes made of runs over the children of ancestors: the sibling axes, and the
 * following and preceding axes, which also yield the descendants of each node. A subclass
 * plans the runs from the identity of the input node; each run reads the children of a parent,
 * found through its data source, and yields those after a given child (or all), up to a given
 * child (or the end). A node without identity has not been stored and so has no parent.
 */
abstract class SiblingAxis extends FirstOrderIterator
{
    /**
     * True for the following and preceding axes, where each node is yielded with its descendants;
     * false for the sibling axes.
     */
    private final boolean m_descendants;
    private final DescendantWalker m_walker = new DescendantWalker();
    /** The runs, each {parent, after or null, stop or null}; null before the input is read. */
    private List<Identifier[]> m_runs;
    /**
     * Index in m_runs of the next run to open.
     */
    private int m_next;
    /** The run being read, and the children of its parent; null between runs. */
    private Identifier[] m_run;
    private TokenIterator m_children;
    /** True while the children up to the run's "after" child are skipped. */
    private boolean m_skipping;

    SiblingAxis(Context context, Context staticContext, TokenIterator[] subIters,
                boolean descendants)
    {
        super(context, staticContext, subIters);
        m_descendants = descendants;
    }

    /**
     * Adds the runs of the axis, in document order, for the input node given by its first token
     * and its identity.
     */
    abstract void plan(Token first, Identifier id, List<Identifier[]> runs);

    protected void init()
    {
        m_runs = null;
    }

    protected void deinit()
        throws XQueryException
    {
        m_walker.close();
        endRun();
        m_runs = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The input is read once, on the first call; a node without identity plans no runs, so the
        // axis is empty.
        if (m_runs == null)
        {
            m_runs = new ArrayList<Identifier[]>();
            m_next = 0;
            Token t = Navigation.firstNode(m_subIters[0], m_sourceLoc);
            if (t != null && Navigation.id(t) != null)
            {
                plan(t, Navigation.id(t), m_runs);
            }
        }
        while (true)
        {
            // The node being yielded is drained before the next child is read.
            Token t = m_walker.next();
            if (t != null)
            {
                return t;
            }
            if (m_children == null)
            {
                if (m_next == m_runs.size())
                {
                    return null;
                }
                m_run = m_runs.get(m_next++);
                m_children = Navigation.content(Navigation.node(m_run[0]));
                // Skipping happens only when the run names an "after" child.
                m_skipping = m_run[1] != null;
                continue;
            }
            t = m_children.next();
            // The run ends at the end of its parent's children.
            if (t == null || Token.Kind.isEnd(t))
            {
                endRun();
                continue;
            }
            if (Token.Kind.isSimple(t))
            {
                // Simple tokens carry no node and are passed over.
                continue;
            }
            Identifier id = Navigation.id(t);
            if (m_skipping)
            {
                // Skipping ends with the "after" child itself, so that child is not yielded
                // either.
                m_skipping = !Navigation.same(id, m_run[1]);
                if (Token.Kind.isBegin(t))
                {
                    // A skipped child of several tokens is jumped over whole.
                    m_children.skipToNextNode();
                }
            }
            else if (Navigation.same(id, m_run[2]))
            {
                // Nothing from the stop child on is yielded.
                endRun();
            }
            else
            {
                // The walker reads this child from m_children, with its descendants when
                // m_descendants is set.
                m_walker.start(t, m_children, true, m_descendants);
            }
        }
    }

    /**
     * Does nothing when no run is open, so deinit may call it at any time.
     */
    private void endRun()
        throws XQueryException
    {
        if (m_children != null)
        {
            m_children.close();
            m_children = null;
        }
    }
}
