package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * UserDefinedFunctionIterator represents the call to a user
 * defined function. In most cases this is implemented simply
 * by delegating to the actual code for the function bound
 * to the arguments in the call.
 *
 */
public class UserDefinedFunctionIterator
   extends GenericIterator
   implements Mortal
{
   /** operator definition */
   private UserDefinedFunction m_operator;

   /** actual arguments */
   private TokenIterator[] m_args;

   /**
    * Function body, generated lazily on the first fetch; null means no body has been generated
    * since the last open or close.
    */
   private TokenIterator m_inst;

   /**
    * Per-argument flags taken from codeGenBody. The array is non-null only after the body was
    * generated, and close relies on that.
    */
   private boolean[] m_materialization;

   /**
    * Error stored by die() and raised at the next fetch. open does not clear it, so once set,
    * every later fetch reports it.
    */
   private XQueryException m_die;

   /**
    * Constructs a UserDefinedFunctionIterator.
    *
    * @param ctx Execution context.
    * @param operator The operator definition.
    * @param args The actual arguments.
    *
    */
   public UserDefinedFunctionIterator(
      Context ctx,
      Context staticContext,
      UserDefinedFunction operator,
      TokenIterator[] args)
   {
      super(ctx, staticContext);
      m_operator = operator;
      m_args = args;
      m_inst = null;
      m_materialization = null;
   }

   public TokenIterator clone(CloningContext ctx)
      throws CloneNotSupportedException
   {
      UserDefinedFunctionIterator clone =
         new UserDefinedFunctionIterator(
            ctx.getContext(), m_staticContext, m_operator, ctx.getCloneFor(m_args));
      // The clone is registered with the query terminator so that die() can reach it as well.
      ctx.getContext().getQueryTerminator().register(clone);
      clone.setTokenFactory(ctx.getCloneFor(m_tokenFactory));
      clone.setFrom(this);
      return clone;
   }

   /**
    * {@inheritDoc}
    *
    * This method sets the member variable <tt>m_inst</tt>
    * to <i>null</i> and <tt><i>m_materialization</i></tt>
    * to <i>null</i>.
    */
   public void open()
      throws XQueryException
   {
      super.open();

      // Forces a new body and fresh argument bindings after every reopen.
      m_inst = null;
      m_materialization = null;
   }

   /**
    * {@inheritDoc}
    *
    * This method returns the next token in the user defined function.
    *
    * This method first checks if the <tt>die()</tt> method was called.
    * If so, the stored error is reported.
    *
    * Next, if <tt><i>inst</i></tt> is <i>null</i> then <tt>codeGenBody()</tt>
    * is called on the user defined function and its arguments are bound.
    * Each materialized argument is opened and shared by all its variables.
    *
    * @return The next token from the iterator.
    *
    * @throws XQueryException If the <i><tt>die</tt></i> method was called before
    *         <tt>fetchNext</tt>.
    */
   protected Token fetchNext()
      throws XQueryException
   {
      died();

      if (m_inst == null)
      {
         UserDefinedFunction.CodeGenBodyResult cgb =
            m_operator.codeGenBody(m_context);
         RTVariable[][] v = cgb.m_variables;
         m_materialization = cgb.m_materialization;
         m_inst = cgb.m_inst;

         for (int i = 0; i < m_args.length; i++)
         {
            // A materialized argument is opened and read into one stream. Every variable of that
            // parameter gets its own iterator over it. close closes only these arguments.
            if (m_materialization[i])
            {
               m_args[i].open();
               MaterializedTokenStream mts =
                  MaterializedTokenStream.create().init(m_args[i]);
               for (int j = 0; j < v[i].length; j++)
               {
                  v[i][j].bind(mts.createIterator());
               }
            }
            else
            {
               // A non-materialized argument is bound to at most one variable. If the parameter
               // has no variables, the argument is never read.
               if (v[i].length > 0)
               {
                  v[i][0].bind(m_args[i]);
               }
            }
         }
         // The body is opened only after all parameters are bound.
         m_inst.open();
      }
      return m_inst.next();
   }


   /**
    * {@inheritDoc}
    *
    * Field <tt>m_args[i]</tt> is closed if the <i>ith</i> field in
    * <tt>m_materialization</tt> is true.
    *
    */
   public void close()
      throws XQueryException
   {
      super.close();
      if (m_inst != null)
      {
         m_inst.close();
      }
      m_inst = null;
      // Non-null only when fetchNext generated the body, so arguments are closed only if they were
      // opened there.
      if (m_materialization != null)
      {
         for (int i = 0; i < m_args.length; i++)
         {
            if (m_materialization[i]) m_args[i].close();
         }
         m_materialization = null;
      }
   }

   public UserDefinedFunction getOperator()
   {
      return m_operator;
   }

   public void draw(Grapher gr)
   {
      String name = m_operator.getName().getName();
      // Keyed on the function name. A repeated call of the same function is drawn as a self edge
      // instead of expanding the body again, which keeps recursive functions from looping.
      boolean isNew = !gr.hasNode(name);
      super.draw(gr);
      if (isNew)
      {
         gr.node(name);
         try
         {
            // A separate body is generated just for drawing; m_inst is left untouched.
            TokenIterator inst = m_operator.codeGenBody(m_context).m_inst;
            gr.edge(getName(), inst.getName(), "function", "");
            ((Drawable)inst).draw(gr);
            for (int i = 0; i < m_args.length; i++)
            {
               gr.edge(getName(), m_args[i].getName(), "args[" + i + "]", "");
            }
            for (int i = 0; i < m_args.length; i++)
            {
               ((Drawable)m_args[i]).draw(gr);
            }
         }
         catch (XQueryException x)
         {
            gr.attribute(getName(), "error", x.getMessage());
         }
      }
      else
      {
         gr.edge(getName(), getName(), "recursion", "green");
      }
   }

   public void die(XQueryException x)
   {
      m_die = x;
   }

   private void died()
      throws XQueryException
   {
      if (m_die != null)
      {
         reportUserError(m_die);
      }
   }



}
