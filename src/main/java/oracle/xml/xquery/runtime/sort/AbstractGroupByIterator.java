package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The parts of a group by: the input sequence, the grouping keys computed from each item, the
 * functionally dependent values computed per group, and the return expression evaluated per
 * group.
 */
public abstract class AbstractGroupByIterator extends GenericIterator
{
    /** The input sequence, one item per tuple. */
    protected TokenIterator m_sequence;

    /** Bound to each input item while its grouping keys are computed. */
    protected RTVariable[] m_seqVarForGrouping;

    /** Bound to the items of a group while its functionally dependent values are computed. */
    protected RTVariable[] m_seqVarForFD;

    /** One per grouping key. */
    protected TokenIterator[] m_groupingFunctions;

    /** For each grouping key, the references bound to its value in the group. */
    protected RTVariable[][] m_groupingVariables;

    /** For each grouping key, the collation its strings compare under. */
    protected XQueryCollator[] m_collators;

    /** The values computed once per group, or null. */
    protected TokenIterator[] m_fdFunctions;

    /** For each such value, the references bound to it. */
    protected RTVariable[][] m_fdVariables;

    /** Bound to all the items of a group, or null. */
    protected RTVariable[] m_groupVariable;

    /** Evaluated once per group. */
    protected TokenIterator m_returnIter;

    /**
     * The arrays are kept as given, not copied. Index i of m_groupingFunctions,
     * m_groupingVariables and m_collators refers to the same key, and index i of m_fdFunctions and
     * m_fdVariables to the same value. extraFDFunctions and groupVariable may be null.
     */
    protected AbstractGroupByIterator(Context context, Context staticContext,
                                      TokenIterator sequence,
                                      RTVariable[] seqVarForGrouping,
                                      RTVariable[] seqVarForFD,
                                      TokenIterator[] groupingFunctions,
                                      RTVariable[][] groupingVariables,
                                      XQueryCollator[] collators,
                                      TokenIterator[] extraFDFunctions,
                                      RTVariable[][] extraFDVariables,
                                      RTVariable[] groupVariable,
                                      TokenIterator returnIter) {
        super(context, staticContext);
        m_sequence = sequence;
        m_seqVarForGrouping = seqVarForGrouping;
        m_seqVarForFD = seqVarForFD;
        m_groupingFunctions = groupingFunctions;
        m_groupingVariables = groupingVariables;
        m_collators = collators;
        m_fdFunctions = extraFDFunctions;
        m_fdVariables = extraFDVariables;
        m_groupVariable = groupVariable;
        m_returnIter = returnIter;
    }

    /**
     * Copies the source for the context of the cloning context, cloning every iterator.
     */
    protected AbstractGroupByIterator(AbstractGroupByIterator source, CloningContext cc)
        throws CloneNotSupportedException {
        // Iterators and variables go through cc, so the clone evaluates against its own copies of
        // them. The collators and the static context are shared with the source.
        this(cc.getContext(), source.m_staticContext,
             cc.getCloneFor(source.m_sequence),
             (RTVariable[]) cc.getCloneFor(source.m_seqVarForGrouping),
             (RTVariable[]) cc.getCloneFor(source.m_seqVarForFD),
             cc.getCloneFor(source.m_groupingFunctions),
             (RTVariable[][]) cc.getCloneFor(source.m_groupingVariables),
             source.m_collators,
             cc.getCloneFor(source.m_fdFunctions),
             (RTVariable[][]) cc.getCloneFor(source.m_fdVariables),
             (RTVariable[]) cc.getCloneFor(source.m_groupVariable),
             cc.getCloneFor(source.m_returnIter));
        // The token factory is not a constructor argument, so it is cloned separately. setFrom
        // then copies the base state of the source.
        setTokenFactory(cc.getCloneFor(source.m_tokenFactory));
        setFrom(source);
    }

    /**
     * Returns one comparator per grouping key, under the key's collation.
     */
    protected TokenComparator[] createComparators() {
        // The length follows the grouping functions, so m_collators needs at least that many
        // entries, in key order.
        TokenComparator[] comparators = new TokenComparator[m_groupingFunctions.length];
        for (int i = 0; i < comparators.length; i++)
            comparators[i] = new TokenComparator(m_collators[i]);
        return comparators;
    }
}
