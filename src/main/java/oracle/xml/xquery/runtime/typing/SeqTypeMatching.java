/*
 * Passes an input token sequence through unchanged while checking each item against a target
 * sequence type, and counts the items so that their number can be checked too. fetchNext peeks at
 * the next input token and chooses a path: atomic and update tokens are checked directly, and node
 * tokens go through matchNode. matchNode may set a nested iterator (m_node) and a buffer of
 * document prolog tokens (m_docTestBuffer), and later fetchNext calls drain these before the input
 * is read again. open must run before any fetch, and close checks the count against items left
 * unread.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** Checks the occurence and the item type of a sequence type but does not do a casting*/
public class SeqTypeMatching extends GenericIterator {

  XQueryType                  m_target;
  /**
   * Item type of m_target without its occurrence part; each item is checked against this, while
   * m_quantifier drives checkOccurence.
   */
  XQueryType                  m_primeTarget;

  /**
   * m_node holds the tokens of the current node when it spans several tokens or comes from a full
   * node; fetchNext returns its remaining tokens before reading m_input again.
   */
  TokenIterator               m_input, m_node;
  /**
   * m_occCounter counts items seen since open, and m_quantifier selects the rule applied in
   * checkOccurence.
   */
  int                         m_occCounter, m_quantifier;
  /**
   * These m_c fields cache the names, types and nilled flag of the last checked node; the type
   * lookup runs again only when a token's values differ from them by reference. clear resets them.
   */
  QualifiedName               m_cName, m_cContType;
  boolean                     m_cNilled;
  /**
   * Last atomic type that passed, so a following token of an equal type skips the subtype test.
   */
  XQueryType                  m_cSVType;
  QualifiedName               m_cAttrName, m_cAttrType;
  QualifiedName               m_cDocName, m_cDocType;
  QualifiedName               m_cPIName;

  /**
   * When set, every type or count failure throws SignalSeqTypeMatchingFailed instead of the
   * configured error, and close skips its count check.
   */
  boolean                     m_signal = false;
  /**
   * Error templates; reportError calls create on them with the source location and message
   * arguments.
   */
  private XQueryException     m_typeError, m_occurenceError;
  /**
   * When true, close neither exhausts the nested node nor checks for items left in the input.
   */
  private boolean             m_forceSkipOccurenceCheckOnClose;
  
  /**
   * Replays the PI, comment and text tokens that matchNode read ahead before a document's first
   * element.
   */
  TokenIterator               m_docTestBuffer;

  /**
   * Uses the default type and occurrence errors and keeps the count check on close.
   */
  public SeqTypeMatching (Context ctx, Context sctx, XQueryType target, TokenIterator input) {
    this(ctx, sctx, target, input, false);
  }

  public SeqTypeMatching (Context ctx, Context sctx, XQueryType target, TokenIterator input, 
      boolean forceSkipOccurenceCheckOnClose) {
    this(ctx, sctx, target, input, forceSkipOccurenceCheckOnClose, 
      XQueryTypeException.BAD_VAL_FOR_TYPE, XQueryTypeException.BAD_TYPE);
  }


  /**
   * Constructs a SeqTypeMatching iterator
   */
  public SeqTypeMatching (Context ctx, Context sctx, XQueryType target, 
                          TokenIterator input,
                          boolean forceSkipOccurenceCheckOnClose,
                          XQueryException typeError, 
                          XQueryException occurenceError) {
    super(ctx, sctx);
    setTarget(target);
    setInput(input);
    m_forceSkipOccurenceCheckOnClose = forceSkipOccurenceCheckOnClose;
    m_typeError = typeError;
    m_occurenceError = occurenceError;
    m_docTestBuffer = null;
  }

  /**
   * Caches the prime type and quantifier, which are the only parts of the target read while
   * fetching, so the target must change only through this method.
   */
  void setTarget (XQueryType target) {
    m_target = target;
    m_primeTarget = m_target.primeType();
    m_quantifier = m_target.quantifier();
  }

  void setSignal () {
    m_signal = true;
  }

  /**
   * Marker exception thrown in signal mode; both create overrides return null after a failed
   * assert, so the error factory cannot produce new instances from it.
   */
  static class SignalSeqTypeMatchingFailed extends XQueryException {

    private static final long serialVersionUID = -4976209913489522728L;
    private static final QNameToken SIGNAL_NAME =
        BasicTokenFactory.INSTANCE
            .createQName("SIGNAL", SeqTypeMatching.class.getCanonicalName());

