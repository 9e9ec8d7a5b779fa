/*
 * Makes the variable's lifecycle, binding and token-reading calls mutually exclusive on one
 * instance: each override here is synchronized on the instance and only delegates to RTVariable,
 * adding no logic of its own.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Variable reference which synchronizes all methods.
 *
 */
public class RTVariableSync extends RTVariable
{
   /**
    * Creates a new unbound RTVariable.
    */
   public RTVariableSync(Context ctx, Context staticContext)
   {
      super(ctx, staticContext);
   }

   /**
    * Clones are synchronized variables too, built over the given context but keeping this
    * variable's static context.
    */
   public RTVariable cloneImpl(Context ctx)
   {
      return new RTVariableSync(ctx, m_staticContext);
   }
   
   public synchronized void open()
      throws XQueryException
   {
      super.open();
   }

   public synchronized void close()
      throws XQueryException
   {
      super.close();
   }

   public synchronized void bind(TokenIterator tokenIterator)
      throws XQueryException
   {
      super.bind(tokenIterator);
   }

   public synchronized void unbind()
   {
      super.unbind();
   }

   public synchronized boolean isOpen()
   {
      return super.isOpen();
   }

   public synchronized Token next()
      throws XQueryException
   {
      return super.next();
   }

   /**
    * Each call takes the lock separately, so calling hasNext and then next is not atomic as a pair
    * when several threads share one variable.
    */
   public synchronized boolean hasNext()
      throws XQueryException
   {
      return super.hasNext();
   }

   public synchronized Token peekNext()
      throws XQueryException
   {
      return super.peekNext();
   }

   public synchronized void skipToNextNode()
      throws XQueryException
   {
      super.skipToNextNode();
   }

   public synchronized void skipItems(long count)
      throws XQueryException
   {
      super.skipItems(count);
   }

}
