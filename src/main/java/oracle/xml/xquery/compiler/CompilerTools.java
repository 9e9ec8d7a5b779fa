package oracle.xml.xquery.compiler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

import javax.xml.namespace.QName;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.GroupbyClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.JoinImpl;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.tools.Cardinality;
import oracle.xml.xquery.constraints.IdentityConstraint;
import oracle.xml.xquery.constraints.IdentityConstraint.PathStep;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.ImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.OperatorAnnotation;
import oracle.xml.xquery.operators.OperatorAnnotation.DataSourceKind;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.rewriting.framework.OptimizerFactory;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.AttributeAxisTypeVisitor;
import oracle.xml.xquery.types.ChildAxisTypeVisitor;
import oracle.xml.xquery.types.ImportTypeVisitor;
import oracle.xml.xquery.types.PromoteTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeNode;
import oracle.xml.xquery.types.XQueryTypeTools;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;

public abstract class CompilerTools {
  public static final char YES = '\0';
  public static final char NO = '\u0001';
  public static final char PRESERVE = '\u0002';

  public static boolean equalPathSteps(List<PathStep> step1, List<PathStep> step2) {
    if (step1.size() != step2.size()) {
      return false;
    }
    for (int i = 0; i < step1.size(); i++) {
      PathStep s1 = step1.get(i);
      PathStep s2 = step2.get(i);
      if (!s1.equals(s2)) {
        return false;
      }
    }
    return true;
  }
  
  public static XQueryType findByForeignType(XQueryTypeManager typeManager, XQueryType type) {
    XQueryType resultType = type.primeType();
    boolean isDocument = resultType.isDocument();
    if (isDocument) {
      resultType = resultType.effectiveType();
    }
    try {
      resultType = XQueryType.of(resultType.visit(new ImportTypeVisitor(typeManager)), typeManager);
    } catch (ImportTypeVisitor.InvalidTypeException e) {
      return null;
    }
    if (isDocument) {
      try {
        resultType = XQueryType.of(XQueryTypeDocumentNode.of(resultType), typeManager);
      }
      catch (XQueryException xquExc) {
        throw new IllegalStateException(xquExc.toString(), xquExc);
      }
    }
    return XQueryType.of(resultType, type.quantifier());
  }

  public static class VariablePathStepMapping {
    Variable m_var;
    List<PathStep> m_step;
    public VariablePathStepMapping(Variable var, List<PathStep> step) {
      m_var = var;
      m_step = step;
      if (m_step == null) {
        throw new IllegalArgumentException("step can not be null");
      }
    }

    public VariablePathStepMapping(Variable var) {
      this(var, new ArrayList<PathStep>());
    }

    public boolean equals(Object obj) {
      if (!( obj instanceof VariablePathStepMapping)) {
        return false;
      }
      VariablePathStepMapping other = (VariablePathStepMapping) obj;
      return m_var.equals(other.m_var) && m_step.equals(other.m_step);
    }
    public Variable getVar() {
      return m_var;
    }
    public List<PathStep> getStep() {
      return m_step;
    }

    public int hashCode() {
      return m_var.hashCode() + (m_step == null ? 0 : m_step.hashCode());
    }

    public String toString() {
      return "Variable: " + m_var + " Step: " + m_step;
    }
  }

  public static void addEQMappings(Expression expr, Collection<VariablePathStepMapping[]> keyToVar) {
    switch (expr.getExpressionKind()) {
    case ('\u0002') : {
      FirstOrderExpression foe = (FirstOrderExpression) expr;
      List<Expression> args = foe.getArguments();
      Operator op = foe.getOperator();
      if (op == CompilerConstants.BOOLEFFVALUE) {
        addEQMappings(args.get(0), keyToVar);
      } else {
        if (op.getKind() == '\0' && ((BaseOperator) op).getOperator() == BaseOperator.OperationKind.EQ) {
          VariablePathStepMapping l  = getPath(args.get(0));
          VariablePathStepMapping r  = getPath(args.get(1));
          if (l == null || r == null) {
            return;
          }
          keyToVar.add(new VariablePathStepMapping[] { l, r });
        } else {
          if (op == CompilerConstants.AND) {
            for (Expression expr2 : args) {
              addEQMappings(expr2, keyToVar);
            }
          }
        }
      }
    }
    }
  }

  public static VariablePathStepMapping getPath(Expression e) {
    switch (e.getExpressionKind()) {
    case ('\u0002') :
      FirstOrderExpression foe = (FirstOrderExpression) e;
      List<Expression> args = foe.getArguments();
      if (foe.getOperator() == CompilerConstants.DATA) {
        VariablePathStepMapping  mapping = getPath(args.get(0));
        return mapping;
      }
      break;
    case ('\u000b') :
      VariableRef varRef = (VariableRef) e;
      Variable var = varRef.getVariable();
      switch (var.getVariableKind()) {
      case '\0':
      case '\u0003':
      case '\u0004':
        return new VariablePathStepMapping(var);
      case '\u0001':
        ForLetVariable flVar = (ForLetVariable) var;
        Expression seq = flVar.getSequence();
        return getPath(seq);
      }
      break;
    case ('\u0007') :
      MatchExpression me = (MatchExpression) e;      
      NodeTest nt = me.getNodeTest();
      NameTest nmt = nt.getNameTest();
      QNameToken qt = nmt.asQName();
      if (qt == null) { // only handles non wild card
        return null;
      }
      Expression ctx = me.getItem();
      if (ctx.getExpressionKind() == '\u0002') {
        FirstOrderExpression foe2 = (FirstOrderExpression) ctx;
        Operator op = foe2.getOperator();
        if (op == CompilerConstants.CHILDREN || op == CompilerConstants.ATTRIBUTES) {
          List<Expression> args2  = foe2.getArguments();
          VariablePathStepMapping mapping = getPath(args2.get(0));
          if (mapping == null) {
            return null;
          }
          mapping.m_step.add(op == CompilerConstants.CHILDREN ? 
          IdentityConstraint.PathStep.createChildStep(qt) :
          IdentityConstraint.PathStep.createAttributeStep(qt));
          return mapping;
        }
        break;
      }
    }
    return null;
  }


  public static void clearTypeCache(Expression expr) {
    expr.resetType();
    List<Expression> children = expr.getChildren();
    for (int i = 0; i < children.size(); i++) {
      clearTypeCache(children.get(i));
    }
  }


