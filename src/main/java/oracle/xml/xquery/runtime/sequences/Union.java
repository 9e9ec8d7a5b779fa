package oracle.xml.xquery.runtime.sequences;

import java.util.Set;
import java.util.TreeSet;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Merges two node streams into a single stream without duplicates, selecting by node identity.
 * Each step takes the lesser of the two candidate IDs, so the output keeps the shared ordering
 * only if both inputs are already sorted by ID.
 */
public final class Union extends FirstOrderIterator
{
  
  public Union(Context context, Context ctx, TokenIterator[] iterators)
  {
    super(context, ctx, iterators);
    m_foundNodes = new TreeSet<Identifier>();
    m_skipper = new ItemIterator();
    m_currentNode = new ItemIterator();
  }
  
  /**
   * Initialise the union operation.
   */
  @Override
  protected final void init() throws XQueryException
  {
    super.init();
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(2, 2);
    }
    m_state = ST_FIND_NEXT;
    m_probableCached = false;
    m_nextProbable = null;
    // Node IDs seen in earlier runs must be dropped, or they would be skipped as duplicates after
    // a reset.
    m_foundNodes.clear();
    m_index = 0;
  }

  /**
   * Releases the found node ids and the cached candidate.
   */
  @Override
  protected final void deinit()
  {
    m_foundNodes.clear();
    m_nextProbable = null;
  }

  /**
   * Get the next token from the union operation.
   */
  @Override
  protected final Token fetchNext() throws XQueryException
  {
    while (true) {
      switch (m_state) {
        case ST_DONE: {
          return null;
        }
        case ST_FIND_NEXT:
          if (findNextNode()) {
            m_state = ST_INNODE;
          }
          else {
            m_state = ST_DONE;
            return null;
          }
          break;
        case ST_INNODE:
          break;
        default:
          throw new IllegalStateException();
      }
      // ST_INNODE here
      Token token = m_currentNode.next();
      if (token != null) {
        return token;
      }
      // The current node's tokens are used up, so the next step picks a node from either stream.
      m_currentNode.close();
      m_state = ST_FIND_NEXT;
    }
  }

  
  /**
   * Takes a {@link TokenIterator} and finds the next distinct (i.e. not in <code>m_foundNodes</code>) node in
   * the stream, and adds it.
   * The iterator passed should be one of the two branch children of this expression.
   *
   * @param iter          The iterator to try to find the next node in
   * @return              The id of the node found, or <code>null</code> if no node was found.
   * @throws XQueryException  If the tokenstream contained a non-node token
   */
  private Identifier findNextDistinctNode(TokenIterator iter) throws XQueryException {
    // The node is only peeked at. A duplicate is consumed whole by m_skipper, and a new node is
    // left in place for m_currentNode to stream out.
    NodeToken node = (NodeToken)iter.peekNext();
    while (node != null && m_foundNodes.contains(node.getID())) {
      m_skipper.skipItem(iter);
      node = (NodeToken)iter.peekNext();
    }
    if (node != null) {
      // An ID is recorded as soon as it becomes a candidate, so the same node arriving later from
      // the other stream is skipped.
      m_foundNodes.add(node.getID());
      return node.getID();
    }
    else {
      return null;
    }
  }
  
  /**
   * Finds the next node to be output in the stream. This is defined as "the lesser of the next id in each one of the
   * two streams, and if one stream ends, the other one".
   *
   * @return                <code>true</code> if a next node was found, <code>false</code> if both streams are exhausted.
   * @throws XQueryException    if <code>findNextDistinctNode</code> did.
   */
  private boolean findNextNode() throws XQueryException {
    
    //Find the next ID in the "other" stream (ie: the one not currently in use.)
    if (!m_probableCached) {
      m_probableCached = true;
      // The other stream's candidate is fetched once and then cached. The indices flip below so
      // that this cached candidate is always the one not yet emitted.
      m_nextProbable = findNextDistinctNode(m_subIters[1-m_index]);
    }
    
    //We now have an ID in the next probable stream which we may need later.
    
    //Try to find the next ID in the current stream.
    Identifier next = findNextDistinctNode(m_subIters[m_index]);
    
    //We start with the assumtion that we will use the next ID in the current stream.
    if (next != null) {
      
      //If we cannot find an ID, OR we have an ID that is further down than we have before, we throw it away by flipping indices.
      //If we have the same ID, we *should* get rid of this token, but we are now guaranteed that it has bee found later.
      //it is the "next execute ID".
      if ((m_nextProbable!=null) && (m_nextProbable.compareTo(next) < 0)) {
        // The other stream's ID is smaller, so output switches to that stream. The current
        // stream's ID becomes the cached candidate, and its node stays unconsumed in its stream.
        m_index = (short)(1 - m_index);
        m_nextProbable = next;
      }
    }
    else {
      //The remaining stream hit NULL. We throw it away by flipping indices UNLESS we have no nextProbable left anymore (ie it was also NULL)
      if (m_nextProbable == null)
        return false;
      else {
        // The current stream is exhausted, so the cached candidate from the other stream is
        // emitted and the cache is cleared.
        m_nextProbable = null;
        m_index = (short)(1 - m_index);
      }
    }
    
    //State is now "iterate over nodes for the next ID"
    m_currentNode.bind(m_subIters[m_index]);
    m_currentNode.open();
    return true;
  }
  
  
  /**
   * Typecheck returns a type which is "at least as big as"
   * both the arguments.
   *
   */
  public static final class TypeCheck extends PolymorphicFunctions.TypeCheckInterface
  {
    @Override
    public XQueryType returnType(FirstOrderExpression expr, boolean resolved)
    {
      XQueryType t1 = expr.getArguments().get(0).returnType(resolved);
      XQueryType t2 = expr.getArguments().get(1).returnType(resolved);
      // A union can yield items of either argument's type.
      return XQueryType.alternateOf(t1, t2);
    }
  }
  
  
  /** The states the runtime has */
  
  private static final short
  ST_DONE      = 0 ,
  ST_FIND_NEXT = 1 ,
  ST_INNODE    = 2;
  
  /**
   * A set of the already-found, extract IDs from the stream in terms of identity.
   */
  private final Set<Identifier> m_foundNodes;
  
  private final ItemIterator
  m_skipper,    //Used to skip items in the stream where ID matches
  m_currentNode; //Used to get the tokens in a stream for the next ID requested.
  
  private short m_index  = -1;
  private short m_state = ST_DONE;
  
  
  private boolean m_probableCached = false;
  
  private Identifier m_nextProbable = null;
}
