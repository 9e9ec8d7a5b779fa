/*
 * Compiles a join of two for/let variables whose match rule is a list of equality pairs, each
 * pairing one expression with another. The pairs double as the node's second-order functions.
 * getChildren, replaceChild and copyImpl all walk the same pair list as the superclass fields, so
 * a pair expression must appear in that list to be rewritten or copied. Code generation passes
 * both sequence iterators and the pair list to codeGenIndex. typeCheckNoCache throws
 * UnsupportedOperationException for every call.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** Represents an indexed join.
  */
public class IndexJoinExpression extends JoinExpression {

  private List<IndexJoinPair> m_joinEqConditions;

  public IndexJoinExpression(Context ctx,
                             ForLetVariable left,
                             ForLetVariable right,
                             List<IndexJoinPair> joinEqConds,
                             Expression returnExpr,
                             byte kind,
                             byte blockedInputMode) {
    super(ctx, left, right, returnExpr, kind, (byte) 2, blockedInputMode);
    m_joinEqConditions = joinEqConds;
  }

  public List<IndexJoinPair> getJoinEqConditions() {
    return m_joinEqConditions;
  }

  public void setJoinEqConditions(List<IndexJoinPair> joinEqConds) {
    m_joinEqConditions = joinEqConds;
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    // Two slots per pair, filled left then right; three pairs give six expressions in the order
    // L1, R1, L2, R2, L3, R3.
    ArrayList<Expression> children = new ArrayList<Expression>(m_joinEqConditions.size() * 2);
    for (IndexJoinPair eqPair : m_joinEqConditions) {
      children.add(eqPair.m_left);
      children.add(eqPair.m_right);
    }
    return children;
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    // inner keeps every mapping of subst and adds old-to-new variable mappings without changing
    // the caller's substitution.
    Substitution inner = new Substitution();
    inner.putAll(subst);

    // Both variables are copied with subst rather than inner, so neither copied sequence sees the
    // other variable's replacement.
    ForLetVariable left = (ForLetVariable) m_left.fullCopy(subst);
    inner.put(m_left, left);
    ForLetVariable right = (ForLetVariable) m_right.fullCopy(subst);
    inner.put(m_right, right);
    List<IndexJoinPair> joinEqConds = new ArrayList<IndexJoinPair>(m_joinEqConditions.size());
    // Pair expressions are copied with inner so their references to the old left and right
    // variables point at the new copies.
    for (IndexJoinPair eqPair : m_joinEqConditions) {
      joinEqConds.add(new IndexJoinPair(eqPair.m_left.copy(inner),
                                        eqPair.m_right.copy(inner)));
    }

    Expression returnExpr = m_return.copy(inner);

    return new IndexJoinExpression(m_ctx, left, right, joinEqConds, returnExpr,
                                   m_kind, m_blockedInputMode);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean update, boolean isScripting) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Expression> getChildren() {
    // Order is left sequence, right sequence, pair expressions, then return; with one pair that is
    // [leftSeq, rightSeq, L1, R1, return].
    List<Expression> secondOrder = getSecondOrderFunctions();
    List<Expression> children = new ArrayList<Expression>(2 + secondOrder.size());
    children.add(m_left.getSequence());
    children.add(m_right.getSequence());
    children.addAll(secondOrder);
    children.add(m_return);
    return children;
  }

  @Override
  public void replaceChild(Expression oldChild, Expression newChild) {
    // After the superclass call, each pair is scanned by identity and each side replaced on its
    // own, so an expression shared by several pairs is replaced in all of them.
    super.replaceChild(oldChild, newChild);
    for (IndexJoinPair eqPair : m_joinEqConditions) {
      if (eqPair.m_left == oldChild) {
        eqPair.m_left = newChild;
      }
      if (eqPair.m_right == oldChild) {
        eqPair.m_right = newChild;
      }
    }
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    return codeGenIndex(cgd, m_left.getSequence().codeGenCommonImpl(cgd),
                        m_right.getSequence().codeGenCommonImpl(cgd),
                        m_joinEqConditions);
  }

  @Override
  public void toString(StringBuilder target,
                       int indentDepth, boolean expand) {
    String jk = GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind);
    target.append(StringTools.indent(indentDepth))
          .append("join("+jk+",index)\n");
    target.append(StringTools.indent(indentDepth));
    m_left.toString(target, expand);
    target.append(":\n");
    m_left.getSequence().toString(target, indentDepth+1, expand);
    target.append("\n");
    target.append(StringTools.indent(indentDepth));
    m_right.toString(target, expand);
    target.append(":\n");
    m_right.getSequence().toString(target, indentDepth+1, expand);
    target.append("\n");
    target.append(StringTools.indent(indentDepth)).append("on:\n");

    // Each pair prints left, "eq", right, and a further "eq" line separates pairs; two pairs give
    // L1, eq, R1, eq, L2, eq, R2.
    for (Iterator<IndexJoinPair> iter = m_joinEqConditions.iterator(); iter.hasNext();) {
      IndexJoinPair eq = iter.next();
      eq.m_left.toString(target, indentDepth+1, expand);
      target.append('\n');
      target.append(StringTools.indent(indentDepth)).append("eq\n");
      eq.m_right.toString(target, indentDepth+1, expand);
      target.append('\n');
      if (iter.hasNext()) {
        target.append(StringTools.indent(indentDepth)).append("eq\n");
      }
    }

    target.append(StringTools.indent(indentDepth)).append("return:\n");
    m_return.toString(target, indentDepth+1, expand);
    target.append("\n");
  }

  /**
   * Fields are public and mutable so replaceChild can swap a pair's expressions in place.
   */
  static public class IndexJoinPair {
    public Expression m_left;
    public Expression m_right;

    public IndexJoinPair(Expression left, Expression right) {
      m_left = left;
      m_right = right;
    }
  }
}
