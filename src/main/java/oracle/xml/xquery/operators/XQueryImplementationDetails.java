package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Details of a routine with an XQuery body (a function declared while scripting or debugging).
 * A call of a sequential body runs its instructions on the update virtual machine, with the
 * parameters and the global variables it uses as mutable variables; any other call runs like a
 * call of a user-defined function with the same parameters and body.
 */
public class XQueryImplementationDetails implements ImplementationDetails {
  /**
   * Kept as given, not copied; the UserDefinedFunction made on a call takes its own copy.
   */
  private final List<ParameterVariable> m_params;

  private Expression m_normalizedBody;

  private Expression m_optimizedBody;

  private boolean m_hasErrors;

  /**
   * The instructions a call of a sequential body runs, generated at the first call.
   */
  private UVMRoutine m_routine;

  /**
   * The function a call of any other body runs, made on the first call.
   */
  private UserDefinedFunction m_function;

  public XQueryImplementationDetails(List<ParameterVariable> params, Expression body) {
    m_params = params;
    m_normalizedBody = body;
  }

  public Implementation getImplementation() {
    return Implementation.XQUERY;
  }

  public boolean isExpensiveFunction() {
    return false;
  }

  public void setHasErrors(boolean hasErrors) {
    m_hasErrors = hasErrors;
  }

  public boolean hasErrors() {
    return m_hasErrors;
  }

  public List<ParameterVariable> getParameters() {
    return m_params;
  }

  /**
   * The body as the compiler made it.
   */
  public Expression getNormalizedBody() {
    return m_normalizedBody;
  }

  public void setNormalizedBody(Expression body) {
    m_normalizedBody = body;
  }

  /**
   * The body after optimization, or null before.
   */
  public Expression getOptimizedBody() {
    return m_optimizedBody;
  }

  public void setOptimizedBody(Expression body) {
    m_optimizedBody = body;
  }

  /**
   * Synchronized so that the routine or function made on the first call is made once and shared by
   * later calls.
   */
  public synchronized TokenIterator createRuntimeIterator(Routine routine, Context opContext,
      Context dynamicContext, TokenIterator[] operands, String baseUri,
      XQuerySourceLocation srcLoc, TokenFactory tkFactory, Annotations annotations)
      throws XQueryException {
    Expression body = m_optimizedBody != null ? m_optimizedBody : m_normalizedBody;
    // Built once from the body current at the first call. Later calls reuse it even if a new
    // optimized body was set since.
    if (m_routine == null && body.getCategory() == ExpressionCategory.SEQUENTIAL) {
      Substitution subst = new Substitution();
      for (Variable v : body.getFreeVariables()) {
        // A global variable bound to a mutable variable is read and written through that variable
        // inside the routine.
        if (v instanceof ForLetVariable && ((ForLetVariable) v).getGlobalMutableVariable() != null) {
          subst.put(v, ((ForLetVariable) v).getGlobalMutableVariable());
        }
      }
      List<MutableVariable> vars = new ArrayList<MutableVariable>();
      for (ParameterVariable p : m_params) {
        // Each parameter becomes a mutable variable of its declared type, kept in parameter order.
        MutableVariable var = new MutableVariable(p.getContext(), p.getName(), p.returnType(false));
        subst.put(p, var);
        vars.add(var);
      }
      // The body is copied with the substitution, so the stored body keeps its own variables.
      m_routine = Tools.createRoutine(body.getContext(), vars, body.copy(subst),
          routine.getSignature().getReturnType());
    }
    if (m_routine != null) {
      return m_routine.createRuntimeIterator(opContext, dynamicContext, operands, srcLoc, tkFactory);
    }
    if (m_function == null) {
      // Made from the normalized body. The optimized body is set on every call below, so a later
      // setOptimizedBody still takes effect.
      m_function = new UserDefinedFunction(routine.getName(), routine.getSignature(),
          routine.getCategory(), m_params, m_normalizedBody);
    }
    // Null here makes the function fall back to the normalized body.
    m_function.setOptimizedBody(m_optimizedBody);
    return m_function.createRuntimeIterator(opContext, dynamicContext, operands, baseUri, srcLoc,
        tkFactory, annotations);
  }
}
