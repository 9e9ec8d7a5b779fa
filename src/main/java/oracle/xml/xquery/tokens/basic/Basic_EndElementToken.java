package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.EndElementToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_Token;

/**
 * Closes an element. It carries no data, so one shared instance serves and equality is by kind.
 */
public final class Basic_EndElementToken  extends BEA_Token implements EndElementToken {

  /**
   * The private constructor makes this the only instance of the class, so it can be shared freely.
   */
  public static final EndElementToken INSTANCE = new Basic_EndElementToken();

  @Override
  public final short getKind() {
    return Token.Kind.END_ELEMENT;
  }

  private Basic_EndElementToken() {
  }

}
