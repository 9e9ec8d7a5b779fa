package oracle.xml.xquery.update.compiler;

/**
 * Ends the part of the routine that belongs to a label (a catch block, the end of a try
 * statement). Running it does nothing.
 */
public class UnsetLabel extends Instruction
{
    /**
     * Ends the part of the given label.
     */
    public UnsetLabel(Label label)
    {
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 2;
    }

    int execute(UVMIterator vm, int pc)
    {
        // Marker only: the constructor does not keep the label, and running it just goes on with
        // the next instruction.
        return pc + 1;
    }
}
