package oracle.xml.xquery.operators;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;

/**
 * Binds an external function to the {@link OXQFunctionEvaluator} (or its class, made with its
 * public no-argument constructor on first use) that the entity resolver of the declaring context
 * gives for {@link OXQEntityKind#EXTERNAL_FUNCTION}, asked with a locator whose namespace is the
 * function's and whose extension is its {@link OXQCFunctionMetaData}. A call evaluates its
 * arguments, hands them to the evaluator as XQSequences and matches the result against the
 * declared type.
 */
public class EvaluatorBindingFactory extends ExternalImplementationDetails.ExternalBindingFactory {
  private final Object m_data;

  /**
   * Stays null until resolve runs. newInstance copies whatever it holds at that moment into each
   * call, so resolve should run before calls are created.
   */
  private volatile OXQFunctionEvaluator m_evaluator;

  private EvaluatorBindingFactory(Object data) {
    m_data = data;
  }

  /**
   * Binds the routine if the resolver of its context answers with an evaluator or its class;
   * otherwise leaves it unbound.
   *
   * @param details the implementation details of the routine
   * @throws XQueryException if the resolver fails
   */
  public static void bind(ExternalImplementationDetails details, Routine routine,
      OXQCOptions options, OXQCAnnotations annotations) throws XQueryException {
    OXQEntity entity;
    try {
      entity = routine.getContext().resolveEntity(OXQEntityKind.EXTERNAL_FUNCTION,
          new XQueryEntityLocator(routine.getName().getURI(), null, null,
              new OXQCFunctionMetaData(routine, options, annotations)),
          null, routine.getSourceLocation());
    } catch (XQueryEntityResolverException e) {
      // A resolver failure is reported with the function's canonical name, so the message says
      // which external function could not be bound.
      throw XQuerySystemException.EXTERNAL_EXCEPTION.create(routine.getSourceLocation(), e,
          routine.getName().canonicalString() + ": " + e);
    }
    // A null entity or null data leaves the routine unbound, and so does data of any other type.
    Object data = entity == null ? null : entity.getData();
    // && binds tighter than ||, so the Class check applies only to the second alternative. Any
    // class assignable to OXQFunctionEvaluator is accepted here, even an abstract one.
    if (data instanceof OXQFunctionEvaluator || data instanceof Class
        && OXQFunctionEvaluator.class.isAssignableFrom((Class<?>) data)) {
      details.bind(new EvaluatorBindingFactory(data));
    }
  }

  public boolean isResolved() {
    return m_evaluator != null;
  }

  /**
   * Makes the evaluator from its class, if the resolver gave the class.
   */
  public void resolve() throws XQueryException {
    // An instance from the resolver is used as it is and is shared by every call.
    if (m_data instanceof OXQFunctionEvaluator) {
      m_evaluator = (OXQFunctionEvaluator) m_data;
      return;
    }
    try {
      // Only a public no-argument constructor is looked up. Every reflective failure becomes
      // CLASS_NOT_FOUND with the class name, including a constructor that throws, since
      // InvocationTargetException is a ReflectiveOperationException.
      m_evaluator = (OXQFunctionEvaluator) ((Class<?>) m_data).getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw XQuerySystemException.CLASS_NOT_FOUND.create(e, new Object[] {
          ((Class<?>) m_data).getName() });
    }
  }

  public TokenIterator newInstance(Context opContext, Context dynamicContext,
      TokenIterator[] operands, Operator routine, String opLocation,
      XQuerySourceLocation srcLocation, TokenFactory tkFactory) throws XQueryException {
    Call call = new Call(dynamicContext, opContext, operands);
    // Each call keeps the evaluator that was resolved when the call was created.
    call.m_evaluator = m_evaluator;
    call.setTokenFactory(tkFactory);
    call.setSourceLocation(srcLocation);
    call.setName(CompilerTools.newName(dynamicContext, "ExternalCall"));
    // The call is wrapped so that the evaluator's result is matched against the routine's declared
    // return type.
    return typeMatch(call, routine, opContext, dynamicContext, srcLocation);
  }

  /**
   * Calls the evaluator with the arguments, read whole, and returns the items of its result.
   */
  private static final class Call extends FirstOrderIterator {
    OXQFunctionEvaluator m_evaluator;

    private XQSequence m_result;

    private TokenIterator m_items;

    Call(Context context, Context staticContext, TokenIterator[] subIters) {
      super(context, staticContext, subIters);
    }

    protected Token fetchNext() throws XQueryException {
      try {
        // The whole call happens on the first fetch. Every argument is buffered in full before the
        // evaluator runs, even if only part of the result is read later.
        if (m_items == null) {
          OXQCDataFactory factory = new OXQCDataFactory();
          XQStaticContext sc = factory.createStaticContext(m_staticContext);
          XQSequence[] args = new XQSequence[m_subIters.length];
          for (int i = 0; i < args.length; i++) {
            TokenBuffer arg = new TokenBuffer();
            arg.addAll(m_subIters[i]);
            args[i] = factory.createSequence(arg.iterator(), sc);
          }
          // The evaluator sees the same static context that the argument sequences were made with.
          m_result = m_evaluator.evaluate(() -> sc, args);
          m_items = factory.getItems(m_result);
        }
        return m_items.next();
      } catch (XQueryException e) {
        // Engine errors pass through unchanged. Only other XQException, from the evaluator or from
        // the XQJ objects, become EXTERNAL_EXCEPTION.
        throw e;
      } catch (XQException e) {
        throw XQuerySystemException.EXTERNAL_EXCEPTION.create(m_sourceLoc, e, e.getMessage());
      }
    }

    protected void deinit() throws XQueryException {
      // m_items is cleared before the close, so a later fetch evaluates again even when closing
      // the result throws.
      m_items = null;
      try {
        if (m_result != null) {
          m_result.close();
        }
      } catch (XQException e) {
        throw XQuerySystemException.EXTERNAL_EXCEPTION.create(m_sourceLoc, e, e.getMessage());
      }
      m_result = null;
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
      Call clone = (Call) super.clone(cc);
      // The clone shares the same evaluator instance.
      clone.m_evaluator = m_evaluator;
      return clone;
    }
  }
}
