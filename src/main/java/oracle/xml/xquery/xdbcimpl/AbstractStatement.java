package oracle.xml.xquery.xdbcimpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.node.GenerateNodeIds;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCDebugListenerBridge;

/**
 * The run-time side of a compiled statement: its plan, the references of the plan to each
 * external variable (and to the context item), and the values bound to them. A value is read
 * into memory when the statement is next executed, and every reference then reads its own
 * iterator over it.
 */
public abstract class AbstractStatement implements PreparedStatement, Cloneable
{
    /**
     * Creates a statement compiled in the static context; its executions run in a context of
     * their own made in it.
     */
    protected AbstractStatement(final Context staticContext) {
        m_context = staticContext;
        // Executions use their own context made in the static one, so values set while running
        // stay out of the compile-time context.
        m_execContext = new Context(staticContext, true);
    }

    /**
     * The static context the statement was compiled in.
     */
    public Context getContext() {
        return m_context;
    }

    /**
     * The context the statement is executed in.
     */
    public Context getExecutionContext() {
        return m_execContext;
    }

    /**
     * Sets the debugger told about the execution of a statement compiled in debugger mode.
     */
    public void setDebugListener(final OXQCDebugListenerBridge listener) {
        m_debugListener = listener;
    }

    /**
     * The external variables of the query (the context item is not one).
     * @param includeUnused false to leave out those the query does not use
     */
    public Set<ExternalVariable> getExternalVariables(final boolean includeUnused) {
        final Set<ExternalVariable> vars = new HashSet<ExternalVariable>();
        for (final ExternalVariable v : m_externals.values()) {
            // The context item is kept under DOT_VAR among the externals, but it is not reported
            // as a variable.
            if (!v.getName().equals(CompilerConstants.DOT_VAR)
                && (includeUnused || m_references.containsKey(v.getName()))) {
                vars.add(v);
            }
        }
        return vars;
    }

    /**
     * Gives the statement its plan, once compiled.
     * @param externals the external variables declared, and the context item when the query
     *        has one
     * @param references the references of the plan to each external variable it uses
     */
    protected void setPlan(final TokenIterator plan, final Map<QNameToken, ExternalVariable> externals,
                           final Map<QNameToken, RTVariable[]> references) {
        m_plan = plan;
        m_externals = externals;
        m_references = references;
    }

    /**
     * Leaves the statement without a plan, for an error of compiling that executing it throws.
     */
    protected void setPlanError(final XQueryException error) {
        m_planError = error;
    }

    public boolean hadErrors() {
        // True when no plan was set, whether compiling failed (setPlanError) or setPlan was never
        // called.
        return m_plan == null;
    }

    public XQueryType getXQueryTypeOf(final QNameToken var) throws XQueryException {
        final ExternalVariable v = m_externals.get(var);
        if (v == null) {
            throw XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(var.canonicalString());
        }
        return v.returnType(false);
    }

    public boolean hasUnboundCurrentNode() {
        // The query uses the context item exactly when the plan refers to DOT_VAR.
        return m_references.containsKey(CompilerConstants.DOT_VAR);
    }

    public void setComplex(final QNameToken var, final TokenIterator value) {
        // The iterator is only stored here. It is read into memory at the next execute or
        // cloneStatement, so it must stay readable until then, and it is read only once.
        m_values.put(var, value);
    }

    public void setCurrentNode(final TokenIterator value) {
        m_values.put(CompilerConstants.DOT_VAR, value);
    }

    /**
     * @throws XQueryException XPST0008 for an unknown type; FORG0001 for a lexical form that
     *         is not one of the type
     */
    public void setAtomic(final QNameToken var, final QNameToken type, final String lexical)
        throws XQueryException
    {
        final XQueryType t = m_context.getTypeManager().findType(type);
        if (t == null) {
            throw XQueryTypeException.TYPE_NOT_FOUND.create(type.canonicalString());
        }
        final TokenBuffer value = new TokenBuffer();
        // The lexical form is converted to one typed token of the type's profile, so the value is
        // a single item.
        value.add(XMLValidatorUtil.mapString(lexical, t.profile(), m_context.getTokenFactory()));
        m_values.put(var, value);
    }

    public TokenIterator execute() throws XQueryException {
        return execute(0);
    }

