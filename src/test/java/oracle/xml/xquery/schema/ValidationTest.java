/*
 * Builds a Context whose entity resolver serves two in-memory schemas, imports the namespace urn:t
 * from a given location, then parses XML through the context's parser factory and passes it to a
 * ValidatingIterator in strict mode, lax mode or by a named type. The typed tokens are rendered as
 * one compact string, so each assertion checks a whole validated document. Validation and import
 * errors are matched by equality with the expected exception constants.
 */
package oracle.xml.xquery.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Imports a schema and validates parsed documents against it: the typed (PSVI) tokens of strict,
 * lax and type validation, and the errors of validation and of schema import.
 */
public class ValidationTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * The include is resolved against the location of a.xsd, so loading from file:/s/a.xsd asks
     * the resolver for file:/s/sub/b.xsd; the key k is kept on the values of a.
     */
    private static final String A_XSD =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t'"
        + " targetNamespace='urn:t' elementFormDefault='qualified'>"
        + "<xs:include schemaLocation='sub/b.xsd'/>"
        + "<xs:import namespace='http://www.w3.org/XML/1998/namespace'/>"
        + "<xs:element name='r'><xs:complexType><xs:sequence>"
        + "<xs:element name='a' type='t:small'/><xs:element name='l' type='t:dates'/>"
        + "<xs:any processContents='lax' minOccurs='0' maxOccurs='unbounded'/>"
        + "</xs:sequence><xs:attribute name='id' type='xs:int'/>"
        + "<xs:attribute name='v' type='xs:decimal' default='1.50'/>"
        + "<xs:attribute ref='xml:lang'/></xs:complexType>"
        + "<xs:key name='k'><xs:selector xpath='t:a'/><xs:field xpath='.'/></xs:key></xs:element>"
        + "<xs:element name='g' type='xs:boolean' nillable='true'/></xs:schema>";

    /**
     * small is xs:int with a maximum of 10, and dates is a list of xs:date values.
     */
    private static final String B_XSD =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>"
        + "<xs:simpleType name='small'><xs:restriction base='xs:int'>"
        + "<xs:maxInclusive value='10'/></xs:restriction></xs:simpleType>"
        + "<xs:simpleType name='dates'><xs:list itemType='xs:date'/></xs:simpleType></xs:schema>";

    /** Serves the test schemas, the bundled xml.xsd and a StAX factory. */
    private static final class Resolver extends OXQEntityResolver
    {
        public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                                       OXQEntityResolverRequestOptions options)
        {
            // Parser factory requests get a StAX factory; other kinds that are not schemas get
            // null.
            if (kind == OXQEntityKind.XML_PARSER_FACTORY)
                return new OXQEntity(XMLInputFactory.newInstance());
            if (kind != OXQEntityKind.SCHEMA)
                return null;
            // String.valueOf turns a null system id into "null", which matches none of the
            // locations below.
            String loc = String.valueOf(locator.getSystemId());
            if (loc.equals("file:/s/a.xsd"))
                return new OXQEntity(A_XSD);
            if (loc.equals("file:/s/sub/b.xsd"))
                return new OXQEntity(B_XSD);
            // This copy refers to t:none, a type that is never defined, so its import fails as
            // SCHEMA_INVALID.
            if (loc.equals("file:/s/bad.xsd"))
                return new OXQEntity(A_XSD.replace("t:small", "t:none"));
            // The xml namespace is imported without a location, so it is matched by namespace and
            // served from the bundled xml.xsd.
            if ("http://www.w3.org/XML/1998/namespace".equals(locator.getNamespace())) {
                InputStream in = getClass().getResourceAsStream("/oracle/xml/xquery/context/xml.xsd");
                return new OXQEntity(in);
            }
            // Any other location is not found, which the import reports as SCHEMA_NOT_FOUND.
            return null;
        }
    }

    /**
     * Each call makes a new Context, and addSchema loads the schema at once, so a bad location
     * throws from this method.
     */
    private static Context context(String location) throws XQueryException
    {
        Context ctx = new Context();
        ctx.setEntityResolver(new Resolver());
        ctx.getSchemaManager().addSchema(Collections.singletonList(
            new ImportDeclaration("urn:t", Arrays.asList(location))));
        return ctx;
    }

    /**
     * Validates a parsed document with the iterator made by the given function and renders its
     * tokens, e.g. "<a@small '7' small(7) >".
     */
    private static String validate(Context ctx, Function<TokenIterator, ValidatingIterator> mode,
                                   String xml)
        throws XQueryException
    {
        ValidatingIterator it = mode.apply(
            ctx.getXMLParserFactory(ctx).createParser(new InputSource(new StringReader(xml)), ctx));
        StringBuilder sb = new StringBuilder();
        it.open();
        try {
            for (Token t = it.next(); t != null; t = it.next()) {
                // The local name of the token's type, or empty when the token has none.
                String type = t.getTypeQName() == null ? "" : t.getTypeQName().getName();
                switch (t.getKind()) {
                case Token.Kind.BEGIN_ELEMENT:
                    BeginElementToken e = (BeginElementToken) t;
                    sb.append('<').append(e.getQName().getName()).append('@').append(type)
                      .append(e.getNilled() != null && e.getNilled().getBooleanValue() ? "!" : "");
                    break;
                case Token.Kind.BEGIN_ATTRIBUTE:
                    sb.append('@').append(((BeginAttributeToken) t).getQName().getName())
                      .append(':').append(type).append('=');
                    // continue skips the trailing space, so the attribute's name joins its value,
                    // as in "@id:int=int(5)".
                    continue;
                case Token.Kind.END_ELEMENT:
                    sb.append('>');
                    break;
                case Token.Kind.TEXT:
                    sb.append('\'').append(((TextToken) t).getContent().getStringValue()).append('\'');
                    break;
                case Token.Kind.BEGIN_DOCUMENT:
                case Token.Kind.END_DOCUMENT:
                case Token.Kind.END_ATTRIBUTE:
                case Token.Kind.NAMESPACE:
                    // These kinds add nothing to the rendering.
                    continue;
                default:
                    // Any other token is an atomic value, rendered as type(value), for example
                    // "small(7)".
                    sb.append(type).append('(').append(((AtomicToken) t).serialize()).append(')');
                }
                sb.append(' ');
            }
        } finally {
            // Closed in finally, so the iterator is also closed when next throws, as assertFails
            // expects.
            it.close();
        }
        // trim drops the space left after the last token.
        return sb.toString().trim();
    }

    private static ValidatingIterator tf(ValidatingIterator it)
    {
        // The token factory is set here, before validate opens the iterator.
        it.setTokenFactory(TF);
        return it;
    }

    private static void assertFails(XQueryException code, Context ctx,
                                    Function<TokenIterator, ValidatingIterator> mode, String xml)
    {
        try {
            validate(ctx, mode, xml);
            // The AssertionError from fail is not an XQueryException, so the catch below does not
            // swallow it.
            fail("no " + code);
        } catch (XQueryException e) {
            // On failure the message shows the exception that was actually thrown.
            assertTrue(e.toString(), code.equals(e));
        }
    }

    @Test
    public void strictValidationGivesTypedTokens() throws Exception
    {
        Context ctx = context("file:/s/a.xsd");
        // id=' 5 ' collapses to int(5), the missing v gets its default 1.50, shown as
        // decimal(1.5), and the whitespace text between elements is dropped.
        String doc = "<t:r xmlns:t='urn:t' id=' 5 ' xml:lang='en'>\n <t:a>7</t:a>\n"
            + " <t:l>2001-01-01 2002-02-02</t:l>\n <x:q xmlns:x='urn:x' k='1'><t:g>1</t:g></x:q>\n"
            + " <t:g>1</t:g></t:r>";
        // Simple content is followed by its typed value; whitespace between elements is gone; the
        // default attribute is added; the unknown q passes as xs:anyType with its content.
        assertEquals("<r@anyType @id:int=int(5) @lang:anySimpleType=language(en)"
            + " @v:decimal=decimal(1.5) <a@small '7' small(7) >"
            + " <l@dates '2001-01-01 2002-02-02' date(2001-01-01) date(2002-02-02) >"
            + " <q@anyType @k:untypedAtomic=untypedAtomic(1) <g@anyType '1' > >"
            + " <g@boolean '1' boolean(true) > >",
            validate(ctx, p -> tf(new ValidatingIterator(ctx, ctx, new TokenIterator[] { p })), doc));
    }

    @Test
    public void laxTypeAndInvalidValidation() throws Exception
    {
        Context ctx = context("file:/s/a.xsd");
        Function<TokenIterator, ValidatingIterator> strict =
            p -> tf(new ValidatingIterator(ctx, ctx, new TokenIterator[] { p }));
        Function<TokenIterator, ValidatingIterator> lax =
            p -> tf(new ValidatingIteratorLax(ctx, ctx, new TokenIterator[] { p }));
        // z is declared nowhere: lax validation passes it as anyType but still types the global g
        // inside it, while strict validation rejects it.
        String undeclared = "<z xmlns:t='urn:t' k='1'><t:g>0</t:g><u/></z>";
        assertEquals("<z@anyType @k:untypedAtomic=untypedAtomic(1) <g@boolean '0' boolean(false) >"
            + " <u@anyType > >", validate(ctx, lax, undeclared));
        // validating typed input again drops its typed values and gives the same
        assertEquals("<r@anyType @v:decimal=decimal(1.5) <a@small '2' small(2) > <l@dates > >",
            validate(ctx, p -> strict.apply(strict.apply(p)),
                     "<t:r xmlns:t='urn:t'><t:a>2</t:a><t:l/></t:r>"));
        // Strict validation needs a declaration for the root z, so it raises
        // ELEMENT_TYPE_NOT_FOUND.
        assertFails(XQueryDynamicException.ELEMENT_TYPE_NOT_FOUND, ctx, strict, undeclared);
        // 11 breaks the facet of t:small
        assertFails(XQueryDynamicException.VALIDATION_FAILED, ctx, strict,
                    "<t:r xmlns:t='urn:t'><t:a>11</t:a><t:l/></t:r>");
        // a missing element
        assertFails(XQueryDynamicException.VALIDATION_FAILED, ctx, lax,
                    "<t:r xmlns:t='urn:t'><t:a>1</t:a></t:r>");
        // the type named by the second input, and xsi:nil
        Function<TokenIterator, ValidatingIterator> type = p -> tf(new ValidatingIteratorType(ctx, ctx,
            new TokenIterator[] { p, new ConstantIterator(TF.createQName("urn:t", "small")) }));
        // The text keeps its leading space, while the typed value is 4.
        assertEquals("<e@small ' 4' small(4) >", validate(ctx, type, "<e> 4</e>"));
        // A nilled g gets the "!" mark and no typed boolean value, and xsi:nil itself is kept as
        // an untyped attribute.
        assertEquals("<g@boolean! @nil:untypedAtomic=untypedAtomic(true) >", validate(ctx, strict,
            "<t:g xmlns:t='urn:t' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:nil='true'/>"));
    }

    @Test
    public void schemaImport() throws Exception
    {
        Context ctx = context("file:/s/a.xsd");
        QNameToken r = TF.createQName("urn:t", "r");
        // The import registers the global element r, the list type dates and the key k, whose key
        // type name is the element a.
        assertNotNull(ctx.getTypeManager().findElement(r));
        assertNotNull(ctx.getSchemaManager().findNativeTypeLoader(new QName("urn:t", "dates")));
        assertEquals(TF.createQName("urn:t", "a"),
                     ctx.getConstraintManager().getIdentityConstraint("{urn:t}k").getKeyTypeName());
        try {
            // No resolver entry matches none.xsd, so the import fails with SCHEMA_NOT_FOUND.
            context("file:/s/none.xsd");
            fail();
        } catch (XQueryException e) {
            assertTrue(XQueryStaticException.SCHEMA_NOT_FOUND.equals(e));
        }
        try {
            // bad.xsd is served but refers to an undefined type, so it fails with SCHEMA_INVALID.
            context("file:/s/bad.xsd");
            fail();
        } catch (XQueryException e) {
            assertTrue(XQueryStaticException.SCHEMA_INVALID.equals(e));
        }
    }
}
