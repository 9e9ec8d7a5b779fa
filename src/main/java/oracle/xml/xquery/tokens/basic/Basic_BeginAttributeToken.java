/*
 * Represents the start of an attribute: its name, an optional type profile, an optional infoset
 * type name, and the Identifier passed to the superclass. Instances come only from create, because
 * the constructor is private. materialize replaces the held name and infoset type with their
 * materialized forms in place and returns the same object, which is why those fields are not
 * final.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken;
import oracle.xml.xquery.types.XQueryTypeProfile;

public class Basic_BeginAttributeToken extends BEA_BeginAttributeToken {

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken#getInfoSetTypeName()
   */
  @Override
  public StringToken getInfoSetTypeName() {
    return m_infoSetType;
  }
  
  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken#getQName()
   */
  @Override
  public QNameToken getQName() {
    return m_qName;
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken#getTypeQName()
   */
  @Override
  public QNameToken getTypeQName() {
    // Reads through the profile, so it needs a non-null profile.
    return getTypeProfile().getTypeQName();
  }

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken#getTypeProfile()
   */
  @Override
  public XQueryTypeProfile getTypeProfile() {
    return m_type;
  }

  public static BeginAttributeToken create(QNameToken qName, XQueryTypeProfile type, Identifier idant, StringToken infoSetType) {
    return new Basic_BeginAttributeToken(qName, type, idant, infoSetType);
  }
  
  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BeginAttributeToken#materialize()
   */
  @Override
  public Token materialize() {
    m_qName = (QNameToken) m_qName.materialize();
    // A null infoset type stays null; only a present one is materialized.
    m_infoSetType = (m_infoSetType == null) ? m_infoSetType : (StringToken) m_infoSetType.materialize();
    return this;
  }

  private Basic_BeginAttributeToken(QNameToken qName, XQueryTypeProfile type, Identifier idant, StringToken infoSetType) {
    super(idant);
    // The name is mandatory here because materialize dereferences it without a check.
    if (qName == null) throw new NullPointerException();
    m_qName = qName;
    m_type = type;
    m_infoSetType = infoSetType;
  }
  
  private QNameToken m_qName;
  private XQueryTypeProfile m_type;
  private StringToken m_infoSetType;
  
}
