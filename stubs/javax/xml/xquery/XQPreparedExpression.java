/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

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
}
