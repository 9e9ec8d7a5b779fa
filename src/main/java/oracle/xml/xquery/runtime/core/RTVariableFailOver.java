/*
 * A variable whose close reaches the base class only while it is open, so a second close, or a
 * close before open, does nothing; clones keep this static context.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

public class RTVariableFailOver extends RTVariable
{
   public RTVariableFailOver(Context ctx, Context staticContext)
   {
      super(ctx, staticContext);
   }
   public RTVariable cloneImpl(Context ctx)
   {
      return new RTVariableFailOver(ctx, m_staticContext);
   }
   
   public void close() throws XQueryException
   {
      if (isOpen())
      {
         // close only a variable that is still open
         super.close();
      }
   }
}
