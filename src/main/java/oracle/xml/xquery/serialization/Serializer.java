package oracle.xml.xquery.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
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
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters.SerializationMethod;

/**
 * Writes a token stream by the xml or text output method of XSLT and XQuery Serialization 3.0:
 * sequence normalization (adjacent atomic values joined by one space, or the item-separator
 * between all top-level items), Unicode normalization and character maps. The xml method adds
 * escaping, namespace declarations with fixup of the names used, indentation, CDATA sections,
 * the document type declaration and the XML declaration with the encoding; characters the
 * encoding cannot hold are written as character references. The text method writes only the
 * text of the result, unescaped. The extension methods csx and xdm are written as xml.
 */
public class Serializer
{
    private final OXQCSerializationParameters m_params;
    private boolean m_indent;

    /** A serializer with the default parameters: no XML declaration, UTF-8, no indentation. */
    public Serializer()
    {
        this(null);
    }

    /**
     * A serializer reading the given parameters (null for the defaults); the indent parameter
     * can be overridden with setIndent.
     */
    public Serializer(OXQCSerializationParameters params)
    {
        m_params = params;
        m_indent = params != null && params.isIndent();
    }

    /** Turns pretty printing on or off. */
    public void setIndent(boolean indent)
    {
        m_indent = indent;
    }

    /** Serializes the whole stream (opened here and closed afterwards) into a string. */
    public String serialize(TokenIterator tokens) throws XQueryException, IOException
    {
        StringBuilder buf = new StringBuilder();
        serialize(tokens, buf);
        return buf.toString();
    }

    /**
     * Serializes the whole stream (opened here and closed afterwards) into out.
     * @throws XQueryException SEPM0009 or SERE0008 if the parameters conflict, or an error of
     * the query or of serializing
     */
    public void serialize(TokenIterator tokens, Appendable out) throws XQueryException, IOException
    {
        // Only an Appendable that is also an OutputStream gets here. The stream is flushed but not
        // closed, so it stays usable by the caller. The recursive call does the validation and the
        // writing.
        if (out instanceof OutputStream)
        {
            // a byte stream gets the characters in the encoding parameter
            Writer writer = new OutputStreamWriter((OutputStream) out, encoding());
            try
            {
                serialize(tokens, writer);
            }
            finally
            {
                writer.flush();
            }
            return;
        }
        if (m_params != null)
        {
            // Parameters are checked before the stream is opened, so a conflict never opens it.
            m_params.validateProperties();
        }
        Output output = new Output(out);
        tokens.open();
        try
        {
            output.declaration();
            for (Token t = tokens.next(); t != null; t = tokens.next())
            {
                output.write(t);
            }
        }
        catch (Throwable e)
        {
            // an error from closing the stream must not replace the error that ended it
            try
            {
                tokens.close();
            }
            catch (Throwable c)
            {
                // addSuppressed throws when given the exception itself, hence the identity check.
                if (c != e)
                {
                    e.addSuppressed(c);
                }
            }
            throw e;
        }
        // On the normal path a close error is thrown as it is.
        tokens.close();
    }

    /** The serialized stream as bytes in the output encoding. */
    public InputStream getInputStream(TokenIterator tokens) throws XQueryException, IOException
    {
        // The whole result is built as a string before any byte is handed out.
        return new ByteArrayInputStream(serialize(tokens).getBytes(encoding()));
    }

    private Charset encoding()
    {
        return m_params == null ? StandardCharsets.UTF_8 : m_params.getEncoding();
    }

    /** An element being written, or the top level (name null). */
    private static final class Frame
    {
        final String m_name;
        /** Size of the binding list before the element's declarations. */
        final int m_mark;
        /** Whether the element's text is written as CDATA sections. */
        boolean m_cdata;
        boolean m_text;
        boolean m_children;

        Frame(String name, int mark)
        {
            m_name = name;
            m_mark = mark;
        }
    }

