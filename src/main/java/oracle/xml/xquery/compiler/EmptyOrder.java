/*
 * Three constants, LEAST, GREATEST and ANY, for where empty values go in an ordering.
 */
package oracle.xml.xquery.compiler;

public enum EmptyOrder
{
  LEAST,
  GREATEST,
  ANY
}
