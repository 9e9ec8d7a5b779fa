/*
 * Mutable holder pairing a type string with a value string and an arity, which defaults to zero.
 */
package oracle.xml.xquery.util;

public class Binding {

  public Binding(String type, String var) {
    this.type = type;
    this.value = var;
    this.arity = 0;
  }

  public Binding(String type, String var, int arity) {
    this.type = type;
    this.value = var;
    this.arity = arity;
  }

  public String   type;
  public String   value;
  public int      arity;

}
