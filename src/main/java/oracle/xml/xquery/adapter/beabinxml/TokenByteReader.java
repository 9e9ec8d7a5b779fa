package oracle.xml.xquery.adapter.beabinxml;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.Dictionary;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Random-access decoder of the format written by TokenByteWriter. The reader stands on one
 * record, which position() and nextToken() decode whole, so the getters for it need no I/O.
 * Getters that do not apply to the current record's kind return null.
 */
public class TokenByteReader
{
    private static final TokenFactory TF = BasicTokenFactory.INSTANCE;
    private static final XQueryTypeManager TYPES = new XQueryTypeManager();

    /**
     * A reader of the store, resolving names through the dictionary of the writer that wrote it.
     */
    public static TokenByteReader createIndexedReader(BinaryStore store, Dictionary dictionary)
        throws IOException
    {
        return new TokenByteReader(store, dictionary);
    }

    /**
     * Moves to the record at position and decodes it. Returns false, with kind 0, when there is
     * no record there.
     */
    public boolean position(long position) throws IOException
    {
        // Clear first, so that a failed move leaves the kind 0 and every getter null rather than
        // the old record's values.
        clear();
        m_position = position;
        // m_next is set before the bounds check. After a failed move, nextToken tries the same
        // position again, so at the end it keeps returning 0.
        m_next = position;
        if (position < 0 || position >= m_store.size())
            return false;
        m_store.position(position);
        // The header holds the kind, an int parent offset and an int body length, in that order.
        m_kind = m_store.readShort();
        int parent = m_store.readInt();
        // The parent offset counts back from this record's start, and 0 means no parent. A record
        // at 100 with offset 40 has its parent at 60.
        m_parent = parent == 0 ? -1 : position - parent;
        int length = m_store.readInt();
        // The next record starts right after the body, whatever the cases below read, so anything
        // they leave unread is skipped. A header ending at 110 with length 25 gives 135.
        m_next = m_store.position() + length;
        switch (m_kind)
        {
            case Token.Kind.BEGIN_DOCUMENT:
                // This is the item length, used only by getNextItemPosition; it is read here just
                // to skip it.
                readFixedInt();
                m_string = readStr();
                m_string2 = readStr();
                break;
            case Token.Kind.BEGIN_ELEMENT:
            {
                readFixedInt();
                m_name = readQName();
                m_type = readQName();
                // The count is stored plus one. Stored 0 leaves m_namespaces null, so
                // getAuxNamespaces gives null; stored 1 gives an empty array and an empty context.
                // Stored 3 means two namespaces, four names.
                int count = m_store.readInt() - 1;
                if (count >= 0)
                {
                    m_namespaces = new String[2 * count];
                    for (int i = 0; i < m_namespaces.length; i++)
                        m_namespaces[i] = readName();
                }
                // One byte; any nonzero value is true.
                m_nilled = m_store.read() != 0;
                break;
            }
            case Token.Kind.BEGIN_ATTRIBUTE:
                readFixedInt();
                m_name = readQName();
                m_type = readQName();
                m_string = readStr();
                break;
            case Token.Kind.NAMESPACE:
                // The first name read becomes the first argument of createNamespace in
                // getNamespaceToken, so these reads must follow the writer's order.
                m_string2 = readName();
                m_string = readName();
                break;
            case Token.Kind.TEXT:
            case Token.Kind.COMMENT:
                m_string = readStr();
                break;
            case Token.Kind.PI:
                // The target comes first, then the content.
                m_string2 = readStr();
                m_string = readStr();
                break;
            default:
                // Simple records carry a type name and then a value. Other kinds, such as end
                // records, decode nothing more.
                if (Token.Kind.isSimple(m_kind))
                {
                    m_type = readQName();
                    readValue();
                }
        }
        return true;
    }

    /**
     * The kind of the current record; 0 at or after the end.
     */
    public short getTokKind()
    {
        return m_kind;
    }

    /**
     * Moves to the next record and returns its kind, 0 at the end.
     */
    public short nextToken() throws IOException
    {
        // A fresh reader has m_next 0, so its first nextToken decodes the record at 0.
        position(m_next);
        return m_kind;
    }

    public long getCurrentTokenPosition()
    {
        return m_position;
    }

    /**
     * The position of the record after the one at position; the current record stays.
     */
    public long getNextTokenPosition(long position) throws IOException
    {
        // Any other position is read from its header only. The store moves, but the decoded fields
        // of the current record stay as they were.
        if (position == m_position)
            return m_next;
        m_store.position(position);
        m_store.readShort();
        m_store.readInt();
        int length = m_store.readInt();
        return m_store.position() + length;
    }

    /**
     * The position after the whole item at position: after the matching end record for a begin
     * record, else after the record. -1 when there is no record there. The current record stays.
     */
    public long getNextItemPosition(long position) throws IOException
    {
        if (position < 0 || position >= m_store.size())
            return -1;
        m_store.position(position);
        short kind = m_store.readShort();
        if (!Token.Kind.isBegin(kind))
            return getNextTokenPosition(position);
        m_store.readInt();
        m_store.readInt();
        // The item length counts from the start of the begin record, so one at 200 holding 500
        // makes the next item start at 700.
        return position + readFixedInt();
    }

