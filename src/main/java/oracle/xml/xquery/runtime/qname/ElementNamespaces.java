package oracle.xml.xquery.runtime.qname;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.XMLChar;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.navigation.AncestorOrSelf;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the QName functions that read the in-scope namespaces of an element or split a
 * lexical QName.
 */
public abstract class ElementNamespaces extends FunctionIterator
{
    ElementNamespaces(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Reads the element at the head of the iterator and returns its in-scope namespaces, by
     * prefix ("" for the default namespace): the xml namespace and, from the element and then
     * from each of its ancestors, their namespace nodes and the namespaces of their names and
     * their attributes' names; a nearer binding of a prefix hides the others.
     */
    public static Map<String, String> inScope(Context context, Context staticContext,
                                       TokenFactory tokenFactory, TokenIterator element)
        throws XQueryException
    {
        // The axis reads from the element's iterator and yields the element and its ancestors as
        // token streams.
        AncestorOrSelf axis = new AncestorOrSelf(context, staticContext,
                                                 new TokenIterator[] { element });
        axis.setTokenFactory(tokenFactory);
        axis.open();
        List<Map<String, String>> levels = new ArrayList<Map<String, String>>();
        // own reads each element to its end, so the next call to next() starts at the next node of
        // the axis.
        for (Token t = axis.next(); t != null; t = axis.next())
        {
            // the document node at the root has no namespaces
            if (Token.Kind.getEffectiveKind(t) != Token.Kind.BEGIN_DOCUMENT)
                levels.add(own(t, axis));
        }
        // Closed only after every level has been read, because own reads through the axis.
        axis.close();
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Put first, so putIfAbsent below never lets a level rebind the xml prefix.
        result.put("xml", BeginAttributeToken.XML_NS_URI);
        // Walks the levels from the last one read to the first; putIfAbsent keeps the first
        // binding seen for each prefix, so a later level hides an earlier one.
        for (int i = levels.size() - 1; i >= 0; i--)
        {
            for (Map.Entry<String, String> b : levels.get(i).entrySet())
                result.putIfAbsent(b.getKey(), b.getValue());
        }
        // A default namespace bound to "" means none, so it is left out instead of returned as a
        // binding.
        if ("".equals(result.get("")))
            result.remove("");
        return result;
    }

    /**
     * Reads the element whose first token is given to its end and returns the namespaces of its
     * namespace nodes, its name and its attributes' names.
     */
    private static Map<String, String> own(Token t, TokenIterator in)
        throws XQueryException
    {
        Map<String, String> result = new LinkedHashMap<String, String>();
        TokenIterator source = null;
        // A full node carries its tokens in its own source; they are read there, and the outer
        // iterator has already passed that single token.
        if (t.getKind() == Token.Kind.FULL_NODE)
        {
            source = ((FullNodeToken) t).getSource(false);
            source.open();
            in = source;
            t = in.next();
        }
        // The name is added first; since add keeps the first binding of a prefix, a namespace node
        // cannot override it in this map.
        add(result, ((BeginElementToken) t).getQName());
        int depth = 1;
        for (t = in.next(); t != null; t = in.next())
        {
            if (t.getKind() == Token.Kind.NAMESPACE)
            {
                add(result, (NamespaceBinding) t);
            }
            else if (Token.Kind.getEffectiveKind(t) == Token.Kind.BEGIN_ATTRIBUTE)
            {
                QualifiedName name = t.getKind() == Token.Kind.FULL_NODE
                    ? ((FullNodeToken) t).getQName() : ((BeginAttributeToken) t).getQName();
                // An unprefixed attribute is in no namespace and binds nothing.
                if (name.getPrefix() != null && !name.getPrefix().isEmpty())
                    add(result, name);
                // The attribute's content is skipped; a full-node attribute is a single token and
                // needs no skip.
                if (Token.Kind.isBegin(t))
                    in.skipToNextNode();
            }
            else
            {
                // The first token that is neither a namespace nor an attribute ends the header. A
                // child's begin token makes depth 2, a text token leaves it at 1, and the
                // element's own end token, when the element is empty, brings it to 0.
                depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
                break;
            }
        }
        // The full node's source is closed without being drained, since it belongs to this node
        // only.
        if (source != null)
        {
            source.close();
            return result;
        }
        // Reads to the element's end, so the outer iterator is left just past this element.
        while (depth > 0)
        {
            t = in.next();
            depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
        }
        return result;
    }

    /**
     * The in-scope namespaces of the element of argument i, see the static form.
     */
    Map<String, String> inScope(int i)
        throws XQueryException
    {
        return inScope(m_context, m_staticContext, m_tokenFactory, m_subIters[i]);
    }

    private static void add(Map<String, String> map, NamespaceBinding b)
    {
        // A null prefix is the default namespace and a null URI is none; both are stored as "".
        String prefix = b.getPrefix() == null ? "" : b.getPrefix();
        // Within one element the first binding of a prefix wins.
        if (!map.containsKey(prefix))
            map.put(prefix, b.getURI() == null ? "" : b.getURI());
    }

    /**
     * The name as an xs:NCName value.
     */
    Token ncname(String name)
        throws XQueryException
    {
        // The cast checks that the string is a valid xs:NCName.
        return GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory, XQueryType.NCNAME)
            .cast(m_tokenFactory.createString(name));
    }

    /**
     * Splits a lexical QName into {prefix, local name}, the prefix "" when there is none.
     *
     * @throws XQueryException FOCA0002 if it is not a lexical QName
     */
    String[] split(String lexical)
        throws XQueryException
    {
        // Whitespace around the QName is ignored: " a:b " gives {"a", "b"}, and "b" gives {"",
        // "b"}.
        String s = lexical.trim();
        int colon = s.indexOf(':');
        // Without a colon, colon + 1 is 0, so the whole string becomes the local name.
        String[] parts = { colon < 0 ? "" : s.substring(0, colon), s.substring(colon + 1) };
        // A second colon stays in the local name and fails the check ("a:b:c"); an empty prefix
        // fails too (":b").
        if (!XMLChar.isValidNCName(parts[1]) || (colon >= 0 && !XMLChar.isValidNCName(parts[0])))
            reportUserError(XQueryDynamicException.INVALID_LEXICAL_VALUE, lexical);
        return parts;
    }
}
