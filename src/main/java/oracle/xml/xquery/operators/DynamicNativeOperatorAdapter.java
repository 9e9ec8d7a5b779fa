package oracle.xml.xquery.operators;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Keeps primary native operator factories by definition name.
 */
public interface DynamicNativeOperatorAdapter {

  /**
   * Registers a primary native operator factory.
   * 
   * @param annotation
   *          the new operator factory
   */
  void registerPrimaryNativeOperatorFactory(OperatorAnnotation annotation);

  /**
   * Returns a previously registered primary native operator factory.
   * 
   * @param definitionName
   *          the definition name
   * @return the registered primary operator factory
   */
  Object getPrimaryNativeOperatorFactory(String definitionName)
      throws XQueryException;
}
