package oracle.xml.xquery.runtime.strings.re;

import java.util.Iterator;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

/** Interface for regular expression implementors. An implementation is always
 *  associated with a specific regular expression.
 */
public interface ReEngine
{
  interface ReMatch
  {
    abstract int getBeginning(int group);
    abstract int getEnd(int group);
    abstract int getNumberOfGroups();
    abstract String getCapturedText(int group);
  }

  abstract String replace(String input, String replacement)
    throws XQueryException;

  /** Returns true if the argument matches the expression compiled by this object. */
  abstract boolean match(String input) throws XQueryException;

  /**
   * Searches from start and fills m. The Xerces implementation casts m to its own type, so m
   * should come from createMatchObject.
   */
  abstract boolean match(String input, int start, ReMatch m)
    throws XQueryException;

  abstract ReMatch createMatchObject();

  abstract int[] getGroupParentIndex();

  abstract Iterator<String> tokenize(String input) throws XQueryException;

  abstract static class Factory
  {
    /**
     * Every caller gets the caching factory; SimpleFactory is never returned from here.
     */
    public static Factory getInstance()
    {
      return CachingFactory.getInstance();
    }

    public abstract ReEngine createEngine(String patternExpr, String flags)
      throws XQueryException;
  }

  /**
   * Splits the user flags into the Java-engine marker and the rest. Null or empty input gives ""
   * with no marker. Only the first 'j' or 'J' is removed. When XQRL.ALLOW_JAVA_REGEX_OPTION is
   * off, any 'j' raises BAD_REGEX_FLAGS.
   */
  final class Flags
  {
    public Flags(String flags) throws XQueryException {
      if (flags != null && flags.length() > 0) {
        int pos = flags.toLowerCase().indexOf('j');
        m_hasJavaFlag = pos != -1;
        if (m_hasJavaFlag) {
            //use Xquery context property to figure out if user can set the java option
          if (XQRL.ALLOW_JAVA_REGEX_OPTION)
            m_flags = flags.substring(0, pos) + flags.substring(pos+1);
          else
            throw XQueryDynamicException.BAD_REGEX_FLAGS.create(flags);
        }
        else
          m_flags = flags;
      }
      else {
        m_flags = "";
        m_hasJavaFlag = false;
      }
    } // Flags(String)

    public String getFlags() { return m_flags; }
    public boolean hasJavaFlag() { return m_hasJavaFlag; }
    public String toString() { return m_flags; }

    private String m_flags;
    private final boolean m_hasJavaFlag;
  }

}
