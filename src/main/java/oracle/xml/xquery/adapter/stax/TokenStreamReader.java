package oracle.xml.xquery.adapter.stax;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A StAX cursor over the token stream of a document or of an element. BEGIN_DOCUMENT and
 * END_DOCUMENT give START_DOCUMENT and END_DOCUMENT (an element stream is put in a document);
 * BEGIN_ELEMENT, with its NAMESPACE tokens and attributes, gives START_ELEMENT; TEXT, COMMENT,
 * PI and END_ELEMENT give CHARACTERS, COMMENT, PROCESSING_INSTRUCTION and END_ELEMENT. Full
 * nodes are read through; typed values after text are skipped. A namespace that an element or
 * attribute name uses without a NAMESPACE token in scope is declared on the element.
 */
public class TokenStreamReader implements XMLStreamReader
{
    /** An element being read: its name, its declarations (prefix, URI pairs) and scope mark. */
    private static final class Frame
    {
        QName m_name;
        final ArrayList<String> m_decls = new ArrayList<String>();
        /**
         * The size of m_bindings before this element's declarations; the list is trimmed back to
         * it after the element ends.
         */
        final int m_mark;

        Frame(int mark)
        {
            m_mark = mark;
        }
    }

    private static final Location NO_LOCATION = new Location() {
        public int getLineNumber() { return -1; }
        public int getColumnNumber() { return -1; }
        public int getCharacterOffset() { return -1; }
        public String getPublicId() { return null; }
        public String getSystemId() { return null; }
    };

    private final TokenIterator m_tokens;
    /** The sources of the full nodes being read through, innermost last. */
    private final ArrayList<TokenIterator> m_sources = new ArrayList<TokenIterator>();
    /** Prefix and URI pairs in scope, innermost last. */
    private final ArrayList<String> m_bindings = new ArrayList<String>();
    private final ArrayList<Frame> m_frames = new ArrayList<Frame>();
    private final ArrayList<QName> m_attrNames = new ArrayList<QName>();
    private final ArrayList<String> m_attrValues = new ArrayList<String>();
    private final ArrayList<String> m_attrTypes = new ArrayList<String>();
    private int m_event = START_DOCUMENT;
    /** The element of the current START_ELEMENT or END_ELEMENT event. */
    private Frame m_frame;
    /** Text of CHARACTERS or COMMENT, data of PROCESSING_INSTRUCTION. */
    private String m_text;
    private String m_piTarget;
    private int m_generated;

    /**
     * Opens the stream and stands on START_DOCUMENT.
     * @param tokens a document or element stream, not yet opened; closed by {@link #close}
     * @throws XMLStreamException if the stream fails
     */
    public TokenStreamReader(TokenIterator tokens) throws XMLStreamException
    {
        m_tokens = tokens;
        // The xml prefix and an empty default namespace start out bound. This keeps declare from
        // ever emitting the xml prefix, and lets lookup("") give "" at the top level.
        m_bindings.add(XMLConstants.XML_NS_PREFIX);
        m_bindings.add(XMLConstants.XML_NS_URI);
        m_bindings.add("");
        m_bindings.add("");
        // BEGIN_DOCUMENT is skipped, so the first next() gives the first content event. A stream
        // without one still starts at START_DOCUMENT, because m_event starts there.
        try {
            tokens.open();
            Token t = tokens.peekNext();
            if (t != null && t.getKind() == Token.Kind.BEGIN_DOCUMENT) {
                tokens.next();
            }
        } catch (XQueryException e) {
            throw new XMLStreamException(e);
        }
    }

    /** Returns null: the reader has no properties. */
    public Object getProperty(String name)
    {
        return null;
    }

