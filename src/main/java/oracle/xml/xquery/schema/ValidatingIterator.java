/*
 * Streams the tokens of the first sub-iterator through an XMLValidator and returns whatever tokens
 * the validator has queued, so output follows the validator's pace rather than the input's. On
 * each open, init builds a new validator and sets its mode and validation name: the fixed element
 * name in STRICT or LAX mode, or the second sub-iterator in TYPE mode. fetchNext drops incoming
 * PSVI tokens, rebuilding an attribute's value from them. It also tracks document and element
 * nesting so it can report document content that is not exactly one top-level element. Subclasses
 * choose the mode by overriding getValidationMode.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Validates the tokens of the first sub-iterator, in the mode returned
 * by getValidationMode().
 */
public class ValidatingIterator extends FirstOrderIterator {
    private final QNameToken m_validationElementName;  //name of top level element

    /**
     * Collects the serialized PSVI values of the current attribute, separated by spaces.
     */
    private final StringBuilder m_attValueBuf;
    /**
     * A combination of the F_ flags below; init resets it to S_NORMAL, which clears every flag.
     */
    private int m_state;
    private XMLValidator m_validator;
    /**
     * Element nesting depth in the input, 0 outside any element; a BEGIN_ELEMENT seen at depth 0
     * is a top-level element.
     */
    private int m_elementLevel;

    //m_state bit flags
    private static final int S_NORMAL = 0;
    private static final int F_INSIDE_DOCUMENT = 1;
    private static final int F_INSIDE_ATTRIBUTE = 2;
    private static final int F_GOT_TOP_LEVEL_ELEMENT = 4;
    private static final int F_GOT_PSVI_ATTRIBUTE = 8;

    public ValidatingIterator(Context staticContext, Context dynamicContext, TokenIterator[] sub_iters) {
        this(staticContext, dynamicContext, sub_iters, null);
    }

    public ValidatingIterator(Context staticContext, Context dynamicContext,
                              TokenIterator[] sub_iters, QNameToken validationElementName) {

        super(staticContext, dynamicContext, sub_iters);
        // This is null when the three-argument constructor is used, and then no validation name is
        // set in STRICT or LAX mode.
        m_validationElementName = validationElementName;
        m_attValueBuf = new StringBuilder();
    }


    /**
     * This method is invoked when the iterator is opened.
     */
    @Override
    protected void init() throws XQueryException
    {
        super.init();
        // State is reset on every open so that a reopened iterator does not carry over flags,
        // depth or buffered attribute text.
        m_attValueBuf.setLength(0);
        m_state = S_NORMAL;
        m_elementLevel = 0;

        // A new validator is created for each open, built from the static context's schema manager
        // and this iterator's token factory.
        m_validator = XMLValidatorFactory.createValidator(
                m_staticContext.getSchemaManager(), m_tokenFactory);

        XMLValidator.ValidationMode mode = getValidationMode();
        m_validator.setValidationMode(mode);

        switch (mode) {
        case STRICT:
        case LAX:
            if (m_validationElementName != null) {
                // The name is wrapped and opened so the validator receives it as a token stream,
                // the same form as the second sub-iterator in TYPE mode.
                ConstantIterator vei = new ConstantIterator(m_validationElementName);
                vei.open();
                m_validator.setValidationName(vei);
            }
            break;
        case TYPE:
            m_validator.setValidationName(m_subIters[1]);
            break;
        default:
            // Any other mode returned by a subclass makes open fail.
            throw new IllegalStateException(String.valueOf(mode));
        }
    }