    /**
     * Binds the references of the plan to the values set (kept in the execution context for the
     * function bodies), and returns the plan opened (the query runs once per execution: a reader's
     * open() does not start it over). An external
     * variable with a default value that nothing was bound to takes its default: the plan chooses
     * it, and the references to the variable read the empty sequence, unchecked by its type.
     * @throws XQueryException XPDY0002 if a variable (or the context item) the query uses has
     *         no value
     */
    public TokenIterator execute(final int timeout) throws XQueryException {
        if (m_planError != null) {
            // The compile error is thrown again on every execution, since there is no plan to run.
            throw m_planError;
        }
        final TokenFactory tf = m_context.getTokenFactory();
        // Each execution gets its own resource closer, for the resources opened while it runs.
        m_execContext.newResourceCloser();
        for (final Map.Entry<QNameToken, RTVariable[]> e : m_references.entrySet()) {
            final ExternalVariable v = m_externals.get(e.getKey());
            // Non-null when this variable stands for whether another variable is bound. Its value
            // is then true or false, never the other variable's value.
            final ExternalVariable checked = v.getBindingExistsOfVar();
            TokenBuffer value = getValue(e.getKey());
            if (checked != null) {
                value = new TokenBuffer();
                // Only the presence of a value is tested. An empty sequence that was bound still
                // counts as bound.
                value.add(tf.createBoolean(getValue(checked.getName()) != null));
            } else if (value == null && v.hasDefaultValue()) {
                value = new TokenBuffer();
            } else if (value == null && e.getKey().equals(CompilerConstants.DOT_VAR)) {
                throw XQueryDynamicException.CONTEXT_ITEM_UNDEF.create();
            } else if (value == null) {
                throw XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF.create(e.getKey().canonicalString());
            }
            // The node identities are generated once, here, so every reference and the execution
            // context see the same nodes rather than separate copies.
            if (v.getAnnotation("nodeids") != null && checked == null) {
                // the nodes of the value get their identities, kept by every reference
                final TokenIterator stored = GenerateNodeIds.store(value.iterator(),
                    null, DataSource.Kind.THIN, m_execContext);
                value = new TokenBuffer();
                stored.open();
                value.addAll(stored);
                stored.close();
            }
            // Stored for the function bodies, which reach external values through the execution
            // context rather than through these references.
            m_execContext.setExternalValue(e.getKey(), value);
            final XQueryType type = v.returnType(false);
            for (final RTVariable rt : e.getValue()) {
                // Each reference gets its own iterator over the shared buffer, so one reference's
                // reading does not move another's.
                final TokenIterator it = value.iterator();
                // The type is not checked for item()*, for a binding-exists flag, or when nothing
                // was bound (a defaulted variable reads the empty sequence).
                rt.bind(type.equals(XQueryType.ITEM_STAR) || checked != null || m_values.get(e.getKey()) == null
                        ? it : new SeqTypeMatching(m_execContext, m_context, type, it));
            }
        }
        if (m_debugListener != null) {
            m_execContext.setDebugListener(m_debugListener);
            // The debugger is told before the plan is opened, so it sees the whole run.
            m_debugListener.started(m_context.getBaseURIEntity());
        }
        // The plan is opened through the wrapper, so the timeout starts with this execution.
        final TokenIterator result = new TimedIterator(m_plan, timeout,
            m_execContext.getQueryTerminator());
        result.open();
        return result;
    }

    /**
     * The value bound to the variable, read into memory if it was not yet; null if none.
     */
    private TokenBuffer getValue(final QNameToken var) throws XQueryException {
        final Object value = m_values.get(var);
        // The iterator is replaced by its buffer, so later executions and clones reread the buffer
        // instead of the spent iterator.
        if (value instanceof TokenIterator) {
            final TokenIterator it = (TokenIterator) value;
            final TokenBuffer buffer = new TokenBuffer();
            it.open();
            buffer.addAll(it);
            it.close();
            m_values.put(var, buffer);
            return buffer;
        }
        return (TokenBuffer) value;
    }

