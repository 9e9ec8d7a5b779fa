package oracle.xml.xquery.update.compiler;

/**
 * Ends the try part of a try statement that ran without error: its handlers no longer apply.
 */
public class TryPop extends Instruction
{
    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 9;
    }

    int execute(UVMIterator vm, int pc)
    {
        // Removes the handler list pushed by the matching TryPush, the innermost one.
        vm.popHandlers();
        return pc + 1;
    }
}