    /**
     * Returns next Token from the sequence.
     * @return next Token from the sequence.
     */
    @Override
    protected Token fetchNext() throws XQueryException {
        try {
            // Each pass does one of three things: returns a queued validator token, feeds one
            // input token to the validator, or, once input is exhausted, asks the validator to
            // flush the tokens it holds. When nothing is queued and flushTokens returns false,
            // null ends the sequence.
            for (;;) {
                // queue held token(s) unless hasNext
                if (!m_validator.hasToken()) {
                    // The empty branch means that input remains, so control falls through to read
                    // it.
                    if (m_subIters[0].hasNext())
                        ;
                    else if (m_validator.flushTokens())
                        continue;
                    else
                        return null;
                }

                // Return queued token.
                if (m_validator.hasToken())
                    return m_validator.getToken();

                // Handle next from input.
                if (!m_subIters[0].hasNext())
                    continue;

                Token tk = m_subIters[0].next();

                //skip PSVI tokens from input
                if (Token.Kind.isPSV(tk)) {
                    // Inside an attribute, each PSVI value is appended to the buffer; the values 1
                    // and 2 give "1 2". Outside an attribute, PSVI tokens are simply dropped.
                    if ((m_state & F_INSIDE_ATTRIBUTE) != 0) {
                        m_state |= F_GOT_PSVI_ATTRIBUTE;

                        //append atomicValue of preceding attribute
                        //use ' ' as atomicValue delimiter
                        if (m_attValueBuf.length() > 0)
                            m_attValueBuf.append(' ');

                        AtomicToken ai = (AtomicToken)tk;
                        m_attValueBuf.append(ai.serialize());
                    }
                    continue;
                }

                switch (tk.getKind()) {

                    // Kind TEXT seen before any top-level element breaks the document-content
                    // rule.
                    case Token.Kind.TEXT:
                        // TEXT seen before any top-level element is reported, whatever the
                        // document flag.
                        if ((m_state & F_GOT_TOP_LEVEL_ELEMENT) == 0)
                            reportUserError(XQueryDynamicException.BAD_DOC_NODE_CONTENT);
                        break;

                    case Token.Kind.BEGIN_DOCUMENT:
                        m_state |= F_INSIDE_DOCUMENT;
                        // Document boundaries are returned at once and never reach the validator.
                        return normalizeOutToken(tk, m_tokenFactory);

                    case Token.Kind.END_DOCUMENT:
                        if ((m_state & F_GOT_TOP_LEVEL_ELEMENT) == 0)
                            throw XQueryDynamicException.BAD_DOC_NODE_CONTENT.create(m_sourceLoc);
                        m_state &= ~F_INSIDE_DOCUMENT;
                        return normalizeOutToken(tk, m_tokenFactory);

                    case Token.Kind.BEGIN_ATTRIBUTE:
                        //start collecting the attribute's PSVI values
                        m_attValueBuf.setLength(0);
                        m_state |= F_INSIDE_ATTRIBUTE;
                        break;

                    case Token.Kind.END_ATTRIBUTE:
                        //PSVI values were seen: pass them on as the
                        //attribute's untyped value

                        if ((m_state & F_GOT_PSVI_ATTRIBUTE) != 0) {
                            // The rebuilt value reaches the validator before the END_ATTRIBUTE
                            // token itself, which is handed over after the switch; an empty buffer
                            // uses the shared empty untyped constant.
                            UntypedAtomicToken val = m_attValueBuf.length() > 0 ? m_tokenFactory.createUntypedAtomic(m_attValueBuf.toString())
                                                                                    : BasicTokenFactory.EMPTY_UNTYPED_ATOMIC;
                            m_validator.giveToken(val);
                        }

                        // Both flags are cleared so the next attribute starts without PSVI state.
                        m_state &= ~(F_INSIDE_ATTRIBUTE | F_GOT_PSVI_ATTRIBUTE);
                        break;

                    case Token.Kind.BEGIN_ELEMENT:
                        if (m_elementLevel == 0) {
                            // A second BEGIN_ELEMENT at depth 0 means more than one top-level
                            // element.
                            if ((m_state & F_GOT_TOP_LEVEL_ELEMENT) != 0)
                                reportUserError(XQueryDynamicException.BAD_DOC_NODE_CONTENT);

                            m_state |= F_GOT_TOP_LEVEL_ELEMENT;
                        }
                        m_elementLevel++;
                        break;

                    case Token.Kind.END_ELEMENT:
                        m_elementLevel--;
                        break;
                }

                // Every token that is neither a document boundary nor PSVI reaches the validator
                // here, attribute and text tokens included.
                try {
                    m_validator.giveToken(tk);
                } catch (XQueryException e) {
                    // report a document with more than one top level element
                    if (XQueryDynamicException.ELEMENT_TYPE_NOT_FOUND.equals(e))
                        checkTopLevelElement(m_elementLevel, m_subIters[0]);

                    throw e;
                }
            }
        } catch (XQueryException e) {
            // update this exception with source location
            e.setSourceLocation(m_sourceLoc);
            throw e;
        }
    }

    /**
     * Node tokens that carry an ID are rebuilt through the factory, and every other token is
     * materialized.
     */
    public static Token normalizeOutToken(Token tk, TokenFactory tf) throws XQueryException {
        //use getID to discriminate transitional tokens
        if (Token.Kind.isNode(tk) && ((NodeToken) tk).getID() != null)
            return tf.createNode(tk, null);
        else
            return tk.materialize();
    }

    /**
     * Reads the rest of the input starting from the given depth and throws if any element begins
     * at depth 0. For example, after the first top-level element closes, depth is 0, so the next
     * BEGIN_ELEMENT throws.
     */
    private void checkTopLevelElement(int depth, TokenIterator i)
        throws XQueryException
    {
        while (i.hasNext()) {
            Token tk = i.next();

            switch (tk.getKind()) {
                case Token.Kind.BEGIN_ELEMENT:
                    if (depth == 0)
                        throw XQueryDynamicException.BAD_DOC_NODE_CONTENT.create(m_sourceLoc);
                    depth++;
                    break;

                case Token.Kind.END_ELEMENT:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Defaults to STRICT; subclasses override this to change the mode that init applies.
     */
    protected XMLValidator.ValidationMode getValidationMode() {
        return XMLValidator.ValidationMode.STRICT;
    }
}
