package oracle.xml.xquery.update.compiler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.xquf.ApplyUpdates;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The update virtual machine: runs the instructions of a routine at the first read after open,
 * then returns the value handed to {@link Return}, followed by the updates still pending.
 */
final class UVMIterator extends GenericIterator
{
    private final UVMRoutine m_routine;
    private final TokenIterator[] m_arguments;

    /** The code of each expression handle, generated at its first evaluation and kept. */
    private final Map<ExpressionHandle, ExpressionHandle.Code> m_code =
        new HashMap<ExpressionHandle, ExpressionHandle.Code>();

    /** The context the code is generated in, and the routines called are run in. */
    private Context m_frame;

    /**
     * The values of the variables of this run, kept with those of the runs that called it in the
     * execution's context; global ones live there too.
     */
    private Map<Variable, TokenBuffer> m_values;
    private Map<Variable, TokenBuffer> m_globals;

    private final TokenBuffer m_pending = new TokenBuffer();
    /**
     * Created at the first commit that has pending updates, then reopened at every later commit.
     */
    private TokenIterator m_apply;
    /**
     * The innermost try statement is on top; each entry is the handler list of one TryPush.
     */
    private final Deque<List<ExceptionHandler>> m_handlers = new ArrayDeque<List<ExceptionHandler>>();
    private TokenBuffer m_result;
    /**
     * Null until the routine has run. fetchNext runs the routine whenever this is null, so open
     * and close both make the next read run it again.
     */
    private TokenBuffer.Iterator m_out;