    SignalSeqTypeMatchingFailed () {
      super(SIGNAL_NAME, null);
    }

    protected XQueryException create (final QNameToken name,
        final String message, final int majorCode, final int minorCode) {
      assert false; // can't be used to create new instances
      return null;
    }

    @Override
    protected XQueryException create (final QNameToken name,
        final String message, final XQuerySourceLocation loc) {
      assert false; // can't be used to create new instances
      return null;
    }
  }

  /**
   * Replaces the input without opening it; open opens whatever input is set at that time.
   */
  public void setInput(TokenIterator input) {
    m_input =  input;
  }

  @Override
  public void draw(Grapher g) {
    super.draw(g);
    g.attribute(getName(), "type", m_target.toString());
    g.edge(getName(), m_input.getName(), "input", "");
    ((Drawable)m_input).draw(g);
  }

  /**
   * Gets the input's counterpart from the cloning context and builds a new instance with the same
   * target, skip flag and error templates. The signal flag is not passed to the constructor.
   */
  @Override
  public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
    TokenIterator input = cc.getCloneFor(m_input);
    SeqTypeMatching seqMType = new SeqTypeMatching(cc.getContext(), m_staticContext, m_target, input,
                                        m_forceSkipOccurenceCheckOnClose, m_typeError, m_occurenceError);
    seqMType.setTokenFactory(cc.getCloneFor(m_tokenFactory));
    seqMType.setFrom(this);
    return seqMType;
  }

  /**
   * Resets the item count and every cache, so a reopened iterator starts counting from zero.
   */
  @Override
  public void open() throws XQueryException {
    super.open();
    m_input.open();
    m_occCounter = 0;
    clear();
  }

  private void clear() {
    m_node = null;
    m_docTestBuffer = null;
    m_cName = null;
    m_cContType = null;
    m_cSVType = null;
    m_cAttrName = null;
    m_cAttrType = null;
    m_cDocName = null;
    m_cDocType = null;
    m_cPIName = null;
  }

  /**
   * Inside a nested node with no pending prolog buffer and tokens left, the rest of the node is
   * skipped through m_node; otherwise the default skip is used.
   */
  @Override
  public final void doSkip () throws XQueryException {
    if (m_node != null && m_docTestBuffer == null && m_node.hasNext()) {
      m_node.skipToNextNode();
    } else {
      defaultSkipToNextNode();
    }
  }

  /** outputs the same as the input if it matches, but checks every token and the cardinality */
  @Override
  protected final Token fetchNext() throws XQueryException {
    Token t;

    // The prolog buffer is drained before m_node because its tokens were read from the node ahead
    // of the element that m_node still holds.
    if (m_node != null) {
      if (m_docTestBuffer!=null) {
        if ((t = m_docTestBuffer.next()) != null)
          return t;
        m_docTestBuffer.close();
        m_docTestBuffer = null;
      }
      if ((t = m_node.next())!=null)
        return t;
      m_node.close();
      m_node = null;
    }

    // Peeks so that the token stays in the input until it has passed its check. At end of input
    // the final count is checked; for example, quantifier 1 with no items reports the exactly-one
    // error with "0".
    t = m_input.peekNext();
    if (t == null) { // empty input
      checkOccurence(m_occCounter, m_quantifier);
      return null;
    }

    short kind = t.getKind();

    // simple token
    if (Token.Kind.isSimple(kind)) {
      Token t1 = null;
      // The count rises before the type test, so a second item under quantifier 1 or 2 fails
      // before it is returned.
      m_occCounter++;
      checkOccurence(m_occCounter, m_quantifier);

      // These broad targets accept any atomic token without a type lookup.
      if (m_primeTarget.equals(XQueryType.ANYATOMICTYPE) ||
          m_primeTarget.equals(XQueryType.ANYSIMPLETYPE) ||
          m_primeTarget.equals(XQueryType.ITEM)) {
        t1 = m_input.next();
      }
      else {
        XQueryType cSubType = m_staticContext.getTokenTypeMapper().getXQueryType(t);
        boolean tokenHasType = cSubType != null;
        if (tokenHasType && cSubType.equals(m_cSVType))
          t1 = m_input.next(); // previous check succeeded
        else if (tokenHasType && cSubType.isSubtypeOf(m_primeTarget)) {
          m_cSVType = cSubType;
          t1 = m_input.next();
        }
        else {
          if (m_signal)
            throw new SignalSeqTypeMatchingFailed();
          // The message is the serialized value, followed by the token's type name in parentheses
          // when a type was found.
          QNameToken subTypeName = tokenHasType ? cSubType.schemaName() : null;
          String val = ((AtomicToken)t).serialize() + ((subTypeName == null)? "" :
                " (" + subTypeName.canonicalString() + ")");
          reportError(m_typeError, val, getPrimeTargetForErrorReporting());
        }
      }
      return t1;
    }

    // Node kind.
    if (Token.Kind.isNode(kind)) {
      // A nested node is wrapped in an ItemIterator over the input. Its first token is matched and
      // returned here, and later calls take the rest from m_node.
      if (Token.Kind.isNested(kind)) {
        m_node = new ItemIterator(m_input);
        m_node.open();
        return matchNode(m_node);
      } else {
        return matchNode(m_input);
      }
    }

    // There are two kinds of update primitive.
    if (kind == 4 || Token.Kind.isUpdatePrimitive(kind)) {
      m_occCounter++;
      checkOccurence(m_occCounter, m_quantifier);
  
      XQueryType cSubType = m_staticContext.getTokenTypeMapper().getXQueryType(t);
      // A missing mapped type fails just like a prime type that is not a subtype of the target.
      if (cSubType == null || !cSubType.primeType().isSubtypeOf(m_primeTarget)) {
        if (m_signal)
          throw new SignalSeqTypeMatchingFailed();
        reportError(m_typeError, t.toString(), getPrimeTargetForErrorReporting());
      }
      return m_input.next();
    }

    // Any other token kind is rejected.
    throw new IllegalArgumentException();
  }

  private Token matchNode (TokenIterator input) throws XQueryException {

    // One node counts as one item, and its first token is the one checked and returned.
    m_occCounter++;
    checkOccurence(m_occCounter, m_quantifier);
    Token t = input.next(), subType;


    if (m_primeTarget.equals(XQueryType.NODE) ||
        m_primeTarget.equals(XQueryType.ITEM))
      return t;

    switch (t.getKind()) {

    case Token.Kind.COMMENT:
      if (!XQueryType.COMMENT.isSubtypeOf(m_primeTarget))
      {
        if (m_signal)
          throw new SignalSeqTypeMatchingFailed();
        String val = ((CommentToken)t).getStringContent().getStringValue();
        reportError(m_typeError, XQueryType.COMMENT.toString() +
              " '" + limitLength(val) + "'", m_target);
      }
      break;

    case Token.Kind.NAMESPACE:
      if (!XQueryType.NAMESPACE.isSubtypeOf(m_primeTarget)) {
        if (m_signal)
          throw new SignalSeqTypeMatchingFailed();
        NamespaceToken nt = (NamespaceToken) t;
        String val = nt.getPrefix();
        val = (val == null)? "" : val;
        String val2 = nt.getURI();
        val2 = (val2 == null)? "" : val2;
        reportError(m_typeError, XQueryType.NAMESPACE.toString() +
            " {" + val + "=" + val2 + "}", m_target);
      }
      break;

    case Token.Kind.PI:
      if (m_primeTarget.equals(XQueryType.ANYPI))
        break;
      PIToken piToken = (PIToken) t;
      // The PI name is compared by reference; when it differs, it is materialized, cached and
      // checked against a PI type built from its local name.
      if (piToken.getQName() != m_cPIName) {
        m_cPIName = piToken.getQName().materializeQualifiedName();
        if (!getPiType(m_cPIName, m_staticContext).isSubtypeOf(m_primeTarget)) {
          if (m_signal)
            throw new SignalSeqTypeMatchingFailed();
          reportError(m_typeError, "processing-instruction(" + piToken.getQName().getName() + ")", m_target);
        }
      }
      break;

    case Token.Kind.TEXT:
      if (!XQueryType.TEXT.isSubtypeOf(m_primeTarget)) {
        if (m_signal)
          throw new SignalSeqTypeMatchingFailed();
        String val = ((TextToken)t).getContent().getStringValue();
        reportError(m_typeError, XQueryType.TEXT.toString() + " '" +
            limitLength(val) + "'", m_target);
      }
      break;

    case Token.Kind.FULL_NODE:
      // The full node was already counted, and the recursive call counts it again, so the
      // decrement keeps it at one item. The source's first token replaces the full-node token as
      // the result.
      m_occCounter--;
      m_node = ((FullNodeToken)t).getSource(false);
      m_node.open();
      t = matchNode(m_node);
      break;

    case Token.Kind.BEGIN_ATTRIBUTE:
      if(m_primeTarget.equals(XQueryType.ANYATTRIBUTE))
        break;
      BeginAttributeToken b = (BeginAttributeToken) t;
      // The check runs again when either the name or the type name differs by reference from the
      // cache.
      if (b.getQName() != m_cAttrName || b.getTypeQName() != m_cAttrType) {
        m_cAttrName = b.getQName().materializeQualifiedName();
        m_cAttrType = b.getTypeQName().materializeQualifiedName();

        XQueryType att = getAttributeType(m_cAttrName, m_cAttrType, m_staticContext);
        // A null type means the type manager does not know the content type.
        if (att != null) {
          if (!att.isSubtypeOf(m_primeTarget))
            attributeError(b);
        }
        else {
          // An unknown content type fails at once for targets within untyped attributes. Otherwise
          // the attribute must match the inferred type with xs:anyAtomicType content, or
          // TYPE_NOT_FOUND is raised.
          if (m_primeTarget.isSubtypeOf(XQueryType.UNTYPEDATTRIBUTE))
            attributeError(b);
          if (!getInferredAttributeType(m_cAttrName, m_staticContext).isSubtypeOf(m_primeTarget)) {
            reportError(XQueryTypeException.TYPE_NOT_FOUND, m_cAttrName.canonicalString());
          }
        }
      }
      break;

    case Token.Kind.BEGIN_DOCUMENT:
      if(m_primeTarget.equals(XQueryType.DOCUMENT))
        break;

      // t is materialized before the input is read further.
      t = t.materialize();
      subType = input.peekNext();
      QualifiedName qn = null;
      boolean nilled = false;
      TokenBuffer buffer = null;
      
      // PI, comment and text tokens before the first element are moved into the buffer so that
      // fetchNext can replay them after the document token. The first element or full node
      // supplies the name and nilled flag, and an END_DOCUMENT token means an empty document,
      // which is reported as an error.
      while (subType != null) {
        
        switch (subType.getKind()) {
        case Token.Kind.PI:
        case Token.Kind.COMMENT:
        case Token.Kind.TEXT:
          // buffer PTokens, Comments and Text if needed for doctest
          if (buffer == null)
            buffer = new TokenBuffer();
          buffer.add(subType);
          input.next();
          subType = input.peekNext();
          continue;
        case Token.Kind.BEGIN_ELEMENT:
          BeginElementToken elemToken = (BeginElementToken) subType;
          qn = elemToken.getQName();
          nilled = CompilerTools.booleanValue(elemToken.getNilled(),false);
          break;
        case Token.Kind.FULL_NODE:
          FullNodeToken fnToken = (FullNodeToken) subType;
          qn = fnToken.getQName();
          nilled = CompilerTools.booleanValue(fnToken.getNilled(),false);
          break;
        case Token.Kind.END_DOCUMENT:
          if (m_signal)
            throw new SignalSeqTypeMatchingFailed();
          reportError(m_typeError, "document { () }",m_target);
          break;
        default:
          throw new IllegalArgumentException();
        }
        // Leaves the loop after the first token that is not prolog.
        break; // exit while loop        
      }
      // process document-test
      if (buffer!=null) {
        m_docTestBuffer = buffer.iterator();
        m_docTestBuffer.open();
      }
      
      // The type name of the token that ended the scan, the document's element, goes into the
      // document type.
      QualifiedName typeQName = subType.getTypeQName();

      if (typeQName != m_cDocType || qn != m_cDocName) {
        m_cDocType = typeQName.materializeQualifiedName();
        m_cDocName = qn.materializeQualifiedName();
        
        // Check against target type, or else check for statically known type.
        XQueryType doc = getDocType(m_cDocName,m_cDocType,nilled,m_staticContext);
        // getDocType returns null when the element's content type is unknown; the fallback then
        // needs the inferred document type to match.
        if (doc != null) {
          if (!doc.isSubtypeOf(m_primeTarget)) {
            if (m_signal)
              throw new SignalSeqTypeMatchingFailed();
            reportError(m_typeError, String.valueOf(doc), m_target);
          }
        } else { //  Fallback scenario
          if (!getInferredDocType(m_cDocName,m_staticContext).isSubtypeOf(m_primeTarget)) {
            reportError(XQueryTypeException.TYPE_NOT_FOUND, m_cDocName.canonicalString());
          }
        }
      }
      break;

    case Token.Kind.BEGIN_ELEMENT:
      if(m_primeTarget.equals(XQueryType.ANYELEMENT))
        break;
      BeginElementToken e = (BeginElementToken) t;
      // A missing nilled value counts as false.
      boolean nl = CompilerTools.booleanValue(e.getNilled(), false);
      // The lookup runs again when the type name, name or nilled flag differs from the cached
      // values.
      if (e.getTypeQName() != m_cContType || e.getQName() != m_cName || nl != m_cNilled) {
        m_cContType = e.getTypeQName().materializeQualifiedName();
        m_cName = e.getQName().materializeQualifiedName();
        m_cNilled = nl;
        XQueryType elem = getElementType(m_cName, m_cContType, m_cNilled, m_staticContext);

        if (elem != null) {
          if (!elem.isSubtypeOf(m_primeTarget))
            elementError(e);
        }
        else {
          // As for attributes: untyped-element targets fail outright, and other targets must
          // accept the inferred type with xs:anyType content.
          if (m_primeTarget.isSubtypeOf(XQueryType.UNTYPEDELEMENT))
            elementError(e);
          if (!getInferredElementType(m_cName, m_staticContext).isSubtypeOf(m_primeTarget)) {
            reportError(XQueryTypeException.TYPE_NOT_FOUND, m_cName.canonicalString());
          }
        }
      }
      break;

    default:
      throw new IllegalArgumentException();
    }
    return t;
  }

  private void attributeError (BeginAttributeToken b) throws SignalSeqTypeMatchingFailed, XQueryException {
    if (m_signal)
      throw new SignalSeqTypeMatchingFailed();
    reportError(m_typeError,"attribute "+ b.getQName().canonicalString() + " { " +
        b.getTypeQName().canonicalString() + " }", m_target);
  }

  private void elementError (BeginElementToken e) throws SignalSeqTypeMatchingFailed, XQueryException {
    if (m_signal)
      throw new SignalSeqTypeMatchingFailed();
    String qname = e.getQName().canonicalString();
    String qname2 = e.getTypeQName().canonicalString();
    String val = "element "+ qname + " { " + qname2 + " }";
    reportError(m_typeError, val, m_target);
  }

  /**
   * A null docName gives a document node whose content is the empty sequence. Null is returned
   * when the element's content type cannot be found.
   */
  public static XQueryType getDocType (QualifiedName docName, 
      QualifiedName docTypeName, boolean isNilled, Context ctxt) throws XQueryException {

    XQueryType elemType;
    if (docName != null) {
      elemType = getElementType(docName, docTypeName, isNilled, ctxt);
      if (elemType == null)
        return null;
    }
    else {
      elemType = XQueryType.EMPTY_SEQ;
    }
    return XQueryType.of(XQueryTypeDocumentNode.of(elemType), ctxt.getTypeManager());
  }
  
  private XQueryType getInferredDocType (QualifiedName docName, Context ctxt) throws XQueryException {
    return XQueryType.of(XQueryTypeDocumentNode.of(getInferredElementType(docName, ctxt)),
        ctxt.getTypeManager());
  }

  /**
   * The name test carries only the local part of piname.
   */
  public static XQueryType getPiType (QualifiedName piname, Context ctxt) {
    NameTest test = new NameTest(4, null, piname.getName());

    return XQueryType.of(XQueryTypePINode.of(test), ctxt.getTypeManager());
  }

  /**
   * Returns null when the type manager finds no type for elemTypeName; otherwise builds an element
   * type with that name, nilled flag and content type.
   */
  public static XQueryType getElementType(QualifiedName elemName,
      QualifiedName elemTypeName, boolean nilled, Context ctxt) {

    NameTest name = new NameTest(elemName);
    XQueryType contType = ctxt.getTypeManager().findType(elemTypeName);
    // if no content type results from QualifiedName
    if (contType == null)
      return null;
    return XQueryType.of(XQueryTypeElementNode.of(name, false,
        nilled, XQueryTypeReference.of(contType), null), ctxt.getTypeManager());
  }
  
  /**
   * Fallback element type with the given name, xs:anyType content, and nilled false.
   */
  public static XQueryType getInferredElementType (QualifiedName elemName, Context ctxt) {
    XQueryTypeReference contType = XQueryTypeReference.of(XQueryType.ANYTYPE);
    return XQueryType.of(XQueryTypeElementNode.of(new NameTest(elemName), false,
        false, contType, null), ctxt.getTypeManager());
  }

  /**
   * Returns null when the content type name is not found, as getElementType does.
   */
  public static XQueryType getAttributeType(QualifiedName attrName,
      QualifiedName contTypeName, Context ctxt) {
    NameTest name = new NameTest(attrName);
    XQueryType contType = ctxt.getTypeManager().findType(contTypeName);
    // if no content type results from QualifiedName
    if (contType == null)
      return null;
    return XQueryType.of(XQueryTypeAttributeNode.of(name, false, XQueryTypeReference.of(contType)),
        ctxt.getTypeManager());
  }

  /**
   * Fallback attribute type with the given name and xs:anyAtomicType content.
   */
  public static XQueryType getInferredAttributeType (QualifiedName attrName, Context ctxt) {
    XQueryTypeReference contType = XQueryTypeReference.of(XQueryType.ANYATOMICTYPE);
    return XQueryType.of(XQueryTypeAttributeNode.of(new NameTest(attrName), false, contType),
        ctxt.getTypeManager());
  }
  
  /**
   * An empty-sequence target is reported as a whole, and any other target by its item type.
   */
  private XQueryType getPrimeTargetForErrorReporting () {
    return m_target.equals(XQueryType.EMPTY_SEQ) ? 
                    m_target : m_primeTarget;
  }
  
  /**
   * Always throws, so the code after a reportError call runs only in cases that did not fail.
   */
  private void reportError(final XQueryException error, final Object... args) throws XQueryException {
    throw error.create(m_sourceLoc, args);
  }
  
  /**
   * Values up to 23 characters are kept as they are; a 30-character value becomes its first 20
   * characters plus "...", 23 in all.
   */
  private String limitLength (String val) {
    int maxLength = 23;
    int usableLength = maxLength - "...".length();
    if (val.length() > maxLength)
      val = val.substring(0, usableLength) + "...";
    return val;
  }

  @Override
  public void close () throws XQueryException {
    // Quantifier 4 makes checkOccurence accept any count, so the leftover check would be
    // pointless.
    boolean skipOccurenceCheckOnClose = m_forceSkipOccurenceCheckOnClose || m_quantifier == 4;
    try {
      if (m_node != null) {
        if (m_docTestBuffer != null)
          m_docTestBuffer.close();
        // Exhausting the nested item moves the input past the current node, so hasNext below sees
        // only whole following items.
        if (m_node instanceof ItemIterator && !skipOccurenceCheckOnClose)
          ((ItemIterator)m_node).exhaust();
        m_node.close();
      }
      if (!m_signal && !skipOccurenceCheckOnClose) {
        // An unread item means at least one more than counted, so m_occCounter + 1 is checked; for
        // example, quantifier 1 with one item read and more left reports "2+".
        if (m_input.hasNext()) // close could be called before all items were consumed
          checkOccurence(m_occCounter + 1, m_quantifier);
      }
      m_input.close();
    }
    finally {
      // The caches are cleared even when a check throws; super.close runs only if nothing threw.
      clear();
    }
    super.close();
  }

  /**
   * Quantifier 4 accepts any count, 2 rejects more than one, 3 rejects fewer than one, 1 rejects
   * anything but one, and any other value throws IllegalStateException.
   */
  private void checkOccurence(int occCounter, int quantifier) throws XQueryException  {
    String val = null;
    switch (quantifier) {

    case 4:
      break;
    case 2:
      if(occCounter > 1)
        val = XQueryDynamicException.FN_ZERO_OR_ONE_BAD_ARG.create().getMainMessage();
      break;
    case 3:
      if(occCounter < 1)
        val = XQueryDynamicException.FN_ONE_OR_MORE_BAD_ARG.create().getMainMessage();
      break;
    case 1:
      if(occCounter != 1)
        val = XQueryDynamicException.FN_EXACTLY_ONE_BAD_ARG.create(
            occCounter == 0 ? "0" : "2+").getMainMessage();
      break;
    default:
      throw new IllegalStateException();
    }
    if (val != null) {
      if (m_signal)
        throw new SignalSeqTypeMatchingFailed();
      reportError(m_occurenceError, val);
    }
  }
}
