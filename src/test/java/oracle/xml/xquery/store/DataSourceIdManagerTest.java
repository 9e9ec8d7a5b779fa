/*
 * Checks that get returns the same id for the same URI, and that this id differs from ones made by
 * create or for other URIs. Also checks that compareDataSources orders identifiers by their
 * manager before their source id. Identifiers are built around minimal anonymous data sources, so
 * only the manager and id feed the comparison. Here m1, built first, sorts before m2.
 */
package oracle.xml.xquery.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;

import org.junit.Test;

public class DataSourceIdManagerTest
{
    /** An identifier naming only a data source of the given manager and id. */
    private static Identifier id(DataSourceIdManager manager, int sourceId)
    {
        // A data source with no nodes: getNode and getParent return null, since the comparison
        // reads only the manager and source id.
        final DataSource ds = new AbstractDataSource(manager, sourceId)
        {
            public NodeToken getNode(Identifier id)
            {
                return null;
            }

            public Identifier getParent(Identifier id)
            {
                return null;
            }
        };
        // compareTo goes straight to compareDataSources, so the local value of 0 never takes part.
        return new Identifier()
        {
            public DataSource getDataSource()
            {
                return ds;
            }

            public int getLocalValue()
            {
                return 0;
            }

            public int compareTo(Identifier o)
            {
                return DataSourceIdManager.compareDataSources(this, o);
            }
        };
    }

    @Test
    public void idsPerUriAreStableAndSourcesOrderByManagerThenId()
    {
        DataSourceIdManager m1 = new DataSourceIdManager();
        DataSourceIdManager m2 = new DataSourceIdManager();
        // The first request for a URI assigns an id, and later requests must return that same id.
        int a = m1.get("a.xml");
        int fresh = m1.create();
        assertEquals(a, m1.get("a.xml"));
        assertNotEquals(a, fresh);
        assertNotEquals(a, m1.get("b.xml"));
        assertNotEquals(fresh, m1.get("b.xml"));

        // Two separate data source objects with the same manager and id compare as equal.
        assertEquals(0, DataSourceIdManager.compareDataSources(id(m1, a), id(m1, a)));
        // Plain numbers 1, 2 and 9 are used here, not ids issued by the manager.
        assertTrue(DataSourceIdManager.compareDataSources(id(m1, 1), id(m1, 2)) < 0);
        assertTrue(DataSourceIdManager.compareDataSources(id(m1, 2), id(m1, 1)) > 0);
        // the manager decides before the source id
        assertTrue(DataSourceIdManager.compareDataSources(id(m1, 9), id(m2, 1)) < 0);
        assertTrue(DataSourceIdManager.compareDataSources(id(m2, 1), id(m1, 9)) > 0);
    }
}
