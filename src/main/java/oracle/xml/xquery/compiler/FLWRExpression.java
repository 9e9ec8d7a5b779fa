package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

public class FLWRExpression extends SecondOrderExpression {

  private List<ForLetVariable> m_variables;
  private List<CountVariable> m_counters;
  private Expression m_where;
  private Expression m_select;


  /**
   * Creates the FLWR expression using the specified context, 
   * bound variables, counters, where condition and select expression.
   * 
   * @param variables A List of ForLetVariable object
   * @param counters A List of CountVariable object
   * @param where The where condition of the specified query
   * @param select The return select expression of the specified query
   */
  public FLWRExpression(Context ctx,
                        List<ForLetVariable> variables,
                        List<CountVariable> counters,
                        Expression where,
                        Expression select) {
    super(ctx, '\u0003');

    if (variables == null || counters == null || 
        select    == null   ) {
       throw new IllegalArgumentException();
    }

    if (variables.size() == 0 ||
        counters .size() == 0  ) {
      throw new IllegalArgumentException(); // Seq. for must not be empty
    }
  
    m_variables = variables;
    m_counters  = counters ;
    m_where     = where    ;
    m_select    = select   ;
  }

  /**
   * Creates the FLWR expression using the specified context, 
   * bound variables, where condition and select expression.
   * 
   * @param variables A List of ForLetVariable object
   * @param where The where condition of the specified query
   * @param select The return select expression of the specified query
   */
  public FLWRExpression(Context ctx,
                        List<ForLetVariable> variables,
                        Expression where,
                        Expression select) {
    super(ctx, '\u0003');

    if (variables == null || select    == null   ) {
       throw new IllegalArgumentException();
    }

    if (variables.size() == 0 ) {
      throw new IllegalArgumentException(); // Seq. for must not be empty
    } 
  
    m_variables = variables                  ;
    m_counters  = Collections.nCopies(m_variables.size(), null);
    m_where     = where                      ;
    m_select    = select                     ;
  }


  @Override
  public List<Variable> getSecondOrderVariables() {

    List<Variable> result = 
      new ArrayList<Variable>((m_variables.size() +3));
    
    result.addAll(m_variables);

    Iterator<CountVariable> counters = m_counters.iterator();

    while (counters.hasNext()) {
      CountVariable cv = counters.next(); 
      if (cv != null) {
        result.add(cv);
      }
    }
    return result;
  }    

  @Override
  public List<Expression> getSecondOrderFunctions() {
    List<Expression> result = new ArrayList<Expression>(2);
    result.add(m_select);
    if (m_where != null) {
      result.add(m_where);
    }
    return result;
  }

  /** Intermediate code representation
   * 
   * @return returns a list of the for and let variables
   */
  public List<ForLetVariable> getFLWRVariables() {
    return m_variables;
  }


  /** Set the flwr variables to the given list
   * 
   * @param variables New for or let bindings
   */
  public void setFLWRVariables(List<ForLetVariable> variables){
    m_variables = variables;
  }


  /**
   * Count variables
   * @return count variables
   */
  public List<CountVariable> getCounters() {
    return m_counters;
  }


  /** Sets the counter variables to the given list
   * 
   * @param counter The new positional variables
   */
  public void setCounters(List<CountVariable> counter){
    m_counters = counter;
  }

  /**
   * Getter for the where clause
   * If there is no where clause
   * the null will be returned
   * @return expression object corresponding to the where clause
   */
  public Expression getWhere() {
     return m_where;
  }

  public void setWhere(Expression where){
   m_where = where;
  }
  
  /**
   * Getter for the return clause
   * @return expression object corresponding to the return clause
   */
  public Expression getReturn() {
     return m_select;
  }

  public void setReturn(Expression ret){
   m_select = ret;
  }

  public List getNonNullCounters(){
    List result = new ArrayList();
    Iterator<CountVariable> counters = m_counters.iterator();
    
    while (counters.hasNext()) {
     CountVariable count = counters.next();
     if (count != null) {
       result.add(count);
     }
    }
    return result;
  }

 // ***************************************** 
 // Visitor stuff
 // *****************************************

