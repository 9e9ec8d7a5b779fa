/*
 * Builds each kind of token the query runtime uses (atomic values, node begin and end markers,
 * full nodes and update primitives) by handing off to static create methods. An overload that
 * leaves out an argument passes null for the type profile, identifier, base URI or infoset name.
 * Convenience overloads first turn their input into the canonical form: lexical base64 and hex
 * strings are decoded, char arrays and character sequences become Strings, and longs become
 * BigIntegers. They then call the most specific overload of the same kind. createNode dispatches
 * on the token kind and rebuilds a node with materialized parts under a new identifier, calling
 * itself once for a full node's begin token. createSimple maps plain Java objects onto the other
 * creators by their class.
 */
package oracle.xml.xquery.tokens;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.Base64;
import java.util.HexFormat;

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
import oracle.xml.xquery.tokens.basic.Basic_Base64Token;
import oracle.xml.xquery.tokens.basic.Basic_BeginAttributeToken;
import oracle.xml.xquery.tokens.basic.Basic_BeginDocumentToken;
import oracle.xml.xquery.tokens.basic.Basic_BeginElementToken;
import oracle.xml.xquery.tokens.basic.Basic_BooleanToken;
import oracle.xml.xquery.tokens.basic.Basic_DateTimeToken;
import oracle.xml.xquery.tokens.basic.Basic_DateToken;
import oracle.xml.xquery.tokens.basic.Basic_DayToken;
import oracle.xml.xquery.tokens.basic.Basic_DecimalToken;
import oracle.xml.xquery.tokens.basic.Basic_DoubleToken;
import oracle.xml.xquery.tokens.basic.Basic_DurationToken;
import oracle.xml.xquery.tokens.basic.Basic_EndAttributeToken;
import oracle.xml.xquery.tokens.basic.Basic_EndDocumentToken;
import oracle.xml.xquery.tokens.basic.Basic_EndElementToken;
import oracle.xml.xquery.tokens.basic.Basic_FloatToken;
import oracle.xml.xquery.tokens.basic.Basic_HexBinaryToken;
import oracle.xml.xquery.tokens.basic.Basic_IntegerToken;
import oracle.xml.xquery.tokens.basic.Basic_MonthDayToken;
import oracle.xml.xquery.tokens.basic.Basic_MonthToken;
import oracle.xml.xquery.tokens.basic.Basic_NamespaceToken;
import oracle.xml.xquery.tokens.basic.Basic_NotationToken;
import oracle.xml.xquery.tokens.basic.Basic_QNameToken;
import oracle.xml.xquery.tokens.basic.Basic_StringToken;
import oracle.xml.xquery.tokens.basic.Basic_TimeToken;
import oracle.xml.xquery.tokens.basic.Basic_URIToken;
import oracle.xml.xquery.tokens.basic.Basic_UntypedAtomicToken;
import oracle.xml.xquery.tokens.basic.Basic_YearMonthToken;
import oracle.xml.xquery.tokens.basic.Basic_YearToken;
import oracle.xml.xquery.tokens.common.BEA_CommentToken;
import oracle.xml.xquery.tokens.common.BEA_FullNodeToken;
import oracle.xml.xquery.tokens.common.BEA_PIToken;
import oracle.xml.xquery.tokens.common.BEA_TextToken;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.EndPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.basic.Basic_UpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Stateless factory of the basic token classes. Each method hands off to the static create
 * method of a Basic_ or BEA_ class; a null type profile gives the base type. Mutable inputs
 * (char arrays, StringBuilders) are copied; byte arrays are kept as given.
 */
public class BasicTokenFactory implements TokenFactory
{
  /**
   * Shared instance.
   */
  public static final BasicTokenFactory INSTANCE = new BasicTokenFactory();

  /**
   * The empty string and the empty untypedAtomic, built from the token classes directly so that
   * class initialisation does not depend on INSTANCE.
   */
  public static final StringToken EMPTY_STRING = Basic_StringToken.create("", null);
  /**
   * Made with the one-argument create, the only form this class uses for untypedAtomic, so no type
   * profile can be given to it.
   */
  public static final UntypedAtomicToken EMPTY_UNTYPED_ATOMIC = Basic_UntypedAtomicToken.create("");

