package oracle.xml.xquery.update.compiler;

/**
 * A jump target: {@link SetLabel} places it in the instruction list, {@link Goto} and {@link If}
 * jump to it. Labels are compared by identity.
 */
public final class Label
{
    /**
     * Used only by toString. Because equals and hashCode are not overridden, two labels of the
     * same name stay distinct targets.
     */
    private final String m_name;

    /**
     * Creates a label of the given name.
     */
    public Label(String name)
    {
        m_name = name;
    }

    /**
     * Returns the name of the label.
     */
    public String toString()
    {
        return m_name;
    }
}
