/*
 * Turns a sequence into atomic values in the manner of fn:data. fetchNext runs a state machine
 * that peeks each item of the single producer. Text, comments, processing instructions,
 * namespaces, documents and items that are already atomic become one token right away. Attributes
 * and elements are handed to the inner Attribute or Element iterator, whose output is streamed
 * until it runs out. The inner iterators take the type annotation from the start token: untyped
 * content becomes one untypedAtomic string, typed content passes through as atomic tokens, and
 * empty content is typed by casting an empty string. After setSignal, the failure paths that check
 * m_signal throw AtomizationFailedException instead of the usual XQuery error.
 */
package oracle.xml.xquery.runtime.node;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.strings.StringValue;
import oracle.xml.xquery.runtime.typing.GenericCast;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XMLSchemaUnionMemberTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Data extends FirstOrderIterator
{
    /**
     * Marker exception used in signal mode; it carries no error code, message or location, and its
     * create factory asserts, so it is thrown through its constructor.
     */
    public static class AtomizationFailedException extends XQueryException
    {
        AtomizationFailedException()
        {
            super(null, null);
        }

        protected XQueryException create(QNameToken errorCode, String message, XQuerySourceLocation sourceLoc)
        {
            assert(false);
            return null;
        }

        private static final long serialVersionUID = -4976209913489522728L;
    }

    public Data(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // A null subIters gets one empty slot, which setProducer fills later.
        super(context, staticContext, subIters != null ? subIters : new TokenIterator[1]);

        // Both inner iterators start with an empty producer slot; fetchNext assigns a producer
        // before each open.
        m_attribute = new Attribute(context, staticContext, new TokenIterator[1]);
        m_element   = new Element(context, staticContext, new TokenIterator[1]);
    }

    public void setProducer(TokenIterator itr)
    {
        m_subIters[0] = itr;
    }

    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);

        // The inner iterators create tokens themselves, so they must share this factory.
        m_attribute.setTokenFactory(tokenFactory);
        m_element.setTokenFactory(tokenFactory);
    }

    public void setSignal()
    {
        // Nothing here clears the flag once it is set.
        m_signal = true;
    }

    protected void init() throws XQueryException
    {
        if (XQRL.DEBUG_RUNTIME) assertArity(1, 1);

        // Each open restarts at the first item.
        m_state = ST_FIRST;
    }

    protected void deinit() throws XQueryException
    {
        // Only in ST_IN_NODE is an inner iterator still open, so only then is it closed.
        if (m_state == ST_IN_NODE)
        {
            m_node.close();
        }

        m_state = ST_DONE;
    }

    protected Token fetchNext() throws XQueryException
    {
        while (true)
        {
            // The loop lets the code go from a finished node, or a freshly opened full node,
            // straight to the next step without returning.
            switch (m_state)
            {
            case ST_DONE:
                // End of sequence
                return null;

            case ST_FIRST:
                {
                    // This only peeks: streamed attributes, elements and documents are consumed by
                    // the code that reads their whole token stream.
                    Token item = m_subIters[0].peekNext();
                    if (item == null)
                    {
                        m_state = ST_DONE;
                        return null;
                    }

                    switch (item.getKind())
                    {
                        case Token.Kind.BEGIN_ATTRIBUTE:
                        {
                            // m_itemIter is bound to the shared producer and given to the
                            // Attribute iterator as its input; the source location is passed on
                            // for its errors.
                            m_itemIter.bind(m_subIters[0]);
                            m_attribute.setProducer(m_itemIter);
                            m_attribute.setSourceLocation(m_sourceLoc);
                            m_node = m_attribute;
                            m_node.open();
                            m_state = ST_IN_NODE;
                        }
                        break;

                        case Token.Kind.BEGIN_ELEMENT:
                        {
                            m_itemIter.bind(m_subIters[0]);
                            m_element.setProducer(m_itemIter);
                            m_element.setSourceLocation(m_sourceLoc);
                            m_node = m_element;
                            m_node.open();
                            m_state = ST_IN_NODE;
                        }
                        break;

                        case Token.Kind.BEGIN_DOCUMENT:
                            // The string value of a streamed document is read from the producer's
                            // tokens and returned as one untypedAtomic.
                            return m_tokenFactory.createUntypedAtomic(StringValue.getStringValue(m_tokenFactory, m_subIters[0]).getStringValue());

                        case Token.Kind.FULL_NODE:
                        {
                            // A full node is one token, so it is consumed here and its own source
                            // becomes the inner producer, with no item binding.
                            m_subIters[0].next();
                            FullNodeToken tok = (FullNodeToken)item;
                            switch (tok.getBeginKind())
                            {
                                case Token.Kind.BEGIN_ATTRIBUTE:
                                    m_attribute.setProducer(tok.getSource(false));
                                    m_node = m_attribute;
                                    break;
                                case Token.Kind.BEGIN_ELEMENT:
                                    m_element.setProducer(tok.getSource(false));
                                    m_node = m_element;
                                    break;
                                case Token.Kind.BEGIN_DOCUMENT:
                                {
                                    TokenIterator itr = tok.getSource(false);
                                    itr.open();
                                    Token res = m_tokenFactory.createUntypedAtomic(StringValue.getStringValue(m_tokenFactory, itr).getStringValue());
                                    itr.close();
                                    return res;
                                }
                                default:
                                    // Only attribute, element and document full nodes are
                                    // accepted.
                                    throw new IllegalArgumentException();
                            }

                            m_node.open();
                            m_state = ST_IN_NODE;
                            // continue goes back into the loop in ST_IN_NODE, so the first value
                            // is fetched at once.
                            continue;
                        }

                        case Token.Kind.COMMENT:
                            m_subIters[0].next();
                            return ((CommentToken)item).getStringContent();

                        case Token.Kind.PI:
                            m_subIters[0].next();
                            return ((PIToken)item).getStringContent();

                        case Token.Kind.NAMESPACE:
                            // namespace uri
                            m_subIters[0].next();
                            String s = ((NamespaceToken)item).getURI();
                            // A namespace node becomes its URI as untypedAtomic; a null URI makes
                            // fetchNext return null.
                            return s != null ? m_tokenFactory.createUntypedAtomic(s) : null;

                        case Token.Kind.TEXT:
                            m_subIters[0].next();
                            return ((TextToken)item).getContent();

                        default:
                            // Atomic items pass through unchanged; any other node kind is
                            // rejected.
                            if (!Token.Kind.isNode(item))
                            {
                                return m_subIters[0].next();
                            }
                            else
                                throw new IllegalArgumentException();
                    }
                }

            case ST_IN_NODE:
                {
                    // Pulls from the open inner iterator until it runs out, then closes it and
                    // goes back to ST_FIRST for the next item.
                    Token item = m_node.next();
                    if (item != null)
                        return item;

                    m_node.close();
                    m_state = ST_FIRST;
                }
                break;

            default:
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Gives the typed value of one attribute from its token stream: state 1 reads the start token,
     * state 2 passes atomic tokens through, and state 0 is the end of the sequence.
     */
    public class Attribute extends FirstOrderIterator
    {
        public Attribute(Context context, Context staticContext, TokenIterator[] subIters)
        {
            super(context, staticContext, subIters);
        }

        protected void init() throws XQueryException
        {
            if (XQRL.DEBUG_RUNTIME) assertArity(1, 1);

            m_state = 1;
        }

        protected void deinit()
        {
            m_state = 0;
        }

        protected Token fetchNext() throws XQueryException
        {
            Token item;
            switch (m_state)
            {
            case 0:
                // EOS
                return null;

            case 1:
                // Start of attribute
                item = m_subIters[0].next();
                // The start token's type QName is the attribute's annotation and chooses how the
                // value is built.
                QualifiedName qname = item.getTypeQName();
                if (BEA_QNameToken.qualifiedNameEquals(qname, XMLSchemaType.UNTYPEDATOMIC))
                {
                    // untyped attribute or list with one single XP
                    item = m_subIters[0].next();
                    // At least one value token must follow; each is serialized and joined with
                    // single spaces, e.g. value tokens 1 and 2 give the untypedAtomic "1 2".
                    StringBuilder sb = new StringBuilder (((AtomicToken)item).serialize());
                    // atomic values from a list are separated by space
                    item = m_subIters[0].next();
                    while (!Token.Kind.isEnd(item))
                    {
                        sb.append(' ').append(((AtomicToken)item).serialize());
                        item = m_subIters[0].next();
                    }
                    m_state = 0;
                    return m_tokenFactory.createUntypedAtomic(sb);
                }

                // A typed attribute whose end token comes right after the start has empty content;
                // its value comes from casting an empty string to the annotated type.
                if (Token.Kind.isEnd(m_subIters[0].peekNext().getKind()))
                {
                    // empty
                    m_subIters[0].next();
                    m_state = 0;
                    return getTypedValueOfPSVIEmptyElementOrAttribute(qname);
                }

                // We will now iterate over the data production
                m_state = 2;
                break;

            case 2:
                break;

            default:
                throw new IllegalStateException();
            }

            // Reached from state 1 for the first value and from state 2 for later ones; the end
            // token is consumed and ends the sequence.
            item = m_subIters[0].next();
            if (Token.Kind.isEnd(item))
            {
                m_state = 0;
                return null;
            }

            // atomic value
            return item;
        }

        void setProducer(TokenIterator itr)
        {
            m_subIters[0] = itr;
        }

        private int m_state;
    }

    /**
     * Gives the typed value of one element: state 1 reads the start token and the content, state 2
     * streams a typed data production, and state 0 is the end of the sequence.
     */
    public class Element extends FirstOrderIterator
    {
        public Element(Context context, Context staticContext, TokenIterator[] subIters)
            { super(context, staticContext, subIters); }

        protected void init()
        {
            if (XQRL.DEBUG_RUNTIME) assertArity(1, 1);

            m_state = 1;
        }

        protected void deinit()
        {
            m_state = 0;
        }

        protected Token fetchNext() throws XQueryException
        {
            while(true)
            {
                Token item;
                switch (m_state) {
                case 0:
                    // EOS
                    return null;

                case 1:
                    item = m_subIters[0].next();
                    BeginElementToken beToken = (BeginElementToken)item;
                    // A nilled element gives the empty sequence; its remaining tokens are drained
                    // until the producer returns null.
                    BooleanToken nilled = beToken.getNilled();
                    if (nilled != null && nilled.getBooleanValue())
                    {
                        // ST_DONE equals 0, this iterator's end state.
                        m_state = ST_DONE;
                        while (m_subIters[0].next() != null)
                            ;
                        return null;
                    }

                    QualifiedName qname = beToken.getTypeQName();
                    // xs:untyped elements give the text gathered from the remaining tokens, joined
                    // into one untypedAtomic.
                    if (BEA_QNameToken.qualifiedNameEquals(qname, XMLSchemaType.UNTYPED))
                    {
                        m_state = ST_DONE;
                        return concatTextNodes(m_subIters[0]);
                    }

                    // Namespaces and attributes come before content, so they are skipped before
                    // the content is read.
                    skipNsAndAttrs(m_subIters[0]);


                    // For xs:anyType, a text token followed right away by a simple token starts a
                    // data production: the simple token is returned and state 2 streams the rest;
                    // otherwise all text is joined.
                    if (BEA_QNameToken.qualifiedNameEquals(qname, XMLSchemaType.ANYTYPE))
                    {
                        if (m_subIters[0].peekNext().getKind() == Token.Kind.TEXT)
                        {
                            Token content = m_subIters[0].next().materialize();
                            //string content - check next token to avoid being in-between open-close of the text
                            if (Token.Kind.isSimple(m_subIters[0].peekNext()))
                            {
                                m_state = 2;
                                return m_subIters[0].next();
                            }

                            m_state = ST_DONE;
                            List<CharSequence> list = new ArrayList<CharSequence>();
                            list.add(((TextToken)content).getContent().getStringValue());
                            StringValue.gatherTextChildren(m_subIters[0], list);
                            return StringValue.concatAsText(list, m_tokenFactory);
                        }
                        else
                        {
                            m_state = ST_DONE;
                            return concatTextNodes(m_subIters[0]);
                        }
                    }

                    // stays true while no text node has been seen
                    boolean ambiguousProd = true;
                    // A token of kind END_ELEMENT here also means empty content, typed from the
                    // annotation.
                    if (m_subIters[0].peekNext().getKind() == Token.Kind.END_ELEMENT)
                    {
                        m_subIters[0].next();
                        m_state = ST_DONE;
                        return getTypedValueOfPSVIEmptyElementOrAttribute(qname);
                    }

                    // At most one text token is held in content; the list is created only when a
                    // second text, a child element or a full node appears, so a lone text child is
                    // returned without copying.
                    List<CharSequence> list = null; // list of Strings
                    // skip everything but text and element nodes
                    Token content = null;
                    Token node;

                    LOOP:
                    while(true)
                    {
                        node = m_subIters[0].peekNext();
                        short kind = node.getKind();
                        switch (kind)
                        {
                        case Token.Kind.TEXT:
                            // Seeing a text token clears ambiguousProd.
                            ambiguousProd = false;
                            Token text = m_subIters[0].next();
                            if (list == null)
                            {
                                if (content == null)
                                {
                                    content = text.materialize();
                                    continue;
                                }
                                // more than one text node: collect them in a list
                                list = new ArrayList<CharSequence>();
                                list.add(((TextToken)content).getContent().getStringValue());
                            }
                            list.add(((TextToken)text).getContent().getStringValue());
                            continue;

                        // A child full node adds its gathered text; the text already held in
                        // content goes into the list first, to keep document order.
                        case Token.Kind.FULL_NODE:
                            if (list == null)
                            {
                                list = new ArrayList<CharSequence>();
                                if (content != null)
                                {
                                    list.add(((TextToken)content).getContent().getStringValue());
                                }
                            }

                            // keep on
                            TokenIterator nodes = ((FullNodeToken)node).getSource(false);
                            nodes.open();
                            StringValue.gatherTextChildren(nodes, list);
                            nodes.close();
                            m_subIters[0].next();
                            continue;

                        // A streamed child element is read through m_itemIter bound to the
                        // producer, which consumes it, so there is no next() call here.
                        case Token.Kind.BEGIN_ELEMENT:
                            if (list == null)
                            {
                                list = new ArrayList<CharSequence>();
                                if (content != null)
                                {
                                    list.add(((TextToken)content).getContent().getStringValue());
                                }
                            }
                            m_itemIter.bind(m_subIters[0]);
                            m_itemIter.open();
                            StringValue.gatherTextChildren(m_itemIter, list);
                            m_itemIter.close();
                            continue;

                        case Token.Kind.COMMENT:
                        case Token.Kind.PI:
                            // keep on
                            m_subIters[0].next();
                            continue;

                        default:
                            // A simple token after skipped comments or processing instructions
                            // starts a data production that state 2 streams; an end token leaves
                            // the loop, and any other kind is a state error.
                            if (Token.Kind.isSimple(kind))
                            {
                                m_state = 2;
                                return m_subIters[0].next();
                            }
                            if (!Token.Kind.isEnd(kind))
                                throw new IllegalStateException();
                            break LOOP;
                        } // switch
                    }

                    m_state = ST_DONE;
                    // consume end
                    m_subIters[0].next();

                    if (XQRL.DEBUG_RUNTIME)
                        if (m_subIters[0].hasNext())
                            throw new IllegalArgumentException();

                    // E.g. <a>x</a> returns the held text x; <a>x<b>y</b>z</a> collects x, y and
                    // z, which concatAsText joins; <a><b>y</b></a> has child elements but no text
                    // token, so it fails below.
                    if (list == null)
                    {
                        return content == null ? null : ((TextToken)content).getContent();
                    }
                    // Content with no text token fails: signal mode throws
                    // AtomizationFailedException, and otherwise FN_DATA_BAD_ARG is reported with
                    // the type name and null is returned.
                    if (ambiguousProd)
                    {
                        if (Data.this.m_signal)
                        {
                            throw new AtomizationFailedException();
                        }
                        reportUserError(XQueryTypeException.FN_DATA_BAD_ARG, qname.canonicalString());
                        return null;
                    }

                    return StringValue.concatAsText(list, m_tokenFactory);

                case 2:
                    // Data production
                    item = m_subIters[0].next();
                    if ( Token.Kind.isEnd(item))
                    {
                        m_state = 0;
                        return null;
                    }
                    return item;

                default:
                    throw new IllegalStateException();
                }
            }
        }

        void setProducer(TokenIterator itr)
        {
            m_subIters[0] = itr;
        }

        private void skipNsAndAttrs(TokenIterator iter) throws XQueryException
        {
            // Consumes leading tokens: namespaces, streamed attributes (skipped as whole items)
            // and attribute full nodes. It stops at any other token, at a full node that is not an
            // attribute, or when the producer runs out.
            Token item = iter.peekNext();
            while(item != null)
            {
                switch (item.getKind())
                {
                case Token.Kind.NAMESPACE:
                    iter.next();
                    break;

                case Token.Kind.BEGIN_ATTRIBUTE:
                    m_itemIter.skipItem(iter);
                    break;
                case Token.Kind.FULL_NODE:
                    if (((FullNodeToken)item).getBeginKind() != Token.Kind.BEGIN_ATTRIBUTE)
                        return;

                    item = iter.next();
                    break;
                default:
                    return;
                }

                item = iter.peekNext();
            }
        }

        private UntypedAtomicToken concatTextNodes(TokenIterator iter) throws XQueryException
        {
            List<CharSequence> list = StringValue.gatherTextChildren(m_subIters[0]);
            return StringValue.concatAsText(list, m_tokenFactory);
        }


        private int m_state;
        /**
         * Separate from the outer m_itemIter; used to skip streamed attributes and to read
         * streamed child elements.
         */
        private ItemIterator m_itemIter = new ItemIterator();
    }

    /**
     * Types empty content from its annotation. anySimpleType and anyAtomicType give an empty
     * untypedAtomic. An unknown type name fails, with AtomizationFailedException in signal mode. A
     * type without a simple type gives null, and other types cast an empty string.
     */
    private Token getTypedValueOfPSVIEmptyElementOrAttribute(QualifiedName qname) throws XQueryException
    {
        // empty
        if (BEA_QNameToken.qualifiedNameEquals(qname, XMLSchemaType.ANYSIMPLETYPE) ||
            BEA_QNameToken.qualifiedNameEquals(qname, XMLSchemaType.ANYATOMICTYPE))
        {
            return m_tokenFactory.createUntypedAtomic("");
        }
        else
        {
            XQueryTypeManager tm = m_staticContext.getTypeManager();

            XQueryType xqType = tm.findType(qname);
            if (xqType == null)
            {
                if (m_signal)
                {
                    throw new AtomizationFailedException();
                }
                throw XQueryTypeException.TYPE_NOT_FOUND.create(m_sourceLoc, qname.canonicalString());
            }

            XQueryType simpleType = xqType.simpleType();
            return simpleType != null ? castEmptyStringTo(simpleType) : null;
        }
    }

    /**
     * Casts an empty string to simpleType: types that are not atomic give null, xs:string returns
     * the string token itself, and other atomic prime types go through GenericCast.
     */
    private Token castEmptyStringTo(XQueryType simpleType) throws XQueryException
    {
        if (!simpleType.isSubtypeOf(XQueryType.ANYATOMICTYPE))
        {
            return null;
        }

        XQueryType atomicPrime = simpleType.primeType();

        if (atomicPrime.isAtomicSimple())
        {
            StringToken stringToken = m_tokenFactory.createString("");
            return atomicPrime.equals(XQueryType.STRING)
                ? stringToken
                : GenericCast.getCastFor(m_context, m_staticContext, m_tokenFactory, atomicPrime).cast(stringToken);
        }

        // For a union, member types are tried in the order memberTypesOf lists them, recursing for
        // each. The first call that does not throw gives the result; exceptions are ignored, and
        // names the type manager cannot find are skipped.
        if (atomicPrime.isAlternate())
        {
            XQueryTypeManager tm = m_staticContext.getTypeManager();
            for (QNameToken memberQName : XMLSchemaUnionMemberTypeVisitor.memberTypesOf(atomicPrime))
            {
                XQueryType memberType = tm.findType(memberQName);
                if (memberType != null)
                {
                    try
                    {
                        return castEmptyStringTo(memberType);
                    }
                    catch (XQueryException xqe)
                    {
                    }
                }
            }
        }

        // Reached when no branch produced a value, including a union whose members all failed.
        if (m_signal)
        {
            throw new AtomizationFailedException();
        }
        throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(m_sourceLoc, "", simpleType);
    }

    /**
     * Bound to the outer producer for streamed attributes and elements, then passed to the inner
     * iterator as its producer.
     */
    private ItemIterator    m_itemIter = new ItemIterator();
    private Attribute       m_attribute;
    private Element         m_element;

    /**
     * The inner iterator open in ST_IN_NODE, either m_attribute or m_element.
     */
    private TokenIterator   m_node;
    private int             m_state;
    private boolean         m_signal;

    /**
     * ST_DONE is 0, the same value as the inner iterators' end state, which Element relies on when
     * it assigns ST_DONE.
     */
    private static final int ST_DONE     = 0;
    private static final int ST_FIRST    = 1;
    private static final int ST_IN_NODE  = 2;
}
