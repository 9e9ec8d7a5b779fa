package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Details of a scripting routine: the instructions the update virtual machine runs for a call.
 */
public class XQSEImplementationDetails implements ImplementationDetails {
  private final UVMRoutine m_routine;

  /**
   * Only stored and returned here; running a call does not read it.
   */
  private boolean m_hasErrors;

  public XQSEImplementationDetails(UVMRoutine routine) {
    m_routine = routine;
  }

  public Implementation getImplementation() {
    return Implementation.XQSE;
  }

  /**
   * Always false for a scripting routine.
   */
  public boolean isExpensiveFunction() {
    return false;
  }

  public void setHasErrors(boolean hasErrors) {
    m_hasErrors = hasErrors;
  }

  public boolean hasErrors() {
    return m_hasErrors;
  }

  /**
   * The routine a call runs.
   */
  public UVMRoutine getRoutine() {
    return m_routine;
  }

  /**
   * The expression the optimizer made of the routine's instructions: none, so null.
   */
  public Expression getOptimizedExpression() {
    return null;
  }

  /**
   * The update virtual machine runs the instructions of the routine over the arguments.
   */
  public TokenIterator createRuntimeIterator(Routine routine, Context opContext,
      Context dynamicContext, TokenIterator[] operands, String baseUri,
      XQuerySourceLocation srcLoc, TokenFactory tkFactory, Annotations annotations)
      throws XQueryException {
    // The routine, base URI and annotations are not passed on; the stored routine alone decides
    // how the call runs.
    return m_routine.createRuntimeIterator(opContext, dynamicContext, operands, srcLoc, tkFactory);
  }
}