    /** Moves to the next event. */
    public int next() throws XMLStreamException
    {
        if (m_event == END_DOCUMENT) {
            // hasNext() is false here.
            throw new NoSuchElementException();
        }
        // The bindings of the element just ended are dropped only on the move after its
        // END_ELEMENT, so that event still sees them. The mark is the binding count from before
        // the element's declarations.
        if (m_event == END_ELEMENT) {
            trim(m_bindings, m_frame.m_mark);
        }
        // Attributes exist only at START_ELEMENT. Every other event gets a count of 0.
        m_attrNames.clear();
        m_attrValues.clear();
        m_attrTypes.clear();
        m_text = null;
        try {
            for (;;) {
                Token t = nextToken();
                // A stream that ends without END_DOCUMENT, as an element stream does, still ends
                // in END_DOCUMENT.
                short kind = t == null ? Token.Kind.END_DOCUMENT : t.getKind();
                switch (kind) {
                case Token.Kind.END_DOCUMENT:
                    return m_event = END_DOCUMENT;
                case Token.Kind.BEGIN_ELEMENT:
                    startElement((BeginElementToken) t);
                    return m_event = START_ELEMENT;
                case Token.Kind.END_ELEMENT:
                    // The popped frame stays in m_frame, so END_ELEMENT can give the element's
                    // name and declarations.
                    m_frame = m_frames.remove(m_frames.size() - 1);
                    return m_event = END_ELEMENT;
                case Token.Kind.TEXT:
                    m_text = ((TextToken) t).getContent().getStringValue();
                    return m_event = CHARACTERS;
                case Token.Kind.COMMENT:
                    m_text = ((CommentToken) t).getStringContent().getStringValue();
                    return m_event = COMMENT;
                case Token.Kind.PI:
                    PIToken pi = (PIToken) t;
                    m_piTarget = pi.getQName().getName();
                    m_text = pi.getStringContent().getStringValue();
                    return m_event = PROCESSING_INSTRUCTION;
                // The loop goes on to the next token.
                default:
                    // typed values repeating a text, and anything else without an event
                    break;
                }
            }
        } catch (XQueryException e) {
            throw new XMLStreamException(e);
        }
    }

    /** Reads the namespaces and attributes that follow the begin token. */
    private void startElement(BeginElementToken t) throws XQueryException
    {
        // The mark is taken before any declaration of this element is added.
        Frame frame = new Frame(m_bindings.size());
        ArrayList<QualifiedName> attrs = new ArrayList<QualifiedName>();
        // Namespaces and attributes are read only while they come first. The first token of any
        // other kind stays unread for the next call to next().
        for (Token p = peekToken(); p != null; p = peekToken()) {
            if (p.getKind() == Token.Kind.NAMESPACE) {
                NamespaceToken ns = (NamespaceToken) nextToken();
                declare(frame, ns.getPrefix(), ns.getURI());
            } else if (p.getKind() == Token.Kind.BEGIN_ATTRIBUTE) {
                BeginAttributeToken a = (BeginAttributeToken) nextToken();
                attrs.add(a.getQName());
                m_attrTypes.add(a.getInfoSetTypeName() == null ? "CDATA"
                                : a.getInfoSetTypeName().getStringValue());
                StringBuilder value = new StringBuilder();
                // Each value token must be atomic. For example, values 1, 2 and 3 give "1 2 3".
                // Reaching the end of the stream also ends the value.
                for (Token v = nextToken(); v != null && v.getKind() != Token.Kind.END_ATTRIBUTE;
                     v = nextToken()) {
                    value.append(value.length() > 0 ? " " : "").append(((AtomicToken) v).serialize());
                }
                m_attrValues.add(value.toString());
            } else {
                break;
            }
        }
        QualifiedName name = t.getQName();
        String prefix = str(name.getPrefix());
        // The element's own namespace is declared after its NAMESPACE tokens, so a token that
        // already binds it adds nothing. An unprefixed element with no URI inside a default
        // namespace gets a ("", "") declaration, which undeclares the default.
        declare(frame, prefix, str(name.getURI()));
        for (QualifiedName a : attrs) {
            String uri = str(a.getURI());
            // An attribute in a namespace needs a prefix, since the default namespace never
            // applies to attributes. An empty prefix, or one bound to another URI, is replaced by
            // "ns0", "ns1" and so on; the counter runs for the reader's life, so a generated name
            // is not reused on a later element.
            String p = uri.isEmpty() ? "" : str(a.getPrefix());
            // a bound prefix is never bound again here, as the element or another attribute may use it
            while (!uri.isEmpty() && (p.isEmpty() || lookup(p) != null && !uri.equals(lookup(p)))) {
                p = "ns" + m_generated++;
            }
            if (!uri.isEmpty()) {
                declare(frame, p, uri);
            }
            m_attrNames.add(new QName(uri, a.getName(), p));
        }
        frame.m_name = new QName(str(name.getURI()), name.getName(), prefix);
        m_frame = frame;
        m_frames.add(frame);
    }

