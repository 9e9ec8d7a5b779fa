/*
 * Pairs an arbitrary kind object with a data object, and each getter returns its object exactly as
 * it was passed to create.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.MetaToken;
import oracle.xml.xquery.tokens.common.BEA_MetaToken;

/**
 * Meta token holding a (kind, data) pair; either part may be null.
 */
public class Basic_MetaToken  extends BEA_MetaToken {

  @Override
  public Object getMetaKind() {
    return m_kind;
  }

  @Override
  public Object getMetaData() {
    return m_data;
  }

  public static MetaToken create(Object kind, Object data) {
    return new Basic_MetaToken(kind, data);
  }

  /**
   * The constructor is private, so create is the only way to build one, and no subclass can exist.
   */
  private Basic_MetaToken(Object kind, Object data) {
    m_kind = kind;
    m_data = data;
  }

  private final Object m_kind;
  private final Object m_data;

}
