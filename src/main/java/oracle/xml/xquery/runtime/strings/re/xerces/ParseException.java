package oracle.xml.xquery.runtime.strings.re.xerces;

/**
 * A regular expression that cannot be compiled. Unchecked, like the Xerces exception it wraps.
 */
public class ParseException extends RuntimeException
{
    private final int m_location;

    /**
     * Creates the exception with a message and the position in the pattern where parsing failed.
     */
    public ParseException(String message, int location)
    {
        super(message);
        m_location = location;
    }

    /**
     * Wraps the exception thrown by the Xerces parser.
     */
    public ParseException(org.apache.xerces.impl.xpath.regex.ParseException cause)
    {
        this(cause.getMessage(), cause.getLocation());
        initCause(cause);
    }

    /**
     * Returns the position in the pattern where parsing failed, or -1 if unknown.
     */
    public int getLocation()
    {
        return m_location;
    }
}
