package oracle.xml.xquery;

import javax.xml.xquery.XQStaticContext;

/**
 * What an external function implemented in Java ({@link OXQFunctionEvaluator}) is called with
 * besides its arguments.
 */
public interface OXQFunctionContext
{
    /**
     * @return the static context of the calling query; {@link OXQView#getStaticContext} gives
     *         its extension view
     */
    XQStaticContext getStaticContext();
}
