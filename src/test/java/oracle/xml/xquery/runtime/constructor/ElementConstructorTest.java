/*
 * Drives an element constructor directly over hand-built token streams. Each run makes a child
 * context that binds q, sets the copy-namespaces and construction modes, and passes the name p:e
 * in urn:e followed by the content iterators. It pulls every token and writes each one as short
 * text. Tests compare that text, or the exception thrown for bad content.
 */
package oracle.xml.xquery.runtime.constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Element constructors over attribute, atomic and element inputs: namespace fixup,
 * copy-namespaces and construction modes, and the content errors.
 */
public class ElementConstructorTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * The tokens are buffered and handed to a constant iterator, which returns them in order; both
     * context arguments are null.
     */
    private static TokenIterator seq(Token... tokens)
    {
        TokenBuffer b = new TokenBuffer();
        for (Token t : tokens)
            b.add(t);
        return new ComplexConstantIterator(null, null, b);
    }

    /**
     * An attribute is built as three tokens, begin with the type profile, the value, then end,
     * which is the shape the constructor reads.
     */
    private static TokenIterator attr(String uri, String local, String prefix, XQueryType type,
                                      Token value)
    {
        return seq(TF.createBeginAttribute(TF.createQName(uri, local, prefix), type.profile()),
                   value, TF.createEndAttribute());
    }

    /** A copied element c:c in scope of q and z, with a namespace node for z. */
    private static TokenIterator copied()
    {
        // The copied element has q and z in scope and also carries an explicit namespace token for
        // z, so the tests show whether z survives each copy mode.
        NamespaceContext ns = NamespaceContext.newInstance(null);
        ns.addNamespace("q", "urn:c");
        ns.addNamespace("z", "urn:z");
        return seq(TF.createBeginElement(TF.createQName("urn:c", "c", "q"),
                                         XQueryType.UNTYPED.profile(), ns),
                   TF.createNamespace("z", "urn:z"), TF.createEndElement());
    }

    private static String name(QualifiedName n)
    {
        // A null or empty prefix is printed as the bare local name.
        return (n.getPrefix() == null || n.getPrefix().isEmpty() ? "" : n.getPrefix() + ":")
            + n.getName();
    }

    /** The prefixes every root context binds, in-scope in the static context of the constructor. */
    private static final String PREDECLARED = "xmlxsxsifnlocalmatherr";

    /** The tokens in short: <e, xmlns:p=uri, @a=value, 'text', /e, and the in-scope prefixes. */
    private static String run(CopyNamespacesMode cnm, ConstructionMode cm, TokenIterator... content)
        throws XQueryException
    {
        // A child of a new root context inherits the root's predeclared prefixes, and these print
        // before q in every expected string.
        Context ctx = new Context(new Context());
        ctx.getNamespaceContext().addNamespace("q", "urn:c");
        ctx.setCopyNamespacesMode(cnm);
        ctx.setConstructionMode(cm);
        List<TokenIterator> in = new ArrayList<TokenIterator>();
        // The first input iterator gives the element name, and every later one is content.
        in.add(new ConstantIterator(TF.createQName("urn:e", "e", "p")));
        in.addAll(Arrays.asList(content));
        ElementConstructor ec = new ElementConstructor(ctx, ctx, in.toArray(new TokenIterator[0]), null, false);
        ec.setTokenFactory(TF);
        StringBuilder sb = new StringBuilder();
        ec.open();
        for (Token t = ec.next(); t != null; t = ec.next())
        {
            switch (t.getKind())
            {
            case Token.Kind.BEGIN_ELEMENT:
                // After the name, the prefixes bound on the element are printed in brackets; under
                // STRIP, the type name is printed too.
                sb.append(" <").append(name(((BeginElementToken) t).getQName())).append('[');
                for (NamespaceBinding b : ((BeginElementToken) t).getAuxNamespaces().getNamespaceBindings())
                    sb.append(b.getPrefix());
                sb.append(']');
                if (cm == ConstructionMode.STRIP)
                    sb.append(t.getTypeQName().getName());
                break;
            case Token.Kind.END_ELEMENT:
                sb.append(" />");
                break;
            case Token.Kind.NAMESPACE:
                NamespaceToken n = (NamespaceToken) t;
                sb.append(" xmlns:").append(n.getPrefix()).append('=').append(n.getURI());
                break;
            case Token.Kind.BEGIN_ATTRIBUTE:
                sb.append(" @").append(name(((BeginAttributeToken) t).getQName()));
                if (cm == ConstructionMode.STRIP)
                    sb.append('[').append(t.getTypeQName().getName()).append(']');
                break;
            case Token.Kind.TEXT:
                sb.append(" '").append(((TextToken) t).getContent().getStringValue()).append('\'');
                break;
            case Token.Kind.END_ATTRIBUTE:
                break;
            default:
                // Any other token is an atomic value, such as the typed value after a
                // begin-attribute, and is printed as =value.
                sb.append('=').append(((AtomicToken) t).serialize());
            }
        }
        ec.close();
        // Every item is written with a leading space, so trim removes the one at the start.
        return sb.toString().trim();
    }

    @Test
    public void namespacesAndContent() throws Exception
    {
        // p:x conflicts with p:e and gets a new prefix; adjacent atomics join into one text node
        TokenIterator[] content = {
            attr("urn:a", "x", "p", XQueryType.UNTYPEDATOMIC, TF.createUntypedAtomic("1")),
            seq(TF.createInteger(1), TF.createString("a")), copied() };
        // Prefix p already means urn:e, so the attribute in urn:a is renamed ns0. The integer and
        // string join into one text node '1 a', and under preserve the copy keeps z.
        assertEquals("<p:e[" + PREDECLARED + "q] xmlns:p=urn:e xmlns:ns0=urn:a @ns0:x=1 '1 a'"
                     + " <q:c[qz] xmlns:z=urn:z /> />",
                     run(CopyNamespacesMode.PRESERVE_INHERIT, ConstructionMode.PRESERVE, content));
        // With the atomics removed and no-preserve set, the copy drops z and only q stays in its
        // scope.
        content[1] = seq();
        assertEquals("<p:e[" + PREDECLARED + "q] xmlns:p=urn:e xmlns:ns0=urn:a @ns0:x=1 <q:c[q] /> />",
                     run(CopyNamespacesMode.NO_PRESERVE_INHERIT, ConstructionMode.PRESERVE, content));
        // strip: typed attributes and elements lose their types and typed values
        NamespaceContext ns = NamespaceContext.newInstance(null);
        ns.addNamespace("q", "urn:c");
        TokenIterator typed = seq(TF.createBeginElement(TF.createQName("urn:c", "c", "q"),
                                                        XQueryType.INTEGER.profile(), ns),
                                  TF.createText("5"), TF.createInteger(5), TF.createEndElement());
        // Under STRIP, the attribute's type becomes untypedAtomic and the element's becomes
        // untyped; its integer typed-value token is dropped and only the text '5' remains.
        assertEquals("<p:e[" + PREDECLARED + "q]untyped xmlns:p=urn:e @a[untypedAtomic]=5"
                     + " <q:c[q]untyped '5' /> />",
                     run(CopyNamespacesMode.PRESERVE_INHERIT, ConstructionMode.STRIP,
                         attr(null, "a", null, XQueryType.INTEGER, TF.createInteger(5)), typed));
    }

    @Test
    public void contentErrors() throws Exception
    {
        // a and b have the same name, so giving both causes a duplicate attribute.
        TokenIterator a = attr(null, "a", null, XQueryType.UNTYPEDATOMIC, TF.createUntypedAtomic("1"));
        TokenIterator b = attr(null, "a", null, XQueryType.UNTYPEDATOMIC, TF.createUntypedAtomic("2"));
        XQueryException[] expected = {
            XQueryDynamicException.DUP_ATTR, XQueryTypeException.ATTR_AFTER_CONTENT };
        // Each row matches the error at the same index: a repeated attribute, and an attribute
        // that comes after text content.
        TokenIterator[][] contents = { { a, b }, { seq(TF.createString("t")), b } };
        for (int i = 0; i < contents.length; i++)
        {
            try
            {
                run(CopyNamespacesMode.PRESERVE_INHERIT, ConstructionMode.PRESERVE, contents[i]);
                fail();
            }
            catch (XQueryException e)
            {
                // The thrown exception is compared with the predefined constant using
                // assertEquals.
                assertEquals(expected[i], e);
            }
        }
    }
}
