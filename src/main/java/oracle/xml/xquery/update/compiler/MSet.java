package oracle.xml.xquery.update.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;

/**
 * Assigns the value of an expression to a mutable variable. The update primitives the
 * expression returns join the pending update list of the routine.
 */
public class MSet extends Instruction
{
    private final ExpressionHandle m_value;
    private final MutableVariable m_variable;
    private final boolean m_commit;

    /**
     * Assigns value to variable, which it must match the type of (XPTY0004); when commit is
     * true, the pending updates are applied right after the assignment, as a {@link Commit} would.
     */
    public MSet(ExpressionHandle value, MutableVariable variable, boolean commit)
    {
        XQueryType type = variable.returnType(false);
        // item()* accepts any value, so the expression is used as it is; any other type wraps it
        // in a type match checked at each assignment.
        m_value = XQueryType.ITEM_STAR.equals(type) ? value
            : new ExpressionHandle(new TypeMatchExpression(variable.getContext(), value.getExpression(), type));
        m_variable = variable;
        m_commit = commit;
    }

    /**
     * {@inheritDoc}
     */
    public int getInstructionKind()
    {
        return 5;
    }

    /**
     * {@inheritDoc}
     */
    public List<ExpressionHandle> getExpressionHandles()
    {
        return Collections.singletonList(m_value);
    }

    int execute(UVMIterator vm, int pc) throws XQueryException
    {
        // The assignment comes before the commit, so the commit also updates the nodes held by the
        // new value.
        vm.assign(m_variable, vm.evaluate(m_value));
        if (m_commit)
            vm.commit(getSourceLocation());
        return pc + 1;
    }
}
