/*
 * Represents an exit that leaves the enclosing routine with the value of one child expression. Its
 * type is the child's type, it is sequential under the scripting profile, and isFunction always
 * reports false. It has no iterator form: codeGenImpl throws, and the node is lowered by
 * instructionGenImpl, which evaluates the child into dest, adds a commit, and then returns dest,
 * converted to the routine's return type when one is set.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class ExitExpression extends Expression
{
  private Expression m_expr;
  
  public ExitExpression(Context ctx, Expression expr)
  {
    super(ctx, '$');
    
    // The child is required; a null child is rejected at construction.
    if (expr==null) throw new IllegalArgumentException();
    
    m_expr = expr;
  }

  public Expression getChild()
  {
    return m_expr;
  }

  @Override
  public List<Expression> getChildren()
  {
    return Collections.singletonList(m_expr);
  }

  @Override
  public void replaceChild(Expression oldChild, Expression newChild)
  {
    if (m_expr == oldChild) {
      m_expr = newChild;
    }
  }

  @Override
  protected Expression copyImpl()
  {
    return new ExitExpression(m_ctx, m_expr.copy());
  }

  @Override
  protected Expression copyImpl(Substitution substitution)
  {
   return new ExitExpression(m_ctx, m_expr.copy(substitution));
  }

  @Override
  public void accept(ExpressionVisitor visitor)
  {
    visitor.visitExitExpression(this);

  }

  @Override
  protected XQueryType returnTypeNoCache(boolean optimize)
  {
    return m_expr.returnType(optimize);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean optimize, boolean allowUntyped)
      throws XQueryException
  {
    m_expr.typeCheck(optimize, allowUntyped);
    return returnType(optimize);
  }

  @Override
  protected ExpressionCategory getCategoryNoCache()
  {
    LanguageProfile lp = m_ctx.getLanguageProfile();
    switch (lp) {
      // Any profile other than SCRIPTING_EXTENSION throws IllegalStateException.
      case SCRIPTING_EXTENSION: return ExpressionCategory.SEQUENTIAL;
    }
    throw new IllegalStateException(String.valueOf(lp));
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException
  {
    // The child is checked for its own errors, but the result is SEQUENTIAL whatever its category
    // is.
    m_expr.categoryCheck();
    return ExpressionCategory.SEQUENTIAL;
  }

  @Override
  public boolean isFunction(Set<UserDefinedFunction> functions)
  {
    // An exit never counts as a function for the given set.
    return false;
  }
  
  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData)
      throws XQueryException
  {
    // This node is compiled only through instruction generation.
    throw new UnsupportedOperationException();
  }

  @Override
  protected void instructionGenImpl(InstructionGenData gen, MutableVariable dest)
      throws XQueryException
  {
    XQuerySourceLocation loc = getSourceLocation();
    // The child's instructions write its value into dest before the commit and return are added.
    m_expr.instructionGen(gen, dest);
    
    // The Commit is placed after the child's value is computed and before the Return, so it comes
    // before leaving the routine.
    gen.addInstruction(new Commit(loc));
    // The value is converted to the routine's return type, as at the normal end of the body.
    if (gen.getReturnType() != null) {
      gen.addInstruction(new Return(new ExpressionHandle(
          FirstOrderExpression.convert(m_ctx, dest.createRef(m_ctx), gen.getReturnType(), true))));
    } else {
      // With no return type set, dest is returned unconverted.
      gen.addInstruction(new Return(dest));
    }
  }

  @Override
  public void toString(StringBuilder builder, int indent, boolean pretty)
  {
    // Prints "exit" followed by the single child.
    FirstOrderExpression.toString(
        builder, indent, "exit", Collections.singletonList(m_expr), pretty);
  }

}
