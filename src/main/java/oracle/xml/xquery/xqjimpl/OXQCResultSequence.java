/*
 * Result sequence bound to the expression that produced it. Closing it closes that expression's
 * current result and unbinds the external variables bound for the run. The result-set context's
 * resources are registered so that they are released together with the sequence.
 */
package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQResultSequence;

import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class OXQCResultSequence
    extends OXQCSequence
    implements XQResultSequence {

    private final OXQCExpressionBase expression;

    OXQCResultSequence(TokenIterator it, OXQCExpressionBase e, Context cxtXDBC,
                       Context rsCxtXDBC, boolean rsCxtNeeds) {
        super(it, cxtXDBC, rsCxtNeeds);
        this.expression = e;
        try {
            // The constructor cannot throw a checked exception, so a failure to register is raised
            // as IllegalStateException.
            closer.registerResource(rsCxtXDBC.getResourceCloser());
        } catch (XQuerySystemException logicError) {
            throw new IllegalStateException(logicError);
        }
    }

    @Override
    public void closeSequence() {
        expression.closeCurrentResultSequence(true);
        // unbind any external variables bound to the expression
        expression.unbindXDBCExternalVariables();
    }

    protected XQItem createItem(Token item) {
        return new OXQCResultItem(item, this);
    }

    public XQConnection getConnection() throws XQException {
        doOpenCheck();
        return expression.getConnection();
    }

    public final void close() throws XQException {
        // Guarding on isClosed makes repeated close calls do nothing.
        if (!isClosed()) {
            super.close();
        }
    }
}
