package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class FilterExpression extends SecondOrderExpression {
 
  private Expression m_filterExpr;
  private ForLetVariable        m_sequence  ;
  private ForLetVariable        m_dot       ;
  private ForLetVariable        m_last      ;
  private CountVariable         m_position  ;

  public FilterExpression(Context ctx, 
                          ForLetVariable    sequence ,
                          ForLetVariable    dot      ,
                          ForLetVariable    last     ,
                          CountVariable     position ,
                          Expression        filter) {

    super(ctx, '\u0011');

    if (sequence          == null ||
        dot               == null ||
        filter            == null ||
        last              == null ||
        position          == null  ) {
        
       throw new IllegalArgumentException();       
    }
    m_sequence          = sequence    ;
    m_dot               = dot         ;
    m_last              = last        ;
    m_position          = position    ;
    m_filterExpr        = filter      ;
  }

  public Expression getFilter() {
    return this.m_filterExpr;
  }

  /** Gets the sequence to filter
   * @return sequence to filter
   */
  public ForLetVariable getSequence() {
    return m_sequence;
  }

  /** Gets the last bound variable
   * @return last bound variable
   */
  public ForLetVariable getLast() {
    return m_last;
  }
  /** Gets the context item
   * @return context item
   */
  public ForLetVariable getDot() {
    return m_dot;
  }

  /** Gets the positional variable
   * @return positional variable
   */
  public CountVariable getPosition() {
    return m_position;
  }

  @Override
  public List<Variable> getSecondOrderVariables() {
    List<Variable> result = new ArrayList<Variable>(4);
    result.add(m_sequence);
    result.add(m_dot);
    result.add(m_last);
    result.add(m_position);
    return result;
  }

  @Override
  public List<Expression> getSecondOrderFunctions() {
    List<Expression> result = new ArrayList<Expression>(1);
    result.add(m_filterExpr);
    return result;
  }

  @Override
  public Expression copyImpl(Substitution subst) {     
    
    ForLetVariable sequence = new ForLetVariable(m_ctx,
                                                 m_sequence.getSequence().copy(subst),
                                                 '\u0001');
    subst.put(m_sequence, sequence);
    sequence.setSourceLocationAttributesFrom(m_sequence);

    ForLetVariable dot = new ForLetVariable(m_ctx,
                                            m_dot.getSequence().copy(subst),
                                            '\0');
    subst.put(m_dot, dot);
    dot.setSourceLocationAttributesFrom(m_dot);

    ForLetVariable last = new ForLetVariable(m_ctx,
                                             m_last.getSequence().copy(subst),
                                             '\u0001');
    subst.put(m_last, last);
    last.setSourceLocationAttributesFrom(m_last);

    CountVariable position = new CountVariable(m_ctx);
    subst.put(m_position, position);
    position.setSourceLocationAttributesFrom(m_position);
    
    Expression filterExpr = m_filterExpr.copy(subst);

    FilterExpression result = new FilterExpression(m_ctx, sequence, dot, 
                                                   last, position, filterExpr);
    
    subst.remove(m_dot);
    subst.remove(m_last);
    subst.remove(m_position);
 
    return result;
  }

  @Override
  public void replaceChild(Expression origChild, Expression newChild) {
    if (m_last != null) {
      if (m_last.getSequence() == origChild) {
        m_last.setSequence(newChild);
      }
    }
    if (m_dot != null) {
      if (m_dot.getSequence() == origChild) {
        m_dot.setSequence(newChild);
      }
    }
    if (m_sequence.getSequence() == origChild) {
      m_sequence.setSequence(newChild);
    }
    if (m_filterExpr == origChild) {
      m_filterExpr = newChild;
    }    
  }


  @Override
  public List<Expression> getChildren() {

    List<Expression> list = new ArrayList<Expression>(7);
    
    if (m_last != null) {
      list.add(m_last.getSequence());
    }
    if (m_dot != null) {
      list.add(m_dot.getSequence());
    }
    
      list.add(m_sequence.getSequence());
      list.add(m_filterExpr);    

    return list;
  }
  
  /**
   * Returns type of the FilterExpression
   */
  @Override
  protected XQueryType returnTypeNoCache(boolean arithmeticCheckRequired) {

    XQueryType dotType = m_sequence
                           .returnType(arithmeticCheckRequired)
                           .primeType();

    m_dot .setType(dotType);
    m_last.setType(XQueryType.INTEGER);

    // A numeric filter selects at most one item
    int quantifier= m_filterExpr.returnType(arithmeticCheckRequired).isSubtypeOf(XQueryType.INTEGER)?2:4;

    return XQueryType.of(dotType,quantifier);
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean partitionMode, boolean arithmeticCheckRequired) throws XQueryException {
 
    XQueryType dotType = m_sequence
                           .typeCheck(partitionMode, arithmeticCheckRequired)
                           .primeType();

    m_dot .setType(dotType);
    m_last.setType(XQueryType.INTEGER);

    int quantifier = m_filterExpr
                      .typeCheck(partitionMode, arithmeticCheckRequired)
                      .isSubtypeOf(XQueryType.INTEGER)
                        ? 2
                        : 4;

    return XQueryType.of(dotType,quantifier);
  }


  /**
   * Returns category of the filter expression
   * @return category of the filter expression
   */
  @Override
  protected ExpressionCategory getCategoryNoCache() {

    if (m_ctx.getLanguageProfile() != LanguageProfile.SCRIPTING_EXTENSION) {

      return ExpressionCategory.SIMPLE;

    } else {

      Set<ExpressionCategory> ucats =
        ExpressionCategory.getCategory(m_sequence.getSequence(), m_filterExpr);
      
      if (ucats.contains(ExpressionCategory.UPDATING)) {
        return ExpressionCategory.UPDATING;
      } 
      else if (ucats.contains(ExpressionCategory.SEQUENTIAL)) {
        return ExpressionCategory.SEQUENTIAL;
      }
      else {
        return ExpressionCategory.SIMPLE;
      }
    }
  }


  /**
   * Returns category of the filter expression if in simple or scripting update mode
   * @return category of the filter expression
   */
  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {

    LanguageProfile langProfile = m_ctx.getLanguageProfile();
    EnumSet<ExpressionCategory> cats =EnumSet.of(m_sequence.getSequence().categoryCheck(), 
                                                 m_filterExpr.categoryCheck());
    if (m_ctx.getQueryMode() != QueryMode.SIMPLE && 
        langProfile == LanguageProfile.SCRIPTING_EXTENSION) {
      try
      {
        return ExpressionCategory.assertNotMixed(cats);
      }
      catch(ExpressionCategory.InvalidCategoryException e)
      {
        throw XQueryScriptingException.SXST0002.create(getSourceLocation());
      }
    }
    else
    {
      if ((cats.contains(ExpressionCategory.UPDATING)) || 
          (cats.contains(ExpressionCategory.SEQUENTIAL)))
        throw XQueryUpdateException.XUST0001.create(getSourceLocation());
    }

    return ExpressionCategory.SIMPLE;    
  }


// ***************************************** 
// Code generation
// ***************************************** 

  @Override
  protected TokenIterator codeGenImpl(CodeGenData data) {
    throw new UnsupportedOperationException();
  }
  

// ***************************************** 
// Visitor stuff
// *****************************************

  @Override
  public void accept(ExpressionVisitor ev) {
    ev.visitFilterExpression(this);
  }

  @Override
  public void draw(Grapher grapher) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void toString(StringBuilder b, int indent, boolean force) {
    b.append(StringTools.indent(indent)).append("filter (\n");
    m_sequence.getSequence().toString(b, indent+1, force);
    b.append(",\n");
    m_filterExpr.toString(b, indent+1, force);
    b.append("\n").append(StringTools.indent(indent)).append(")");
  }
}