  /**
   * Protected, so code outside this package and its subclasses cannot make instances and must use
   * INSTANCE.
   */
  protected BasicTokenFactory()
  {
  }

  public Base64Token createBase64(byte[] value)
  {
    // Passes a null profile, as the other one-argument overloads do.
    return Basic_Base64Token.create(value, null);
  }

  public Base64Token createBase64(byte[] value, XQueryTypeProfile typeProfile)
  {
    return Basic_Base64Token.create(value, typeProfile);
  }

  /**
   * The string is the lexical base64 form and is decoded.
   */
  public Base64Token createBase64(String value)
  {
    // Hands off to the two-argument form, so decoding happens in one place only.
    return createBase64(value, null);
  }

  public Base64Token createBase64(String value, XQueryTypeProfile type)
  {
    // Base64.getDecoder() is the basic decoder: for example "AQID" gives the bytes 1, 2, 3. It
    // throws IllegalArgumentException on any character outside the alphabet, including spaces and
    // line breaks, so wrapped MIME-style text fails here.
    return Basic_Base64Token.create(Base64.getDecoder().decode(value), type);
  }

  public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile type)
  {
    // Builds an attribute with neither an identifier nor an infoset type name.
    return Basic_BeginAttributeToken.create(name, type, null, null);
  }

  public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile type, Identifier token)
  {
    // Same as the four-argument form, with no infoset type name.
    return Basic_BeginAttributeToken.create(name, type, token, null);
  }

  public BeginAttributeToken createBeginAttribute(QNameToken name, XQueryTypeProfile profile, Identifier token, StringToken infoSetType)
  {
    // The parameter called profile here is the same type profile that the shorter overloads call
    // type.
    return Basic_BeginAttributeToken.create(name, profile, token, infoSetType);
  }

  /**
   * The URI is both the document URI and the base URI.
   */
  public BeginDocumentToken createBeginDocument(URIToken uri)
  {
    // So createBeginDocument(u) gives the same token as createBeginDocument(u, u).
    return Basic_BeginDocumentToken.create(uri, uri, null);
  }

  /**
   * A document with a base URI but no document URI.
   */
  public BeginDocumentToken createBeginDocument(URIToken baseUri, Identifier token)
  {
    // The create arguments are ordered (document URI, base URI, identifier); the first is null
    // here.
    return Basic_BeginDocumentToken.create(null, baseUri, token);
  }

  public BeginDocumentToken createBeginDocument(URIToken uri, URIToken baseUri)
  {
    // Builds a document with both URIs and no identifier.
    return Basic_BeginDocumentToken.create(uri, baseUri, null);
  }

  public BeginDocumentToken createBeginDocument(URIToken uri, URIToken baseUri, Identifier token)
  {
    return Basic_BeginDocumentToken.create(uri, baseUri, token);
  }

  public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type)
  {
    // Every optional part is null: no namespace bindings, no nilled flag and no identifier.
    return Basic_BeginElementToken.create(name, type, null, null, null);
  }

  public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type, NamespaceBindings ns)
  {
    return Basic_BeginElementToken.create(name, type, ns, null, null);
  }

  public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type, NamespaceBindings ns, BooleanToken nilled)
  {
    // Same as the five-argument form, with no identifier.
    return Basic_BeginElementToken.create(name, type, ns, nilled, null);
  }

  public BeginElementToken createBeginElement(QNameToken name, XQueryTypeProfile type, NamespaceBindings ns, BooleanToken nilled, Identifier token)
  {
    return Basic_BeginElementToken.create(name, type, ns, nilled, token);
  }

  public BooleanToken createBoolean(boolean value)
  {
    // Autoboxing is not involved; the primitive is passed straight on.
    return Basic_BooleanToken.create(value, null);
  }

  public BooleanToken createBoolean(boolean value, XQueryTypeProfile type)
  {
    return Basic_BooleanToken.create(value, type);
  }

  public CommentToken createComment(StringToken value)
  {
    // Comment, PI, text and full-node tokens come from the BEA_ classes, and none of them takes a
    // type profile.
    return BEA_CommentToken.create(value, null);
  }

  public CommentToken createComment(StringToken value, Identifier token)
  {
    return BEA_CommentToken.create(value, token);
  }

  public DateToken createDate(Date value)
  {
    // Date and time tokens keep the value object given; no conversion happens here.
    return Basic_DateToken.create(value, null);
  }

  public DateToken createDate(Date value, XQueryTypeProfile type)
  {
    return Basic_DateToken.create(value, type);
  }

  public DateTimeToken createDateTime(DateTime value)
  {
    return Basic_DateTimeToken.create(value, null);
  }

  public DateTimeToken createDateTime(DateTime value, XQueryTypeProfile type)
  {
    return Basic_DateTimeToken.create(value, type);
  }

  public DayToken createDay(GDay value)
  {
    return Basic_DayToken.create(value, null);
  }

  public DayToken createDay(GDay value, XQueryTypeProfile type)
  {
    return Basic_DayToken.create(value, type);
  }

  public DurationToken createDayTimeDuration(DayTimeDuration duration)
  {
    // All three duration creators (general, day-time and year-month) return a DurationToken built
    // by the same Basic_DurationToken.create.
    return Basic_DurationToken.create(duration, null);
  }

  public DurationToken createDayTimeDuration(DayTimeDuration value, XQueryTypeProfile type)
  {
    return Basic_DurationToken.create(value, type);
  }

  public DecimalToken createDecimal(BigDecimal value)
  {
    return Basic_DecimalToken.create(value, null);
  }

  public DecimalToken createDecimal(BigDecimal value, XQueryTypeProfile type)
  {
    return Basic_DecimalToken.create(value, type);
  }

  public DecimalToken createDecimal(IntegerToken value)
  {
    // Hands off to the two-argument form with a null profile.
    return createDecimal(value, null);
  }

  public DecimalToken createDecimal(IntegerToken value, XQueryTypeProfile type)
  {
    // The integer token's value goes through the BigDecimal constructor, so an xs:integer can be
    // turned into an xs:decimal.
    return Basic_DecimalToken.create(new BigDecimal(value.getIntegerValue()), type);
  }

  public DoubleToken createDouble(double value)
  {
    return Basic_DoubleToken.create(value, null);
  }

  public DoubleToken createDouble(double value, XQueryTypeProfile type)
  {
    return Basic_DoubleToken.create(value, type);
  }

  public DurationToken createDuration(Duration duration)
  {
    return Basic_DurationToken.create(duration, null);
  }

  public DurationToken createDuration(Duration value, XQueryTypeProfile type)
  {
    return Basic_DurationToken.create(value, type);
  }

  public EndAttributeToken createEndAttribute()
  {
    // Every call returns the same INSTANCE object, because end tokens are made with no arguments.
    return Basic_EndAttributeToken.INSTANCE;
  }

  public EndDocumentToken createEndDocument()
  {
    return Basic_EndDocumentToken.INSTANCE;
  }

  public EndElementToken createEndElement()
  {
    return Basic_EndElementToken.INSTANCE;
  }

  /**
   * Narrows the value to float.
   */
  public FloatToken createFloat(double value)
  {
    // A cast from double to float rounds to the nearest float: for example 0.1 becomes
    // 0.100000001490116..., and 1e40, being above Float.MAX_VALUE, becomes positive infinity.
    return Basic_FloatToken.create((float) value, null);
  }

  public FloatToken createFloat(double value, XQueryTypeProfile type)
  {
    // The same narrowing applies when a type profile is given.
    return Basic_FloatToken.create((float) value, type);
  }

  /**
   * tokens holds the node from its begin token to its end token; item is the number of
   * descendant nodes (the count Inflate and InflateRec pass); ident is the node's identifier.
   */
  public FullNodeToken createFullNode(TokenBuffer tokens, int item, Identifier ident)
  {
    // The arguments are passed on unchanged; the buffer is not copied here.
    return BEA_FullNodeToken.create(tokens, item, ident);
  }

  public HexBinaryToken createHexBinary(byte[] value)
  {
    // Unlike the String overload, this one does no decoding; the bytes are the value.
    return Basic_HexBinaryToken.create(value, null);
  }

  public HexBinaryToken createHexBinary(byte[] value, XQueryTypeProfile type)
  {
    return Basic_HexBinaryToken.create(value, type);
  }

  /**
   * The string is the lexical hex form (either case) and is decoded.
   */
  public HexBinaryToken createHexBinary(String value)
  {
    return createHexBinary(value, null);
  }

  public HexBinaryToken createHexBinary(String value, XQueryTypeProfile type)
  {
    // HexFormat.parseHex needs an even count of hex digits with no separators. For example "0aFF"
    // gives the bytes 10 and -1 (255 as a signed byte). An odd length or a non-hex character
    // throws IllegalArgumentException.
    return Basic_HexBinaryToken.create(HexFormat.of().parseHex(value), type);
  }

  public IntegerToken createInteger(BigInteger value)
  {
    return Basic_IntegerToken.create(value, null);
  }

  public IntegerToken createInteger(BigInteger value, XQueryTypeProfile type)
  {
    return Basic_IntegerToken.create(value, type);
  }

  public IntegerToken createInteger(long value)
  {
    // BigInteger.valueOf holds every long exactly, Long.MIN_VALUE included.
    return Basic_IntegerToken.create(BigInteger.valueOf(value), null);
  }

  public IntegerToken createInteger(long value, XQueryTypeProfile type)
  {
    return Basic_IntegerToken.create(BigInteger.valueOf(value), type);
  }

  public MonthToken createMonth(GMonth value)
  {
    return Basic_MonthToken.create(value, null);
  }

  public MonthToken createMonth(GMonth value, XQueryTypeProfile type)
  {
    return Basic_MonthToken.create(value, type);
  }

  public MonthDayToken createMonthDay(GMonthDay value)
  {
    return Basic_MonthDayToken.create(value, null);
  }

  public MonthDayToken createMonthDay(GMonthDay value, XQueryTypeProfile type)
  {
    return Basic_MonthDayToken.create(value, type);
  }

  public NamespaceToken createNamespace(String prefix, String uri)
  {
    // A namespace node made with no identifier.
    return Basic_NamespaceToken.create(prefix, uri, null);
  }

  public NamespaceToken createNamespace(String prefix, String uri, Identifier token)
  {
    return Basic_NamespaceToken.create(prefix, uri, token);
  }

  /**
   * Rebuilds a node token of the same kind with the identifier idant, keeping its name, type,
   * content and namespaces in materialized form. A full node is rebuilt from its source, whose
   * begin token gets idant too.
   */
  public NodeToken createNode(Token value, Identifier idant) throws XQueryException
  {
    // Each case reads the parts of the old token, materializes them, and calls the creator of the
    // same kind that takes an identifier, so the new token carries idant in place of the old
    // identity.
    switch (value.getKind()) {
    case Token.Kind.BEGIN_ATTRIBUTE: {
      BeginAttributeToken t = (BeginAttributeToken) value;
      // Both helpers pass null through, so an attribute with no infoset type name keeps none.
      return createBeginAttribute(name(t.getQName()), t.getTypeProfile(), idant,
                                  (StringToken) mat(t.getInfoSetTypeName()));
    }
    case Token.Kind.BEGIN_ELEMENT: {
      BeginElementToken t = (BeginElementToken) value;
      // The bindings are passed through detachNamespaceBindings only when present; absent bindings
      // stay null instead of causing a call on null.
      NamespaceBindings ns = t.getAuxNamespaces();
      return createBeginElement(name(t.getQName()), t.getTypeProfile(),
                                ns == null ? null : ns.detachNamespaceBindings(),
                                (BooleanToken) mat(t.getNilled()), idant);
    }
    case Token.Kind.BEGIN_DOCUMENT: {
      BeginDocumentToken t = (BeginDocumentToken) value;
      // Either URI may be null, and it stays null through mat.
      return createBeginDocument((URIToken) mat(t.getDocumentURI()), (URIToken) mat(t.getBaseURI()), idant);
    }
    case Token.Kind.TEXT:
      // The cast needs materialize to return a token of the same kind it was called on.
      return createText((UntypedAtomicToken) mat(((TextToken) value).getContent()), idant);
    case Token.Kind.COMMENT:
      return createComment((StringToken) mat(((CommentToken) value).getStringContent()), idant);
    case Token.Kind.PI: {
      PIToken t = (PIToken) value;
      return createPI(name(t.getQName()), (StringToken) mat(t.getStringContent()),
                      (URIToken) mat(t.getBaseURI()), idant);
    }
    case Token.Kind.NAMESPACE: {
      NamespaceToken t = (NamespaceToken) value;
      // Prefix and URI are plain Strings, so there is nothing to materialize.
      return createNamespace(t.getPrefix(), t.getURI(), idant);
    }
    case Token.Kind.FULL_NODE: {
      FullNodeToken t = (FullNodeToken) value;
      // A full node is copied into a fresh buffer instead of being changed in place, so the old
      // token keeps its content.
      TokenBuffer buffer = new TokenBuffer();
      TokenIterator source = t.getSource(false);
      // The source must be opened before the first next() call.
      source.open();
      // The first token read is the node's begin token, rebuilt by this same method. Everything
      // after it (children and end token) is copied by addAll as it stands, so the descendants
      // keep their own identifiers.
      buffer.add(createNode(source.next(), idant));
      buffer.addAll(source);
      // Closed only after addAll has drained the source; an exception thrown before this point
      // leaves it open.
      source.close();
      // The size is carried over, since the node's content is the same and only the begin token's
      // identity changed.
      return createFullNode(buffer, t.getSize(), idant);
    }
    default:
      // Atomic values, end tokens and update primitives are not rebuilt; they end here, and the
      // exception message names the kind.
      throw new IllegalArgumentException(Token.Kind.toString(value.getKind()));
    }
  }

  private static QNameToken name(QualifiedName name)
  {
    // The name is materialized first and only then turned into a QNameToken.
    return name.materializeQualifiedName().asQNameToken();
  }

  private static Token mat(Token t)
  {
    // Null stays null, so optional parts can be passed without a check.
    return t == null ? null : t.materialize();
  }

  public NotationToken createNotation(QName name, XQueryTypeProfile type)
  {
    // Unlike the other atomic creators, this one has no overload without a type profile.
    return Basic_NotationToken.create(name, type);
  }

  public PIToken createPI(QNameToken target, StringToken value)
  {
    // No base URI and no identifier.
    return BEA_PIToken.create(target, value, null, null);
  }

  public PIToken createPI(QNameToken target, StringToken value, URIToken base)
  {
    return BEA_PIToken.create(target, value, base, null);
  }

  public PIToken createPI(QNameToken token, StringToken value, Identifier idant)
  {
    // The base URI is null; the parameter called token here is the PI's target name.
    return BEA_PIToken.create(token, value, null, idant);
  }

  public PIToken createPI(QNameToken target, StringToken value, URIToken base, Identifier token)
  {
    return BEA_PIToken.create(target, value, base, token);
  }

  /**
   * The token type follows the Java class: String, Boolean, Byte/Short/Integer/Long/BigInteger,
   * BigDecimal, Double, Float, QName, java.net.URI, byte[] (base64Binary), the datetime classes;
   * a Token is returned as it is. Other classes throw IllegalArgumentException.
   */
  public Token createSimple(Object value)
  {
    // Checked first, so an object that is already a token comes back as the same object, with no
    // copy.
    if (value instanceof Token)
      return (Token) value;
    if (value instanceof String)
      return createString((String) value);
    if (value instanceof Boolean)
      return createBoolean((Boolean) value);
    // The four boxed integral types all widen to long without loss and become xs:integer, so
    // (byte) 5 and 5L give the same kind of token.
    if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long)
      return createInteger(((Number) value).longValue());
    if (value instanceof BigInteger)
      return createInteger((BigInteger) value);
    if (value instanceof BigDecimal)
      return createDecimal((BigDecimal) value);
    // A Double keeps full precision. A Float is widened to double on the call and narrowed back by
    // createFloat with no loss, because it started as a float.
    if (value instanceof Double)
      return createDouble((Double) value);
    if (value instanceof Float)
      return createFloat((Float) value);
    if (value instanceof QName)
      return createQName((QName) value);
    // A java.net.URI is made into a token from its string form.
    if (value instanceof URI)
      return createURI(value.toString());
    // A byte array always becomes base64Binary; createSimple never produces hexBinary.
    if (value instanceof byte[])
      return createBase64((byte[]) value);
    if (value instanceof Date)
      return createDate((Date) value);
    if (value instanceof DateTime)
      return createDateTime((DateTime) value);
    if (value instanceof Time)
      return createTime((Time) value);
    if (value instanceof GDay)
      return createDay((GDay) value);
    if (value instanceof GMonth)
      return createMonth((GMonth) value);
    if (value instanceof GMonthDay)
      return createMonthDay((GMonthDay) value);
    if (value instanceof GYear)
      return createYear((GYear) value);
    if (value instanceof GYearMonth)
      return createYearMonth((GYearMonth) value);
    // A general Duration goes to createDuration; no branch tests DayTimeDuration or
    // YearMonthDuration on its own.
    if (value instanceof Duration)
      return createDuration((Duration) value);
    // Null fails every instanceof test and ends here too, with the message "null" instead of a
    // class name.
    throw new IllegalArgumentException(value == null ? "null" : value.getClass().getName());
  }

  /**
   * An empty namespace URI or prefix gives null.
   */
  public QNameToken createQName(QName value)
  {
    return createQName(value, null);
  }

  public QNameToken createQName(QName value, XQueryTypeProfile type)
  {
    // A javax QName reports a missing namespace or prefix as the empty string, and this call
    // passes those on as they are.
    return Basic_QNameToken.create(value.getNamespaceURI(), value.getLocalPart(), value.getPrefix(), type);
  }

  /**
   * A name in no namespace whose local name is the whole string, unparsed (internal names such
   * as "$dot" keep their '$', and a lexical "p:n" keeps its colon).
   */
  public QNameToken createQName(String qname)
  {
    // The whole string goes in as the local part, with null namespace, prefix and profile.
    return Basic_QNameToken.create(null, qname, null, null);
  }

  public QNameToken createQName(String namespaceURI, String localPart)
  {
    // No prefix and no type profile.
    return Basic_QNameToken.create(namespaceURI, localPart, null, null);
  }

  public QNameToken createQName(String namespaceURI, String localPart, String prefix)
  {
    return Basic_QNameToken.create(namespaceURI, localPart, prefix, null);
  }

  public QNameToken createQName(String namespaceURI, String localPart, String prefix, XQueryTypeProfile type)
  {
    return Basic_QNameToken.create(namespaceURI, localPart, prefix, type);
  }

  public StringToken createString(char[] value)
  {
    // new String(char[]) copies the array, so the caller may reuse it afterwards.
    return createString(new String(value));
  }

  public StringToken createString(char[] value, int offset, int length)
  {
    // Takes chars [offset, offset + length); a range outside the array throws an
    // IndexOutOfBoundsException. For example, offset 1 and length 2 on "abcd" give "bc".
    return createString(new String(value, offset, length));
  }

  /**
   * Takes a snapshot of the characters, so a builder may be changed afterwards.
   */
  public StringToken createString(CharSequence value)
  {
    return createString(value.toString());
  }

  public StringToken createString(String value)
  {
    // A null profile, as in EMPTY_STRING.
    return Basic_StringToken.create(value, null);
  }

  public StringToken createString(String value, XQueryTypeProfile type)
  {
    return Basic_StringToken.create(value, type);
  }

  public TextToken createText(String value)
  {
    // The string is wrapped in an untypedAtomic first, and the text node holds that.
    return createText(createUntypedAtomic(value), null);
  }

  public TextToken createText(String value, Identifier token)
  {
    return createText(createUntypedAtomic(value), token);
  }

  public TextToken createText(Token token)
  {
    // Hands off to the two-argument Token form, which picks the content by kind.
    return createText(token, null);
  }

  /**
   * A text node gives its content, an untypedAtomic is used as it is, and any other atomic token
   * gives an untypedAtomic of its serialized form.
   */
  public TextToken createText(Token token, Identifier ident)
  {
    UntypedAtomicToken content;
    // The kind is tested before any cast: a text node gives its existing content token, which is
    // shared with the old node and not copied.
    if (token.getKind() == Token.Kind.TEXT)
      content = ((TextToken) token).getContent();
    else if (token.getKind() == Token.Kind.UNTYPEDATOMIC)
      content = (UntypedAtomicToken) token;
    else
      content = createUntypedAtomic(((AtomicToken) token).serialize());
    // All the text creators end in the UntypedAtomicToken form below.
    return createText(content, ident);
  }

  public TextToken createText(UntypedAtomicToken token)
  {
    // Hands straight to BEA_TextToken with no identifier.
    return BEA_TextToken.create(token, null);
  }

  public TextToken createText(UntypedAtomicToken token, Identifier ident)
  {
    return BEA_TextToken.create(token, ident);
  }

  public TimeToken createTime(Time value)
  {
    return Basic_TimeToken.create(value, null);
  }

  public TimeToken createTime(Time value, XQueryTypeProfile type)
  {
    return Basic_TimeToken.create(value, type);
  }

  /**
   * Takes a snapshot of the characters.
   */
  public UntypedAtomicToken createUntypedAtomic(CharSequence cs)
  {
    // Taking the String at once means that later changes to the sequence do not reach the token.
    return createUntypedAtomic(cs.toString());
  }

  public UntypedAtomicToken createUntypedAtomic(char[] value)
  {
    // new String copies the array, as in createString.
    return createUntypedAtomic(new String(value));
  }

  public UntypedAtomicToken createUntypedAtomic(char[] value, int offset, int length)
  {
    return createUntypedAtomic(new String(value, offset, length));
  }

  public UntypedAtomicToken createUntypedAtomic(String value)
  {
    // Every untypedAtomic creator ends here.
    return Basic_UntypedAtomicToken.create(value);
  }

  /**
   * Takes a snapshot, so the builder may be cleared and reused afterwards.
   */
  public UntypedAtomicToken createUntypedAtomic(StringBuilder value)
  {
    return createUntypedAtomic(value.toString());
  }

  /**
   * value is a char[] or a CharSequence, of which the slice [offset, offset + length) is taken.
   */
  public UntypedAtomicToken createUntypedAtomic(Object value, int offset, int length)
  {
    if (value instanceof char[])
      return createUntypedAtomic((char[]) value, offset, length);
    // Anything other than a char[] is cast to CharSequence. For example, offset 2 and length 3 on
    // "abcdefg" give "cde".
    return createUntypedAtomic(((CharSequence) value).subSequence(offset, offset + length).toString());
  }

  public URIToken createURI(char[] value)
  {
    // The char[], CharSequence and String overloads all turn their input into a String and end in
    // createURI(String, type).
    return createURI(new String(value), null);
  }

  public URIToken createURI(CharSequence value)
  {
    return createURI(value.toString(), null);
  }

  public URIToken createURI(String value)
  {
    return createURI(value, null);
  }

  public URIToken createURI(char[] value, XQueryTypeProfile type)
  {
    return createURI(new String(value), type);
  }

  public URIToken createURI(CharSequence value, XQueryTypeProfile type)
  {
    return createURI(value.toString(), type);
  }

  public URIToken createURI(String value, XQueryTypeProfile type)
  {
    // The value is passed on as given; no URI syntax is checked here.
    return Basic_URIToken.create(value, type);
  }

  public YearToken createYear(GYear value)
  {
    return Basic_YearToken.create(value, null);
  }

  public YearToken createYear(GYear value, XQueryTypeProfile type)
  {
    return Basic_YearToken.create(value, type);
  }

  public YearMonthToken createYearMonth(GYearMonth value)
  {
    return Basic_YearMonthToken.create(value, null);
  }

  public YearMonthToken createYearMonth(GYearMonth value, XQueryTypeProfile type)
  {
    return Basic_YearMonthToken.create(value, type);
  }

  public DurationToken createYearMonthDuration(YearMonthDuration duration)
  {
    return Basic_DurationToken.create(duration, null);
  }

  public DurationToken createYearMonthDuration(YearMonthDuration value, XQueryTypeProfile type)
  {
    return Basic_DurationToken.create(value, type);
  }

  public NodeListUpdatePrimitiveToken insertBefore(Identifier target, TokenBuffer src)
  {
    // The seven node-list primitives differ only in the Token.Kind passed. target names the node
    // the update applies to, and src holds the tokens to insert or to replace it with.
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_BEFORE, target, src);
  }

  public NodeListUpdatePrimitiveToken insertAfter(Identifier target, TokenBuffer src)
  {
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_AFTER, target, src);
  }

  public NodeListUpdatePrimitiveToken insertInto(Identifier target, TokenBuffer src)
  {
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_INTO, target, src);
  }

  public NodeListUpdatePrimitiveToken insertIntoAsFirst(Identifier target, TokenBuffer src)
  {
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_INTO_AS_FIRST, target, src);
  }

  public NodeListUpdatePrimitiveToken insertIntoAsLast(Identifier target, TokenBuffer src)
  {
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_INTO_AS_LAST, target, src);
  }

  public NodeListUpdatePrimitiveToken insertAttributes(Identifier target, TokenBuffer src)
  {
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.INSERT_ATTRIBUTES, target, src);
  }

  public NodeListUpdatePrimitiveToken replaceNode(Identifier target, TokenBuffer src)
  {
    return Basic_UpdatePrimitiveToken.createNodeList(Token.Kind.REPLACE_NODE, target, src);
  }

  public TargetUpdatePrimitiveToken delete(Identifier target)
  {
    // A delete needs only its target, so it has a creator of its own.
    return Basic_UpdatePrimitiveToken.createDelete(target);
  }

  public ReplaceValueToken replaceValue(Identifier target, String value)
  {
    // The replacement value is a plain String, not a token.
    return Basic_UpdatePrimitiveToken.createReplaceValue(target, value);
  }

  public ReplaceElementContentToken replaceElementContent(Identifier target, String value)
  {
    return Basic_UpdatePrimitiveToken.createReplaceElementContent(target, value);
  }

  public RenameToken rename(Identifier target, QNameToken source)
  {
    // The new name comes as a QNameToken.
    return Basic_UpdatePrimitiveToken.createRename(target, source);
  }

  /**
   * A put of the whole document (XQueryUpdateType.PUT).
   */
  public BeginPutToken beginPut(String uri)
  {
    return beginPut(uri, XQueryUpdateType.PUT);
  }

  public BeginPutToken beginPut(String uri, XQueryUpdateType type)
  {
    // The update type is passed on as given.
    return Basic_UpdatePrimitiveToken.createBeginPut(uri, type);
  }

  public EndPutToken endPut()
  {
    // An end marker with no arguments, closing the tokens that a beginPut started.
    return Basic_UpdatePrimitiveToken.createEndPut();
  }

  /**
   * The factory holds no state, so it is its own copy.
   */
  public TokenFactory cloneFactory()
  {
    // No instance fields are held, so sharing the one object among all users of a clone keeps each
    // clone's behaviour the same.
    return this;
  }
}
