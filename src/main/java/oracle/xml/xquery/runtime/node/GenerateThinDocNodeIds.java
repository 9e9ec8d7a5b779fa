package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The documents of the first argument with their nodes given thin identities, in a data source
 * whose id is made from the URI of the second argument (a new one if it is empty).
 */
public class GenerateThinDocNodeIds extends GenerateNodeIds
{
    /**
     * Creates the operator over the documents and their URI.
     */
    public GenerateThinDocNodeIds(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // THIN: nodes come back as begin..end ranges; true: the second argument's URI gives the
        // data source id.
        super(context, staticContext, subIters, DataSource.Kind.THIN, true);
    }
}
