/*
 * Represents the start of an element: its name, type profile, auxiliary namespace bindings, nilled
 * flag, and an Identifier handed to the superclass. The private constructor limits creation to
 * create, which stores every argument as given without checks. materialize replaces the name and
 * the nilled flag with their materialized forms in place and returns this; the profile and the
 * namespace bindings are kept unchanged.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_BeginElementToken;
import oracle.xml.xquery.types.XQueryTypeProfile;

public class Basic_BeginElementToken  extends BEA_BeginElementToken {

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginElementToken#getNilled()
   */
  @Override
  public final BooleanToken getNilled() {
    return m_nilled;
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginElementToken#getQName()
   */
  @Override
  public QNameToken getQName() {
    return m_qName;
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginElementToken#getTypeQName()
   */
  @Override
  public QNameToken getTypeQName() {
    // Delegates to the profile, so calling it requires a non-null profile.
    return getTypeProfile().getTypeQName();
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginElementToken#getTypeProfile()
   */
  @Override
  public XQueryTypeProfile getTypeProfile() {
    return m_type;
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginElementToken#getAuxNamespaces()
   */
  @Override
  public NamespaceBindings getAuxNamespaces() {
    return m_auxNamespaces;
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginElementToken#materialize()
   */
  @Override
  public Token materialize() {
    // Requires a non-null name, since the name is dereferenced here.
    m_qName = (QNameToken) m_qName.materialize();
    // A null nilled flag stays null; otherwise its materialized form replaces it.
    m_nilled = (m_nilled == null) ? m_nilled : (BooleanToken) m_nilled.materialize();
    return this;
  }

  public static BeginElementToken create(QNameToken qName, XQueryTypeProfile type, NamespaceBindings ns, BooleanToken nilled, Identifier idant) {
    return new Basic_BeginElementToken(qName, type, ns, nilled, idant);
  }

  private Basic_BeginElementToken(QNameToken qName, XQueryTypeProfile type, NamespaceBindings ns, BooleanToken nilled, Identifier idant) {
    super(idant);
    m_qName = qName;
    m_type = type;
    m_auxNamespaces = ns;
    m_nilled = nilled;
  }
  
  private QNameToken m_qName;
  private XQueryTypeProfile m_type;
  private BooleanToken m_nilled;
  private NamespaceBindings m_auxNamespaces;
  
}
