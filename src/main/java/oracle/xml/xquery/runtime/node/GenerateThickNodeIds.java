package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The argument with its nodes given thick identities, in a data source with a new id.
 */
public class GenerateThickNodeIds extends GenerateNodeIds
{
    /**
     * Creates the operator over its argument.
     */
    public GenerateThickNodeIds(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // THICK, full node tokens; false: no URI is read, so every evaluation stores into a data
        // source with a new id.
        super(context, staticContext, subIters, DataSource.Kind.THICK, false);
    }
}
