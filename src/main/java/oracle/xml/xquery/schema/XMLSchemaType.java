/*
 * Holds, as constants, the QName tokens of nine built-in schema types, each taken from the name of
 * the matching XQueryType constant when this class is loaded.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;

/**
 * The names of built-in XML Schema types, in the namespace http://www.w3.org/2001/XMLSchema.
 */
public final class XMLSchemaType
{
    /**
     * Each value comes from an XQueryType constant, so these names follow those types; loading
     * this class first initializes XQueryType if needed.
     */
    public static final QNameToken ANYTYPE           = XQueryType.ANYTYPE.name();
    public static final QNameToken UNTYPED           = XQueryType.UNTYPED.name();
    public static final QNameToken ANYSIMPLETYPE     = XQueryType.ANYSIMPLETYPE.name();
    public static final QNameToken ANYATOMICTYPE     = XQueryType.ANYATOMICTYPE.name();
    public static final QNameToken UNTYPEDATOMIC     = XQueryType.UNTYPEDATOMIC.name();
    public static final QNameToken TIME              = XQueryType.TIME.name();
    public static final QNameToken GYEAR             = XQueryType.GYEAR.name();
    public static final QNameToken GYEARMONTH        = XQueryType.GYEARMONTH.name();
    public static final QNameToken YEARMONTHDURATION = XQueryType.YEARMONTHDURATION.name();

    /**
     * Private and empty, so no instance is made and only the static names are used.
     */
    private XMLSchemaType() {
    }
}
