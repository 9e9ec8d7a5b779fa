/*
 * Checks effective boolean values and the and, or, not, true and false iterators, each built by
 * reflection over buffered sequences and read for a single BooleanToken. And and Or stop at the
 * first argument that decides the result. An input with no effective boolean value must raise
 * INVALID_ARG_TYPE.
 */
package oracle.xml.xquery.runtime.booleans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * and, or, not and boolean over the effective boolean values of sequences.
 */
public class BooleanOperatorsTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return b.iterator();
    }

    /**
     * The contexts are null and the first token is cast to BooleanToken, so each operator must
     * yield a boolean here.
     */
    private static boolean eval(Class<? extends GenericIterator> c, TokenIterator... args)
        throws Exception
    {
        GenericIterator f = c.getConstructor(Context.class, Context.class, TokenIterator[].class)
            .newInstance(null, null, args);
        f.setTokenFactory(TF);
        f.open();
        boolean b = ((BooleanToken) f.next()).getBooleanValue();
        f.close();
        return b;
    }

    @Test
    public void effectiveBooleanValues() throws Exception
    {
        Token one = TF.createInteger(1);
        Token zero = TF.createInteger(0);
        Token element = TF.createBeginElement(TF.createQName("e"), XQueryType.UNTYPED.profile());
        // a node first decides, whatever follows
        assertEquals(true, eval(BooleanValue.class, seq(element, TF.createEndElement(), zero)));
        // An empty sequence and NaN are false, while untyped "0" is a non-empty string and so is
        // true.
        assertEquals(false, eval(BooleanValue.class, seq()));
        assertEquals(false, eval(BooleanValue.class, seq(TF.createDouble(Double.NaN))));
        assertEquals(true, eval(BooleanValue.class, seq(TF.createUntypedAtomic("0"))));
        // The empty string is false, so its negation is true.
        assertEquals(true, eval(Not.class, seq(TF.createString(""))));
        // the first false or true argument decides; the bad ones after it are not read
        assertEquals(false, eval(And.class, seq(TF.createBoolean(true)), seq(zero), seq(one, one)));
        // The empty first argument is false and decimal 1 is true, which decides the result before
        // the two-item argument is reached.
        assertEquals(true, eval(Or.class, seq(), seq(TF.createDecimal(BigDecimal.ONE)), seq(one, one)));
        // True and False take no arguments, so the varargs array is empty.
        assertEquals(true, eval(True.class));
        assertEquals(false, eval(False.class));
        // Once the first argument is true, And must read the second; two atomic items or a QName
        // have no effective boolean value.
        for (TokenIterator bad : new TokenIterator[] { seq(one, one), seq(TF.createQName("q")) })
        {
            try
            {
                eval(And.class, seq(TF.createBoolean(true)), bad);
                fail();
            }
            catch (XQueryException e)
            {
                assertEquals(XQueryDynamicException.INVALID_ARG_TYPE, e);
            }
        }
    }
}