    /** Binds the prefix on the element unless it is bound to the URI already. */
    private void declare(Frame frame, String prefix, String uri)
    {
        prefix = str(prefix);
        uri = str(uri);
        // Nothing is added when the prefix already has this URI, or when an empty URI would
        // undeclare a prefix that was never bound.
        if (uri.equals(lookup(prefix)) || uri.isEmpty() && lookup(prefix) == null) {
            return;
        }
        m_bindings.add(prefix);
        m_bindings.add(uri);
        frame.m_decls.add(prefix);
        frame.m_decls.add(uri);
    }

    /** The URI bound to the prefix, "" for an undeclared default namespace, or null. */
    private String lookup(String prefix)
    {
        // The search runs from the innermost pair outward, so inner bindings shadow outer ones.
        for (int i = m_bindings.size() - 2; i >= 0; i -= 2) {
            if (m_bindings.get(i).equals(prefix)) {
                return m_bindings.get(i + 1);
            }
        }
        return null;
    }

    /** The next token, with full nodes read through. */
    private Token peekToken() throws XQueryException
    {
        for (;;) {
            TokenIterator source = m_sources.isEmpty() ? m_tokens : m_sources.get(m_sources.size() - 1);
            Token t = source.peekNext();
            // A full node is consumed from its own source, and its inner stream is pushed in its
            // place. An exhausted inner stream is closed and popped, and the loop goes on in the
            // outer one. Nested or empty full nodes need no special case. Null comes back only
            // when the main stream is at its end.
            if (t != null && t.getKind() == Token.Kind.FULL_NODE) {
                source.next();
                TokenIterator inner = ((FullNodeToken) t).getSource(true);
                inner.open();
                m_sources.add(inner);
            } else if (t == null && source != m_tokens) {
                source.close();
                m_sources.remove(m_sources.size() - 1);
            } else {
                return t;
            }
        }
    }

    private Token nextToken() throws XQueryException
    {
        Token t = peekToken();
        if (t != null) {
            (m_sources.isEmpty() ? m_tokens : m_sources.get(m_sources.size() - 1)).next();
        }
        return t;
    }

    private static String str(String s)
    {
        return s == null ? "" : s;
    }

    private static void trim(ArrayList<String> list, int size)
    {
        while (list.size() > size) {
            list.remove(list.size() - 1);
        }
    }

    /** Checks the current event, namespace URI and local name; null matches anything. */
    public void require(int type, String namespaceURI, String localName) throws XMLStreamException
    {
        // The hasName checks keep the name comparisons from reaching element(), which throws at
        // events other than START_ELEMENT and END_ELEMENT.
        if (type != m_event
            || namespaceURI != null && !(hasName() && namespaceURI.equals(getNamespaceURI()))
            || localName != null && !(hasName() && localName.equals(getLocalName()))) {
            throw new XMLStreamException("expected event " + type + " " + namespaceURI + " "
                                         + localName + ", found event " + m_event);
        }
    }

    /** Reads the text content of a text-only element and moves to its END_ELEMENT. */
    public String getElementText() throws XMLStreamException
    {
        if (m_event != START_ELEMENT) {
            throw new XMLStreamException("not at START_ELEMENT");
        }
        StringBuilder sb = new StringBuilder();
        // Comments and processing instructions are skipped. A nested element or END_DOCUMENT
        // throws. On return, the reader stands on the END_ELEMENT.
        for (int e = next(); e != END_ELEMENT; e = next()) {
            if (e == CHARACTERS) {
                sb.append(m_text);
            } else if (e != COMMENT && e != PROCESSING_INSTRUCTION) {
                throw new XMLStreamException("element text holds event " + e);
            }
        }
        return sb.toString();
    }

    /** Skips whitespace, comments and processing instructions up to a start or end tag. */
    public int nextTag() throws XMLStreamException
    {
        for (int e = next(); ; e = next()) {
            if (e == START_ELEMENT || e == END_ELEMENT) {
                return e;
            }
            // END_DOCUMENT is checked because a further next() would throw NoSuchElementException.
            if (e == CHARACTERS && !isWhiteSpace() || e == END_DOCUMENT) {
                throw new XMLStreamException("expected a start or end tag, found event " + e);
            }
        }
    }