  public static Pair<Integer, XQueryType> getType(XQueryType prevType,
                                                  PathStep step, boolean isFirstIter) {
    XQueryType type = prevType, xqueryType = null;
    XQueryTypeNode.Visitor<XQueryTypeNode> typeVisitor = null;
    NodeTypeTest nt = null;
    if (step.getAxis() == '\u0001') {
      typeVisitor = new AttributeAxisTypeVisitor();
      nt = NodeTypeTest.ATTRIBUTE_TEST;
    } else if (step.getAxis() == '\0') {
      typeVisitor = new ChildAxisTypeVisitor();
      nt = NodeTypeTest.ELEMENT_TEST;
    } else {
      return null;
    }
    if (isFirstIter) {
      type = XQueryType.of(type.visit(typeVisitor), type.cache());
    }
    final QNameToken name = step.getNameTest();
    type = XQueryType.of(type.visit(new MatchTypeVisitor(new NodeTest(nt,
                                                        new NameTest(name)))), type.cache());
    if (type != XQueryType.NONE && type != XQueryType.EMPTY_SEQ) {
      xqueryType = type;
      int q = xqueryType.quantifier();
      xqueryType = xqueryType.primeType();
      return new Pair<Integer, XQueryType>(q, xqueryType);
    }
    return null;
            
  }

  public static IdentityConstraint getKey(Context ctx, String keyname) {
    return ctx.getConstraintManager().getIdentityConstraint(keyname);
  }

  public static XQueryType getKeyType(Context ctx, String keyname) {
    return getKeyType(ctx, getKey(ctx, keyname));
  }


  public static XQueryType getKeyType(Context ctx, IdentityConstraint ic) {
    if (ic == null) {
      return null;
    }
    XQueryTypeManager tm = ctx.getTypeManager();
    XQueryType type = tm.findElement(ic.getKeyTypeName());
    return type;
  }

  public static Clause createForLetClause(ForLetVariable var) {
    if (var.getVariableKind() == '\0') {
      return new ForClause(var, null);
    } else {
      return new LetClause(var);      
    }
  }

  public static String extractLocalFromQName(String qname) {
    int i = qname.indexOf(':');
    if (i == -1) {
      return qname;
    }
    return qname.substring(i + 1);
  }


  public static boolean isURIQualifiedName(String qname) {
    return qname.startsWith("Q{");
  }

  public static  String extractLocalFromURIQualifiedName(String uriqname) {
    return uriqname.substring(uriqname.lastIndexOf("}") + 1);
  }

  public static String extractURIFromBracedURILiteral(String qname) throws XQueryException {
    return extractURIFromBracedURILiteral(qname, true);
  }

  public static String extractURIFromBracedURILiteral(String qname, boolean needsValidation) throws XQueryException {
    String uri = qname.substring(2, qname.lastIndexOf("}"));
    if (!needsValidation) {
      return uri;
    }
    uri = AnyURI.validate(uri);
    if (uri.isEmpty()) {
      uri = null;
    } else  if (Namespace.XMLNS_NS.uri().equals(uri)) {
      throw XQueryStaticException.XML_NS_PFX_REDEF.create();
    }
    return uri;
  }

  public static String extractLocalFromStarColonNCName(String ncname) {
    return ncname.substring(ncname.indexOf(':', 0) + 1, ncname.length());
  }

  public static String extractPrefixFromNCNameColonStar(String ncname) {    
    return substringBeforeColon(ncname);
  }

  public static String extractPrefixFromQName(String qname) {
    return substringBeforeColon(qname);
  }
    
  private static String substringBeforeColon(String qname) {
    for (int i = 0; i < qname.length(); i++) {
      if (qname.charAt(i) == ':') {
        return qname.substring(0, i);
      }
    }
    return null;
  }
  
  public static Expression generateExpression(Context ctx, List<Expression> exprs, List<Operator> ops) {
    Expression expr = exprs.get(0);
    for (int i = 0; i < ops.size(); i++) {
      List<Expression> foeArgs = new ArrayList<Expression>();
      foeArgs.add(expr);
      foeArgs.add(exprs.get(i + 1));
      expr = FirstOrderExpression.createNewFunctionCall(ctx, ops.get(i), 
                                                        foeArgs);
    }
    return expr;
  }
  
  public static Expression generateEmptySeqExpr (Context ctx) {
    return new FirstOrderExpression(ctx, CompilerConstants.CONCATENATE);
  }

  public static boolean isFalse(Expression arg) {
    if (arg.getExpressionKind() == '\u0002' &&
        ((FirstOrderExpression) arg).getOperator() == CompilerConstants.FALSE) {
      return true;
    }
    if (arg.getExpressionKind() == '\u0001') {
      Token value = ((ConstantExpression) arg).getValue();
      if (value.getKind() == Token.Kind.BOOLEAN && !(((BooleanToken) value).getBooleanValue())) {
        return true;
      }
    } 
    return false;
  }

  public static boolean isTrue(Expression arg) {
    if (arg.getExpressionKind() == '\u0002' &&
        ((FirstOrderExpression) arg).getOperator() == CompilerConstants.TRUE) {
      return true;
    }
    if (arg.getExpressionKind() == '\u0001') {
      Token value = ((ConstantExpression) arg).getValue();
      if (value.getKind() == Token.Kind.BOOLEAN && (((BooleanToken) value).getBooleanValue())) {
        return true;
      }
    }
    return false;
  }

  public static boolean isSimplePathExpression(MatchExpression me) {
    return me.getItem() instanceof FirstOrderExpression && ((FirstOrderExpression) me.getItem()).getOperator() == CompilerConstants.CHILDREN;  
  }

  private static int nextId;

  public static String newIndexName() {
    return (new StringBuffer("Index_").append(nextId++)).toString();  
  }

  public static String newName(Context ctx, String suff) {
    StringBuilder  str = new StringBuilder(suff);
    int val = ctx.incAndGetCounter();
    return str.append(val).toString();
  }

  public static QNameToken newVariableName(char variableKindOrFlworVarPrefix) {
    switch (variableKindOrFlworVarPrefix) {
    case '\0': 
      variableKindOrFlworVarPrefix = 'f';
      break;
    case '\u0001': 
      variableKindOrFlworVarPrefix = 'l';
      break;
    case '\u0002': 
      variableKindOrFlworVarPrefix = 'i';
      break;
    case '\u0003': 
      variableKindOrFlworVarPrefix = 'x';
      break;
    case '\u0004': 
      variableKindOrFlworVarPrefix = 'm';
      break;
    case '\u0005': 
      variableKindOrFlworVarPrefix = 'g';
      break;
    case '\u0006': 
      variableKindOrFlworVarPrefix = 'p';
      break;
    case '\u0007': 
      variableKindOrFlworVarPrefix = 'd';
      break;
    case '\b': 
      variableKindOrFlworVarPrefix = 'm';
      break;
    case '\t': 
      variableKindOrFlworVarPrefix = 's';
      break;
    case '\n': 
      variableKindOrFlworVarPrefix = 'c';
      break;
    case '\u000b': 
      variableKindOrFlworVarPrefix = 'b';
      break;
    case '\r': 
      variableKindOrFlworVarPrefix = 'r';
      break;
    default:
      throw new IllegalArgumentException("got: " + variableKindOrFlworVarPrefix);
    }
    return newVariableName(variableKindOrFlworVarPrefix, nextId++);
  }

  
  public static QNameToken newVariableName(char flworVarPrefix, int id) {
    final StringBuilder buf = new StringBuilder(12);
    buf.append('$');
    buf.append(flworVarPrefix);
    buf.append(id);
    return BasicTokenFactory.INSTANCE.createQName(buf.toString());
  }

