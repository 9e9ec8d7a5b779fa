/*
 * Tests the iterator of a TokenBuffer holding seven tokens: the integer 1, an element a holding an
 * element b and a text, then the integer 2. skipItems counts the whole element a as one item,
 * reopening restarts from the first token, skipToNextNode passes the rest of the current node, and
 * addAll copies whatever an open iterator has left.
 */
package oracle.xml.xquery.runtime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;

import org.junit.Test;

public class TokenBufferTest {

    @Test
    public void iteratorSkipsWholeItemsAndRestartsOnOpen() throws Exception {
        BasicTokenFactory tf = BasicTokenFactory.INSTANCE;
        Token one = tf.createInteger(1L), two = tf.createInteger(2L);
        TokenBuffer buffer = new TokenBuffer();
        buffer.add(one);
        buffer.add(tf.createBeginElement(tf.createQName("a"), null));
        buffer.add(tf.createBeginElement(tf.createQName("b"), null));
        buffer.add(tf.createEndElement());
        buffer.add(tf.createText("t"));
        buffer.add(tf.createEndElement());
        buffer.add(two);

        TokenBuffer.Iterator it = buffer.iterator();
        it.open();
        // The items are 1, the five tokens of a, and 2, so skipping two items leaves 2 as the next
        // token.
        it.skipItems(2);
        assertEquals(two, it.next());
        assertNull(it.next());
        it.close();

        it.open();
        assertEquals(one, it.next());
        // This returns the begin of a, so skipToNextNode then passes b, the text and a's end,
        // which leaves 2 next.
        it.next();
        it.skipToNextNode();
        assertEquals(two, it.peekNext());
        it.close();

        // addAll drains an open iterator from where it stands
        TokenBuffer copy = new TokenBuffer();
        it.open();
        it.next();
        copy.addAll(it);
        // Only the token 1 was consumed, so the copy holds the other six of the seven tokens.
        assertEquals(buffer.size() - 1, copy.size());
        assertEquals(two, copy.get(copy.size() - 1));
    }
}
