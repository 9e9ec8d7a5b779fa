package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * SomeIterator generates true the first time the function returns true
 * to one of the input tokens, and false otherwise.
 *
 *
 */
public class SomeIterator extends GenericIterator
{
   /** The function to determine. */
   private TokenIterator function;

   /** False indicates take the next token from input and pass it to function. */
   private boolean done;

   /**
    * Supplies the bindings of the quantified variables. It is opened and closed together with this
    * iterator.
    */
   private RTVariableBinder binder;

   /**
    * Sets up a SomeIterator.
    *
    * @param context Execution context.
    * @param function Token iterator that determines.
    */
   public SomeIterator(
      Context context, Context staticContext,
      TokenIterator function,
      RTVariableBinder binder)
   {
      super(context, staticContext);
      this.function = function;
      this.binder = binder;
   }

   /**
    * {@inheritDoc}
    *
    * This method opens the variable binder.
    */
   public final void open()
      throws XQueryException
   {
      super.open();
      binder.open();
      // Reset so that a reopened iterator evaluates the quantifier again.
      done = false;
   }

   /**
    * Returns a BooleanToken which is true if any the function returns true
    * for of the tokens in input, false otherwise.
    *
    * <P>Pseudo code:
    * <PRE>
    *    function fetchNext()
    *    {
    *       if (done) return null;
    *       # some has E semantics
    *       # WARNING ignores errors
    *       done = true;
    *       while (bind variables for next tuple)
    *       {
    *          function.open();
    *          Token t = function.next();
    *          function.close();
    *          if (t != null
    *            && (t.getKind() != Token.BOOLEAN
    *               || ((BooleanToken)t).getBooleanValue()))
    *          {
    *             return m_tokenFactory.createBoolean(true);
    *          }
    *       }
    *       return m_tokenFactory.createBoolean(false);
    *    }
    * </PRE>
    *
    * @return A BooleanToken as described above.
    * @exception XQueryException If an error occurs during tokenizing.
    */
   protected final Token fetchNext()
      throws XQueryException
   {
      // Exactly one token is produced per open, either true or false; after it, null ends the
      // stream.
      if (done) return null;
         // # some has E semantics
         // # WARNING ignores errors
      done = true;
      // Stops at the first binding that satisfies the function, so the remaining bindings are
      // never visited. The function is reopened for each binding so that it reads the new variable
      // values.
      while (binder.nextBinding())
      {
         function.open();
         Token t = function.next();
         function.close();
         // An empty result counts as not satisfied. Any non-boolean first token counts as
         // satisfied.
         if (t == null) continue;
         if (t.getKind() != Token.Kind.BOOLEAN
           || ((BooleanToken)t).getBooleanValue())
         {
            return m_tokenFactory.createBoolean(true);
         }
      }
      return m_tokenFactory.createBoolean(false);
   }

   /**
    * {@inheritDoc}
    *
    * This method closes the variable binder.
    *
    **/
   public final void close()
      throws XQueryException
   {
      super.close();
      // For item binders, closing the binder also closes its input.
      binder.close();
   }

   public TokenIterator clone(CloningContext ctx)
      throws CloneNotSupportedException
   {
	  RTVariableBinder clonedBinder = binder.clone(ctx);
      SomeIterator clone =
         new SomeIterator(
            ctx.getContext(),
            m_staticContext,
            ctx.getCloneFor(function),
            clonedBinder);
      clone.setTokenFactory(ctx.getCloneFor(m_tokenFactory));
      clone.setFrom(this);
      return clone;
   }

   public void draw(Grapher gr)
   {
      super.draw(gr);
      for (int i = 0; i < binder.getVars().length; i++)
      {
         gr.edge(getName(), binder.getVars()[i].getName(), "clonevariables", "tomato");
      }
      gr.edge(getName(), binder.getInput().getName(), "sequence", "");
      gr.edge(getName(), function.getName(), "function", "");
      ((Drawable)binder.getInput()).draw(gr);
      ((Drawable)function).draw(gr);
   }
}