  @Override
  public void accept(ExpressionVisitor ev) {
    ev.visitFLWRExpression(this);
  }

  @Override
  public void draw(Grapher grapher) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Expression copyImpl(Substitution subst) {

    List<ForLetVariable> vars = 
      new ArrayList<ForLetVariable>(m_variables.size());

    List<CountVariable> cnts =
      new ArrayList<CountVariable>(m_counters.size());

    Iterator<ForLetVariable> itVarsIter = m_variables.iterator();
    Iterator<CountVariable>  itCntIter  = m_counters.iterator();


    while(itVarsIter.hasNext()) {
      ForLetVariable oldFLV    = itVarsIter.next(); 
      Variable       oldCounter = itCntIter.next();

      Expression seq     = oldFLV.getSequence().copy(subst);
      char       varKind = oldFLV.getVariableKind();


      //-- Replace ForLetvariable
      ForLetVariable reFLV = new ForLetVariable(m_ctx, seq, 
                                                varKind);
      subst.put(oldFLV, reFLV);

      //-- Replace CountVar
      CountVariable reCnt;

      if (oldCounter != null) {
        oracle.xml.xquery.tokens.QNameToken varName = CompilerTools.newVariableName('\u0002');

        reCnt = new CountVariable(m_ctx, varName);
        subst.put(oldCounter, reCnt);
      }
      else {
        reCnt = null;
      }

      vars.add(reFLV);
      cnts.add(reCnt);
    }

    Expression rSelect = null;

    if (m_where != null) {
      rSelect = m_where.copy(subst);
    }

    Expression rRet  = m_select.copy(subst);
    Expression rExpr = new FLWRExpression(m_ctx, vars, cnts, rSelect, rRet);

    subst.removeAll(m_variables);
    subst.removeAll(getNonNullCounters());
    
    return rExpr;
  }


  @Override
  public List<Expression> getLoopingFunctions() {

    List<Expression> result = 
      new ArrayList<Expression>(m_variables.size());

    Iterator iter = m_variables.iterator();

    // Set once the first for variable has been seen
    boolean first = false;

    while (iter.hasNext()) {

      ForLetVariable flv = (ForLetVariable)iter.next();

      if (first) {
        result.add(flv.getSequence());
      }
      else {
       char varKind = flv.getVariableKind();

       if (varKind == '\0') {
         first = true;
       }
      }
    }

    return result;
  }

  @Override
  public List<Expression> getChildren() {
     List<Expression> list = 
       new ArrayList<Expression>(m_variables.size() + 2);

     for (ForLetVariable var : m_variables) {
      list.add(var.getSequence());
     }

     if (m_where != null) {
       list.add(m_where);
     }
     
     list.add(m_select);
     return list;
  }

  
  @Override
  public void getFreeVariables(Set<Variable> vars) {
    super.getFreeVariables(vars);
  }

  @Override
  public void replaceChild(Expression origChild, 
                           Expression newChild) {

    for(ForLetVariable var : m_variables) {
      if (var.getSequence() == origChild) {
        var.setSequence(newChild);
      }
    }
    if (m_where != null) {
      if (m_where == origChild) {
        m_where = newChild;
      }
    } 
    if (m_select == origChild) {
      m_select = newChild;
    }
  }

  /**
   * Returns type of the FLWR expression
   * The assignable Variables are not assigned with types.
   * @return ExpressionType of the intermediate FLWR expression
   */
  @Override
  protected XQueryType returnTypeNoCache(boolean arithmeticCheckRequired) {
    int q = 1;

    for (ForLetVariable var : m_variables) {
      if (var.getVariableKind() == '\0') {
        q = XQueryType.quantifierProduct(q, var.getSequence().returnType(arithmeticCheckRequired).quantifier());
      }
    }    
    return XQueryType.of(m_select.returnType(arithmeticCheckRequired), q);
  }

