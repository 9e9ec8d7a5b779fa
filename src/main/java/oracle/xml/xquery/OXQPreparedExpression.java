package oracle.xml.xquery;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQStaticContext;

/**
 * The extension view of a prepared expression.
 */
public interface OXQPreparedExpression
{
    /** @return the prepared expression this is the view of */
    XQPreparedExpression getXQView();

    /**
     * @return whether running the expression may construct new nodes
     * @throws XQException if the expression is closed or it cannot be told
     */
    boolean createsNewNodes() throws XQException;

    /**
     * @return whether the expression is a function
     * @throws XQException if the expression is closed
     */
    boolean isFunction() throws XQException;

    /**
     * @return whether the expression uses the context item and none is bound
     * @throws XQException if the expression is closed or it cannot be told
     */
    boolean isContextItemUnbound() throws XQException;

    /**
     * @return the category of the expression: 1 for a simple expression, 2 for an updating one
     * @throws XQException if the expression is closed or of another category
     */
    int getExpressionCategory() throws XQException;

    /**
     * @return the names of the external variables that the expression uses and that have no
     *         value bound yet
     * @throws XQException if the expression is closed
     */
    QName[] getAllUnboundAndUsedExternalVariables() throws XQException;

    /**
     * @return the static context of the expression, including its prolog declarations
     * @throws XQException if the expression is closed
     */
    XQStaticContext getExpressionStaticContext() throws XQException;
}