  public static QNameToken newVariableName(String pfx, int id) {
    return BasicTokenFactory.INSTANCE.createQName('$' + pfx + id);
  }

  public static boolean isInternalVariableName(Variable var) {
    return (var.getName().getName().charAt(0) == '$');
  }

  public static QNameToken newQName(String name) {
    return BasicTokenFactory.INSTANCE.createQName(name + nextId++);    
  }

  public static String newDBElementName() {
    return String.valueOf(nextId++);  
  }

  public static int newIntIdentifier() {
    return nextId++;
  }



  /**
   * Replaces every occurrence of <code>oldItem</code> in
   * <code>seq</code> by <code>newItem</code>.
   * 
   * @return <code>true</code> if <code>oldItem</code> was found
   */
  public static <T> boolean replaceInSequence(List<T> seq, T oldItem,
                                              T newItem) {
    boolean changed = false;
    for (int i = 0; i < seq.size(); i++) {
      if (seq.get(i) == oldItem) {
        seq.set(i, newItem);
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Sort variables by name alphabetically, using bubble sort.
   * Should only use small variable lists.
   * 
   * @param vars The list of variables to sort.
   * @return The same list given as input.
   */
  public static  <T extends Variable> List<T> sortVariablesByName(List<T> vars) {
    boolean changed = true;
    while (changed) {
      changed = false;
      for (int i = 0; i < vars.size() - 1; i++) {
        final Variable variable1 = vars.get(i);
        final Variable variable2 = vars.get(i + 1);
        final String serialize1 = variable1.getName().serialize();
        final String serialize2 = variable2.getName().serialize();
        if (serialize2.compareTo(serialize1) < 0) {
          changed = true;
          vars.set(i, (T) variable2);
          vars.set(i + 1, (T) variable1);
        }
      }
    }
    return vars;
  }
  
  public static Token getFieldValueIndex(Expression expr, Variable buffVar) {
    if (expr.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) expr;
      if (foe.getOperator() == BaseContextOperators.GET_FIELD_VALUE) {
        List<Expression> foeArgs = foe.getArguments();
        if (isVariableRef(foeArgs.get(0), buffVar)) {
          return getValueIfConstantExpr(foeArgs.get(1));    
        }
      }
    }
    return null;
  }
  
  public static Expression extractActualExpressionFromPartitionVariable(FirstOrderExpression expr) {
    if (expr == null || expr.getOperator() != CompilerConstants.GET_FIELD_VALUE)
      return null;
    final List<Expression> foeArgs = expr.getArguments();
    Expression varRef = foeArgs.get(0);
    Expression indexExpr = foeArgs.get(1);
    return (indexExpr != null && indexExpr.getExpressionKind() == '\u0001') ? 
      findIndexInPartition(intValue(((IntegerToken) ((ConstantExpression) indexExpr).getValue())), varRef) : null;
  }
  
  private static Expression findIndexInPartition(int index, Expression curVarRef) {
    if (curVarRef == null || curVarRef.getExpressionKind() != '\u000b') {
      return null;
    }
    final VariableRef varRef = (VariableRef) curVarRef;
    final Variable partVar = varRef.getVariable();
    
    switch (partVar.getVariableKind()) {
    case '\u0006':
      final PartitionVariable part = (PartitionVariable) partVar;
      return part.getInputExpressions().get(index);
    case '\0':
    case '\u0005':
    case '\t':
      final ForLetVariable forVar = (ForLetVariable) partVar;
      Expression rhs = forVar.getSequence();
      return findIndexInPartition(index, rhs);      
    }
    return null;
  }
  
  public static Set<Variable> getClauseListSchema(List<Clause> clauses) {
    Set<Variable> schema = new LinkedHashSet<Variable>();
    for (int i = clauses.size() ; --i >=0 ; ) {
      Clause clause = clauses.get(i);
      switch (clause.getKind()) {
      case '\u0001': schema.add(((LetClause) clause).getLetVariable());
        break;
      case '\0': 
        final ForClause forClause = (ForClause) clause;
        schema.add(forClause .getForVariable());
        if (forClause.hasCountVariable()) {
          schema.add(forClause.getCountVariable());          
        }
        break;
      case '\u0007': 
        final JoinClause jc = (JoinClause) clause;
        if (jc.preservesVariablesFromRight()) // otherwise, for new table, join does not add vars
          schema.addAll(getClauseListSchema(jc.getClauses()));
        break;
      case '\u0003':
        final GroupbyClause gbc = (GroupbyClause) clause;
        schema.addAll(gbc.getGroupbyVariables());
        schema.addAll(gbc.getFuncDepVariables());
        schema.add(gbc.getPartitionVariable());
        schema.addAll(gbc.getApplyVariables());
        return schema;
      }
    }
    return schema;
  }
  
  public static void updateClauseListSchemaIncrementallyTopDown(Clause clause, Set<Variable> schema, Collection<Variable> lowerSchema) {
    switch (clause.getKind()) {
    case '\u0001': schema.add(((LetClause) clause).getLetVariable());
      break;
    case '\0': 
      final ForClause forClause = (ForClause) clause;
      schema.add(forClause .getForVariable());
      if (forClause.hasCountVariable()) {
        schema.add(forClause.getCountVariable());          
      }
      break;
    case '\u0007': 
      final JoinClause jc = (JoinClause) clause;
      if (jc.preservesVariablesFromRight()) // otherwise, for new table, join does not add vars
        schema.addAll(getClauseListSchema(jc.getClauses()));
      break;
    case '\u0003':
      final GroupbyClause gbc = (GroupbyClause) clause;
      // combine with input
      schema.clear();
      schema.addAll(lowerSchema);
      schema.addAll(gbc.getGroupbyVariables());
      schema.addAll(gbc.getFuncDepVariables());
      schema.add(gbc.getPartitionVariable());
      schema.addAll(gbc.getApplyVariables());
      return;
     }
  }

  public static List<Expression> getConjunctiveConditionsFromExpression(Expression expr) {
    if (expr.getExpressionKind() == '\u0002' &&
        ((FirstOrderExpression) expr).getOperator() == CompilerConstants.AND)
      return ((FirstOrderExpression) expr).getArguments();
    else return null;
  }
  
  public static List<Clause> findClauseListContainingClause(List<Clause> currentList, Clause clause) {
    if (currentList.contains(clause)) {
      return currentList;
    }
    for (Clause curClause : currentList) {
      if (curClause.getKind() == '\u0007') {
        final JoinClause jc = (JoinClause) curClause;
        final List<Clause> found = findClauseListContainingClause(jc.getClauses(), clause);
        if (found != null) {
          return found;
        }
      }
    }    
    return null;
  }
  
  public static boolean containsClause(List<Clause> clauses, char kind) {
    for (Clause c : clauses) {
      final char k = c.getKind();
      if (k == kind) {
        return true;
      }
      if (k == '\u0007') {
        JoinClause jc = (JoinClause) c;
        if (containsClause(jc.getClauses(), kind)) {
          return true;
        }
      }
    }
    return false;
  }
  
  public static void getAllVariables(List<Expression> exprs, Set<Variable> vars) {
    for (Expression expr : exprs) {
      vars.addAll(expr.getAllVariables());
    }
  }
  
  public static void getFreeVariables(List<Expression> exprs, Set<Variable> vars) {
    for (Expression expr : exprs) {
      vars.addAll(expr.getFreeVariables());
    }
  }
  
  
  public static boolean usesAnyVariable(Expression expr, Variable... vars) {
    for (Variable var : vars) {
      if (expr.usesVariable(var)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isRelationalAccessFunction(Operator function) {
    OperatorAnnotation annotation = function.getAnnotation();
    if (annotation == null)
      return false;
    DataSourceKind kind = annotation.getDataSourceKind();
    boolean sqlFn = 
      (kind == DataSourceKind.RELATIONAL_TABLE) || 
      (kind == DataSourceKind.SQL_QUERY);
      return sqlFn && !function.hasSideEffects();
  }

  public static boolean isRelationalCNFFunction(Operator function) {
    OperatorAnnotation annotation = function.getAnnotation();
    if (annotation == null)
      return false;
    DataSourceKind kind = annotation.getDataSourceKind();
    return (kind == DataSourceKind.CUSTOM_NATIVE_RELATIONAL_FUNCTION);
  }

  public static boolean isEmptyExpr(Expression expr) {
    if (expr.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) expr;
      if (foe.getOperator() == CompilerConstants.CONCATENATE && foe.getArguments().isEmpty()) {
        return true;
      } 
    }
    return false;
  }

  public static boolean isFLWR(GeneralFLWGDORExpression flwgdor) {
    final List<Clause> clauses = flwgdor.getClauses();
    for (Clause c : clauses) {
      switch (c.getKind()) {
      case ('\0') :
      case ('\u0001') :
      case ('\u0002') :
        continue;
      }
      return false;
    }
    return true;
  }

  public static Expression buildGetFieldValueExpression(Context ctx,int idx, Expression var) {
    return buildGetFieldValueExpression(ctx, ctx.getTokenFactory().createInteger(idx), var);
  }
  
  public static Expression buildGetFieldValueExpression(Context ctx, IntegerToken iT, Expression var) {
    Expression expr = new FirstOrderExpression(ctx, CompilerConstants.GET_FIELD_VALUE, CollectionTools.newList(var, new ConstantExpression(ctx, iT)));
    expr.setSourceLocation(var.getSourceLocation());
    return expr;
  }
  
  public static Expression buildStreamTuple(Context ctx, XQuerySourceLocation srcloc, Expression... exprs) {
    Expression expr = new FirstOrderExpression(ctx, BaseContextOperators.CONSTRUCT_STREAM_TUPLE, exprs);
    expr.setSourceLocation(srcloc);
    return expr;
  }

  public static Expression buildBinaryOpExpr(Context ctx, Expression expr1, Operator optr, Expression expr2) {
    Expression res = new FirstOrderExpression(ctx, optr, expr1, expr2);
    res.setSourceLocation(expr1.getSourceLocation());
    return res;
  }

  public static boolean allItemsAreUnique(Expression input) {
    if (input.getExpressionKind() == '\b') // root expr makes items unique
      return true;
    if (input.getExpressionKind() == '\u0007') {
      return allItemsAreUnique(((MatchExpression) input).getItem());
    }
    if (input.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) input;
      if (foe.getOperator() == CompilerConstants.CHILDREN || foe.getOperator() == CompilerConstants.ATTRIBUTES) {
        return allItemsAreUnique(foe.getArguments().get(0));
      }
    }
    return false;
  }
  
  /**
   * Wraps the expression in an effective boolean value computation,
   * unless its type is already a subtype of boolean.
   */
  public static Expression wrapBooleanEffValue(Expression arg, TypeChecker typeChecker) {
    if (typeChecker.returnType(arg).isSubtypeOf(XQueryType.BOOLEAN)) {
      return arg;
    }
    final Expression wrappedArg = new FirstOrderExpression(arg.getContext(), CompilerConstants.BOOLEFFVALUE, arg);
    wrappedArg.setSourceLocation(arg.getSourceLocation());
    return wrappedArg;
  }

  public static Expression bypassBooleanEffValue(Expression ebv) {
    if (ebv.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) ebv;
      if (foe.getOperator() == CompilerConstants.BOOLEFFVALUE) {
        return foe.getArguments().get(0);
      }
    }
    return ebv;
  }

  public static Expression bypassMatchExpr(Expression expr) {
    if (expr.getExpressionKind() == '\u0007') {
      return ((MatchExpression) expr).getItem();
    }
    return expr;
  }


  public static Expression bypassTypeMatchExpr(Expression expr) {
    if (expr.getExpressionKind() == '\u0019') {
      return ((TypeMatchExpression) expr).getChild();
    }
    return expr;
  }


  public static Set<Variable> cacheAndGetRightJoinBranchVars(JoinClause jc, 
                                                        Map<Clause, Set<Variable>> rightBranchSchemaCaches) {
    Set<Variable> rVars = rightBranchSchemaCaches.get(jc);
    if (rVars == null) {
      List<Clause> rCls = jc.getClauses();
      rVars = getClauseListSchema(rCls);
      rightBranchSchemaCaches.put(jc, rVars);
    }
    return rVars;
  }
  
  public static boolean joinMaintainsOrderOnLeftBranch(JoinClause jc) {
    JoinImpl join = jc.getImplementation();
    return  join == JoinImpl.NL || join == JoinImpl.NL_CPP ||
            join == JoinImpl.INDEX || join == JoinImpl.INDEX_CPP;     
  }
  
  public static boolean joinMaintainsOrderOnRightBranch(JoinClause jc) {
    JoinImpl join = jc.getImplementation();
    return 
    isCardinalityAtMostOne(jc, "in_cardinality") &&
    (join == JoinImpl.NL || join == JoinImpl.NL_CPP  || join == JoinImpl.INDEX ||
        join == JoinImpl.INDEX_CPP || join == JoinImpl.BNL || join == JoinImpl.BLOCK_INDEX);
    
  }

  public static boolean isCardinalityAtMostOne(TreeNode node, String annotationName) {
    return isCardinalityAtMostOne((Cardinality) node.getAnnotation(annotationName));
  }

  public static boolean isCardinalityAtMostOne(Cardinality card) {
    return (card != null && card.hasExactUpperBound() && card.getExactUpperBound() == 1);
  }
  
  
  public static boolean isNestingLet(List<Clause> clauses, int idx) {
    LetClause lc = (LetClause) clauses.get(idx);
    if (idx > 0) { // a lifted let immediately follows a groupby
      Clause g = clauses.get(idx - 1);
      if (g.getKind() == '\u0003' &&
          lc.getLetVariable().getSequence().getExpressionKind() == '\u0014') {
        return true;
      }      
    }
    return false;
  }

  public static Expression getInputOfExistentialCheck(Expression existsCheck) {
    if (existsCheck.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) existsCheck;
      Operator operator = foe.getOperator();
      if (operator == CompilerConstants.EXISTS) {
        return foe.getArguments().get(0);
      } else if (operator == CompilerConstants.NOT) {
        Expression subExpr = foe.getArguments().get(0);
        if (subExpr.getExpressionKind() == '\u0002') {
          FirstOrderExpression innerFoe = (FirstOrderExpression) subExpr;
          if (innerFoe.getOperator() == CompilerConstants.EMPTY) {
            return innerFoe.getArguments().get(0);
          }
        }        
      }
    }
    return null;
  }

  public static Expression getInputOfNegatedExistentialCheck(Expression negExistsCheck) {
    if (negExistsCheck.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) negExistsCheck;
      Operator operator = foe.getOperator();
      if (operator == CompilerConstants.EMPTY) {
        return foe.getArguments().get(0);
      } else if (operator == CompilerConstants.NOT) {
        Expression subExpr = foe.getArguments().get(0);
        if (subExpr.getExpressionKind() == '\u0002') {
          FirstOrderExpression innerFoe = (FirstOrderExpression) subExpr;
          if (innerFoe.getOperator() == CompilerConstants.EXISTS) {
            return innerFoe.getArguments().get(0);
          }
        }        
      }
    }
    return null;
  }


