/*
 * Declares how every primitive token is constructed: atomic values, the begin and end events for
 * attributes, documents and elements, leaf nodes such as text, comments, processing instructions
 * and namespaces, and the XQuery Update primitives that make up pending update lists. Most kinds
 * come as overload families, where shorter forms leave out a trailing type profile, Identifier,
 * base URI or other optional part. Begin and end tokens are separate calls, and end tokens take no
 * arguments. cloneFactory returns another TokenFactory.
 */
package oracle.xml.xquery.tokens;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.namespace.QName;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.EndPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.types.XQueryUpdateType;

/**
 * Factory for the primitive Tokens: atomic values, node events and
 * XQUF update primitives.
 */
public interface TokenFactory {

  /**
   * Binary values can be passed as bytes or as a String. In Basic_Base64Token a String argument is
   * stored by narrowing each char to one byte, not by decoding Base64 text.
   */
  Base64Token             createBase64(byte[] value);
  Base64Token             createBase64(byte[] value, XQueryTypeProfile typeProfile);
  Base64Token             createBase64(String value); 
  Base64Token             createBase64(String value, XQueryTypeProfile type);
  /**
   * Attribute begin overloads grow by appending an Identifier and then an infoset type name.
   * Basic_BeginAttributeToken throws NullPointerException for a null name, so the name is required
   * there.
   */
  BeginAttributeToken     createBeginAttribute(QNameToken name, XQueryTypeProfile type);
  BeginAttributeToken     createBeginAttribute(QNameToken name, XQueryTypeProfile type, Identifier token);
  BeginAttributeToken     createBeginAttribute(QNameToken name, XQueryTypeProfile profile, Identifier token, StringToken infoSetType); 
  /**
   * Document begin overloads combine an optional document URI, base URI and Identifier. The two
   * two-argument forms differ only in whether the second argument is a URIToken or an Identifier.
   */
  BeginDocumentToken      createBeginDocument(URIToken uri);
  BeginDocumentToken      createBeginDocument(URIToken baseUri, Identifier token);
  BeginDocumentToken      createBeginDocument(URIToken uri, URIToken baseUri);
  BeginDocumentToken      createBeginDocument(URIToken uri, URIToken baseUri, Identifier token);
  /**
   * Element begin overloads add, in a fixed order, namespace bindings, a nilled flag given as a
   * BooleanToken, and an Identifier. Basic_BeginElementToken keeps the bindings as given and
   * materializes only the name and the nilled flag.
   */
  BeginElementToken       createBeginElement(QNameToken name, XQueryTypeProfile type);
  BeginElementToken       createBeginElement(QNameToken name, XQueryTypeProfile type, NamespaceBindings ns);
  BeginElementToken       createBeginElement(QNameToken name, XQueryTypeProfile type, NamespaceBindings ns, BooleanToken nilled);
  BeginElementToken       createBeginElement(QNameToken name, XQueryTypeProfile type, NamespaceBindings ns, BooleanToken nilled, Identifier token);
  /**
   * For a request with no profile, Basic_BooleanToken returns one of two shared constants instead
   * of a new object.
   */
  BooleanToken            createBoolean(boolean value);
  BooleanToken            createBoolean(boolean value, XQueryTypeProfile type);
  CommentToken            createComment(StringToken value);
  CommentToken            createComment(StringToken value, Identifier token);
  DateToken               createDate(Date value);
  DateToken               createDate(Date value, XQueryTypeProfile type);
  DateTimeToken           createDateTime(DateTime value);
  DateTimeToken           createDateTime(DateTime value, XQueryTypeProfile type);
  DayToken                createDay(GDay value);
  DayToken                createDay(GDay value, XQueryTypeProfile type);
  /**
   * Day-time, general and year-month durations all return DurationToken, so the result type does
   * not distinguish them; only the method called does.
   */
  DurationToken           createDayTimeDuration(DayTimeDuration duration);
  DurationToken           createDayTimeDuration(DayTimeDuration value, XQueryTypeProfile type);
  DecimalToken            createDecimal(BigDecimal value);
  DecimalToken            createDecimal(BigDecimal value, XQueryTypeProfile type);
  /**
   * A decimal can also be built from an IntegerToken, not only from a BigDecimal.
   */
  DecimalToken            createDecimal(IntegerToken value);
  DecimalToken            createDecimal(IntegerToken value, XQueryTypeProfile type);
  DoubleToken             createDouble(double value);
  DoubleToken             createDouble(double value, XQueryTypeProfile type);
  DurationToken           createDuration(Duration duration);
  DurationToken           createDuration(Duration value, XQueryTypeProfile type);
  /**
   * End tokens take no arguments, so an end token names nothing about the begin it closes; the
   * pairing rests on their order in the token sequence.
   */
  EndAttributeToken       createEndAttribute(); 
  EndDocumentToken        createEndDocument();
  EndElementToken         createEndElement();
  /**
   * Float tokens are created from a double, the same Java type that createDouble takes, so the
   * caller selects the kind by the method, not by the argument type.
   */
  FloatToken              createFloat(double value);
  FloatToken              createFloat(double value, XQueryTypeProfile type);
  /**
   * Builds a full-node token from a TokenBuffer, an int item argument and an Identifier. Unlike
   * the atomic creators, it declares XQueryException.
   */
  FullNodeToken           createFullNode(TokenBuffer tokens, int item, Identifier ident) throws XQueryException;
  HexBinaryToken          createHexBinary(byte[] value);
  HexBinaryToken          createHexBinary(byte[] value, XQueryTypeProfile type);
  HexBinaryToken          createHexBinary(String value);
  HexBinaryToken          createHexBinary(String value, XQueryTypeProfile type);
  IntegerToken            createInteger(BigInteger value);
  IntegerToken            createInteger(BigInteger value, XQueryTypeProfile type);
  IntegerToken            createInteger(long value);
  IntegerToken            createInteger(long value, XQueryTypeProfile type);
  MonthToken              createMonth(GMonth value);
  MonthToken              createMonth(GMonth value, XQueryTypeProfile type);
  MonthDayToken           createMonthDay(GMonthDay value);
  MonthDayToken           createMonthDay(GMonthDay value, XQueryTypeProfile type);
  NamespaceToken          createNamespace(String prefix, String uri);
  NamespaceToken          createNamespace(String prefix, String uri, Identifier token);
  /**
   * Takes an arbitrary Token and an Identifier and returns a NodeToken; it also declares
   * XQueryException.
   */
  NodeToken               createNode(Token value, Identifier idant) throws XQueryException; 
  /**
   * NOTATION has only a profiled form, and it takes a javax QName rather than a QNameToken.
   */
  NotationToken           createNotation(QName name, XQueryTypeProfile type);
  /**
   * Processing-instruction overloads add a base URI, an Identifier, or both after the target and
   * the value.
   */
  PIToken                 createPI(QNameToken target, StringToken value);
  PIToken                 createPI(QNameToken target, StringToken value, URIToken base);
  PIToken                 createPI(QNameToken token, StringToken value, Identifier idant);
  PIToken                 createPI(QNameToken target, StringToken value, URIToken base, Identifier token);
  /**
   * Accepts any Object and returns the general Token type, so the result must be checked or cast
   * before any kind-specific use.
   */
  Token                   createSimple(Object value);
  /**
   * QName tokens come from a javax QName, a single string, or a namespace URI and local part with
   * an optional prefix and profile. The last two follow the argument order of the javax QName
   * constructors.
   */
  QNameToken              createQName(QName value);
  QNameToken              createQName(QName value, XQueryTypeProfile  type);
  QNameToken              createQName(String qname);
  QNameToken              createQName(String namespaceURI, String localPart);
  QNameToken              createQName(String namespaceURI, String localPart, String prefix);  
  QNameToken              createQName(String namespaceURI, String localPart, String prefix, XQueryTypeProfile type);  
  /**
   * The char-array forms take either a whole array or an offset-and-length slice, which lets a
   * caller pass part of a larger buffer.
   */
  StringToken             createString(char[] value);
  StringToken             createString(char[] value, int offset, int length); 
  /**
   * Because String is a CharSequence, a String argument binds to the String overload, and only
   * other CharSequence types reach this one.
   */
  StringToken             createString(CharSequence value);
  StringToken             createString(String value);
  StringToken             createString(String value, XQueryTypeProfile type);
  /**
   * Text nodes can come from a String, any Token or an UntypedAtomicToken, each with or without an
   * Identifier.
   */
  TextToken               createText(String value);
  TextToken               createText(String value, Identifier token);
  TextToken               createText(Token token);
  TextToken               createText(Token token, Identifier ident);
  TextToken               createText(UntypedAtomicToken token);
  TextToken               createText(UntypedAtomicToken token, Identifier ident);
  TimeToken               createTime(Time value);
  TimeToken               createTime(Time value, XQueryTypeProfile type);
  UntypedAtomicToken      createUntypedAtomic(CharSequence cs);
  UntypedAtomicToken      createUntypedAtomic(char[] value); 
  UntypedAtomicToken      createUntypedAtomic(char[] value, int offset, int length); 
  UntypedAtomicToken      createUntypedAtomic(String value); 
  UntypedAtomicToken      createUntypedAtomic(StringBuilder value);
  /**
   * Takes the source as an Object with an offset and length, so which runtime types are accepted
   * is left to the implementation.
   */
  UntypedAtomicToken      createUntypedAtomic(Object value, int offset, int length); 
  /**
   * URI creators mirror the string ones: a char array, a CharSequence or a String, each with or
   * without a profile.
   */
  URIToken                createURI(char[] value);
  URIToken                createURI(CharSequence value);
  URIToken                createURI(String value);
  URIToken                createURI(char[] value, XQueryTypeProfile type);
  URIToken                createURI(CharSequence value, XQueryTypeProfile type);
  URIToken                createURI(String value, XQueryTypeProfile type);
  YearToken               createYear(GYear value);
  YearToken               createYear(GYear value, XQueryTypeProfile type);
  YearMonthToken          createYearMonth(GYearMonth value);
  YearMonthToken          createYearMonth(GYearMonth value, XQueryTypeProfile type);
  DurationToken           createYearMonthDuration(YearMonthDuration duration);
  DurationToken           createYearMonthDuration(YearMonthDuration value, XQueryTypeProfile type);
  