    /** True until END_DOCUMENT is reached. */
    public boolean hasNext()
    {
        return m_event != END_DOCUMENT;
    }

    /** Closes the token stream and the full nodes being read. */
    public void close() throws XMLStreamException
    {
        try {
            for (TokenIterator s : m_sources) {
                s.close();
            }
            m_sources.clear();
            m_tokens.close();
        } catch (XQueryException e) {
            throw new XMLStreamException(e);
        }
    }

    /** The URI bound to the prefix in the current scope, or null. */
    public String getNamespaceURI(String prefix)
    {
        String uri = lookup(prefix);
        // A default namespace bound to "" means there is none, so null is returned.
        return uri == null || uri.isEmpty() && prefix.isEmpty() ? null : uri;
    }

    /** True at START_ELEMENT. */
    public boolean isStartElement()
    {
        return m_event == START_ELEMENT;
    }

    /** True at END_ELEMENT. */
    public boolean isEndElement()
    {
        return m_event == END_ELEMENT;
    }

    /** True at CHARACTERS. */
    public boolean isCharacters()
    {
        return m_event == CHARACTERS;
    }

    /** True for CHARACTERS made of whitespace only. */
    public boolean isWhiteSpace()
    {
        // String.trim counts every char up to U+0020 as whitespace, control characters included.
        return m_event == CHARACTERS && m_text.trim().isEmpty();
    }

    /** The value of the attribute of that name (any namespace if null), or null. */
    public String getAttributeValue(String namespaceURI, String localName)
    {
        for (int i = 0; i < m_attrNames.size(); i++) {
            QName n = m_attrNames.get(i);
            if (n.getLocalPart().equals(localName)
                && (namespaceURI == null || namespaceURI.equals(n.getNamespaceURI()))) {
                return m_attrValues.get(i);
            }
        }
        return null;
    }

    /** The number of attributes of the element at START_ELEMENT, else 0. */
    public int getAttributeCount()
    {
        return m_attrNames.size();
    }

    /** The name of the attribute at the index. */
    public QName getAttributeName(int index)
    {
        return m_attrNames.get(index);
    }

    /** The namespace URI of the attribute at the index, null if none. */
    public String getAttributeNamespace(int index)
    {
        String uri = m_attrNames.get(index).getNamespaceURI();
        return uri.isEmpty() ? null : uri;
    }

    /** The local name of the attribute at the index. */
    public String getAttributeLocalName(int index)
    {
        return m_attrNames.get(index).getLocalPart();
    }

    /** The prefix of the attribute at the index, "" if none. */
    public String getAttributePrefix(int index)
    {
        return m_attrNames.get(index).getPrefix();
    }

    /** "CDATA", or the ID, IDREF or IDREFS type the attribute token carries. */
    public String getAttributeType(int index)
    {
        return m_attrTypes.get(index);
    }

    /** The value of the attribute at the index; list values are joined by spaces. */
    public String getAttributeValue(int index)
    {
        return m_attrValues.get(index);
    }

    /** Returns true: every attribute comes from the stream. */
    public boolean isAttributeSpecified(int index)
    {
        return true;
    }

    /** The number of namespaces declared on the element (at END_ELEMENT: leaving scope). */
    public int getNamespaceCount()
    {
        // At END_ELEMENT these are the declarations of the element that was just popped.
        return element().m_decls.size() / 2;
    }

    /** The declared prefix, null for the default namespace. */
    public String getNamespacePrefix(int index)
    {
        String prefix = element().m_decls.get(2 * index);
        return prefix.isEmpty() ? null : prefix;
    }

    /** The URI of the namespace declared at the index. */
    public String getNamespaceURI(int index)
    {
        return element().m_decls.get(2 * index + 1);
    }