    /**
     * The position of the begin record enclosing the current record, or -1.
     */
    public long getParentPosition()
    {
        return m_parent;
    }

    /**
     * The atomic value of the current record.
     */
    public Token createAtomicToken() throws XQueryException
    {
        // A duration's base type follows its decoded class, so a stored dayTimeDuration type name
        // matches its base and gets no profile.
        XQueryType base = m_kind == Token.Kind.DURATION ? durationType(m_value) : Token.Kind.getBaseAtomicType(m_kind);
        // This is null when no type was stored or the stored type names the base type; the factory
        // then uses the built-in type.
        XQueryTypeProfile type = m_type == null || BEA_QNameToken.qualifiedNameEquals(m_type, base.name())
            ? null : profile(m_type);
        String s = m_value instanceof String ? (String) m_value : null;
        switch (m_kind)
        {
            case Token.Kind.UNTYPEDATOMIC: return TF.createUntypedAtomic(s);
            case Token.Kind.ANYURI: return TF.createURI(s, type);
            case Token.Kind.STRING: return TF.createString(s, type);
            case Token.Kind.DECIMAL: return TF.createDecimal(new BigDecimal(s), type);
            case Token.Kind.BASE64BINARY: return TF.createBase64((byte[]) m_value, type);
            case Token.Kind.HEXBINARY: return TF.createHexBinary((byte[]) m_value, type);
            case Token.Kind.INTEGER: return TF.createInteger(new BigInteger((byte[]) m_value), type);
            case Token.Kind.BOOLEAN: return TF.createBoolean((Boolean) m_value, type);
            case Token.Kind.DOUBLE: return TF.createDouble((Double) m_value, type);
            case Token.Kind.FLOAT: return TF.createFloat((Float) m_value, type);
            case Token.Kind.DATE: return TF.createDate(Date.parse(s), type);
            case Token.Kind.DATETIME: return TF.createDateTime(DateTime.parse(s), type);
            case Token.Kind.GDAY: return TF.createDay(GDay.parse(s), type);
            case Token.Kind.GMONTH: return TF.createMonth(GMonth.parse(s), type);
            case Token.Kind.GMONTHDAY: return TF.createMonthDay(GMonthDay.parse(s), type);
            case Token.Kind.GYEAR: return TF.createYear(GYear.parse(s), type);
            case Token.Kind.GYEARMONTH: return TF.createYearMonth(GYearMonth.parse(s), type);
            case Token.Kind.TIME: return TF.createTime(Time.parse(s), type);
            case Token.Kind.DURATION: return TF.createDuration((Duration) m_value, type);
            case Token.Kind.QNAME:
            {
                QNameToken q = (QNameToken) m_value;
                return TF.createQName(q.getURI(), q.getName(), q.getPrefix(), type);
            }
            case Token.Kind.NOTATION:
            {
                QNameToken q = (QNameToken) m_value;
                // javax QName rejects a null prefix; empty strings stand for no namespace and no
                // prefix.
                return TF.createNotation(new QName(nonNull(q.getURI()), q.getName(), nonNull(q.getPrefix())), type);
            }
            // Reached for records that hold no atomic value.
            default:
                throw new IllegalStateException(Token.Kind.toString(m_kind));
        }
    }

    /**
     * The name of the current element or attribute.
     */
    public QNameToken getNodeQName()
    {
        return m_name;
    }

    /**
     * The type of the current element or attribute: the built-in type of that name, or a
     * profile carrying the stored name.
     */
    public XQueryTypeProfile getTypeProfile()
    {
        return m_type == null ? null : profile(m_type);
    }

    /**
     * Whether the current element is nilled.
     */
    public BooleanToken getNilled()
    {
        return m_kind == Token.Kind.BEGIN_ELEMENT ? TF.createBoolean(m_nilled) : null;
    }

    /**
     * The aux namespaces of the current element.
     */
    public NamespaceContext getAuxNamespaces()
    {
        if (m_namespaces == null)
            return null;
        NamespaceContext ns = NamespaceContext.newInstance(null);
        for (int i = 0; i < m_namespaces.length; i += 2)
            ns.addNamespace(m_namespaces[i], m_namespaces[i + 1]);
        return ns;
    }

    /**
     * The content of the current text, comment or PI.
     */
    public String getCurrentString()
    {
        return m_kind == Token.Kind.TEXT || m_kind == Token.Kind.COMMENT || m_kind == Token.Kind.PI ? m_string : null;
    }

    /**
     * The target of the current PI.
     */
    public String getProcInstTarget()
    {
        return m_kind == Token.Kind.PI ? m_string2 : null;
    }

    /**
     * The document URI of the current document.
     */
    public String getDocumentURI()
    {
        return m_kind == Token.Kind.BEGIN_DOCUMENT ? m_string : null;
    }

