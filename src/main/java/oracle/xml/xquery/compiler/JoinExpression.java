package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.join.IndexJoinIterator;
import oracle.xml.xquery.runtime.join.IndexSemiJoinIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A physical join of two inputs, each bound item by item to a variable; the return expression
 * is evaluated for each pair of items that satisfies the join condition. Implementations: 0
 * nested loop, 1 nested loop with parameters, 2 index, 3 index with parameters.
 */
public abstract class JoinExpression extends SecondOrderExpression
{
    /** The variable over the left input. */
    protected ForLetVariable m_left;
    /** The variable over the right input. */
    protected ForLetVariable m_right;
    /** The expression evaluated per joined pair. */
    protected Expression m_return;
    /** The join kind, see {@link GeneralFLWGDORExpression.JoinClause.JoinKind}. */
    protected byte m_kind;
    /** The implementation code. */
    protected byte m_implKind;
    /** 1 if the inputs are read in blocks. */
    protected byte m_blockedInputMode;

    /**
     * Creates a join of the two variables' sequences.
     */
    protected JoinExpression(Context ctx, ForLetVariable left, ForLetVariable right, Expression ret,
                             byte joinKind, byte implKind, byte blockedInputMode)
    {
        super(ctx, '\u0013');
        m_left = left;
        m_right = right;
        m_return = ret;
        m_kind = joinKind;
        m_implKind = implKind;
        m_blockedInputMode = blockedInputMode;
    }

    /**
     * Returns the expression evaluated per joined pair.
     */
    public Expression getReturn()
    {
        return m_return;
    }

    /**
     * Returns the join kind.
     */
    public byte getJoinKind()
    {
        return m_kind;
    }

    /**
     * The left and right variables.
     */
    public List<Variable> getSecondOrderVariables()
    {
        List<Variable> vars = new ArrayList<Variable>(2);
        vars.add(m_left);
        vars.add(m_right);
        return vars;
    }

