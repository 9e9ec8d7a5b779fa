package oracle.xml.xquery.store;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base of stores: a store makes the data sources that an execution keeps its nodes in.
 */
public abstract class AbstractStore
{
    /** The context of the execution the store serves. */
    protected Context m_executionContext;

    /**
     * @param executionContext the context of the execution the store serves
     */
    protected AbstractStore(Context executionContext)
    {
        // The context is only stored at this level; subclasses read it through this protected
        // field.
        m_executionContext = executionContext;
    }

    /**
     * Makes a data source for a document.
     * @param docUri the URI of the document; sources made for the same URI get the same id
     */
    public abstract AbstractDataSource createDataSource(String docUri) throws XQueryException;

    /** Nothing is held at this level; subclasses close the sources they made. */
    public void close() throws XQueryException
    {
    }
}
