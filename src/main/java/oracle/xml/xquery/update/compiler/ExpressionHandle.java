package oracle.xml.xquery.update.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The expression an instruction evaluates. Its code is generated once per run of the routine
 * and opened again at each evaluation, with the mutable variables it reads bound to their
 * current values.
 */
public class ExpressionHandle
{
    private final Expression m_expression;

    /**
     * Creates the handle of the given expression.
     */
    public ExpressionHandle(Expression expression)
    {
        m_expression = expression;
    }

    /**
     * Returns the expression.
     */
    public Expression getExpression()
    {
        return m_expression;
    }

    /**
     * Generates the code of the expression in the given run-time context.
     */
    Code codeGen(Context ctx) throws XQueryException
    {
        CodeGenData data = new CodeGenData(ctx);
        List<MutableVariable> vars = new ArrayList<MutableVariable>();
        // Only mutable free variables are collected; these are the ones UVMIterator binds before
        // each open of the iterator.
        for (Variable v : m_expression.getFreeVariables())
        {
            if (v instanceof MutableVariable)
            {
                // Registered before the expression's code is generated below; the references read
                // after generation are the ones bound at each evaluation.
                v.registerRTVariables(data);
                vars.add((MutableVariable) v);
            }
        }
        Code code = new Code();
        code.m_iterator = m_expression.codeGen(data);
        code.m_variables = vars.toArray(new MutableVariable[vars.size()]);
        // m_references[i] belongs to m_variables[i]. One variable may have several references, and
        // all of them are bound to the same value.
        code.m_references = new RTVariable[vars.size()][];
        for (int i = 0; i < vars.size(); i++)
            code.m_references[i] = vars.get(i).getRTVariables(data);
        return code;
    }

    /**
     * The generated code: the iterator, and for each mutable variable read the references that
     * must be bound before the iterator is opened.
     */
    static final class Code
    {
        TokenIterator m_iterator;
        MutableVariable[] m_variables;
        RTVariable[][] m_references;
    }
}
