package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.navigation.Root;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of fn:id and fn:idref: the IDREF values of the first argument, and the tokens of the
 * document that is the root of the node of the second argument, with each begin token's
 * matching end.
 */
abstract class IdLookup extends ItemList
{
    IdLookup(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Appends to out the tokens of the selected nodes of the document: tokens[i] to tokens[i
     * + 1] for each begin token i with its end at end[i].
     */
    abstract void select(Set<String> ids, List<Token> tokens, int[] end, List<Token> out);

    void compute(List<Token> out)
        throws XQueryException
    {
        Set<String> ids = new HashSet<String>();
        // Each string of the first argument is split at white space into single IDs. Trimming
        // first keeps leading space from making a leading empty part, so " a  b " gives {"a",
        // "b"}.
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
            ids.addAll(Arrays.asList(((AtomicToken) t).serialize().trim().split("\\s+")));
        // The root of the node of the second argument, read with this operator's token factory.
        Root root = new Root(m_context, m_staticContext, new TokenIterator[] { m_subIters[1] });
        root.setTokenFactory(m_tokenFactory);
        root.open();
        Token first = root.peekNext();
        List<Token> tokens = new ArrayList<Token>();
        // Only a document root is read. Any other root leaves tokens empty, which raises the error
        // below.
        if (first != null && Token.Kind.getEffectiveKind(first) == Token.Kind.BEGIN_DOCUMENT)
            expand(root, tokens);
        root.close();
        // The root of the node is not a document node (FODC0001).
        if (tokens.isEmpty())
            reportUserError(XQueryDynamicException.NOT_IN_DOCUMENT);
        // For each begin token, end[i] becomes the index of its matching end token. It stays 0 for
        // every other token.
        int[] end = new int[tokens.size()];
        Deque<Integer> open = new ArrayDeque<Integer>();
        // The stack holds the begin tokens still open, and each end closes the latest. Example:
        // begin-document 0, begin-element 1, end-element 2, end-document 3 give end[1] = 2 and
        // end[0] = 3.
        for (int i = 0; i < end.length; i++)
        {
            if (Token.Kind.isBegin(tokens.get(i)))
                open.push(i);
            else if (Token.Kind.isEnd(tokens.get(i)))
                end[open.pop()] = i;
        }
        select(ids, tokens, end, out);
    }

    /**
     * Appends the tokens of the iterator to its end, full nodes read as their events.
     */
    private static void expand(TokenIterator in, List<Token> out)
        throws XQueryException
    {
        for (Token t = in.next(); t != null; t = in.next())
        {
            if (t.getKind() != Token.Kind.FULL_NODE)
            {
                out.add(t.materialize());
                continue;
            }
            // A full node is read as its own begin, content and end events, so the pairing of
            // begins with ends sees every token.
            TokenIterator source = ((FullNodeToken) t).getSource(true);
            source.open();
            expand(source, out);
            source.close();
        }
    }

    /**
     * Returns the attribute's infoset type (ID, IDREF, IDREFS), ID for xml:id, ID, IDREF or
     * IDREFS for a type annotation that is or derives from xs:ID, xs:IDREF or xs:IDREFS, or null.
     */
    String type(BeginAttributeToken a)
    {
        QualifiedName name = a.getQName();
        // xml:id is an ID whatever its annotation says.
        if (BeginAttributeToken.XML_ID_LOCAL_NAME.equals(name.getName())
            && BeginAttributeToken.XML_NS_URI.equals(name.getURI()))
            return BeginAttributeToken.INFOSET_TYPE_ID;
        StringToken type = a.getInfoSetTypeName();
        // An infoset type carried by the attribute takes precedence over its schema type
        // annotation.
        if (type != null)
            return type.getStringValue();
        XQueryTypeManager tm = m_staticContext.getTypeManager();
        XQueryType t = tm.findType(a.getTypeQName());
        // ID is tested before IDREF and IDREFS, and the first type the annotation derives from is
        // returned.
        for (String s : new String[] { BeginAttributeToken.INFOSET_TYPE_ID,
                                       BeginAttributeToken.INFOSET_TYPE_IDREF,
                                       BeginAttributeToken.INFOSET_TYPE_IDREFS })
            if (t != null && t.isSubtypeOf(tm.findType(Namespace.SCHEMA_NS.createQName(s))))
                return s;
        return null;
    }

    /**
     * Returns the values of the attribute that begins at i, split at white space.
     */
    static List<String> values(List<Token> tokens, int i, int[] end)
    {
        StringBuilder sb = new StringBuilder();
        // The tokens between the attribute's begin and its end are its atomic values. They are
        // joined with spaces so that all of them split into one list.
        for (int k = i + 1; k < end[i]; k++)
            sb.append(((AtomicToken) tokens.get(k)).serialize()).append(' ');
        return Arrays.asList(sb.toString().trim().split("\\s+"));
    }
}
