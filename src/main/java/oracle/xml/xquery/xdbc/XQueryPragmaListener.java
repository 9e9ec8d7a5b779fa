package oracle.xml.xquery.xdbc;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCOptions;

/**
 * Told by the compiler about each function it declares, with the options and annotations of
 * the declaration, so that the declaration can be configured from them.
 */
public interface XQueryPragmaListener
{
    /**
     * Configures the declared function from its options and annotations (either may be empty).
     */
    void configureOperator(Operator op, OXQCOptions options, OXQCAnnotations annotations)
        throws XQueryException;
}
