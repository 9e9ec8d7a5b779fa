/*
 * Builds the token stream of a constructed element or document node from an array of content
 * iterators, in three phases that a wrapping iterator calls in order. getPhase1 returns the
 * begin-element token once, getPhase2 returns one content token per call until it returns null,
 * and getPhase3 returns the end-element token once. prepOpenElement or prepOpenDocument must run
 * before the phases, and prepClose releases every iterator. All content reads go through
 * nextInputToken and peekNextInputToken, which unpack document full-node tokens through a stack of
 * opened source iterators. Top-level atomics and text are merged into text nodes, and in STRIP
 * mode typed elements and attributes are copied through a StripIterator.
 */
package oracle.xml.xquery.runtime.constructor;

import java.util.BitSet;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.qname.InScopeNamespacesBuilder;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Class containing the logic for super element constructors. So this object
 * must be wrapped in an appropriate iterator implementation to provide the
 * desired behavior.
 */
public final class SuperElementConstructor {

  private Context          m_context;
  private Context          m_staticContext;  // used for namespace contexts

  /**
   * Content inputs read in index order; in element mode index 0 yields the element name and
   * content starts at index 1.
   */
  private TokenIterator[]  m_stuff;
  /**
   * One bit per input index, tested at the current m_stuffCounter by isDirectInput; may be null,
   * meaning no input is direct.
   */
  private BitSet           m_directStuff;
  /**
   * Index of the input currently being read; it only grows between prepOpen and prepClose.
   */
  private int              m_stuffCounter;
  /**
   * True until the first getPhase1 call after open, so the begin token is produced once.
   */
  private boolean          m_phase1;
  private boolean          m_endTag;
  /**
   * Nesting depth of the content tokens returned so far; at 0 the next token is a top-level child,
   * the only level where text and atomic merging or preserve buffering applies.
   */
  private int              m_WSlevel;

  private TokenFactory     m_tokenFactory;
  /**
   * When set, getPhase1 returns this token and never reads the name input.
   */
  private BeginElementToken m_preBegin;

  // context
  ConstructionMode         m_constructionMode;
  CopyNamespacesMode       m_copyNamespacesMode;
  
  // strict preserve mode token buffer
  private boolean m_dspPreserveInstance;
  /**
   * Atomic tokens of the latest preserve-mode text run, replayed by readFromAtomicTokenBuffer
   * while m_dspPreserveInstance stays true.
   */
  private TokenBuffer m_preserveModeAtomicTokenBuffer;
  /**
   * Next index to replay from m_preserveModeAtomicTokenBuffer, or -1 when no replay is pending.
   */
  private int m_preserveModeBufferIndex;
  
  // various
  private StripIterator m_stripIter;
  /**
   * Sources opened from document full-node tokens; the top one is read before the current content
   * input.
   */
  UnsyncStack<TokenIterator> m_fntStack;

  public SuperElementConstructor(Context  context,
                          Context  staticContext,
                          TokenIterator[] stuff,
                          BitSet   directStuff) {
    m_context       = context;
    m_staticContext = staticContext;
    m_stuff         = stuff;
    m_directStuff   = directStuff;
    // Both modes start from the static context; the setters below may replace them before the
    // constructor is opened.
    m_constructionMode = staticContext.getConstructionMode();
    m_copyNamespacesMode = staticContext.getCopyNamespacesMode();
    
    // init token buffers for device preserve mode
    m_preserveModeAtomicTokenBuffer = new TokenBuffer();
    m_preserveModeBufferIndex = -1;
    m_fntStack = new UnsyncStack<>();
  }

  public void setTokenFactory(TokenFactory tokenFactory) {
    m_tokenFactory = tokenFactory;
  }
  
  public void setConstructionMode(ConstructionMode constructionMode) {
	m_constructionMode = constructionMode;
  }
  
  public void setCopyNamespacesMode(CopyNamespacesMode copyNamespacesMode) {
    m_copyNamespacesMode = copyNamespacesMode;
  }

  public void setBeginElement(BeginElementToken preBegin) {
    m_preBegin = preBegin;
  }

