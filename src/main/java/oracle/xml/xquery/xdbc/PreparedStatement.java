package oracle.xml.xquery.xdbc;

import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A compiled query: its external variables and context item are bound, then it is executed as
 * often as wanted. Each execution gives the result as an opened token stream; opening it again
 * runs the query again.
 */
public interface PreparedStatement
{
    /**
     * True if compiling reported errors to a listener that let it go on; such a statement
     * cannot be executed.
     */
    boolean hadErrors();

    /**
     * Returns an independent statement of the same query, with the bindings made so far.
     */
    PreparedStatement cloneStatement() throws XQueryException;

    /**
     * Runs the query with no time limit.
     * @return the result, opened
     */
    TokenIterator execute() throws XQueryException;

    /**
     * Runs the query.
     * @param timeout seconds after which reading the result fails; 0 for no limit
     * @return the result, opened
     */
    TokenIterator execute(int timeout) throws XQueryException;

    /**
     * Binds an external variable (or the context item, named CompilerConstants.DOT_VAR) to a
     * sequence; the value is read when the query is next executed.
     */
    void setComplex(QNameToken var, TokenIterator value) throws XQueryException;

    /**
     * Binds an external variable (or the context item) to the atomic value of the given type
     * made from the lexical form.
     */
    void setAtomic(QNameToken var, QNameToken type, String lexical) throws XQueryException;

    /**
     * Binds the context item to the sequence.
     */
    void setCurrentNode(TokenIterator value) throws XQueryException;

    /**
     * The static type of the result.
     */
    XQueryType getReturnXQueryType();

    /**
     * The declared type of an external variable.
     * @throws XQueryException STATIC_VAR_NAME_NOT_FOUND if the query declares no such variable
     */
    XQueryType getXQueryTypeOf(QNameToken var) throws XQueryException;

    /**
     * True if the query may construct nodes.
     */
    boolean createsNewNodes();

    /**
     * True if the query body is only a call of a function the query declares.
     */
    boolean isFunction();

    /**
     * True if the query uses a context item that it is given (bound or not: it may be bound again).
     */
    boolean hasUnboundCurrentNode();

    /**
     * The category of the query (simple, updating …).
     */
    ExpressionCategory getCategory();
}
