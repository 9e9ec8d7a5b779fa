package oracle.xml.xquery.compiler;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.core.IfThenElse;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** Represents an <code>if</code>/<code>then</code>/<code>else</code> expression.
  */
public class IfThenElseExpression extends Expression {

  private CopyOnWriteArrayList<Expression> m_children;

  // -- Constructors -------------------------------------------------------------------------------

  /** Creates an if/then/else expression.
    *
    * @throws IllegalArgumentException if either the condition expression,
    * the then expression, or the else expression is <code>null</code>.
    */
  public IfThenElseExpression(Context ctx,
                              Expression condition,
                              Expression thenExp,
                              Expression elseExp) {
    super(ctx, '\u0004');
    // -- Did we receive valid options? --
    if ((condition == null)
        || (thenExp == null)
        || (elseExp == null)) {
      throw(new IllegalArgumentException());
    }
    m_children = new CopyOnWriteArrayList<Expression>();
    m_children.add(condition);
    m_children.add(thenExp);
    m_children.add(elseExp);
  }

  /** Returns the condition expression.
    */
  public Expression getIf() { return(m_children.get(0)); }

  /** Sets the condition expression.
    */
  public void setIf(Expression exp) { m_children.set(0, exp); }

  /** Returns the then expression.
    */
  public Expression getThen() { return(m_children.get(1)); }

  /** Sets the then expression.
    */
  public void setThen(Expression exp) { m_children.set(1, exp); }

  /** Returns the else expression.
    */
  public Expression getElse() { return(m_children.get(2)); }

  /** Sets the else expression.
    */
  public void setElse(Expression exp) { m_children.set(2, exp); }

  /** {@inheritDoc}
    */
  public Expression copyImpl() {
    return(new IfThenElseExpression(m_ctx,
                                    getIf().copy(),
                                    getThen().copy(),
                                    getElse().copy()));
  }

  @Override
  public Expression copyImpl(Substitution subst) {
    return(new IfThenElseExpression(m_ctx,
                                    getIf().copy(subst),
                                    getThen().copy(subst),
                                    getElse().copy(subst)));
  }

  // -- Children ----------------------------------------------------------------------------------

  /** {@inheritDoc}
    */
  public List<Expression> getChildren() {
    return(m_children);
  }

  /** {@inheritDoc}
    */
  public void replaceChild(Expression oldChild,
                           Expression newChild) {
    for (int i = 0 ; i < m_children.size() ; i++) {
      if (m_children.get(i) == oldChild) {
        m_children.set(i, newChild);
      }
    }
  }

  // -- Internal type inference -------------------------------------------------------------------

  /** {@inheritDoc}
    */
  protected XQueryType returnTypeNoCache(boolean update) {
    XQueryType then = getThen().returnType(update);
    XQueryType els = getElse().returnType(update);
    return(XQueryType.alternateOf(then, els));
  }

  // -- Type checking -----------------------------------------------------------------------------

  /** {@inheritDoc}
    */
  protected XQueryType typeCheckNoCache(boolean update, boolean isScripting)
    throws XQueryException {
    getIf().typeCheck(update, isScripting);
    getThen().typeCheck(update, isScripting);
    getElse().typeCheck(update, isScripting);
    return(returnType(update));
  }

  // -- Update type inference ---------------------------------------------------------------------

  /** {@inheritDoc}
    * <p>This implementation returns an alternation of the updates performed by the "then" and
    * "else" branches of the <code>if</code> expression</p>
    */
  protected XQueryUpdateType getUpdateTypeNoCache() {
    XQueryUpdateType then = getThen().getUpdateType();
    XQueryUpdateType els = getElse().getUpdateType();
    return(XQueryUpdateType.alternateOf(then, els));
  }

  // --- Category checks ---------------------------------------------------------------------------

