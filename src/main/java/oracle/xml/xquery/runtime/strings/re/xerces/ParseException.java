package oracle.xml.xquery.runtime.strings.re.xerces;

/**
 * A regular expression that cannot be compiled. Unchecked, like the Xerces exception it wraps.
 */
public class ParseException extends RuntimeException
{
    /**
     * Wraps the exception thrown by the Xerces parser.
     */
    public ParseException(org.apache.xerces.impl.xpath.regex.ParseException cause)
    {
        // Both the Xerces message and the Xerces exception are kept, as the message and the cause.
        super(cause.getMessage(), cause);
    }
}
