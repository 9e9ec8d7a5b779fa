package oracle.xml.xquery.runtime.node;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.store.DataSource;

/**
 * A data source over a few nodes kept in maps, for tests of the node functions.
 */
class TestStore extends AbstractDataSource
{
    private final Map<Identifier, NodeToken> m_nodes = new HashMap<Identifier, NodeToken>();
    private final Map<Identifier, Identifier> m_parents = new HashMap<Identifier, Identifier>();

    TestStore(DataSourceIdManager manager)
    {
        super(manager, manager.create());
    }

    /** Returns the identifier with the given local value in this source. */
    Identifier id(final int local)
    {
        final DataSource ds = this;
        return new Identifier()
        {
            public DataSource getDataSource()
            {
                return ds;
            }

            public int getLocalValue()
            {
                return local;
            }

            public int compareTo(Identifier o)
            {
                return Integer.compare(local, o.getLocalValue());
            }

            public boolean equals(Object o)
            {
                return o instanceof Identifier && ((Identifier) o).getLocalValue() == local;
            }

            public int hashCode()
            {
                return local;
            }
        };
    }

    /** Stores the node under its identifier, with the given parent (or null). */
    void put(NodeToken node, Identifier parent)
    {
        m_nodes.put(node.getID(), node);
        m_parents.put(node.getID(), parent);
    }

    public NodeToken getNode(Identifier id)
    {
        return m_nodes.get(id);
    }

    public Identifier getParent(Identifier id)
    {
        return m_parents.get(id);
    }
}
