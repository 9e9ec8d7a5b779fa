/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

import java.io.InputStream;

import javax.xml.namespace.QName;

/** A compiled query that can be run several times. */
public interface XQPreparedExpression
{
    /**
     * Runs the query.
     * @return the result
     * @throws XQException if the query fails or the expression is closed
     */
    XQResultSequence executeQuery() throws XQException;

    /**
     * @return the names of all external variables the query declares
     * @throws XQException if the expression is closed
     */
    QName[] getAllExternalVariables() throws XQException;

    /**
     * @return the names of the declared external variables that have no value bound yet
     * @throws XQException if the expression is closed
     */
    QName[] getAllUnboundExternalVariables() throws XQException;

    /**
     * @return the static type of the query result
     * @throws XQException if the expression is closed
     */
    XQSequenceType getStaticResultType() throws XQException;

    /**
     * @param name the variable name
     * @return the static type of the named external variable
     * @throws XQException if the name is null or not declared, or the expression is closed
     */
    XQSequenceType getStaticVariableType(QName name) throws XQException;

    /**
     * Binds an atomic value, given by its lexical form, to an external variable or to
     * XQConstants.CONTEXT_ITEM.
     * @param type the value's type; null for the type the variable is declared with
     * @throws XQException if the name is not bound by the query, or the value is not one of the type
     */
    void bindAtomicValue(QName name, String value, XQItemType type) throws XQException;

    /**
     * Binds a string.
     * @param type the value's type; null for xs:string
     * @throws XQException if the name is not bound by the query, or the value is not one of the type
     */
    void bindString(QName name, String value, XQItemType type) throws XQException;

    /**
     * Binds an int.
     * @param type the value's type; null for xs:int
     * @throws XQException if the name is not bound by the query, or the value is not one of the type
     */
    void bindInt(QName name, int value, XQItemType type) throws XQException;

    /**
     * Binds the document that the stream holds.
     * @param baseURI the document's URI
     * @param type the value's type; null for none but the variable's own
     * @throws XQException if the name is not bound by the query, the stream is no well-formed
     *         document or the document is not one of the type
     */
    void bindDocument(QName name, InputStream value, String baseURI, XQItemType type)
        throws XQException;
}