  /**
   * Each content iterator and the token factory is cloned through the cloning context, but the
   * copy re-reads both modes from the static context and gets no preset begin token, so values set
   * through the setters are not carried over.
   */
  final SuperElementConstructor clone(CloningContext cloningContext)
      throws CloneNotSupportedException {
    TokenIterator[] stuff =
        new TokenIterator[ m_stuff.length ];
    for (int i = 0; i < stuff.length; i++) {
      stuff[i] = cloningContext.getCloneFor(m_stuff[i]);
    }
    SuperElementConstructor dc =
        new SuperElementConstructor(cloningContext.getContext(),
                             m_staticContext,
                             stuff, m_directStuff);
    dc.setTokenFactory(cloningContext.getCloneFor(m_tokenFactory));

    return dc;
  }

  /**
   * Every content iterator is cast to Drawable, so each one must implement it for drawing to
   * succeed.
   */
  public void draw(Grapher g, String name) {
    if (m_directStuff != null) {
      g.attribute(name, "direct", m_directStuff.toString());
    }
    for (int i = 0; i < m_stuff.length; i++) {
      g.edge(name, m_stuff[i].getName(), "stuff[" + i + "]", "");
    }
    for (int i = 0; i < m_stuff.length; i++) {
      ((Drawable) m_stuff[i]).draw(g);
    }
  }

  final void prepOpenElement() throws XQueryException {
    m_stuffCounter = 1;  // skip qname
    prepOpen();
  }
   
  /**
   * Document constructors have no name input, so content reading starts at the first iterator.
   */
  final void prepOpenDocument() throws XQueryException {
    m_stuffCounter = 0;
    prepOpen();
  }

  /**
   * Every input is opened here and the phase flags are reset, so a reopened constructor produces
   * its begin and end tokens again.
   */
  final void prepOpen() throws XQueryException {
    // open the member iterators
    for (int i = 0; i < m_stuff.length; i++) {
      m_stuff[i].open();
    }
    // prepare
    m_WSlevel = 0;
    m_phase1 = true;
    m_endTag = true;
    // strict preserve mode buffer?
    m_dspPreserveInstance = (m_constructionMode == ConstructionMode.X_PRESERVE_FULL);
  }

  /**
   * Document sources are closed before the content iterators whose tokens they were opened from.
   */
  final void prepClose() throws XQueryException {
    m_preserveModeAtomicTokenBuffer.clear();
    
    // empty fntstack
    while (m_fntStack.size() > 0) {
      m_fntStack.pop().close();
    }
    
    // close the member iterators
    for (int i = 0; i < m_stuff.length; i++) {
      m_stuff[i].close();
    }
    // close the stripping iterator
    if (m_stripIter != null) {
      m_stripIter.close();
      // Clearing the reference keeps a later open from resuming an old strip run.
      m_stripIter = null;
    }
  }

  /**
   * Returns the begin token only on the first call after open and null on later calls.
   */
  final BeginElementToken getPhase1(final InScopeNamespacesBuilder map) throws XQueryException {
    if (m_phase1) {
      m_phase1 = false;
      if (m_preBegin != null) {
        return m_preBegin;
      }
      Token name = m_stuff[0].next();
      if (name != null) {
        // The name is materialized before the second next() call, which checks that no further
        // item follows.
        name = name.materialize();
      }
      // An empty name sequence or one with two or more items is rejected with BAD_TYPE, for
      // example a name expression yielding ("a", "b").
      if (name == null || m_stuff[0].next() != null) {
        throw XQueryTypeException.BAD_TYPE.create((XQuerySourceLocation) null, name == null ? "empty name" : "more than one name");
      }
      final QNameToken anyName = AttributeConstructor.toQName(name, true, m_staticContext, null);
      if (XQRL.DEBUG_RUNTIME && anyName == null) {
        throw new IllegalArgumentException();
      }

      // check name first
      validateElementName(anyName, null);

      // must remember content in scope
      final QNameToken mappedName = map.giveNodeName(anyName);
      
      // If the namespace builder gives back a mapped name it is used; a null result keeps the name
      // as converted.
      return createBeginElement
          (mappedName != null ? mappedName : anyName,
           m_constructionMode,
           m_tokenFactory,
           m_staticContext.getNamespaceContext());
        }
    return null;
  }
  
