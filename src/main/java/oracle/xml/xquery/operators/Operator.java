package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Something a function call can call: a built-in operator (kind 0), a user-defined function (kind
 * 1) or a routine with other implementation details (kind 2). It has a name, a signature, an
 * expression category and creates the runtime iterator of a call.
 */
public abstract class Operator {

  /**
   * The update type of updating operators that do not say which primitives they produce.
   */
  private static final XQueryUpdateType ANY_UPDATE = anyUpdate();

  /**
   * Built once as the alternate of every update primitive. It is what getUpdateType reports for an
   * updating operator that names none.
   */
  private static XQueryUpdateType anyUpdate() {
    XQueryUpdateType all = null;
    for (XQueryUpdateType t : new XQueryUpdateType[] { XQueryUpdateType.INSERT_BEFORE,
        XQueryUpdateType.INSERT_AFTER, XQueryUpdateType.INSERT_INTO,
        XQueryUpdateType.INSERT_INTO_AS_FIRST, XQueryUpdateType.INSERT_INTO_AS_LAST,
        XQueryUpdateType.INSERT_ATTRIBUTES, XQueryUpdateType.DELETE, XQueryUpdateType.REPLACE_NODE,
        XQueryUpdateType.REPLACE_VALUE, XQueryUpdateType.RENAME, XQueryUpdateType.PUT }) {
      // all is null before the first primitive, and alternateOf receives that null.
      all = XQueryUpdateType.alternateOf(all, t);
    }
    return all;
  }

  /**
   * The kind of ids the nodes returned by a built-in operator have, or null.
   */
  DataSource.Kind idType;

  QNameToken m_name;

  Signature m_signature;

  /**
   * The default constructor stores '\0', that is char code 0, not the digit '0'. Kinds are char
   * codes 0, 1 and 2.
   */
  private final char m_kind;

  ExpressionCategory m_category = ExpressionCategory.SIMPLE;

  XQueryUpdateType m_updateType;

  boolean m_createsNewNodes;

  boolean m_allArgsAreSources;

  List<Integer> m_sourceArgs;

  PolymorphicFunctions.TypeCheckInterface m_typeCheck;

  /**
   * Operators are public unless setPublic(false) is called.
   */
  private boolean m_public = true;

  private boolean m_implicitContextItem;

  private XQuerySourceLocation m_sourceLocation;

  private Context m_context;

  private String m_moduleNamespace;

  /**
   * For builders, which set the name and the signature later; the kind is 0.
   */
  protected Operator() {
    m_kind = '\0';
  }

  protected Operator(QNameToken name, Signature sig, char kind) {
    m_name = name;
    m_signature = sig;
    m_kind = kind;
  }

  /**
   * 0 for a built-in operator, 1 for a user-defined function, 2 for a routine.
   */
  public char getKind() {
    return m_kind;
  }

  public QNameToken getName() {
    return m_name;
  }

  public Signature getSignature() {
    return m_signature;
  }

  /**
   * The number of parameters of the signature.
   */
  public int getArity() {
    return m_signature.getArity();
  }

  /**
   * The declared return type.
   */
  public XQueryType getReturnType() {
    return m_signature.getReturnType();
  }

  /**
   * The type of a call of this operator: what the type check of a polymorphic operator computes
   * from the arguments, else the declared return type.
   */
  public XQueryType returnType(FirstOrderExpression call, boolean resolved) {
    // A type check, when present, overrides the declared return type.
    return m_typeCheck != null ? m_typeCheck.returnType(call, resolved) : getReturnType();
  }

  /**
   * The annotation the declaration gave: none, so null.
   */
  public OperatorAnnotation getAnnotation() {
    return null;
  }

  /**
   * True if calling the operator changes something outside the query's result; false unless an
   * external routine says otherwise.
   */
  public boolean hasSideEffects() {
    return false;
  }

