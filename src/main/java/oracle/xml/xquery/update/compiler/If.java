package oracle.xml.xquery.update.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.IfThenElse;
import oracle.xml.xquery.runtime.util.TokenBuffer;

/**
 * Jumps to a label when the effective boolean value of the condition is true, and goes on with
 * the next instruction otherwise.
 */
public class If extends Instruction
{
    private final ExpressionHandle m_condition;
    private final Label m_label;

    /**
     * Jumps to label when condition is true.
     */
    public If(ExpressionHandle condition, Label label)
    {
        m_condition = condition;
        m_label = label;
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 4;
    }

    /**
     * {@inheritDoc}
     */
    public List<ExpressionHandle> getExpressionHandles()
    {
        return Collections.singletonList(m_condition);
    }

    int execute(UVMIterator vm, int pc) throws XQueryException
    {
        TokenBuffer value = vm.evaluate(m_condition);
        // An empty result is passed as null; otherwise only the first item is handed over.
        boolean test = IfThenElse.effectiveBooleanValue(value.size() == 0 ? null : value.get(0));
        // True jumps to the label; false falls through to pc + 1.
        return test ? vm.getTarget(m_label) : pc + 1;
    }
}
