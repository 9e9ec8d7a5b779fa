/*
 * Pluggable equality test between two objects, separate from their own equals methods.
 */
package oracle.xml.xquery.util;

public interface EqualsComparator {

  boolean equals(Object o1, Object o2);

}
