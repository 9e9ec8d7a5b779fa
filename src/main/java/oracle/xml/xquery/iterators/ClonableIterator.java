package oracle.xml.xquery.iterators;

import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An iterator of a query plan that can be copied for another execution.
 */
public interface ClonableIterator
{
    /**
     * Returns a copy of this iterator for the execution context of the cloning context. Iterators
     * reached from this one are copied through the cloning context, so a shared iterator gets one
     * copy.
     */
    TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException;
}
