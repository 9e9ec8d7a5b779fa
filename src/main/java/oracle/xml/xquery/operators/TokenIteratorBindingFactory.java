package oracle.xml.xquery.operators;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Makes the iterators of a built-in operator from the name of their class, which must have a
 * public constructor taking the two contexts and the argument iterators. The class is looked up
 * on first use.
 */
public class TokenIteratorBindingFactory extends ExternalImplementationDetails.ExternalBindingFactory {
  private final String m_className;

  /**
   * Volatile, so a constructor resolved on one thread is seen by others. Two threads may both
   * resolve it, which only repeats the same lookup.
   */
  private volatile Constructor<? extends GenericIterator> m_constructor;

  public TokenIteratorBindingFactory(String iteratorClassName) {
    m_className = iteratorClassName;
  }

  public boolean isResolved() {
    return m_constructor != null;
  }

  public void resolve() throws XQueryException {
    resolveClassStrict();
  }

  /**
   * Loads the class and finds its constructor; a missing class or constructor is an error.
   */
  public void resolveClassStrict() throws XQueryException {
    try {
      // The class is initialized and loaded through this class's loader. asSubclass throws
      // ClassCastException when the class is no GenericIterator.
      Class<? extends GenericIterator> klass = Class.forName(m_className, true,
          TokenIteratorBindingFactory.class.getClassLoader()).asSubclass(GenericIterator.class);
      m_constructor = klass.getConstructor(Context.class, Context.class, TokenIterator[].class);
    } catch (ReflectiveOperationException | ClassCastException e) {
      // A missing class, a missing constructor and a class of the wrong type all become
      // CLASS_NOT_FOUND naming the class.
      throw XQuerySystemException.CLASS_NOT_FOUND.create(e, new Object[] { m_className });
    }
  }

  /**
   * Creates the iterator over the operands, with the token factory, the source location and a
   * name made from the class name.
   */
  public TokenIterator newInstance(Context opContext, Context dynamicContext,
      TokenIterator[] operands, Operator routine, String opLocation,
      XQuerySourceLocation srcLocation, TokenFactory tkFactory) throws XQueryException {
    if (m_constructor == null) {
      resolveClassStrict();
    }
    GenericIterator it;
    try {
      it = m_constructor.newInstance(opContext, dynamicContext, operands);
    } catch (InvocationTargetException e) {
      // An XQuery error thrown by the iterator's constructor passes through unchanged; any other
      // cause is wrapped as UNEXPECTED at the source location.
      if (e.getCause() instanceof XQueryException) {
        throw (XQueryException) e.getCause();
      }
      throw XQuerySystemException.UNEXPECTED.create(srcLocation, e.getCause(), new Object[0]);
    } catch (ReflectiveOperationException e) {
      throw XQuerySystemException.UNEXPECTED.create(srcLocation, e, new Object[0]);
    }
    it.setTokenFactory(tkFactory);
    it.setSourceLocation(srcLocation);
    // The name is made from the simple name of the iterator class.
    it.setName(CompilerTools.newName(opContext, m_constructor.getDeclaringClass().getSimpleName()));
    return it;
  }
}