    /** The state of one serialize call. */
    private final class Output
    {
        private final Appendable m_out;
        /** Where markup goes: m_out, or nowhere for the text method. */
        private final Appendable m_markup;
        private final boolean m_textMethod;
        private final Normalizer.Form m_form;
        private final Map<Integer, String> m_map;
        private final Set<QName> m_cdata;
        /** The doctype-system value until the DOCTYPE is written. */
        private String m_doctype;
        /** Null when the encoding holds every character. */
        private final CharsetEncoder m_encoder;
        private final String m_separator;
        /** Prefix and URI pairs in scope, innermost last. */
        private final ArrayList<String> m_bindings = new ArrayList<String>();
        private final ArrayList<Frame> m_frames = new ArrayList<Frame>();
        private int m_documents;
        private boolean m_startOpen;
        /** Value of the attribute being read, or null. */
        private StringBuilder m_attr;
        private int m_attrValues;
        private boolean m_written;
        private boolean m_prevAtomic;
        private int m_items;
        private int m_generated;

        Output(Appendable out)
        {
            m_out = out;
            // With the text method, markup goes to a null writer, so only text reaches out.
            m_textMethod = m_params != null
                && m_params.getMethodEnum() == SerializationMethod.TEXT;
            m_markup = m_textMethod ? Writer.nullWriter() : out;
            m_form = m_params == null ? null : m_params.getNormalizationForm();
            m_map = m_params == null ? null : m_params.getUseCharacterMaps();
            m_cdata = m_params == null ? null : m_params.getCDATASectionElementsSet();
            m_doctype = m_params == null ? null : m_params.getDoctypeSystem();
            // A null encoder makes canEncode true for every character.
            m_encoder = m_params != null && !m_params.encodingIsUnicode()
                ? m_params.getEncoding().newEncoder() : null;
            m_separator = m_params == null ? null : m_params.getItemSeparator();
            // The xml prefix is in scope from the start and is never declared.
            m_bindings.add("xml");
            m_bindings.add(BeginAttributeToken.XML_NS_URI);
            // The default namespace starts bound to "", so an element in no namespace never gets
            // xmlns="".
            m_bindings.add("");
            m_bindings.add("");
            m_frames.add(new Frame(null, 0));
        }

        void declaration() throws IOException
        {
            if (m_params == null || m_params.isOmitXMLDeclaration())
            {
                return;
            }
            m_markup.append("<?xml version=\"1.0\" encoding=\"")
                .append(m_params.getEncoding().name()).append('"');
            int standalone = m_params.getStandalone();
            // Standalone 3 writes no standalone attribute, 1 writes "yes", and any other value
            // writes "no".
            if (standalone != 3)
            {
                m_markup.append(" standalone=\"").append(standalone == 1 ? "yes" : "no")
                    .append('"');
            }
            m_markup.append("?>");
            // With something written, the first markup that follows starts on a new line when
            // indenting.
            m_written = true;
        }

