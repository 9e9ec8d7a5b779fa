/*
 * Implemented by objects that render themselves by calling a supplied Grapher.
 */
package oracle.xml.xquery.util;

public interface Drawable {

  void draw(Grapher a_grapher);

}
