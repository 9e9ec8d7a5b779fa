package oracle.xml.xquery.xqjimpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQResultSequence;

import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;

import org.xml.sax.InputSource;

/**
 * What the XQJ expressions share: the connection, the values bound to external variables and
 * the result of the last execution.
 */
abstract class OXQCExpressionBase
    extends OXQCViewAccessor<OXQCExpressionBase.OXQExpressionBaseView>
{
    /** The compiled query; set by the subclass. */
    protected PreparedStatement statement;

    /** The values bound, by variable name; the context item under XQConstants.CONTEXT_ITEM. */
    final Map<QName, OXQCVariableValue> vars = new HashMap<QName, OXQCVariableValue>();

    /** The result of the last execution, or null. */
    XQResultSequence sequence;

    /**
     * The copying constructor shares these with the copy.
     */
    private final OXQCConnection m_connection;
    private final OXQCStaticContext m_staticContext;

    /**
     * @param connection the connection the expression belongs to
     * @param staticContext the static context it is prepared with
     */
    OXQCExpressionBase(OXQCConnection connection, OXQCStaticContext staticContext)
    {
        m_connection = connection;
        m_staticContext = staticContext;
    }

    /**
     * A copy of the expression, without its bindings and result; the subclass sets the
     * statement.
     */
    OXQCExpressionBase(OXQCExpressionBase o)
    {
        // The bindings and the result are not copied, so the copy starts with nothing bound.
        this(o.m_connection, o.m_staticContext);
    }

    /** @return the engine's static context of the expression */
    abstract Context getStaticContextXDBC();

    /** @return the engine's static context of the statement */
    Context getStaticContextXDBC(PreparedStatement ps)
    {
        // The statement must be an AbstractStatement; any other kind fails with a
        // ClassCastException.
        return ((AbstractStatement) ps).getContext();
    }

    /**
     * @throws XQException if the connection is closed
     */
    void doOpenCheck() throws XQException
    {
        // Once the connection is closed, every binding and getConnection fails here.
        if (m_connection.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
    }

    /**
     * @return the connection of the expression
     * @throws XQException if the connection is closed
     */
    XQConnection getConnection() throws XQException
    {
        doOpenCheck();
        return m_connection;
    }

    /** @return the token factory of the expression's static context */
    TokenFactory getTokenFactory()
    {
        return getStaticContextXDBC().getTokenFactory();
    }

    /**
     * Checks that a value may be bound to the name.
     * @throws XQException if the connection is closed or the name is null
     */
    void doBindChecks(QName name) throws XQException
    {
        doOpenCheck();
        if (name == null) {
            throw OXQCUtils.createXQException("XQJ-0654");
        }
    }

    /**
     * Binds a value, replacing the value bound before; it is given to the statement when the
     * expression is next executed.
     */
    protected void setBinding(QName name, OXQCVariableValue value) throws XQueryException
    {
        // A value bound earlier under the same name is replaced. The value is streamed in the
        // variable's type only when execute runs.
        vars.put(name, value);
    }

    /**
     * Binds an atomic value given by its lexical form.
     * @param type its type; null for the declared type of the variable
     */
    public void bindAtomicValue(QName name, String value, XQItemType type) throws XQException
    {
        // Without a type, xs:string is the fallback when the variable has no declared atomic type.
        bindLexical(name, value, type, XQueryType.STRING);
    }

    /**
     * Binds a string.
     * @param type its type; null for the declared type of the variable
     */
    public void bindString(QName name, String value, XQItemType type) throws XQException
    {
        bindLexical(name, value, type, XQueryType.STRING);
    }

    /**
     * Binds an int.
     * @param type its type; null for the declared type of the variable
     */
    public void bindInt(QName name, int value, XQItemType type) throws XQException
    {
        // The lexical form comes from Integer.toString, for example -42 becomes "-42". The
        // fallback type is xs:int.
        bindLexical(name, Integer.toString(value), type, getStaticContextXDBC().getTypeManager()
            .findType(Namespace.SCHEMA_NS.createQName("int")));
    }

    /**
     * Binds the document read from the stream.
     * @param baseURI the URI of the document
     * @param type a type the document is checked against; null for none
     */
    public void bindDocument(QName name, InputStream value, String baseURI, XQItemType type)
        throws XQException
    {
        doBindChecks(name);
        Context sctx = getStaticContextXDBC();
        InputSource source = new InputSource(value);
        // The system ID serves as the base URI of the document.
        source.setSystemId(baseURI);
        TokenBuffer doc = new TokenBuffer();
        try {
            // The whole document is parsed into the buffer now, so the stream is read at bind
            // time, not at execution.
            TokenIterator it = ParserFactory.getParserFactory(sctx, sctx).createParser(source, sctx);
            it.open();
            doc.addAll(it);
            it.close();
            OXQCVariableValue v = new OXQCTokenBufferValue(doc);
            // With a type, the document is materialized against it now, so a mismatch fails at
            // bind time.
            if (type != null) {
                v = new OXQCTokenBufferValue(v.materialize(translate(type), sctx,
                    ((AbstractStatement) statement).getExecutionContext()));
            }
            setBinding(name, v);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQException(e);
        }
    }

    /**
     * Binds the value of a lexical form in the type given; with none, in the declared type of
     * the variable, or in the default type for the context item or a variable declared with a
     * type that is not atomic or is xs:anyAtomicType (abstract, it has no values of its own).
     */
    private void bindLexical(QName name, String value, XQItemType type, XQueryType dflt)
        throws XQException
    {
        doBindChecks(name);
        try {
            // The type is chosen in this order: the type given, then the variable's declared
            // atomic type, then dflt.
            XQueryType t = dflt;
            if (type != null) {
                t = translate(type);
            } else if (!XQConstants.CONTEXT_ITEM.equals(name)) {
                XQueryType declared =
                    statement.getXQueryTypeOf(getTokenFactory().createQName(name)).primeType();
                t = declared.isAtomicSimple() && !declared.equals(XQueryType.ANYATOMICTYPE)
                    ? declared : dflt;
            }
            TokenBuffer buffer = new TokenBuffer();
            // The lexical form is mapped to a single token of the chosen type here, once, at bind
            // time.
            buffer.add(XMLValidatorUtil.mapString(value, t.profile(), getTokenFactory()));
            setBinding(name, new OXQCTokenBufferValue(buffer));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQException(e);
        }
    }

    /** @return the engine's type of an XQJ item type */
    private XQueryType translate(XQItemType type) throws XQueryException
    {
        // Only item types made by this engine are accepted; any other kind fails the cast.
        return ((OXQCXQueryItemType) type).getTranslatedXQueryType(getStaticContextXDBC());
    }

    /**
     * Forgets the values bound, so that they must be bound again before the next execution.
     */
    void unbindXDBCExternalVariables()
    {
        // The result of the last execution is left as it is.
        vars.clear();
    }

    /**
     * Forgets the result of the last execution.
     * @param close whether the result is also closed
     */
    void closeCurrentResultSequence(boolean close)
    {
        // The field is cleared before closing, so a call back into this method during close finds
        // no result to close again.
        XQResultSequence s = sequence;
        sequence = null;
        if (close && s != null) {
            // closing the result unbinds the values (OXQCResultSequence.closeSequence); closed
            // here, by a new execution or a failure, it leaves them bound
            Map<QName, OXQCVariableValue> bound = new HashMap<QName, OXQCVariableValue>(vars);
            try {
                s.close();
            } catch (XQException e) {
                // the result is dropped in any case
            }
            // Restores every binding that closing removed; a value bound during close under the
            // same name is overwritten.
            vars.putAll(bound);
        }
    }

    /**
     * Gives the bound values to the statement, runs it and keeps the result in
     * {@link #sequence}. An updating statement has its updates applied here, and its result is
     * empty.
     */
    void execute(PreparedStatement ps) throws XQueryException, XQException
    {
        Context sctx = getStaticContextXDBC(ps);
        Context rsctx = ((AbstractStatement) ps).getExecutionContext();
        // Every bound value is given again on each execution, in HashMap order, so the order of
        // the set calls is not fixed.
        for (Map.Entry<QName, OXQCVariableValue> e : vars.entrySet()) {
            // The context item goes in as the current node, typed as item(); other variables take
            // the type the statement declares for them.
            if (XQConstants.CONTEXT_ITEM.equals(e.getKey())) {
                ps.setCurrentNode(e.getValue().stream(XQueryType.ITEM, true, sctx, rsctx));
            } else {
                QNameToken name = getTokenFactory().createQName(e.getKey());
                ps.setComplex(name,
                    e.getValue().stream(ps.getXQueryTypeOf(name), true, sctx, rsctx));
            }
        }
        TokenIterator result = ps.execute();
        // Checked after execute: an updating statement gets a result whose postInit applies the
        // updates.
        if (ps.getCategory() == ExpressionCategory.UPDATING) {
            OXQCUpdatingResultSequence s = new OXQCUpdatingResultSequence(result, this, sctx, rsctx);
            // kept first, so that a failure applying the updates closes it
            sequence = s;
            // If postInit fails, the result is already in sequence, so executionErrorCleanup
            // closes it.
            s.postInit();
        } else {
            sequence = new OXQCResultSequence(result, this, sctx, rsctx, true);
        }
    }

    /**
     * Drops what a failed execution left.
     */
    void executionErrorCleanup()
    {
        // Closing here keeps the bindings, so a retry after a failure needs no new bindings.
        closeCurrentResultSequence(true);
    }

    @Override
    protected OXQExpressionBaseView createOXQView()
    {
        return new OXQExpressionBaseView();
    }

    /**
     * The extension view of the expression.
     */
    class OXQExpressionBaseView
    {
        /** @return the expression this is the view of */
        OXQCExpressionBase getXQView()
        {
            return OXQCExpressionBase.this;
        }
    }
}
