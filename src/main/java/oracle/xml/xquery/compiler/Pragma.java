package oracle.xml.xquery.compiler;

/**
 * The extension pragmas the compiler recognizes (in the extension namespace).
 */
public enum Pragma
{
    /** Leaves out an element or attribute constructor whose content is empty. */
    IF_EXISTS_CONTENT("if-exists-content"),

    /** Inflates all nodes the expression returns. */
    INFLATE("inflate");

    private final String m_local;

    private Pragma(String local)
    {
        m_local = local;
    }

    /**
     * Returns the local name of the pragma.
     */
    public String getLocal()
    {
        return m_local;
    }

    /**
     * Returns the pragma of the given local name, or null.
     */
    public static Pragma of(String local)
    {
        for (Pragma p : values())
        {
            if (p.m_local.equals(local))
                return p;
        }
        return null;
    }
}
