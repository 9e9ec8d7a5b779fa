package oracle.xml.xquery.runtime.booleans;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.core.IfThenElse;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:boolean: the effective boolean value of the argument.
 */
public class BooleanValue extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public BooleanValue(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        return m_tokenFactory.createBoolean(effectiveBooleanValue(m_subIters[0], m_sourceLoc));
    }

    /**
     * Returns the effective boolean value of an open sequence: false if it is empty, true if it
     * starts with a node, else that of its single item, which must be a boolean, a string, an
     * anyURI, an untyped atomic value or a number. Only what decides is read.
     *
     * @throws XQueryException FORG0006 for any other sequence
     */
    public static boolean effectiveBooleanValue(TokenIterator in, XQuerySourceLocation loc)
        throws XQueryException
    {
        Token t = in.next();
        // An empty sequence is false. A node first makes the sequence true without reading the
        // rest.
        if (t == null || Token.Kind.isNode(t))
        {
            return t != null;
        }
        // A second item is looked for only after a valid atomic first item, e.g. (1, 2) and a
        // single date both raise FORG0006.
        boolean single = Token.Kind.isOneOf(t, Token.Kind.BOOLEAN, Token.Kind.STRING,
            Token.Kind.ANYURI, Token.Kind.UNTYPEDATOMIC, Token.Kind.INTEGER, Token.Kind.DECIMAL,
            Token.Kind.FLOAT, Token.Kind.DOUBLE) && !in.hasNext();
        if (!single)
        {
            throw XQueryDynamicException.INVALID_ARG_TYPE.create(loc,
                "no effective boolean value for a sequence starting with " + t);
        }
        // Exactly one atomic item of an allowed type is left, and IfThenElse judges its value.
        return IfThenElse.effectiveBooleanValue(t);
    }
}
