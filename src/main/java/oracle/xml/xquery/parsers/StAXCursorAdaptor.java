package oracle.xml.xquery.parsers;

import java.util.ArrayDeque;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

import org.xml.sax.InputSource;

/**
 * Turns the events of a StAX cursor (an {@link XMLStreamReader}) into the token stream of an
 * untyped document: BEGIN_DOCUMENT, then per element BEGIN_ELEMENT (xs:untyped), its NAMESPACE
 * tokens, its attributes (BEGIN_ATTRIBUTE, one xs:untypedAtomic value, END_ATTRIBUTE) and its
 * content, END_ELEMENT, and at last END_DOCUMENT. Adjacent character data (text and CDATA
 * sections, also around a comment that is dropped) becomes one TEXT token.
 * <p>
 * The reader is pulled one event at a time, as tokens are asked for. A user error reported
 * through {@link #die} is raised on the next fetch that has to read from the reader.
 */
public final class StAXCursorAdaptor extends Parser
{
    private final XMLStreamReader m_reader;
    private final CloseableResource[] m_resources;
    /**
     * Tokens made from events but not yet returned; one event can make many, e.g. an element with
     * three attributes makes ten.
     */
    private final ArrayDeque<Token> m_tokens = new ArrayDeque<Token>();
    /**
     * Character data gathered across events until an element tag, a kept comment or a PI flushes
     * it as one TEXT token.
     */
    private final StringBuilder m_text = new StringBuilder();
    /**
     * Volatile, so a value set by die on another thread is seen by the next fetch.
     */
    private volatile XQueryException m_die;
    private URIToken m_baseURIToken;
    /**
     * Element nesting level; 0 outside the document element, where character data is dropped.
     */
    private int m_depth;
    private boolean m_started;
    private boolean m_done;
    private boolean m_closed;

    /**
     * Creates the adaptor.
     * @param pc the dynamic context
     * @param sc the static context
     * @param reader the StAX cursor, positioned at the start of the document
     * @param source the input the reader reads; its system id is the base URI
     * @param resources resources closed with the adaptor, may be null
     * @param tokenFactory the factory of the tokens
     * @param preserveNamespaces whether namespace declarations become NAMESPACE tokens
     * @param preserveComments whether comments become COMMENT tokens
     * @param preserveSignificantWhitespace whether whitespace-only text is kept
     * @param preserveInsignificantWhitespace whether whitespace the DTD marks as ignorable is kept
     * @param validate whether the caller asked for a validated document
     */
    public StAXCursorAdaptor(Context pc,
            Context sc,
            XMLStreamReader reader,
            InputSource source,
            CloseableResource[] resources,
            TokenFactory tokenFactory,
            boolean preserveNamespaces,
            boolean preserveComments,
            boolean preserveSignificantWhitespace,
            boolean preserveInsignificantWhitespace,
            boolean validate) {
        super(pc, sc, source, tokenFactory, preserveNamespaces, preserveComments,
                preserveSignificantWhitespace, preserveInsignificantWhitespace, false);
        m_reader = reader;
        m_resources = resources;
        // The document URI the reader was made with, after the document-URI mode was applied.
        m_documentURI = ParserFactory.getSystemId(reader);
    }

    /**
     * Raises the given user error on the next fetch.
     */
    public void die(XQueryException xe) {
        m_die = xe;
    }

    protected Token fetchNext() throws XQueryException {
        // Loops because an event may make no token (a dropped comment, text still gathering, a
        // DTD). Once END_DOCUMENT sets m_done, poll returns null.
        while (m_tokens.isEmpty() && !m_done) {
            // Checked only before a read, so tokens already queued are returned before the error
            // is raised.
            if (m_die != null) {
                reportUserError(m_die);
            }
            try {
                // The first fetch takes the event the reader stands on (START_DOCUMENT) instead of
                // skipping past it with next().
                int event = m_started ? m_reader.next() : m_reader.getEventType();
                m_started = true;
                handleEvent(event);
            } catch (XMLStreamException e) {
                throw XQueryDynamicException.GET_RSRC_ERROR.create(m_sourceLoc, e,
                        m_baseURI, e.getMessage());
            }
        }
        return m_tokens.poll();
    }

