package oracle.xml.xquery.adapter.beabinxml;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.Dictionary;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Encodes token streams in the binary format that TokenByteReader reads. One record per token:
 * <pre>
 *   short  kind        the Token.Kind code
 *   varint parent      record position minus that of the enclosing begin record; 0 for none
 *   varint length      number of payload bytes
 *   payload
 * </pre>
 * The payload of a begin record starts with a 4-byte big-endian item length (from the begin
 * record to just after its end record), filled in when the end token arrives. Then:
 * <ul>
 * <li>document: str document URI, str base URI</li>
 * <li>element: qname name, qname type, varint count+1 of aux namespaces (0: none), then
 *     name prefix and name URI for each, then one byte: 1 if the element is nilled, else 0</li>
 * <li>attribute: qname name, qname type, str infoset type</li>
 * <li>namespace: name prefix, name URI; text and comment: str; PI: str target, str content</li>
 * <li>end records: nothing</li>
 * <li>atomic values: qname type, then the value (see writeValue)</li>
 * </ul>
 * "str" is varint UTF-8 length+1 (0: null) and the bytes. "name" is a Dictionary id: 0 for null,
 * id*2 when the string was written before, id*2+1 followed by the str on its first use. "qname"
 * is name local (0 for a null QName, and then nothing more), name URI, name prefix. Varints
 * are those of BinaryStore.writeInt. Full nodes are written as their expanded token streams.
 */
public class TokenByteWriter
{
    /**
     * A writer that appends to the store and patches item lengths in place, for random access
     * by a TokenByteReader sharing its dictionary.
     */
    public static TokenByteWriter createIndexedWriter(BinaryStore store) throws IOException
    {
        // Starts at the store's size, so records follow whatever the store already holds.
        return new TokenByteWriter(store, null, store.size());
    }

    /**
     * A writer to a stream, in the same format; each top-level item is kept in memory until its
     * lengths are known.
     */
    public static TokenByteWriter createStreamWriter(DataOutputStream out)
    {
        // Positions start at 0 with the stream. Parent offsets and item lengths are differences,
        // so only relative positions matter.
        return new TokenByteWriter(null, out, 0);
    }

    /**
     * The dictionary that interns the names written.
     */
    public Dictionary getDictionary()
    {
        return m_dictionary;
    }

    /**
     * The position just after the data written so far.
     */
    public long endPosition() throws IOException
    {
        return m_store != null ? m_store.size() : m_position;
    }

    /**
     * Sets the position the next record is written at.
     */
    public void position(long position) throws IOException
    {
        // Item lengths are measured from the begin record's position to this one, so moving it
        // inside an open item changes that length.
        m_position = position;
    }

    /**
     * Opens the iterator, writes all its tokens and closes it.
     */
    public void append(TokenIterator iter) throws IOException, XQueryException
    {
        iter.open();
        for (Token t = iter.next(); t != null; t = iter.next())
            write(t);
        iter.close();
        // Hands over what is still pending, such as an item whose end token never came; that
        // item's length slot keeps 0.
        flush();
    }

    private void write(Token t) throws IOException, XQueryException
    {
        short kind = t.getKind();
        // The payload buffer is shared by all records, so each token starts from empty.
        Record p = m_payload;
        p.reset();
        switch (kind)
        {
            case Token.Kind.FULL_NODE:
                TokenIterator source = ((FullNodeToken) t).getSource(true);
                source.open();
                for (Token s = source.next(); s != null; s = source.next())
                    write(s);
                source.close();
                // A full node gets no record of its own; the nested write has already emitted each
                // of its expanded tokens.
                return;
            case Token.Kind.BEGIN_DOCUMENT:
            {
                BeginDocumentToken d = (BeginDocumentToken) t;
                // Length placeholder. It must be the first payload bytes, because that is where
                // emit expects the slot.
                p.writeFixedInt(0);
                p.writeStr(uri(d.getDocumentURI()));
                p.writeStr(uri(d.getBaseURI()));
                break;
            }
            case Token.Kind.BEGIN_ELEMENT:
            {
                BeginElementToken e = (BeginElementToken) t;
                p.writeFixedInt(0);
                writeQName(e.getQName());
                writeQName(e.getTypeQName());
                NamespaceBindings ns = e.getAuxNamespaces();
                List<NamespaceBinding> list = ns == null ? null : ns.getNamespaceBindings();
                // Writing count+1 keeps 0 for no list, so an empty list (written as 1) stays
                // distinct from none.
                p.writeVarint(list == null ? 0 : list.size() + 1);
                if (list != null)
                {
                    for (NamespaceBinding b : list)
                    {
                        writeName(b.getPrefix());
                        writeName(b.getURI());
                    }
                }
                BooleanToken nilled = e.getNilled();
                // An absent nilled token is written as 0, the same as false.
                p.write(nilled != null && nilled.getBooleanValue() ? 1 : 0);
                break;
            }
            case Token.Kind.BEGIN_ATTRIBUTE:
            {
                BeginAttributeToken a = (BeginAttributeToken) t;
                p.writeFixedInt(0);
                writeQName(a.getQName());
                writeQName(a.getTypeQName());
                StringToken info = a.getInfoSetTypeName();
                p.writeStr(info == null ? null : info.getStringValue());
                break;
            }
            case Token.Kind.END_ATTRIBUTE:
            case Token.Kind.END_DOCUMENT:
            case Token.Kind.END_ELEMENT:
                break;
            case Token.Kind.NAMESPACE:
                writeName(((NamespaceToken) t).getPrefix());
                writeName(((NamespaceToken) t).getURI());
                break;
            case Token.Kind.TEXT:
                p.writeStr(((TextToken) t).getContent().getStringValue());
                break;
            case Token.Kind.COMMENT:
                p.writeStr(((CommentToken) t).getStringContent().getStringValue());
                break;
            case Token.Kind.PI:
                p.writeStr(((PIToken) t).getQName().getName());
                p.writeStr(((PIToken) t).getStringContent().getStringValue());
                break;
            default:
                // Raising here, before emit, leaves no record for the token.
                if (!Token.Kind.isSimple(kind))
                    throw new IllegalArgumentException(Token.Kind.toString(kind));
                writeQName(t.getTypeQName());
                writeValue(kind, t);
        }
        emit(kind);
    }

