package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A call of an operator (a built-in operator, a user-defined function or a routine) on a list
 * of argument expressions. A call of a function that is not declared yet keeps the function
 * name until {@link #setOperator} binds it.
 */
public class FirstOrderExpression extends Expression
{
    private Operator m_operator;
    private final QNameToken m_functionName;
    private final List<Expression> m_args;

    /**
     * Creates a call without arguments.
     */
    public FirstOrderExpression(Context ctx, Operator op)
    {
        this(ctx, op, new ArrayList<Expression>());
    }

    /**
     * Creates a call of the operator on the arguments.
     */
    public FirstOrderExpression(Context ctx, Operator op, List<Expression> args)
    {
        this(ctx, op, null, args);
    }

    /**
     * Creates a call of the operator on the arguments.
     */
    public FirstOrderExpression(Context ctx, Operator op, Expression... args)
    {
        this(ctx, op, Arrays.asList(args));
    }

    private FirstOrderExpression(Context ctx, Operator op, QNameToken functionName, List<Expression> args)
    {
        super(ctx, '\u0002');
        if (op == null && functionName == null)
            throw new IllegalArgumentException();
        m_operator = op;
        m_functionName = functionName;
        m_args = new ArrayList<Expression>(args);
    }

    /**
     * Returns a new call of the operator on the arguments.
     */
    public static FirstOrderExpression createNewFunctionCall(Context ctx, Operator op, List<Expression> args)
    {
        return new FirstOrderExpression(ctx, op, args);
    }

    /**
     * Returns a new call of the function of the given name, bound to its operator later.
     */
    public static FirstOrderExpression createUnresolvedFunctionCall(Context ctx, QNameToken name, List<Expression> args)
    {
        return new FirstOrderExpression(ctx, null, name, args);
    }

    /**
     * Returns the operator called, or null while the call is not bound.
     */
    public Operator getOperator()
    {
        return m_operator;
    }

    /**
     * Sets the operator called.
     */
    public void setOperator(Operator op)
    {
        m_operator = op;
    }

    /**
     * Returns the name of the function called.
     */
    public QNameToken getFunctionName()
    {
        return m_operator != null ? m_operator.getName() : m_functionName;
    }

    /**
     * Returns the arguments; the list is the one of this call and may be changed.
     */
    public List<Expression> getArguments()
    {
        return m_args;
    }

    /**
     * Sets argument i.
     */
    public void setArgument(int i, Expression arg)
    {
        m_args.set(i, arg);
    }

    protected Expression copyImpl(Substitution subst)
    {
        List<Expression> args = new ArrayList<Expression>(m_args.size());
        for (Expression arg : m_args)
            args.add(arg.copy(subst));
        return new FirstOrderExpression(m_ctx, m_operator, m_functionName, args);
    }

    /**
     * The arguments.
     */
    public List<Expression> getChildren()
    {
        return m_args;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (int i = 0; i < m_args.size(); i++)
        {
            if (m_args.get(i) == oldChild)
                m_args.set(i, newChild);
        }
    }

    private boolean isConcatenation()
    {
        return m_operator == CompilerConstants.CONCATENATE;
    }

    // -- Typing ----------------------------------------------------------------------------------

    /**
     * The type of a concatenation is the sequence of the argument types; else the type the
     * operator gives the call.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        if (m_operator == null)
            return XQueryType.ITEM_STAR;
        if (!isConcatenation())
            return m_operator.returnType(this, flag);
        XQueryType result = null;
        for (Expression arg : m_args)
        {
            XQueryType t = arg.returnType(flag);
            if (XQueryType.NONE.equals(t))
                return t;
            if (XQueryType.NONE.equals(t.primeType()))
                continue;
            if (result == null)
                result = t;
            else
                result = XQueryType.of(XQueryType.alternateOf(result.primeType(), t.primeType()),
                                       canBeEmpty(result) && canBeEmpty(t) ? 4 : 3);
        }
        return result == null ? XQueryType.EMPTY_SEQ : result;
    }

    private static boolean canBeEmpty(XQueryType t)
    {
        return t.quantifier() == 2 || t.quantifier() == 4;
    }

    /**
     * Checks the arguments and returns the type of the call.
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (Expression arg : m_args)
            arg.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    /**
     * The update primitives of the operator and of the arguments.
     */
    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        XQueryUpdateType type = super.getUpdateTypeNoCache();
        return m_operator == null ? type : XQueryUpdateType.alternateOf(type, m_operator.getUpdateType());
    }

    // -- Categories ------------------------------------------------------------------------------

    /**
     * A concatenation is vacuous if all its arguments are; an updating or sequential operator
     * gives its category; else updating or sequential if an argument is.
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        if (isConcatenation())
        {
            Set<ExpressionCategory> cats = ExpressionCategory.getCategory(m_args);
            if (cats.isEmpty() || (cats.size() == 1 && cats.contains(ExpressionCategory.VACUOUS)))
                return ExpressionCategory.VACUOUS;
        }
        else if (m_operator != null)
        {
            ExpressionCategory c = m_operator.getCategory();
            if (c != null && c != ExpressionCategory.SIMPLE)
                return c;
        }
        return super.getCategoryNoCache();
    }

    /**
     * The operands of a concatenation may be updating if none is simple (XUST0001), and must not
     * mix updating and sequential (SXST0002); a debug probe is of its argument's category; the
     * arguments of other calls follow the rule for operands.
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        if (m_operator == CompilerConstants.DEBUG_PROBE)
            return m_args.get(0).categoryCheck();
        if (!isConcatenation())
        {
            ExpressionCategory result = super.categoryCheckNoCache();
            ExpressionCategory c = m_operator == null ? null : m_operator.getCategory();
            return c == null || c == ExpressionCategory.SIMPLE ? result : c;
        }
        Set<ExpressionCategory> cats = java.util.EnumSet.noneOf(ExpressionCategory.class);
        for (Expression arg : m_args)
            cats.add(arg.categoryCheck());
        if (m_ctx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION)
        {
            try
            {
                return ExpressionCategory.assertNotMixed(cats);
            }
            catch (ExpressionCategory.InvalidCategoryException e)
            {
                throw XQueryScriptingException.SXST0002.create(getSourceLocation());
            }
        }
        if (cats.contains(ExpressionCategory.UPDATING))
        {
            if (!ExpressionCategory.S_UPDATING_VACUOUS.containsAll(cats))
                throw XQueryUpdateException.XUST0001.create(getSourceLocation());
            return ExpressionCategory.UPDATING;
        }
        return cats.isEmpty() || cats.equals(java.util.EnumSet.of(ExpressionCategory.VACUOUS))
            ? ExpressionCategory.VACUOUS : ExpressionCategory.SIMPLE;
    }

    // -- Analysis --------------------------------------------------------------------------------

    /**
     * True if the operator creates nodes (unless it is one of the given functions) or an
     * argument does.
     */
    public boolean createsNewNodes(Set<UserDefinedFunction> permanentLeafs)
    {
        if (m_operator != null && !permanentLeafs.contains(m_operator) && m_operator.createsNewNodes())
            return true;
        return super.createsNewNodes(permanentLeafs);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isFunction(Set<UserDefinedFunction> functions)
    {
        return m_operator != null && functions.contains(m_operator);
    }

    // -- Code generation -------------------------------------------------------------------------

    /**
     * A debug probe over a sequential expression is a probe of its own, over the empty sequence,
     * run before the expression's instructions; other calls assign their value to dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        if (m_operator != CompilerConstants.DEBUG_PROBE
            || m_args.get(0).getCategory() != ExpressionCategory.SEQUENTIAL)
        {
            super.instructionGenImpl(data, dest);
            return;
        }
        Expression stop = CompilerTools.wrapProbe(CompilerTools.generateEmptySeqExpr(m_ctx));
        stop.setSourceLocation(getSourceLocation());
        stop.instructionGen(data, data.newMutableVariable(m_ctx));
        m_args.get(0).instructionGen(data, dest);
    }

    /**
     * The operator creates the iterator over the iterators of the arguments.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        if (m_operator == null)
            throw new IllegalStateException("unresolved function " + m_functionName);
        Context ctx = data.getContext();
        TokenIterator[] operands = new TokenIterator[m_args.size()];
        for (int i = 0; i < operands.length; i++)
            operands[i] = convertedArgument(i).codeGenCommonImpl(data);
        AnyURI base = m_ctx.getBaseURI();
        TokenIterator it = m_operator.createRuntimeIterator(ctx, m_ctx, operands,
            base == null ? null : base.toString(), getSourceLocation(),
            ctx.getTokenFactory(), getAnnotations());
        if (it instanceof GenericIterator)
        {
            GenericIterator gi = (GenericIterator) it;
            gi.setName(CompilerTools.newName(ctx, String.valueOf(getFunctionName())));
            gi.setSourceLocation(getSourceLocation());
        }
        return it;
    }

    /**
     * Argument i of a function callable by name, as the function conversion rules give it (the
     * compiler builds the arguments of internal operators as they are, and those of its own ora-op
     * operators need no check); it must then match the parameter's type (XPTY0004), which is
     * checked at run time unless its static type does.
     */
    private Expression convertedArgument(int i)
    {
        Expression arg = m_args.get(i);
        List<XQueryType> params = m_operator.getSignature().getParameterTypes();
        boolean internal = m_operator instanceof BaseOperator && ((BaseOperator) m_operator).isInternal();
        if (params.isEmpty() || internal && !Namespace.OP.getURI().equals(m_operator.getName().getURI()))
            return arg;
        XQueryType param = params.get(Math.min(i, params.size() - 1));
        Expression result = internal ? arg : convert(m_ctx, arg, param, false);
        if (m_operator instanceof UserDefinedFunction || !result.returnType(false).isSubtypeOf(param))
        {
            result = new TypeMatchExpression(m_ctx, result, param);
            result.setSourceLocation(arg.getSourceLocation());
        }
        return result;
    }

    /**
     * The value of e converted to the declared type by the function conversion rules: for an
     * atomic type, atomized, its untyped atomic values cast and other values promoted to that
     * type; then, if match is set, matched against the declared type (XPTY0004).
     */
    public static Expression convert(Context ctx, Expression e, XQueryType declared, boolean match)
    {
        XQueryType param = declared.primeType();
        XQueryType type = e.returnType(false).primeType();
        Expression result = e;
        if (param.isSubtypeOf(XQueryType.ANYATOMICTYPE) && !type.isSubtypeOf(param))
        {
            if (!type.isSubtypeOf(XQueryType.ANYATOMICTYPE))
                result = new FirstOrderExpression(ctx, CompilerConstants.DATA, result);
            result = new ConvertSimpleOperandExpression(ctx, result, param);
        }
        if (match)
            result = new TypeMatchExpression(ctx, result, declared);
        result.setSourceLocation(e.getSourceLocation());
        return result;
    }

    // -- Printing --------------------------------------------------------------------------------

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitFirstOrderExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        toString(buf, indent, String.valueOf(getFunctionName()), m_args, debug);
    }

    /**
     * Appends name(arg, ...), one argument per line.
     */
    public static void toString(StringBuilder buf, int indent, String name, List<Expression> args, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append(name).append('(');
        if (args.isEmpty())
        {
            buf.append(')');
            return;
        }
        buf.append('\n');
        for (int i = 0; i < args.size(); i++)
        {
            if (i > 0)
                buf.append(",\n");
            args.get(i).toString(buf, indent + 1, debug);
        }
        buf.append('\n').append(StringTools.indent(indent)).append(')');
    }

    public void draw(Grapher grapher)
    {
        String name = getExprName();
        grapher.node(name);
        grapher.attribute(name, "operator", String.valueOf(getFunctionName()));
        for (int i = 0; i < m_args.size(); i++)
        {
            Expression arg = m_args.get(i);
            grapher.edge(name, arg.getExprName(), "", String.valueOf(i + 1));
            arg.draw(grapher);
        }
    }
}
