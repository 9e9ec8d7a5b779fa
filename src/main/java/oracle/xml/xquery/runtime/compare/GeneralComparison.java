package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.node.Data;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the general comparisons (=, !=, &lt;, &lt;=, &gt;, &gt;=), as XQuery 3.0 defines them:
 * both operands are atomized, and the result is true when some pair of atomic values, one from
 * each operand, satisfies the value comparison. Before a pair is compared, an untyped atomic value
 * is cast to xs:double when the other value is a number, left a string when the other is a string,
 * URI or untyped atomic value, and otherwise cast to the primitive type of the other value (to
 * yearMonthDuration or dayTimeDuration for those durations).
 */
public abstract class GeneralComparison
    extends FunctionIterator
{
    /** The value comparison applied to each pair. */
    private final ValueEqual m_comparison;

    /**
     * Creates the comparison of the two arguments, each atomized, by the given value comparison.
     */
    protected GeneralComparison(Context context, Context staticContext, TokenIterator[] subIters,
                                ValueEqual comparison)
    {
        // Both operands are atomized, so nodes arrive here as their typed values.
        super(context, staticContext, new TokenIterator[] {
            atomized(context, staticContext, subIters[0]),
            atomized(context, staticContext, subIters[1]) });
        m_comparison = comparison;
    }

    /** A clone gets its arguments already atomized. */
    private static TokenIterator atomized(Context context, Context staticContext, TokenIterator in)
    {
        return in instanceof Data ? in
            : new Data(context, staticContext, new TokenIterator[] { in });
    }

    /**
     * Also gives the factory to the atomizing iterators.
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        // Every sub-iterator is a Data, which the constructor ensures, so this cast holds.
        super.setTokenFactory(tokenFactory);
        for (TokenIterator sub : m_subIters)
            ((Data) sub).setTokenFactory(tokenFactory);
    }

    /**
     * Errors of the value comparison are raised at this comparison's place.
     */
    protected void init()
    {
        m_comparison.setSourceLocation(m_sourceLoc);
    }

    /**
     * Compares every value of the first operand with every value of the second until a pair
     * satisfies the comparison; the second operand is read only when the first is not empty.
     */
    protected Token execute()
        throws XQueryException
    {
        // An empty first operand gives false, and the second operand is then never read.
        Token a = m_subIters[0].next();
        if (a == null)
            return m_tokenFactory.createBoolean(false);
        // The right operand is buffered once, so that each left value can be paired with all right
        // values.
        TokenBuffer right = new TokenBuffer();
        right.addAll(m_subIters[1]);
        // The collator is looked up only when the first operand is non-empty. An unsupported
        // default collation therefore fails only then.
        XQueryCollator collator =
            XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        for (; a != null; a = m_subIters[0].next())
        {
            for (int i = 0; i < right.size(); i++)
            {
                Token b = right.get(i);
                // An untyped a is converted against b; otherwise b is converted against a. When
                // both are untyped, b's family is STRING, so a stays a string and the two compare
                // as strings.
                if (a.getKind() == Token.Kind.UNTYPEDATOMIC)
                {
                    if (m_comparison.compare(convert(a, b), b, collator))
                        return m_tokenFactory.createBoolean(true);
                }
                else if (m_comparison.compare(a, convert(b, a), collator))
                    return m_tokenFactory.createBoolean(true);
            }
        }
        // No pair matched; an empty second operand always ends here.
        return m_tokenFactory.createBoolean(false);
    }

    /**
     * Returns the value to compare in place of v against other: v cast as the class comment says
     * if it is an untyped atomic value, else v itself.
     */
    private Token convert(Token v, Token other)
        throws XQueryException
    {
        if (v.getKind() != Token.Kind.UNTYPEDATOMIC)
            return v;
        XQueryType target;
        switch (TokenComparator.family(other.getKind()))
        {
        // Against a string, URI or untyped atomic value, v compares as its own string.
        case Token.Kind.STRING:
            return v;
        case Token.Kind.DOUBLE:
            target = XQueryType.DOUBLE;
            break;
        // A plain xs:duration makes v an xs:duration; each subtype makes v that subtype.
        case Token.Kind.DURATION:
            Duration d = ((DurationToken) other).getDurationValue();
            target = d instanceof YearMonthDuration ? XQueryType.YEARMONTHDURATION
                : d instanceof DayTimeDuration ? XQueryType.DAYTIMEDURATION : XQueryType.DURATION;
            break;
        default:
            // Other kinds cast v to their base atomic type, e.g. a date operand makes v an
            // xs:date.
            target = Token.Kind.getBaseAtomicType(other.getKind());
        }
        return GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory, target).cast(v);
    }
}
