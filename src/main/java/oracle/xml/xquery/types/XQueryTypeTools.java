package oracle.xml.xquery.types;

/**
 * Helpers on types.
 */
public final class XQueryTypeTools
{
    private XQueryTypeTools() {
    }

    /** The number of fields of the tuples of the given type; 0 when the type does not say. */
    public static int getTupleFieldCount(XQueryType type) {
        XQueryType prime = type.primeType();
        // Only a tuple prime type counts its members; any other type gives 0.
        return prime.isSubtypeOf(XQueryType.ANYTUPLE) ? prime.members().size() : 0;
    }
}
