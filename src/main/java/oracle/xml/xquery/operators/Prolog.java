package oracle.xml.xquery.operators;

import java.util.List;

import oracle.xml.xquery.compiler.Variable;

/**
 * The functions and global variables that a module declares.
 */
public interface Prolog {

  /**
   * The functions the module declares, each as an operator.
   */
  List<Operator> getOperators();

  List<? extends Variable> getVariables();
}
