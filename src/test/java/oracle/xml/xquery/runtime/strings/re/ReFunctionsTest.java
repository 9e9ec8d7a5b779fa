/*
 * Runs Matches, Replace, Tokenize and AnalyzeString as iterators whose arguments are constant
 * strings, comparing a compact rendering of their output, or the local name of the error they
 * raise. call builds each iterator reflectively through its (Context, Context, TokenIterator[])
 * constructor, opens it, renders every token and closes it. Cases include the i flag, empty input,
 * nested groups in analyze-string and FORX0003 for patterns that match the empty string.
 */
package oracle.xml.xquery.runtime.strings.re;

import static org.junit.Assert.assertEquals;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:matches, fn:replace, fn:tokenize and fn:analyze-string as iterators over constant
 * arguments, with the FORX0003 error of a pattern that matches the empty string.
 */
public class ReFunctionsTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    private final Context m_ctx = new Context();

    /** The result of the function in short (elements as prefix:name[...]), or the error code. */
    private String call(Class<? extends GenericIterator> c, String... args)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            TokenIterator[] subIters = new TokenIterator[args.length];
            for (int i = 0; i < args.length; i++)
                subIters[i] = new ConstantIterator(args[i] == null ? null : TF.createString(args[i]));
            // Each tested class needs this exact constructor; a missing one raises
            // ReflectiveOperationException, which fails the test as an AssertionError.
            GenericIterator it = c.getConstructor(Context.class, Context.class, TokenIterator[].class)
                .newInstance(m_ctx, m_ctx, subIters);
            it.setTokenFactory(TF);
            it.open();
            for (Token t = it.next(); t != null; t = it.next())
            {
                switch (t.getKind())
                {
                case Token.Kind.BEGIN_ELEMENT:
                    // Element names are shortened, so non-match becomes n and
                    // analyze-string-result becomes r.
                    sb.append(((BeginElementToken) t).getQName().getName().replace("non-match", "n")
                              .replace("analyze-string-result", "r")).append('[');
                    break;
                case Token.Kind.END_ELEMENT:
                    sb.append(']');
                    break;
                case Token.Kind.BEGIN_ATTRIBUTE:
                    sb.append(((BeginAttributeToken) t).getQName().getName()).append('=');
                    break;
                case Token.Kind.TEXT:
                    // Text content is quoted, which sets it apart from atomic values.
                    sb.append('\'').append(((TextToken) t).getContent().getStringValue()).append('\'');
                    break;
                case Token.Kind.END_ATTRIBUTE:
                case Token.Kind.NAMESPACE:
                    break;
                default:
                    // Atomic values are space-separated, except directly after "=", where the
                    // value belongs to an attribute, e.g. nr=1.
                    sb.append(sb.length() > 0 && sb.charAt(sb.length() - 1) != '=' ? " " : "")
                        .append(((AtomicToken) t).serialize());
                }
            }
            it.close();
            return sb.toString();
        }
        catch (XQueryException x)
        {
            // Errors are reported by the local name of their QName, e.g. FORX0003.
            return x.getQName().getName();
        }
        catch (ReflectiveOperationException x)
        {
            throw new AssertionError(x);
        }
    }

    @Test
    public void matchesReplaceTokenize()
    {
        assertEquals("true", call(Matches.class, "abc", "B", "i"));
        assertEquals("false", call(Matches.class, null, "b"));
        assertEquals("a[b]c", call(Replace.class, "abc", "(b)", "[$1]"));
        // The separator ",\s*" also absorbs the space after the first comma.
        assertEquals("a b c", call(Tokenize.class, "a, b,c", ",\\s*"));
        assertEquals("", call(Tokenize.class, "", ","));
        // A pattern that can match the empty string is rejected by replace and tokenize with
        // FORX0003.
        assertEquals("FORX0003", call(Replace.class, "abc", "x*", "y"));
        assertEquals("FORX0003", call(Tokenize.class, "abc", "x?"));
    }

    @Test
    public void analyzeStringNestsGroups()
    {
        // The match holds group 1, which nests group 2 around "a" and then "b"; "c" lies outside
        // both groups, and "x" and "y" are non-matches.
        assertEquals("r[n['x']match[group[nr=1group[nr=2'a']'b']'c']n['y']]",
                     call(AnalyzeString.class, "xabcy", "((a)b)c"));
        // Empty input still yields the result element, with no children.
        assertEquals("r[]", call(AnalyzeString.class, null, "a"));
        assertEquals("FORX0003", call(AnalyzeString.class, "abc", "a|"));
    }
}
