package oracle.xml.xquery;

import javax.xml.xquery.XQException;

/**
 * The extension view of a connection (see {@link OXQView#getConnection}).
 */
public interface OXQConnection
{
    /**
     * @param index the number of the loader; the connection's own loader is number 0
     * @return the entity loader through which the connection loads modules
     * @throws XQException if the connection is closed or has no loader of that number
     */
    OXQEntityLoader getEntityLoader(int index) throws XQException;
}
