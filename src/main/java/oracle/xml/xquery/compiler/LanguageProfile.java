package oracle.xml.xquery.compiler;

/**
 * The language a query is written in, which decides the expression category rules.
 */
public enum LanguageProfile
{
    /** XPath expressions only. */
    XPATH,

    /** XQuery. */
    XQUERY,

    /** XQuery with the update facility. */
    UPDATE_FACILITY,

    /** XQuery with the update facility and the scripting extension. */
    SCRIPTING_EXTENSION
}