  public static Token getValueIfConstantExpr(Expression expr) {
    if (expr.getExpressionKind() == '\u0001') {
      return ((ConstantExpression) expr).getValue();
    }
    return null;
  }

  public static long getIntegerValueFromConstantExpr(Expression expr) {
    try {
      return ((IntegerToken) ((ConstantExpression) expr).getValue()).longValueExact();
    }
    catch (XQueryException e) {
      throw new IllegalArgumentException(e);
    }
  }

  
  public static int intValue(IntegerToken iT) {
    return (int) iT.longValue();
  }

  public static int intValueExact(IntegerToken iT) throws XQueryException {
    final long retVal = iT.longValueExact();
    final int intVal = (int) retVal;
    if (retVal != intVal){
      throw XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.create(retVal);
    }
    return intVal;
  }

  /**
   * Utility method to return the Java <code>boolean</code> value of a
   * boolean token.
   * @param t  token
   * @param defaultValue  default value to use if the token is undefined
   * @return  boolean value of the given <code>token</code>
   */
  public static boolean booleanValue(BooleanToken t, boolean defaultValue) {
    return t != null ? t.getBooleanValue() : defaultValue;
  }


  /**
   *  Get operator or null if expression is not a FO expression.
   */
  public static Operator getOperatorIfFirstOrderExpr(Expression e) {
    if (e.getExpressionKind() == '\u0002')
      return ((FirstOrderExpression) e).getOperator();
    else return null;
  }

