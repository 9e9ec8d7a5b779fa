/*
 * Tests LazyProbeIndex, which indexes a source sequence by a key expression evaluated with a
 * variable bound to each item, then returns the items whose key matches any probe value. The key
 * here is $x mod 3, built from GenericMod over an RTVariable that the index binds.
 */
package oracle.xml.xquery.runtime.indexes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.runtime.arithmetic.GenericMod;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The lazily built value index and its lookup.
 */
public class LazyProbeIndexTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        // Wraps the tokens in a constant iterator so the same input can be reopened.
        return new ComplexConstantIterator(null, null, b);
    }

    private static List<String> read(TokenIterator it) throws Exception
    {
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
            out.add(((AtomicToken) t).serialize());
        it.close();
        return out;
    }

    @Test
    public void itemsWhoseIndexValueMatchesTheProbeInSourceOrder() throws Exception
    {
        // the items 1 to 5 indexed by $x mod 3, probed with 2 and 2.0e0 (the same key) and 0
        RTVariable x = new RTVariable(null, null);
        // x is only a reference; the index binds it to each source item before evaluating the
        // modulus.
        GenericMod mod = new GenericMod(null, null, new TokenIterator[] {
            x, seq(TF.createInteger(3)) });
        mod.setTokenFactory(TF);
        // Keys are 1 mod 3 = 1, 2 mod 3 = 2, 3 mod 3 = 0, 4 mod 3 = 1, 5 mod 3 = 2. Probes 0 and 2
        // match items 3, 2 and 5.
        LazyProbeIndex index = new LazyProbeIndex(null, null,
            seq(TF.createInteger(1), TF.createInteger(2), TF.createInteger(3), TF.createInteger(4),
                TF.createInteger(5)),
            mod, new RTVariable[] { x },
            seq(TF.createInteger(0), TF.createDouble(2), TF.createInteger(2)), null);
        index.setTokenFactory(TF);
        // Items come out once each and in source order, even though 2.0e0 and 2 both probe key 2.
        assertEquals(Arrays.asList("2", "3", "5"), read(index));
        // A second read checks that reopening gives the same result.
        assertEquals(Arrays.asList("2", "3", "5"), read(index));
    }
}
