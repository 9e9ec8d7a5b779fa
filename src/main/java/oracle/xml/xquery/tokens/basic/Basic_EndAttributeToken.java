package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.EndAttributeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_Token;

/**
 * Closes an attribute. It carries no data, so one shared instance serves and equality is by kind.
 */
public final class Basic_EndAttributeToken  extends BEA_Token implements EndAttributeToken {

  /**
   * The private constructor makes this the only instance of the class, so it can be shared freely.
   */
  public static final EndAttributeToken INSTANCE = new Basic_EndAttributeToken();

  @Override
  public final short getKind() {
    return Token.Kind.END_ATTRIBUTE;
  }

  private Basic_EndAttributeToken() {
  }

}
