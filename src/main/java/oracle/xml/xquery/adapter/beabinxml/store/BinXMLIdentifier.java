/*
 * Base for node tokens that live in a BinXMLDataSource: each holds only the data source and the
 * byte position of its begin token and reads its data on demand. Identity and order come from the
 * data source and the position narrowed to int, so objects at the same place are equal and sort by
 * store position. Property getters default to null, and subclasses override the ones that apply.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.io.IOException;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

public abstract class BinXMLIdentifier implements Identifier, NodeToken
{
    public static final int NONE = -1;
    BinXMLDataSource ds;
    long position; //position of begin token

    public BinXMLIdentifier(BinXMLDataSource ds, long position)
    {
        this.position = position;
        this.ds = ds;
    }

    public final Identifier getID()
    {
        return this;
    }

    public final Token materialize()
    {
        return this;
    }

    protected abstract NodeToken asFullNodeToken();

    /**
     * Moves the data source's shared reader onto this token and returns it; the result holds only
     * until another call moves the reader. IOException is rethrown unchecked so getters without a
     * throws clause can use it.
     */
    protected TokenByteReader positionReader()
    {
        try
        {
            ds.getReader().position(position);
            return ds.getReader();
        }
        catch (IOException e)
        {
            throw new XQueryRuntimeSystemException(BinXMLDataSource.createXQueryException(e));
        }
    }


    /**
     * Orders first by data source, then by local value, so within one store nodes follow their
     * positions: 10 against 40 gives -30.
     */
    public int compareTo(Identifier nodeId)
    {
        int r = DataSourceIdManager.compareDataSources(this, nodeId);
        if (r != 0)
            return r;
        return getLocalValue() - nodeId.getLocalValue();
    }
    
    /**
     * Needs the same data source and the same local value; the concrete subclass is not compared,
     * so two different BinXMLIdentifier subclasses at one position are equal.
     */
    public final boolean equals(Object obj)
    {
        if (obj instanceof BinXMLIdentifier)
        {
            BinXMLIdentifier id = (BinXMLIdentifier)obj;
            return DataSourceIdManager.compareDataSources(this, id) == 0 && id.getLocalValue() == getLocalValue();
        }
        return false;
    }
    
    public final int hashCode()
    {
        return ds.getId() ^ getLocalValue();
    }
    
    public DataSource getDataSource()
    {
        return ds;
    }

    public int getLocalValue()
    {
        // Position narrowed to int, used for identity, hashing and order.
        return (int)position;
    }

    public BooleanToken getNilled()
    {
        return null; //not applicable for every node type
    }

    public NamespaceContext getAuxNamespaces()
    {
        return null; //not applicable for some node types
    }

    public QNameToken getTypeQName()
    {
        return null; //not applicable for some node types
    }

    public XQueryTypeProfile getTypeProfile()
    {
        return null; //not applicable for some node types
    }

    public long getPosition()
    {
        return position;
    }

    public String toString()
    {
        // Formats as [BINARY followed by the kind name and the position].
        String kindName = Token.Kind.getName(getKind());
        return "[BINARY "+kindName+" "+position+"]";
    }
}
