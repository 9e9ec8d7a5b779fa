package oracle.xml.xquery.runtime.strings.re;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Engine for the 'j' flag: the pattern and the replacement string follow java.util.regex syntax.
 * The other flags are the XPath ones: 'i', 'm', 's', 'x' and 'q'.
 */
public class JavaReEngine implements ReEngine
{
    private final Pattern m_pattern;
    private final boolean m_literal;
    private final int[] m_groupParents;

    /**
     * Compiles the pattern; raises BAD_REGEX_FLAGS for an unknown flag and BAD_REGEX for a bad
     * pattern.
     */
    public JavaReEngine(String pattern, String flags)
        throws XQueryException
    {
        // An empty flags string gives the default options. A repeated flag is harmless since
        // options are ORed.
        int options = 0;
        for (int i = 0; i < flags.length(); i++)
        {
            switch (flags.charAt(i))
            {
            case 'i':
                // UNICODE_CASE extends case folding beyond US-ASCII, which is all that
                // CASE_INSENSITIVE alone covers.
                options |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
                break;
            case 'm':
                options |= Pattern.MULTILINE;
                break;
            case 's':
                options |= Pattern.DOTALL;
                break;
            case 'x':
                options |= Pattern.COMMENTS;
                break;
            case 'q':
                // With 'q' the whole pattern is literal, so it has no groups.
                options |= Pattern.LITERAL;
                break;
            default:
                throw XQueryDynamicException.BAD_REGEX_FLAGS.create(flags);
            }
        }
        m_literal = (options & Pattern.LITERAL) != 0;
        try
        {
            m_pattern = Pattern.compile(pattern, options);
        }
        catch (PatternSyntaxException e)
        {
            throw XQueryDynamicException.BAD_REGEX.create(e, pattern);
        }
        // Index 0 stands for the whole match, which has no parent.
        m_groupParents = m_literal ? new int[] { -1 } : groupParents(pattern);
    }

    /**
     * Replaces every match; the replacement uses $n and backslash escapes as Matcher does, or is
     * literal with the 'q' flag. A bad replacement raises BAD_REPLACEMENT_STRING.
     */
    public String replace(String input, String replacement)
        throws XQueryException
    {
        try
        {
            // quoteReplacement makes $ and \ literal. replaceAll throws IllegalArgumentException
            // for a trailing backslash or a bad group reference, and IndexOutOfBoundsException for
            // a group number the pattern lacks.
            return m_pattern.matcher(input).replaceAll(
                m_literal ? Matcher.quoteReplacement(replacement) : replacement);
        }
        catch (IllegalArgumentException | IndexOutOfBoundsException e)
        {
            throw XQueryDynamicException.BAD_REPLACEMENT_STRING.create(e, replacement);
        }
    }

    /**
     * Tells whether the pattern matches somewhere in the input.
     */
    public boolean match(String input)
    {
        return m_pattern.matcher(input).find();
    }

    /**
     * Searches from start and records the match in m, which must come from createMatchObject.
     */
    public boolean match(String input, int start, ReMatch m)
    {
        // Each call uses a fresh Matcher. find(start) resets it and searches from start.
        Matcher matcher = m_pattern.matcher(input);
        boolean found = matcher.find(start);
        ((JavaMatch) m).m_result = found ? matcher.toMatchResult() : null;
        return found;
    }

    /**
     * Returns an empty match object for match(String, int, ReMatch).
     */
    public ReMatch createMatchObject()
    {
        return new JavaMatch();
    }

    /**
     * Returns the innermost capturing group around each group; 0 at the top level, -1 at index 0.
     */
    public int[] getGroupParentIndex()
    {
        // This returns a copy, so callers cannot change the engine's table.
        return m_groupParents.clone();
    }

    /**
     * Splits the input at the matches, lazily; the text after the last match is always returned.
     */
    public Iterator<String> tokenize(final String input)
    {
        final Matcher matcher = m_pattern.matcher(input);
        return new Iterator<String>()
        {
            private boolean m_hasNext = true;
            private int m_pos = 0;

            public boolean hasNext()
            {
                return m_hasNext;
            }

            public String next()
            {
                if (!m_hasNext)
                    throw new NoSuchElementException();
                // Each token is the text from the end of the previous match to the start of the
                // next. Splitting "a,b," on "," gives "a", "b", "".
                if (matcher.find(m_pos))
                {
                    String token = input.substring(m_pos, matcher.start());
                    m_pos = matcher.end();
                    return token;
                }
                // With no further match, the rest of the input is returned, possibly "", and
                // iteration stops. An empty input gives one "" token.
                m_hasNext = false;
                return input.substring(m_pos);
            }
        };
    }

    /**
     * Numbers the capturing groups in the order of their '(' and records the innermost capturing
     * group around each. Named groups capture; other "(?" constructs do not.
     */
    private static int[] groupParents(String p)
    {
        List<Integer> parents = new ArrayList<Integer>();
        // Index 0 stands for group 0, the whole match.
        parents.add(-1);
        Deque<Integer> open = new ArrayDeque<Integer>();
        int classDepth = 0;
        for (int i = 0; i < p.length(); i++)
        {
            char c = p.charAt(i);
            if (c == '\\')
            {
                // \Q...\E quotes text, so parentheses inside do not count. Without \E, the rest of
                // the pattern is quoted.
                if (i + 1 < p.length() && p.charAt(i + 1) == 'Q')
                {
                    int end = p.indexOf("\\E", i + 2);
                    // i lands on the 'E', and the loop increment moves past it.
                    i = end < 0 ? p.length() : end + 1;
                }
                else
                {
                    // Any other escape skips the escaped character, so \( does not open a group.
                    i++;
                }
            }
            else if (c == '[')
            {
                // Nested classes are counted; parentheses inside a class are not groups.
                classDepth++;
            }
            else if (c == ']' && classDepth > 0)
            {
                classDepth--;
            }
            else if (classDepth == 0 && c == '(')
            {
                // (?<name> captures, while the lookbehinds (?<= and (?<! do not.
                boolean named = p.startsWith("(?<", i) && !p.startsWith("(?<=", i)
                    && !p.startsWith("(?<!", i);
                if (p.startsWith("(?", i) && !named)
                {
                    // A 0 on the stack marks a non-capturing construct, so its ')' still pops the
                    // right entry.
                    open.push(0);
                    continue;
                }
                int parent = 0;
                // The deque iterates from the innermost open construct outward, and the first
                // nonzero entry is the parent. For example, "(a(?:b(c)))" gives {-1, 0, 1}.
                for (int g : open)
                {
                    if (g > 0)
                    {
                        parent = g;
                        break;
                    }
                }
                parents.add(parent);
                open.push(parents.size() - 1);
            }
            else if (classDepth == 0 && c == ')' && !open.isEmpty())
            {
                // A ')' closes the innermost open construct; a ')' with nothing open is skipped by
                // the condition above.
                open.pop();
            }
        }
        int[] result = new int[parents.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = parents.get(i);
        return result;
    }

    /**
     * A match of the Java engine; group 0 is the whole match.
     */
    static final class JavaMatch implements ReMatch
    {
        /**
         * This is null until a successful match is recorded, and the getters require one.
         */
        private MatchResult m_result;

        public int getBeginning(int group)
        {
            // start and end return -1 for a group that took no part.
            return m_result.start(group);
        }

        public int getEnd(int group)
        {
            return m_result.end(group);
        }

        public int getNumberOfGroups()
        {
            // groupCount excludes group 0, hence the +1.
            return m_result.groupCount() + 1;
        }

        public String getCapturedText(int group)
        {
            return m_result.group(group);
        }
    }
}
