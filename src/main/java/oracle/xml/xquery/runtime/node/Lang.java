/*
 * Evaluates fn:lang by walking the ancestor-or-self axis of the node and reading the xml:lang
 * attribute of each element it yields. A value found later replaces an earlier one. The found
 * language and the test language are lowercased with the root locale and then compared.
 */
package oracle.xml.xquery.runtime.node;

import java.util.Locale;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.navigation.AncestorOrSelf;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:lang($testlang, $node): whether the language of the node, the xml:lang attribute of the
 * node or of its nearest ancestor that has one, is $testlang or a sublanguage of it (ignoring
 * case).
 */
public class Lang extends FunctionIterator
{
    /**
     * Creates the function over the language and the node.
     */
    public Lang(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token test = m_subIters[0].next();
        // An empty $testlang becomes the zero-length string, which matches only an xml:lang that
        // is itself empty.
        String testLang = test == null ? ""
            : ((AtomicToken) test).serialize().toLowerCase(Locale.ROOT);
        AncestorOrSelf axis = new AncestorOrSelf(m_context, m_staticContext,
                                                 new TokenIterator[] { m_subIters[1] });
        axis.setTokenFactory(m_tokenFactory);
        axis.open();
        String lang = null;
        // The axis yields each node's first token and leaves the rest of the node in the axis
        // stream, so xmlLang() must consume it before the next call.
        for (Token t = axis.next(); t != null; t = axis.next())
        {
            String l = xmlLang(t, axis);
            lang = l != null ? l : lang;
        }
        axis.close();
        if (lang == null)
            return m_tokenFactory.createBoolean(false);
        lang = lang.toLowerCase(Locale.ROOT);
        // With xml:lang "en-US" and test "EN", "en-us" starts with "en-", so the result is true;
        // with test "e" it is false.
        return m_tokenFactory.createBoolean(lang.equals(testLang)
                                            || lang.startsWith(testLang + "-"));
    }

    /**
     * Reads the node whose first token is given and returns its xml:lang attribute, or null.
     */
    private static String xmlLang(Token first, TokenIterator in)
        throws XQueryException
    {
        if (Token.Kind.getEffectiveKind(first) != Token.Kind.BEGIN_ELEMENT)
            return null;
        TokenIterator source = null;
        // A full node is read from its own source after its begin token, which is closed at the
        // end instead of drained.
        if (first.getKind() == Token.Kind.FULL_NODE)
        {
            source = ((FullNodeToken) first).getSource(false);
            source.open();
            source.next();
            in = source;
        }
        String lang = null;
        // Depth counts the element's open begin tokens: 1 for its own begin token, which has
        // already been read.
        int depth = 1;
        // Attributes and namespaces come before the element's content, so the first other token
        // ends the search.
        for (Token t = in.next(); t != null; t = in.next())
        {
            if (Token.Kind.getEffectiveKind(t) == Token.Kind.BEGIN_ATTRIBUTE)
            {
                TokenIterator attr = in;
                if (t.getKind() == Token.Kind.FULL_NODE)
                {
                    attr = ((FullNodeToken) t).getSource(false);
                    attr.open();
                    t = attr.next();
                }
                QualifiedName name = ((BeginAttributeToken) t).getQName();
                if ("lang".equals(name.getName())
                    && BeginAttributeToken.XML_NS_URI.equals(name.getURI()))
                    lang = ((AtomicToken) attr.next()).serialize();
                // The attribute's own source is closed; otherwise the rest of the streamed
                // attribute is skipped.
                if (attr != in)
                    attr.close();
                else
                    in.skipToNextNode();
            }
            else if (t.getKind() != Token.Kind.NAMESPACE)
            {
                // For <a xml:lang="en"><b/></a>, the begin token of b raises depth to 2, and the
                // end token of a would lower it to 0.
                depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
                break;
            }
        }
        if (source != null)
        {
            source.close();
            return lang;
        }
        // The rest of the streamed element is drained so the axis resumes at the next node; for
        // the example above this reads b's end token and then a's end token.
        while (depth > 0)
        {
            Token t = in.next();
            depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
        }
        return lang;
    }
}
