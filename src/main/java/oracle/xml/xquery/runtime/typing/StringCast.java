/*
 * Converts an atomic token to a string token, returning STRING tokens as they are and building a
 * new string from the serialized value for any other kind. It also validates text as an NCName and
 * maps it to a token.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class StringCast extends AbstractCast {

  public StringCast (SimpleXMLValidator sv, TokenFactory tf) {
    super(sv, tf);
  }

  @Override
  public final Token cast (Token t) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t))
      throw new IllegalArgumentException();
    return doCast((AtomicToken)t);
  }

  /**
   * Static, and always uses BasicTokenFactory rather than the factory given to the constructor.
   */
  public static AtomicToken doCast (AtomicToken t) {
    if (t.getKind() == Token.Kind.STRING)
      return t;
    String v = t.serialize();
    return BasicTokenFactory.INSTANCE.createString(v);
  }

  public static Token ncNameFromString(String str, TokenFactory tf) throws XQueryException {
    return XMLValidatorUtil.mapString(XMLBeansUtil.validateNCName(str), XQueryType.NCNAME.profile(), tf);
  }
}