  /**
   * Rejects a name that uses the xmlns prefix or namespace, the xml prefix with any other URI, or
   * the XML namespace under any other prefix; xml:lang with the XML namespace passes, while p:lang
   * bound to that namespace fails.
   */
  public static void validateElementName(QNameToken name, XQuerySourceLocation location)
    throws XQueryException {

    final QName qname = name.asQName();
    
    final String prefix       = qname.getPrefix();
    final String namespaceURI = qname.getNamespaceURI();
	  
    if ("xmlns".equals(prefix) || "http://www.w3.org/2000/xmlns/".equals(namespaceURI)) {
      throw XQueryDynamicException.INVALID_ELEMENT_NAME.create(location);
    }

    if (   "xml".equals(prefix)
        && !"http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
      throw XQueryDynamicException.INVALID_ELEMENT_NAME.create(location);
    }

    if (   "http://www.w3.org/XML/1998/namespace".equals(namespaceURI)
        && !"xml".equals(prefix)) {
        throw XQueryDynamicException.INVALID_ELEMENT_NAME.create(location);
    }
  }

  /**
   * Construction modes:
   * - PRESERVE: type = xs:anyTYPE
   * - STRIP:    type = xs:UNTYPED
   */
  static BeginElementToken createBeginElement(QNameToken node,
                                              ConstructionMode constructionMode,
                                              TokenFactory tokenFactory,
                                              NamespaceContext namespaceContext) {

	   // Every mode other than STRIP, including X_PRESERVE_FULL, annotates the element as
	   // xs:anyType.
	   return tokenFactory.createBeginElement
               (node, 
	        constructionMode == ConstructionMode.STRIP
                    ? XQueryType.UNTYPED.profile()
                    : XQueryType.ANYTYPE.profile(),
                    namespaceContext);
  }

  /**
   * Returns the end-element token once per open and null afterwards.
   */
  final Token getPhase3() {
    if (m_endTag) {
      m_endTag = false;
      
      return m_tokenFactory.createEndElement();
    }
    return null;
  }

  /**
   * Constructs a text node from adjacent atomic values and text nodes.
   **/
  final Token constructTextNode() throws XQueryException {
    // The caller has peeked an atomic or text token here; any other kind fails one of the casts
    // below.
    Token token = nextInputToken();

    final StringBuilder buffer =
      Token.Kind.isSimple(token)
        ? new StringBuilder(((AtomicToken) token).serialize())
        : new StringBuilder(((TextToken) token).getContent().getStringValue());
    
    // adjacent atomic values are separated by a space
    boolean addSpace = true;
    // A leading atomic makes the next atomic get a space before it, and a leading text node does
    // not.
    if(!Token.Kind.isNode(token)) {
      addSpace = true;
    } else {
      addSpace = false;
    }

    boolean more = true;
    do {
      // When the current input is empty, nextInput moves to the next non-empty input and addSpace
      // is cleared, so values of separate inputs are joined without a space: inputs (1, 2) and (3)
      // give "1 2" and then "1 23".
      Token peeked = peekNextInputToken();
      if (peeked == null) {
        addSpace = false;
        peeked = nextInput();
      }
      if (peeked != null) {
        short peekedKind = peeked.getKind();
        if (Token.Kind.isSimple(peekedKind)) {
          if (addSpace) {
            buffer.append(' ');
          } else {
            addSpace = true;
          }
          buffer.append(((AtomicToken) nextInputToken()).serialize());
        } else if (peekedKind == Token.Kind.TEXT) {
          // Text content is appended as is and clears addSpace, so an atomic right after text is
          // joined without a space.
          buffer.append(((TextToken) nextInputToken()).getContent().getStringValue());
          addSpace = false;
        } else if (   peekedKind == Token.Kind.BEGIN_DOCUMENT
             || peekedKind == Token.Kind.END_DOCUMENT) {
          // Document begin and end tokens inside the run are consumed and dropped.
          nextInputToken();
          addSpace = false;
        } else {
          // Any other kind, such as an element, ends the run and is left unconsumed for the
          // caller.
          more = false;
        }
      } else {
        more = false;
      }
    } while (more);
    
    TokenFactory tf = m_tokenFactory;

    // An empty result returns null, and getPhase2 then moves on to the next token.
    return (buffer.length() == 0)
             ? null
             : tf.createText(tf.createUntypedAtomic(buffer));
  }
  
