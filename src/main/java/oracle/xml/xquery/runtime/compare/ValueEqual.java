package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The value comparison $a eq $b of two atomic values: the empty sequence if either is empty,
 * otherwise a boolean. Numbers are promoted to a common type, untyped atomic values and URIs
 * compare as strings, and values of types that cannot be compared raise XPTY0004.
 */
public class ValueEqual
    extends FunctionIterator
{
    /**
     * Creates the comparison of the two arguments; subIters may be null when the object is used
     * only through compare().
     */
    public ValueEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Compares the arguments under the default collation.
     */
    protected Token execute()
        throws XQueryException
    {
        Token a = m_subIters[0].next();
        if (a == null)
            return null;
        // The second argument is read only when the first is non-empty, so an empty first argument
        // leaves the second unread.
        Token b = m_subIters[1].next();
        if (b == null)
            return null;
        XQueryCollator collator =
            XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        return m_tokenFactory.createBoolean(compare(a, b, collator));
    }

    /**
     * Tells whether two atomic values are equal; strings compare under the collation and NaN
     * equals nothing.
     *
     * @throws XQueryException XPTY0004 (ITEMS_NOT_COMPARABLE) if the types cannot be compared
     */
    public boolean compare(Token a, Token b, XQueryCollator collator)
        throws XQueryException
    {
        // The family check runs before the NaN check, so a NaN double against a string raises
        // XPTY0004 rather than returning false.
        if (TokenComparator.family(a.getKind()) != TokenComparator.family(b.getKind()))
            reportUserError(XQueryTypeException.ITEMS_NOT_COMPARABLE,
                            a.getTypeQName().canonicalString(), b.getTypeQName().canonicalString());
        // NaN eq NaN is false. ValueNotEqual negates this result, so NaN ne NaN is true.
        if (TokenComparator.isNaN(a) || TokenComparator.isNaN(b))
            return false;
        return TokenComparator.compareValues(a, b, collator) == 0;
    }
}
