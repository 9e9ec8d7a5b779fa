package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Details relevant for the implementation of {@link Routine}s implemented
 * through external code.
 * <p>
 * The details hold a reference to an {@link ExternalBindingFactory} which is
 * used to create <code>TokenIterator</code> runtime iterators.
 * 
 * @see ExternalBindingFactory
 */
public class ExternalImplementationDetails implements ImplementationDetails {

  /**
   * Null until bind is called; while it is null, iterator creation fails with an unbound external
   * function error.
   */
  private ExternalBindingFactory m_bindingFactory;

  private Object m_extension;

  public ExternalImplementationDetails() {
  }

  public Implementation getImplementation() {
    return Implementation.EXTERNAL;
  }

  /**
   * External code is always treated as expensive to call.
   */
  public boolean isExpensiveFunction() {
    return true;
  }

  public void setExtension(Object extension) {
    this.m_extension = extension;
  }

  public Object getExtension() {
    return m_extension;
  }

  /**
   * Binds the <code>TokenIterator</code> factory.
   * <p>
   * The binding is not resolved here.
   * 
   * @param factory
   *          the binding factory which creates the token iterator
   * @throws NullPointerException
   *           if <code>factory</code> is <code>null</code>
   */
  public void bind(ExternalBindingFactory factory) {
    if (factory == null) {
      throw new NullPointerException();
    }
    this.m_bindingFactory = factory;
  }

  public void setHasErrors(boolean errors) {
    // Error marking is not supported; hasErrors always reports false.
    throw new UnsupportedOperationException();
  }

  public boolean hasErrors() {
    return false;
  }

  /**
   * Creates a <code>TokenIterator</code> for evaluation by creating a new
   * instance of the bound binding factory.
   * <p>
   * Before creating the iterator the binding will be resolved lazily.
   * 
   * @return an iterator instance
   */
  public TokenIterator createRuntimeIterator(Routine function,
      Context ctx, Context dynCtx, TokenIterator[] iters, String baseUri,
      XQuerySourceLocation location, TokenFactory tkFactory,
      Annotations annotations) throws XQueryException {
    // The error detail comes from the call's annotations and is an empty string when absent. The
    // annotations object must be non-null, since it is dereferenced here.
    if (m_bindingFactory == null) {
      String detail = (String) annotations.
          getAnnotation("unboundExtFuncDetail");
      throw XQueryStaticException.UNBOUND_EXT_FUNC.create(location, new Object[] {
          function.getName().canonicalString(), detail != null ? detail : "" });
    }
    // Resolution is deferred to the first evaluation, so a binding that fails to resolve raises an
    // error only when it is used.
    if (!m_bindingFactory.isResolved()) {
      m_bindingFactory.resolve();
    }
    return m_bindingFactory.newInstance(ctx, dynCtx, iters, function, baseUri,
        location, tkFactory);
  }

  /**
   * Subclasses create the iterator and report and perform their own resolution.
   */
  public static abstract class ExternalBindingFactory {
    /**
     * Creates a new iterator instance for the external implementation of this
     * routine and the current set of operands.
     * 
     * @param opContext
     *          the operator's context
     * @param dynamicContext
     *          the operator's dynamic context
     * @param operands
     *          the operands of operator
     * @param routine
     *          the operator to evaluate
     * @param opLocation
     *          the operator's URI or name
     * @param srcLocation
     *          the source location
     * @param tkFactory
     *          the token factory to use
     * @return the token iterator from or around the external binding
     */
    public abstract TokenIterator newInstance(Context opContext,
        Context dynamicContext, TokenIterator[] operands, Operator routine,
        String opLocation, XQuerySourceLocation srcLocation,
        TokenFactory tkFactory) throws XQueryException;

    /**
     * Returns <tt>true</tt> if resolving has already been done.
     */
    public abstract boolean isResolved();

    /**
     * Resolves the binding.
     * 
     * @throws XQueryException
     *           if error in resolving
     */
    public abstract void resolve() throws XQueryException;

    /**
     * Wraps the token iterator in a {@link SeqTypeMatching} against the
     * operator's return type.
     */
    protected final TokenIterator typeMatch(TokenIterator iter,
        Operator op, Context ctx,
        Context dynCtx, XQuerySourceLocation srcLoc) {
      // The wrapper is given a name that is generated from the dynamic context.
      SeqTypeMatching t = new SeqTypeMatching(ctx, dynCtx,
          op.getReturnType(), iter);
      t.setName(CompilerTools.newName(dynCtx, "TypeMatch"));
      t.setSourceLocation(srcLoc);
      return t;
    }
  }
}
