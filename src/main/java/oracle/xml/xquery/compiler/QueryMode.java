package oracle.xml.xquery.compiler;

import javax.xml.namespace.QName;

import oracle.xml.xquery.util.Namespace;

/**
 * The query mode of a scripting query, set with the option {@link #OPTION_NAME}. In simple mode
 * the category rules of the update facility apply.
 */
public enum QueryMode
{
    SIMPLE("simple"),
    SEQUENTIAL("sequential");

    /** The name of the option that sets the query mode. */
    public static final QName OPTION_NAME =
        new QName(Namespace.ORA_EXTENSION.uri(), "query-mode");

    private final String m_value;

    private QueryMode(String value)
    {
        m_value = value;
    }

    /**
     * Returns the mode whose option value is the given string, or null.
     */
    public static QueryMode findByValue(String value)
    {
        for (QueryMode mode : values())
        {
            if (mode.m_value.equals(value))
                return mode;
        }
        return null;
    }
}
