package oracle.xml.xquery;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

/**
 * An external function implemented in Java. An entity resolver hands out the class; the engine
 * makes an instance with the public no-argument constructor and calls {@link #evaluate}.
 */
public abstract class OXQFunctionEvaluator
{
    /**
     * Creates the evaluator.
     */
    public OXQFunctionEvaluator()
    {
    }

    /**
     * Evaluates the function.
     * @param ctx the context of the call
     * @param params the arguments, one sequence each
     * @return the result; null stands for the empty sequence
     * @throws XQException if the function fails
     */
    public abstract XQSequence evaluate(OXQFunctionContext ctx, XQSequence[] params)
        throws XQException;
}
