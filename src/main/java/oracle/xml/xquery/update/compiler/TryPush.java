package oracle.xml.xquery.update.compiler;

import java.util.List;

/**
 * Starts a try statement: until the matching {@link TryPop}, an error raised by an instruction
 * goes to the first of these handlers that matches it.
 */
public class TryPush extends Instruction
{
    private final List<ExceptionHandler> m_handlers;

    /**
     * Starts a try statement with the given handlers, tried in order.
     */
    public TryPush(List<ExceptionHandler> handlers)
    {
        m_handlers = handlers;
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 8;
    }

    int execute(UVMIterator vm, int pc)
    {
        // Pushed as one list. On an error the whole list is popped, whether or not one of its
        // handlers matches.
        vm.pushHandlers(m_handlers);
        return pc + 1;
    }
}