        void write(Token t) throws XQueryException, IOException
        {
            short kind = t.getKind();
            // While an attribute is open, each token up to END_ATTRIBUTE is one of its atomic
            // values. The values are joined by one space and escaped once at the end, so values 1
            // and 2 give "1 2".
            if (m_attr != null)
            {
                if (kind == Token.Kind.END_ATTRIBUTE)
                {
                    escape(m_attr, true);
                    m_markup.append('"');
                    m_attr = null;
                }
                else
                {
                    if (m_attrValues++ > 0)
                    {
                        m_attr.append(' ');
                    }
                    m_attr.append(((AtomicToken) t).serialize());
                }
                return;
            }
            switch (kind)
            {
            case Token.Kind.FULL_NODE:
                // The node's tokens go through write like any others. The source is closed only
                // when they are all written.
                TokenIterator source = ((FullNodeToken) t).getSource(true);
                source.open();
                for (Token s = source.next(); s != null; s = source.next())
                {
                    write(s);
                }
                source.close();
                return;
            case Token.Kind.NAMESPACE:
            case Token.Kind.BEGIN_ATTRIBUTE:
                // A namespace or attribute is allowed only while a start tag is still open.
                if (!m_startOpen)
                {
                    throw XQuerySerializationException.INVALID_TOP_LEVEL_ITEM.create(
                        kind == Token.Kind.NAMESPACE ? "namespace" : "attribute");
                }
                if (kind == Token.Kind.NAMESPACE)
                {
                    NamespaceToken ns = (NamespaceToken) t;
                    declare(ns.getPrefix(), ns.getURI());
                }
                else
                {
                    attribute(((BeginAttributeToken) t).getQName());
                }
                return;
            case Token.Kind.END_ELEMENT:
                endElement();
                return;
            case Token.Kind.END_DOCUMENT:
                // Tokens inside a document are not top-level items, so they are never separated as
                // items.
                m_documents--;
                return;
            }
            // Any other token ends the open start tag.
            if (m_startOpen)
            {
                m_markup.append('>');
                m_startOpen = false;
            }
            Frame parent = m_frames.get(m_frames.size() - 1);
            boolean topLevel = m_frames.size() == 1 && m_documents == 0;
            if (topLevel)
            {
                separate(parent, Token.Kind.isSimple(kind));
            }
            switch (kind)
            {
            case Token.Kind.BEGIN_DOCUMENT:
                m_documents++;
                break;
            case Token.Kind.BEGIN_ELEMENT:
                QualifiedName name = ((BeginElementToken) t).getQName();
                String qname = qname(prefix(name), name.getName());
                indent(parent);
                // The DOCTYPE goes before the first element only, since doctype clears m_doctype.
                if (m_doctype != null && !m_textMethod)
                {
                    doctype(qname);
                }
                m_markup.append('<').append(qname);
                // The mark is the binding count before this element's declarations; endElement
                // cuts back to it.
                Frame f = new Frame(qname, m_bindings.size());
                f.m_cdata = m_cdata != null
                    && m_cdata.contains(new QName(uri(name), name.getName()));
                m_frames.add(f);
                declare(name.getPrefix(), uri(name));
                m_startOpen = true;
                break;
            case Token.Kind.TEXT:
                text(parent, ((TextToken) t).getContent().getStringValue());
                break;
            case Token.Kind.COMMENT:
                indent(parent);
                m_markup.append("<!--")
                    .append(((CommentToken) t).getStringContent().getStringValue()).append("-->");
                break;
            case Token.Kind.PI:
                PIToken pi = (PIToken) t;
                String content = pi.getStringContent().getStringValue();
                indent(parent);
                m_markup.append("<?").append(pi.getQName().getName());
                if (!content.isEmpty())
                {
                    m_markup.append(' ').append(content);
                }
                m_markup.append("?>");
                break;
            default:
                // Inside nodes, atomic values are typed values that repeat the text before them.
                if (topLevel && Token.Kind.isSimple(kind))
                {
                    text(parent, ((AtomicToken) t).serialize());
                }
            }
        }

        /** Puts the item-separator, or a space between adjacent atomic values, before an item. */
        private void separate(Frame top, boolean atomic) throws XQueryException, IOException
        {
            // The item-separator goes between top-level items, never before the first, and is
            // written as text.
            if (m_separator != null)
            {
                if (m_items > 0)
                {
                    text(top, m_separator);
                }
            }
            else if (atomic && m_prevAtomic)
            {
                // The space is written to m_out even with the text method.
                m_out.append(' ');
            }
            m_prevAtomic = atomic;
            m_items++;
        }

        private void text(Frame parent, CharSequence s) throws XQueryException, IOException
        {
            parent.m_text = true;
            m_written = true;
            if (parent.m_cdata && !m_textMethod)
            {
                cdata(s);
            }
            else
            {
                escape(s, false);
            }
        }

