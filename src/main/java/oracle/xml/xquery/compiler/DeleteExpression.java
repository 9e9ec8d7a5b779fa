/*
 * Represents a delete in an update query, holding one target expression. It type checks that
 * target, reports the DELETE update type, and compiles to a DeleteIterator fed by the target's
 * iterator. Both copy forms rebuild the node around a copy of the target, one with a substitution
 * and one without.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.xquf.DeleteIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DeleteExpression extends BasicUpdatingExpression
{
  private Expression m_target;
  
  public DeleteExpression(Context ctx, Expression theExpr)
  {
    super(ctx, Kind.DELETE);
    
    m_target = theExpr;
  }

  @Override
  public Expression getTarget() 
  {
    return m_target;
  }

  @Override
  public List<Expression> getChildren()
  {
    return Collections.singletonList(m_target);
  }

  @Override
  public void replaceChild(Expression oldChild, Expression newChild)
  {
    // Replacement is by identity, so an equal but distinct node leaves the target unchanged.
    if (m_target==oldChild) {
      m_target = newChild;
    }
  }

  @Override
  protected Expression copyImpl()
  {
    return new DeleteExpression(m_ctx, getTarget().copy());
  }
  
  @Override
  protected Expression copyImpl(Substitution substitution)
  {
    return new DeleteExpression(m_ctx, getTarget().copy(substitution));
  }

  @Override
  public void accept(ExpressionVisitor visitor) 
  {
    visitor.visitDeleteExpression(this);
  }
  
  @Override
  protected XQueryType typeCheckNoCache(boolean optimize, boolean allowUntyped) throws XQueryException
  {
    // The target is checked only for its own errors; the node's type comes from returnType, not
    // from the target's type.
    m_target.typeCheck(optimize, allowUntyped);
    return returnType(optimize);
  }
  
  @Override
  protected XQueryUpdateType getUpdateTypeNoCache()
  {
    return XQueryUpdateType.DELETE;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData) throws XQueryException
  {
    // The target iterator is compiled first and becomes the only input of the DeleteIterator.
    TokenIterator target = getTarget().codeGenCommonImpl(codeGenData);
    Context ctx = codeGenData.getContext();
    
    DeleteIterator ret = new DeleteIterator(ctx, m_ctx, target);
    ret.setName(CompilerTools.newName(ctx, "DeleteIterator"));
    ret.setSourceLocation(getSourceLocation());
    
    return ret;
  }
  
  @Override
  public void toString(StringBuilder builder, int indent, boolean pretty)
  {
    // Prints "delete  (" with the target one level deeper and the closing parenthesis on its own
    // line.
    builder.append(StringTools.indent(indent)).append("delete  (\n");
    getTarget().toString(builder, indent+1, pretty);
    builder.append("\n").append(StringTools.indent(indent)).append(")");
  }
}