    /**
     * Copies the plan for a context of execution of its own, made in this statement's; the
     * values bound so far are kept.
     * @throws UnsupportedOperationException if an iterator of the plan cannot be copied
     */
    public PreparedStatement cloneStatement() throws XQueryException {
        final AbstractStatement clone;
        try {
            // A shallow copy: the fields that must not be shared are replaced below.
            clone = (AbstractStatement) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        // Every pending iterator is read now, so the original and the clone share buffers rather
        // than one iterator that whichever ran first would use up.
        for (final QNameToken var : m_values.keySet()) {
            getValue(var);
        }
        // A map of its own, so values bound later to one statement do not appear in the other. The
        // buffers themselves stay shared.
        clone.m_values = new HashMap<QNameToken, Object>(m_values);
        clone.m_execContext = new Context(m_execContext, true);
        // A statement without a plan keeps the original's references map and plan error.
        if (m_plan == null) {
            return clone;
        }
        // The plan and its references are cloned through one cloning context, made on the clone's
        // execution context.
        final CloningContext cc = new CloningContext(clone.m_execContext);
        try {
            clone.m_plan = cc.getCloneFor(m_plan);
            clone.m_references = new HashMap<QNameToken, RTVariable[]>();
            for (final Map.Entry<QNameToken, RTVariable[]> e : m_references.entrySet()) {
                clone.m_references.put(e.getKey(), (RTVariable[]) cc.getCloneFor(e.getValue()));
            }
        } catch (final CloneNotSupportedException e) {
            throw new UnsupportedOperationException(e.getMessage(), e);
        }
        return clone;
    }

    /**
     * The plan, opened once by execute and failing once its time (if any) is up: the query
     * terminator of the execution is told then, which stops the loops of the plan.
     */
    private static final class TimedIterator implements TokenIterator, Drawable
    {
        TimedIterator(final TokenIterator input, final int seconds,
                      final QueryTerminator terminator) {
            m_input = input;
            m_seconds = seconds;
            m_terminator = terminator;
        }

        /**
         * Opens the plan unless it is open: execute's open and the first reader's run the query
         * once; reading the result again after it was closed runs the query again.
         */
        public void open() throws XQueryException {
            if (!m_opened) {
                m_opened = true;
                // The deadline is also set when there is no timeout, but check() ignores it then.
                // For example, 30 seconds gives now plus 30,000,000,000 ns; the long factor keeps
                // the product from overflowing an int.
                m_deadline = System.nanoTime() + m_seconds * 1000000000L;
                // The terminator is started before the timer exists, so a timeout can only
                // terminate a run that has begun.
                m_terminator.start();
                if (m_seconds > 0) {
                    // A daemon timer, so a pending timeout does not keep the JVM alive.
                    m_timer = new Timer(true);
                    m_timer.schedule(new TimerTask() {
                        public void run() {
                            // This runs on the timer thread. It only tells the terminator, which
                            // stops the plan's loops.
                            m_terminator.terminate(XQuerySystemException.TIMEOUT.create(m_seconds));
                        }
                    }, m_seconds * 1000L);
                }
                m_input.open();
            }
        }

        public Token next() throws XQueryException {
            check();
            return m_input.next();
        }

        public Token peekNext() throws XQueryException {
            check();
            return m_input.peekNext();
        }

        public boolean hasNext() throws XQueryException {
            check();
            return m_input.hasNext();
        }

        public void skipToNextNode() throws XQueryException {
            check();
            m_input.skipToNextNode();
        }

        public void skipItems(final long count) throws XQueryException {
            check();
            m_input.skipItems(count);
        }

        public void close() throws XQueryException {
            // Cancelled so that a timer left from this run cannot terminate a later one; the next
            // open() schedules a new timer.
            if (m_timer != null) {
                m_timer.cancel();
                m_timer = null;
            }
            // Cleared so the next open() runs the query again with a fresh deadline.
            m_opened = false;
            m_input.close();
        }

        public String getName() {
            return m_input.getName();
        }

        public void draw(final Grapher g) {
            ((Drawable) m_input).draw(g);
        }

        private void check() throws XQueryException {
            // The difference of the two nanoTime values is compared, not the values themselves, so
            // wrap-around of nanoTime does no harm.
            if (m_seconds > 0 && System.nanoTime() - m_deadline > 0) {
                throw XQuerySystemException.TIMEOUT.create(m_seconds);
            }
        }

        private final TokenIterator m_input;
        private final int m_seconds;
        private final QueryTerminator m_terminator;
        private Timer m_timer;
        private long m_deadline;
        private boolean m_opened;
    }

    private final Context m_context;
    private Context m_execContext;
    private OXQCDebugListenerBridge m_debugListener;
    private TokenIterator m_plan;
    private XQueryException m_planError;
    private Map<QNameToken, ExternalVariable> m_externals = new HashMap<QNameToken, ExternalVariable>();
    private Map<QNameToken, RTVariable[]> m_references = new HashMap<QNameToken, RTVariable[]>();
    /** The value of each variable set: a TokenIterator not read yet, or a TokenBuffer. */
    private Map<QNameToken, Object> m_values = new HashMap<QNameToken, Object>();
}
