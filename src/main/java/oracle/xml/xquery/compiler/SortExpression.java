/*
 * Sorts the items of a variable's sequence by one or more order keys, each evaluated with the
 * variable bound to the current item. The keys and the three per-key lists of ascending flags,
 * empty orders and collators are read by the same index. Code generation hands the sequence, the
 * variable's runtime variables and the key iterators to an OrderByIterator. Instruction generation
 * does the same unless a key is sequential. In that case it first evaluates every key into tuples
 * and then sorts the tuples with a second SortExpression over their fields.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.sort.OrderByIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The items of the variable's sequence sorted by order keys, which are computed with the
 * variable bound to each item.
 */
public class SortExpression extends SecondOrderExpression
{
    /**
     * The variable holds the sorted sequence itself, which is why getChildren and replaceChild
     * reach it through getSequence and setSequence.
     */
    private final ForLetVariable m_variable;
    private final List<Expression> m_keys;
    /**
     * Only Boolean.FALSE means descending; TRUE and null both sort ascending, because codeGenImpl
     * and toString both test against FALSE.
     */
    private final List<Boolean> m_ascending;
    private final List<EmptyOrder> m_emptyOrders;
    private final List<XQueryCollator> m_collators;

    /**
     * Creates the sort; the lists hold one entry per key.
     */
    public SortExpression(Context ctx, ForLetVariable variable, List<Expression> keys, List<Boolean> ascending,
                          List<EmptyOrder> emptyOrders, List<XQueryCollator> collators)
    {
        super(ctx, '\n');
        m_variable = variable;
        m_keys = keys;
        m_ascending = ascending;
        m_emptyOrders = emptyOrders;
        m_collators = collators;
    }

    /**
     * Returns the variable bound to each item.
     */
    public ForLetVariable getVariable()
    {
        return m_variable;
    }

    public List<Variable> getSecondOrderVariables()
    {
        return Collections.<Variable>singletonList(m_variable);
    }

    public List<Expression> getSecondOrderFunctions()
    {
        return m_keys;
    }