        /** Writes the DOCTYPE before the first element, named after it. */
        private void doctype(String root) throws IOException
        {
            String publicId = m_params.getDoctypePublic();
            // A system id that contains '"' is quoted with apostrophes.
            char quote = m_doctype.indexOf('"') < 0 ? '"' : '\'';
            m_out.append("<!DOCTYPE ").append(root);
            if (publicId != null)
            {
                m_out.append(" PUBLIC \"").append(publicId).append('"');
            }
            else
            {
                m_out.append(" SYSTEM");
            }
            m_out.append(' ').append(quote).append(m_doctype).append(quote).append('>');
            m_doctype = null;
        }

        /**
         * Writes text as a CDATA section, ended around "]]>", mapped characters and characters
         * the encoding cannot hold.
         */
        private void cdata(CharSequence s) throws IOException
        {
            s = normalize(s);
            m_out.append("<![CDATA[");
            for (int i = 0; i < s.length(); )
            {
                int start = i;
                int c = Character.codePointAt(s, i);
                i += Character.charCount(c);
                String ref = m_map == null ? null : m_map.get(c);
                // A character map's replacement is written as it is, without escaping.
                if (ref == null && !canEncode(c))
                {
                    ref = charRef(c);
                }
                if (ref != null)
                {
                    // A replaced character cannot be inside the section, so the section is closed
                    // around it. A "]]>" in the text is split: "a]]>b" gives
                    // "<![CDATA[a]]]]><![CDATA[>b]]>".
                    m_out.append("]]>").append(ref).append("<![CDATA[");
                }
                else if (c == '>' && start >= 2 && s.charAt(start - 1) == ']'
                    && s.charAt(start - 2) == ']')
                {
                    m_out.append("]]><![CDATA[>");
                }
                else
                {
                    m_out.append(s, start, i);
                }
            }
            m_out.append("]]>");
        }

        private CharSequence normalize(CharSequence s)
        {
            return m_form == null ? s : Normalizer.normalize(s, m_form);
        }

        private boolean canEncode(int c)
        {
            return m_encoder == null || m_encoder.canEncode(Character.toString(c));
        }

        private String charRef(int c)
        {
            // U+00E9, for example, becomes "&#xE9;".
            return "&#x" + Integer.toHexString(c).toUpperCase() + ";";
        }

        private void attribute(QualifiedName name) throws XQueryException, IOException
        {
            String prefix = prefix(name);
            String uri = uri(name);
            if (!uri.isEmpty())
            {
                // a namespaced attribute needs a prefix of its own
                while (prefix.isEmpty() || lookup(prefix) != null && !uri.equals(lookup(prefix)))
                {
                    prefix = "ns" + m_generated++;
                }
                declare(prefix, uri);
            }
            m_markup.append(' ').append(qname(prefix, name.getName())).append("=\"");
            m_attr = new StringBuilder();
            m_attrValues = 0;
        }

        private void endElement() throws IOException
        {
            Frame f = m_frames.remove(m_frames.size() - 1);
            // An element with no content is closed as an empty-element tag.
            if (m_startOpen)
            {
                m_markup.append("/>");
                m_startOpen = false;
            }
            else
            {
                // The end tag goes on its own line only when the element had markup children and
                // no text.
                if (f.m_children && !f.m_text)
                {
                    newLine();
                }
                m_markup.append("</").append(f.m_name).append('>');
            }
            // This drops the bindings declared on this element, restoring the enclosing scope.
            while (m_bindings.size() > f.m_mark)
            {
                m_bindings.remove(m_bindings.size() - 1);
            }
        }

        /** Starts a new line before markup, unless text is near (mixed content). */
        private void indent(Frame parent) throws IOException
        {
            parent.m_children = true;
            // No line break goes before the first output, or where the parent has text, so mixed
            // content keeps its exact whitespace.
            if (m_written && !parent.m_text)
            {
                newLine();
            }
            m_written = true;
        }

