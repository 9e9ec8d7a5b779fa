/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

/** The type of one item, as a value is bound with it. */
public interface XQItemType extends XQSequenceType
{
}
