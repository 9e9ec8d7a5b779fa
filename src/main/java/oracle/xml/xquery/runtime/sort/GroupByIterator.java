/*
 * Evaluates a group-by: on the first fetch it reads every input item, computes its grouping key
 * and collects the items into buffers held in a TreeMap ordered by those keys. Groups are then
 * visited in key order; for each one the grouping, dependent and group variables are bound and the
 * return expression is run, and its tokens are returned until it is exhausted before the next
 * group is bound. m_state tracks whether grouping has yet to happen, whether a group is bound, or
 * whether all groups are done.
 */
package oracle.xml.xquery.runtime.sort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class GroupByIterator extends AbstractGroupByIterator
{
  //states
  private static final int ST_DONE = 0;
  private static final int ST_FIRST = 1;
  private static final int ST_NEXT = 2;
  /**
   * ST_FIRST after open, ST_NEXT while a group is bound and its return iterator is open, and
   * ST_DONE once all output is given.
   */
  private int m_state;
  private Iterator<Map.Entry<AtomicToken[], TokenBuffer>> m_groupIter;

  /**
   * Orders key arrays position by position with one comparator per grouping key; the first
   * position that differs decides. For example ("a",1) sorts before ("a",2) because the second
   * comparator decides.
   */
  static class GroupComparator implements Comparator<AtomicToken[]>
  {
    TokenComparator[] m_valueComparators;

    public GroupComparator(TokenComparator[] valueComparator) {
      m_valueComparators = valueComparator;
    }

    public int compare(AtomicToken[] t1, AtomicToken[] t2) {
      int res;
      for (int i=0; i<m_valueComparators.length; i++) {
        res = m_valueComparators[i].compare(t1[i], t2[i]);
        if (res != 0)
          return res;
      }
      return 0; // equals
    }
  };

  //non-clone ctor
  public GroupByIterator(Context context, Context staticContext,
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
    super(context, staticContext, sequence, seqVarForGrouping, seqVarForFD,
          groupingFunctions, groupingVariables, collators, extraFDFunctions,
          extraFDVariables, groupVariable, returnIter);
  }

  //clone ctor
  private GroupByIterator(GroupByIterator source, CloningContext cc) throws CloneNotSupportedException {
    super(source, cc);
  }

  //clone
  public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
    return new GroupByIterator(this, cc);
  }

  /**
   * The input is opened here, and all grouping is delayed until the first fetchNext.
   */
  public void open() throws XQueryException {
    super.open();
    m_state = ST_FIRST;
    m_sequence.open();
  }

  public void close() throws XQueryException {
    // The return iterator and dependent functions are open only while a group is bound.
    if (m_state == ST_NEXT) closeIters();
    m_sequence.close();
    m_state = ST_DONE;
    super.close();
  }

  protected Token fetchNext() throws XQueryException {
    switch (m_state) {
    case ST_DONE:
      return null;

    case ST_FIRST:
      // An empty input produces no groups and no output.
      if (!m_sequence.hasNext()) {
        m_state = ST_DONE;
        return null;
      }

      // construct comparators
      TokenComparator[] comps = createComparators();
      GroupComparator compar = new GroupComparator(comps);

      // collect data filtered on grouping values
      TreeMap<AtomicToken[], TokenBuffer> group = new TreeMap<AtomicToken[], TokenBuffer>(compar);

      // Each whole item is copied into its own TokenBuffer so that it can be read again for every
      // grouping expression and stored in its group.
      ItemIterator ri = new ItemIterator();
      while (m_sequence.hasNext()) {
        // get next item to test against the "equals" method of the comparator
        // materialize this item
        ri.bind(m_sequence);
        ri.open();
        TokenBuffer tb = new TokenBuffer();
        tb.addAll(ri);
        ri.close();

        // bind item to variable in order to evaluate grouping expressions
        for (int i = 0; i < m_seqVarForGrouping.length; i++) {
          // Each grouping function reads the current item through these variables.
          m_seqVarForGrouping[i].bind(tb.iterator());
        }

        AtomicToken[] tokens = new AtomicToken[m_groupingFunctions.length];
        for (int i = 0; i < tokens.length; i++) {
          TokenIterator ppIter = m_groupingFunctions[i];
          ppIter.open();
          // Only the first token of each grouping result is used as its key; it is materialized
          // because the key stays in the map after the function is closed and evaluated again, and
          // a null result is kept as null.
          AtomicToken t = (AtomicToken)ppIter.next();
          tokens[i] = (t != null
              ? (AtomicToken)t.materialize()
              : t);
          ppIter.close();
        }

        // Items whose keys compare equal join the same buffer in input order; the key array of the
        // first such item represents the group.
        TokenBuffer tb1 = group.get(tokens);
        if (tb1 == null) {
          group.put(tokens, tb);
        } else {
          tb1.addAll(tb);
        }
      }
      m_groupIter = group.entrySet().iterator();
      m_state = ST_NEXT;

      // The map is never empty here, because the input had at least one item.
      bindGroup();
      break;

    case ST_NEXT:
      // grouping between two calls
      break;
    default: throw new IllegalStateException();
    }

    // Moves on to the next group each time the return expression yields nothing, so groups with
    // empty results are skipped.
    while (!m_returnIter.hasNext()) {
      closeIters();
      if (!m_groupIter.hasNext()) {
        m_state = ST_DONE;
        return null;
      }
      bindGroup();
    }

    return m_returnIter.next();
  }

  private void closeIters() throws XQueryException {
    m_returnIter.close();
    if (m_fdFunctions != null && m_fdVariables != null) {
      for (int i = 0; i < m_fdFunctions.length; i++) {
        m_fdFunctions[i].close();
      }
    }
  }

  /**
   * Opens the return iterator only after the group's variables are bound, since it reads them.
   */
  private void bindGroup() throws XQueryException {
    Map.Entry<AtomicToken[], TokenBuffer> entry = m_groupIter.next();
    bindVariablesForNewGroup(entry.getKey(), entry.getValue());
    m_returnIter.open();
  }

  private void bindVariablesForNewGroup(AtomicToken[] tokens,
                                        TokenBuffer group) throws XQueryException {
    // 1. grouping values
    for (int i = 0; i < m_groupingVariables.length; i++) {
      for (int j = 0; j < m_groupingVariables[i].length; j++) {
        // Every variable that refers to grouping key i gets its own iterator over the same key
        // token.
        ConstantIterator ci = new ConstantIterator(m_context, m_staticContext, tokens[i]);
        m_groupingVariables[i][j].bind(ci);
      }
    }

    // 2. fd-dependent and non-grouping-key values
    if (m_fdFunctions != null && m_fdVariables != null) {
      for (int i = 0; i < m_seqVarForFD.length; i++) {

        // Each of these variables gets a separate item iterator over the group's tokens, so they
        // do not share a read position.
        ItemIterator itemIter = new ItemIterator();
        TokenIterator tokenIter = group.iterator();
        tokenIter.open();
        itemIter.bind(tokenIter);

        m_seqVarForFD[i].bind(itemIter);
      }

      for (int i = 0; i < m_fdFunctions.length; i++) {
        m_fdFunctions[i].open();

        // Each dependent function is evaluated once per group and its result is materialized, so
        // that every variable bound to it can read the result independently.
        MaterializedTokenStream m = MaterializedTokenStream.create().init(m_fdFunctions[i]);
        for (int j = 0; j < m_fdVariables[i].length; j++) {
          m_fdVariables[i][j].bind(m.createIterator());
        }
      }
    }

    // 3. group variable
    if (m_groupVariable != null) {
      for (int i = 0; i < m_groupVariable.length; i++) {
        // Each group variable receives a fresh iterator over all the tokens of the group.
        m_groupVariable[i].bind(group.iterator());
      }
    }
  }
}
