package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A function whose implementation details say how a call runs: external code, an XQuery body
 * evaluated by the compiler, or a scripting routine run on the update virtual machine.
 */
public class Routine extends Operator {
  private final ImplementationDetails m_details;

  public Routine(QNameToken name, Signature sig, ExpressionCategory category,
      ImplementationDetails details) {
    super(name, sig, '\u0002');
    m_category = category;
    m_details = details;
  }

  public ImplementationDetails getImplementationDetails() {
    return m_details;
  }

  /**
   * Sequential routines (scripting) change state outside their result.
   */
  public boolean hasSideEffects() {
    return m_category == ExpressionCategory.SEQUENTIAL;
  }

  public boolean isImplementedByUVM() {
    return m_details.getImplementation() == ImplementationDetails.Implementation.XQSE;
  }

  public TokenIterator createRuntimeIterator(Context opContext,
      Context dynamicContext, TokenIterator[] operands, String opLocation,
      XQuerySourceLocation srcLocation, TokenFactory tkFactory,
      Annotations annotations) throws XQueryException {
    return m_details.createRuntimeIterator(this, opContext, dynamicContext, operands,
        opLocation, srcLocation, tkFactory, annotations);
  }
}
