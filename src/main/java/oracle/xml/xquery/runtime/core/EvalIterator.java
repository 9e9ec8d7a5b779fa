package oracle.xml.xquery.runtime.core;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.XqueryStatement;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

/**
 * Evaluates a query given at run time: on each open() the input (XQuery text, or XQueryX as
 * text or as a node) is compiled as a query of its own in a context of the connection's, with
 * each binding an external variable of type item()*, and its result is then streamed.
 */
public class EvalIterator extends GenericIterator
{
    /**
     * A variable of the evaluated query and the iterator of its value.
     */
    public static class Binding
    {
        final QNameToken m_name;
        final TokenIterator m_value;

        /**
         * @param name the name of the variable
         * @param value the iterator of its value
         */
        public Binding(QNameToken name, TokenIterator value)
        {
            m_name = name;
            m_value = value;
        }
    }

    /** Throws each error of compiling the evaluated query. */
    private static final XQueryExceptionListener STOP = new XQueryExceptionListener() {
        // The first error in compiling the evaluated query aborts open() instead of being
        // collected.
        public void giveException(XQueryException e) throws XQueryException
        {
            throw e;
        }
    };

    private final TokenIterator m_input;
    private final MediaType.Base m_syntax;
    private final List<Binding> m_bindings;

    /** The result of the evaluated query, or null while closed. */
    private TokenIterator m_result;

    /**
     * @param context the dynamic context
     * @param staticContext the static context of the eval expression
     * @param input the query
     * @param syntax the syntax of the query: XQuery or XQueryX
     * @param bindings the variables of the query
     */
    public EvalIterator(Context context, Context staticContext, TokenIterator input,
                        MediaType.Base syntax, List<Binding> bindings)
    {
        super(context, staticContext);
        m_input = input;
        m_syntax = syntax;
        m_bindings = bindings;
    }

    /**
     * Compiles the query read from the input and starts it.
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // The evaluated query's context hangs off the root static context, so it starts from the
        // root rather than from the enclosing query's nested contexts.
        Context root = m_staticContext;
        while (root.getParent() != null)
        {
            root = root.getParent();
        }
        Context sc = new Context(root);
        // The language profile is copied from the eval expression's context, since the new context
        // is made from the root.
        sc.setLanguageProfile(m_staticContext.getLanguageProfile());
        sc.setExceptionListener(STOP);
        for (Binding b : m_bindings)
        {
            // Each binding is declared before compiling so the query can refer to it. Every
            // variable has type item()*, whatever its value.
            sc.declareExternalVariable(b.m_name, OXQCXQuerySequenceType.ITEM_STAR);
        }
        // readQuery opens and closes the input. Each open of this iterator compiles the query
        // again.
        XqueryStatement statement = new XqueryStatement(readQuery(), sc, false);
        for (Binding b : m_bindings)
        {
            // Values are bound after compiling and before execute.
            statement.setComplex(b.m_name, b.m_value);
        }
        m_result = statement.execute();
    }

    /**
     * The query as an entity: XQueryX given as a node is passed as tokens, anything else as the
     * string value of the input.
     */
    private OXQEntity readQuery()
        throws XQueryException
    {
        m_input.open();
        try
        {
            // The first token is peeked without consuming it, to choose how to read the rest.
            Token t = m_input.peekNext();
            // A begin token or a full node means the input is a node.
            boolean node = t != null && (Token.Kind.isBegin(t) || t.getKind() == Token.Kind.FULL_NODE);
            // An XQueryX node is read whole into a buffer, because the input is closed in the
            // finally block before the query is compiled.
            if (node && m_syntax == MediaType.Base.APPLICATION_XQUERYX)
            {
                TokenBuffer doc = new TokenBuffer();
                doc.addAll(m_input);
                return new OXQEntity(doc.iterator(), m_syntax.toString());
            }
            // An empty input gives "". A node given as XQuery gives its string value. A text token
            // gives its content. An atomic value is serialized, and only that first item is used.
            String text = t == null ? ""
                : node ? StringValue.getStringValue(m_tokenFactory, m_input).getStringValue()
                : t.getKind() == Token.Kind.TEXT ? ((TextToken) t).getContent().getStringValue()
                : ((AtomicToken) t).serialize();
            return new OXQEntity(text, m_syntax.toString());
        }
        finally
        {
            // The input is closed even if reading it fails.
            m_input.close();
        }
    }

    /**
     * Closes the evaluated query.
     */
    public void close()
        throws XQueryException
    {
        super.close();
        // m_result is null when open failed before execute.
        if (m_result != null)
        {
            m_result.close();
            m_result = null;
        }
    }

    /**
     * Returns the next token of the evaluated query's result.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        // This is valid only between a successful open and close.
        return m_result.next();
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        List<Binding> bindings = new ArrayList<Binding>();
        for (Binding b : m_bindings)
        {
            // Each binding keeps its name, but its value iterator is cloned.
            bindings.add(new Binding(b.m_name, cc.getCloneFor(b.m_value)));
        }
        EvalIterator clone = new EvalIterator(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_input), m_syntax, bindings);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the iterator with edges to the input and to the value of each binding.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        g.edge(getName(), m_input.getName(), "input", "");
        ((Drawable) m_input).draw(g);
        for (Binding b : m_bindings)
        {
            g.edge(getName(), b.m_value.getName(), b.m_name.canonicalString(), "");
            ((Drawable) b.m_value).draw(g);
        }
    }
}
