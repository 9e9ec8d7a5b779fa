package oracle.xml.xquery.runtime.strings.re.xerces;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * An XPath regular expression (F&O 3.0, 5.6.1), compiled by the Xerces regular expression engine
 * in its Perl-like mode. The pattern is rewritten for that mode: '^', '$' and '.' get their XPath
 * meaning, and the XML Schema class escapes become explicit classes. Searches work on
 * the whole input, so '^' matches only at its start even when a search starts later.
 */
public class RegularExpression
{
    /** Option bit of the 'i' flag. */
    private static final int IGNORE_CASE = 2;
    /** Option bit of the 's' flag. */
    private static final int DOT_ALL = 4;
    /** Option bit of the 'm' flag. */
    private static final int MULTI_LINE = 8;
    /** Option bit of the 'q' flag: the pattern and the replacement are literal. */
    private static final int LITERAL = 2048;

    /** Metacharacters escaped for the 'q' flag. */
    private static final String META = "\\|.-^?*+{}()[]$";

    /** XML NameStartChar, as code point ranges. */
    private static final int[] NAME_START = {
        ':', ':', 'A', 'Z', '_', '_', 'a', 'z', 0xC0, 0xD6, 0xD8, 0xF6, 0xF8, 0x2FF,
        0x370, 0x37D, 0x37F, 0x1FFF, 0x200C, 0x200D, 0x2070, 0x218F, 0x2C00, 0x2FEF,
        0x3001, 0xD7FF, 0xF900, 0xFDCF, 0xFDF0, 0xFFFD, 0x10000, 0xEFFFF };

    /** XML NameChar, as code point ranges. */
    private static final int[] NAME = {
        '-', '.', '0', ':', 'A', 'Z', '_', '_', 'a', 'z', 0xB7, 0xB7, 0xC0, 0xD6, 0xD8, 0xF6,
        0xF8, 0x37D, 0x37F, 0x1FFF, 0x200C, 0x200D, 0x203F, 0x2040, 0x2070, 0x218F,
        0x2C00, 0x2FEF, 0x3001, 0xD7FF, 0xF900, 0xFDCF, 0xFDF0, 0xFFFD, 0x10000, 0xEFFFF };

    /** XML Schema white space, as code point ranges. */
    private static final int[] SPACE = { 9, 10, 13, 13, 32, 32 };

    /**
     * This is compiled from the rewritten pattern, not from the pattern as given.
     */
    private final org.apache.xerces.impl.xpath.regex.RegularExpression m_re;
    /**
     * These are the bits of the 'i', 's', 'm' and 'q' flags; 'm' and 'q' reach Xerces only through
     * the rewrite.
     */
    private final int m_options;
    /**
     * Entry 0 is the whole match, with -1; see getGroupParentIndex.
     */
    private final int[] m_groupParents;

    /**
     * Compiles the pattern. The flags are 'X' (XPath mode, always on), 'i', 's', 'm', 'x' and
     * 'q'; any other flag is passed on to Xerces, which rejects it.
     *
     * @throws ParseException if the pattern or a flag is invalid
     */
    public RegularExpression(String pattern, String flags)
    {
        int options = 0;
        StringBuilder xercesFlags = new StringBuilder();
        for (int i = 0; i < flags.length(); i++)
        {
            char f = flags.charAt(i);
            switch (f)
            {
            // 'X' is not passed on, so Xerces stays in the Perl-like mode that the rewritten
            // pattern is written for.
            case 'X':
                break;
            case 'i':
                options |= IGNORE_CASE;
                xercesFlags.append(f);
                break;
            // 's' is passed to Xerces and also stops translate from rewriting '.'.
            case 's':
                options |= DOT_ALL;
                xercesFlags.append(f);
                break;
            // 'm' is not passed on; translate rewrites '^' and '$' into line-aware lookarounds
            // instead.
            case 'm':
                options |= MULTI_LINE;
                break;
            // 'q' is not passed on; the pattern is escaped below instead.
            case 'q':
                options |= LITERAL;
                break;
            // 'x' and unknown flags reach Xerces unchanged.
            default:
                xercesFlags.append(f);
            }
        }
        m_options = options;

        String translated;
        if (isOptionSet(LITERAL))
        {
            // Every metacharacter gets a backslash, so "a.b" becomes "a\.b"; the doubled capacity
            // covers a pattern made only of metacharacters.
            StringBuilder b = new StringBuilder(pattern.length() * 2);
            for (int i = 0; i < pattern.length(); i++)
            {
                char c = pattern.charAt(i);
                if (META.indexOf(c) >= 0)
                    b.append('\\');
                b.append(c);
            }
            translated = b.toString();
            // A literal pattern has no groups, only the whole match at index 0.
            m_groupParents = new int[] { -1 };
        }
        else
        {
            translated = translate(pattern, isOptionSet(MULTI_LINE), isOptionSet(DOT_ALL));
            // Groups are counted on the pattern as given. The rewrite adds only "(?" groups and
            // classes, so it leaves the numbering unchanged.
            m_groupParents = groupParents(pattern);
        }

        try
        {
            m_re = new org.apache.xerces.impl.xpath.regex.RegularExpression(
                translated, xercesFlags.toString());
        }
        catch (org.apache.xerces.impl.xpath.regex.ParseException e)
        {
            // Callers catch this package's unchecked exception in place of the Xerces one.
            throw new ParseException(e);
        }
    }

