package oracle.xml.xquery.compiler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.Namespace;

/**
 * 
 * This class contains different constants which are used in the compilation
 * process.
 * 
 */
public final class CompilerConstants extends BaseContextOperators
{

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Identifier types
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final char ELEMENT              = '\0';
    public static final char TYPE                 = '\0';
    public static final char FUNCTION             = '\u0001';
    public static final char ATTRIBUTE            = '\u0002';
    public static final char VARIABLE             = '\u0004';
    public static final char ANNOTATION           = '\u0005';
    public static final char OPTION               = '\u0006';
    public static final char PRAGMA               = '\u0007';
    public static final char NONE                 = '\b';  


    ////////////////////////////////////////////////////////////////////////////////
    //
    // Variables
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final char INTERNAL_VAR_PREFIX  = '$';

    public static final QNameToken DOT_VAR        = BasicTokenFactory.INSTANCE.createQName("$dot");

    public static final QNameToken LAST_VAR       = BasicTokenFactory.INSTANCE.createQName("$last");

    public static final QNameToken POSITION_VAR   = BasicTokenFactory.INSTANCE.createQName("$position");

    public static final QNameToken SEQ_VAR        = BasicTokenFactory.INSTANCE.createQName("$seq");

    public static final QNameToken RETURN_VAR     = BasicTokenFactory.INSTANCE.createQName("$result");


    ////////////////////////////////////////////////////////////////////////////////
    //
    // Other constant values
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final String UNICODE_COLLATION_URI =
        "http://www.w3.org/2005/xpath-functions/collation/codepoint";

    public static final StringToken DEFAULT_COLLECTION_NODEID_URI =
        BasicTokenFactory.INSTANCE.createString("ora-int:/collection/default");

    public static final Set<String> RESERVED_FUNCTION_NAMESPACES;
    static
    {
        final String[] nsAry = { Namespace.XML_NS.uri(), 
                                 Namespace.SCHEMA_NS.uri(), 
                                 Namespace.XSI_NS.uri(),
                                 Namespace.FN.uri(), 
                                 Namespace.OP.uri(), 
                                 Namespace.OP_ORA.uri(),
                                 Namespace.DT_ORA_INTERNAL.uri() };
        final Set<String> set = new HashSet<String>(Arrays.asList(nsAry));
        RESERVED_FUNCTION_NAMESPACES = Collections.unmodifiableSet(set);
    }


    /**
     * Reserved function names; the set is unmodifiable.
     */
    public static final Set<String> RESERVED_FUNCTION_NAMES;
    static
    {
        final String[] arr =
        { "attribute", "comment", "document-node", "element", "empty-sequence",
          "function", "if", "item", "namespace-node", "node",
          "processing-instruction", "schema-attribute", "schema-element",
          "switch", "text", "typeswitch" };
        final Set<String> set = new HashSet<String>(Arrays.asList(arr));
        RESERVED_FUNCTION_NAMES = Collections.unmodifiableSet(set);
    }



    public static final URIToken EMPTY_URI_TOKEN =
        BasicTokenFactory.INSTANCE.createURI("");


    public static final IntegerToken INTEGER_0 =
        BasicTokenFactory.INSTANCE.createInteger(0L);

    public static final IntegerToken INTEGER_1 =
        BasicTokenFactory.INSTANCE.createInteger(1L);



    ////////////////////////////////////////////////////////////////////////////////
    //
    // Other
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final int UNKNOWN = -1;

    public static final int[] INT_1_2 = { 1, 2 };

    public static final int[] INT_2_1 = { 2, 1 };

    public static final NameTest NAMETEST_WILDCARD =
        new NameTest(3, null, null);      // Any element

    /**
     * Can be safely used instead of
     *     return Collections.singletonList(true);
     */
    public static final List<Boolean> BOOLEAN_LIST_1_TRUE =
        Collections.singletonList(true);



    ////////////////////////////////////////////////////////////////////////////////
    //
    // Internal XDK/XQuery names and prefixes
    //
    ////////////////////////////////////////////////////////////////////////////////


    /** For instance dt-ora-internal:anyElement() for element() */
    public static QNameToken ANY_ELEMENT_INTERNAL_NAME =
        Namespace.DT_ORA_INTERNAL.createQName("anyElement");


    /**
     * This class can't be instantiated
     */
    private CompilerConstants() {};


}
