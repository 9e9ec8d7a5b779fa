package oracle.xml.xquery.runtime.strings.re;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:analyze-string($input, $pattern [, $flags]): an untyped fn:analyze-string-result element
 * whose children are the fn:non-match and fn:match parts of the input in order; a match holds a
 * fn:group element with an nr attribute for each capturing group that took part, nested as the
 * groups are. A pattern that matches the empty string raises FORX0003.
 */
public class AnalyzeString extends ReFunctionIterator
{
    /** The tokens of the result, being returned. */
    private TokenIterator m_out;

    /**
     * Creates the call over its arguments.
     */
    public AnalyzeString(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters, 1, 2);
    }

    protected Token firstToken()
        throws XQueryException
    {
        // The loop below advances to the end of each match. A zero-length match would never move
        // pos, hence this FORX0003 check up front.
        if (m_reEngine.match(""))
            reportUserError(XQueryDynamicException.REGEX_MATCHES_EMPTY, m_regexp);
        Token in = m_subIters[0].next();
        // The empty sequence is analyzed as "", giving a result element with no children.
        String input = in == null ? "" : ((AtomicToken) in).serialize();
        NamespaceContext ns = NamespaceContext.newInstance(null);
        // ns declares the fn prefix used by every element name built in begin.
        ns.addNamespace(Namespace.FN.prefix(), Namespace.FN.uri());
        // The whole result is built into a buffer before the first token is returned; nextToken
        // only drains it.
        TokenBuffer out = new TokenBuffer();
        out.add(begin("analyze-string-result", ns));
        // The namespace token follows the begin token so the prefix is declared on the result
        // element.
        out.add(m_tokenFactory.createNamespace(Namespace.FN.prefix(), Namespace.FN.uri()));
        ReEngine.ReMatch m = m_reEngine.createMatchObject();
        int[] parents = m_reEngine.getGroupParentIndex();
        int pos = 0;
        // Once pos reaches the input length, no further search is made. For example, "abc" with
        // pattern "b" gives non-match "a", match "b", non-match "c".
        while (pos < input.length() && m_reEngine.match(input, pos, m))
        {
            text(out, "non-match", input, pos, m.getBeginning(0), ns);
            out.add(begin("match", ns));
            groups(out, m, parents, 0, input, ns);
            out.add(m_tokenFactory.createEndElement());
            pos = m.getEnd(0);
        }
        // This emits the text after the last match, or the whole input when nothing matched.
        text(out, "non-match", input, pos, input.length(), ns);
        out.add(m_tokenFactory.createEndElement());
        m_out = out.iterator();
        m_out.open();
        return m_out.next();
    }

    protected Token nextToken()
        throws XQueryException
    {
        return m_out.next();
    }

    /** The content of group g of the match: its text, with its subgroups as fn:group elements. */
    private void groups(TokenBuffer out, ReEngine.ReMatch m, int[] parents, int g, String input,
                        NamespaceContext ns)
    {
        // The text of group g is split around its participating child groups, taken in the order
        // of their opening parentheses.
        int pos = m.getBeginning(g);
        for (int c = g + 1; c < parents.length; c++)
        {
            // Only direct children of g are taken. A start of -1 marks a group that took no part,
            // and it gets no fn:group element.
            if (parents[c] != g || m.getBeginning(c) < 0)
                continue;
            text(out, null, input, pos, m.getBeginning(c), ns);
            out.add(begin("group", ns));
            out.add(m_tokenFactory.createBeginAttribute(m_tokenFactory.createQName("nr"),
                                                        XQueryType.UNTYPEDATOMIC.profile()));
            // The nr attribute holds the group number c.
            out.add(m_tokenFactory.createUntypedAtomic(String.valueOf(c)));
            out.add(m_tokenFactory.createEndAttribute());
            groups(out, m, parents, c, input, ns);
            out.add(m_tokenFactory.createEndElement());
            pos = m.getEnd(c);
        }
        text(out, null, input, pos, m.getEnd(g), ns);
    }

    /** A text node of input[from, to), if not empty, in an element of the given name if any. */
    private void text(TokenBuffer out, String element, String input, int from, int to,
                      NamespaceContext ns)
    {
        // Empty spans produce no node, so there is never an empty fn:non-match or an empty text
        // node.
        if (from >= to)
            return;
        if (element != null)
            out.add(begin(element, ns));
        out.add(m_tokenFactory.createText(input.substring(from, to)));
        if (element != null)
            out.add(m_tokenFactory.createEndElement());
    }

    private Token begin(String local, NamespaceContext ns)
    {
        QNameToken name = m_tokenFactory.createQName(Namespace.FN.uri(), local, Namespace.FN.prefix());
        return m_tokenFactory.createBeginElement(name, XQueryType.UNTYPED.profile(), ns);
    }
}
