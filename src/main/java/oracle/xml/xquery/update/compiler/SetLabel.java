package oracle.xml.xquery.update.compiler;

/**
 * Places a label: jumps to the label continue here. Running it does nothing.
 */
public class SetLabel extends Instruction
{
    private final Label m_label;

    /**
     * Places the given label at this point of the instruction list.
     */
    public SetLabel(Label label)
    {
        m_label = label;
    }

    Label getLabel()
    {
        return m_label;
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 1;
    }

    int execute(UVMIterator vm, int pc)
    {
        // The label's index is recorded by UVMRoutine's constructor; at run time this only moves
        // on to the next instruction.
        return pc + 1;
    }
}
