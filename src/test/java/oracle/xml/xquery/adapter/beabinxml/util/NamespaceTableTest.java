package oracle.xml.xquery.adapter.beabinxml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class NamespaceTableTest {

    @Test
    public void scopesOverrideAndRestore() {
        NamespaceTable t = new NamespaceTable();
        // The xml prefix is bound before any scope is opened.
        assertEquals("http://www.w3.org/XML/1998/namespace", t.getNamespaceURI("xml"));

        t.openScope();
        t.addBinding("a", "urn:1");
        t.addBinding("", "urn:d");
        t.openScope();
        t.addBinding("a", "urn:2");
        t.addBinding("b", "urn:1");
        assertEquals("urn:2", t.getNamespaceForPrefix("a"));
        // The overridden a->urn:1 no longer counts, so b is the only prefix for urn:1.
        assertEquals("b", t.getPrefixForNamespace("urn:1"));
        // The default namespace is reported with the empty prefix.
        assertEquals("", t.getPrefix("urn:d"));

        t.closeScope();
        assertEquals("urn:1", t.getNamespaceForPrefix("a"));
        // Closing a scope drops every binding it made, not just the overrides.
        assertNull(t.getNamespaceForPrefix("b"));
        assertEquals("a", t.getPrefixForNamespace("urn:1"));
    }

    @Test
    public void currentDeclarations() {
        NamespaceTable t = new NamespaceTable();
        t.openScope();
        t.addBinding("p", "urn:p");
        t.addBinding("", "urn:d");
        t.openScope();
        t.addBinding("p", "urn:p");   // same URI as outer: elided
        t.addBinding("q", "urn:q");
        t.addBinding("q", "urn:q");   // repeat at same depth: ignored
        assertEquals("{p=urn:p, q=urn:q}", t.getAllCurrentNamespaces(false).toString());
        // When eliding, p is dropped because it repeats the outer binding with the same URI.
        assertEquals("{q=urn:q}", t.getAllCurrentNamespaces(true).toString());

        // A generated prefix skips prefixes already bound.
        t.addBinding("ns0", "urn:x");
        // ns0 is taken, so the generator moves on to ns1. Generating the prefix also binds it.
        assertEquals("ns1", t.generatePrefixForNamespace("urn:g"));
        assertEquals("urn:g", t.getNamespaceForPrefix("ns1"));

        // Newest first; a non-eliding call must not leave its list for an eliding one.
        assertEquals(4, t.getAllCurrentNamespacesList(false).size());
        // The inner scope holds p, q, ns0 and ns1; eliding drops p.
        assertEquals(3, t.getAllCurrentNamespacesList(true).size());

        // The inherited default namespace is undeclared when asked for.
        t.setImplicitUndeclare(true);
        t.addBinding("r", "urn:r");
        List<NamespaceTable.NamespaceBinding> list = t.getAllCurrentNamespacesList(true);
        // The list holds r, ns1, ns0 and q, plus a trailing undeclaration of the default namespace
        // inherited from the outer scope.
        assertEquals(5, list.size());
        assertEquals("r", list.get(0).getPrefix());
        NamespaceTable.NamespaceBinding undecl = list.get(4);
        assertEquals("", undecl.getPrefix());
        assertEquals("", undecl.getURI());
    }
}