  // check for standard XQuery and external aggregates
  public static boolean isAggregate(Expression e) {
    // only FO operators can be aggregates
    return (e.getExpressionKind() == '\u0002') &&
           isAggregate(((FirstOrderExpression) e).getOperator());
  }

  public static boolean isAggregate(Operator op) {
    return isXQueryAggregate(op) || isExternalSQLAggregate(op);
  }

  // standard XQuery aggregate functions
  public static boolean isXQueryAggregate(Operator op) {
    return (op == CompilerConstants.COUNT || op == CompilerConstants.AVG ||
            op == CompilerConstants.MIN  || op == CompilerConstants.MAX ||
            op == CompilerConstants.SUM  ||
            op == CompilerConstants.COUNT_DISTINCT || op == CompilerConstants.AVG_DISTINCT ||
            op == CompilerConstants.MIN_DISTINCT || op == CompilerConstants.MAX_DISTINCT ||
            op == CompilerConstants.SUM_DISTINCT );
  }
  
  
  public static ExternalImplementationDetails getImplDetailsIfExternalFn(Operator op) {
    if ( op.getKind() == '\u0002' ) {
      Routine fnOp = (Routine) op;
      ImplementationDetails implDetails = fnOp.getImplementationDetails();
      if (implDetails.getImplementation() == ImplementationDetails.Implementation.EXTERNAL) {
        return (ExternalImplementationDetails) implDetails;
      }
    }
    return null;
  }


  public static boolean isExternalSQLAggregate(Operator op) {
    OperatorAnnotation annot = op.getAnnotation();
    return annot != null && annot.isSQLAggregate();
  }

  public static boolean isSideEffectingFirstOrderExpression(Expression expr) {
    Operator op = CompilerTools.getOperatorIfFirstOrderExpr(expr);
    if (op == null) {
      return false;
    }
    return op.hasSideEffects();
  }

  public static boolean createsNewIDs(Operator op) {
    return CompilerTools.isGenerateNodeIDs(op) || op.isImplementedByUVM();
  }

  public static boolean isGenerateNodeIDs(Operator op) {
    return ((op == CompilerConstants.GENERATE_THIN_NODE_IDS) || (op == CompilerConstants.GENERATE_THICK_NODE_IDS) ||
            (op == CompilerConstants.GENERATE_THIN_DOC_NODE_IDS) || (op == CompilerConstants.GENERATE_THICK_DOC_NODE_IDS));
  }

  public static int getSourceArgIndexIfOneSource(FirstOrderExpression unionArg) {
    Operator op = unionArg.getOperator();
    List<Expression> args = unionArg.getArguments();
    final int indexedImplementation;
    if (op.allArgsAreSources() && args.size() == 1) {
      indexedImplementation = 0;
    }
    else {
      List<Integer> sourceIndexes = op.getSourceArgs();
      if (sourceIndexes != null && sourceIndexes.size() == 1) {
        indexedImplementation = sourceIndexes.get(0).intValue() - 1;
      } else {
        indexedImplementation = -1;
      }
    }
    return indexedImplementation;
  }

  public static boolean isNonAbstractTypedAtomicType(XQueryType type) {
    return type.isSubtypeOf(XQueryType.TYPEDATOMIC) && !type.equals(XQueryType.NONE) && !isAbstractAtomicType(type);
  }

  public static boolean isAbstractAtomicType(XQueryType type) {
    return XQueryType.ANYATOMICTYPE.equals(type) || 
           XQueryType.TYPEDATOMIC.equals(type) || 
           XQueryType.NOTATION.equals(type);
  }

