package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Details relevant for the implementation of {@link Routine}s.
 */
public interface ImplementationDetails {

  /**
   * The actual implementation or its type.
   */
  public enum Implementation {
    /**
     * External implementation.
     * 
     * @see ExternalImplementationDetails
     */
    EXTERNAL,
    /**
     * Only EXTERNAL is tied to a class here; the meaning of these constants is not shown.
     */
    UPT, 
    XQSE,
    XQUERY
  }

  /**
   * Returns the type of the implementation.
   * 
   * @return the type of implementation
   */
  Implementation getImplementation();

  /**
   * Returns whether calling this routine is expensive.
   * 
   * @return <tt>true</tt> if the routine is expensive
   */
  boolean isExpensiveFunction();

  /**
   * Marks whether or not this routine is known to have errors.
   * 
   * @param hasErrors
   *          <tt>true</tt> if this routine has errors
   * @throws UnsupportedOperationException
   *           if the implementation does not support marking errors
   */
  void setHasErrors(boolean hasErrors);

  /**
   * Tests if this routine is known to have errors.
   * 
   * @return <tt>true</tt> if this routine has errors
   */
  boolean hasErrors();

  /**
   * Creates a new runtime iterator evaluating the specified routine.
   * 
   * @param routine
   *          the routine
   * @param opContext
   *          the operator's context
   * @param dynamicContext
   *          the operator's and operands' dynamic context
   * @param operands
   *          the operands of operator
   * @param baseUri
   *          the current operator's location base URI
   * @param srcLoc
   *          the source location
   * @param tkFactory
   *          the token factory to use
   * @param annotations
   *          the annotations of the call
   * @return a new iterator
   * @throws XQueryException
   *           if unable to create an iterator or unable to resolve it
   */
  TokenIterator createRuntimeIterator(Routine routine, Context opContext,
      Context dynamicContext, TokenIterator[] operands, String baseUri,
      XQuerySourceLocation srcLoc, TokenFactory tkFactory, Annotations annotations)
      throws XQueryException;
}