  /**
   * True if the operator runs on the update virtual machine (scripting routines).
   */
  public boolean isImplementedByUVM() {
    return false;
  }

  /**
   * True if the operator returns nodes it creates, not nodes of its arguments.
   */
  public boolean createsNewNodes() {
    return m_createsNewNodes;
  }

  /**
   * True if every argument is a source of the nodes the operator returns.
   */
  public boolean allArgsAreSources() {
    return m_allArgsAreSources;
  }

  /**
   * The positions (from 1) of the arguments whose nodes the operator returns, or null.
   */
  public List<Integer> getSourceArgs() {
    return m_sourceArgs;
  }

  public ExpressionCategory getCategory() {
    return m_category;
  }

  /**
   * The update primitives an updating operator produces; all of them when it does not say, and
   * null for an operator that is not updating.
   */
  public XQueryUpdateType getUpdateType() {
    // A given update type is returned whatever the category. An UPDATING operator without one
    // reports ANY_UPDATE, and any other operator without one reports null.
    if (m_updateType != null || m_category != ExpressionCategory.UPDATING) {
      return m_updateType;
    }
    return ANY_UPDATE;
  }

  public boolean isInternal() {
    return false;
  }

  public boolean isBaseOperator() {
    return false;
  }

  public boolean isClusterOnly() {
    return false;
  }

  public boolean isVariableArity() {
    return false;
  }

  public int[] getVariableArityRange() {
    return null;
  }

  /**
   * True if modules importing the declaring module may call the operator (not %private).
   */
  public boolean isPublic() {
    return m_public;
  }

  public void setPublic(boolean isPublic) {
    m_public = isPublic;
  }

  /**
   * True if the function takes the context item of the call as an implicit argument.
   */
  public boolean hasImplicitContextItem() {
    return m_implicitContextItem;
  }

  public void setImplicitContextItem(boolean implicitContextItem) {
    m_implicitContextItem = implicitContextItem;
  }

  public XQuerySourceLocation getSourceLocation() {
    return m_sourceLocation;
  }

  public void setSourceLocation(XQuerySourceLocation location) {
    m_sourceLocation = location;
  }

  /**
   * The static context of the declaration, or null for a built-in operator.
   */
  public Context getContext() {
    return m_context;
  }

  public void setContext(Context ctx) {
    m_context = ctx;
  }

  /**
   * The namespace of the library module that declares the operator, or null.
   */
  public String getModuleNamespace() {
    return m_moduleNamespace;
  }

  public void setModuleNamespace(String moduleNamespace) {
    m_moduleNamespace = moduleNamespace;
  }

  /**
   * Creates the iterator of a call of this operator over the iterators of its arguments.
   */
  public abstract TokenIterator createRuntimeIterator(Context opContext,
      Context dynamicContext, TokenIterator[] operands, String opLocation,
      XQuerySourceLocation srcLocation, TokenFactory tkFactory,
      Annotations annotations) throws XQueryException;

  /**
   * The value of a flag given as text: "true" (in any case) and "1" are true.
   */
  static boolean toBoolean(String bool) {
    // For example, " TRUE " and "1" are true, while "yes", "0", "" and null are false.
    return bool != null && (bool.trim().equalsIgnoreCase("true") || bool.trim().equals("1"));
  }

  /**
   * For example "fn:count#1".
   */
  public String toString() {
    return m_name.canonicalString() + "#" + getArity();
  }

  /**
   * Builds an operator one property at a time; each property may be set once, and build checks
   * that the name and the return type were set.
   */
  public abstract static class Builder {

    /**
     * A parameter of the operator being built.
     */
    public static class Param {
      final XQueryType m_type;

      public Param(XQueryType type) {
        m_type = type;
      }
    }

    /**
     * Kept in the builder until validate turns them into the signature, and cleared by reset.
     */
    private List<Param> m_params;

    private XQueryType m_returnType;

