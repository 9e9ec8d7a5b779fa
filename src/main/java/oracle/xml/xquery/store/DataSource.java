package oracle.xml.xquery.store;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;

/**
 * A holder of nodes. Each node in it is named by an {@link Identifier} whose data source is this
 * one, and the source answers navigation questions about those identifiers.
 */
public interface DataSource
{
    /**
     * How the node identities of an operator's result are made: THICK identities carry the whole
     * node, THIN ones only name it within its data source.
     */
    public enum Kind
    {
        /**
         * The comparison of source ids in DataSourceIdManager orders sources, not these constants;
         * code that switches on Kind sees only these two values.
         */
        THICK,
        THIN
    }

    /** @return the id of this source, unique within its id manager */
    public int getId();

    /** @return the manager that gave this source its id */
    public DataSourceIdManager getDataSourceIdManager();

    /** @return the whole node named by id */
    public NodeToken getNode(Identifier id) throws XQueryException;

    /** @return the parent of the node named by id, or null when it has none */
    public Identifier getParent(Identifier id);

    /** Releases what this source holds; it cannot be used afterwards. */
    public void close() throws XQueryException;
}
