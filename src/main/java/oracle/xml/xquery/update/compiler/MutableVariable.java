package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A variable of a scripting routine, assigned by {@link MSet}. A global one (an external
 * variable of a scripting module) keeps one value for the whole run, shared by the main
 * routine and the routines it calls.
 */
public class MutableVariable extends ExternalVariable
{
    /**
     * Chooses the map UVMIterator reads and writes: the context's global values when true, the
     * current run's map otherwise. Changing it after an assignment leaves the earlier value in the
     * other map.
     */
    private boolean m_global;

    /**
     * Creates a variable of type item()*.
     */
    public MutableVariable(Context ctx, QNameToken name)
    {
        super(ctx, name);
    }

    /**
     * Creates a variable of the given type.
     */
    public MutableVariable(Context ctx, QNameToken name, XQueryType type)
    {
        super(ctx, name, type);
    }

    /**
     * Sets whether the variable is global.
     */
    public void setGlobal(boolean global)
    {
        m_global = global;
    }

    /**
     * Tells whether the variable is global.
     */
    public boolean isGlobal()
    {
        return m_global;
    }
}
