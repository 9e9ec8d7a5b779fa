/*
 * Represents an expression that evaluates text at run time: m_input yields the text, m_syntax
 * names its syntax, and each Binding pairs a variable name with an expression supplying that
 * variable's value. The children are the input followed by the binding expressions in list order,
 * and replaceChild and copy keep that layout. Only the SCRIPTING_EXTENSION profile is accepted,
 * where the node is sequential; under any other profile both category methods throw
 * IllegalStateException. Code generation compiles the input and each binding into iterators and
 * wraps them in an EvalIterator, and the static type is always item()*.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.core.EvalIterator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class EvalExpression extends Expression {

  // data members

  MediaType.Base m_syntax;
  /**
   * The expression whose value is the text to evaluate.
   */
  Expression m_input;
  /**
   * Bindings in order; getChildren places their expressions after the input.
   */
  List<Binding> m_bindings;

  // public types

  public static class Binding {
    /**
     * Name under which the bound value is supplied; copies keep the same name object.
     */
    QNameToken m_varName;
    Expression m_expr;

    /**
     * Constructs a Binding.
     *
     * @param varName the variable name
     * @param expr the expression
     */
    public Binding(QNameToken varName, Expression expr) {
      m_varName = varName;
      m_expr = expr;
    }

    public QNameToken getVarName() {
      return m_varName;
    }

    public Expression getExpression() {
      return m_expr;
    }
  }

  // public constructor

  /**
   * Constructs an EvalExpression.
   *
   * @param ctx the evaluation context for this expression
   * @param input the text to be evaluated
   * @param syntax the syntax of the text
   * @param bindings the bindings of the expression
   */
  public EvalExpression(
    Context ctx, Expression input, MediaType.Base syntax, List<Binding> bindings) {
    super(ctx, '*');
    m_input = input;
    m_syntax = syntax;
    m_bindings = bindings;
  }

  // public methods

  public MediaType.Base getSyntax() {
    return m_syntax;
  }

  public List<Binding> getBindings() {
    return m_bindings;
  }

  public Expression getBody() {
    return m_input;
  }

  // protected methods - Expression

  @Override
  protected Expression copyImpl() {
    // Copying without a substitution goes through copy with an empty Substitution.
    return copy(new Substitution());
  }

  @Override
  protected Expression copyImpl(Substitution substitution) {
    Expression newInput = m_input.copy(substitution);
    // Each binding gets a new Binding object, so replaceChild on the copy cannot change the
    // original's bindings.
    List<Binding> newBindings = new ArrayList<Binding>();
    for (Binding binding : m_bindings) {
      Expression newBinding = binding.getExpression().copy(substitution);
      newBindings.add(new Binding(binding.getVarName(), newBinding));
    }
    return new EvalExpression(m_ctx, newInput, m_syntax, newBindings);
  }

  @Override
  public List<Expression> getChildren() {
    // Sized for the input plus one slot per binding; for two bindings the list holds three
    // expressions.
    List<Expression> list = new ArrayList<Expression>(m_bindings.size() + 1);
    list.add(m_input);
    getBindingExpressionsInto(list);
    return list;
  }

  @Override
  public void replaceChild(Expression oldReference, Expression newReference) {
    if (m_input == oldReference) {
      m_input = newReference;
    }
    for (Binding binding : m_bindings) {
      // Every binding is tested by identity, so an expression shared by several bindings is
      // replaced in all of them; m_expr is written directly since Binding has no setter.
      if (binding.m_expr == oldReference) {
        binding.m_expr = newReference;
      }
    }
  }

  public void getBindingExpressionsInto(Collection<Expression> result) {
    for (Binding binding : m_bindings) {
      result.add(binding.getExpression());
    }
  }

  // protected methods - Expression

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    LanguageProfile lp = m_ctx.getLanguageProfile();
    switch (lp) {
      case SCRIPTING_EXTENSION:
        // Under the scripting profile the node is always sequential, whatever its children are.
        return ExpressionCategory.SEQUENTIAL;
    }
    throw new IllegalStateException(String.valueOf(lp));
  }

  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    LanguageProfile lp = m_ctx.getLanguageProfile();
    switch (lp) {
      case SCRIPTING_EXTENSION:
        // An updating input is rejected with XUST0001 at this node's source location.
        if (m_input.categoryCheck() == ExpressionCategory.UPDATING) {
          throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        }
        return ExpressionCategory.SEQUENTIAL;
    }
    throw new IllegalStateException(String.valueOf(lp));
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean optimize) {
    return XQueryType.ITEM_STAR;
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean optimize, boolean allowUntyped) throws XQueryException {
    // The input and each binding expression are type checked.
    m_input.typeCheck(optimize, allowUntyped);
    for (Binding binding : m_bindings) {
      binding.getExpression().typeCheck(optimize, allowUntyped);
    }
    // The children's types are checked for errors only; the result stays item()* whatever they
    // are.
    return XQueryType.ITEM_STAR;
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData codeGenData) throws XQueryException {
    Context ctx = codeGenData.getContext();

    TokenIterator itfcInput = m_input.codeGen(codeGenData);

    List<EvalIterator.Binding> newList = new ArrayList<EvalIterator.Binding>();
    for (Binding binding : m_bindings) {
      // Binding iterators are built in list order, matching the order of the bindings passed to
      // EvalIterator.
      TokenIterator itfcBinding = binding.getExpression().codeGen(codeGenData);
      newList.add(new EvalIterator.Binding(binding.getVarName(), itfcBinding));
    }

    EvalIterator result = new EvalIterator(ctx, m_ctx, itfcInput, m_syntax, newList);
    result.setName(CompilerTools.newName(ctx, "Eval"));
    result.setSourceLocation(getSourceLocation());
    return result;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitEvalExpression(this);
  }

  @Override
  public void toString(StringBuilder result, int indent, boolean pretty) {
    // Prints "eval" followed by the input and then the binding expressions.
    FirstOrderExpression.toString(result, indent, "eval", getChildren(), pretty);
  }
}
