package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A scripting block: variable declarations followed by the body, whose value is the value of the
 * block.
 */
public class BlockExpression extends SecondOrderExpression
{
    private final List<BlockVariable> m_declarations;
    private Expression m_body;

    /**
     * Creates the block.
     */
    public BlockExpression(Context ctx, List<BlockVariable> declarations, Expression body)
    {
        super(ctx, '\u001e');
        m_declarations = declarations;
        m_body = body;
    }

    /**
     * Returns the declared variables.
     */
    public List<BlockVariable> getDeclarations()
    {
        return m_declarations;
    }

    /**
     * Returns the body.
     */
    public Expression getBody()
    {
        return m_body;
    }

    public List<Variable> getSecondOrderVariables()
    {
        // A new list is made on each call, so changes to it do not reach the declarations.
        return new ArrayList<Variable>(m_declarations);
    }

    public List<Expression> getSecondOrderFunctions()
    {
        List<Expression> list = new ArrayList<Expression>(1);
        list.add(m_body);
        return list;
    }

    /**
     * The block is evaluated once.
     */
    public List<Expression> getLoopingFunctions()
    {
        // Empty, because nothing in a block runs more than once per evaluation of the block.
        return new ArrayList<Expression>();
    }

    /**
     * The initial values that are given, then the body.
     */
    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>(m_declarations.size() + 1);
        for (BlockVariable v : m_declarations)
        {
            // A declaration without an initial value adds no child, so these indices do not line
            // up with the declarations.
            if (v.getSequence() != null)
                list.add(v.getSequence());
        }
        list.add(m_body);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (BlockVariable v : m_declarations)
        {
            if (v.getSequence() == oldChild)
                v.setSequence(newChild);
        }
        if (m_body == oldChild)
            m_body = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        // The copies of the declarations go into this local substitution, so the caller's
        // substitution is left unchanged.
        Substitution local = new Substitution();
        local.putAll(subst);
        List<BlockVariable> decls = new ArrayList<BlockVariable>(m_declarations.size());
        for (BlockVariable v : m_declarations)
        {
            // Copied under the declarations seen so far, so an initial value can refer to earlier
            // variables of the block.
            Expression init = v.getSequence() == null ? null : v.getSequence().copy(local);
            BlockVariable copy = new BlockVariable(v.getContext(), v.getName(), init);
            copy.setDeclaredType(v.getDeclaredType());
            copy.setSourceLocationAttributesFrom(v);
            // Added only after the initial value is copied, so later declarations and the body
            // refer to the copy.
            local.put(v, copy);
            decls.add(copy);
        }
        return new BlockExpression(m_ctx, decls, m_body.copy(local));
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return m_body.returnType(flag);
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (BlockVariable v : m_declarations)
            v.typeCheck(flag, allowUntyped);
        return m_body.typeCheck(flag, allowUntyped);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return m_body.getUpdateType();
    }

    /**
     * A block whose variables are never assigned is rewritten into a FLWOR expression before code
     * generation; any other block is generated as instructions.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        throw new UnsupportedOperationException("a block with assigned variables is generated as instructions");
    }

    /**
     * Each declared variable becomes a mutable variable of its declared type, assigned its initial
     * value if it has one, which must match that type, and else the empty sequence if the type
     * allows it (as an XQSE declaration, a variable of another type is only assigned later); the
     * body, its references turned to those variables, then writes its value to dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        Substitution subst = new Substitution();
        for (BlockVariable v : m_declarations)
        {
            // The variable has the declared type, or item()* when no type is declared.
            MutableVariable var = new MutableVariable(v.getContext(), v.getName(), v.returnType(false));
            if (v.getSequence() != null)
                v.getSequence().copy(subst).instructionGen(data, var);
            else if (XQueryType.EMPTY_SEQ.isSubtypeOf(var.returnType(false)))
                CompilerTools.generateEmptySeqExpr(m_ctx).instructionGen(data, var);
            // Mapped after the initial value is generated, so that value reads only earlier
            // variables.
            subst.put(v, var);
        }
        // The body is copied so that the block keeps its own references to the declarations.
        m_body.copy(subst).instructionGen(data, dest);
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitBlockExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("{\n");
        for (BlockVariable v : m_declarations)
        {
            buf.append(StringTools.indent(indent + 1)).append("declare ");
            v.toString(buf, debug);
            if (v.getSequence() != null)
            {
                buf.append(" :=\n");
                v.getSequence().toString(buf, indent + 2, debug);
            }
            buf.append(";\n");
        }
        m_body.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append('}');
    }
}
