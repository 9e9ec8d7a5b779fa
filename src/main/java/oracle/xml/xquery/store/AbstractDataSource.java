package oracle.xml.xquery.store;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Base of data sources: keeps the id and the manager that gave it.
 */
public abstract class AbstractDataSource implements DataSource
{
    /**
     * The manager and id together name this source; compareDataSources orders sources by the
     * manager's id first, then by this id.
     */
    private final DataSourceIdManager m_idManager;
    private final int m_id;

    /**
     * @param idManager the manager that gave the id
     * @param id the id of the new source within idManager
     */
    protected AbstractDataSource(DataSourceIdManager idManager, int id)
    {
        // The id is stored as given; this class does not ask the manager whether it handed the id
        // out.
        m_idManager = idManager;
        m_id = id;
    }

    /** {@inheritDoc} */
    public int getId()
    {
        return m_id;
    }

    /** {@inheritDoc} */
    public DataSourceIdManager getDataSourceIdManager()
    {
        return m_idManager;
    }

    /** Nothing is held at this level; subclasses release their storage. */
    public void close() throws XQueryException
    {
    }
}
