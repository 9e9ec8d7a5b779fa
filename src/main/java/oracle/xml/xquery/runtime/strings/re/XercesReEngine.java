/*
 * Implements the engine interface over a regular expression compiled once in the constructor,
 * after flag normalization and, in extended mode, whitespace removal. Matching and tokenizing
 * delegate to the compiled expression through a Match object. For replace, the replacement string
 * is first compiled into literal and group-reference segments; each match then renders those
 * segments and splices the result into a copy of the input.
 */
package oracle.xml.xquery.runtime.strings.re;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.re.xerces.Match;
import oracle.xml.xquery.runtime.strings.re.xerces.RegularExpression;

public class XercesReEngine implements ReEngine {

  final RegularExpression m_re;

  /** This must be a valid XML Schema Regular Expression */
  public XercesReEngine(String patternExpr, String flags)
    throws XQueryException
  {
    // Empty or null flags still compile in the "X" mode that normalizeFlags also prepends.
    if (flags == null || flags.length() == 0)
      m_re = new RegularExpression(patternExpr, "X");
    else {
      // With 'q' the pattern is taken literally, so whitespace is only stripped for 'x' without
      // 'q'.
      if (flags.indexOf('x') >= 0 && flags.indexOf('q') == -1)
        patternExpr = eliminateSpaces(patternExpr);
      flags = normalizeFlags(flags);
      m_re = new RegularExpression(patternExpr, flags);
    }
  }

  interface Segment {
    void process(StringBuilder sb, Match m);
  }


  static final class TextSegment implements Segment {
    private final String text;

    TextSegment(String text) { this.text = text; }

    public void process(StringBuilder sb, Match m) { sb.append(text); }
  }

  static final class ReplacementSegment implements Segment {
    private final int group;

    ReplacementSegment(int group) { this.group = group; }
    
    /**
     * A reference larger than the group count drops trailing digits until it fits or is one digit,
     * and the dropped digits are written out as literal text. For $12 with one group, group
     * becomes 1 and divisor 10, so group 1's text is appended and then 12 - 10 = 2. A reference
     * still out of range, such as $5 with no groups, appends nothing, and so does a null captured
     * group.
     */
    public void process(StringBuilder sb, Match m) {
      int groupCt = m.getNumberOfGroups()-1;         // subtract 1 for group 0
      int group = this.group;
      int divisor = 1;
      while (group != 0 && group > groupCt && group > 9) {
        group /= 10;
        divisor *= 10;
      }

      if (group == 0 || group <= groupCt) {
        String s = m.getCapturedText(group);
        if (s != null) sb.append(s);
      }

      if (divisor > 1) sb.append(this.group - group*divisor);
    }
  }

  /** Attempts to replace every match for the expression in the argument by the
   *  second argument.
   */
  public String replace(String input, String replacement) throws XQueryException {
    StringBuilder sb = new StringBuilder(input);

    // p is how far positions in sb have shifted from positions in input because of earlier
    // replacements; matching always runs on the unchanged input.
    int p = 0;
    Match m = new Match();
    boolean found = m_re.matches(input, m);
    // The replacement is compiled before checking for a match, so an illegal replacement raises an
    // error even when nothing matches.
    List segs = compileReplacement(replacement, m.getNumberOfGroups());
    if (found) {
      int e;
      do {
        int s = m.getBeginning(0);
        e = m.getEnd(0);

        StringBuilder buf = new StringBuilder();
        for (Iterator it = segs.iterator(); it.hasNext(); )
          ((Segment) it.next()).process(buf, m);

        sb.replace(s + p, e + p, buf.toString());
        // For input "abc", pattern "b" and replacement "XX": s=1 and e=2, sb becomes "aXXc", and p
        // becomes 2+1-2=1.
        p += buf.length() + s - e;

        if (e == s)  // Avoid infinite loop, e.g., ("abc", "b*", "#")
          e++;

      } while (m_re.matches(input, e, input.length(), m));
    }

    return sb.toString();
  }

