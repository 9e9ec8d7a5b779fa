/*
 * Wraps an object array so it can act as a map key or set member. Equality compares the elements
 * with Arrays.equals, and hashCode folds the element hashes together.
 */
package oracle.xml.xquery.util;

import java.util.Arrays;

public class ArrayObject {

  public ArrayObject() {
    this(null);
  }

  public ArrayObject(Object[] a) {
    m_array = a;
  }

  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    else if (obj != null && obj instanceof ArrayObject)
      return java.util.Arrays.equals(((ArrayObject) obj).m_array, m_array);
    else
      return false;
  }

  public Object[] getArray() {
    return m_array;
  }

  public int hashCode() {
    int hc = 0;
    if (m_array != null) {
      for (int i = 0; i < m_array.length; ++i)
        hc = Integer.rotateRight(hc ^ m_array[i].hashCode(), 1);
    }
    return hc;
  }

  public void setArray(Object[] a) {
    m_array = a;
  }

  Object[]            m_array;
}
