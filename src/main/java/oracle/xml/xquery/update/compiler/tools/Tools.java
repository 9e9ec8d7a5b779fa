package oracle.xml.xquery.update.compiler.tools;

import java.util.List;

import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.PAlloc;
import oracle.xml.xquery.xdbc.Context;

/**
 * Helpers of the scripting compiler.
 */
public final class Tools
{
    private Tools()
    {
    }

    /**
     * Returns the instruction that allocates the parameters (or the global variables) of a
     * routine, in argument order; vars may be null when there are none.
     */
    public static Instruction createPAlloc(Context ctx, List<MutableVariable> vars)
    {
        return new PAlloc(vars);
    }
}
