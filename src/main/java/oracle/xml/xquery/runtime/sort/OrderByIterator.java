package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.ItemInBuffer;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The order by of a FLWOR expression: sorts the items (tuples) of its input by their order
 * keys. Each key is computed from the item with the item variables bound to it, and is
 * the empty sequence or an atomic value.
 * <p>
 * Keys compare as by gt, strings under the key's collation. The empty sequence and NaN sort
 * below all other values with empty least (the empty sequence first), above them with empty
 * greatest (the empty sequence last); descending reverses the whole order. Keys that cannot be
 * ordered against each other raise XPTY0004.
 */
public class OrderByIterator extends GeneralSort
{
    /**
     * Stands for an empty key, which must be a token in a run on disk. Keys are atomic values,
     * so no key is a comment.
     */
    private static final Token EMPTY_KEY =
        BasicTokenFactory.INSTANCE.createComment(BasicTokenFactory.EMPTY_STRING);

    /**
     * A shared zero-length array, so getTypeAnnot allocates nothing per call.
     */
    private static final XQueryType[] NO_TYPES = new XQueryType[0];

    private final RTVariable[] m_itemVars;
    private final TokenIterator[] m_keys;
    private final boolean[] m_ascending;
    private final EmptyOrder[] m_emptyOrder;
    private final XQueryCollator[] m_collators;

    /**
     * @param input the items to sort
     * @param itemVars bound to each item while its keys are computed
     * @param keys the order keys, in order of precedence
     * @param ascending per key, true for ascending
     * @param emptyOrder per key, GREATEST for empty greatest; LEAST and ANY mean empty least
     * @param collators per key, the collation of strings
     */
    public OrderByIterator(Context context, Context staticContext, TokenIterator input,
                           RTVariable[] itemVars, TokenIterator[] keys, boolean[] ascending,
                           EmptyOrder[] emptyOrder, XQueryCollator[] collators) {
        // The input is the only sub-iterator, which is why clone reads it as m_subIters[0].
        super(context, staticContext, new TokenIterator[] { input });
        m_itemVars = itemVars;
        m_keys = keys;
        m_ascending = ascending;
        m_emptyOrder = emptyOrder;
        m_collators = collators;
        // m_noVal is the number of keys per item. With no keys it is 0, computeKeys does nothing
        // and every comparison ties.
        m_noVal = keys.length;
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        // Only iterators and variables are cloned. The ascending flags, empty orders and collators
        // are shared with the source.
        OrderByIterator clone = new OrderByIterator(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_subIters[0]), (RTVariable[]) cc.getCloneFor(m_itemVars),
            cc.getCloneFor(m_keys), m_ascending, m_emptyOrder, m_collators);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        cc.getContext().getQueryTerminator().register(clone);
        return clone;
    }

    /**
     * Keys of buffered items are computed on their first comparison and cached in the item. Each
     * item's keys are therefore evaluated once, however often the sort compares it.
     */
    protected int comparison(ItemInBuffer a1, ItemInBuffer a2) throws XQueryException {
        computeKeys(a1);
        computeKeys(a2);
        return compareKeys(a1.values, a2.values);
    }

    /**
     * Items read back from runs already carry their keys as written on disk, so nothing is
     * evaluated here.
     */
    protected int comparison(QueueItem a1, QueueItem a2) throws XQueryException {
        return compareKeys(a1.m_values, a2.m_values);
    }

    /**
     * The runs on disk depend on no type annotations.
     */
    protected XQueryType[] getTypeAnnot() {
        return NO_TYPES;
    }

    /**
     * Computes the keys of an item of the buffer, once.
     */
    private void computeKeys(ItemInBuffer item) throws XQueryException {
        // All keys are set in one pass, so isThere[0] alone marks the item as done.
        if (m_noVal == 0 || item.isThere[0])
            return;
        // The item spans the buffer from start to end inclusive. Its tokens are copied so each
        // item variable gets its own iterator over just this item.
        TokenBuffer tokens = new TokenBuffer();
        for (int i = item.start; i <= item.end; i++)
            tokens.add(m_buffer.get(i));
        for (RTVariable var : m_itemVars)
            var.bind(tokens.iterator());
        for (int i = 0; i < m_noVal; i++) {
            // Only the first token of a key is read, since a key is empty or one atomic value. The
            // cached value is used after the iterator is closed, so it is materialized first.
            m_keys[i].open();
            Token key = m_keys[i].next();
            // An empty key is stored as EMPTY_KEY rather than null so it can be written to a run.
            // rank() tells it apart because it is not a simple value.
            item.values[i] = key == null ? EMPTY_KEY : key.materialize();
            item.isThere[i] = true;
            m_keys[i].close();
        }
    }

    private int compareKeys(Token[] a, Token[] b) throws XQueryException {
        // Keys are compared in precedence order and the first one that differs decides. For a
        // descending key the sign is flipped, which also moves empty keys and NaN to the other
        // end. Example: (1, "b") against (1, "a") ties on key 0 and is decided by key 1.
        for (int i = 0; i < m_noVal; i++) {
            int c = compareKey(a[i], b[i], i);
            if (c != 0)
                return m_ascending[i] ? c : -c;
        }
        return 0;
    }

    /**
     * Compares two keys of the i-th order spec, ascending.
     */
    private int compareKey(Token a, Token b, int i) throws XQueryException {
        int ra = rank(a);
        int rb = rank(b);
        // If either key is empty or NaN, the ranks alone decide, in the order empty < NaN < any
        // value. Two empty keys or two NaNs tie with c = 0. Empty greatest flips the sign: rank 0
        // against rank 2 gives -1, which becomes 1.
        if (ra != 2 || rb != 2) {
            int c = Integer.compare(ra, rb);
            return m_emptyOrder[i] == EmptyOrder.GREATEST ? -c : c;
        }
        // Both keys here are plain values. Keys of different families, or of a type without gt,
        // raise XPTY0004 instead of receiving an arbitrary order.
        if (TokenComparator.family(a.getKind()) != TokenComparator.family(b.getKind())
            || !ordered(a, b))
            reportUserError(XQueryTypeException.ITEMS_NOT_COMPARABLE,
                            a.getTypeQName().canonicalString(), b.getTypeQName().canonicalString());
        return TokenComparator.compareValues(a, b, m_collators[i]);
    }

    /**
     * 0 for the empty sequence, 1 for NaN, 2 for any other value.
     */
    private static int rank(Token key) {
        return !Token.Kind.isSimple(key) ? 0 : TokenComparator.isNaN(key) ? 1 : 2;
    }

    /**
     * Tells whether gt is defined on two values of one family.
     */
    private static boolean ordered(Token a, Token b) {
        // Both values are of one family, so checking the kind of a is enough.
        switch (a.getKind()) {
        case Token.Kind.QNAME:
        case Token.Kind.NOTATION:
        case Token.Kind.GDAY:
        case Token.Kind.GMONTH:
        case Token.Kind.GMONTHDAY:
        case Token.Kind.GYEAR:
        case Token.Kind.GYEARMONTH:
        case Token.Kind.HEXBINARY:
        case Token.Kind.BASE64BINARY:
            return false;
        // Durations order only when both are year-month or both are day-time. A mix of the two, or
        // a plain duration, gives false.
        case Token.Kind.DURATION:
            Duration x = ((DurationToken) a).getDurationValue();
            Duration y = ((DurationToken) b).getDurationValue();
            return x instanceof YearMonthDuration && y instanceof YearMonthDuration
                || x instanceof DayTimeDuration && y instanceof DayTimeDuration;
        default:
            return true;
        }
    }
}