    /**
     * Replaces the input sequences and the return expression.
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_left.getSequence() == oldChild)
            m_left.setSequence(newChild);
        if (m_right.getSequence() == oldChild)
            m_right.setSequence(newChild);
        if (m_return == oldChild)
            m_return = newChild;
    }

    /**
     * Any number of results of the return expression.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.of(m_return.returnType(flag), 4);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitJoinExpression(this);
    }

    /**
     * Generates a nested-loop join over the sequences of the two variables: for inner joins the
     * pairs that satisfy the condition, for semi and anti-semi joins the left items that have,
     * or do not have, a matching right item. The input iterators must be null: the inputs are
     * generated from the variables' sequences.
     */
    protected TokenIterator codeGenNestedLoop(CodeGenData data, TokenIterator left, TokenIterator right,
                                              Expression condition)
        throws XQueryException
    {
        // The inputs are built from the variables' sequences, so a passed iterator would be
        // silently ignored; rejecting it keeps a caller from expecting it to be used.
        if (left != null || right != null)
            throw new IllegalArgumentException("inputs are read from the join variables");
        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>();
        // The left for clause always comes first, so the left input drives the outer loop for
        // every kind.
        clauses.add(new GeneralFLWGDORExpression.ForClause(m_left));
        Expression plan;
        switch (m_kind)
        {
            case GeneralFLWGDORExpression.JoinClause.JoinKind.INNER:
                clauses.add(new GeneralFLWGDORExpression.ForClause(m_right));
                // For an inner join, the plan is for left, for right, where condition, return; the
                // return expression runs once per matching pair.
                clauses.add(new GeneralFLWGDORExpression.WhereClause(condition));
                plan = new GeneralFLWGDORExpression(m_ctx, clauses, m_return);
                break;
            case GeneralFLWGDORExpression.JoinClause.JoinKind.SEMI:
            case GeneralFLWGDORExpression.JoinClause.JoinKind.ANTI_SEMI:
                List<GeneralFLWGDORExpression.Clause> inner = new ArrayList<GeneralFLWGDORExpression.Clause>();
                inner.add(new GeneralFLWGDORExpression.ForClause(m_right));
                inner.add(new GeneralFLWGDORExpression.WhereClause(condition));
                // The inner loop yields 1 per matching right item. exists or empty then keeps the
                // left item with at least one match, or with none. The return expression runs at
                // most once per left item: a left item matching 3 right items gives one result
                // here, but 3 in an inner join.
                Expression matches = new GeneralFLWGDORExpression(m_ctx, inner,
                    new ConstantExpression(m_ctx, CompilerConstants.INTEGER_1));
                clauses.add(new GeneralFLWGDORExpression.WhereClause(new FirstOrderExpression(m_ctx,
                    m_kind == GeneralFLWGDORExpression.JoinClause.JoinKind.SEMI
                        ? CompilerConstants.EXISTS : CompilerConstants.EMPTY, matches)));
                plan = new GeneralFLWGDORExpression(m_ctx, clauses, m_return);
                break;
            // Left outer joins and any other kinds have no nested-loop form, so they throw.
            default:
                throw new UnsupportedOperationException("nested-loop join of kind "
                    + GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind));
        }
        // The plan takes this join's location so that errors raised while generating or running it
        // point at the join.
        plan.setSourceLocation(getSourceLocation());
        return plan.codeGenCommonImpl(data);
    }

    /**
     * Generates an index join: the right input is indexed on the right keys and probed with the
     * left keys of each left item. Inner and left outer joins give the return expression per
     * pair, semi and anti-semi joins per left item.
     */
    protected TokenIterator codeGenIndex(CodeGenData data, TokenIterator left, TokenIterator right,
                                         List<IndexJoinExpression.IndexJoinPair> pairs)
        throws XQueryException
    {
        Context ctx = data.getContext();
        int n = pairs.size();
        TokenIterator[] leftKeys = new TokenIterator[n];
        TokenIterator[] rightKeys = new TokenIterator[n];
        RTVariable[][] leftKeyVars = new RTVariable[n][];
        RTVariable[][] rightKeyVars = new RTVariable[n][];
        for (int i = 0; i < n; i++)
        {
            IndexJoinExpression.IndexJoinPair pair = pairs.get(i);
            // For each key pair, the runtime variables are created just before the key code and
            // reset after it, so leftKeyVars[i] and rightKeyVars[i] belong only to key i. The left
            // key is generated while only the left variable is set up, and the right key while
            // only the right one is.
            m_left.createRTVariables(data);
            leftKeys[i] = pair.m_left.codeGenCommonImpl(data);
            leftKeyVars[i] = m_left.getRTVariables(data);
            m_left.resetRTVariables(data);
            m_right.createRTVariables(data);
            rightKeys[i] = pair.m_right.codeGenCommonImpl(data);
            rightKeyVars[i] = m_right.getRTVariables(data);
            m_right.resetRTVariables(data);
        }
        // Both variables are set up together for the return expression, with sets separate from
        // those of the keys.
        m_left.createRTVariables(data);
        m_right.createRTVariables(data);
        TokenIterator ret = m_return.codeGenCommonImpl(data);
        RTVariable[] leftRetVars = m_left.getRTVariables(data);
        RTVariable[] rightRetVars = m_right.getRTVariables(data);
        m_left.resetRTVariables(data);
        m_right.resetRTVariables(data);

        TokenIterator join;
        switch (m_kind)
        {
            case GeneralFLWGDORExpression.JoinClause.JoinKind.SEMI:
            case GeneralFLWGDORExpression.JoinClause.JoinKind.ANTI_SEMI:
                // Only the left return variables are passed: semi and anti-semi results are per
                // left item, and the right variable is not bound for the return expression.
                IndexSemiJoinIterator semi = new IndexSemiJoinIterator(ctx, m_ctx, left, right,
                    leftKeys, leftKeyVars, rightKeys, rightKeyVars, ret, leftRetVars,
                    m_kind == GeneralFLWGDORExpression.JoinClause.JoinKind.ANTI_SEMI);
                // Blocked reading is on only when the mode is exactly 1.
                semi.setBlocked(m_blockedInputMode == 1);
                semi.setName(CompilerTools.newName(ctx, "IndexSemiJoinIterator"));
                semi.setSourceLocation(getSourceLocation());
                ctx.getQueryTerminator().register(semi);
                join = semi;
                break;
            // Every kind other than semi and anti-semi lands here. The outer flag is set only for
            // left outer.
            default:
                IndexJoinIterator ij = new IndexJoinIterator(ctx, m_ctx, left, right,
                    leftKeys, leftKeyVars, rightKeys, rightKeyVars, ret, leftRetVars, rightRetVars,
                    m_kind == GeneralFLWGDORExpression.JoinClause.JoinKind.LEFT_OUTER, false, true);
                ij.setBlocked(m_blockedInputMode == 1);
                ij.setName(CompilerTools.newName(ctx, "IndexJoinIterator"));
                ij.setSourceLocation(getSourceLocation());
                ctx.getQueryTerminator().register(ij);
                join = ij;
        }
        return join;
    }

    /**
     * Generates the join with parameters passed into it. The runtime has no parameter-passing
     * join, so these joins cannot be generated.
     */
    protected TokenIterator codeGenParameterPassing(CodeGenData data, TokenIterator left, TokenIterator right,
                                                    TokenIterator joinIter,
                                                    List<GeneralFLWGDORExpression.JoinClause.Parameter> params)
        throws XQueryException
    {
        // This never returns, so plans that need parameters must not reach code generation.
        throw new UnsupportedOperationException("joins with parameter passing have no runtime iterator");
    }
}
