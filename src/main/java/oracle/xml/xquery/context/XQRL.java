package oracle.xml.xquery.context;

import java.math.RoundingMode;

/**
 * Static configuration of the engine.
 */
public final class XQRL
{
    /**
     * No instances. All settings are static fields, and the non-final ones are process-wide
     * switches shared by every user of this class.
     */
    private XQRL()
    {
    }

    /** Turns on consistency checks of the runtime iterators, such as their number of arguments. */
    public static boolean DEBUG_RUNTIME = false;

    /** Turns on checks of the category inference of the compiler. */
    public static boolean DEBUG_CATEGORY_INFERENCE = false;

    /** Inserts a checker of the iterator protocol into compiled plans. */
    public static boolean DEBUG_ITERATOR_PROTOCOL = false;

    /** Turns on the optimizations that share paths over the same input. */
    public static boolean MULTIPATH_ENABLED = false;

    /** Allows the 'j' regular expression flag, which selects the Java regular expression engine. */
    public static boolean ALLOW_JAVA_REGEX_OPTION = false;

    /** Rounding of xs:decimal division to its 18 fraction digits. */
    public static final RoundingMode DECIMAL_ROUNDING = RoundingMode.HALF_EVEN;

    /** Smallest read buffer of a sorted run in an external sort, in bytes. */
    public static final int SORT_MIN_READ_BUFFER_SIZE_DEFAULT = 4096;

    /** Largest read buffer of a sorted run in an external sort, in bytes. */
    public static final int SORT_MAX_READ_BUFFER_SIZE_DEFAULT = 65536;

    /** Class name of the XSLT TransformerFactory, or null for the JDK default. */
    public static String XSLT_FACTORY = null;
}
