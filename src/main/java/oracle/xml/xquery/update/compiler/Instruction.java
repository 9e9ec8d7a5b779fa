package oracle.xml.xquery.update.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * One instruction of a scripting routine, run in order by the update virtual machine
 * ({@link UVMRoutine}).
 */
public abstract class Instruction
{
    /**
     * Null until setSourceLocation is called. Commit and MSet pass it on to vm.commit.
     */
    private XQuerySourceLocation m_location;

    /**
     * Returns the kind code of the instruction (17 for {@link Return}).
     */
    public abstract int getInstructionKind();

    /**
     * Sets where the instruction is in the query.
     */
    public void setSourceLocation(XQuerySourceLocation location)
    {
        m_location = location;
    }

    /**
     * Returns where the instruction is in the query, or null.
     */
    public XQuerySourceLocation getSourceLocation()
    {
        return m_location;
    }

    /**
     * Returns the handles of the expressions the instruction evaluates; none by default.
     */
    public List<ExpressionHandle> getExpressionHandles()
    {
        // Instructions that evaluate expressions override this. The list returned here is
        // immutable.
        return Collections.emptyList();
    }

    /**
     * Runs the instruction at index pc and returns the index of the next one; a negative index
     * ends the routine.
     */
    abstract int execute(UVMIterator vm, int pc) throws XQueryException;
}
