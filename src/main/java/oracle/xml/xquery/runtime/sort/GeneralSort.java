/*
 * Sorts the items of its single input sequence, keeping at most a set number of items in memory
 * and spilling sorted runs to disk when the input is larger. On the first call to fetchNext the
 * input is either passed through (when skipSort accepts its first token) or read in batches by
 * matToSize, and each batch is ordered with the subclass's comparison. If the whole input fits in
 * one batch it is returned straight from memory; otherwise each batch is written as a run, runs
 * are merged in stages until few enough remain, and a QueueIterator merges the rest while the
 * caller reads. open must run before fetchNext, and close releases the remaining run files.
 */
package oracle.xml.xquery.runtime.sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.memory.LogManager;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.DiskResidentStreamManager;
import oracle.xml.xquery.runtime.util.ItemInBuffer;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.util.TokenBufferIndex;
import oracle.xml.xquery.runtime.util.TokenIteratorFileKeeper;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class GeneralSort extends FirstOrderIterator implements Mortal
{
  /**
   * Number of key values stored with each item in an ItemInBuffer and passed to QueueIterator; the
   * constructor sets it to 0.
   */
  protected int m_noVal;
  private boolean m_first;
  private ItemIterator m_ri;
  protected TokenBufferIndex m_items;
  protected TokenBuffer m_buffer;
  protected MaterializedTokenStream m_matTS;
  private TokenIterator m_seq;
  private int m_minReadBufferSize;  //minimum read buffer size in Bytes
  private int m_maxReadBufferSize;  //max
  private int m_maxMergeSize;       // maximum merges needed at a time
  /**
   * Non-zero only after the disk-merge path has run, and close uses it as the count of keepers to
   * release.
   */
  private int m_qsize;              // maximum number of queue items
  /**
   * Set by determineItemLimit at the start of every external sort; Integer.MAX_VALUE when no
   * allowance is present.
   */
  private int m_itemLimit;            // number of items allowed in memory
  private int m_byteLimit;            // max bytes allowed in a buffer
  private static final int INITIAL_INDEX_SIZE = 100;   // initial capacity of the item index

  /**
   * Runs written to disk; after the staged merges only the first m_qsize entries are still in use.
   */
  private TokenIteratorFileKeeper[] m_keepers;

  private DiskResidentStreamManager m_manager;
  private TokenIterator m_iter;

  /**
   * volatile so that an error passed to die from another thread is seen by the reading loops,
   * which poll it through died.
   */
  private volatile XQueryException m_die;
  public static final String DISPLAY_NAME = "ExternalSort";

  protected GeneralSort(Context contex, Context staticContext, TokenIterator[] subIters) {
    super(contex, staticContext, subIters);
    m_noVal = 0;
  }

  /**
   * Resets all per-evaluation state so that the iterator can be opened again after close, and
   * creates a fresh disk stream manager that uses the current token factory.
   */
  public void open() throws XQueryException {
    super.open();

    m_ri = new ItemIterator();

    m_die = null;
    m_iter = null;
    m_manager = new DiskResidentStreamManager(m_context, m_staticContext);
    m_manager.setTokenFactory(m_tokenFactory);
    m_manager.setSourceLocation(m_sourceLoc);
    m_keepers = null;
    m_qsize = 0;
    m_buffer = null;
    m_items = null;
    m_first = true;
  }

  /**
   * Shares the byte budget among the runs read at once, with at least 1 and at most
   * m_maxReadBufferSize bytes each; e.g. a 64000-byte limit over 15 runs gives 4266 bytes, unless
   * the maximum is smaller.
   */
  private int getReadBufferSize(int qsize){
    int bytes = Math.max(1, m_byteLimit/qsize);
    bytes = Math.min(m_maxReadBufferSize, bytes);

    LogManager.fine("EXTERNALSORT: read buffer for a run is " +bytes + " bytes");
    return bytes;
  }

  /**
   * An allowance unit size below 2 is rejected, because each run must hold at least two items.
   */
  private void determineItemLimit(){
    Allowance allowance = m_context.getAllowance();
    if (allowance != null){
      m_itemLimit = allowance.getUnitSize();
      if (m_itemLimit < 2)
        throw new IllegalArgumentException("The maximum number of items allowed in memory must be greater than 1");
    }else{
      m_itemLimit = Integer.MAX_VALUE;
    }
  }

  /**
   * Takes the average run size as the byte budget for merging and reads the read-buffer bounds
   * from system properties, falling back to the XQRL defaults.
   */
  private void calculateMergeConstants(long avgBufferSize){
    int defMinReadBufferSize =  XQRL.SORT_MIN_READ_BUFFER_SIZE_DEFAULT;
    int defMaxReadBufferSize =  XQRL.SORT_MAX_READ_BUFFER_SIZE_DEFAULT;

    m_byteLimit = (int) avgBufferSize;

    //read the minimum and max read buffer size from system properties
    this.m_minReadBufferSize = Integer.getInteger("oracle.xml.xquery.runtime.sort.GeneralSort.MIN_READ_BUFFER_SIZE", defMinReadBufferSize).intValue();
    m_minReadBufferSize = Math.max(m_minReadBufferSize, 1);

    m_maxReadBufferSize = Integer.getInteger("oracle.xml.xquery.runtime.sort.GeneralSort.MAX_READ_BUFFER_SIZE", defMaxReadBufferSize).intValue();
    //m_minReadBufferSize should NOT be greater than m_maxReadBufferSize
    m_maxReadBufferSize = Math.max(m_maxReadBufferSize, m_minReadBufferSize);

    // As many runs as fit in the budget at the minimum read size; e.g. 64000 / 4096 gives 15, and
    // a small average still allows 2.
    m_maxMergeSize = m_byteLimit/m_minReadBufferSize;
    m_maxMergeSize = Math.max(2, m_maxMergeSize);    //at least two runs to merge
  }

  public void setTokenFactory(TokenFactory tf){
    super.setTokenFactory(tf);

    if (m_manager != null)
      m_manager.setTokenFactory(tf);
  }

  /* interface Mortal */
  public void die(XQueryException e) {
    // Only records the error; it is raised at the next died check while input is being read.
    m_die = e;
  }

  private void died() throws XQueryException {
    if (m_die != null) reportUserError(m_die);
  }
  /* interface Mortal ends */

  protected abstract int comparison(ItemInBuffer a1, ItemInBuffer a2) throws XQueryException;
  protected abstract int comparison(QueueItem a1, QueueItem a2) throws XQueryException;
  protected abstract XQueryType[] getTypeAnnot() throws XQueryException;

  /**
   * The sort has exactly one input, its first sub-iterator, which the debug build checks.
   */
  protected final void init() {
    m_seq = m_subIters[0];
    m_first = true;
    if (XQRL.DEBUG_RUNTIME)
      assertArity(1, 1);
  }

  /**
   * Reads up to m_itemLimit whole items into a fresh buffer and records each item's token range in
   * m_items. It does nothing when the input is exhausted, so m_buffer stays null, which is how the
   * run loop detects the end of input.
   */
  private final void matToSize() throws XQueryException {
    if (!m_seq.hasNext())
      return ;

    if (m_buffer != null){
      matEverythingUsingBuffer();
      return;
    }

    m_buffer = new TokenBuffer();
    m_items = new TokenBufferIndex(INITIAL_INDEX_SIZE);
    m_ri = new ItemIterator();
    for(int i=0; i< m_itemLimit; i++){
      if (!m_seq.hasNext())
        break;
      died();

      m_ri.bind(m_seq);
      m_ri.open();
      ItemInBuffer iib = new ItemInBuffer(this.m_noVal);
      // Ranges are inclusive: an item of 3 tokens at the start of the buffer gets start 0 and end
      // 2, and the next item starts at 3.
      iib.start = m_buffer.size();
      while (m_ri.hasNext()) {
        Token token = m_ri.next();
        m_buffer.add(token);
      }
      m_ri.close();
      iib.end = m_buffer.size()-1;
      m_items.put(iib);
    }
    m_matTS = MaterializedTokenStream.create().init(m_buffer);
  }

  /**
   * Indexes the items that remain in the input against the existing m_buffer, counting each item's
   * tokens without adding them to the buffer.
   */
  private final void matEverythingUsingBuffer() throws XQueryException {

    m_items = new TokenBufferIndex(INITIAL_INDEX_SIZE);

    int idx = 0, next = 0;
    while (m_seq.hasNext()){
      died();
      m_ri.bind(m_seq);
      m_ri.open();
      ItemInBuffer iib = new ItemInBuffer(this.m_noVal);
      iib.start = idx;
      next = idx;
      while (m_ri.next() != null)
        next++;
      m_ri.close();
      iib.end = next - 1;
      idx = next;
      m_items.put(iib);
    }
    m_matTS = MaterializedTokenStream.create().init(m_buffer);
  }

  /**
   * Comparator cannot throw checked exceptions, so the XQueryException is wrapped here and
   * unwrapped by sortEverything.
   */
  private final class INBComparator implements Comparator<ItemInBuffer> {
    public int compare(ItemInBuffer a1, ItemInBuffer a2) {
      try{
        return comparison(a1, a2);
      }catch (XQueryException e){
        throw new XQueryRuntimeSystemException(e);
      }
    }
    public boolean equals(ItemInBuffer a1, ItemInBuffer a2) throws XQueryException{
      return (compare(a1, a2) == 0);
    }
  }

  /**
   * Untyped comparator for QueueIterator; it wraps the XQueryException as the cause of a plain
   * RuntimeException.
   */
  private final class QIComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      try{
        return comparison((QueueItem)o1, (QueueItem)o2);
      }catch (XQueryException e){
        RuntimeException rte = new RuntimeException();
        rte.initCause(e);
        throw rte;
      }
    }
    public boolean equals(Object o1, Object o2) throws XQueryException{
      return (compare(o1, o2) == 0);
    }
  }

  private final void sortEverything() throws XQueryException {
    INBComparator c = new INBComparator();
    try {
      Arrays.sort(m_items.items, 0, m_items.size, c);
    } catch (XQueryRuntimeSystemException e) {
      // Restores the original XQueryException that the comparator wrapped.
      throw (XQueryException) e.getCause();
    }
  }

  /**
   * Compares the annotations by reference, position by position; different lengths always count as
   * a conflict.
   */
  private boolean conflict(XQueryType[] current, XQueryType[] keepers){
    if (current.length != keepers.length)
      return true;
    for (int i=0; i< current.length; i++){
      if (current[i] != keepers[i]){
        return true;
      }
    }
    return false;
  }

  /**
   * Loads a whole run back into a new buffer and index so that it can be sorted and rewritten. In
   * the file each item is preceded by its m_noVal key tokens, which are read into the ItemInBuffer
   * before the item's own tokens are copied.
   */
  private void refill(TokenIteratorFileKeeper keeper) throws XQueryException{
    TokenIterator ti = m_manager.readIterator(keeper);
    this.m_items = new TokenBufferIndex(INITIAL_INDEX_SIZE);
    this.m_buffer = new TokenBuffer();

    int idx=0, next;
    ItemIterator ri = new ItemIterator();
    ti.open();
    while (ti.hasNext()){
      ItemInBuffer iib = new ItemInBuffer(this.m_noVal);
      for (int i = 0; i < this.m_noVal; i++) {
        iib.values[i] = ti.next();
        iib.isThere[i] = true;
      }
      next = idx;
      iib.start = idx;
      ri.bind(ti);
      ri.open();
      while (ri.hasNext()){
        next++;
        m_buffer.add(ri.next());
      }
      ri.close();
      iib.end = next-1;
      idx = next;
      m_items.put(iib);
    }
  }

  /**
   * Returns null when the input gave no items, an in-memory iterator when everything fit in one
   * batch, and otherwise a merging QueueIterator over the runs on disk.
   */
  private final TokenIterator externalSortEverything() throws XQueryException {
    TokenIterator iter;
    determineItemLimit();

    INBComparator c = new INBComparator();
    matToSize();

    // The input ran out within the first batch, so nothing is written to disk.
    if (!m_seq.hasNext()) {    //seq has been read
      if (m_items == null) return null;
      sortEverything();
      // Passes 0 for this direct in-memory result, whereas runs written to disk pass 1.
      iter = new ToFileIterator(c, m_buffer, 0, m_items);
      return iter;
    }

    //Create Queue Iterator
    ArrayList keepers = new ArrayList();
    long totalFileSize = 0;

    //write initial runs to disk
    do{
      sortEverything();

      // Sorting a single item need not call the comparator, so comparison is run on the lone item
      // explicitly, as it is for every item in a larger run.
      if (m_items.size == 1)
        c.compare(m_items.items[0], m_items.items[0]);

      iter = new ToFileIterator(c, m_buffer, 1, m_items);

      // Each run is written with the current type annotations, which the conflict check below
      // compares against.
      TokenIteratorFileKeeper keeper = m_manager.writeIterator(iter, getTypeAnnot(), DISPLAY_NAME);
      keepers.add(keeper);
      LogManager.fine("EXTERNALSORT: Wrote initial run to file " + keeper);

      totalFileSize += keeper.getFileSize();

      // Drops the finished batch so that matToSize starts a new buffer and the loop can end when
      // it leaves m_buffer null.
      m_buffer.clear();
      m_buffer = null;
      m_items = null;
      iter = null;
      m_ri = null;
      m_matTS = null;

      matToSize();
    }while (m_seq.hasNext() || m_buffer != null);

    m_keepers = new TokenIteratorFileKeeper[keepers.size()];
    LogManager.fine("EXTERNALSORT: there are  " + keepers.size() + " runs to merge in total. ");
    for (int i=0; i<m_keepers.length; i++){
      m_keepers[i] = (TokenIteratorFileKeeper)keepers.get(i);
    }
    keepers = null;

    // There are always at least two runs here, because input remained after the first run, so the
    // next matToSize filled another batch. The last run is often partial, so it is left out of the
    // average.
    int noOfRuns =  m_keepers.length;

    //calculate necessary variables and constants
    keepers = null;
    //the last run is excluded from the average
    long avgBufferSize = (totalFileSize - m_keepers[m_keepers.length - 1].getFileSize())/ (noOfRuns -1);
    calculateMergeConstants(avgBufferSize);
    LogManager.fine("EXTERNALSORT: average run size in bytes is " +avgBufferSize);
    LogManager.fine("EXTERNALSORT: the maximum runs that can be merged at a time is " +this.m_maxMergeSize);


    //check whether there is any keeper with different type annotation of external variables
    for (int i=0; i< noOfRuns;i++){
      // A run written under different type annotations is re-read, re-sorted with the current
      // comparison and written again.
      if (conflict(this.getTypeAnnot(), m_keepers[i].getTypeAnnot())){
        //refill the ith runs of the QueueIterator
        refill(m_keepers[i]);
        sortEverything();
        iter = new ToFileIterator(c, m_buffer, 1, m_items);
        m_keepers[i] = m_manager.writeIterator(iter, getTypeAnnot(), DISPLAY_NAME);
      }
    }

    //do multi-stage merges if the number of runs is too large
    //the final queue size could be less than rather than equal to the maxMergeSize
    int qsize = this.mergeRun(m_maxMergeSize, noOfRuns);
    this.m_qsize = qsize;

    LogManager.fine("EXTERNALSORT: merging " + qsize + " runs");
    // The final merge streams its output to the caller, passing 0 where the intermediate merges
    // pass 1.
    iter = new QueueIterator(m_keepers, m_manager, new QIComparator(), qsize, m_noVal, 0, getReadBufferSize(qsize));
    return iter;
  }

  /**
   * Repeats partial merges until no more than maxMergeSize runs remain.
   */
  private final int mergeRun(int maxMergeSize, int noOfRuns) throws XQueryException {
    int qsize = noOfRuns;

    while (qsize > maxMergeSize)
      qsize = mergeOp(maxMergeSize, qsize);
    return qsize;
  }

  /**
   * Merges the first maxMergeSize runs into one new run, closes them, shifts the remaining runs to
   * the front and appends the new run. For example, 20 runs with a limit of 8 become 13 and then
   * 6.
   */
  private final int mergeOp(int maxMergeSize, int qsize) throws XQueryException {
    LogManager.fine("EXTERNALSORT: merging " + maxMergeSize);
    int readBufferSize = getReadBufferSize(maxMergeSize);
    this.m_iter = new QueueIterator(m_keepers, m_manager, new QIComparator(), maxMergeSize, m_noVal, 1, readBufferSize);
    TokenIteratorFileKeeper keeper = m_manager.writeIterator(this.m_iter, getTypeAnnot(), DISPLAY_NAME);
    LogManager.fine("EXTERNALSORT: Merged runs on disk to new run " + keeper);
    m_iter = null;

    //close resources that are merged
    for (int i=0; i<maxMergeSize; i++){
      m_context.getResourceCloser().closeSynchronization(m_keepers[i]);
    }

    //make rest of the keepers available
    for (int i=maxMergeSize; i<qsize; i++){
      m_keepers[i - maxMergeSize] = m_keepers[i];
      m_keepers[i] = null;
    }

    int newQsize = qsize - maxMergeSize + 1;

    m_keepers[newQsize - 1] = keeper;
    return newQsize;
  }

  /**
   * Decides on the first call only: an empty input leaves m_iter null so that every call returns
   * null; otherwise skipSort chooses between passing the input through and sorting it.
   */
  protected final Token fetchNext() throws XQueryException {
    if (m_first) {
      m_first = false;
      Token tok = m_seq.peekNext();
      if (tok != null) {
        if (skipSort(tok)) {
          m_iter = m_seq;
        } else {
          m_iter = externalSortEverything();
          if (m_iter == null) return null;
          m_iter.open();
        }
      }
    }
    return m_iter==null? null : m_iter.next();
  }

  public final void close() throws XQueryException {
    super.close();
    // When the input was passed through, m_iter is the input itself and is not closed here.
    if (m_iter != null && m_iter != m_seq)
      m_iter.close();

    ResourceCloser rc = m_context.getResourceCloser();
    // m_qsize is 0 unless a disk merge took place, so only runs that are still live get closed.
    for (int i=0; i<m_qsize; i++)
      rc.closeSynchronization(m_keepers[i]);

    m_buffer = null;
    m_items = null;
    m_keepers = null;
    m_first = true;
    m_matTS = null;
  }

  TokenBuffer getBuffer() {
    return m_buffer;
  }

  TokenBufferIndex getIndex() {
    return m_items;
  }

  /**
   * Subclasses should override this to return true if this particular token 
   * can be used to determine that this sort is unnecessary.
   */
  protected boolean skipSort(Token tok) {
    // Receives the first input token without consuming it; returning true streams the input out
    // unsorted.
    return false;
  }
}