  /** Sonata Preserve Mode: Constructs a text node in preserve mode */
  final Token buildPreserveModeTextNode() throws XQueryException {
    // The caller has peeked an atomic token, and the loop continues only while the next token is
    // simple, so every token cast here is atomic.
    boolean more = true;
    StringBuilder buffer = null;
    
    // Each run starts with an empty buffer, so tokens still buffered from an earlier run are
    // dropped.
    m_preserveModeAtomicTokenBuffer.clear();
    
    do {
      final Token token = nextInputToken();
      int tokenKind = token.getKind();
      if (tokenKind == Token.Kind.UNTYPEDATOMIC) {
        // atomic token found, annotation of current instance in already true
        m_dspPreserveInstance = false;
      }

      if (buffer == null) {
        buffer = new StringBuilder(((AtomicToken) token).serialize());
      } else {
        // Unlike constructTextNode, a space is always inserted, even between values taken from
        // different inputs.
        buffer.append(' ');
        buffer.append(((AtomicToken) token).serialize());
      }

      // Sonata Preserve Mode: write atomic token to buffer
      if (m_dspPreserveInstance) {
        m_preserveModeAtomicTokenBuffer.add(token);
        // Each added token resets the replay index to the start of the buffer.
        m_preserveModeBufferIndex = 0;
      }

      Token peekToken = peekNextInputToken();
      if (peekToken == null)
        peekToken = nextInput();
      if ((peekToken == null) || (!Token.Kind.isSimple(peekToken)))
        more = false;
        
      // Sonata Preserve Mode: annotation false, if input element has same element as parent
      if (m_dspPreserveInstance &&
	 (peekToken != null) && (isElement(peekToken) || (peekToken.getKind() == Token.Kind.TEXT)) )
      {
    	// Once this flag is cleared, readFromAtomicTokenBuffer returns nothing, because it checks
    	// the flag first.
    	m_dspPreserveInstance = false; 
      }
    } while (more);
    
    TokenFactory tf = m_tokenFactory;
    return tf.createText(tf.createUntypedAtomic(buffer));
  }
    
  /** check and return true if token represents an element */
  private boolean isElement(Token nextToken) {
     // A streamed begin-element token or a full node that starts with a begin-element token both
     // count as elements.
     return ((nextToken.getKind() == Token.Kind.BEGIN_ELEMENT) ||
             ((nextToken.getKind() == Token.Kind.FULL_NODE) &&
              (((FullNodeToken) nextToken).getBeginKind() == Token.Kind.BEGIN_ELEMENT)));
  }
  
  /** check and return true if token represents an attribute */
  private boolean isAttribute(Token nextToken) {
     return ((nextToken.getKind() == Token.Kind.BEGIN_ATTRIBUTE) ||
             ((nextToken.getKind() == Token.Kind.FULL_NODE) &&
              (((FullNodeToken) nextToken).getBeginKind() == Token.Kind.BEGIN_ATTRIBUTE)));
  }

  /**
   * Returns buffered tokens in order while preserve annotation is still on and the index is in
   * range.
   */
  private Token readFromAtomicTokenBuffer() throws XQueryException {
    // Sonata Preserve Mode: return token from buffer
    if (m_dspPreserveInstance && (m_preserveModeBufferIndex != -1)
        && m_preserveModeBufferIndex < m_preserveModeAtomicTokenBuffer.size()) {
      return m_preserveModeAtomicTokenBuffer.get(m_preserveModeBufferIndex++);
    }

    // no more items in atomic token buffer
    m_preserveModeBufferIndex = -1;
    return null;
  } 