    private void handleEvent(int event) throws XQueryException {
        TokenFactory tf = m_tokenFactory;
        switch (event) {
        case XMLStreamConstants.START_DOCUMENT:
            m_baseURIToken = ParserFactory.createURIToken(m_baseURI);
            m_tokens.add(tf.createBeginDocument(ParserFactory.createURIToken(m_documentURI),
                    m_baseURIToken));
            break;
        case XMLStreamConstants.END_DOCUMENT:
            m_tokens.add(tf.createEndDocument());
            // No more events are read after this.
            m_done = true;
            break;
        case XMLStreamConstants.START_ELEMENT:
            flushText();
            m_depth++;
            startElement(tf);
            break;
        case XMLStreamConstants.END_ELEMENT:
            flushText();
            m_depth--;
            m_tokens.add(tf.createEndElement());
            break;
        case XMLStreamConstants.CHARACTERS:
        case XMLStreamConstants.CDATA:
            addText();
            break;
        case XMLStreamConstants.SPACE:
            if (m_preserveInsignificantWhitespace) {
                addText();
            }
            break;
        case XMLStreamConstants.COMMENT:
            // A dropped comment does not flush, so the text before and after it joins into one
            // TEXT token.
            if (m_preserveComments) {
                flushText();
                m_tokens.add(tf.createComment(tf.createString(m_reader.getText())));
            }
            break;
        case XMLStreamConstants.PROCESSING_INSTRUCTION:
            flushText();
            String data = m_reader.getPIData();
            m_tokens.add(tf.createPI(tf.createQName(m_reader.getPITarget()),
                    tf.createString(data == null ? "" : data), m_baseURIToken));
            break;
        default:
            // DTD, entity and notation declarations have no node of their own.
            break;
        }
    }

    private void startElement(TokenFactory tf) {
        m_tokens.add(tf.createBeginElement(createQName(tf, m_reader.getName()),
                XQueryType.UNTYPED.profile()));
        if (m_preserveNamespaces) {
            for (int i = 0; i < m_reader.getNamespaceCount(); i++) {
                String uri = m_reader.getNamespaceURI(i);
                // xmlns="" undeclares the default namespace: there is no namespace node for it.
                if (uri != null && !uri.isEmpty()) {
                    m_tokens.add(tf.createNamespace(m_reader.getNamespacePrefix(i), uri));
                }
            }
        }
        for (int i = 0; i < m_reader.getAttributeCount(); i++) {
            String type = m_reader.getAttributeType(i);
            // Only the ID, IDREF and IDREFS types are passed on with the attribute; any other type
            // gives null.
            StringToken infoSetType = BeginAttributeToken.INFOSET_TYPE_ID.equals(type)
                    || BeginAttributeToken.INFOSET_TYPE_IDREF.equals(type)
                    || BeginAttributeToken.INFOSET_TYPE_IDREFS.equals(type)
                    ? tf.createString(type) : null;
            m_tokens.add(tf.createBeginAttribute(createQName(tf, m_reader.getAttributeName(i)),
                    XQueryType.UNTYPEDATOMIC.profile(), null, infoSetType));
            m_tokens.add(tf.createUntypedAtomic(m_reader.getAttributeValue(i)));
            m_tokens.add(tf.createEndAttribute());
        }
    }

    private static QNameToken createQName(TokenFactory tf, QName name) {
        return tf.createQName(name.getNamespaceURI(), name.getLocalPart(), name.getPrefix());
    }

    private void addText() {
        // Character data outside the document element (whitespace only) is no node.
        if (m_depth > 0) {
            m_text.append(m_reader.getTextCharacters(), m_reader.getTextStart(),
                    m_reader.getTextLength());
        }
    }

    private void flushText() {
        if (m_text.length() == 0) {
            return;
        }
        boolean keep = m_preserveSignificantWhitespace;
        // Kept when whitespace is preserved. Otherwise it is kept only if some character is not
        // space, tab, CR or LF: " \n " is dropped, " a " is kept.
        for (int i = 0; !keep && i < m_text.length(); i++) {
            char c = m_text.charAt(i);
            keep = c != ' ' && c != '\t' && c != '\r' && c != '\n';
        }
        if (keep) {
            m_tokens.add(m_tokenFactory.createText(m_tokenFactory.createUntypedAtomic(m_text.toString())));
        }
        // Cleared either way, so the next run of character data starts empty.
        m_text.setLength(0);
    }

    /**
     * Closes the reader and the resources given with it; a second call does nothing.
     */
    @Override
    public void close() throws XQueryException {
        super.close();
        // super.close() runs on every call; the resources and the reader are closed at most once.
        if (m_closed) {
            return;
        }
        // Set before closing, so a resource or reader that throws is not closed again by a later
        // call.
        m_closed = true;
        m_tokens.clear();
        // Later fetches return null without reading from the closed reader or raising a pending
        // error.
        m_done = true;
        if (m_resources != null) {
            // Resources close before the reader; an exception from one leaves the later ones and
            // the reader unclosed.
            for (CloseableResource r : m_resources) {
                r.close();
            }
        }
        try {
            m_reader.close();
        } catch (XMLStreamException e) {
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e, e.getMessage());
        }
    }
}
