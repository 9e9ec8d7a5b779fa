package oracle.xml.xquery.runtime.join;

import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.ArrayObject;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class IndexSemiJoinIterator extends CommonIndexJoinIterator {

	/**
	 * Indexed nested loop semi join iterator that also supports indexed nested
	 * loop anti semi join.
	 */
	public IndexSemiJoinIterator(Context m_context, Context m_staticContext,
			TokenIterator leftInputIter, TokenIterator rightInputIter,
			TokenIterator[] leftKeyIters, RTVariable[][] leftKeyVars,
			TokenIterator[] rightKeyIters, RTVariable[][] rightKeyVars,
			TokenIterator retIter, RTVariable[] leftRetVars,
			boolean isAntiSemiJoin) {
		super(m_context, m_staticContext, leftInputIter, rightInputIter,
				leftKeyIters, leftKeyVars, rightKeyIters, rightKeyVars,
				retIter, leftRetVars, null);
		this.m_isAntiSemiJoin = isAntiSemiJoin;
	}

	@Override
	public TokenIterator clone(CloningContext cctx)
			throws CloneNotSupportedException {
		IndexSemiJoinIterator clone = new IndexSemiJoinIterator(cctx
				.getContext(), m_staticContext, cctx
				.getCloneFor(m_leftInputIter), cctx
				.getCloneFor(m_rightInputIter),
				cctx.getCloneFor(m_leftKeyIters),
				(RTVariable[][]) cctx.getCloneFor(m_leftKeyVars),
				cctx.getCloneFor(m_rightKeyIters),
				(RTVariable[][]) cctx.getCloneFor(m_rightKeyVars),
				cctx.getCloneFor(m_retIter),
				(RTVariable[]) cctx.getCloneFor(m_leftRetVars),
				m_isAntiSemiJoin);
		clone.setTokenFactory(cctx.getCloneFor(this.m_tokenFactory));
		clone.setFrom(this);
		cctx.getContext().getQueryTerminator().register(clone);
		return clone;
	}

	@Override
	public void close() throws XQueryException {
		// In fall-through manner, close all open iters.
		switch (m_state) {
		case 2:
			// retIter is open
			m_retIter.close();
		// Falls through from state 2 so that retIter and then the left input are both closed.
		case -99:
		case 1:
			// leftInputIter is open in these states
			m_leftInputIter.close();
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

			case 0:
				init();

			case -1:

				// build the index on the right input
				makeIndex(m_rightInputIter, m_rightKeyIters, m_rightKeyVars);

				if (!m_blocked) {
					m_leftInputIter.open();
				}

				// open the left input bitmap for the blocked join
				if (m_blocked) {
					m_leftInputMask.open();
					m_state = 1;
				}

			case 1:
				if (!findNextJoin(m_leftInputIter, m_leftKeyIters,
						m_leftKeyVars)) {
					m_state = -99;
					continue;
				}

				// In blocked mode nothing is returned; the pass only fills the left bitmap and
				// stops when the left input runs out.
				if (m_blocked) {
					if (!m_leftInputIter.hasNext()) {
						m_state = -99;
					}

					continue;
				} else {
					for (int i = 0; i < m_leftRetVars.length; i++) {
						m_leftRetVars[i].bind(m_leftBuf.iterator());
					}
				}

				m_retIter.open();
				m_state = 2;

			case 2:
				Token tk = m_retIter.next();
				if (tk != null) {
					return tk;
				}
				m_retIter.close();
				m_state = 1;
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

		// In blocked mode the bitmap of the left input is advanced together
		// with the input; for a semi join, items not selected by the bitmap
		// are skipped.

		while (true) {
			// In blocked semi join mode, items whose mask bit is clear are skipped without
			// computing their key.
			if (m_blocked && inputIter.hasNext() && (!m_leftInputMask.next())
					&& !m_isAntiSemiJoin) {
				inputIter.next();
				continue;
			}

			// the input is exhausted
			if (!inputIter.hasNext()) {
				return false;
			}

			// calculate the next composite key
			if (setCompositeKey(inputIter, m_leftBuf, keyIters, keyVars, false)) {

				// check whether the key has a match in the index
				boolean jresult = m_index.contains(m_compositeKey);
				// XOR picks matched items for a semi join and unmatched ones for an anti semi
				// join.
				if (jresult ^ m_isAntiSemiJoin) {
					if (m_blocked && !m_isAntiSemiJoin) {
						m_leftInputMask.setCurrentBit();
					}
					return true;
				}

				// record matched keys in the bitmap for the blocked anti
				// semi join
				if (jresult && m_isAntiSemiJoin && m_blocked) {
					m_leftInputMask.setCurrentBit();
				}
			}
		}
	}

	@Override
	protected void init() {
		super.init();

		m_index = new HashSet();
	}

	@Override
	protected void makeIndex(TokenIterator inputIter,
			TokenIterator[] keyIters, RTVariable[][] keyVars)
			throws XQueryException {

		// only the keys are kept in the index, so a single buffer is reused
		// for setCompositeKey.
		TokenBuffer rightBuf = new TokenBuffer();

		// exhaust the input, and fill the Set with its keys.

		inputIter.open();

		while (inputIter.hasNext()) {
			// calculate the composite key
			if (setCompositeKey(inputIter, rightBuf, keyIters, keyVars, true)) {

				// the key was not yet in the set and is now kept there,
				if (m_index.add(m_compositeKey)) {
					// create a new composite key for the next key
					m_compositeKey = new ArrayObject();
				}
			}
		}

		// close the input iters
		inputIter.close();
	}

	@Override
	public void setBlocked(boolean isBlocked) {
		// Both masks are replaced on every call; for an anti semi join they are built with false,
		// for a semi join with true.
		m_rightInputMask = new BitmapIterator(!m_isAntiSemiJoin, m_context);
		m_leftInputMask = new BitmapIterator(!m_isAntiSemiJoin, m_context);
		this.m_blocked = isBlocked;
	}

	// Additional variables, besides ones we inherit.
	// If m_isAntiSemiJoin is true, we are computing an anti semi join,
	// otherwise a semi join.

	private final boolean m_isAntiSemiJoin;

	private Set m_index;
}
