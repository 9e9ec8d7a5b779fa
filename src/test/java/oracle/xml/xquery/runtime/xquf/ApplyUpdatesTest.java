/*
 * Builds a pending update list as a token buffer, a put of an empty element r to a temporary file
 * followed by the integer 7, and applies it with ApplyUpdates and with ApplyPuts. Each run must
 * return only 7 and leave "<r/>" in the file. Two delete primitives are then appended, one with a
 * null target and one whose target has no data source, and ApplyUpdates must still write the same
 * document.
 */
package oracle.xml.xquery.runtime.xquf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Applying a pending update list: puts are written, updates of nodes that no put stores have no
 * lasting effect, and the values of the list are returned.
 */
public class ApplyUpdatesTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * Each call wraps the same buffer in a new constant iterator, so every operator reads the list
     * from its first token.
     */
    private static TokenIterator[] arg(TokenBuffer pul)
    {
        return new TokenIterator[] { new ComplexConstantIterator(null, null, pul) };
    }

    /**
     * Shared by every run: the put tokens are used up by applying them, so the trailing 7 must be
     * the one value and nothing may follow it.
     */
    private static void run(GenericIterator op) throws Exception
    {
        op.setTokenFactory(TF);
        op.open();
        assertEquals(7, ((IntegerToken) op.next()).longValue());
        assertNull(op.next());
        op.close();
    }

    @Test
    public void putsAreWrittenAndOtherNodesAreNotUpdated() throws Exception
    {
        File file = File.createTempFile("put", ".xml");
        Context cx = new Context();
        TokenBuffer pul = new TokenBuffer();
        pul.add(TF.beginPut(file.toURI().toString()));
        pul.add(TF.createBeginElement(TF.createQName("", "r"), XQueryType.UNTYPED.profile()));
        pul.add(TF.createEndElement());
        pul.add(TF.endPut());
        pul.add(TF.createInteger(7));
        for (GenericIterator op : new GenericIterator[] { new ApplyUpdates(cx, null, arg(pul)),
                                                           new ApplyPuts(cx, null, arg(pul)) })
        {
            // Deleted first, so the assertion below can pass only if this operator wrote the file
            // again.
            file.delete();
            run(op);
            assertEquals("<r/>", new String(Files.readAllBytes(file.toPath()),
                                            StandardCharsets.UTF_8));
        }
        file.delete();

        // the update of a node the query made has no lasting effect
        pul.add(TF.delete(null));
        run(new ApplyUpdates(cx, null, arg(pul)));
        // Deleted again so that the next run must rewrite the file from the put that is still in
        // the list.
        file.delete();
        // A target whose data source is null and whose local value is 1; compareTo treats it as
        // equal to any identifier.
        pul.add(TF.delete(new Identifier()
        {
            public DataSource getDataSource()
            {
                return null;
            }

            public int getLocalValue()
            {
                return 1;
            }

            public int compareTo(Identifier o)
            {
                return 0;
            }
        }));
        // nor has the update of a stored node that no put stores
        run(new ApplyUpdates(cx, null, arg(pul)));
        // The two deletes leave the document written by the put unchanged.
        assertEquals("<r/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        file.delete();
    }
}
