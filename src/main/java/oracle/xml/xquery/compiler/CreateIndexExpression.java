/*
 * Builds a node for a value index over the items of one bound variable's sequence, where each
 * item's key comes from the index function and lookups use the value of the probe expression. The
 * variable and index function are reported as this node's second-order variable and function.
 * getChildren lists the sequence, the index function and the probe in that order. Code generation
 * compiles those three into iterators and hands them, with the variable's runtime slots and the
 * index factory, to a LazyProbeIndex.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.indexes.LazyProbeIndex;
import oracle.xml.xquery.runtime.indexes.ValueIndexFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class CreateIndexExpression extends SecondOrderExpression
{
  /**
   * The variable bound to each item of the indexed sequence; its sequence is stored on the
   * variable, not in a field here.
   */
  ForLetVariable m_variable;
  Expression m_indexFunc;
  Expression probeExpr;
  ValueIndexFactory<?> m_indexFactory;
  
  public CreateIndexExpression(Context ctx, 
                               ForLetVariable variable,
                               Expression indexFunc, 
                               Expression probeExpr, 
                               ValueIndexFactory<?> indexFactory)
  {
    super(ctx, '\u0012');
    // All three expressions are required, but the index factory may be null and is passed on
    // unchecked.
    if (variable == null || indexFunc == null || probeExpr == null) {
      throw new IllegalArgumentException();
    }
    m_variable = variable;
    m_indexFunc = indexFunc;
    m_indexFactory = indexFactory;
    this.probeExpr = probeExpr;
    // the probe value must not depend on the indexed variable
    if ( probeExpr.usesVariable(variable) ) {
      throw new IllegalArgumentException();
    }
  }
  
  @Override
  public boolean isSecondOrder()
  {
    return true;
  }

  @Override
  public List<Variable> getSecondOrderVariables()
  {
    // This node binds exactly one second-order variable, so the list holds one entry.
    List<Variable> result = new ArrayList<Variable>(1);
    result.add(m_variable);
    return result;
  }

  @Override
  public List<Expression> getSecondOrderFunctions()
  {
    List<Expression> result = new ArrayList<Expression>(1);
    result.add(m_indexFunc);
    return result;
  }
  
  /**
   * Returns the probe expression, not the indexed sequence.
   */
  public Expression getReturn()
  {
    return probeExpr;
  }

  @Override
  public List<Expression> getChildren()
  {
    List<Expression> result = new ArrayList<Expression>(3);
    result.add(m_variable.getSequence());
    result.add(m_indexFunc);
    result.add(probeExpr);
    
    return result;
  }
  
  @Override
  public void replaceChild(Expression oldChild, Expression newChild)
  {
    // Each reference is tested on its own, so a node shared by several slots is replaced in all of
    // them; the sequence slot is reached through the variable's setter.
    if (m_variable.getSequence()==oldChild) {
      m_variable.setSequence(newChild);
    }
    if (m_indexFunc==oldChild) {
      m_indexFunc = newChild;
    }
    if (probeExpr==oldChild) {
      probeExpr = newChild;
    }
  }
  @Override
  public Expression copyImpl(Substitution substitution)
  {
    // The sequence is copied before the variable is mapped, because it lies outside the variable's
    // scope.
    Expression newSequence = m_variable.getSequence().copy(substitution);
    ForLetVariable variable = new ForLetVariable(m_ctx, newSequence, '\0');
    // The mapping is in place only while the index function is copied, so its references move to
    // the new variable.
    substitution.put(m_variable, variable);
    Expression newIndexFunc = m_indexFunc.copy(substitution);
    // Removing the mapping before copying the probe keeps the probe free of the variable, which
    // the new node's constructor checks.
    substitution.remove(m_variable);
    
    return new CreateIndexExpression(m_ctx, variable, newIndexFunc, probeExpr.copy(substitution), m_indexFactory);
  }


  @Override
  protected XQueryType returnTypeNoCache(boolean optimize)
  {
    // The static type is that of the indexed sequence.
    return m_variable.getSequence().returnType(optimize);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean optimize, boolean allowUntyped)
  {
    // Type checking is not supported for this node, and calling it throws.
    throw new UnsupportedOperationException();
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData) throws XQueryException
  {
    Context ctx = codeGenData.getContext();
    // The sequence, the index function and the probe are compiled in that order, and the
    // variable's runtime slots are taken after them.
    TokenIterator sourceItfc = m_variable.getSequence().codeGenCommonImpl(codeGenData);
    TokenIterator indexFuncItfc = m_indexFunc.codeGenCommonImpl(codeGenData);
    TokenIterator probeItfc = probeExpr.codeGenCommonImpl(codeGenData);
    RTVariable[] envVariables = m_variable.getRTVariables(codeGenData);
    
    LazyProbeIndex ret = new LazyProbeIndex(ctx,m_ctx,sourceItfc,indexFuncItfc,envVariables,probeItfc,m_indexFactory);
    ret.setName(CompilerTools.newName(ctx, "LazyProbeIterator"));
    ret.setSourceLocation(getSourceLocation());
    // Registering with the query terminator ties the index iterator to the query's termination
    // handling.
    ctx.getQueryTerminator().register(ret);
    
    return ret;
  }

  @Override
  public void accept(ExpressionVisitor visitor)
  {
    visitor.visitCreateIndexExpression(this);
  }


  @Override
  public void toString(StringBuilder builder, int indent, boolean pretty)
  {
    // Prints the factory in brackets, then the variable, with the sequence, index function and
    // probe each indented one level under "on", "by" and "probe value".
    builder.append(StringTools.indent(indent));
    builder.append("lazy probe index ");
    builder.append('[').append(m_indexFactory).append(']');
    builder.append(" var ");
    m_variable.toString(builder, pretty);
    builder.append(" on\n");
    m_variable.getSequence().toString(builder,indent+1,pretty);
    builder.append("\n").append(StringTools.indent(indent)).append("by\n");
    m_indexFunc.toString(builder,indent+1,pretty);
    builder.append("\n").append(StringTools.indent(indent)).append("probe value\n");
    probeExpr.toString(builder, indent+1, pretty);
  }


  

}
