/*
 * Compiles an XQuery Update insert from a source expression, a target expression and a
 * TargetChoice giving where the source goes relative to the target. The source sits at index 0 and
 * the target at index 1 of a two-slot list that the getters, replaceChild and both copies rely on.
 * Type checking checks both children, then applies either the into-rules or the
 * before/after-rules, raising XUTY0004, XUTY0005, XUTY0006 or XUTY0022; with scripting on, those
 * rules are skipped. Code generation wraps both child iterators and the choice in an
 * InsertIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.xquf.InsertIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class InsertExpression extends BasicUpdatingExpression {

  /**
   * Each choice carries the update type for its content part, which getUpdateTypeNoCache joins
   * with attribute insertion.
   */
  public enum TargetChoice {
    INTO(XQueryUpdateType.INSERT_INTO),
    INTO_AS_FIRST(XQueryUpdateType.INSERT_INTO_AS_FIRST),
    INTO_AS_LAST(XQueryUpdateType.INSERT_INTO_AS_LAST),
    AFTER(XQueryUpdateType.INSERT_AFTER),
    BEFORE(XQueryUpdateType.INSERT_BEFORE);

    private final XQueryUpdateType m_contentListUpdateType;

    private TargetChoice(XQueryUpdateType contentListUpdateType) {
      m_contentListUpdateType = contentListUpdateType;
    }
  }

  private final List<Expression> m_children;
  private final TargetChoice m_targetChoice;

  public InsertExpression(Context ctx,
                          Expression source,
                          Expression target,
                          TargetChoice targetChoice) {
    super(ctx, Kind.INSERT);
    m_targetChoice = targetChoice;
    // Only set is ever called on this list afterwards, so indexes 0 and 1 stay valid for the
    // node's lifetime.
    m_children = new CopyOnWriteArrayList<Expression>(new Expression[] {source, target});
  }

  public Expression getSource() {
    return m_children.get(0);
  }

  public Expression getTarget() {
    return m_children.get(1);
  }

  public TargetChoice getTargetChoice() {
    return m_targetChoice;
  }

  /** {@inheritDoc} */
  @Override
  public List<Expression> getChildren() {
    return m_children;
  }

  /** {@inheritDoc} */
  @Override
  public void replaceChild(Expression oldChild, Expression newChild) {
    // Both checks run, so if one expression is both source and target, both slots are replaced;
    // the target check still reads the old object at index 1.
    if (getSource() == oldChild) {
      m_children.set(0, newChild);
    }
    if (getTarget() == oldChild) {
      m_children.set(1, newChild);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected Expression copyImpl() {
    return new InsertExpression(m_ctx, getSource().copy(), getTarget().copy(), m_targetChoice);
  }

  /** {@inheritDoc} */
  @Override
  protected Expression copyImpl(Substitution subst) {
    return new InsertExpression(m_ctx, getSource().copy(subst), getTarget().copy(subst), m_targetChoice);
  }

  /** {@inheritDoc} */
  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitInsertExpression(this);
  }

  /** {@inheritDoc} */
  @Override
  public XQueryType typeCheckNoCache(boolean update, boolean isScripting) throws XQueryException {
    // Children are checked before the switch, so their errors surface first and they are still
    // checked when scripting skips the insert rules.
    XQueryType source = getSource().typeCheck(update, isScripting);
    XQueryType target = getTarget().typeCheck(update, isScripting);
    switch (m_targetChoice) {
      case INTO:           // fall thru
      case INTO_AS_FIRST:  // fall thru
      case INTO_AS_LAST:   // fall thru
        typeCheckInto(source, target, isScripting);
        break;
      case AFTER:          // fall thru
      case BEFORE:
        typeCheckBeforeAfter(source, target, isScripting);
        break;
      default:
        // Reached only by a constant not listed above; all five current constants are handled.
        throw new IllegalStateException(String.valueOf(m_targetChoice));
    }

    return returnType(update);
  }

  private void typeCheckInto(XQueryType source, XQueryType target, boolean isScripting) throws XQueryException {
    // 1) target is an element and the source is not content nodes -> XUTY0004
    // 2) target is neither an element nor a document -> XUTY0005
    // 3) target is a document and source node is not an element nor text nor comment nor PI -> XUTY0022
    if (!isScripting) {
      // An element target only ever checks the source against content nodes, so it can raise
      // XUTY0004 but never XUTY0022; a non-element target must be a document before its source is
      // checked.
      if (target.isSubtypeOf(XQueryType.ANYELEMENT_QUES)) {
        if (!source.isSubtypeOf(XQueryType.ANYELEMENT_CONTENT_NODES)) {
          // 1)
          throw XQueryUpdateException.XUTY0004.create(getSourceLocation());
        }
      } else {
        if (!target.isSubtypeOf(XQueryType.DOCUMENT_QUES)) {
          // 2)
          throw XQueryUpdateException.XUTY0005.create(getSourceLocation());
        } else if (!source.isSubtypeOf(XQueryType.ANYELEMENT_TEXT_COMMENT_PI_STAR)) {
          // 3)
          throw XQueryUpdateException.XUTY0022.create(getSourceLocation());
        }
      }
    }
  }

  private void typeCheckBeforeAfter(XQueryType source, XQueryType target, boolean isScripting) throws XQueryException {
    // 1) target not an element, text, comment or PI -> XUTY0006
    // 2) source is not content nodes -> XUTY0004
    if (!isScripting) {
      // The target is checked first, so a bad target reports XUTY0006 even when the source is also
      // bad.
      if (!target.isSubtypeOf(XQueryType.ANYELEMENT_TEXT_COMMENT_PI_QUES)) {
        throw XQueryUpdateException.XUTY0006.create(getSourceLocation());
      } else if (!source.isSubtypeOf(XQueryType.ANYELEMENT_CONTENT_NODES)) {
        throw XQueryUpdateException.XUTY0004.create(getSourceLocation());
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    // For example AFTER yields the alternation of INSERT_ATTRIBUTES and INSERT_AFTER.
    return XQueryUpdateType.alternateOf(XQueryUpdateType.INSERT_ATTRIBUTES, m_targetChoice.m_contentListUpdateType);
  }

  /** {@inheritDoc} */
  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    // Source iterator is generated before the target, and InsertIterator takes them as source,
    // choice, target.
    TokenIterator iterSource = getSource().codeGenCommonImpl(cgd);
    TokenIterator iterTarget = getTarget().codeGenCommonImpl(cgd);
    Context c = cgd.getContext();
    InsertIterator res = new InsertIterator(c, m_ctx, iterSource, m_targetChoice, iterTarget);
    res.setName(CompilerTools.newName(c, "InsertIterator"));
    res.setSourceLocation(getSourceLocation());
    return res;
  }



  /** {@inheritDoc} */
  @Override
  public void toString(StringBuilder target, int indentDepth, boolean expand) {
    // The enum has no toString override, so its constant name is printed, e.g. "insert
    // INTO_AS_FIRST (".
    target.append(StringTools.indent(indentDepth)).append("insert ").append(m_targetChoice).append(" (\n");
    getSource().toString(target, indentDepth + 1, expand);
    target.append("\n").append(StringTools.indent(indentDepth)).append(")\n");
    target.append(StringTools.indent(indentDepth)).append("to target (\n");
    getTarget().toString(target, indentDepth + 1, expand);
    target.append("\n").append(StringTools.indent(indentDepth)).append(")");
  }
}
