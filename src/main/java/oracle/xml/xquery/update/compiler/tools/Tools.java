package oracle.xml.xquery.update.compiler.tools;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.InstructionGenData;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.PAlloc;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.xdbc.Context;

/**
 * Helpers of the scripting compiler.
 */
public final class Tools
{
    private Tools()
    {
    }

    /**
     * Returns the instruction that allocates the parameters (or the global variables) of a
     * routine, in argument order; vars may be null when there are none.
     */
    public static Instruction createPAlloc(Context ctx, List<MutableVariable> vars)
    {
        return new PAlloc(vars);
    }

    /**
     * Generates the routine of a sequential body: the variables allocated from the arguments,
     * the instructions of the body, a commit of its pending updates, and the return of its value
     * (converted to returnType by the function conversion rules, unless that is null).
     */
    public static UVMRoutine createRoutine(Context ctx, List<MutableVariable> vars, Expression body,
        XQueryType returnType) throws XQueryException
    {
        InstructionGenData data = new InstructionGenData();
        data.setReturnType(returnType);
        // PAlloc comes first, so the parameters are bound before any body instruction reads them.
        data.addInstruction(createPAlloc(ctx, vars));
        // The body writes its value into this variable instead of returning it, so the commit can
        // run before the value is read.
        MutableVariable result = data.newMutableVariable(ctx);
        body.instructionGen(data, result);
        // Placed after the body and before the return, so the returned value is read after the
        // body's updates are applied.
        data.addInstruction(new Commit(body.getSourceLocation()));
        Expression value = result.createRef(ctx);
        if (returnType != null)
            value = FirstOrderExpression.convert(ctx, value, returnType, true);
        data.addInstruction(new Return(new ExpressionHandle(value)));
        return new UVMRoutine(ctx, data.getInstructions());
    }
}
