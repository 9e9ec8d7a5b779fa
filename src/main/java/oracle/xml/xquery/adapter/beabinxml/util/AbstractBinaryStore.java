package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * AbstractBinaryStore delegates the typed read and write operations to a
 * DataInput and a DataOutput and leaves the basic byte operations to
 * subclasses.
 */
public abstract class AbstractBinaryStore<DI extends DataInput, DO extends DataOutput> implements BinaryStore {

    protected DI m_din;
    protected DO m_dout;
    /**
     * Sized for the longest varint writeInt can emit: 32 bits in 7-bit groups need at most 5
     * bytes. Reused on every call, so writeInt is not reentrant on one store.
     */
    private final byte[] m_intBuffer = new byte[5];

    protected AbstractBinaryStore(DI din, DO dout) {
        this.m_din = din;
        this.m_dout = dout;
    }

    /**
     * Swaps both streams without touching any subclass position state; callers must keep the
     * streams and the store's positioning consistent.
     */
    public void reset(DI din, DO dout) {
        this.m_din = din;
        this.m_dout = dout;
    }

    public abstract long size() throws IOException;

    public abstract void write(byte[] buf, int ofs, int count) throws IOException;

    public abstract void write(byte[] buf) throws IOException;

    public abstract void write(int b) throws IOException;

    public abstract int read(byte[] buf, int ofs, int count) throws IOException;

    public abstract int read() throws IOException;

    public abstract int read(byte[] buf) throws IOException;

    public abstract long position() throws IOException;

    public abstract void position(long pos) throws IOException;

    public void readFully(byte[] buf, int ofs, int count) throws IOException {
        m_din.readFully(buf, ofs, count);
    }

    public void readFully(byte[] buf) throws IOException {
        m_din.readFully(buf);
    }

    public void writeBoolean(boolean value) throws IOException {
        m_dout.writeBoolean(value);
    }

    public boolean readBoolean() throws IOException {
        return m_din.readBoolean();
    }

    public void writeDouble(double value) throws IOException {
        m_dout.writeDouble(value);
    }

    public double readDouble() throws IOException {
        return m_din.readDouble();
    }

    public void writeFloat(float value) throws IOException {
        m_dout.writeFloat(value);
    }

    public float readFloat() throws IOException {
        return m_din.readFloat();
    }

    public void writeLong(long value) throws IOException {
        m_dout.writeLong(value);
    }

    public long readLong() throws IOException {
        return m_din.readLong();
    }

    public void writeShort(short value) throws IOException {
        m_dout.writeShort(value);
    }

    public short readShort() throws IOException {
        return m_din.readShort();
    }

    // Variable-length encoding:
    // - write different number of bytes for different integer values
    // - least significant group first - use 7 bits in each byte plus a bit to
    // indicate that more bytes follow.
    // - Dont do sign compression.
    public int readInt() throws IOException {
        // Reverses writeInt: 7-bit groups arrive least significant first, continuation flagged by
        // the high bit. Example: bytes 0xAC 0x02 give 0x2C + (2 << 7) = 300.
        int result = 0;
        byte b;
        int shift = 0;
        do {
            b = m_din.readByte();
            // Shifts past 31 wrap in Java, so a stream with more than 5 continuation bytes yields
            // a meaningless value rather than an error.
            result += (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) == 0x80);

        return result;
    }

    // Writes 1 to 5 bytes. The last byte is marked by having the high bit off.
    public void writeInt(int value) throws IOException {
        // Write least significant bits first.

        final byte[] buf = this.m_intBuffer;
        int pos = 0;
        int bits;
        while (true) {
            bits = value & 0x7F;
            // Unsigned shift makes negative values terminate; they always take the full 5 bytes,
            // since no sign compression is done.
            value >>>= 7;
            if (value == 0) {
                break;
            } else {
                buf[pos++] = (byte) (bits | 0x80);
            }
        }

        // Final group goes out with the high bit clear to mark the end. Zero encodes as the single
        // byte 0x00.
        buf[pos] = (byte) bits;

        m_dout.write(buf, 0, pos + 1);
    }

    public String readString() throws IOException {
        return m_din.readUTF();
    }

    public void writeString(String value) throws IOException {
        m_dout.writeUTF(value);
    }
}
