package oracle.xml.xquery.compiler;

import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public class DummyVariable extends Variable
{
  public DummyVariable(Context ctx)
  {
    super(ctx, CompilerTools.newVariableName('\u0007'), '\u0007');
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean optimize)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean optimize, boolean allowUntyped)
  {
    return returnTypeNoCache(optimize);
  }

  @Override
  protected void resetRTVariables(CodeGenData codeGenData)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void accept(ExpressionVisitor visitor)
  {
    visitor.visitDummyVariable(this);
  }

}