  /**
   * Skips the remaining tokens of the child element currently open in phase 2, through its end
   * token, and returns false once all inputs are exhausted.
   */
  final boolean doSkipPhase2() throws XQueryException {
    if (m_stuffCounter == m_stuff.length) {
      return false;
    }
    // While a strip run is active, the skip is delegated to the strip iterator.
    if (m_stripIter != null) {
      if (m_stripIter.hasNext()) {
        m_stripIter.skipToNextNode();
        return true;
      }

      // delete the strip iterator
      m_stripIter  = null;
    }
    // Level 1 stands for the element already opened; after getPhase2 returned a begin element b,
    // the tokens text and then end b are consumed, text leaves the level at 1, and end b brings it
    // to 0.
    int level = 1;
    Token cur = null;
    while (level > 0) {
	  while (m_stuffCounter < m_stuff.length) {
	    cur = nextInputToken();
	    if (cur != null) {
	      if (!isDocument(cur)) {
		    // consume item
		    break;
	      }
	    }
	    else {
	      // next sequence please
	      m_stuffCounter++;
	      if (m_stuffCounter == m_stuff.length) {
                // Running out of input inside a nested node raises IllegalStateException, while
                // running out at level 1 simply returns false.
                if (level > 1) {
		  throw new IllegalStateException();
                }
		return false;
	      }
	    }
	  }
	  // examine token
	  final short kind = cur.getKind();
      if (Token.Kind.isNested(kind)) {
        level++;
      } else if (Token.Kind.isEnd(kind)) {
        level--;
      }
    }
    // Matches the increment made when getPhase2 returned the begin token that this skip closes.
    m_WSlevel--;
    return true;
  }

  final Token getPhase2() throws XQueryException {
    // continue unpacking of stripped node
    if (m_stripIter != null) {
      // Tokens of a strip run in progress are returned before any new input is read.
      if (m_stripIter.hasNext()) {
        return m_stripIter.next();
      }
      // delete the strip iterator
      m_stripIter.close();
      m_stripIter = null;
    }
    while (m_stuffCounter < m_stuff.length) {
      Token peeked = peekNextInputToken();
      if (peeked == null) {
        m_stuffCounter++;  // current input exhausted, go to the next one
        continue;
      }
      // skip doc nodes
      if (isDocument(peeked)) {
        nextInputToken();
        continue;
      }
      // In X_PRESERVE_FULL mode, text tokens are not merged: top-level atomic runs go to
      // buildPreserveModeTextNode, and any buffered atomics are replayed before the peeked token.
      if (m_constructionMode == ConstructionMode.X_PRESERVE_FULL) {
        if (m_WSlevel == 0) {
          // Sonata Preserve Mode: process input token, if atomic or already readed from the buffer
          if (Token.Kind.isSimple(peeked)) {
            return buildPreserveModeTextNode();
          }
          
          // Sonata Preserve Mode: return token from buffer
          peeked = readFromAtomicTokenBuffer();
          if (peeked != null) {
            return peeked;
          }
        }
      } else {
        // text nodes and atomic values on the top level are merged into one text node
        if ((m_WSlevel == 0) && ((peeked.getKind() == Token.Kind.TEXT)
             || Token.Kind.isSimple(peeked))) {
          Token token;
          if ((token = constructTextNode()) != null) {
            // empty text nodes are skipped
            return token;
          }
          continue;
        }
      }
      // Peeking again is needed because peeked may have been replaced by the null buffer result
      // above.
      peeked = peekNextInputToken();
      // In STRIP mode, attributes and elements not typed xs:untyped are copied through a
      // StripIterator over the current iterator, which may be a document source; later calls
      // return the rest of that item from m_stripIter, and m_WSlevel is left unchanged for it.
      if (m_constructionMode == ConstructionMode.STRIP &&
          (isAttribute(peeked) ||
          (isElement(peeked) &&
              !BEA_QNameToken.qualifiedNameEquals(XMLSchemaType.UNTYPED, peeked.getTypeQName())))) {
        // attributes and typed elements get their types stripped
        final ItemIterator i = new ItemIterator(currentIterator());
        m_stripIter = new StripIterator(i, m_tokenFactory);
        m_stripIter.open();
        Token ret = m_stripIter.next();
        return ret;
      }
      // else: accept token and progress WS counter
      Token token = nextInputToken();
      short kind = token.getKind();
      
      // Sonata Preserve Mode: disable super annotation as soon as input is processed on WS level 1 (parent - child) or has typed atomic
      if (m_dspPreserveInstance && (m_WSlevel == 0) &&
          (isElement(token) || (kind == Token.Kind.TEXT)) )
      {
    	m_dspPreserveInstance = false; 
      }
      // Begin tokens raise the depth and end tokens lower it, so a full node or atomic leaves it
      // unchanged.
      if (Token.Kind.isNested(kind)) {
        m_WSlevel++;
      } else if (Token.Kind.isEnd(kind)) {
        m_WSlevel--;
      }
      return token;
    }

    // Sonata Preserve Mode: return token from buffer after all tokens from iterator items
    return m_constructionMode == ConstructionMode.X_PRESERVE_FULL 
        ? readFromAtomicTokenBuffer() : null;
  }

