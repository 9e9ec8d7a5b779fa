package oracle.xml.xquery.update.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Ends the routine; its result is the value of an expression or of a mutable variable.
 */
public class Return extends Instruction
{
    private final ExpressionHandle m_value;
    private final MutableVariable m_variable;

    /**
     * Returns the value of the expression.
     */
    public Return(ExpressionHandle value)
    {
        m_value = value;
        m_variable = null;
    }

    /**
     * Returns the value of the variable.
     */
    public Return(MutableVariable variable)
    {
        m_value = null;
        m_variable = variable;
    }

    /**
     * Returns 17, the kind of a return.
     */
    public int getInstructionKind()
    {
        return 17;
    }

    /**
     * {@inheritDoc}
     */
    public List<ExpressionHandle> getExpressionHandles()
    {
        return m_value == null ? Collections.<ExpressionHandle>emptyList() : Collections.singletonList(m_value);
    }

    int execute(UVMIterator vm, int pc) throws XQueryException
    {
        // Adds to the run's result; the updates still pending are appended after it when the run
        // loop ends.
        vm.finish(m_value != null ? vm.evaluate(m_value) : vm.valueOf(m_variable));
        // A negative index stops the run loop, so no instruction after a Return runs.
        return -1;
    }
}
