/*
 * Tests a resolver that binds external functions in a "java:" namespace to static Java methods,
 * chosen by class, method name and arity. resolve builds minimal function metadata with untyped
 * parameters and asks the resolver for an entity; it gets null when nothing matches. call wraps
 * each string as a one-item untypedAtomic sequence, runs the entity's evaluator and returns the
 * first atomic result. The other tests run whole queries through XTestCase to check that declared
 * types pick the overload and convert the result.
 */
package oracle.xml.xquery.adapter.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.tests.XTestCase;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;

import org.junit.Test;

public class JavaEntityResolverTest extends XTestCase
{
    /**
     * Shared: the resolver builds values with it, and call creates the argument sequences from it.
     */
    private final OXQCDataFactory m_factory = new OXQCDataFactory();
    private final JavaEntityResolver m_resolver =
        new JavaEntityResolver(getClass().getClassLoader(), m_factory);

    private OXQEntity resolve(final String namespace, final String name, final int arity)
        throws Exception
    {
        OXQFunctionMetaData function = new OXQFunctionMetaData() {
            public QName getName() { return new QName(namespace, name); }
            // An array of arity nulls, so only the parameter count is declared.
            public XQSequenceType[] getParameterTypes() { return new XQSequenceType[arity]; }
            public XQSequenceType getReturnType() { return null; }
            public OXQOptions getOptions() { return null; }
            public OXQAnnotation[] getAnnotations() { return new OXQAnnotation[0]; }
        };
        // Returns null when no class, method or arity matches, or the namespace is not "java:".
        return m_resolver.resolveEntity(OXQEntityKind.EXTERNAL_FUNCTION,
            new XQueryEntityLocator(namespace, null, null, function), null);
    }

    private String call(OXQEntity entity, String... args) throws XQException
    {
        XQSequence[] params = new XQSequence[args.length];
        for (int i = 0; i < args.length; i++) {
            TokenBuffer b = new TokenBuffer();
            // Each argument is an untypedAtomic item, so the resolver must convert it to the Java
            // parameter type.
            b.add(BasicTokenFactory.INSTANCE.createUntypedAtomic(args[i]));
            params[i] = m_factory.createSequence(b.iterator(), null);
        }
        XQSequence result = ((OXQFunctionEvaluator) entity.getData()).evaluate(() -> null, params);
        // A null result is passed through as null.
        if (result == null) {
            return null;
        }
        // Only the first item of the result is read.
        assertTrue(result.next());
        return result.getAtomicValue();
    }

    @Test
    public void staticMethodIsCalledByNameAndArityWithConvertedValues() throws Exception
    {
        OXQEntity max = resolve("java:java.lang.Math", "max", 2);
        // max(3, 5) gives "5". max("2.5", "1") gives "2.5", so a floating-point overload was taken
        // for the fraction.
        assertEquals("5", call(max, "3", "5"));
        assertEquals("2.5", call(max, "2.5", "1"));
        assertEquals("abc", call(resolve("java:java.lang.String", "valueOf", 1), "abc"));
        try {
            call(resolve("java:java.lang.Integer", "parseInt", 1), "x");
            fail();
        } catch (XQException e) {
            // An exception thrown by the Java method comes back as an XQException with the
            // original as its cause.
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        // No Math.max takes three arguments, so nothing resolves.
        assertNull(resolve("java:java.lang.Math", "max", 3));
        assertNull(resolve("java:no.Such", "f", 0));
        assertNull(resolve("urn:other", "max", 2));
        // an argument of two items is taken by no method, also when several are tried
        String e = error("-q", write("q.xq", "declare namespace s = 'java:java.lang.String';\n"
            + "declare function s:valueOf($x) external; s:valueOf(('a', 'b'))"));
        // A two-item argument cannot be converted for any valueOf overload, so the error names the
        // method.
        assertTrue(e, e.contains("no method java.lang.String.valueOf"));
    }

    @Test
    public void declaredTypesChooseMethodAndConvertResult() throws Exception
    {
        // The declared xs:double makes abs(-2) return a double. parseInt declared as xs:int
        // returns 12 typed xs:int. valueOf on xs:string keeps the leading zeros of '007'.
        assertEquals("2 true 007 12 true", query(
            "declare namespace m = 'java:java.lang.Math'; declare namespace s = 'java:java.lang.String';\n"
            + "declare namespace i = 'java:java.lang.Integer';\n"
            + "declare function m:abs($x as xs:double) as xs:double external;\n"
            + "declare function s:valueOf($x as xs:string) as xs:string external;\n"
            + "declare function i:parseInt($x as xs:string) as xs:int external;\n"
            + "(m:abs(-2), m:abs(-2) instance of xs:double, s:valueOf('007'), i:parseInt('12'),"
            + " i:parseInt('12') instance of xs:int)"));
    }

    @Test
    public void resultIsCastFromItsValue() throws Exception
    {
        String prolog = "declare namespace m = 'java:java.lang.Math';\n"
            + "declare function m:pow($a as xs:double, $b as xs:double) as xs:integer external;\n";
        // pow(10, 6) returns the double 1.0E6, which casts to the integer 1000000.
        assertEquals("1000000", query(prolog + "m:pow(10, 6)"));
        // pow(-1, 0.5) is NaN, and casting NaN to xs:integer raises FOCA0002.
        String e = error("-q", write("q.xq", prolog + "m:pow(-1, 0.5)"));
        assertTrue(e, e.startsWith("err:FOCA0002"));
    }
}