  /**
   * Returns true if the token is already in the set; otherwise it adds a materialized copy and
   * returns false.
   */
  static boolean checkAndInsert(Token token, Set<Token> set) {
    if (set.contains(token)) {
      return true;
    } else {
      set.add(token.materialize());
      return false;
    }
  }
  
  private boolean isDocument(Token token) {
    short kind = token.getKind();
    return kind == Token.Kind.BEGIN_DOCUMENT ||
           kind == Token.Kind.END_DOCUMENT;
  }

  boolean isDirectInput() {
    // With no bitset, no input is direct.
    return m_directStuff != null && m_directStuff.get(m_stuffCounter);
  }

  ///////////////////////
  // Function document stack
  ///////////////////////

  private final Token nextInputToken() throws XQueryException {
    // Reads from the innermost open document source first, popping and closing each exhausted one,
    // and falls back to the current content input.
    Token cur = null;
    while (m_fntStack.size() > 0) {
      cur = m_fntStack.peek().next();
      if (cur != null) {
        break;
      }
      m_fntStack.pop().close();
    }
    if (cur == null) {
      cur = m_stuff[m_stuffCounter].next();
    }
    // A document full node is not returned itself: its source is pushed and its first token is
    // returned instead.
    if (isDocFnt(cur)) {
      cur = deflate((FullNodeToken)cur, false);
    }

    return cur;
  }

  /**
   * Same lookup as nextInputToken, but it leaves the returned token unconsumed.
   */
  private final Token peekNextInputToken() throws XQueryException {
    Token cur = null;
    while (m_fntStack.size() > 0) {
      cur = m_fntStack.peek().peekNext();
      if (cur != null) {
        break;
      }
      m_fntStack.pop().close();
    }
    if (cur == null) {
      cur = m_stuff[m_stuffCounter].peekNext();
    }
    if (isDocFnt(cur)) {
      // The full node is consumed from the iterator that produced it, before deflate pushes its
      // source, so later reads continue inside that source.
      currentIterator().next();
      cur = deflate((FullNodeToken)cur, true);
    }

    return cur;
  }

  private final boolean isDocFnt(Token token) {
    return    token != null
           && token.getKind()        == Token.Kind.FULL_NODE
           && ((FullNodeToken)token).getBeginKind()  == Token.Kind.BEGIN_DOCUMENT;

  }

  private final Token deflate(FullNodeToken token, boolean peekMode)
      throws XQueryException {
    final TokenIterator i = token.getSource(false);
    i.open();
    m_fntStack.push(i);
    // in peek mode the first token of the source stays unconsumed
    return (peekMode
           ? i.peekNext()
           : i.next());
  }

  /**
   * The innermost document source if one is open, otherwise the current content input.
   */
  private TokenIterator currentIterator() {
    return (m_fntStack.size() > 0
           ? m_fntStack.peek()
           : m_stuff[m_stuffCounter]);
  }

  /**
   * Advances past empty inputs until one yields a token; it stops at the last input and returns
   * null if none remains.
   */
  private Token nextInput() throws XQueryException {
    Token token = null;
    while (   token == null
           && m_stuffCounter + 1 < m_stuff.length) {
      m_stuffCounter++;
      token = peekNextInputToken();
    }
    return token;
  }
}
