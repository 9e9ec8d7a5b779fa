/*
 * Checks how a namespace context resolves lexical QNames and EQNames through nested scopes. An
 * inner context looks up any prefix it does not declare in its outer context. The test builds two
 * nested contexts and adds a binding to the outer one after the inner exists. It then checks
 * resolution, undeclaration, local lookups and the list of in-scope bindings. Last, it checks that
 * a detached copy stops following later changes.
 */
package oracle.xml.xquery.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;

import org.junit.Test;

/**
 * Scoped bindings and the resolution of lexical QNames and EQNames against them.
 */
public class NamespaceContextTest
{
    /**
     * Renders a resolved name as "{uri}prefix:local". A null URI or prefix prints as the text
     * "null", which several expected strings rely on.
     */
    private static String clark(QNameToken q)
    {
        return "{" + q.getURI() + "}" + q.getPrefix() + ":" + q.getName();
    }

    @Test
    public void namesResolveAgainstScopedBindings() throws XQueryException
    {
        NamespaceContext outer = NamespaceContext.newInstance(null);
        outer.addNamespace("p", "urn:p");
        outer.addNamespace(null, "urn:default");
        NamespaceContext inner = NamespaceContext.newInstance(outer);
        inner.addNamespace("q", "urn:q");
        inner.addNamespace("p", "urn:p2");
        outer.addNamespace("late", "urn:late");

        assertEquals("{urn:p2}p:a", clark(inner.resolveQName("p:a")));
        assertEquals("{urn:p}p:a", clark(outer.resolveQName("p:a", null)));
        // The one-argument form uses the in-scope default namespace for an unprefixed name. The
        // next line passes null as that namespace, so "e" gets no URI at all.
        assertEquals("{urn:default}null:e", clark(inner.resolveQName("e")));
        assertEquals("{null}null:e", clark(inner.resolveQName("e", null)));
        assertEquals("{urn:late}late:x", clark(inner.resolveEQName("late:x")));
        // The second argument is the namespace for an unprefixed EQName. A braced URI overrides
        // it, as on the next line, and empty braces give no namespace.
        assertEquals("{urn:f}null:f", clark(inner.resolveEQName("f", "urn:f")));
        assertEquals("{urn:e}null:x", clark(inner.resolveEQName("Q{urn:e}x", "urn:f")));
        assertEquals("{null}null:x", clark(inner.resolveEQName("Q{}x")));
        // The xml prefix resolves although neither context declares it.
        assertEquals("{http://www.w3.org/XML/1998/namespace}xml:lang", clark(inner.resolveQName("xml:lang")));

        // local lookups, undeclarations, and names that bind their namespace
        assertEquals("urn:p2", inner.getNamespaceLocal("p"));
        assertNull(inner.getNamespaceLocal("late"));
        // Binding the empty prefix to "" undeclares the default namespace, so "e" no longer gets
        // urn:default. The null and "" prefixes name the same binding, as the next line shows.
        inner.addNamespace("", "");
        // Binding q to "" undeclares it, so "q:x" fails with XPST0081 just like the never-declared
        // "zz:x".
        inner.addNamespace("q", "");
        assertEquals("", inner.getNamespaceLocal(null));
        assertEquals("{null}null:e", clark(inner.resolveQName("e")));
        for (String unbound : new String[] {"q:x", "zz:x"})
        {
            try
            {
                inner.resolveQName(unbound);
                fail(unbound);
            }
            catch (XQueryException e)
            {
                assertEquals("XPST0081", e.getQName().getName());
            }
        }
        // Binds the QName's own prefix n to its URI urn:n.
        inner.addNamespace(BasicTokenFactory.INSTANCE.createQName("urn:n", "x", "n"));
        assertEquals("urn:n", inner.getNamespaceBindingForPrefix("n"));

        // in-scope bindings: inherited ones not redeclared, then local ones with a URI
        StringBuilder sb = new StringBuilder();
        for (NamespaceBinding b : inner.getNamespaceBindings())
            sb.append(b.getPrefix()).append('=').append(b.getURI()).append(' ');
        // Inherited bindings come first, minus those redeclared locally: outer p and the default
        // are hidden, leaving late. Local bindings follow, minus undeclarations: p=urn:p2 and
        // n=urn:n, but not q or the empty default.
        assertEquals("late=urn:late p=urn:p2 n=urn:n ", sb.toString());
        NamespaceBindings copy = inner.detachNamespaceBindings();
        assertTrue(copy.isSameNamespaceBindings(inner));
        // Added after the detach, so it is absent from the copy, and the two no longer compare as
        // the same bindings.
        inner.addNamespace("r", "urn:r");
        assertNull(copy.getNamespaceBindingForPrefix("r"));
        assertFalse(copy.isSameNamespaceBindings(inner));
    }
}
