package oracle.xml.xquery.update.compiler;

/**
 * Jumps to a label.
 */
public class Goto extends Instruction
{
    private final Label m_label;

    /**
     * Jumps to the given label.
     */
    public Goto(Label label)
    {
        m_label = label;
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 3;
    }

    int execute(UVMIterator vm, int pc)
    {
        // Unconditional jump to the index of the label's SetLabel in the routine.
        return vm.getTarget(m_label);
    }
}
