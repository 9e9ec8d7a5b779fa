package oracle.xml.xquery.runtime.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

import oracle.xml.xquery.adapter.beabinxml.store.BinXMLDataSource;
import oracle.xml.xquery.types.XQueryType;

/**
 * A token stream written to a temporary file by DiskResidentStreamManager. Closing it deletes
 * the file.
 */
public class TokenIteratorFileKeeper implements CloseableResource
{
    private final File m_file;
    private final RandomAccessFile m_raf;
    private final BinXMLDataSource m_dataSource;
    private final XQueryType[] m_typeAnnot;

    TokenIteratorFileKeeper(File file, RandomAccessFile raf, BinXMLDataSource dataSource,
                            XQueryType[] typeAnnot)
    {
        m_file = file;
        m_raf = raf;
        m_dataSource = dataSource;
        m_typeAnnot = typeAnnot;
    }

    /**
     * Returns the size of the file in bytes.
     */
    public long getFileSize()
    {
        // File.length() returns 0 when the file does not exist.
        return m_file.length();
    }

    /**
     * Returns the types the stream was written under.
     */
    public XQueryType[] getTypeAnnot()
    {
        return m_typeAnnot;
    }

    BinXMLDataSource getDataSource()
    {
        return m_dataSource;
    }

    /**
     * Closes and deletes the file.
     */
    public void close()
    {
        try
        {
            m_raf.close();
        }
        catch (IOException e)
        {
            // CloseableResource.close() declares no checked exception, so the failure is rethrown
            // unchecked. The file is not deleted in that case.
            throw new UncheckedIOException(e);
        }
        m_file.delete();
    }

    /**
     * Returns the file path and size.
     */
    public String toString()
    {
        return m_file.getPath() + " (" + m_file.length() + " bytes)";
    }
}
