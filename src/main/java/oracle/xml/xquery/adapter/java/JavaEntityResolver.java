package oracle.xml.xquery.adapter.java;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

/**
 * Resolves external functions implemented by public static Java methods. A function of the
 * namespace "java:" followed by a class name (for example "java:java.lang.Math") is bound to the
 * public static methods of that class, loaded through the class loader, that have the function's
 * local name and number of parameters. Asked for {@link OXQEntityKind#EXTERNAL_FUNCTION}, it
 * returns an entity whose data is an {@link OXQFunctionEvaluator} calling such a method; it
 * returns null for anything else.
 * <p>
 * An argument is passed as the sequence itself to a parameter of type XQSequence; otherwise its
 * single item (null for the empty sequence) is converted from its lexical form to a primitive
 * type or its wrapper, BigInteger, BigDecimal, or String (also for Object). Of several methods,
 * the first whose parameters take the arguments is called, trying first those whose parameters
 * take the declared types of the function's parameters (double for xs:double, String or Object
 * for xs:string …), and integer types before floating point, decimal, boolean, character and
 * string types. The result becomes one item: xs:integer, xs:double, xs:float, xs:decimal or
 * xs:boolean by its Java type, xs:string for any other object, then cast from that value to the
 * declared atomic type of the result as "cast as" does, raising the cast's error if it fails; null
 * and void give the empty sequence, and an XQSequence is returned as it is.
 */
public class JavaEntityResolver extends OXQEntityResolver
{
    /** The start of the namespace of the functions of a Java class. */
    public static final String JAVA_SCHEME = "java:";

    /** The parameter types taken, in the order methods are tried. */
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(
        long.class, Long.class, int.class, Integer.class, short.class, Short.class, byte.class,
        Byte.class, BigInteger.class, double.class, Double.class, float.class, Float.class,
        BigDecimal.class, boolean.class, Boolean.class, char.class, Character.class, String.class,
        Object.class, XQSequence.class);

    /** The XML Schema types that the parameter types of TYPES take all values of, or null. */
    private static final String[] XS_TYPES = { "long", "long", "int", "int", "short", "short",
        "byte", "byte", "integer", "double", "double", "float", "float", "decimal", "boolean",
        "boolean", null, null, "string", "anyAtomicType", null };

    private final ClassLoader m_classLoader;
    private final OXQCDataFactory m_dataFactory;

    /**
     * @param classLoader loads the classes named by function namespaces
     * @param dataFactory makes the results of the functions
     */
    public JavaEntityResolver(ClassLoader classLoader, OXQCDataFactory dataFactory)
    {
        m_classLoader = classLoader;
        m_dataFactory = dataFactory;
    }

