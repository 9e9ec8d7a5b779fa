package oracle.xml.xquery.runtime.join;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.ArrayObject;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An iterator implementing indexed nested loop join and indexed nested loop
 * outer join algorithms. The inside input is indexed by its join key, and the
 * outside input is streamed in and probed against that index.
 * 
 * <ul>
 * <li>a normal indexed nested loop join - the input not used for index creation
 * is streamed into the join algorithm.
 * <li>an indexed nested loop outer join on the outside input - outside items
 * without a match are still returned, with empty inside variables; in blocked
 * mode the matches are recorded in a bitmap.
 * </ul>
 * 
 * Outer joins on the inside input are not supported.
 * <p>
 * IndexJoinIterator needs RTVariable[] and TokenIterator[] arrays describing
 * both inputs, so that it can extract and properly bind join keys. It also
 * requires RTVariable[]s of return variables, so it can bind the payload
 * correctly.
 */
public final class IndexJoinIterator extends CommonIndexJoinIterator {

	/**
	 * The constructor fixes which input is indexed; translate() maps left/right onto
	 * inside/outside and throws IllegalArgumentException if the inside input is outer joined.
	 */
	public IndexJoinIterator(Context m_context, Context m_staticContext,
			TokenIterator leftInputIter, TokenIterator rightInputIter,
			TokenIterator[] leftKeyIters, RTVariable[][] leftKeyVars,
			TokenIterator[] rightKeyIters, RTVariable[][] rightKeyVars,
			TokenIterator retIter, RTVariable[] leftRetVars,
			RTVariable[] rightRetVars, boolean isLeftOuterJoin,
			boolean isRightOuterJoin, boolean leftIsOutsideLoop) {
		super(m_context, m_staticContext, leftInputIter, rightInputIter,
				leftKeyIters, leftKeyVars, rightKeyIters, rightKeyVars,
				retIter, leftRetVars, rightRetVars);

		this.m_isLeftOuterJoin = isLeftOuterJoin;
		this.m_isRightOuterJoin = isRightOuterJoin;
		this.m_leftIsOutsideLoop = leftIsOutsideLoop;
		translate();
	}

	@Override
	public TokenIterator clone(CloningContext cctx)
			throws CloneNotSupportedException {
		IndexJoinIterator clone = new IndexJoinIterator(cctx.getContext(),
				m_staticContext, cctx
						.getCloneFor(m_leftInputIter),
				cctx.getCloneFor(m_rightInputIter),
				cctx.getCloneFor(m_leftKeyIters),
				(RTVariable[][]) cctx.getCloneFor(m_leftKeyVars),
				cctx.getCloneFor(m_rightKeyIters),
				(RTVariable[][]) cctx.getCloneFor(m_rightKeyVars),
				cctx.getCloneFor(m_retIter),
				(RTVariable[]) cctx.getCloneFor(m_leftRetVars),
				(RTVariable[]) cctx.getCloneFor(m_rightRetVars),
				m_isLeftOuterJoin, m_isRightOuterJoin, m_leftIsOutsideLoop);
		clone.setTokenFactory(cctx.getCloneFor(this.m_tokenFactory));
		clone.setFrom(this);
		cctx.getContext().getQueryTerminator().register(clone);
		return clone;
	}

	/**
	 * Re-run after reset() and open() so the inside/outside aliases point at the current
	 * left/right fields, including the masks.
	 */
	private void translate() throws IllegalArgumentException {
		if (this.m_leftIsOutsideLoop) {
			m_insideKeyIters = m_rightKeyIters;
			m_insideKeyVars = m_rightKeyVars;
			m_outsideKeyIters = m_leftKeyIters;
			m_outsideKeyVars = m_leftKeyVars;
			m_outerJoinOnOutside = m_isLeftOuterJoin;
			m_outerJoinOnInside = m_isRightOuterJoin;
			m_outsideRetVars = m_leftRetVars;
			m_insideRetVars = m_rightRetVars;
			m_outsideInputIter = this.m_leftInputIter;
			m_insideInputIter = this.m_rightInputIter;
			m_outsideInputMask = this.m_leftInputMask;
			m_insideInputMask = this.m_rightInputMask;
		} else {
			m_insideKeyIters = m_leftKeyIters;
			m_insideKeyVars = m_leftKeyVars;
			m_outsideKeyIters = m_rightKeyIters;
			m_outsideKeyVars = m_rightKeyVars;
			m_outerJoinOnOutside = m_isRightOuterJoin;
			m_outerJoinOnInside = m_isLeftOuterJoin;
			m_outsideRetVars = m_rightRetVars;
			m_insideRetVars = m_leftRetVars;
			m_outsideInputIter = this.m_rightInputIter;
			m_insideInputIter = this.m_leftInputIter;
			m_outsideInputMask = this.m_rightInputMask;
			m_insideInputMask = this.m_leftInputMask;
		}

		// Only the outside side may be outer joined; an outer join on the indexed input has no
		// code path here.
		if (m_outerJoinOnInside) {
			throw new IllegalArgumentException(
					"Outer joins on the inside loop "
							+ "are not supported yet. ");
		}
	}

