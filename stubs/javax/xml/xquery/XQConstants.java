/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

import javax.xml.namespace.QName;

/** Constants of the XQJ API. */
public final class XQConstants
{
    private XQConstants()
    {
    }

    /**
     * The name under which the context item is bound; its namespace keeps it apart from every
     * variable a query can declare.
     */
    public static final QName CONTEXT_ITEM = new QName("urn:javax.xml.xquery", "context-item", "xqj");
}