  @Override
  protected ExpressionCategory getCategoryNoCache() {
    switch (m_ctx.getLanguageProfile()) {
      case XPATH:
        /* Fall through to XQUERY */
      case XQUERY: {
        return ExpressionCategory.SIMPLE;
      }
      case UPDATE_FACILITY: {
        if (XQRL.DEBUG_CATEGORY_INFERENCE) {
          try {
            ExpressionCategory.assertNoCategory(getIf().getCategory(), ExpressionCategory.S_UPDATING);
            Set<ExpressionCategory> branches = ExpressionCategory.getCategory(getThen(), getElse());
            if (branches.contains(ExpressionCategory.UPDATING)) {
              ExpressionCategory.assertCategory(branches, ExpressionCategory.S_UPDATING_VACUOUS);
            }
          } catch (ExpressionCategory.InvalidCategoryException ice) {
            throw ice.asInternalException(getSourceLocation());
          }
        }
        boolean possiblyEmpty = false;
        ExpressionCategory category = getThen().getCategory();
        switch (category) {
        case UPDATING:
          return ExpressionCategory.UPDATING;
        case VACUOUS:
          possiblyEmpty = true;
          break;
        default:
          break;
        }
        category = getElse().getCategory();
        switch (category) {
        case UPDATING:
          return ExpressionCategory.UPDATING;
        case VACUOUS:
          if (possiblyEmpty) {
            return ExpressionCategory.VACUOUS;
          }
          break;
        default:
          break;
        }
        return ExpressionCategory.SIMPLE;
      }
      case SCRIPTING_EXTENSION: {
        List<? extends Expression> children = getChildren();
        if (XQRL.DEBUG_CATEGORY_INFERENCE) {
          try {
            ExpressionCategory.assertCategoryAlt(ExpressionCategory.getCategory(children),
                                                 ExpressionCategory.S_SIMPLE_UPDATING,
                                                 ExpressionCategory.S_SIMPLE_SEQUENTIAL);
          } catch (ExpressionCategory.InvalidCategoryException ice) {
            throw ice.asInternalException(getSourceLocation());
          }
        }
        for (Expression child : children) {
          ExpressionCategory category = child.getCategory();
          switch (category) {
            case UPDATING: {
              return ExpressionCategory.UPDATING;
            }
            case SEQUENTIAL: {
              return ExpressionCategory.SEQUENTIAL;
            }
            default: {
              break;
            }
          }
        }
        return ExpressionCategory.SIMPLE;
      }
      default:
        throw new IllegalStateException(String.valueOf(m_ctx.getLanguageProfile()));
    }
  }

