package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.EndDocumentToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_Token;

/**
 * Closes a document. It carries no data, so one shared instance serves and equality is by kind.
 */
public final class Basic_EndDocumentToken  extends BEA_Token implements EndDocumentToken {

  /**
   * The private constructor makes this the only instance of the class, so it can be shared freely.
   */
  public static final EndDocumentToken INSTANCE = new Basic_EndDocumentToken();

  @Override
  public final short getKind() {
    return Token.Kind.END_DOCUMENT;
  }

  private Basic_EndDocumentToken() {
  }

}