  public static boolean isAbstractSimpleType(XQueryType type) {
    return isAbstractAtomicType(type) || XQueryType.ANYSIMPLETYPE.equals(type);
  }

  
  public static boolean isGeneralizedAtomicType(XQueryType xType, Context ctx, Queue cache) {
    if (xType.isAtomicSimple()) {
      return true;
    }
    if (xType.isSimple()) {
      QName qn = xType.name().asQName();
      SchemaTypeLoader loader = ctx.getSchemaManager().findNativeTypeLoader(qn);
      if (loader == null) {
        return false;
      }
      SchemaType xt = loader.findType(qn);
      if (xt != null && XMLBeansUtil.isPureUnionType(xt, cache)) {
          return true;
      } 
    }
    return false;
  }
  
  public static boolean isEveryExpressionOfKind(List<Expression> args, char kind) {
    for (Expression arg : args) {
      if (arg.getExpressionKind() != kind) {
        return false;
      }
    }
    return true;
  }

  public static void resetTypesInSubtree(Expression rootExpr) {
      resetTypesInSubtree(rootExpr, new HashSet<Expression>());
  }
  
  private static void resetTypesInSubtree(Expression rootExpr, Set<Expression> visitedExprs) {
    if (visitedExprs.contains(rootExpr)) {
      return;
    }
    visitedExprs.add(rootExpr);
    rootExpr.resetType();
    for (Expression child : rootExpr.getChildren()) {
      resetTypesInSubtree(child, visitedExprs);
    }    
    if (rootExpr.getExpressionKind() == '\u000b') {
      final Variable variable  = ((VariableRef) rootExpr).getVariable();
      switch (variable.getVariableKind()) {
      case '\0':
      case '\u0001':
      case '\t':
        resetTypesInSubtree(((ForLetVariable) variable).getSequence(), visitedExprs);
        break;
      case '\u0005':
        resetTypesInSubtree(((GroupVariable) variable).getInputVariable().createRef(rootExpr.getContext()), visitedExprs);
        break;
      case '\u0006':
        for (Expression input : ((PartitionVariable) variable).getInputExpressions()) {
          resetTypesInSubtree(input, visitedExprs);
        } 
      }
    } 
  }
  
  public static boolean containsExpensiveFunctions(Expression expr) {
    if (expr.getExpressionKind() == '\u0002') {
      FirstOrderExpression firstOrderExpr = (FirstOrderExpression) expr;
      Operator op = firstOrderExpr.getOperator();
      if (op.getKind() == '\u0002' &&
          ((Routine) op).getImplementationDetails().isExpensiveFunction()) {
        return true;
      }
      if (BaseContextOperators.EXECUTE_SQL_ALL.contains(op) || isDoc(op) || op == CompilerConstants.CACHE || op == CompilerConstants.AUDIT || op == CompilerConstants.AUDIT_PROC) {
        return true;
      }
    }
    List<Expression> children = expr.getChildren();
    for (Expression child : children) {
      if (containsExpensiveFunctions(child)) {
        return true;
      }
    }
    return false;
  }
  
  public static boolean isDoc(Operator op) {
    return CollectionTools.contains(BaseContextOperators.DOC_THIN_NODES_MAP, op);
  }
  

  public static boolean isAxis(Expression n) {
    if (n.getExpressionKind() != '\u0002') {
      return false;
    }
    Operator op = ((FirstOrderExpression) n).getOperator();
    if (!(op == CompilerConstants.CHILDREN) && 
        !(op == CompilerConstants.ATTRIBUTES)) {
      return false;
    }
    return true;
  }

  public static boolean isAtMostOne(XQueryType type) {
    switch (type.quantifier()) {
    case 1: 
    case 2: 
      return true;
      default:
        return false;
    }
  }

  public static boolean canBeEmpty(XQueryType type) {
    switch (type.quantifier()) {
    case 4: 
    case 2: 
      return true;
      default:
        return false;
    }
  }
  
  public static boolean isPromotionTargetType(XQueryType type) {
    return  (type == XQueryType.DOUBLE) || (type == XQueryType.FLOAT) ||
    (type == XQueryType.ANYURI) || (type == XQueryType.STRING);
  }

  public static XQueryType getPromotionSourceType(XQueryType type) {
    return (type == XQueryType.DOUBLE  ? XQueryType.DECIMAL_OR_FLOAT :
            type == XQueryType.FLOAT   ? XQueryType.DECIMAL :
            type == XQueryType.ANYURI  ? XQueryType.STRING :
            type == XQueryType.STRING  ?  XQueryType.ANYURI : 
            null);
  }

  /**
   * Test for promotability of type.
   * 
   * @param fromType
   *          source type
   * @param toType
   *          target type
   * @param toStreamFlag
   *          specifies whether the target type is a streaming node type.
   * @return true if promotion is applicable
   */

  public static boolean isPromotable(XQueryType fromType, XQueryType toType, boolean toStreamFlag) {
    if (isPromotionTargetType(toType)) // otherwise no need to visit
      {
        PromoteTypeVisitor promoteTypeVisitor = new PromoteTypeVisitor(toType, toStreamFlag, false);
        fromType.visit(promoteTypeVisitor);
        if (promoteTypeVisitor.isPromotable()) {
          return true;
        }
      }
    return false;
  }

  public static boolean isPromotable(Token fromValue, XQueryType toType, Context ctx) {
    XQueryType tt = ctx.getTokenTypeMapper().getXQueryType(fromValue);
    return (tt != null) && isPromotable(tt, toType, false);
  }
  
  public static void annotateSubtree(Expression expr, String str, Object o) {
    expr.replaceAnnotation(str, o);
    List<Expression> exprs = expr.getChildren();
    for (Expression e : exprs) {
      annotateSubtree(e, str, o);
    }
  }

  private static boolean variableDoesNotNeedWrapping(Variable a, TypeChecker tc) {
    if (a.getVariableKind() == '\0' ||
        a.getVariableKind() == '\t' ||
        a.getVariableKind() == '\u0005') {
      return true;
    } else if (tc.returnType(a).quantifier() == 1) {
      return true;        
    }
    return false;
  }
  
