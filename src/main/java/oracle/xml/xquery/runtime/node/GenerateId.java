/*
 * Builds an identifier string for the node in the first argument from three numbers: the node's
 * local value, the id of its data source and the id of that source's id manager. Each number is
 * prefixed with 'i', and an empty argument gives the empty string.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class GenerateId extends FunctionIterator
{
    public GenerateId(Context context, Context staticContext, TokenIterator subIters[])
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token token = m_subIters[0].next();
        if(token == null)
            return BasicTokenFactory.EMPTY_STRING;
        Identifier id = ((NodeToken)token).getID();
        DataSource dataSource = id.getDataSource();
        DataSourceIdManager dataSourceIdManager = dataSource.getDataSourceIdManager();
        StringBuilder str = new StringBuilder(32);
        // For local value 5, data source 2 and manager 1 the result is "i5i2i1".
        str.append('i').append(id.getLocalValue());
        str.append('i').append(dataSource.getId());
        str.append('i').append(dataSourceIdManager.getId());
        return m_tokenFactory.createString(str);
    }
}
