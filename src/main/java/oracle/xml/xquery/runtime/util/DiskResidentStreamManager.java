package oracle.xml.xquery.runtime.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import oracle.xml.xquery.adapter.beabinxml.store.BinXMLDataSource;
import oracle.xml.xquery.adapter.beabinxml.util.FileBinaryStore;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Writes token streams to temporary files in the binary XML format and reads them back, for
 * operators whose input does not fit in memory. The files are registered with the execution's
 * resource closer.
 */
public class DiskResidentStreamManager
{
    private final Context m_context;
    private TokenFactory m_tokenFactory;
    private XQuerySourceLocation m_sourceLoc;

    /**
     * Creates a manager for the given dynamic and static contexts; files are registered with the
     * resource closer of the dynamic one.
     */
    public DiskResidentStreamManager(Context context, Context staticContext)
    {
        m_context = context;
    }

    /**
     * Sets the token factory of the operator using this manager. Tokens read back are created by
     * the binary store.
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        m_tokenFactory = tokenFactory;
    }

    /**
     * Sets the location in the query given to I/O errors.
     */
    public void setSourceLocation(XQuerySourceLocation sourceLoc)
    {
        m_sourceLoc = sourceLoc;
    }

    /**
     * Opens the iterator, writes all its tokens to a new temporary file and closes it.
     *
     * @param typeAnnot the types the stream is written under, kept with the file
     * @param displayName prefix of the file name
     */
    public TokenIteratorFileKeeper writeIterator(TokenIterator it, XQueryType[] typeAnnot,
                                                 String displayName)
        throws XQueryException
    {
        TokenIteratorFileKeeper keeper;
        try
        {
            // displayName is the file name prefix. File.createTempFile rejects prefixes shorter
            // than three characters with IllegalArgumentException.
            File file = File.createTempFile(displayName, ".run");
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            BinXMLDataSource ds =
                new BinXMLDataSource(new FileBinaryStore(raf), m_context.getDataSourceIdManager());
            keeper = new TokenIteratorFileKeeper(file, raf, ds, typeAnnot);
        }
        catch (IOException e)
        {
            // I/O failures while creating the file are reported at the operator's location in the
            // query, naming displayName.
            throw XQueryDynamicException.GET_RSRC_ERROR.create(m_sourceLoc, e, displayName, e.toString());
        }
        // The keeper is registered before any tokens are written, so if writing fails, closing the
        // execution still closes and deletes the file.
        m_context.getResourceCloser().registerResource(keeper);
        keeper.getDataSource().addSequence(it);
        return keeper;
    }

    /**
     * Returns a new iterator over the tokens of the file; it must be opened before reading.
     */
    public TokenIterator readIterator(TokenIteratorFileKeeper keeper)
        throws XQueryException
    {
        // Each call gives a fresh iterator over the same file. The keeper stays owned by the
        // resource closer.
        return keeper.getDataSource().getIterator();
    }
}
