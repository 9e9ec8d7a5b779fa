package oracle.xml.xquery.xqjimpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;
import javax.xml.xquery.XQSequenceType;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQPreparedExpression;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;

/**
 * Provides an implementation of <code>javax.xml.xquery.XQPreparedExpression</code>
 */
public class OXQCPreparedExpression
    extends OXQCExpressionBase
    implements XQPreparedExpression {

    private volatile Map<QName, ExternalVariable> externalVarsCache;
    private volatile Map<QName, ExternalVariable> externalVarsExcludingUnusedCache;
    /**
     * True only until the first bind or execution; doCopyCheck then refuses to copy.
     */
    private boolean canCopy;

    /**
     * Constructor
     * 
     * Creates a new instance of this class.
     * 
     * @param oxq the entity holding the query
     * @param context the static context of this expression
     * @throws XQException if a query compilation error occurs
     */
    OXQCPreparedExpression(OXQEntity oxq, OXQCConnection cxn,
        OXQCStaticContext context) throws XQException {

        super(cxn, context);
        try {
            Context exprCtx = cxn.createExpressionContextXDBC(oxq, context);
            statement = cxn.prepareStatementXDBC(oxq, exprCtx);
            // Set only by this constructor; the copy constructor leaves it false, so a copy cannot
            // itself be copied.
            canCopy = true;
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Constructor
     * 
     * Creates a new instance of this class.
     * 
     * @param o the expression to copy
     */
    protected OXQCPreparedExpression(OXQCPreparedExpression o)
        throws XQException {
        super(o);
        try {
            // The copy gets its own cloned statement rather than sharing the original's.
            statement = o.statement.cloneStatement();
        } catch (UnsupportedOperationException e) {
            throw OXQCUtils.createXQException("XQJ-0775", e);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQException("XQJ-0766", e);
        }
    }

    @Override Context getStaticContextXDBC() {
        return getStaticContextXDBC(statement);
    }

    /**
     * Returns this expression's static context.
     * 
     * @param included passed on to the created static context
     * @return XQStaticContext The static context
     */
    public final XQStaticContext getExpressionStaticContext(boolean included)
        throws XQException {

        doOpenCheck();
        return new OXQCStaticContext(getStaticContextXDBC(), included);
    }

    /**
     * Executes this expression.
     * 
     * @return XQResultSequence The result of executing this expression.
     */
    public XQResultSequence executeQuery() throws XQException {
        doOpenCheck();

        // Executing makes the expression non-copyable from then on.
        if (canCopy) {
            canCopy = false;
        }

        try {
            // Any open result sequence from an earlier run is closed before a new one is produced.
            closeCurrentResultSequence(true);

            // Only variables the query actually uses are checked; an unbound variable that is
            // declared but unused does not stop execution.
            if (hasUnboundAndUsedExternalVariable()) {
                QName[] v = getAllUnboundAndUsedExternalVariables();
                // Only the first missing name is reported, and the order of a HashSet is
                // unspecified, so which name is reported can vary.
                throw OXQCUtils.createXQQueryException(
                    XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF
                        .create(v[0].toString()));
            }

            execute(statement);
        } catch (XQueryException qe) {
            // Runs for both wrapped engine errors and XQJ errors before rethrowing.
            executionErrorCleanup();
            throw OXQCUtils.createXQQueryException(qe);
        } catch (XQException xe) {
            executionErrorCleanup();
            throw xe;
        }

        return sequence;
    }

    /**
     * Returns the names of all the external variables that are
     * declared by this expression.
     * 
     * @return QName[] The names of all the external variables that are
     *         declared by this expression.
     */
    public QName[] getAllExternalVariables() throws XQException {
        doOpenCheck();

        // Get all external vars declared in this expr
        if (externalVarsCache == null) {
            // The cache is filled on first use and never cleared, on the assumption that the
            // statement's declared variables do not change after preparation.
            externalVarsCache = getExternalVars(true);
        }

        QName[] qna = new QName[externalVarsCache.size()];
        return externalVarsCache.keySet().toArray(qna);
    }

    /**
     * Returns the names of all the unbound external variables that are
     * declared by this expression.
     * 
     * @return QName[] The names of all the unbound external variables that are
     *         declared by this expression.
     */
    public QName[] getAllUnboundExternalVariables() throws XQException {
        doOpenCheck();

        if (externalVarsCache == null) {
            externalVarsCache = getExternalVars(true);
        }

        // Remove the vars bound to this expr
        Set<QName> unboundVars = new HashSet<QName>(externalVarsCache.keySet());
        // Unlike hasUnboundAndUsedExternalVariable, variables with a default value still count as
        // unbound here.
        unboundVars.removeAll(vars.keySet()/* bound vars */);

        return unboundVars.toArray(new QName[unboundVars.size()]);
    }    

    QName[] getAllUnboundAndUsedExternalVariables() throws XQException {
        doOpenCheck();

        Set<QName> unboundVars = getExternalVarsExcludingUnused().keySet();
        unboundVars = new HashSet<QName>(unboundVars);
        unboundVars.removeAll(vars.keySet()/* bound vars */);

        return unboundVars.toArray(new QName[unboundVars.size()]);
    }

    private Map<QName, ExternalVariable> getExternalVarsExcludingUnused()
        throws XQException {
        if (externalVarsExcludingUnusedCache == null) {
            externalVarsExcludingUnusedCache = getExternalVars(false);
        }

        return externalVarsExcludingUnusedCache;
    }

    private boolean hasUnboundAndUsedExternalVariable() throws XQException {
        // res stays true while every used variable is bound or has a default; the method returns
        // its negation.
        boolean res = true;

        for (Map.Entry<QName, ExternalVariable> entry : getExternalVarsExcludingUnused()
            .entrySet()) {
            QName qname = entry.getKey();
            ExternalVariable v = entry.getValue();
            boolean valBound = vars.containsKey(qname);

            // A variable that has a default value need not be bound.
            if (!(valBound || v.hasDefaultValue())) {
                res = false;
                break;
            }
        }

        return !res;
    }

    /**
     * Returns the static type of the result of evaluating this expression.
     * 
     * @return XQSequenceType The static type of the result of evaluating this expression.
     */
    public XQSequenceType getStaticResultType() throws XQException {
        doOpenCheck();

        return OXQCXQuerySequenceType.createType(statement.getReturnXQueryType(), getStaticContextXDBC());
    }

    /**
     * Returns the static type of the specified variable.
     * 
     * @param varName The variable name.
     * @return XQSequenceType The static type of the specified variable.
     */
    public XQSequenceType getStaticVariableType(QName varName)
        throws XQException {
        doOpenCheck();

        if (varName == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }

        try {
            return OXQCXQuerySequenceType.createType(
                statement.getXQueryTypeOf(getTokenFactory().createQName(varName)),
                getStaticContextXDBC());
        } catch (XQueryException e) {
            // A missing variable name is mapped to its own XQJ error code; all other failures are
            // wrapped generically.
            if (e.equals(XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND)) {
                throw OXQCUtils.createXQException("XQJ-0619", e);
            } else {
                throw OXQCUtils.createXQException(e);
            }
        }
    }

    private Map<QName, ExternalVariable> getExternalVars(boolean includeUnused)
        throws XQException {

        final Set<ExternalVariable> externalVars = ((AbstractStatement) statement)
            .getExternalVariables(includeUnused);

        if (externalVars == null) {
            return Collections.emptyMap();
        }

        final Map<QName, ExternalVariable> m = new HashMap<QName, ExternalVariable>(
            externalVars.size());

        for (ExternalVariable var : externalVars) {

            // Engine-internal variables are left out, so they can be neither listed nor bound
            // through XQJ.
            if (!CompilerTools.isInternalVariableName(var)) {
                m.put(var.getName().asQName(), var);
            }
        }

        return m;
    }

    boolean createsNewNodes() throws XQException {
        doOpenCheck();
        try {
            return statement.createsNewNodes();
        } catch (UnsupportedOperationException e) { // see AbstractStatement
            throw OXQCUtils.createXQException("XQJ-0767", e);
        } catch (Exception e) {
            throw OXQCUtils.createXQException("XQJ-0760", e);
        }
    }

    boolean isFunction() throws XQException {
        doOpenCheck();
        return statement.isFunction();
    }

    boolean isContextItemUnbound() throws XQException {
        doOpenCheck();
        try {
            return statement.hasUnboundCurrentNode()
                   && !vars.containsKey(XQConstants.CONTEXT_ITEM);
        } catch (UnsupportedOperationException e) { // see AbstractStatement
            throw OXQCUtils.createXQException("XQJ-0768", e);
        } catch (Exception e) {
            throw OXQCUtils.createXQException("XQJ-0760", e);
        }
    }

    boolean isContextItemUsed() throws XQException {
        doOpenCheck();
        try {
            return statement.hasUnboundCurrentNode();
        } catch (UnsupportedOperationException e) { // see AbstractStatement
            throw OXQCUtils.createXQException("XQJ-0768", e);
        } catch (Exception e) {
            throw OXQCUtils.createXQException("XQJ-0760", e);
        }
    }

    int getExpressionCategory() throws XQException {
        doOpenCheck();
        // Maps SIMPLE to 1 and UPDATING to 2; any other category ends in the error below.
        switch (statement.getCategory()) {
        case SIMPLE:
            return 1;
        case UPDATING:
            return 2;
        }

        // unknown category
        throw OXQCUtils.createXQException("XQJ-0769");
    }

    @Override
    protected OXQPreparedExpressionView createOXQView() {
        return new OXQPreparedExpressionView();
    }

    /**
     * Also checks that the name is a declared external variable or the
     * context item used by this expression.
     */
    void doBindChecks(QName name) throws XQException {
        super.doBindChecks(name);

        if (externalVarsCache == null) {
            externalVarsCache = getExternalVars(true);
        }
        // A name is accepted if it is a declared external variable, or if it is the context item
        // and the query uses the context item.
        if (!externalVarsCache.containsKey(name)
            && (!isContextItemUsed() || !name.equals(XQConstants.CONTEXT_ITEM))) {
            throw OXQCUtils.createXQException("XQJ-0750");
        }
    }

    protected final void setBinding(QName name, OXQCVariableValue val) throws XQueryException {
      // Any binding also makes the expression non-copyable.
      if (canCopy) {
        canCopy = false;
      }

      super.setBinding(name, val);
    }    
    
    final void doCopyCheck() throws XQException {
        doOpenCheck();
        if (!canCopy) {
            throw OXQCUtils.createXQException("XQJ-0764");
        }
    }
    
    /**
     * An extended view of this prepared expression
     *
     */
    class OXQPreparedExpressionView extends OXQCExpressionBase.OXQExpressionBaseView
      implements OXQPreparedExpression {

      @Override
      public OXQCPreparedExpression getXQView() {
        return OXQCPreparedExpression.this;
      }

      @Override
      public boolean createsNewNodes() throws XQException {
        return getXQView().createsNewNodes();
      }

      @Override
      public boolean isFunction() throws XQException {
        return getXQView().isFunction();
      }

      @Override
      public boolean isContextItemUnbound() throws XQException {
        return getXQView().isContextItemUnbound();

      }

      @Override
      public int getExpressionCategory() throws XQException {
        return getXQView().getExpressionCategory();
      }
      
      @Override
      public QName[] getAllUnboundAndUsedExternalVariables()
          throws XQException {
        return getXQView().getAllUnboundAndUsedExternalVariables();
      }
      
      @Override
      public XQStaticContext getExpressionStaticContext() throws XQException {
          // The extension view always passes false for the included flag.
          return getXQView().getExpressionStaticContext(false);
      }
    }
}
