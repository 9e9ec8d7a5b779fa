package oracle.xml.xquery.compiler.parser;

/**
 * XQueryX input is compiled by turning it into XQuery text first (see XQueryGenerator), so no
 * lexer runs over XQueryX events; only their token class remains.
 */
public final class XQueryXLexer
{
    /**
     * Never instantiated; the class only holds the nested token class.
     */
    private XQueryXLexer() {
    }

    /**
     * A token for an XQueryX element, attribute or text. Its location is a start position only.
     */
    public static class XQueryXToken extends XQueryToken
    {
        public XQueryXToken(int type, String text) {
            super(type, text);
        }
    }
}