    /**
     * The base URI of the current document.
     */
    public String getBaseURI()
    {
        return m_kind == Token.Kind.BEGIN_DOCUMENT ? m_string2 : null;
    }

    /**
     * The infoset type name (ID, IDREF, IDREFS) of the current attribute.
     */
    public String getInfoSetTypeName()
    {
        return m_kind == Token.Kind.BEGIN_ATTRIBUTE ? m_string : null;
    }

    /**
     * The current namespace record as a namespace token without identifier.
     */
    public NamespaceToken getNamespaceToken()
    {
        return m_kind == Token.Kind.NAMESPACE ? TF.createNamespace(m_string2, m_string) : null;
    }

    private void readValue() throws IOException
    {
        switch (m_kind)
        {
            case Token.Kind.BASE64BINARY:
            case Token.Kind.HEXBINARY:
            case Token.Kind.INTEGER:
            {
                // A byte count, then the bytes. INTEGER bytes are a big-endian two's-complement
                // value for BigInteger, so {0x01, 0x00} gives 256.
                byte[] b = new byte[m_store.readInt()];
                m_store.readFully(b);
                m_value = b;
                break;
            }
            case Token.Kind.BOOLEAN: m_value = m_store.read() != 0; break;
            case Token.Kind.DOUBLE: m_value = m_store.readDouble(); break;
            case Token.Kind.FLOAT: m_value = m_store.readFloat(); break;
            case Token.Kind.DURATION:
            {
                // Class 1 gives a dayTimeDuration, 2 a yearMonthDuration, and anything else a
                // general duration. Months and seconds are always both stored.
                int cls = m_store.read();
                int months = m_store.readInt();
                BigDecimal seconds = new BigDecimal(readStr());
                m_value = cls == 1 ? new DayTimeDuration(seconds)
                        : cls == 2 ? new YearMonthDuration(months) : new Duration(months, seconds);
                break;
            }
            case Token.Kind.QNAME:
            case Token.Kind.NOTATION:
                m_value = readQName();
                break;
            default:
                // Decimals, strings and date and time kinds stay as text and are parsed only in
                // createAtomicToken.
                m_value = readStr();
        }
    }

    private static XQueryType durationType(Object d)
    {
        return d instanceof DayTimeDuration ? XQueryType.DAYTIMEDURATION
             : d instanceof YearMonthDuration ? XQueryType.YEARMONTHDURATION : XQueryType.DURATION;
    }

    private static XQueryTypeProfile profile(QNameToken name)
    {
        XQueryType t = TYPES.findType(name);
        // A type name the manager does not know gets a profile that carries only the stored name.
        return t != null ? t.profile() : () -> name;
    }

    private static String nonNull(String s)
    {
        return s == null ? "" : s;
    }

    private int readFixedInt() throws IOException
    {
        byte[] b = m_fixed;
        m_store.readFully(b);
        // Four bytes, big-endian, read through the shared m_fixed buffer.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    private String readStr() throws IOException
    {
        // Stored as the byte length plus one, so 0 is null and 1 is the empty string; "abc" is 4
        // followed by three UTF-8 bytes.
        int n = m_store.readInt();
        if (n == 0)
            return null;
        byte[] b = new byte[n - 1];
        m_store.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private String readName() throws IOException
    {
        // 0 is null. An odd reference means the string follows inline; an even one is a dictionary
        // index shifted left one bit, so 14 is entry 7.
        int ref = m_store.readInt();
        if (ref == 0)
            return null;
        if ((ref & 1) != 0)
        {
            // a first use: a reader of a stream learns the name here, as the writer did
            String s = readStr();
            m_dictionary.lookupEntry(s);
            return s;
        }
        return m_dictionary.getEntryString(ref >>> 1);
    }

    private QNameToken readQName() throws IOException
    {
        // A null local name ends the QName, and no URI or prefix follows it.
        String local = readName();
        if (local == null)
            return null;
        String uri = readName();
        // The URI and then the prefix follow, each a name reference of its own.
        return TF.createQName(uri, local, readName());
    }

    private void clear()
    {
        m_kind = 0;
        m_parent = -1;
        m_name = null;
        m_type = null;
        m_namespaces = null;
        m_nilled = false;
        m_string = null;
        m_string2 = null;
        m_value = null;
    }

    private TokenByteReader(BinaryStore store, Dictionary dictionary)
    {
        m_store = store;
        m_dictionary = dictionary;
    }

    private final BinaryStore m_store;
    private final Dictionary m_dictionary;
    /**
     * This buffer is shared by all readFixedInt calls, like the rest of the decoding state, so one
     * reader serves one thread at a time.
     */
    private final byte[] m_fixed = new byte[4];

    /**
     * Stays -1 until the first call to position.
     */
    private long m_position = -1;
    private long m_next;
    private short m_kind;
    private long m_parent = -1;
    private QNameToken m_name;
    private QNameToken m_type;
    /** Prefix and URI of each aux namespace of an element, in turn. */
    private String[] m_namespaces;
    private boolean m_nilled;
    private String m_string;
    private String m_string2;
    private Object m_value;
}