  public static ForLetVariable createWrappedExpressionAndSubstitution(Context ctx, OptimizerData od, List<Clause> clauses, Set<Variable> vars, Substitution substitution) {
    assert substitution.isEmpty();
    TypeChecker tc = od.getTypeChecker();
    Set<Variable> nonTupleVars = new LinkedHashSet<Variable>();
    Set<Variable> tupleVars = new LinkedHashSet<Variable>();
    Set<Variable> manyVars  = new LinkedHashSet<Variable>();
    for (Variable var : vars) {
      XQueryType type = tc.returnType(var);
      XQueryType primeType = type.primeType();
      int quantifier = type.quantifier();
      if ((quantifier == 1 || quantifier == 2) && 
          (primeType.isSubtypeOf(XQueryType.ANYTUPLE)) && 
          !(XQueryType.NONE.equals(primeType)) ) {
        tupleVars.add(var);
      } else {
        if (quantifier == 4 || quantifier == 3) {
          manyVars.add(var);
        }
        nonTupleVars.add(var);
      }
    }
    Expression tupleExpr = null;
    int idx = 0;
    Map<Variable,int[]> tupleOffsetMap = null;
    if (!tupleVars.isEmpty()) {
      tupleOffsetMap = new HashMap<Variable,int[]>();
      for (Variable tupleVariable : tupleVars) {
        XQueryType type = tc.returnType(tupleVariable);
        final int numFields = XQueryTypeTools.getTupleFieldCount(type);
        if (tupleExpr == null) {
          tupleExpr = tupleVariable.createRef(ctx);        
        } else {        
        List<Expression> args3 = new ArrayList<Expression>();
        args3.add(tupleExpr);
        args3.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(idx)));
        args3.add(tupleVariable.createRef(ctx));               
        args3.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(numFields)));
        tupleExpr = new FirstOrderExpression(ctx, CompilerConstants.CONCAT_TUPLES, args3);              
        }               
        tupleOffsetMap.put(tupleVariable, new int[] { idx, numFields });
        idx = idx + numFields;         
      }
    }
    List<Variable> nestedVars = null;
    if (!nonTupleVars.isEmpty()) { 
      nestedVars = new ArrayList<Variable>();
      List<Expression> nestedArgs = new ArrayList<Expression>();
      for (Variable nestedVar : nonTupleVars ) {
        nestedVars.add(nestedVar);
        if (manyVars.contains(nestedVar)) {
          List<Expression> args2 = new ArrayList<Expression>();
          args2.add(nestedVar.createRef(ctx));
          nestedArgs.add(new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, args2));
        } else {
          nestedArgs.add(nestedVar.createRef(ctx));
        }
      }  
      if (tupleExpr != null || nestedArgs.size() != 1 || 
          !variableDoesNotNeedWrapping(nestedVars.get(0), tc)) {
      Expression tupleExpr2 = new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, nestedArgs);
      int numNestedVars = nestedArgs.size();
      if (tupleExpr == null) {
        tupleExpr = tupleExpr2;
      } else {        
        List<Expression> args3 = new ArrayList<Expression>();
        args3.add(tupleExpr);
        args3.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(idx)));
        args3.add(tupleExpr2);  
        args3.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(numNestedVars)));
        tupleExpr = new FirstOrderExpression(ctx, CompilerConstants.CONCAT_TUPLES, args3);        
      } 
      } else {
        tupleExpr = nestedArgs.get(0);
      }
    }
    if (tupleExpr == null) {
      tupleExpr = new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(1L));
    }
    ForLetVariable tVar;
    if (tupleExpr.getExpressionKind() == '\u000b') {
      Variable v = ((VariableRef) tupleExpr).getVariable();
      if (v.getVariableKind() == '\0' && clauses.size() == 1 && 
          clauses.get(0).getKind() == '\0' && ((ForClause) clauses.get(0)).getForVariable() == v) {
        tVar = (ForLetVariable) v;
      } else {
        GeneralFLWGDORExpression generalExpr = new GeneralFLWGDORExpression(ctx, clauses, tupleExpr);
        tVar = new ForLetVariable(ctx, generalExpr, '\0');
        substitution.put(v, tVar);
      }      
    } else {    
      GeneralFLWGDORExpression g = new GeneralFLWGDORExpression(ctx, clauses, tupleExpr);
      tVar = new ForLetVariable(ctx, g, '\0');
      // add substitutions
      for (Variable tupleVar : tupleVars) {
        int[] offsetLength = tupleOffsetMap.get(tupleVar);
        final List<Expression> args2 = new ArrayList<Expression>();
        args2.add(tVar.createRef(ctx));
        args2.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(offsetLength[0])));
        args2.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(offsetLength[1])));
        Expression subTuple = new FirstOrderExpression(ctx, CompilerConstants.SUBTUPLE, args2);
        substitution.put(tupleVar, subTuple);
      }     
      if (!nonTupleVars.isEmpty())
        {    
          int size = nestedVars.size();
          for (int i = 0; i < size; i++) {
            Variable v = nestedVars.get(i);
            final List<Expression> args2 = new ArrayList<Expression>();
            args2.add(tVar.createRef(ctx));
            args2.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(idx + i)));
            FirstOrderExpression foe = new FirstOrderExpression(ctx, CompilerConstants.GET_FIELD_VALUE, args2);
            if (manyVars.contains(v)) {
              final List<Expression> args3 = new ArrayList<Expression>();
              args3.add(foe);
              args3.add(new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(0L)));
              foe = new FirstOrderExpression(ctx, CompilerConstants.GET_FIELD_VALUE, args3);              
            } 
            substitution.put(v, foe);
          }     
        }
    } 
    return tVar;
  }

  public static Expression makeAnalyzableExpressionWithoutUnfolding(Expression input, String analyzedCollection) throws XQueryException {
    Optimizer  opt = OptimizerFactory.getInstance().createOptimizer(Optimizer.Kind.UPTGEN);
    OptimizerOptions opts = new OptimizerOptions();
    opts.setProperty("DATASERVICE", analyzedCollection);
    return opt.optimizeExpression(input, opts).getExpression();
  }

  public static Expression wrapProbe(Expression expr) {
    List<Expression> args = new ArrayList<Expression>();
    args.add(expr);
    return new FirstOrderExpression(expr.getContext(), CompilerConstants.DEBUG_PROBE, args);
  }

  public static Expression seeThroughDeflate(Expression expr) {
    if (expr.getExpressionKind() != '\u0002') {
      return expr;
    }
    FirstOrderExpression foe = (FirstOrderExpression) expr;
    if (foe.getOperator() != CompilerConstants.DEFLATE) {
      return expr;
    }
    return foe.getArguments().get(0);
  }

  public static void findUsedIndexesInPartitionVariable(Expression expr, PartitionVariable partition, 
                                                        Set<Integer> res) {
    if (expr.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) expr;
      if (foe.getOperator() == CompilerConstants.GET_FIELD_VALUE) {
        List<Expression> foeArgs = foe.getArguments();
        Expression varExpr = foeArgs.get(0);
        if (isVariableRef(varExpr, partition) || partVarIsSeq(varExpr, partition)) {          
          Expression i = foeArgs.get(1);
          res.add( intValue((IntegerToken) ((ConstantExpression) i).getValue()));
          return;
        }  
      }
    }
    List<Expression> children = expr.getChildren();
    for (Expression child : children) {
      findUsedIndexesInPartitionVariable(child, partition, res);
    } 
  }
  
  public static void permutePartVarIndexAccess(Expression expr, PartitionVariable partition, 
                                               Map<Integer, Integer> mapping) {
    if (expr.getExpressionKind() == '\u0002') {
      FirstOrderExpression foe = (FirstOrderExpression) expr;
      if (foe.getOperator() == CompilerConstants.GET_FIELD_VALUE) {
        List<Expression> foeArgs = foe.getArguments();
        Expression varExpr = foeArgs.get(0);
        if (isVariableRef(varExpr, partition) || partVarIsSeq(varExpr, partition)) {
          Expression i = foeArgs.get(1);
          final int oldIdx = intValue((IntegerToken) ((ConstantExpression) i).getValue());
          final int newIdx = mapping.get(oldIdx);
          foeArgs.set(1, new ConstantExpression(i.getContext(),i.getContext().getTokenFactory().createInteger(newIdx)));
          return;
        }
      }
    }
    List<Expression> children = expr.getChildren();
    for (Expression child : children) {
      permutePartVarIndexAccess(child, partition, mapping);
    } 
  }
  
  public static boolean isVariableRef(Expression expr, Variable var) {
    if (expr.getExpressionKind() != '\u000b') {
      return false;
    }
    return var.equals(((VariableRef) expr).getVariable());    
  }

  private static boolean partVarIsSeq(Expression expr, Variable var) {
    if (expr.getExpressionKind() != '\u000b') {
      return false;
    }
    final VariableRef varRef = (VariableRef) expr;
    if (varRef.getVariable().getVariableKind() != '\0') {
      return false;
    }
    return isVariableRef(((ForLetVariable) varRef.getVariable()).getSequence(), var);
  }

  public static BitSet toBitSet(List<Boolean> list) {
    if (list == null || list.isEmpty()) {
      return null;
    }
    final BitSet result = new BitSet();
    for (int i = 0, size = list.size(); i < size; i++) {
      result.set(i, list.get(i));
    }
    return result;
  }
  
  public static boolean isVolatileExpression(Expression expr) {
    return isVolatile(expr.getFreeVariables());
  }
  
  public static boolean isVolatile(Set<Variable> vars) {
    Stack<Variable> remVars = new Stack<Variable>();
    remVars.addAll(vars);
    while (!remVars.isEmpty()) {
      Variable curVar = remVars.pop();
      switch (curVar.getVariableKind()) {
      case '\0':
        final ForLetVariable forLetVar = (ForLetVariable) curVar;
        int quantifier = forLetVar.getSequence().returnType(true).quantifier();
        if (quantifier == 3 || quantifier == 4) {
          return true;
        }
        // fall through
      case '\u0001':
        final ForLetVariable forVar = (ForLetVariable) curVar;
        remVars.addAll(forVar.getSequence().getFreeVariables());
        break;
      case '\u0004': continue;
      default: return true;
      }
    }
    return false;
  }

  public static boolean isForeignContext(Context oriEnvironment, Context newEnvironment) {
    return !(oriEnvironment.isAncestorOrSelfOf(newEnvironment));
  }

  public static void getUsedOperatorsAndVars(Expression expr,
                                             Set<ForLetVariable> forLetVars,
					     Set<ExternalVariable> extVars) {
    getUsedOperatorsAndExternalVars(expr,
        new HashSet<Variable>(), new HashSet<Operator>(),
	forLetVars, extVars);
  }

  private static void getUsedOperatorsAndExternalVars(Expression expr,
                                                      Set<Variable> visitedVars,
			                              Set<Operator> visitedOps,
                                                      Set<ForLetVariable> forLetVars,
					              Set<ExternalVariable> extVars) {

      for (Variable v : expr.getFreeVariables()) {
	  if (visitedVars.contains(v)) {
	      continue;
	  }
	  visitedVars.add(v);
	  if (v instanceof ForLetVariable) {
	    ForLetVariable var = (ForLetVariable)v;
            if (forLetVars != null) forLetVars.add(var);
	    getUsedOperatorsAndExternalVars(var.getSequence(),
	        visitedVars, visitedOps,
		forLetVars, extVars);
	  } else
	  if (v instanceof ExternalVariable) {
           if (extVars != null) extVars.add((ExternalVariable) v);
	  }
      }

      for (Operator op : expr.getOperators()) {
	  if (visitedOps.contains(op)) {
	      continue;
	  }
	  visitedOps.add(op);

	  Expression body;
	  if (op.getKind() == '\u0001') {
	    UserDefinedFunction udf = (UserDefinedFunction) op;
            body = udf.getOptimizedBody();
            if (body == null) body = udf.getNormalizedBody();
	  } else
	  if (op.getKind() == '\u0002') {
	    ImplementationDetails details =
		    ((Routine) op).getImplementationDetails();
	    if (details.getImplementation() == ImplementationDetails.Implementation.XQUERY) {
	      XQueryImplementationDetails xdetails =
		   (XQueryImplementationDetails) details;
              body = xdetails.getOptimizedBody();	
	      if (body == null) body = xdetails.getNormalizedBody();	
	      assert (body != null);
	    } else
	    if (details.getImplementation() == ImplementationDetails.Implementation.XQSE) {
	      XQSEImplementationDetails xdetails =
		   (XQSEImplementationDetails) details;
              body = xdetails.getOptimizedExpression();
	      if (body == null) continue;
	    } else continue;
	  } else continue;

	  getUsedOperatorsAndExternalVars(body, visitedVars, visitedOps,
	     forLetVars, extVars);
      }

      return;
  }

  
  public static String displayType(XQueryType type) {
    return type.toString().replaceAll("\\{http://www.w3.org/2001/XMLSchema\\}", "xs:");
  }

  public static boolean isPutStream(Expression expr) {
    return expr.getContext().isRelaxXQUFChecks() && onlyPuts(expr);
  }

  private static boolean onlyPuts(Expression expr)  {
    UnsyncStack<Expression> stack = new UnsyncStack<Expression>();
    stack.push(expr);
    while (!stack.empty()) {
      Expression ce = stack.pop();
      if (ce.getExpressionKind() == '"') {
        return false;
      }
      if (ce.getExpressionKind() == '\u0002') {
        Operator op =  ((FirstOrderExpression) ce).getOperator();
        if (op.getCategory() == ExpressionCategory.UPDATING 
          && !op.getUpdateType().isSubtypeOf(XQueryUpdateType.PUT)) 
        {
          return false;
        }
      }
      List<Expression> args = ce.getChildren();
      for (Expression arg : args) {
        stack.add(arg);
      }
    }
    return true;
  }

  public static Expression findExpressionByAnnotation(Expression root,
      final String annotationName, OptimizerData context) {
    return root.findDescendantOrSelf(new Expression.ExpressionTest() {
      public boolean matches(Expression expr) {
        return expr.getAnnotation(annotationName) != null;
      }
    }, context.getTempQueue());
  }

  /**
   * Prepare expression for checksum generation.
   * @param expr -- expression to serialize.
   */
  public static String checksumExprPrepare(Expression expr) {
    StringBuilder buff = new StringBuilder(1024);
    expr.toString(buff, 0, false);
    return buff.toString();
  }
  
  public static byte[] checksumExpr(String expr) {
    try {
      return MessageDigest.getInstance("MD5").digest(expr.getBytes(IOTools.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