    /** A view of the bindings in scope, as they are when it is asked. */
    public NamespaceContext getNamespaceContext()
    {
        return new NamespaceContext() {
            public String getNamespaceURI(String prefix)
            {
                String uri = lookup(prefix);
                // An unbound prefix gives NULL_NS_URI, not null.
                return uri == null ? XMLConstants.NULL_NS_URI : uri;
            }

            public String getPrefix(String namespaceURI)
            {
                Iterator<String> it = getPrefixes(namespaceURI);
                return it.hasNext() ? it.next() : null;
            }

            public Iterator<String> getPrefixes(String namespaceURI)
            {
                ArrayList<String> prefixes = new ArrayList<String>();
                for (int i = m_bindings.size() - 2; i >= 0; i -= 2) {
                    String p = m_bindings.get(i);
                    // A prefix is listed only if its innermost binding is this URI, so shadowed
                    // prefixes are left out; the contains check drops repeats. This reads the live
                    // bindings on every call.
                    if (m_bindings.get(i + 1).equals(namespaceURI) && !prefixes.contains(p)
                        && namespaceURI.equals(lookup(p))) {
                        prefixes.add(p);
                    }
                }
                return prefixes.iterator();
            }
        };
    }

    /** The current event. */
    public int getEventType()
    {
        return m_event;
    }

    /** The text of CHARACTERS or COMMENT. */
    public String getText()
    {
        if (m_event != CHARACTERS && m_event != COMMENT) {
            throw new IllegalStateException("no text at event " + m_event);
        }
        return m_text;
    }

    /** The text of CHARACTERS or COMMENT, as a new array. */
    public char[] getTextCharacters()
    {
        return getText().toCharArray();
    }

    /** Copies up to length characters of the text from sourceStart on; returns the number copied. */
    public int getTextCharacters(int sourceStart, char[] target, int targetStart, int length)
    {
        String text = getText();
        // When sourceStart is past the end, n is 0. For example, text "abc", sourceStart 1 and
        // length 5 give n = 2.
        int n = Math.max(0, Math.min(length, text.length() - sourceStart));
        text.getChars(sourceStart, sourceStart + n, target, targetStart);
        return n;
    }

    /** Returns 0: the text array starts with the text. */
    public int getTextStart()
    {
        return 0;
    }

    /** The length of the text. */
    public int getTextLength()
    {
        return getText().length();
    }

    /** Returns null: a token stream has no encoding. */
    public String getEncoding()
    {
        return null;
    }

    /** True at CHARACTERS and COMMENT. */
    public boolean hasText()
    {
        return m_event == CHARACTERS || m_event == COMMENT;
    }

    /** Returns a location that is unknown (-1 and null). */
    public Location getLocation()
    {
        return NO_LOCATION;
    }

    /** The name of the element at START_ELEMENT or END_ELEMENT. */
    public QName getName()
    {
        return element().m_name;
    }

    /** The local name of the element. */
    public String getLocalName()
    {
        return element().m_name.getLocalPart();
    }

    /** True at START_ELEMENT and END_ELEMENT. */
    public boolean hasName()
    {
        return m_event == START_ELEMENT || m_event == END_ELEMENT;
    }

    /** The namespace URI of the element, null if none. */
    public String getNamespaceURI()
    {
        String uri = element().m_name.getNamespaceURI();
        return uri.isEmpty() ? null : uri;
    }

    /** The prefix of the element, "" if none. */
    public String getPrefix()
    {
        return element().m_name.getPrefix();
    }

    /** Returns null: there is no XML declaration. */
    public String getVersion()
    {
        return null;
    }

    /** Returns false: there is no XML declaration. */
    public boolean isStandalone()
    {
        return false;
    }

    /** Returns false: there is no XML declaration. */
    public boolean standaloneSet()
    {
        return false;
    }

    /** Returns null: there is no XML declaration. */
    public String getCharacterEncodingScheme()
    {
        return null;
    }

    /** The target at PROCESSING_INSTRUCTION, else null. */
    public String getPITarget()
    {
        return m_event == PROCESSING_INSTRUCTION ? m_piTarget : null;
    }

    /** The data at PROCESSING_INSTRUCTION, else null. */
    public String getPIData()
    {
        return m_event == PROCESSING_INSTRUCTION ? m_text : null;
    }

    private Frame element()
    {
        if (!hasName()) {
            throw new IllegalStateException("no element at event " + m_event);
        }
        return m_frame;
    }
}