  // Compile the replacement string, thereby checking its legality
  private List/* Segment */ compileReplacement(String replacement, int nGroups)
    throws XQueryException
  {
    // When this option is set on the compiled expression, the whole replacement is one literal
    // segment and backslash and dollar are not interpreted.
    if (m_re.isOptionSet(2048))
      return Collections.singletonList(new TextSegment(replacement));

    ArrayList segs = new ArrayList();
    StringBuilder literal = new StringBuilder();
    for (int i = 0; i < replacement.length(); i++) {
      char c = replacement.charAt(i);
      switch (c) {
      // A backslash must be followed by another backslash or a dollar, which is then kept
      // literally.
      case '\\':
        if (i+1 == replacement.length())
          throw XQueryDynamicException.BAD_REPLACEMENT_STRING.create(replacement);
        char c2 = replacement.charAt(i+1);
        if (c2 != '\\' && c2 != '$')
          throw XQueryDynamicException.BAD_REPLACEMENT_STRING.create(replacement);
        literal.append(c2);
        i++;
        break;
      case '$':
        StringBuilder buf = new StringBuilder();
        int j = i + 1;
        // Takes every following digit and leaves i on the last one, so the loop's increment
        // resumes after the number.
        while (j < replacement.length() && Character.isDigit(replacement.charAt(j))) {
          buf.append(replacement.charAt(j));
          i = j++;
        }
        if (buf.length() == 0)
          throw XQueryDynamicException.BAD_REPLACEMENT_STRING.create(replacement);
        int n = Integer.valueOf(buf.toString()).intValue();

        // Pending literal text is added before the group reference so the segments keep their
        // order.
        flushBuffer(segs, literal);
        segs.add(new ReplacementSegment(n));
        break;
      default:
        literal.append(c);
      }
    }
    flushBuffer(segs, literal);

    return segs;
  }

  private void flushBuffer(ArrayList segs, StringBuilder buf) {
    if (buf.length() > 0) {
      segs.add(new TextSegment(buf.toString()));
      buf.setLength(0);
    }
  }

  public boolean match(String input) throws XQueryException
  {
    return this.m_re.matches(input);
  }

  public boolean match(String input, int start, ReMatch m)
    throws XQueryException
  {
    return this.m_re.matches(input, start, input.length(), (Match) m);
  }

  public ReMatch createMatchObject() { return new Match(); }

  public int[] getGroupParentIndex() { return m_re.getGroupParentIndex(); }

  public Iterator<String> tokenize(final String input) throws XQueryException
  {
    final Match m = new Match();
    return new java.util.Iterator<String>() {
      boolean m_hasNext = true;
      int p = 0;

      public boolean hasNext() { return m_hasNext; }
    
      public String next() {
        if (! m_hasNext) throw new IllegalStateException();

        String tok;
        // Each call returns the text from p up to the next match and moves p past that match. When
        // no match remains, it returns the rest of the input and ends the iteration. For "a,b"
        // split on "," this yields "a" and then "b".
        if (m_re.matches(input, p, input.length(), m)) {
          tok = input.substring(p, m.getBeginning(0));
          p = m.getEnd(0);
        }
        else {
          m_hasNext = false;
          tok = input.substring(p);
        }
        return (tok);
      }

      public void remove() { m_hasNext = false; }
    };
  } 


  /* Erase the parts that should be ignored in extended mode */
  private String eliminateSpaces(String input) {
    // Whitespace is dropped except between '[' and ']', where it belongs to a character class.
    boolean inCCE = false;
    StringBuilder b = new StringBuilder(input.length());
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      if (inCCE || c != '\t' && c != '\n' && c != '\r' && c != ' ') {
        if (c == '[') inCCE = true;
        else if (c == ']') inCCE = false;
        b.append(c);
      }
    }
    return b.toString();
  }

  /* Convert the flags to Xerces options, dropping duplicates and 'x' */
  public String normalizeFlags(String flags) throws XQueryException
  {
    if (flags != null && flags.length() != 0) {
      final int M = 0, S = 1, I = 2, Q = 3;   // Index for flag characters
      boolean[] specified = {false, false, false, false}; // One for each flag character
      // For non-empty flags the result starts with "X". For "xii" it is "Xi", because 'x' is
      // dropped and repeated flags are kept once. Any other character raises a flags error.
      StringBuilder b = new StringBuilder("X");  // Add xerces mode flag
      for (int i = 0, n = flags.length(); i < n; i++) {
        switch (flags.charAt(i)) {
        case 's':
          if (! specified[S]) { b.append('s'); specified[S] = true; }
          break;
        case 'm':
          if (! specified[M]) { b.append('m'); specified[M] = true; }
          break;
        case 'i':
          if (! specified[I])  { b.append('i'); specified[I] = true; }
          break;
        case 'q':
          if (! specified[Q]) { b.append('q'); specified[Q] = true; }
          break;
        case 'x':
          break;
        default:
          throw XQueryDynamicException.BAD_REGEX_FLAGS.create(flags);
        }
      }
      return b.toString();
    }
    return flags;
  }

} // XercesReEngine
