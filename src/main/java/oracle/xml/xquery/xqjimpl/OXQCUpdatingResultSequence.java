/*
 * Result sequence for an updating expression: it exposes no items, and instead drains a separate
 * iterator during initialisation so that the update work runs.
 */
package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

final class OXQCUpdatingResultSequence extends OXQCResultSequence {
    private final TokenIterator pulSeqIter;
    OXQCUpdatingResultSequence(TokenIterator pulSeqIter, OXQCExpressionBase e, Context cxtXDBC,
                               Context rsCxtXDBC) {
        // An empty iterator is passed so that the visible result holds no items, whatever the
        // update produces.
        super(EmptyIterator.INSTANCE, e, cxtXDBC, rsCxtXDBC, false);
        this.pulSeqIter = pulSeqIter;
    }

    /**
     * Runs the updating iterator to its end and closes it.
     */
    protected void postInit() throws XQueryException {
        pulSeqIter.open();
        // Each item is pulled and dropped, because only running the iterator to its end matters
        // here.
        while(pulSeqIter.hasNext()) {
            // the items themselves are discarded
            pulSeqIter.next();
        }
        pulSeqIter.close();
    }
}
