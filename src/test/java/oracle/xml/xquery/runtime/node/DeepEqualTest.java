package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:deep-equal on atomic values and on element nodes, under the default collation.
 */
public class DeepEqualTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    private static final Context CTX = new Context();

    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return b.iterator();
    }

    private static boolean deepEqual(TokenIterator a, TokenIterator b) throws XQueryException
    {
        DeepEqual de = new DeepEqual(CTX, CTX, new TokenIterator[] { a, b });
        de.setTokenFactory(TF);
        de.open();
        boolean res = ((BooleanToken) de.next()).getBooleanValue();
        de.close();
        return res;
    }

    /** An element a with attributes x="1" and y (x first or last), maybe a comment, and text t. */
    private static TokenIterator element(boolean xFirst, String y, boolean comment)
    {
        List<Token> tokens = new ArrayList<Token>();
        tokens.add(TF.createBeginElement(TF.createQName("", "a"), null));
        tokens.addAll(attribute(xFirst ? "x" : "y", xFirst ? "1" : y));
        tokens.addAll(attribute(xFirst ? "y" : "x", xFirst ? y : "1"));
        if (comment)
            tokens.add(TF.createComment(TF.createString("c")));
        tokens.add(TF.createText("t"));
        tokens.add(TF.createEndElement());
        return seq(tokens.toArray(new Token[0]));
    }

    private static List<Token> attribute(String name, String value)
    {
        return Arrays.asList(TF.createBeginAttribute(TF.createQName("", name), null),
                             TF.createUntypedAtomic(value), TF.createEndAttribute());
    }

    @Test
    public void atomicValues() throws Exception
    {
        assertEquals(true, deepEqual(
            seq(TF.createInteger(1), TF.createUntypedAtomic("a"), TF.createDouble(Double.NaN)),
            seq(TF.createDouble(1), TF.createString("a"), TF.createFloat(Float.NaN))));
        assertEquals(false, deepEqual(seq(TF.createInteger(1)), seq(TF.createString("1"))));
        assertEquals(false, deepEqual(seq(TF.createInteger(1), TF.createInteger(2)),
                                      seq(TF.createInteger(1))));
    }

    @Test
    public void nodesIgnoreAttributeOrderAndComments() throws Exception
    {
        assertEquals(true, deepEqual(element(true, "2", true), element(false, "2", false)));
        assertEquals(false, deepEqual(element(true, "2", false), element(false, "3", false)));
    }
}