	@Override
	public void close() throws XQueryException {
		// In fall-through manner, close all open iters.
		switch (m_state) {
		// Cases fall through on purpose: state 2 has everything open, and each lower state has
		// only the outside input open.
		case 2:
			// retIter is open
			m_retIter.close();

			if (m_insideBuf != null) {
				for (int i = 0; i < m_insideRetVars.length; i++) {
					// m_insideBufIters is sized in init() from m_insideRetVars, so this loop stays
					// in bounds when m_insideBuf is set.
					m_insideBufIters[i].close();
				}
			}
		case -99:
		case 1:
		case S_NEXT_INSIDE:
			// the outside input iter is open in these states
			m_outsideInputIter.close();
		default:
		}
		super.close();
	}

	@Override
	protected Token fetchNext() throws XQueryException {
		while (true) {
			switch (m_state) {
			case -99:
				return null;

			// Falls through: state 0 initialises, then builds the index and starts probing without
			// another pass round the loop.
			case 0:
				init();

			case -1:
				// build the index on the inside input
				makeIndex(m_insideInputIter, m_insideKeyIters, m_insideKeyVars);

				// the outside input is opened here only if the join is not
				// blocked
				if (!m_blocked) {
					m_outsideInputIter.open();
				}

				// In blocked outer join mode no results are produced here; the pass only records
				// matches in the outside bitmap.
				if (m_blocked && m_outerJoinOnOutside) {
					m_state = 1;
					m_outsideInputMask.open();
				}

			case 1:
				// advance the outside input to the next item to be joined
				if (!findNextJoin(m_outsideInputIter, m_outsideKeyIters,
						m_outsideKeyVars)) {
					// end of input
					m_state = -99;
					continue;
				}

				// A non-null m_insideBuf means the outside key found a group in the index; null
				// means an unmatched outside item kept by the outer join.
				if (m_insideBuf != null) {

					// bind iterators over the matching inside buffer to the
					// inside variables.
					for (int i = 0; i < m_insideRetVars.length; i++) {
						// A fresh iterator is opened over the matched group on every outside item,
						// so each outside item starts at the first inside item.
						m_insideBufIters[i] = m_insideBuf.iterator();
						m_insideBufIters[i].open();
						m_insideItemIters[i].bind(m_insideBufIters[i]);
						m_insideRetVars[i].bind(m_insideItemIters[i]);
					}

					// we need to calculate the bitmap for blocked outer
					// join.
					if (m_outerJoinOnOutside && m_blocked) {
						m_outsideInputMask.setCurrentBit();
					}
				} else {
					// In blocked outer join mode unmatched items are skipped; their bits stay
					// clear in the mask and are handled by whoever reads the bitmap.
					if (m_blocked && m_outerJoinOnOutside) {
						// blocked outer join
						continue;
					}
					// outer join without a match. Bind empty iterators
					// to the inside variables.
					for (int i = 0; i < m_insideRetVars.length; i++) {
						m_insideRetVars[i].bind(EmptyIterator.INSTANCE);
					}
				}

				// Each outside return variable gets its own iterator over m_outsideBuf, so they
				// can be read independently.
				for (int i = 0; i < m_outsideRetVars.length; i++) {
					m_outsideRetVars[i].bind(m_outsideBuf.iterator());
				}

			// S_NEXT_INSIDE reopens retIter for the next inside item of the same outside item
			// without advancing the outside input.
			case S_NEXT_INSIDE:
				m_retIter.open();
				m_state = 2;

			case 2:
				Token tk = m_retIter.next();

				if (tk != null) {
					return tk;
				}

				// Each pass of the return expression binds one item of the inside group; the rest
				// of the group is handled by going back to S_NEXT_INSIDE.
				if (m_insideBuf != null) {
					// consume the rest of the current inside items before
					// moving on
					for (int i = 0; i < m_insideRetVars.length; i++) {
						m_insideItemIters[i].exhaust();
					}

					// close the current state of the retIter to prevent
					// re-materialization
					m_retIter.close();
					
					// Only the first buffer iterator is checked; all inside buffer iterators run
					// over the same group and so end together.
					if (!m_insideBufIters[0].hasNext()) {
						// there are no more results for current outside input
						for (int i = 0; i < m_insideRetVars.length; i++) {
							m_insideBufIters[i].close();
						}

						m_state = 1;
					} else {
						for (int i = 0; i < m_insideRetVars.length; i++) {
							m_insideItemIters[i].bind(m_insideBufIters[i]);
							m_insideRetVars[i].bind(m_insideItemIters[i]);
						}

						// we need to calculate the bitmap for blocked outer
						// join
						if (m_outerJoinOnOutside && m_blocked) {
							m_outsideInputMask.setCurrentBit();
						}

						m_state = S_NEXT_INSIDE;
					}
				} else {
					m_retIter.close();
					m_state = 1;
				}
				break;

			default:
				throw new IllegalStateException();
			}
		}
	}