    /**
     * Value encodings: str for untypedAtomic, anyURI, string and decimal, and the lexical form of
     * the date and time kinds; varint length and bytes for base64Binary, hexBinary and integer
     * (two's complement); one byte for boolean; 8 and 4 bytes for double and float; for duration
     * one byte (0 duration, 1 dayTimeDuration, 2 yearMonthDuration), varint months and str
     * seconds; for QName and NOTATION name local, name URI, name prefix.
     */
    private void writeValue(short kind, Token t) throws IOException
    {
        Record p = m_payload;
        switch (kind)
        {
            case Token.Kind.UNTYPEDATOMIC: p.writeStr(((UntypedAtomicToken) t).getStringValue()); break;
            case Token.Kind.ANYURI: p.writeStr(((URIToken) t).getURIValue()); break;
            case Token.Kind.STRING: p.writeStr(((StringToken) t).getStringValue()); break;
            case Token.Kind.DECIMAL: p.writeStr(((DecimalToken) t).getDecimalValue().toString()); break;
            case Token.Kind.BASE64BINARY: p.writeBlob(((Base64Token) t).getBase64Value()); break;
            case Token.Kind.HEXBINARY: p.writeBlob(((HexBinaryToken) t).getHexBinaryValue()); break;
            // Big-endian two's complement: 255 is 00 FF, and -1 is FF.
            case Token.Kind.INTEGER: p.writeBlob(((IntegerToken) t).getIntegerValue().toByteArray()); break;
            case Token.Kind.BOOLEAN: p.write(((BooleanToken) t).getBooleanValue() ? 1 : 0); break;
            // DataOutputStream writes the IEEE 754 bits big-endian: 8 bytes for a double, 4 for a
            // float.
            case Token.Kind.DOUBLE: p.data.writeDouble(((DoubleToken) t).getDoubleValue()); break;
            case Token.Kind.FLOAT: p.data.writeFloat(((FloatToken) t).getFloatValue()); break;
            case Token.Kind.DATE: p.writeStr(((DateToken) t).getDateValue().toString()); break;
            case Token.Kind.DATETIME: p.writeStr(((DateTimeToken) t).getDateTimeValue().toString()); break;
            case Token.Kind.GDAY: p.writeStr(((DayToken) t).getGDayValue().toString()); break;
            case Token.Kind.GMONTH: p.writeStr(((MonthToken) t).getGMonthValue().toString()); break;
            case Token.Kind.GMONTHDAY: p.writeStr(((MonthDayToken) t).getGMonthDayValue().toString()); break;
            case Token.Kind.GYEAR: p.writeStr(((YearToken) t).getGYearValue().toString()); break;
            case Token.Kind.GYEARMONTH: p.writeStr(((YearMonthToken) t).getGYearMonthValue().toString()); break;
            case Token.Kind.TIME: p.writeStr(((TimeToken) t).getTimeValue().toString()); break;
            case Token.Kind.DURATION:
            {
                Duration d = ((DurationToken) t).getDurationValue();
                // Any other Duration subtype is tagged 0, as a plain duration.
                p.write(d instanceof DayTimeDuration ? 1 : d instanceof YearMonthDuration ? 2 : 0);
                // A negative month count takes five varint bytes.
                p.writeVarint(d.getTotalMonths());
                BigDecimal seconds = d.getTotalSeconds();
                p.writeStr(seconds.toString());
                break;
            }
            case Token.Kind.QNAME: writeQName((QualifiedName) t); break;
            case Token.Kind.NOTATION:
            {
                QName q = ((NotationToken) t).asQName();
                writeName(q.getLocalPart());
                writeName(q.getNamespaceURI());
                writeName(q.getPrefix());
                break;
            }
            default:
                throw new IllegalArgumentException(Token.Kind.toString(kind));
        }
    }