  /* XQUF Pending Update List Tokens */
  NodeListUpdatePrimitiveToken  insertBefore(Identifier target, TokenBuffer src);
  /**
   * Like insertBefore, each of these insertion and replacement primitives pairs a target
   * Identifier with a TokenBuffer holding the source content.
   */
  NodeListUpdatePrimitiveToken  insertAfter(Identifier target, TokenBuffer src);
  NodeListUpdatePrimitiveToken  insertInto(Identifier target, TokenBuffer src);
  NodeListUpdatePrimitiveToken  insertIntoAsFirst(Identifier target, TokenBuffer src);
  NodeListUpdatePrimitiveToken  insertIntoAsLast(Identifier target, TokenBuffer src);
  NodeListUpdatePrimitiveToken  insertAttributes(Identifier target, TokenBuffer src);
  NodeListUpdatePrimitiveToken  replaceNode(Identifier target, TokenBuffer src);
  /**
   * delete needs only the target. replaceValue and replaceElementContent carry the new content as
   * a plain String, and rename carries the new name as a QNameToken.
   */
  TargetUpdatePrimitiveToken    delete(Identifier target);
  ReplaceValueToken             replaceValue(Identifier target, String value);
  ReplaceElementContentToken    replaceElementContent(Identifier target, String value);
  RenameToken                   rename(Identifier target, QNameToken source);
  /* XQUF Pending Document Update List Tokens */
  BeginPutToken                 beginPut(String uri);
  /**
   * beginPut takes the URI and an optional XQueryUpdateType. endPut takes nothing, so the two are
   * matched only by their order.
   */
  BeginPutToken                 beginPut(String uri, XQueryUpdateType type);
  EndPutToken                   endPut();
  
  /**
   * Create a copy of TokenFactory
   * @return TokenFactory
   */
  TokenFactory cloneFactory();
  
}