  /**
   * Checks type of an intermediate FLWR expression
   * The assignable Variables are assigned with relevant type
   */
  @Override
  protected XQueryType typeCheckNoCache(boolean partitionMode, boolean arithmeticCheckRequired) throws XQueryException {
    for (ForLetVariable var:m_variables) {
      var.typeCheck(partitionMode, arithmeticCheckRequired); 
    }
    if (m_where != null) {
      m_where.typeCheck(partitionMode, arithmeticCheckRequired); 
    }

    m_select.typeCheck(partitionMode, arithmeticCheckRequired); 
    return returnType(partitionMode);
  }


  /**
   * Returns the update type of the FLWOR expression
   * @return the update type of the FLWOR expression
   */
  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    return m_select.getUpdateType();
  }


  /**
   * Returns category of the FLWR expression
   * @return category of the FLWR expression
   */
  @Override
  protected ExpressionCategory getCategoryNoCache() {
    return m_select.getCategory();
  }


  /**
   * Not supported for the FLWR expression
   */
  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    throw new UnsupportedOperationException();
  }


  @Override
  public boolean returnsNodesOnSameLevel(TypeChecker tc)
  {
    if (m_select.getExpressionKind() == '\b') {
      return true;
    }
    if (m_variables.size() == 1) {
      ForLetVariable var = m_variables.get(0);
      if (var.getVariableKind() == '\0') {
        if ((m_select.isMap(var)) ||
            (m_select.computeDescendantLevelOffset(var))>=0) {
          return var.getSequence().returnsNodesOnSameLevel(tc);
        }
      }
    }
    return super.returnsNodesOnSameLevel(tc);
  }

  @Override
  public boolean returnsDuplicateNodes(TypeChecker tc) {
    if (CompilerTools.allItemsAreUnique(m_select)) {
      // The select expression returns nodes that
      // will never be duplicates
      return false;
    }
    if (m_variables.size() == 1) {
      ForLetVariable var = m_variables.get(0);
      if (var.getVariableKind() == '\0') {
        if ((m_select.isMap(var)) ||
            (m_select.computeDescendantLevelOffset(var))>=0) {
          return ((var.getSequence().returnsDuplicateNodes(tc))||
                  (m_select.returnsDuplicateNodes(tc)));
        }
      }
    }
    return super.returnsDuplicateNodes(tc);
  }

  @Override
  public boolean returnsNodesInDocumentOrder(TypeChecker tc)
  { 
    if (m_select.getExpressionKind() == '\b') {
      return true;
    }
    if (m_variables.size() == 1) {
      ForLetVariable var = m_variables.get(0);
      if (var.getVariableKind() == '\0') {
        if (m_select.isMap(var)) {
          return (var.getSequence().returnsNodesInDocumentOrder(tc) &&
                  m_select.returnsNodesInDocumentOrder(tc));
        }
      
        int levelOffset = m_select.computeDescendantLevelOffset(var);
        if (levelOffset>=0) {
          Expression seq = var.getSequence();
          return (seq.returnsNodesOnSameLevel(tc) &&
                  seq.returnsNodesInDocumentOrder(tc) &&
                  m_select.returnsNodesInDocumentOrder(tc));
        }
      }
    }
    return super.returnsNodesInDocumentOrder(tc);
  }

  @Override
  public void toString(StringBuilder sb, int indent, boolean force) {
  
    Iterator<ForLetVariable> itVarIter = m_variables.iterator();
    Iterator<CountVariable>  itCntIter = m_counters.iterator();
    
    while (itVarIter.hasNext()) {
      ForLetVariable flv = itVarIter.next();
      Variable       cv  = (Variable) itCntIter.next();
 
      char varKind = flv.getVariableKind();

      sb.append(StringTools.indent(indent))
        .append(varKind == '\u0001' ? "let " : "for ");
      flv.toString(sb, force);

      if (cv != null) {
         sb.append(" at ");
         cv.toString(sb, force);
      }

      sb.append(varKind == '\u0001' ? " :=\n" : " in\n");      
      flv.getSequence().toString(sb, indent+1, force);
      sb.append("\n");
    }
    
    if (m_where != null) {
      sb.append(StringTools.indent(indent)).append("where\n");
      m_where.toString(sb, indent+1, force);
      sb.append("\n");
    }

    sb.append(StringTools.indent(indent)).append("return\n");
    m_select.toString(sb, indent+1, force);
  }

  
}
