package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.core.GlobalValue;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.UserDefinedFunctionIterator;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A function declared in a prolog with an XQuery body. A call runs as a
 * UserDefinedFunctionIterator, which generates the code of the body (codeGenBody) and binds the
 * arguments to the runtime variables of the parameters.
 */
public class UserDefinedFunction extends Operator {
  private final List<ParameterVariable> m_params;

  private Expression m_normalizedBody;

  private Expression m_optimizedBody;

  private boolean m_hasErrors;

  /**
   * The code of the body and how to bind the arguments: one array of runtime variables per
   * parameter (one per use), and whether each argument must be materialized because it is used
   * more than once or inside a loop.
   */
  public static class CodeGenBodyResult {
    public RTVariable[][] m_variables;

    public boolean[] m_materialization;

    public TokenIterator m_inst;
  }

  public UserDefinedFunction(QNameToken name, Signature sig, ExpressionCategory category,
      List<ParameterVariable> params, Expression body) {
    super(name, sig, '\u0001');
    m_category = category;
    m_params = Collections.unmodifiableList(new ArrayList<ParameterVariable>(params));
    m_normalizedBody = body;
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

  /**
   * Replaces the body as the compiler made it (before optimization).
   */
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
   * Marks the function as declared with errors in its body.
   */
  public void setHasErrors(boolean hasErrors) {
    m_hasErrors = hasErrors;
  }

  public boolean hasErrors() {
    return m_hasErrors;
  }

  /**
   * The update primitives of the body of an updating function.
   */
  public XQueryUpdateType getUpdateType() {
    if (m_category == ExpressionCategory.UPDATING && m_normalizedBody != null) {
      return m_normalizedBody.getUpdateType();
    }
    return super.getUpdateType();
  }

  /**
   * Generates the code of the body (the optimized one if there is one) in the given context, its
   * value converted to the declared return type by the function conversion rules (see
   * codeGenApart).
   */
  public CodeGenBodyResult codeGenBody(Context ctx) throws XQueryException {
    Expression body = m_optimizedBody != null ? m_optimizedBody : m_normalizedBody;
    CodeGenData data = new CodeGenData(ctx);
    for (ParameterVariable p : m_params) {
      p.registerRTVariables(data);
    }
    CodeGenBodyResult result = new CodeGenBodyResult();
    result.m_inst = codeGenApart(FirstOrderExpression.convert(body.getContext(), body,
        getSignature().getReturnType(), true), data);
    result.m_variables = new RTVariable[m_params.size()][];
    result.m_materialization = new boolean[m_params.size()];
    for (int i = 0; i < m_params.size(); i++) {
      ParameterVariable p = m_params.get(i);
      result.m_variables[i] = p.getRTVariables(data);
      result.m_materialization[i] = result.m_variables[i].length > 1
          || Boolean.TRUE.equals(p.getAnnotation("force_mat")) || body.usesInsideLoop(p);
    }
    return result;
  }

  /**
   * Generates the code of an expression evaluated apart from the query (a function body, the
   * initializer of a global variable that a function body reads first) in the context of data.
   * The external variables it uses are bound to their values in the context, checked against
   * their types, and the global variables to their values in the execution (see GlobalValue), as
   * are the mutable external variables with a default value, which an XQSE routine assigns.
   */
  public static TokenIterator codeGenApart(Expression e, CodeGenData data) throws XQueryException {
    Context ctx = data.getContext();
    List<Variable> externals = new ArrayList<Variable>();
    for (Variable v : e.getFreeVariables()) {
      if (v instanceof ExternalVariable || v instanceof ForLetVariable) {
        v.registerRTVariables(data);
        externals.add(v);
      }
    }
    TokenIterator code = e.codeGen(data);
    for (Variable v : externals) {
      MutableVariable global = v instanceof ForLetVariable ? ((ForLetVariable) v).getGlobalMutableVariable()
          : v instanceof MutableVariable && ((MutableVariable) v).hasDefaultValue() ? (MutableVariable) v : null;
      for (RTVariable rt : v.getRTVariables(data)) {
        // The context item of a function body has type none: the focus is absent there.
        rt.bind(global != null ? new GlobalValue(ctx, e.getContext(), global, null)
            : XQueryType.NONE.equals(v.returnType(false))
            ? new FunctionIterator(ctx, e.getContext(), new TokenIterator[0]) {
                protected Token execute() throws XQueryException {
                  throw XQueryDynamicException.CONTEXT_ITEM_UNDEF.create();
                }
              }
            : new SeqTypeMatching(ctx, e.getContext(), v.returnType(false),
                ctx.getExternalValue(v.getName()).iterator()));
      }
    }
    return code;
  }

  public TokenIterator createRuntimeIterator(Context opContext,
      Context dynamicContext, TokenIterator[] operands, String opLocation,
      XQuerySourceLocation srcLocation, TokenFactory tkFactory,
      Annotations annotations) throws XQueryException {
    UserDefinedFunctionIterator it = new UserDefinedFunctionIterator(opContext, dynamicContext,
        this, operands);
    it.setTokenFactory(tkFactory);
    it.setSourceLocation(srcLocation);
    return it;
  }
}
