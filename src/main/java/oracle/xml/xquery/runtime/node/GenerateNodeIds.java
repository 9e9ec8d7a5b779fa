package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.adapter.beabinxml.store.BinXMLDataSource;
import oracle.xml.xquery.adapter.beabinxml.store.BinXMLStore;
import oracle.xml.xquery.adapter.beabinxml.util.PageManagerBinaryStore;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the operators that give the nodes of their argument an identity: the argument is
 * copied into a binary store, kept until the execution ends, and read back from it. Thick
 * identities come as full node tokens, each carrying its whole node; thin ones as begin..end
 * ranges whose tokens name their nodes in the store. The doc variants take the URI of the
 * document as second argument, so the same document gets the same data source id each time.
 */
public abstract class GenerateNodeIds extends FirstOrderIterator
{
    /**
     * The page size of the store of nodes without URI: most are small nodes a constructor made,
     * kept until the execution ends, so a page holds few of their bytes.
     */
    private static final int NODE_PAGE_SIZE = 1024;

    private final DataSource.Kind m_kind;
    private final boolean m_byUri;
    /** The stored argument being read, or null before it is stored. */
    private TokenIterator m_stored;

    /**
     * Creates the operator.
     *
     * @param kind the kind of identity given
     * @param byUri whether the second argument is the URI the data source id is made from
     */
    protected GenerateNodeIds(Context context, Context staticContext, TokenIterator[] subIters,
                              DataSource.Kind kind, boolean byUri)
    {
        super(context, staticContext, subIters);
        m_kind = kind;
        m_byUri = byUri;
    }

    /**
     * Copies the items of an open input into a new data source of the context's binary store
     * and returns an iterator, not yet open, over the stored items.
     *
     * @param uri the document URI the data source id is made from, or null for a new id
     * @param kind the kind of identity the items read back carry
     */
    public static TokenIterator store(TokenIterator in, String uri, DataSource.Kind kind,
                                      Context context)
        throws XQueryException
    {
        BinXMLDataSource ds;
        if (uri != null)
        {
            // With a URI, the data source lives for the execution and its id comes from the URI,
            // so a document gets the same id each time.
            ds = (BinXMLDataSource) new BinXMLStore(context, ResourceCloser.Scope.EXECUTION)
                .createDataSource(uri);
        }
        else
        {
            PageManagerBinaryStore store =
                new PageManagerBinaryStore(context.getPageManager(), NODE_PAGE_SIZE);
            // The resource closer releases the page store, kept until the execution ends.
            context.getResourceCloser().registerResource(store);
            ds = new BinXMLDataSource(store, context.getDataSourceIdManager());
        }
        // The writer opens and closes what it appends, so the items go through views that
        // leave the input open.
        ItemIterator item = new ItemIterator();
        // Each item of the input becomes one sequence of the data source; an empty input adds
        // none.
        while (in.hasNext())
        {
            item.bind(in);
            ds.addSequence(item);
        }
        TokenIterator stored = ds.getIterator();
        // Thin identities are read back through DeflateRec; thick ones come as stored.
        return kind == DataSource.Kind.THIN ? DeflateRec.wrap(stored) : stored;
    }

    protected void init()
    {
        m_stored = null;
    }

    protected void deinit()
        throws XQueryException
    {
        if (m_stored != null)
        {
            m_stored.close();
            m_stored = null;
        }
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The whole argument is stored on the first call, before any result is returned.
        if (m_stored == null)
        {
            String uri = null;
            if (m_byUri)
            {
                // Only the first item of the second argument is read; an empty one gives no URI,
                // and so a new data source id.
                Token t = m_subIters[1].next();
                uri = t == null ? null : TokenComparator.stringValue(t);
            }
            m_stored = store(m_subIters[0], uri, m_kind, m_context);
            // store() returns the iterator unopened; deinit closes it.
            m_stored.open();
        }
        return m_stored.next();
    }
}