    /**
     * Tells whether all the given option bits are set; 2048 is the 'q' flag.
     */
    public boolean isOptionSet(int option)
    {
        // With several bits, all of them must be set: if the options are 6, asking for 2 gives
        // true and asking for 12 gives false.
        return (m_options & option) == option;
    }

    /**
     * Returns, for each group, the number of the innermost capturing group around it: 0 for a
     * group at the top level, and -1 at index 0 for the whole match.
     */
    public int[] getGroupParentIndex()
    {
        // A copy is returned, so callers cannot change the table.
        return m_groupParents.clone();
    }

    /**
     * Tells whether the expression matches somewhere in the target.
     */
    public boolean matches(String target)
    {
        return m_re.matches(target);
    }

    /**
     * Searches the target and records the first match in match.
     */
    public boolean matches(String target, Match match)
    {
        return m_re.matches(target, match);
    }

    /**
     * Searches target between start and end and records the first match in match; positions are
     * indexes into the whole target.
     */
    public boolean matches(String target, int start, int end, Match match)
    {
        return m_re.matches(target, start, end, match);
    }

    /**
     * Rewrites an XPath pattern for the Perl-like mode of Xerces.
     */
    private static String translate(String p, boolean multiLine, boolean dotAll)
    {
        // The extra 16 is room for the longer rewrites of '^', '$', '.' and the class escapes.
        StringBuilder b = new StringBuilder(p.length() + 16);
        // This counts open '[' brackets; it can go above 1 with class subtraction such as
        // [a-z-[aeiou]].
        int classDepth = 0;
        for (int i = 0; i < p.length(); i++)
        {
            char c = p.charAt(i);
            // A lone backslash at the end is not treated as an escape and is copied by the last
            // branch.
            if (c == '\\' && i + 1 < p.length())
            {
                char e = p.charAt(++i);
                String body = classBody(e);
                if (body == null)
                {
                    // Other escapes, such as \\, \[ and \p, are copied unchanged. The escaped
                    // character is consumed here, so it never counts as a bracket, '^', '$' or
                    // '.'.
                    b.append(c).append(e);
                }
                else if (classDepth == 0)
                {
                    // Outside a class the body needs its own brackets, so \d becomes [\p{Nd}];
                    // inside a class it joins the enclosing class.
                    b.append('[').append(body).append(']');
                }
                else
                {
                    b.append(body);
                }
            }
            else if (c == '[')
            {
                classDepth++;
                b.append(c);
            }
            else if (c == ']' && classDepth > 0)
            {
                classDepth--;
                b.append(c);
            }
            else if (classDepth == 0 && c == '^')
            {
                // '^' becomes "no character before", which is the start of the whole input; with
                // 'm' it also matches right after "\n". Inside a class '^' is copied.
                b.append(multiLine ? "(?:(?<![\\s\\S])|(?<=\\n))" : "(?<![\\s\\S])");
            }
            else if (classDepth == 0 && c == '$')
            {
                // '$' becomes "no character after", which is only the very end; with 'm' it also
                // matches right before "\n".
                b.append(multiLine ? "(?=\\n|(?![\\s\\S]))" : "(?![\\s\\S])");
            }
            else if (classDepth == 0 && c == '.' && !dotAll)
            {
                // Without 's', '.' matches anything but "\n" and "\r". Inside a class '.' is
                // copied as a literal.
                b.append("[^\\n\\r]");
            }
            else
            {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * The content of a character class for the XML Schema escapes whose meaning differs in
     * Xerces' Perl-like mode (\i \I \c \C \d \D \w \W \s \S), or null for other escapes.
     */
    private static String classBody(char escape)
    {
        // The results are class contents without brackets, so translate can either wrap them or
        // merge them into an enclosing class.
        switch (escape)
        {
        case 'i':
            return ranges(NAME_START);
        case 'I':
            return ranges(complement(NAME_START));
        case 'c':
            return ranges(NAME);
        case 'C':
            return ranges(complement(NAME));
        case 'd':
            // This covers all Unicode decimal digits, not only 0-9.
            return "\\p{Nd}";
        case 'D':
            return "\\P{Nd}";
        case 'w':
            // \w and \W split the general categories between them: L, M, N and S against P, Z and
            // C.
            return "\\p{L}\\p{M}\\p{N}\\p{S}";
        case 'W':
            return "\\p{P}\\p{Z}\\p{C}";
        case 's':
            // Only tab, newline, carriage return and space count as white space.
            return ranges(SPACE);
        case 'S':
            return ranges(complement(SPACE));
        default:
            return null;
        }
    }

    /**
     * The sorted code point ranges as the content of a character class.
     */
    private static String ranges(int[] ranges)
    {
        StringBuilder b = new StringBuilder();
        // The array holds inclusive (low, high) pairs, so its length must be even.
        for (int r = 0; r < ranges.length; r += 2)
        {
            // Hex digits carry no leading zeros; SPACE gives \x{9}-\x{a}\x{d}-\x{d}\x{20}-\x{20}.
            b.append("\\x{").append(Integer.toHexString(ranges[r])).append("}-\\x{")
                .append(Integer.toHexString(ranges[r + 1])).append('}');
        }
        return b.toString();
    }

    /**
     * The code points 0 to 0x10FFFF that are not in the sorted ranges.
     */
    private static int[] complement(int[] ranges)
    {
        List<Integer> out = new ArrayList<Integer>();
        // from is the first code point not yet covered by a range.
        int from = 0;
        for (int r = 0; r < ranges.length; r += 2)
        {
            // A gap is added only when it is not empty. SPACE gives {0,8, 11,12, 14,31,
            // 33,0x10FFFF}.
            if (ranges[r] > from)
            {
                out.add(from);
                out.add(ranges[r] - 1);
            }
            // The ranges must be sorted and must not overlap.
            from = ranges[r + 1] + 1;
        }
        // The tail is skipped when the last range ends at 0x10FFFF.
        if (from <= 0x10FFFF)
        {
            out.add(from);
            out.add(0x10FFFF);
        }
        int[] result = new int[out.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = out.get(i);
        return result;
    }

    /**
     * Numbers the capturing groups of the pattern in the order of their '(' and records the
     * innermost capturing group around each.
     */
    private static int[] groupParents(String p)
    {
        List<Integer> parents = new ArrayList<Integer>();
        // Index 0 is the whole match, with parent -1.
        parents.add(-1);
        // group number of each open parenthesis, 0 for a non-capturing one
        Deque<Integer> open = new ArrayDeque<Integer>();
        int classDepth = 0;
        for (int i = 0; i < p.length(); i++)
        {
            char c = p.charAt(i);
            // The escaped character is skipped, so "\(" opens no group.
            if (c == '\\')
            {
                i++;
            }
            else if (c == '[')
            {
                classDepth++;
            }
            else if (c == ']' && classDepth > 0)
            {
                classDepth--;
            }
            else if (classDepth > 0)
            {
                // Parentheses inside a class are literals.
                continue;
            }
            else if (c == '(')
            {
                // "(?" takes no number. It is still pushed, as 0, so that its ')' pops it.
                if (i + 1 < p.length() && p.charAt(i + 1) == '?')
                {
                    open.push(0);
                    continue;
                }
                // push adds at the head, so this walks from the innermost group outward.
                // "(a(?:b(c)))" gives {-1, 0, 1}.
                int parent = 0;
                for (int g : open)
                {
                    if (g > 0)
                    {
                        parent = g;
                        break;
                    }
                }
                parents.add(parent);
                // A group's number is its index in parents.
                open.push(parents.size() - 1);
            }
            else if (c == ')' && !open.isEmpty())
            {
                // A ')' with nothing open is ignored here.
                open.pop();
            }
        }
        int[] result = new int[parents.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = parents.get(i);
        return result;
    }
}
