/*
 * Tests the iterators that make pending update primitives (InsertIterator, DeleteIterator and Put)
 * and MergeUpdates, which combines them. A small in-memory Store answers node and parent lookups
 * for the identifiers 0 to 2. Helpers build input sequences from tokens and render each primitive
 * as its kind, the local value of its target and the kinds of its content tokens, so one list
 * comparison checks a whole result. Errors are matched on their QName only.
 */
package oracle.xml.xquery.runtime.xquf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.InsertExpression.TargetChoice;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Making the pending updates of insert, delete and fn:put, and merging them.
 */
public class PendingUpdateListTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /** A document (id 0) holding r (id 1), which holds c (id 2). */
    private static final class Store extends AbstractDataSource
    {
        /**
         * Holds begin tokens for ids 0 and 1 only; c (id 2) is known only through its parent
         * entry, so getNode for id 2 gives null.
         */
        final Map<Identifier, NodeToken> m_nodes = new HashMap<Identifier, NodeToken>();
        final Map<Identifier, Identifier> m_parents = new HashMap<Identifier, Identifier>();

        Store()
        {
            super(new DataSourceIdManager(), 1);
        }

        /**
         * Each call makes a new identifier, but equals and hashCode use only the local value, so
         * ids made separately for the same number find the same map entries.
         */
        Identifier id(int local)
        {
            final Store ds = this;
            return new Identifier()
            {
                public oracle.xml.xquery.store.DataSource getDataSource()
                {
                    return ds;
                }

                public int getLocalValue()
                {
                    return local;
                }

                public int compareTo(Identifier o)
                {
                    // Orders by local value alone and ignores the other identifier's data source.
                    return Integer.compare(local, o.getLocalValue());
                }

                public boolean equals(Object o)
                {
                    return o instanceof Identifier && ((Identifier) o).getLocalValue() == local;
                }

                public int hashCode()
                {
                    return local;
                }
            };
        }

        public NodeToken getNode(Identifier id)
        {
            return m_nodes.get(id);
        }

        public Identifier getParent(Identifier id)
        {
            return m_parents.get(id);
        }
    }

    private static final Store STORE = new Store();
    /**
     * The parent chain is 2 to 1 to 0, so r's parent is the document node.
     */
    static
    {
        STORE.m_nodes.put(STORE.id(0), TF.createBeginDocument(null, STORE.id(0)));
        STORE.m_nodes.put(STORE.id(1), element("r", STORE.id(1)));
        STORE.m_parents.put(STORE.id(1), STORE.id(0));
        STORE.m_parents.put(STORE.id(2), STORE.id(1));
    }

    private static NodeToken element(String name, Identifier id)
    {
        return TF.createBeginElement(TF.createQName("", name), XQueryType.UNTYPED.profile(), null,
                                     null, id);
    }

    /**
     * Wraps the tokens in a constant iterator, which serves as a sequence argument of the
     * iterators under test.
     */
    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return new ComplexConstantIterator(null, null, b);
    }

    /**
     * An empty element as its begin and end tokens; with a null id the element carries no
     * identifier into the store.
     */
    private static Token[] elem(String name, Identifier id)
    {
        return new Token[] { element(name, id), TF.createEndElement() };
    }

    private static Token[] cat(Token[]... parts)
    {
        List<Token> all = new ArrayList<Token>();
        for (Token[] p : parts)
            all.addAll(Arrays.asList(p));
        return all.toArray(new Token[all.size()]);
    }

    /**
     * The attribute a with the untyped value "1", as its three tokens.
     */
    private static final Token[] ATTR = { TF.createBeginAttribute(TF.createQName("", "a"),
        XQueryType.UNTYPEDATOMIC.profile()), TF.createUntypedAtomic("1"), TF.createEndAttribute() };

    /** The updates as "kind target:kinds of the content". */
    private static List<String> read(GenericIterator it) throws Exception
    {
        it.setTokenFactory(TF);
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
        {
            // For example, an insert into r whose content is a text and an element reads
            // "InsertInto 1: text Begin element End element"; each primitive is cast to a target
            // primitive, so each must have a target.
            StringBuilder sb = new StringBuilder(Token.Kind.toString(t.getKind())).append(' ')
                .append(((TargetUpdatePrimitiveToken) t).getTarget().getLocalValue());
            if (t instanceof NodeListUpdatePrimitiveToken)
            {
                TokenBuffer content = ((NodeListUpdatePrimitiveToken) t).getContent();
                sb.append(':');
                for (int i = 0; i < content.size(); i++)
                    sb.append(' ').append(Token.Kind.toString(content.get(i).getKind()));
            }
            out.add(sb.toString());
        }
        it.close();
        return out;
    }

    private static InsertIterator insert(Token[] source, TargetChoice choice, Token[] target)
    {
        return new InsertIterator(null, null, seq(source), choice, seq(target));
    }

    /**
     * Compares only the QNames of the errors, so any message text is accepted.
     */
    private static void assertError(XQueryException error, GenericIterator it) throws Exception
    {
        try
        {
            read(it);
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals(error.getQName(), e.getQName());
        }
    }

    @Test
    public void insertAndDelete() throws Exception
    {
        // The source is an attribute, the integers 1 and 2, and the element n, in that order.
        Token[] source = cat(ATTR, new Token[] { TF.createInteger(1), TF.createInteger(2) },
                             elem("n", null));
        // The attribute goes into a primitive of its own, and the two integers come out as a
        // single text token ahead of n.
        String attributes = "InsertAttributes 1: Begin attribute untypedAtomic End attribute";
        assertEquals(Arrays.asList(attributes, "InsertInto 1: text Begin element End element"),
                     read(insert(source, TargetChoice.INTO, elem("r", STORE.id(1)))));
        // before and after put the attributes on the parent
        assertEquals(Arrays.asList(attributes, "InsertAfter 2: text Begin element End element"),
                     read(insert(source, TargetChoice.AFTER, elem("c", STORE.id(2)))));
        // The parent of r is the document (id 0), so attributes inserted before r have no element
        // to go on and raise XUDY0030.
        assertError(XQueryUpdateException.XUDY0030,
                    insert(ATTR, TargetChoice.BEFORE, elem("r", STORE.id(1))));
        // The target x has no identifier, so it has no parent and raises XUDY0029.
        assertError(XQueryUpdateException.XUDY0029,
                    insert(elem("n", null), TargetChoice.BEFORE, elem("x", null)));
        // An attribute that comes after a non-attribute node in the content raises XUTY0004.
        assertError(XQueryUpdateException.XUTY0004,
                    insert(cat(elem("n", null), ATTR), TargetChoice.INTO, elem("r", STORE.id(1))));
        // A target sequence of two nodes raises XUTY0005, because insert needs exactly one target.
        assertError(XQueryUpdateException.XUTY0005, insert(elem("n", null), TargetChoice.INTO,
            cat(elem("r", STORE.id(1)), elem("c", STORE.id(2)))));
        // An empty target raises XUDY0027.
        assertError(XQueryUpdateException.XUDY0027,
                    insert(elem("n", null), TargetChoice.INTO_AS_FIRST, new Token[0]));

        // Delete makes one primitive for each target node, in the order of the input.
        assertEquals(Arrays.asList("Delete 1", "Delete 2"), read(new DeleteIterator(null, null,
            seq(cat(elem("r", STORE.id(1)), elem("c", STORE.id(2)))))));
        // A target that is not a node raises XUTY0007.
        assertError(XQueryUpdateException.XUTY0007,
                    new DeleteIterator(null, null, seq(TF.createInteger(1))));
    }

    @Test
    public void putAndMerge() throws Exception
    {
        Context ctx = new Context();
        ctx.setBaseURIContent(new AnyURI("file:///tmp/"));
        // The arguments are the node to store and the URI string.
        Put put = new Put(ctx, ctx, new TokenIterator[] { seq(elem("r", null)),
                                                          seq(TF.createString("out.xml")) });
        put.setTokenFactory(TF);
        put.open();
        // The output is a begin-put token with the resolved URI, the node's tokens, and an end-put
        // token.
        assertEquals("file:///tmp/out.xml", ((BeginPutToken) put.next()).getURI());
        assertEquals(Token.Kind.BEGIN_ELEMENT, put.next().getKind());
        assertEquals(Token.Kind.END_ELEMENT, put.next().getKind());
        assertEquals(Token.Kind.END_PUT, put.next().getKind());
        put.close();
        // A text node cannot be put, so this raises FOUP0001.
        put = new Put(ctx, ctx, new TokenIterator[] { seq(TF.createText("t")),
                                                      seq(TF.createString("out.xml")) });
        assertError(XQueryUpdateException.FOUP0001, put);

        // deleting twice is allowed, renaming twice and putting twice to one URI are not
        Token rename = TF.rename(STORE.id(1), TF.createQName("", "s"));
        // Merging keeps the input order, and two deletes of id 1 are allowed beside a rename.
        assertEquals(Arrays.asList("Delete 1", "Delete 1", "Rename 1"), read(new MergeUpdates(null,
            null, new TokenIterator[] { seq(TF.delete(STORE.id(1)), TF.delete(STORE.id(1)),
                                             rename) })));
        // Two renames of id 1 raise XUDY0015, even with a delete between them.
        assertError(XQueryUpdateException.XUDY0015, new MergeUpdates(null, null,
            new TokenIterator[] { seq(rename, TF.delete(STORE.id(1)), rename) }));
        // One complete put primitive as tokens; repeating it puts twice to the same URI, which
        // raises XUDY0031.
        Token[] putR = cat(new Token[] { TF.beginPut("file:///tmp/a.xml") }, elem("r", null),
                           new Token[] { TF.endPut() });
        assertError(XQueryUpdateException.XUDY0031, new MergeUpdates(null, null,
            new TokenIterator[] { seq(cat(putR, putR)) }));
    }
}