  /** {@link oracle.xml.xquery.compiler.ExpressionCategory Category rules} for conditional expressions.
   *
   * <p>For XQUF, an updating condition is an error (XUST0001), and an updating branch may only be
   * combined with an updating or vacuous branch. For scripting, the condition and the branches
   * must not mix categories (SXST0002).</p>
   */
  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    ExpressionCategory iftest = getIf().categoryCheck();
    EnumSet<ExpressionCategory> betweenBranches = EnumSet.noneOf(ExpressionCategory.class);
    betweenBranches.add(getThen().categoryCheck());
    betweenBranches.add(getElse().categoryCheck());
    switch(m_ctx.getLanguageProfile()) {
      case XPATH:
        /* Fall through to XQUERY */
      case XQUERY: {
        return ExpressionCategory.SIMPLE;
      }
      case UPDATE_FACILITY: {
        if (iftest == ExpressionCategory.UPDATING) {
          throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        }
        if (betweenBranches.contains(ExpressionCategory.UPDATING)) {
          try {
            ExpressionCategory.assertCategory(betweenBranches, ExpressionCategory.S_UPDATING_VACUOUS);
          } catch (ExpressionCategory.InvalidCategoryException ice) {
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
          }
          return ExpressionCategory.UPDATING;
        } else if (betweenBranches.size() == 1 && betweenBranches.contains(ExpressionCategory.VACUOUS)) {
          return ExpressionCategory.VACUOUS;
        } else {
          return ExpressionCategory.SIMPLE;
        }
      }
      case SCRIPTING_EXTENSION: {
        EnumSet<ExpressionCategory> copy = EnumSet.copyOf(betweenBranches);
        copy.add(iftest);
        try {
          return ExpressionCategory.assertNotMixed(copy);
        } catch (ExpressionCategory.InvalidCategoryException ice) {
          throw XQueryScriptingException.SXST0002.create(getSourceLocation());
        }
      }
      default:
        throw new IllegalStateException(String.valueOf(m_ctx.getLanguageProfile()));
    }
  }

  // -- Optimization ------------------------------------------------------------------------------

  /** {@inheritDoc}
    * <p>This implementation returns <code>true</code> if both branches return nodes on the same level.</p>
    */
  public boolean returnsNodesOnSameLevel(TypeChecker tc) {
    if (getThen().returnsNodesOnSameLevel(tc) && getElse().returnsNodesOnSameLevel(tc)) {
      return(true);
    }
    return(super.returnsNodesOnSameLevel(tc));
  }

  /** {@inheritDoc}
    * <p>This implementation returns the offset if getThen() and getElse() return
    * the same offset, and defers to the superclass otherwise.</p>
    */
  public int computeDescendantLevelOffset(Variable v) {
    int offset = getThen().computeDescendantLevelOffset(v);
    if ((offset != -1) && (offset == getElse().computeDescendantLevelOffset(v))) {
      return(offset);
    }
    return(super.computeDescendantLevelOffset(v));
  }

  /** {@inheritDoc}
    * <p>This implementation returns <code>false</code> if both branches return
    * <code>false</code>.</p>
    */
  public boolean returnsDuplicateNodes(TypeChecker tc) {
    if (getThen().returnsDuplicateNodes(tc) || getElse().returnsDuplicateNodes(tc)) {
      return(super.returnsDuplicateNodes(tc));
    }
    return(false);
  }

  /** {@inheritDoc}
    * <p>This implementation returns <code>true</code> if both branches return nodes in document order.</p>
    */
  public boolean returnsNodesInDocumentOrder(TypeChecker tc) {
    if (getThen().returnsNodesInDocumentOrder(tc) && getElse().returnsNodesInDocumentOrder(tc)) {
      return(true);
    }
    return(super.returnsNodesInDocumentOrder(tc));
  }

  // -- Compile -----------------------------------------------------------------------------------

  /** {@inheritDoc}
    */
  protected TokenIterator codeGenImpl(CodeGenData cgd)
    throws XQueryException {
    Context c = cgd.getContext();
    TokenIterator ifIterator = getIf().codeGenCommonImpl(cgd);
    TokenIterator thenIterator = getThen().codeGenCommonImpl(cgd);
    TokenIterator elseIterator = getElse().codeGenCommonImpl(cgd);
    IfThenElse iterator = new IfThenElse(c, m_ctx, ifIterator, thenIterator, elseIterator);
    iterator.setName(CompilerTools.newName(c, "IfThenElseIterator"));
    iterator.setSourceLocation(getSourceLocation());
    return(iterator);
  }

  @Override
  protected void instructionGenImpl(InstructionGenData data, MutableVariable variable) throws XQueryException {
    MutableVariable test = data.newMutableVariable(m_ctx);
    Label thenLabel = data.newLabel();
    Label endLabel = data.newLabel();
    getIf().instructionGen(data, test);
    data.addInstruction(new If(new ExpressionHandle(test.createRef(m_ctx)), thenLabel));
    getElse().instructionGen(data, variable);
    data.addInstruction(new Goto(endLabel));
    data.addInstruction(new SetLabel(thenLabel));
    getThen().instructionGen(data, variable);
    data.addInstruction(new SetLabel(endLabel));
  }

  // -- Tracing -----------------------------------------------------------------------------------

  /** {@inheritDoc}
    */
  public void accept(ExpressionVisitor v) { v.visitIfThenElseExpression(this); }

  /** {@inheritDoc}
    */
  public void toString(StringBuilder target, int indentDepth, boolean expand) {
    target.append(StringTools.indent(indentDepth)).append("if (\n");
    getIf().toString(target, indentDepth + 1, expand);
    target.append("\n").append(StringTools.indent(indentDepth)).append(") then (\n");
    getThen().toString(target, indentDepth + 1, expand);
    target.append("\n").append(StringTools.indent(indentDepth)).append(") else (\n");
    getElse().toString(target, indentDepth + 1, expand);
    target.append("\n").append(StringTools.indent(indentDepth)).append(")");
  }

  /** {@inheritDoc}
    */
  public void draw(Grapher grapher) {
    String name = getExprName();
    grapher.node(name);
    grapher.edge(name, getIf().getExprName(), "if", "");    getIf().draw(grapher);
    grapher.edge(name, getThen().getExprName(), "then", ""); getThen().draw(grapher);
    grapher.edge(name, getElse().getExprName(), "else", ""); getElse().draw(grapher);
  }

}
