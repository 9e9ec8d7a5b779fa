/*
 * Describes a built-in operator whose runtime behaviour comes from a token iterator class named by
 * a string and resolved only when a runtime iterator is first requested. Besides that binding, an
 * operator can carry a specific and a generic arithmetic or comparison kind, a list of operand
 * types, an internal flag, a cluster-only flag and an optional variable arity range. Instances
 * come either from the public constructor or from the nested Builder. The Builder fills a fresh
 * private instance one property at a time, then validates it, hands it out and starts over with a
 * new empty instance.
 */
package oracle.xml.xquery.operators;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BaseOperator extends Operator {
  /**
   * Binding built from the implementation class name; it is resolved lazily in
   * getRuntimeIteratorClass, not at construction.
   */
  TokenIteratorBindingFactory iteratorClassRef;

  boolean isInternal;

  /**
   * Specific arithmetic or comparison kind; null means none, so both implements tests return
   * false.
   */
  OperationKind arithOrCmpOperatorImpl;

  List arithOrCmpOperatorImplTypes;

  OperationKind arithOrCmpOperatorGeneric;

  /**
   * Null unless variableArity was called, in which case it holds {min, max}; isVariableArity only
   * tests for non-null.
   */
  int[] variableArityRange;

  boolean isClusterOnly;

  /**
   * Used only by the Builder, so every field starts at its default null or false and is filled in
   * by the builder methods.
   */
  private BaseOperator() {
  }

  /**
   * Throws IllegalArgumentException if the name, the signature or the class name is null. No
   * operator kinds or types are set here; callers add them afterwards through the setters.
   */
  public BaseOperator(QNameToken opName, Signature opSig, String opImplClass,
      boolean isInternal) {
    super(opName, opSig, '\0');
    if (opName != null && opSig != null && opImplClass != null) {
      iteratorClassRef = new TokenIteratorBindingFactory(opImplClass);
      arithOrCmpOperatorImpl = null;
      arithOrCmpOperatorImplTypes = null;
      this.isInternal = isInternal;
      idType = null;
    } else {
      throw new IllegalArgumentException();
    }
  }

  public void setOperator(OperationKind operator) {
    arithOrCmpOperatorImpl = operator;
  }

  public void setOperatorTypes(List types) {
    arithOrCmpOperatorImplTypes = types;
  }

  public void setGenericOperator(OperationKind operator) {
    arithOrCmpOperatorGeneric = operator;
  }

  public void setClusterOnly(String bool) {
    isClusterOnly = toBoolean(bool);
  }

  /**
   * True only when the specific kind is one of EQ, NE, GE, GT, LE or LT. For example ADD gives
   * false here and true in implementsArithmeticOperator, while INTERSECT and TO give false in
   * both.
   */
  public boolean implementsComparisonOperator() {
    if (arithOrCmpOperatorImpl != null) {
      return OperationKind.comparisonOperators
          .contains(arithOrCmpOperatorImpl);
    } else {
      return false;
    }
  }

  public boolean implementsArithmeticOperator() {
    if (arithOrCmpOperatorImpl != null) {
      return OperationKind.arithmeticOperators
          .contains(arithOrCmpOperatorImpl);
    } else {
      return false;
    }
  }

  /**
   * Applies the same set test as implementsComparisonOperator, but to the separately stored
   * generic kind.
   */
  public boolean genericComparisonOperator() {
    if (arithOrCmpOperatorGeneric != null) {
      return OperationKind.comparisonOperators
          .contains(arithOrCmpOperatorGeneric);
    } else {
      return false;
    }
  }

  public boolean genericArithmeticOperator() {
    if (arithOrCmpOperatorGeneric != null) {
      return OperationKind.arithmeticOperators
          .contains(arithOrCmpOperatorGeneric);
    } else {
      return false;
    }
  }

  public boolean isInternal() {
    return isInternal;
  }

  public boolean isBaseOperator() {
    return true;
  }

  public OperationKind getOperator() {
    return arithOrCmpOperatorImpl;
  }

  public List getOperatorTypes() {
    return arithOrCmpOperatorImplTypes;
  }

  public OperationKind getGenericOperator() {
    return arithOrCmpOperatorGeneric;
  }

  /**
   * The first call resolves the binding strictly, and any resolution failure propagates as an
   * XQueryException. Later calls find it resolved and return the same factory object.
   */
  public TokenIteratorBindingFactory getRuntimeIteratorClass()
      throws XQueryException {
    if (!iteratorClassRef.isResolved()) {
      iteratorClassRef.resolveClassStrict();
    }
    return iteratorClassRef;
  }

  public boolean isClusterOnly() {
    return isClusterOnly;
  }

  public boolean isVariableArity() {
    return variableArityRange != null;
  }

  public int[] getVariableArityRange() {
    return variableArityRange;
  }

  public boolean isPublic() {
    return true;
  }

  /**
   * The local variable shadows the field and the annotations are not used. Any XQueryException
   * from resolving or instantiating is rethrown as an UNEXPECTED system error at srcLocation, with
   * the original exception as its cause.
   */
  public TokenIterator createRuntimeIterator(Context opContext,
      Context dynamicContext, TokenIterator[] operands, String opLocation,
      XQuerySourceLocation srcLocation, TokenFactory tkFactory,
      Annotations annotations) throws XQueryException {
    try {
      TokenIteratorBindingFactory iteratorClassRef = getRuntimeIteratorClass();
      return iteratorClassRef.newInstance(opContext, dynamicContext, operands,
          this, opLocation, srcLocation, tkFactory);
    } catch (XQueryException e) {
      throw XQuerySystemException.UNEXPECTED.create(srcLocation, e,
          new Object[0]);
    }
  }

  /**
   * Kind of arithmetic and comparison operator.
   */
  public enum OperationKind {
    /** "+" */
    ADD,
    /** "-" */
    SUB,
    /** "*" */
    MUL,
    /** "div" */
    DIV,
    /** "mod" */
    MOD,
    /** "idiv" */
    IDIV,
    /** unary "+" */
    UNARY_PLUS,
    /** unary "-" */
    UNARY_MINUS,
    /** General comparison "=", Value comparison "eq" */
    EQ,
    /** General comparison "!=", Value comparison "ne" */
    NE,
    /** General comparison ">=", Value comparison "ge" */
    GE,
    /** General comparison ">", Value comparison "gt" */
    GT,
    /** General comparison "<=", Value comparison "le" */
    LE,
    /** General comparison "<", Value comparison "lt" */
    LT,
    INTERSECT,
    TO;

    /**
     * INTERSECT and TO belong to neither set, so they never count as arithmetic or comparison
     * operators.
     */
    static final Set<OperationKind> arithmeticOperators = Collections
        .unmodifiableSet(EnumSet.of(ADD, SUB, MUL, DIV, MOD, IDIV, UNARY_PLUS,
            UNARY_MINUS));

    static final Set<OperationKind> comparisonOperators = Collections
        .unmodifiableSet(EnumSet.of(EQ, NE, GE, GT, LE, LT));

    private String m_name;

    /**
     * Derives the name by lower-casing the constant's name, so UNARY_MINUS becomes "unary_minus"
     * and IDIV becomes "idiv".
     */
    private OperationKind() {
      m_name = name().toLowerCase();
    }

    public String getName() {
      return m_name;
    }
  }

  public static class Builder extends Operator.Builder {

    private BaseOperator currentOperator = new BaseOperator();

    /**
     * The instance is validated first. The builder is reset afterwards so that later builder calls
     * cannot change the operator already returned.
     */
    public BaseOperator build() {
      validate();

      BaseOperator result = currentOperator;
      reset();

      return result;
    }

    protected void reset() {
      super.reset();
      this.currentOperator = new BaseOperator();
    }

    protected Operator getCurrentOperator() {
      return this.currentOperator;
    }

    /**
     * Sets the name of the operator.
     */
    public Builder name(Namespace ns, String localName) {
      super.name(ns, localName);
      return this;
    }

    public Builder params(Operator.Builder.Param... params) {
      super.params(params);
      return this;
    }

    public Builder returnType(XQueryType rType) {
      super.returnType(rType);
      return this;
    }

    /**
     * Passes validateProperty a validity test requiring a non-null class name and a set-once test
     * requiring that no binding has been assigned yet.
     */
    public Builder implementedBy(String implClass) {
      validateProperty(implClass, "iteratorClassRef", implClass != null,
          currentOperator.iteratorClassRef == null);
      currentOperator.iteratorClassRef = new TokenIteratorBindingFactory(
          implClass);
      return this;
    }

    /**
     * The validity test is always true, and the set-once test is only that the flag is still
     * false.
     */
    public Builder internal(boolean isInternal) {
      validateProperty(isInternal, "isInternal", true,
          !currentOperator.isInternal);
      currentOperator.isInternal = isInternal;
      return this;
    }

    public Builder operator(OperationKind kind) {
      validateProperty(kind, "arithOrCmpOperatorImpl", kind != null,
          currentOperator.arithOrCmpOperatorImpl == null);
      currentOperator.arithOrCmpOperatorImpl = kind;
      return this;
    }

    /**
     * Requires a non-null, non-empty list that has not been set yet. The list is stored as given.
     */
    public Builder operatorTypes(List opTypes) {
      validateProperty(opTypes, "arithOrCmpOperatorImplTypes",
          opTypes != null && !opTypes.isEmpty(),
          currentOperator.arithOrCmpOperatorImplTypes == null);
      currentOperator.arithOrCmpOperatorImplTypes = opTypes;
      return this;
    }

    public Builder genericOperator(OperationKind kind) {
      validateProperty(kind, "arithOrCmpOperatorGeneric", kind != null,
          currentOperator.arithOrCmpOperatorGeneric == null);
      currentOperator.arithOrCmpOperatorGeneric = kind;
      return this;
    }

    /**
     * Only THICK or THIN passes the validity test, and only while idType is still unset.
     */
    public Builder idType(DataSource.Kind type) {
      validateProperty(type, "idType",
          type == DataSource.Kind.THICK || type == DataSource.Kind.THIN,
          currentOperator.idType == null);
      currentOperator.idType = type;
      return this;
    }

    public Builder clusterOnly(boolean isClusterOnly) {
      validateProperty(isClusterOnly, "isClusterOnly", true,
          !currentOperator.isClusterOnly);
      currentOperator.isClusterOnly = isClusterOnly;
      return this;
    }

    /**
     * Unlike the other setters, this one skips validateProperty, so min and max are stored as
     * given and a second call replaces the range.
     */
    public Builder variableArity(int min, int max) {
      currentOperator.variableArityRange = new int[] { min, max };
      return this;
    }
  }
}
