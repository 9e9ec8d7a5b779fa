package oracle.xml.xquery.runtime.core;

import java.util.Map;

import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A read of a global variable, whose value in the execution is kept in the context (see
 * Context.getGlobalValues): the first read of the execution puts there the value of the
 * initializer. The let of the query reads through one with the initializer's code; a reference
 * in a function body reads through one without, which generates the code of the initializer
 * kept in the context if needed, and finds the empty sequence if none is kept (a scripting
 * routine assigns the variable).
 */
public class GlobalValue extends GenericIterator
{
    private final Variable m_global;
    private final TokenIterator m_initializer;
    private TokenIterator m_value;

    /**
     * Creates a read of the global variable (its mutable variable) with the code of its
     * initializer, or null.
     */
    public GlobalValue(Context context, Context staticContext, Variable global, TokenIterator initializer)
    {
        super(context, staticContext);
        m_global = global;
        m_initializer = initializer;
    }

    /**
     * Starts reading the value of the execution, evaluating the initializer if it is the first read.
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Global values live in the context, keyed by the variable, so every read in one execution
        // shares a single buffer.
        Map<Variable, TokenBuffer> values = m_context.getGlobalValues();
        TokenBuffer value = values.get(m_global);
        if (value == null)
        {
            value = new TokenBuffer();
            // Only a read without initializer code looks up the initializer kept in the context. A
            // read that carries code evaluates that code.
            Expression e = m_initializer != null ? null : m_context.getGlobalInitializer(m_global);
            TokenIterator code = e == null ? m_initializer
                : UserDefinedFunction.codeGenApart(e, new CodeGenData(m_context));
            // With no code at all, an empty buffer is still stored. Later reads then find the
            // empty sequence without searching again.
            if (code != null)
            {
                code.open();
                value.addAll(code);
                code.close();
            }
            // The buffer is stored only once the initializer has been read to its end. If
            // evaluation throws, nothing is stored, and the next read evaluates again.
            values.put(m_global, value);
        }
        // Each read gets its own iterator over the shared buffer, so reads do not disturb one
        // another's position.
        m_value = value.iterator();
        m_value.open();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        return m_value.next();
    }

    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        GlobalValue clone = new GlobalValue(cc.getContext(), m_staticContext, m_global,
                                            cc.getCloneFor(m_initializer));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the initializer's code, if this read has it.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        if (m_initializer != null)
        {
            g.edge(getName(), m_initializer.getName(), "value", "");
            ((Drawable) m_initializer).draw(g);
        }
    }
}
