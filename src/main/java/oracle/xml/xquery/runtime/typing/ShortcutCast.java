package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

/**
 * A validator which outputs a simple token as is if the argument is of the
 * specified type, and validates only in the case of mismatch.
 */
public class ShortcutCast extends AbstractCast {

  /**
   * These must be assigned before cast is called. A token of kind m_tokenKind is returned as is;
   * any other is validated against m_type.
   */
  protected short    m_tokenKind;
  protected QNameToken m_type;
  /** Resolves the prefix of a lexical xs:QName; may be null. */
  protected NamespaceContext m_nsCtx;

  protected ShortcutCast (SimpleXMLValidator sv, TokenFactory tf) {
    super(sv, tf);
  }

  @Override
  public final Token cast (Token t) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t))
      throw new IllegalArgumentException();
    if (t.getKind() == m_tokenKind)
      return t;
    return validate(t);
  }

  /**
   * Revalidates the token's serialized lexical form against m_type.
   */
  protected Token validate(Token t) throws XQueryException {
    return m_validator.validate(((AtomicToken)t).serialize(),
      m_type, m_tokenFactory, m_nsCtx);
  }
}
