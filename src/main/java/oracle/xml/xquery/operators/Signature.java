package oracle.xml.xquery.operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;

/**
 * The parameter types, the parameter names if known, and the return type of an operator.
 */
public class Signature {
  /**
   * Null when the parameters have no names; otherwise as long as m_paramTypes.
   */
  private List<QNameToken> m_paramNames;

  private final List<XQueryType> m_paramTypes;

  private final XQueryType m_returnType;

  /**
   * A signature whose parameters have types but no names.
   */
  public Signature(List<XQueryType> paramTypes, XQueryType returnType) {
    m_paramNames = null;
    // Copied and made unmodifiable, so later changes to the caller's list do not show in the
    // signature.
    m_paramTypes = Collections.unmodifiableList(new ArrayList<XQueryType>(paramTypes));
    m_returnType = returnType;
  }

  /**
   * A signature of named parameters: the pair holds the names and the types, in the same order.
   */
  public Signature(Pair<List<QNameToken>, List<XQueryType>> params, XQueryType returnType) {
    this(params.second(), returnType);
    // The two lists must be equally long; a mismatch is a caller error.
    if (params.first().size() != m_paramTypes.size()) {
      throw new IllegalArgumentException();
    }
    // Not final, because the chained constructor sets it to null first; it is set only after the
    // lengths match.
    m_paramNames = Collections.unmodifiableList(new ArrayList<QNameToken>(params.first()));
  }

  /**
   * The number of parameters.
   */
  public int getArity() {
    return m_paramTypes.size();
  }

  public List<XQueryType> getParameterTypes() {
    return m_paramTypes;
  }

  public XQueryType getReturnType() {
    return m_returnType;
  }

  /**
   * For example "(xs:double?, xs:double?) as xs:double?".
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < m_paramTypes.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      if (m_paramNames != null) {
        // Named parameters print as "$name as type", e.g. "($x as xs:double?) as xs:double?".
        sb.append('$').append(m_paramNames.get(i).canonicalString()).append(" as ");
      }
      sb.append(m_paramTypes.get(i));
    }
    return sb.append(") as ").append(m_returnType).toString();
  }
}
