package oracle.xml.xquery;

/**
 * The kinds of entity an {@link OXQEntityResolver} is asked for.
 */
public enum OXQEntityKind
{
    /** An XML Schema document of a schema import or include. */
    SCHEMA,
    /** A library module of a module import. */
    MODULE,
    /** An XML document, as read by fn:doc. */
    DOCUMENT,
    /** An external entity or DTD referenced from an XML document. */
    XML_ENTITY,
    /** A text resource, as read by fn:unparsed-text. */
    TEXT,
    /** The handler of fn:put: a class extending OXQFunctionEvaluator. */
    UPD_PUT,
    /** A resource collection, as read by fn:uri-collection: an iterator of URIs. */
    URI_COLLECTION,
    /** The javax.xml.stream.XMLInputFactory used to parse XML. */
    XML_PARSER_FACTORY,
    /** The javax.xml.parsers.DocumentBuilderFactory used to build DOM trees. */
    DOM_FACTORY,
    /** A collation named by its URI. */
    COLLATION,
    /**
     * An external function, described by the OXQFunctionMetaData that is the extension of the
     * locator (an XQueryEntityLocator): an OXQFunctionEvaluator.
     */
    EXTERNAL_FUNCTION
}
