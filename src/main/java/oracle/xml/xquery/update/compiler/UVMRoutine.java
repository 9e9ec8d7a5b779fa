package oracle.xml.xquery.update.compiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A scripting routine (a procedure body or a scripting main module): a list of instructions that
 * the update virtual machine runs in order.
 */
public class UVMRoutine
{
    private final Context m_ctx;
    private final List<Instruction> m_instructions;
    private final Map<Label, Integer> m_targets = new HashMap<Label, Integer>();

    /**
     * Creates the routine of the given instructions, compiled in ctx.
     */
    public UVMRoutine(Context ctx, List<Instruction> instructions)
    {
        m_ctx = ctx;
        m_instructions = instructions;
        // Each label maps to the index of its SetLabel, so a jump lands on that no-op and goes on
        // after it. A label placed twice keeps its last index.
        for (int i = 0; i < instructions.size(); i++)
        {
            if (instructions.get(i) instanceof SetLabel)
                m_targets.put(((SetLabel) instructions.get(i)).getLabel(), i);
        }
    }

    /**
     * Returns the instructions.
     */
    public List<Instruction> getInstructions()
    {
        return m_instructions;
    }

    /**
     * Returns the iterator that runs the routine when it is read; operands are the arguments,
     * bound in order by the routine's {@link PAlloc}.
     */
    public TokenIterator createRuntimeIterator(Context opContext, Context dynamicContext,
        TokenIterator[] operands, XQuerySourceLocation srcLoc, TokenFactory tkFactory)
    {
        // A new iterator for each call. All of them share this routine's instruction list and
        // label table.
        UVMIterator it = new UVMIterator(opContext, dynamicContext, this, operands);
        it.setTokenFactory(tkFactory);
        it.setSourceLocation(srcLoc);
        return it;
    }

    /**
     * Returns the context the routine was compiled in.
     */
    Context getContext()
    {
        return m_ctx;
    }

    /**
     * Returns the index of the instruction that places the label.
     */
    int getTarget(Label label)
    {
        // The label must be placed by a SetLabel of this routine; otherwise the null from the map
        // fails to unbox and throws NullPointerException.
        return m_targets.get(label);
    }
}
