package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.xdbc.Context;

/**
 * The state of scripting instruction generation: the instructions generated so far, and the
 * counters for new labels and temporary variables.
 */
public final class InstructionGenData
{
    private final List<Instruction> m_instructions = new ArrayList<Instruction>();
    private int m_labelCounter;
    private XQueryType m_returnType;

    /**
     * Sets the declared return type of the routine, to which its value is converted; null for
     * none.
     */
    public void setReturnType(XQueryType returnType)
    {
        m_returnType = returnType;
    }

    /**
     * Returns the declared return type of the routine, or null.
     */
    public XQueryType getReturnType()
    {
        return m_returnType;
    }

    /**
     * Returns a new temporary variable.
     */
    public MutableVariable newMutableVariable(Context ctx)
    {
        return new MutableVariable(ctx, CompilerTools.newVariableName('\b'));
    }

    /**
     * Returns a new label, named by a counter.
     */
    public Label newLabel()
    {
        // Labels are named L0, L1, ... in creation order. The counter is never reset, so no two
        // labels from one instance share a name.
        return new Label("L" + m_labelCounter++);
    }

    /**
     * Appends an instruction.
     */
    public void addInstruction(Instruction instruction)
    {
        m_instructions.add(instruction);
    }

    /**
     * Returns the instructions generated so far.
     */
    public List<Instruction> getInstructions()
    {
        // This is the live list, not a copy: instructions added after the call show up in it, and
        // changes through it alter the generated code.
        return m_instructions;
    }
}