        private void newLine() throws IOException
        {
            if (m_indent)
            {
                m_markup.append('\n');
                // Each open element indents by two spaces. The top frame does not count.
                for (int i = 1; i < m_frames.size(); i++)
                {
                    m_markup.append("  ");
                }
            }
        }

        /** Writes a namespace declaration unless the binding is already in scope. */
        private void declare(String prefix, String uri) throws XQueryException, IOException
        {
            prefix = prefix == null ? "" : prefix;
            uri = uri == null ? "" : uri;
            // XML 1.0 can undeclare only the default namespace
            if (prefix.equals("xml") || uri.equals(lookup(prefix))
                || (uri.isEmpty() && !prefix.isEmpty()))
            {
                return;
            }
            // Appended pairs are searched from the end, so the innermost binding wins.
            m_bindings.add(prefix);
            m_bindings.add(uri);
            m_markup.append(" xmlns");
            if (!prefix.isEmpty())
            {
                m_markup.append(':').append(prefix);
            }
            m_markup.append("=\"");
            escape(uri, true);
            m_markup.append('"');
        }

        private String lookup(String prefix)
        {
            // The list holds prefix and URI pairs, so the search steps by two from the last
            // prefix.
            for (int i = m_bindings.size() - 2; i >= 0; i -= 2)
            {
                if (m_bindings.get(i).equals(prefix))
                {
                    return m_bindings.get(i + 1);
                }
            }
            return null;
        }

        /**
         * Writes text, or an attribute value as markup, after Unicode normalization and the
         * character map. The text method escapes nothing and fails with SERE0008 on a character
         * the encoding cannot hold.
         */
        private void escape(CharSequence s, boolean attr) throws XQueryException, IOException
        {
            // Attribute values go to the markup writer, so they vanish with the text method. Text
            // goes straight to out.
            Appendable out = attr ? m_markup : m_out;
            s = normalize(s);
            for (int i = 0; i < s.length(); )
            {
                int start = i;
                int c = Character.codePointAt(s, i);
                i += Character.charCount(c);
                String ref = m_map == null ? null : m_map.get(c);
                // With the text method, only a mapped character is replaced. Any other character
                // is written raw, and an unencodable one fails outside attributes.
                if (ref == null && !m_textMethod)
                {
                    ref = reference(c, attr);
                }
                else if (ref == null && !attr && !canEncode(c))
                {
                    throw XQuerySerializationException.CAN_NOT_ENCODE.create(
                        m_params.getEncoding(), Character.toString(c));
                }
                if (ref == null)
                {
                    out.append(s, start, i);
                }
                else
                {
                    out.append(ref);
                }
            }
        }

        /** The reference the xml method writes for a character, or null to write it as it is. */
        private String reference(int c, boolean attr)
        {
            switch (c)
            {
            case '&':
                return "&amp;";
            case '<':
                return "&lt;";
            case '>':
                return "&gt;";
            // A carriage return is always written as a reference, because a parser would otherwise
            // normalize it away.
            case '\r':
                return "&#xD;";
            // Only attribute values are delimited by '"'.
            case '"':
                return attr ? "&quot;" : null;
            // In attributes, newlines and tabs are written as references, because value
            // normalization would turn them into spaces.
            case '\n':
                return attr ? "&#xA;" : null;
            case '\t':
                return attr ? "&#x9;" : null;
            default:
                return canEncode(c) ? null : charRef(c);
            }
        }
    }

    private static String prefix(QualifiedName name)
    {
        return name.getPrefix() == null ? "" : name.getPrefix();
    }

    private static String uri(QualifiedName name)
    {
        return name.hasURI() && name.getURI() != null ? name.getURI() : "";
    }

    private static String qname(String prefix, String local)
    {
        return prefix.isEmpty() ? local : prefix + ":" + local;
    }
}
