/*
 * Checks fn:deep-equal by running the DeepEqual iterator over two argument sequences, first on
 * atomic values and then on element nodes taken from a parsed document. seq packs the given tokens
 * into a TokenBuffer and returns its iterator. deepEqual opens the operator, reads one boolean
 * token and closes it. One shared Context is passed as both contexts on every call.
 */
package oracle.xml.xquery.runtime.node;

import static org.junit.Assert.assertEquals;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.ParsedDocument;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * fn:deep-equal on atomic values and on the element nodes of a parsed document, under the
 * default collation.
 */
public class DeepEqualTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    /**
     * Shared by every test and passed as both constructor contexts of DeepEqual.
     */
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
        // Only the first token is read and cast to BooleanToken, so the operator is expected to
        // yield exactly one boolean.
        boolean res = ((BooleanToken) de.next()).getBooleanValue();
        de.close();
        return res;
    }

    @Test
    public void atomicValues() throws Exception
    {
        // Integer 1 equals double 1, untyped "a" equals string "a", and a double NaN equals a
        // float NaN, so the two whole sequences compare equal.
        assertEquals(true, deepEqual(
            seq(TF.createInteger(1), TF.createUntypedAtomic("a"), TF.createDouble(Double.NaN)),
            seq(TF.createDouble(1), TF.createString("a"), TF.createFloat(Float.NaN))));
        // An integer and a string are not comparable, and the expected result is false rather than
        // an error.
        assertEquals(false, deepEqual(seq(TF.createInteger(1)), seq(TF.createString("1"))));
        // Sequences of different lengths are unequal even when the shorter one matches the longer
        // one's start.
        assertEquals(false, deepEqual(seq(TF.createInteger(1), TF.createInteger(2)),
                                      seq(TF.createInteger(1))));
    }

    @Test
    public void nodesIgnoreAttributeOrderAndComments() throws Exception
    {
        // document, r, then a, comment, t; a, t; a, t
        List<Token> n = ParsedDocument.nodes(CTX, "urn:d",
            "<r><a x='1' y='2'><!--c-->t</a><a y='2' x='1'>t</a><a x='1' y='3'>t</a></r>");
        // Indices follow the order in the comment above: 2 and 5 are the first two a elements,
        // which differ only in attribute order and in the comment, and they still compare equal.
        assertEquals(true, deepEqual(seq(n.get(2)), seq(n.get(5))));
        // Index 7 is the third a, whose y attribute is 3 instead of 2.
        assertEquals(false, deepEqual(seq(n.get(2)), seq(n.get(7))));
        // attributes with one local name in two namespaces
        n = ParsedDocument.nodes(CTX, "urn:d", "<r xmlns:p='u1' xmlns:q='u2'><a p:x='1'/><a q:x='1'/></r>");
        // Indices 2 and 3 are the two a elements, whose x attributes have different namespace URIs
        // and so differ.
        assertEquals(false, deepEqual(seq(n.get(2)), seq(n.get(3))));
    }
}