	@Override
	protected boolean findNextJoin(TokenIterator inputIter,
			TokenIterator[] keyIters, RTVariable[][] keyVars)
			throws XQueryException {

		// Loops until an outside item has a match, or, for an outer join, until any item is read,
		// since unmatched items are kept too.
		while (inputIter.hasNext()) {
			// calculate the next composite key
			if (setCompositeKey(inputIter, m_outsideBuf, keyIters, keyVars,
					false)) {
				// look up the inside items matching the key
				m_insideBuf = m_index.get(m_compositeKey);
			} else {
				// A key that could not be computed never matches; the item is then returned only
				// for an outer join.
				m_insideBuf = null;
			}

			// if the join is blocked, we need to advance the input iterator
			// bitmap index
			if (m_blocked && m_outerJoinOnOutside)
				m_outsideInputMask.next();

			if (m_insideBuf != null || m_outerJoinOnOutside) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void init() {
		super.init();
		m_index = new HashMap<ArrayObject, TokenBuffer>();
		m_insideBufIters = new TokenIterator[m_insideRetVars.length];
		m_insideItemIters = new ItemIterator[m_insideRetVars.length];
		for (int i = 0; i < m_insideItemIters.length; i++) {
			m_insideItemIters[i] = new ItemIterator();
		}
	}

	@Override
	protected void makeIndex(TokenIterator inputIter,
			TokenIterator[] keyIters, RTVariable[][] keyVars)
			throws XQueryException {

		// Items with the same key are collected into one buffer, so the index maps each distinct
		// key to all its inside items.
		TokenBuffer insideBuf = new TokenBuffer();

		// exhaust the input and group its items by composite key
		inputIter.open();

		while (inputIter.hasNext()) {
			// calculate the composite key
			if (!setCompositeKey(inputIter, insideBuf, keyIters, keyVars, true)) {
				continue;
			}

			// get previous results, if any
			TokenBuffer orig = m_index.get(m_compositeKey);

			// The key object and buffer now belong to the map, so new ones must be made; reusing
			// them would change an existing entry.
			if (orig == null) {
				// no old results for the current key
				m_index.put(m_compositeKey, insideBuf);

				// create a new key and buffer for the next entry
				m_compositeKey = new ArrayObject();
				insideBuf = new TokenBuffer();
			} else {
				// merge with existing results
				orig.addAll(insideBuf);
				// After merging, the scratch buffer is cleared and reused, since the map keeps
				// only orig.
				insideBuf.clear();
			}
		}

		// close the input iters
		inputIter.close();
	}

	@Override
	protected void reset() {
		super.reset();
		translate();
		if (m_index != null) {
			m_index.clear();
		}
	}

	@Override
	public void open() throws XQueryException {
		super.open();

		// cleanup the buffers
		if (m_leftBuf != null) {
			m_leftBuf.clear();
		}
		if (m_insideBuf != null) {
			m_insideBuf.clear();
		}

		translate();
		// Fresh buffers each open, so nothing left from an earlier run is seen by findNextJoin or
		// fetchNext.
		m_outsideBuf = new TokenBuffer();
		m_insideBuf = new TokenBuffer();
	}

	// Additional variables, besides ones we inherit.

	private Map<ArrayObject, TokenBuffer> m_index;

	private final boolean m_isLeftOuterJoin;

	private final boolean m_isRightOuterJoin;

	private TokenBuffer m_insideBuf;

	private TokenBuffer m_outsideBuf;

	private TokenIterator[] m_insideBufIters;

	private ItemIterator[] m_insideItemIters;

	/**
	 * Package-private and not final, unlike the outer join flags.
	 */
	boolean m_leftIsOutsideLoop;

	private boolean m_outerJoinOnInside = false;

	private boolean m_outerJoinOnOutside = false;

	private TokenIterator m_insideInputIter = null;

	private TokenIterator m_outsideInputIter = null;

	private RTVariable[] m_outsideRetVars;

	private RTVariable[] m_insideRetVars;

	private TokenIterator[] m_insideKeyIters;

	private RTVariable[][] m_insideKeyVars;

	private TokenIterator[] m_outsideKeyIters;

	private RTVariable[][] m_outsideKeyVars;

	private BitmapIterator m_insideInputMask, m_outsideInputMask;

	// We use following constants to manage states of the iterator
	private static final int S_NEXT_INSIDE = 10;
}
