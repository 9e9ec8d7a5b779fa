/*
 * Marks a module that reports whether its content has been loaded.
 */
package oracle.xml.xquery.operators;

public interface LibraryModule extends Module {
  boolean isLoaded();
}
