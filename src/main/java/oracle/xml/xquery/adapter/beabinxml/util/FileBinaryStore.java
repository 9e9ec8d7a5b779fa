/*
 * Implements BinaryStore over one RandomAccessFile that serves as both the DataInput and the
 * DataOutput. The typed reads and writes inherited from AbstractBinaryStore and the byte methods
 * here therefore share a single file pointer, which position() reports and moves. clear is not
 * supported.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileBinaryStore extends AbstractBinaryStore<RandomAccessFile, RandomAccessFile> {

    /**
     * Opens the file in read-write mode, creating it if it is absent; this is an instance method,
     * so an existing store is needed to call it.
     */
    public FileBinaryStore create(File file) throws FileNotFoundException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        return new FileBinaryStore(raf);
    }

    /**
     * The same file object is passed twice so that inherited reads and writes move the same
     * pointer.
     */
    public FileBinaryStore(RandomAccessFile m_raf) throws FileNotFoundException {
        super(m_raf, m_raf);
    }

    public long position() throws IOException {
        return m_din.getFilePointer();
    }

    /**
     * Seeking past the end is allowed; the file length changes only when bytes are written there.
     */
    public void position(long pos) throws IOException {
        m_din.seek(pos);
    }
    public long size() throws IOException {
        return m_din.length();
    }

    public void write(byte[] buf, int ofs, int count) throws IOException {
        // m_din and m_dout are the same file, so writing through m_din is the same as writing
        // through m_dout.
        m_din.write(buf, ofs, count);
    }
    public void write(byte[] buf) throws IOException {
        m_din.write(buf);
    }
    public void write(int b) throws IOException {
        m_din.write(b);
    }
    
    public int read(byte[] buf, int ofs, int count) throws IOException {
        return m_din.read(buf, ofs, count);
    }
    public int read() throws IOException {
        return m_din.read();
    }
    public int read(byte[] buf) throws IOException {
        return m_din.read(buf);
    }

    @Override
    public void clear() {
        
        throw new UnsupportedOperationException();
        
    }
  
}
