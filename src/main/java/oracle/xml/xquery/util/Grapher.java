/*
 * Receiver for drawing a graph: nodes identified by string ids, attributes on those nodes, and
 * styled, labeled edges between ids, plus named color constants.
 */
package oracle.xml.xquery.util;

public interface Grapher
{
  final static String BLACK = "black";
  final static String RED   = "red";
  final static String BLUE  = "blue";
  final static String GREEN = "green";
  final static String WHITE = "white";
  final static String TOMATO  = "tomato";

  void node(String id);
  boolean hasNode(String id);
  void attribute(String id, String attrName, String v);
  void edge(String id, String id2, String style, String label);
  void close();
  String toString();
}