    /**
     * Adds the header, writes the record and keeps track of the open begin records.
     */
    private void emit(short kind) throws IOException
    {
        long position = m_position;
        boolean end = Token.Kind.isEnd(kind);
        // For an end record this is still its own begin record, since that is popped only after
        // the end record is written.
        long parent = m_open.isEmpty() ? -1 : m_open.get(m_open.size() - 1)[0];
        Record r = m_record;
        r.reset();
        r.data.writeShort(kind);
        // For example, a record at 150 inside a begin record at 100 writes 50.
        r.writeVarint(parent == -1 ? 0 : (int) (position - parent));
        r.writeVarint(m_payload.size());
        // The slot is the first payload byte, right after the header just built.
        long slot = position + r.size();
        m_payload.writeTo(r);
        put(position, r.buffer(), r.size());
        // Advanced first so the item length includes the end record: a begin at 100 and an end
        // record ending at 160 give 60.
        m_position = position + r.size();
        if (Token.Kind.isBegin(kind))
        {
            m_open.add(new long[] { position, slot });
        }
        else if (end && !m_open.isEmpty())
        {
            // An end token with no open begin is written but patches nothing.
            long[] begin = m_open.remove(m_open.size() - 1);
            int length = (int) (m_position - begin[0]);
            // Big-endian like the placeholder, so 60 becomes 00 00 00 3C.
            byte[] b = { (byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length };
            put(begin[1], b, 4);
        }
        // At depth 0 every length of the item has been patched, so a stream writer may hand it
        // over.
        if (m_open.isEmpty())
            flush();
    }

    private void put(long position, byte[] bytes, int count) throws IOException
    {
        if (m_store != null)
        {
            m_store.position(position);
            m_store.write(bytes, 0, count);
        }
        else
        {
            // A stream writer either appends or patches a length slot inside the pending item,
            // which flush keeps until that item closes.
            int offset = (int) (position - m_pendingStart);
            if (offset == m_pending.size())
                m_pending.write(bytes, 0, count);
            else
                System.arraycopy(bytes, 0, m_pending.buffer(), offset, count);
        }
    }

    /**
     * Hands the pending bytes of a stream writer to the stream.
     */
    private void flush() throws IOException
    {
        if (m_out != null)
        {
            m_pending.writeTo(m_out);
            m_pending.reset();
            // Keeps the offsets in put relative to the next pending item.
            m_pendingStart = m_position;
        }
    }

    private static String uri(URIToken u)
    {
        return u == null ? null : u.getURIValue();
    }

    private void writeQName(QualifiedName q) throws IOException
    {
        if (q == null)
        {
            // A null QName is a single 0 with no URI or prefix following.
            m_payload.writeVarint(0);
            return;
        }
        writeName(q.getName());
        writeName(q.getURI());
        writeName(q.getPrefix());
    }

    private void writeName(String s) throws IOException
    {
        if (s == null)
        {
            m_payload.writeVarint(0);
            return;
        }
        // A negative id marks a first use, and its id is -id. For example, id 3 writes 7 and the
        // string the first time, then 6 afterwards.
        int id = m_dictionary.lookupEntry(s);
        if (id < 0)
        {
            m_payload.writeVarint((-id << 1) | 1);
            m_payload.writeStr(s);
        }
        else
        {
            m_payload.writeVarint(id << 1);
        }
    }

    /**
     * Bytes of one record being built.
     */
    private static final class Record extends ByteArrayOutputStream
    {
        /**
         * DataOutputStream keeps no buffer of its own, so its bytes interleave in order with
         * direct writes.
         */
        final DataOutputStream data = new DataOutputStream(this);

        byte[] buffer()
        {
            // The internal array is valid only up to size(); put patches pending length slots in
            // it directly.
            return buf;
        }

        /**
         * Seven bits per byte, low bits first, with the high bit set on all but the last: 300
         * becomes AC 02. The unsigned shift ends a negative value after five bytes.
         */
        void writeVarint(int value)
        {
            while ((value & ~0x7F) != 0)
            {
                write((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            write(value);
        }

        void writeFixedInt(int value) throws IOException
        {
            data.writeInt(value);
        }

        void writeBlob(byte[] bytes)
        {
            writeVarint(bytes.length);
            write(bytes, 0, bytes.length);
        }

        void writeStr(String s)
        {
            if (s == null)
            {
                writeVarint(0);
                return;
            }
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            // 0 is left for null, so the empty string writes 1.
            writeVarint(bytes.length + 1);
            write(bytes, 0, bytes.length);
        }
    }

    private TokenByteWriter(BinaryStore store, DataOutputStream out, long position)
    {
        m_store = store;
        m_out = out;
        m_position = position;
        m_pendingStart = position;
    }

    private final BinaryStore m_store;
    private final DataOutputStream m_out;
    private final Dictionary m_dictionary = new Dictionary();
    private final Record m_payload = new Record();
    private final Record m_record = new Record();
    /** Stream writer: bytes of the current top-level item, starting at m_pendingStart. */
    private final Record m_pending = new Record();
    private long m_pendingStart;
    private long m_position;
    /** Position and length-slot position of each open begin record, innermost last. */
    private final List<long[]> m_open = new ArrayList<long[]>();
}
