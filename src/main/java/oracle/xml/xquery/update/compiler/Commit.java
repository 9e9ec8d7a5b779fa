package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * Applies the pending updates gathered so far (apply-updates over merge-updates), so that the
 * instructions that follow see their effect.
 */
public class Commit extends Instruction
{
    /**
     * Creates the commit at the given place of the query.
     */
    public Commit(XQuerySourceLocation location)
    {
        setSourceLocation(location);
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 6;
    }

    int execute(UVMIterator vm, int pc) throws XQueryException
    {
        vm.commit(getSourceLocation());
        // Always goes on with the next instruction. With nothing pending, vm.commit returns at
        // once.
        return pc + 1;
    }
}
