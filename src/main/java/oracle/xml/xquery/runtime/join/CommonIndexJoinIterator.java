package oracle.xml.xquery.runtime.join;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.ArrayObject;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the index joins. One input is read into an index keyed by the join keys of its items,
 * the other is streamed and its keys are looked up. A subclass drives the states: 0 initial, -1
 * build the index, 1 probe, 2 return results, -99 done.
 * <p>
 * A composite key holds one hash key per join key, such that two keys are equal when the atomic
 * values are equal by eq: numbers of any numeric type by value, strings and untyped atomic
 * values by their codepoints, other values by their tokens. An integer or decimal is equal to an
 * xs:double here only when the double holds exactly that value.
 */
public abstract class CommonIndexJoinIterator extends GenericIterator implements Mortal {

    protected CommonIndexJoinIterator(Context context, Context staticContext,
            TokenIterator leftInputIter, TokenIterator rightInputIter,
            TokenIterator[] leftKeyIters, RTVariable[][] leftKeyVars,
            TokenIterator[] rightKeyIters, RTVariable[][] rightKeyVars,
            TokenIterator retIter, RTVariable[] leftRetVars,
            RTVariable[] rightRetVars) {
        super(context, staticContext);
        m_leftInputIter = leftInputIter;
        m_rightInputIter = rightInputIter;
        m_leftKeyIters = leftKeyIters;
        m_leftKeyVars = leftKeyVars;
        m_rightKeyIters = rightKeyIters;
        m_rightKeyVars = rightKeyVars;
        m_retIter = retIter;
        m_leftRetVars = leftRetVars;
        m_rightRetVars = rightRetVars;
    }

    /**
     * Indexes the items of the input by their composite keys.
     */
    protected abstract void makeIndex(TokenIterator inputIter,
            TokenIterator[] keyIters, RTVariable[][] keyVars) throws XQueryException;

    /**
     * Advances the input to the next item that the join returns; false at the end.
     */
    protected abstract boolean findNextJoin(TokenIterator inputIter,
            TokenIterator[] keyIters, RTVariable[][] keyVars) throws XQueryException;

    /**
     * Makes the composite key and the buffer for a run.
     */
    protected void init() {
        m_compositeKey = new ArrayObject();
        m_leftBuf = new TokenBuffer();
    }

    /**
     * Goes back to the initial state.
     */
    protected void reset() {
        m_state = 0;
    }

    /**
     * Reads the next item of the input into buf, binds the key variables to it and computes the
     * keys into m_compositeKey (a new array each time, as the index may keep the old one).
     *
     * @param inside true for an item of the indexed input, whose keys are kept
     * @return false if a key is the empty sequence; the item is then in buf but has no key
     */
    protected boolean setCompositeKey(TokenIterator in, TokenBuffer buf,
            TokenIterator[] keyIters, RTVariable[][] keyVars, boolean inside)
            throws XQueryException {
        // Checked once per item read, so a stop asked through die() takes effect within one item.
        if (m_die != null) {
            reportUserError(m_die);
        }
        // buf is reused across items and is cleared first so that it holds only this item.
        buf.clear();
        m_itemIter.bind(in);
        buf.addAll(m_itemIter);

        // A new array each time, because the index may keep the previous one as part of a key.
        Object[] keys = new Object[keyIters.length];
        for (int i = 0; i < keyIters.length; i++) {
            // Bound again for each key, each variable through its own iterator over the item.
            for (RTVariable var : keyVars[i]) {
                var.bind(buf.iterator());
            }
            keyIters[i].open();
            // Only the first item of the key is used; the iterator is closed without reading
            // further.
            Token key = keyIters[i].next();
            keyIters[i].close();
            // An empty key matches nothing. The item gets no composite key, and the keys after
            // this one are not computed.
            if (key == null) {
                return false;
            }
            keys[i] = hashKey(key, inside);
        }
        m_compositeKey.setArray(keys);
        return true;
    }

    /**
     * Returns the object standing for an atomic value in a composite key (see the class
     * comment). NaN is equal to nothing, so it gets an object of its own.
     */
    private static Object hashKey(Token key, boolean inside) {
        short kind = key.getKind();
        switch (TokenComparator.family(kind)) {
        case Token.Kind.DOUBLE:
            // xs:double and xs:float go through their exact value. The float is widened to double
            // without change.
            if (kind == Token.Kind.DOUBLE || kind == Token.Kind.FLOAT) {
                double d = kind == Token.Kind.DOUBLE ? ((DoubleToken) key).getDoubleValue()
                        : ((FloatToken) key).getFloatValue();
                if (Double.isNaN(d)) {
                    // A new Object equals only itself, so NaN never finds a match, not even
                    // another NaN.
                    return new Object();
                }
                if (Double.isInfinite(d)) {
                    // Infinities have no BigDecimal. As Double they match only an infinity of the
                    // same sign.
                    return Double.valueOf(d);
                }
                // The exact binary value: 0.5e0 matches decimal 0.5, but 0.1e0 does not match 0.1.
                // stripTrailingZeros makes 2.0e0 and 2 equal keys.
                return new BigDecimal(d).stripTrailingZeros();
            }
            // Integers and decimals, with trailing zeros stripped so that 2 and 2.00 are equal
            // keys.
            return TokenComparator.decimalValue(key).stripTrailingZeros();
        case Token.Kind.STRING:
            return TokenComparator.stringValue(key);
        default:
            // Only keys of the indexed input are kept in the index, so only they are materialized.
            // A streamed key serves for one lookup.
            return inside ? key.materialize() : key;
        }
    }

    /**
     * Sets whether the join runs blocked, recording its matches in bitmaps over the inputs.
     */
    public void setBlocked(boolean isBlocked) {
        // Both masks are made new on every call, so earlier marks are dropped. Every bit starts
        // false.
        m_leftInputMask = new BitmapIterator(false, m_context);
        m_rightInputMask = new BitmapIterator(false, m_context);
        m_blocked = isBlocked;
    }

    /* interface Mortal */
    public void die(XQueryException e) {
        // raised by the next setCompositeKey, which runs once per item read
        m_die = e;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Clears a stop asked during an earlier run, so each open starts without a pending error.
        m_die = null;
        m_state = 0;
    }

    @Override
    public void close() throws XQueryException {
        // Goes through reset(), which a subclass may override, before super.close().
        reset();
        super.close();
    }

    protected TokenIterator m_leftInputIter;
    protected TokenIterator m_rightInputIter;
    protected TokenIterator[] m_leftKeyIters;
    protected RTVariable[][] m_leftKeyVars;
    protected TokenIterator[] m_rightKeyIters;
    protected RTVariable[][] m_rightKeyVars;
    protected TokenIterator m_retIter;
    protected RTVariable[] m_leftRetVars;
    protected RTVariable[] m_rightRetVars;

    /** The state of the join; see the class comment. */
    protected int m_state;

    protected boolean m_blocked;
    protected BitmapIterator m_leftInputMask, m_rightInputMask;

    /** Holds the current item of the left input. */
    protected TokenBuffer m_leftBuf;

    /** The composite key of the current item. */
    protected ArrayObject m_compositeKey;

    /**
     * One item iterator for every item read; setCompositeKey binds it again each time.
     */
    private final ItemIterator m_itemIter = new ItemIterator();

    /**
     * volatile because die() may set it from another thread while setCompositeKey reads it.
     */
    private volatile XQueryException m_die;
}