    /**
     * Resolves an external function: the locator must be an XQueryEntityLocator whose extension
     * is the OXQFunctionMetaData of the function.
     * @return an entity holding the evaluator, or null if the function is not a Java method
     */
    @Override
    public OXQEntity resolveEntity(OXQEntityKind entityKind, OXQEntityLocator entityLocator,
                                   OXQEntityResolverRequestOptions options)
    {
        // Anything other than an external function described by OXQFunctionMetaData gets null.
        if (entityKind != OXQEntityKind.EXTERNAL_FUNCTION
            || !(entityLocator instanceof XQueryEntityLocator)
            || !(((XQueryEntityLocator) entityLocator).getExtension() instanceof OXQFunctionMetaData)) {
            return null;
        }
        OXQFunctionMetaData function =
            (OXQFunctionMetaData) ((XQueryEntityLocator) entityLocator).getExtension();
        QName name = function.getName();
        if (!name.getNamespaceURI().startsWith(JAVA_SCHEME)) {
            return null;
        }
        Class<?> cls;
        try {
            // Initializing the class runs its static initializers now, at resolution. A class the
            // loader cannot find gives null, as for a non-Java namespace.
            cls = Class.forName(name.getNamespaceURI().substring(JAVA_SCHEME.length()), true,
                                m_classLoader);
        } catch (ClassNotFoundException e) {
            return null;
        }
        int arity = function.getParameterTypes().length;
        List<Method> methods = new ArrayList<Method>();
        for (Method m : cls.getMethods()) {
            // takes drops methods with any parameter type outside TYPES, so rank always finds the
            // type there.
            if (m.getName().equals(name.getLocalPart()) && m.getParameterCount() == arity
                && Modifier.isStatic(m.getModifiers()) && takes(m)) {
                methods.add(m);
            }
        }
        if (methods.isEmpty()) {
            return null;
        }
        final XQSequenceType[] declared = function.getParameterTypes();
        // Compares parameter by parameter, and the first differing rank decides. List.sort is
        // stable, so ties keep the order getMethods gave, which Java leaves unspecified.
        methods.sort(new Comparator<Method>() {
            public int compare(Method a, Method b)
            {
                Class<?>[] pa = a.getParameterTypes();
                Class<?>[] pb = b.getParameterTypes();
                for (int i = 0; i < pa.length; i++) {
                    // declared has the same length as pa, since only methods of the function's
                    // arity were kept.
                    int c = rank(pa[i], declared[i]) - rank(pb[i], declared[i]);
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
        // methods is never empty here, and the evaluator's error message relies on that.
        return new OXQEntity(new StaticMethodEvaluator(methods, translate(function.getReturnType()),
                                                       m_dataFactory));
    }

    /**
     * The place of a parameter type in the order methods are tried: those that take every value
     * of the declared type come first, an XQSequence for any declared type.
     */
    private static int rank(Class<?> type, XQSequenceType declared)
    {
        // TYPES and XS_TYPES are parallel, with the same length and order, so i indexes both.
        int i = TYPES.indexOf(type);
        XQueryType d = translate(declared);
        // A declared type that cannot be translated fits only XQSequence.
        boolean fits = type == XQSequence.class || d != null && XS_TYPES[i] != null
            && d.primeType().isSubtypeOf(d.cache().findType(Namespace.SCHEMA_NS.createQName(XS_TYPES[i])));
        // Every fitting type sorts before every other, and each group keeps TYPES order. For
        // xs:int, long ranks 0, int 2 and String 39 (21 plus 18); for xs:double, double ranks 9
        // and long 21.
        return fits ? i : TYPES.size() + i;
    }

    /** @return the engine's type of a declared type, or null if none or not one of the engine */
    private static XQueryType translate(XQSequenceType type)
    {
        try {
            // A type the engine cannot translate is treated as undeclared.
            return type == null ? null : OXQCXQuerySequenceType.getTranslatedType(type, null);
        } catch (XQueryException e) {
            return null;
        }
    }

    private static boolean takes(Method m)
    {
        for (Class<?> p : m.getParameterTypes()) {
            if (!TYPES.contains(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls the first of the methods that takes the arguments.
     */
    private static final class StaticMethodEvaluator extends OXQFunctionEvaluator
    {
        private final List<Method> m_methods;
        /** The declared type of the result, or null. */
        private final XQueryType m_returnType;
        private final OXQCDataFactory m_dataFactory;

        StaticMethodEvaluator(List<Method> methods, XQueryType returnType,
                              OXQCDataFactory dataFactory)
        {
            m_methods = methods;
            m_returnType = returnType;
            m_dataFactory = dataFactory;
        }

        @Override
        public XQSequence evaluate(OXQFunctionContext ctx, XQSequence[] params) throws XQException
        {
            // the single item of each argument, read when a method first needs it
            String[] values = new String[params.length];
            boolean[] read = new boolean[params.length];
            // the arguments found to hold more than one item
            boolean[] many = new boolean[params.length];
            for (Method m : m_methods) {
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[params.length];
                try {
                    for (int i = 0; i < args.length; i++) {
                        // A sequence parameter gets the argument unread.
                        if (types[i] == XQSequence.class) {
                            args[i] = params[i];
                            continue;
                        }
                        // Reading moves through the sequence, so each argument is read once, for
                        // the first method that needs its item, and the outcome is kept for the
                        // remaining methods.
                        if (!read[i]) {
                            read[i] = true;
                            try {
                                values[i] = single(params[i]);
                            } catch (IllegalArgumentException e) {
                                many[i] = true;
                            }
                        }
                        // An argument of several items fits no item parameter, and the exception
                        // moves on to the next method.
                        if (many[i]) {
                            throw new IllegalArgumentException("more than one item");
                        }
                        // NumberFormatException is an IllegalArgumentException too, so a value
                        // such as "1.5" for long or "300" for byte moves on to the next method.
                        args[i] = convert(values[i], types[i]);
                    }
                } catch (IllegalArgumentException e) {
                    continue;
                }
                // An exception from the call itself is not caught by the loop, so no further
                // method is tried.
                return toSequence(invoke(m, args), ctx);
            }
            // Values never read show as null in the message.
            throw new XQException("no method " + m_methods.get(0).getDeclaringClass().getName() + "."
                                  + m_methods.get(0).getName() + " takes the arguments "
                                  + Arrays.toString(values));
        }

        private static String single(XQSequence s) throws XQException
        {
            // Null for the empty sequence. A second item raises IllegalArgumentException, which
            // evaluate records for that argument.
            if (!s.next()) {
                return null;
            }
            String value = s.getAtomicValue();
            if (s.next()) {
                throw new IllegalArgumentException("more than one item");
            }
            return value;
        }

        /**
         * @throws IllegalArgumentException if the value is not one of the type
         */
        private static Object convert(String v, Class<?> type)
        {
            // An empty argument fits only reference parameter types, which then get null.
            if (v == null) {
                if (type.isPrimitive()) {
                    throw new IllegalArgumentException("empty sequence");
                }
                return null;
            }
            if (type == long.class || type == Long.class) {
                return Long.valueOf(v);
            } else if (type == int.class || type == Integer.class) {
                return Integer.valueOf(v);
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(v);
            } else if (type == byte.class || type == Byte.class) {
                return Byte.valueOf(v);
            } else if (type == BigInteger.class) {
                return new BigInteger(v);
            } else if (type == double.class || type == Double.class) {
                // XML Schema spells infinity INF and -INF, while Java's parser wants Infinity; NaN
                // is spelled the same in both.
                return Double.valueOf(v.replace("INF", "Infinity"));
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(v.replace("INF", "Infinity"));
            } else if (type == BigDecimal.class) {
                return new BigDecimal(v);
            } else if (type == boolean.class || type == Boolean.class) {
                // These are the four lexical forms of xs:boolean; anything else fails this method.
                if (!v.equals("true") && !v.equals("false") && !v.equals("1") && !v.equals("0")) {
                    throw new IllegalArgumentException(v);
                }
                return v.equals("true") || v.equals("1");
            } else if (type == char.class || type == Character.class) {
                if (v.length() != 1) {
                    throw new IllegalArgumentException(v);
                }
                return v.charAt(0);
            }
            return v;
        }

        private static Object invoke(Method m, Object[] args) throws XQException
        {
            try {
                return m.invoke(null, args);
            } catch (InvocationTargetException e) {
                // The method's own exception is kept as the cause, and a null message becomes
                // "null".
                throw exception(e.getCause());
            } catch (IllegalAccessException e) {
                throw exception(e);
            }
        }

        private static XQException exception(Throwable cause)
        {
            XQException xqe = new XQException(String.valueOf(cause.getMessage()));
            xqe.initCause(cause);
            return xqe;
        }

        private XQSequence toSequence(Object v, OXQFunctionContext ctx) throws XQException
        {
            // An XQSequence result, or null, is passed back without conversion or cast.
            if (v == null || v instanceof XQSequence) {
                return (XQSequence) v;
            }
            TokenFactory tf = BasicTokenFactory.INSTANCE;
            Token t;
            // Integer kinds narrower than BigInteger all become xs:integer through long.
            if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                t = tf.createInteger(((Number) v).longValue());
            } else if (v instanceof BigInteger) {
                t = tf.createInteger((BigInteger) v);
            } else if (v instanceof Double) {
                t = tf.createDouble((Double) v);
            } else if (v instanceof Float) {
                t = tf.createFloat((Float) v);
            } else if (v instanceof BigDecimal) {
                t = tf.createDecimal((BigDecimal) v);
            } else if (v instanceof Boolean) {
                t = tf.createBoolean((Boolean) v);
            } else {
                // Any other object, a Character included, becomes xs:string through toString.
                t = tf.createString(v.toString());
            }
            XQueryType r = m_returnType == null ? null : m_returnType.primeType();
            // No cast is done when the declared result is missing, not atomic, or anyAtomicType.
            // For example, an int 3 declared xs:double is cast from xs:integer to xs:double.
            if (r != null && r.isAtomicSimple() && !r.equals(XQueryType.ANYATOMICTYPE)) {
                Context sc = m_dataFactory.getContext(ctx.getStaticContext());
                t = GenericCast.getCastFor(sc, sc, tf, r).cast(t);
            }
            TokenBuffer items = new TokenBuffer();
            items.add(t);
            return m_dataFactory.createSequence(items.iterator(), ctx.getStaticContext());
        }
    }
}
