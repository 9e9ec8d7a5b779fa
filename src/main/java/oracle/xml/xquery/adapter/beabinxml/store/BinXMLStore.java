/*
 * Creates and owns BinXMLDataSource objects, each over its own page-managed binary store drawn
 * from the context's page manager. Every new store is registered with the execution context's
 * resource closer under the scope given at construction, and each data source is kept in a list so
 * close can close it. The static store method instead writes an item sequence into a store
 * supplied by the caller and returns an iterator over it, without tracking that data source.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.PageManagerBinaryStore;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.AbstractStore;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BinXMLStore extends AbstractStore
{
    
    private final PageManager m_pageManager;
    private final ResourceCloser.Scope m_resourceScope;
    
    private List<DataSource> m_createdDataSources = new ArrayList<DataSource>();
    
    public BinXMLStore(Context context, ResourceCloser.Scope scope)
    {
        super(context);
        m_pageManager = context.getPageManager();
        m_resourceScope = scope;
    }
    
    @Override
    public void close() throws XQueryException
    {
        // The base store closes first, then every data source made here; clearing the list
        // afterwards keeps a second close from closing them again.
        super.close();
        for (DataSource ds : m_createdDataSources)
            ds.close();
        m_createdDataSources.clear();
    }

    @Override
    public AbstractDataSource createDataSource(String docUri) throws XQueryException
    {
        PageManagerBinaryStore store = new PageManagerBinaryStore(m_pageManager);
        // The store is registered under the given scope so the resource closer can release it.
        m_executionContext.getResourceCloser().registerResource(store, m_resourceScope);
        DataSourceIdManager idManager = m_executionContext.getDataSourceIdManager();
        // Document data sources get the id the manager keeps for the URI, unlike the fresh id
        // taken in store.
        BinXMLDataSource ds = new BinXMLDataSource(store, idManager, idManager.get(docUri));
        m_createdDataSources.add(ds);
        return ds;
    }

    public static TokenIterator store(TokenIterator itemIter, BinaryStore store, Context storeContext, Context execContext) throws XQueryException
    {
        DataSourceIdManager idManager = execContext.getDataSourceIdManager();
        // A fresh id, since this sequence is not tied to a document URI; the items can be read
        // back only through the returned iterator.
        BinXMLDataSource ds = new BinXMLDataSource(store, idManager, idManager.create());
        ds.addSequence(itemIter);
        return ds.getIterator();
    }

}