    UVMIterator(Context ctx, Context staticContext, UVMRoutine routine, TokenIterator[] arguments)
    {
        super(ctx, staticContext);
        m_routine = routine;
        m_arguments = arguments;
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        // m_code and m_frame are not carried over, so the clone generates its own code in its own
        // frame.
        UVMIterator clone = new UVMIterator(cc.getContext(), m_staticContext, m_routine,
            cc.getCloneFor(m_arguments));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * A new open runs the routine again.
     */
    public void open()
        throws XQueryException
    {
        super.open();
        m_out = null;
    }

    /**
     * {@inheritDoc}
     */
    public void close()
        throws XQueryException
    {
        super.close();
        m_out = null;
        m_values = null;
        m_globals = null;
        m_result = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if (m_out == null)
        {
            // This run's map goes on the context's stack, so a commit in a nested run also updates
            // nodes held by the callers' variables.
            Deque<Map<Variable, TokenBuffer>> running = m_context.getRoutineValues();
            running.push(m_values = new HashMap<Variable, TokenBuffer>());
            try
            {
                run();
            }
            finally
            {
                // Popped even when run throws, so the stack stays balanced.
                running.pop();
            }
            m_out = m_result.iterator();
            m_out.open();
        }
        return m_out.next();
    }

    private void run()
        throws XQueryException
    {
        // Created once per iterator and kept over reruns, because the code in m_code was generated
        // in this frame.
        if (m_frame == null)
            m_frame = new Context(m_context);
        m_globals = m_context.getGlobalValues();
        // Drops pending updates and handlers left over from an earlier run that threw.
        m_pending.clear();
        m_handlers.clear();
        m_result = new TokenBuffer();
        List<Instruction> instructions = m_routine.getInstructions();
        QueryTerminator terminator = m_context.getQueryTerminator();
        int pc = 0;
        // Running past the last instruction also ends the run; the result then holds only the
        // pending updates.
        while (pc >= 0 && pc < instructions.size())
        {
            // a loop of instructions stops with the error the query was terminated with
            terminator.check();
            try
            {
                // An error from any instruction, including one in a handler's code, goes to
                // handle. With no matching handler it leaves the loop and the run.
                pc = instructions.get(pc).execute(this, pc);
            }
            catch (XQueryException e)
            {
                pc = handle(e);
            }
        }
        // Updates never committed follow the returned value in the result.
        m_result.addAll(m_pending);
    }

    /**
     * Goes to the first handler of the innermost try statements that matches the error, or
     * throws it again when none does.
     */
    private int handle(XQueryException e)
        throws XQueryException
    {
        while (!m_handlers.isEmpty())
        {
            // Pop rather than peek: a try statement whose handlers don't match is left, and the
            // error goes on to the enclosing one.
            for (ExceptionHandler h : m_handlers.pop())
            {
                if (h.matches(e))
                    return h.handle(this, e);
            }
        }
        // No handler is left, so the error ends the run; fetchNext still pops this run's values.
        throw e;
    }

    /**
     * Evaluates the expression with the current values of the variables it reads. Returns its
     * value; the update primitives it returns are added to the pending updates.
     */
    TokenBuffer evaluate(ExpressionHandle handle)
        throws XQueryException
    {
        ExpressionHandle.Code code = m_code.get(handle);
        // Code is generated in m_frame only once per handle for the life of this iterator.
        if (code == null)
        {
            code = handle.codeGen(m_frame);
            m_code.put(handle, code);
        }
        for (int i = 0; i < code.m_variables.length; i++)
        {
            // Bound before open, so the code reads the variables' current values.
            TokenBuffer value = valueOf(code.m_variables[i]);
            for (RTVariable ref : code.m_references[i])
                ref.bind(value.iterator());
        }
        TokenBuffer value = new TokenBuffer();
        TokenBuffer updates = new TokenBuffer();
        boolean inPut = false;
        TokenIterator it = code.m_iterator;
        it.open();
        try
        {
            for (Token t = it.next(); t != null; t = it.next())
            {
                // A put is a range from BEGIN_PUT to END_PUT, with the node stored in between.
                if (inPut || Token.Kind.isUpdatePrimitive(t))
                {
                    updates.add(t);
                    // inPut stays true from BEGIN_PUT up to and including END_PUT, so the tokens
                    // in between go to updates too, whatever their kind.
                    inPut = t.getKind() == Token.Kind.BEGIN_PUT
                        || (inPut && t.getKind() != Token.Kind.END_PUT);
                }
                else
                {
                    value.add(t);
                }
            }
        }
        finally
        {
            it.close();
        }
        // Reached only after the iterator finished without error, so a failing evaluation adds
        // none of its updates.
        m_pending.addAll(updates);
        return value;
    }

    /**
     * Returns the current value of the variable, empty if it was never assigned.
     */
    TokenBuffer valueOf(MutableVariable var)
    {
        TokenBuffer value = (var.isGlobal() ? m_globals : m_values).get(var);
        // A fresh empty buffer that is not stored, for a variable never assigned.
        return value == null ? new TokenBuffer() : value;
    }

    /**
     * Gives the variable a new value.
     */
    void assign(MutableVariable var, TokenBuffer value)
    {
        (var.isGlobal() ? m_globals : m_values).put(var, value);
    }

    /**
     * Applies the pending updates, through apply-updates(merge-updates(...)), and then to the
     * nodes that the values of the variables (of this run, the runs that called it and the
     * global ones) and the documents read hold.
     */
    void commit(XQuerySourceLocation loc)
        throws XQueryException
    {
        // With nothing pending, apply-updates does not run and the variables' values are left as
        // they are.
        if (m_pending.size() == 0)
            return;
        if (m_apply == null)
        {
            Context sctx = m_routine.getContext();
            TokenIterator merge = CompilerConstants.MERGE_UPDATES.createRuntimeIterator(m_frame,
                sctx, new TokenIterator[] { m_pending.iterator() }, null, loc, m_tokenFactory, null);
            m_apply = CompilerConstants.APPLY_UPDATES.createRuntimeIterator(m_frame, sctx,
                new TokenIterator[] { merge }, null, loc, m_tokenFactory, null);
        }
        m_apply.open();
        // Read to the end only for its effect; the tokens it returns are discarded.
        while (m_apply.next() != null)
        {
        }
        m_apply.close();
        List<TokenBuffer> values = new ArrayList<TokenBuffer>(m_globals.values());
        // Every run on the context's stack counts, the callers included, not only this run.
        for (Map<Variable, TokenBuffer> run : m_context.getRoutineValues())
            values.addAll(run.values());
        ApplyUpdates.apply(m_pending, values, m_frame, m_tokenFactory);
        // Cleared so that the next commit does not apply the same updates again and the result
        // does not repeat them.
        m_pending.clear();
    }

    /**
     * Ends the run with the given value.
     */
    void finish(TokenBuffer value)
    {
        // Appended, not replaced; the pending updates are appended after it when the run loop
        // ends.
        m_result.addAll(value);
    }

    /**
     * Returns the index of the instruction that places the label.
     */
    int getTarget(Label label)
    {
        return m_routine.getTarget(label);
    }

    void pushHandlers(List<ExceptionHandler> handlers)
    {
        m_handlers.push(handlers);
    }

    void popHandlers()
    {
        // A matching TryPush must have run first; ArrayDeque.pop throws NoSuchElementException on
        // an empty stack.
        m_handlers.pop();
    }

    int getArgumentCount()
    {
        return m_arguments.length;
    }

    /**
     * Reads the i-th argument of the call.
     */
    TokenBuffer readArgument(int i)
        throws XQueryException
    {
        TokenBuffer value = new TokenBuffer();
        // The argument is opened and read in full at each call, so reading it twice evaluates it
        // twice.
        m_arguments[i].open();
        value.addAll(m_arguments[i]);
        m_arguments[i].close();
        return value;
    }

    TokenFactory getTokenFactory()
    {
        return m_tokenFactory;
    }
}
