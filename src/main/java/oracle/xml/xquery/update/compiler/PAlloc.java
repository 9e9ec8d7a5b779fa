package oracle.xml.xquery.update.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Allocates the parameters of a routine: the i-th argument of the call becomes the value of the
 * i-th variable. Variables without an argument start empty.
 */
public class PAlloc extends Instruction
{
    private final List<MutableVariable> m_parameters;

    /**
     * Allocates the given variables, in argument order; null stands for none.
     */
    public PAlloc(List<MutableVariable> parameters)
    {
        // Null becomes an empty list, so execute needs no null check.
        m_parameters = parameters == null ? Collections.<MutableVariable>emptyList() : parameters;
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 7;
    }

    int execute(UVMIterator vm, int pc) throws XQueryException
    {
        // Arguments beyond the parameters are never read. Parameters beyond the arguments stay
        // unassigned and read as empty.
        for (int i = 0; i < m_parameters.size() && i < vm.getArgumentCount(); i++)
            vm.assign(m_parameters.get(i), vm.readArgument(i));
        return pc + 1;
    }
}