    /**
     * Forgets the properties collected so far, for the next operator.
     */
    protected void reset() {
      m_params = null;
      m_returnType = null;
    }

    /**
     * The operator being built.
     */
    protected abstract Operator getCurrentOperator();

    public Builder name(Namespace ns, String localName) {
      // The name lives on the operator itself, so reset does not clear it, and it can be set once
      // per operator.
      validateProperty(localName, "name", localName != null,
          getCurrentOperator().m_name == null);
      getCurrentOperator().m_name = ns.createQName(localName);
      return this;
    }

    public Builder params(Param... params) {
      validateProperty(params, "params", params != null, m_params == null);
      // Arrays.asList wraps the caller's array, so later changes to that array show until validate
      // copies the types.
      m_params = Arrays.asList(params);
      return this;
    }

    public Builder returnType(XQueryType rType) {
      validateProperty(rType, "returnType", rType != null, m_returnType == null);
      m_returnType = rType;
      return this;
    }

    /**
     * Sets the expression category, SIMPLE by default, and for UPDATING the primitives.
     */
    public Builder category(ExpressionCategory category, XQueryUpdateType updateType) {
      // The category counts as unset while it is still SIMPLE, so after an explicit SIMPLE another
      // category call is still accepted. The update type is not checked.
      validateProperty(category, "category", category != null,
          getCurrentOperator().m_category == ExpressionCategory.SIMPLE);
      getCurrentOperator().m_category = category;
      getCurrentOperator().m_updateType = updateType;
      return this;
    }

    /**
     * Marks the operator as returning nodes that it creates.
     */
    public Builder createsNewNodes() {
      getCurrentOperator().m_createsNewNodes = true;
      return this;
    }

    /**
     * Gives the positions (from 1) of the arguments whose nodes the operator returns; no
     * positions means all arguments.
     */
    public Builder sourceArgs(Integer... positions) {
      // Fails if either form was already given. A null positions array throws
      // IllegalArgumentException before its length is read.
      validateProperty(positions, "sourceArgs", positions != null,
          getCurrentOperator().m_sourceArgs == null && !getCurrentOperator().m_allArgsAreSources);
      if (positions.length == 0) {
        getCurrentOperator().m_allArgsAreSources = true;
      } else {
        // Copied and made unmodifiable, so later changes to the caller's array do not show.
        getCurrentOperator().m_sourceArgs =
            Collections.unmodifiableList(new ArrayList<Integer>(Arrays.asList(positions)));
      }
      return this;
    }

    /**
     * Sets the type check that computes the type of a call from its arguments.
     */
    public Builder typeCheck(PolymorphicFunctions.TypeCheckInterface check) {
      validateProperty(check, "typeCheck", check != null,
          getCurrentOperator().m_typeCheck == null);
      getCurrentOperator().m_typeCheck = check;
      return this;
    }

    /**
     * Checks that the required properties were set and makes the signature.
     */
    protected void validate() {
      Operator op = getCurrentOperator();
      if (op.m_name == null || m_returnType == null) {
        // Only the first missing property is named, the name before the return type.
        throw new IllegalStateException(op.m_name == null ? "name" : "returnType");
      }
      List<XQueryType> types = new ArrayList<XQueryType>();
      // With no params, the signature has arity 0.
      if (m_params != null) {
        for (Param p : m_params) {
          types.add(p.m_type);
        }
      }
      op.m_signature = new Signature(types, m_returnType);
    }

    /**
     * Rejects an invalid value with IllegalArgumentException and a second assignment of the
     * property with IllegalStateException.
     */
    protected void validateProperty(Object value, String name, boolean valid, boolean unset) {
      // Validity is checked before the once-only rule, so an invalid value for a property already
      // set gives IllegalArgumentException.
      if (!valid) {
        throw new IllegalArgumentException(name + ": " + value);
      }
      if (!unset) {
        throw new IllegalStateException(name + " is already set");
      }
    }
  }
}