    public List<Expression> getChildren()
    {
        // The sequence comes first and the keys follow in their order, so n keys give n + 1
        // children.
        List<Expression> list = new ArrayList<Expression>(m_keys.size() + 1);
        list.add(m_variable.getSequence());
        list.addAll(m_keys);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_variable.getSequence() == oldChild)
            m_variable.setSequence(newChild);
        for (int i = 0; i < m_keys.size(); i++)
        {
            if (m_keys.get(i) == oldChild)
                m_keys.set(i, newChild);
        }
    }

    protected Expression copyImpl(Substitution subst)
    {
        // The local substitution extends the caller's with the new variable, so the copied keys
        // refer to the copy while the caller's mapping is left unchanged.
        Substitution local = new Substitution();
        local.putAll(subst);
        // The variable is copied with the outer substitution, because its sequence lies outside
        // its own binding.
        ForLetVariable var = (ForLetVariable) m_variable.fullCopy(subst);
        local.put(m_variable, var);
        List<Expression> keys = new ArrayList<Expression>(m_keys.size());
        for (Expression k : m_keys)
            keys.add(k.copy(local));
        // Only the keys are copied; the ascending, empty-order and collator lists are passed as
        // they are, so the copy shares them with this sort.
        return new SortExpression(m_ctx, var, keys, m_ascending, m_emptyOrders, m_collators);
    }

    /**
     * The type of the sequence.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // Sorting only reorders the items, so the type is that of the input sequence.
        return m_variable.getSequence().returnType(flag);
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        m_variable.typeCheck(flag, allowUntyped);
        for (Expression k : m_keys)
            k.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        // The input is generated before createRTVariables and the keys after it, so only the keys
        // see the bound variable; getRTVariables reads the runtime variables before
        // resetRTVariables clears them.
        TokenIterator input = m_variable.getSequence().codeGenCommonImpl(data);
        m_variable.createRTVariables(data);
        int n = m_keys.size();
        TokenIterator[] keys = new TokenIterator[n];
        boolean[] ascending = new boolean[n];
        for (int i = 0; i < n; i++)
        {
            keys[i] = m_keys.get(i).codeGenCommonImpl(data);
            // A null entry becomes true; for example, entries [FALSE, null] give ascending [false,
            // true].
            ascending[i] = !Boolean.FALSE.equals(m_ascending.get(i));
        }
        RTVariable[] vars = m_variable.getRTVariables(data);
        m_variable.resetRTVariables(data);
        // The arrays are sized n, so they line up with keys and ascending at each index.
        OrderByIterator sort = new OrderByIterator(ctx, m_ctx, input, vars, keys, ascending,
            m_emptyOrders.toArray(new EmptyOrder[n]), m_collators.toArray(new XQueryCollator[n]));
        sort.setName(CompilerTools.newName(ctx, "OrderByIterator"));
        sort.setSourceLocation(getSourceLocation());
        return sort;
    }

    /**
     * With a sequential key, the keys of the items are evaluated first, in a loop over the items,
     * into tuples of the item and its keys, which are then sorted by their key fields:
     * t := for $v in s return tuple($v, k1, ...);
     * dest := for $u in (sort $w in t by field($w, 1), ...) return field($u, 0)
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        // A single sequential key is enough to take the tuple path.
        boolean sequential = false;
        for (Expression k : m_keys)
            sequential |= k.getCategory() == ExpressionCategory.SEQUENTIAL;
        if (!sequential)
        {
            // With no sequential key, the inherited instruction generation handles the whole sort.
            super.instructionGenImpl(data, dest);
            return;
        }
        // Field 0 of each tuple is the item and fields 1 to n are its keys; with two keys, each
        // item gives tuple($v, k1, k2).
        List<Expression> fields = new ArrayList<Expression>();
        fields.add(m_variable.createRef(m_ctx));
        fields.addAll(m_keys);
        MutableVariable tuples = data.newMutableVariable(m_ctx);
        // This map binds the original variable to each item, so the keys are evaluated, with their
        // sequential effects, once per item before any sorting.
        new MapExpression(m_ctx, m_variable, null, new FirstOrderExpression(m_ctx, CompilerConstants.CONSTRUCT_TUPLE,
                                                                            fields)).instructionGen(data, tuples);
        ForLetVariable w = new ForLetVariable(m_ctx, tuples.createRef(m_ctx), '\0');
        List<Expression> keys = new ArrayList<Expression>();
        // Indexes start at 1 because field 0 holds the item; key i of the new sort reads field i
        // of the tuple.
        for (int i = 1; i <= m_keys.size(); i++)
            keys.add(CompilerTools.buildGetFieldValueExpression(m_ctx, i, w.createRef(m_ctx)));
        // The nested sort reuses the original ascending, empty-order and collator lists, so field
        // i sorts exactly as original key i would.
        ForLetVariable u = new ForLetVariable(m_ctx, new SortExpression(m_ctx, w, keys, m_ascending, m_emptyOrders,
                                                                        m_collators), '\0');
        // Each sorted tuple is mapped back to its field 0, so dest receives the original items in
        // sorted order.
        new MapExpression(m_ctx, u, null, CompilerTools.buildGetFieldValueExpression(m_ctx, 0, u.createRef(m_ctx)))
            .instructionGen(data, dest);
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitSortExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("sort ");
        m_variable.toString(buf, debug);
        buf.append(" in\n");
        m_variable.getSequence().toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append("by");
        for (int i = 0; i < m_keys.size(); i++)
        {
            buf.append(i > 0 ? ",\n" : "\n");
            m_keys.get(i).toString(buf, indent + 1, debug);
            // Every key is printed with an explicit direction, including keys whose entry is null,
            // which print as ascending.
            buf.append(Boolean.FALSE.equals(m_ascending.get(i)) ? " descending" : " ascending");
        }
    }
}
