/*
 * Decides whether two token sequences are deep-equal and returns the answer as a boolean token.
 * execute chooses a collator, either from an optional third argument or from a cached default, and
 * hands both sides to exec. exec flattens each side through DeflateRec, so full-node tokens become
 * begin, content and end tokens, and walks the two streams in lockstep. nextTokensEqual compares
 * each peeked pair, tracks nesting in m_depth and advances both sides. handleAttributes consumes
 * runs of attributes and keeps name/value pairs that did not line up in m_attributes. A mismatch
 * ends the walk with false; otherwise both streams must run out together.
 */
package oracle.xml.xquery.runtime.node;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.ValueEqual;
import oracle.xml.xquery.runtime.strings.Compare;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DeepEqual
    extends FunctionIterator
{
    /**
     * Collator for every string comparison in the running exec; execute sets it on each call,
     * while the two-argument exec keeps whatever the last call left and sees null if no call has
     * set it yet.
     */
    private XQueryCollator m_collator;
    /**
     * Flattened left and right streams; each exec rebuilds them and clear drops them.
     */
    private TokenIterator m_lhs;
    private TokenIterator m_rhs;
    /**
     * Count of document and element begin tokens passed minus their end tokens; above zero,
     * namespace tokens are skipped and comments and PIs are skipped or treated as equal.
     */
    private int m_depth = 0;
    private ValueEqual m_eq;
    /**
     * Holds "name = value" strings for attributes that did not pair up by name; each string
     * toggles in and out, so the list is empty when both sides held the same set.
     */
    private final List m_attributes = new ArrayList();
    /**
     * Default collator, looked up on the first execute that has no collation argument and reused
     * afterwards.
     */
    private XQueryCollator m_defaultCollator;

    public DeepEqual(Context context, Context staticContext, TokenIterator[] subIters)
        throws XQueryException
    {
        super(context, staticContext, subIters);
        // Atomic comparisons are delegated to this ValueEqual, which shares this iterator's
        // contexts.
        m_eq = new ValueEqual(context, staticContext, null);
        m_defaultCollator = null;
    }

    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);
        // Keeps ValueEqual creating tokens with the same factory as this iterator.
        m_eq.setTokenFactory(tokenFactory);
    }

    protected void init()
        throws XQueryException
    {
        super.init();
        m_depth = 0;
        // Drops attribute state and stream references left by an earlier evaluation.
        clear();
    }

    protected void deinit()
    {
        clear();
    }

    private void clear()
    {
        m_attributes.clear();
        m_lhs = m_rhs = null;
    }

    protected final Token execute()
        throws XQueryException
    {
        // A third argument is the collation; its first token is cast to StringToken and resolved
        // relative to the static context on every call.
        if(m_subIters.length == 3)
            m_collator = XQueryCollatorFactory.getCollatorRelative(((StringToken)m_subIters[2].next()).getStringValue(), m_staticContext, m_context, m_sourceLoc);
        else
        {
            if(m_defaultCollator == null)
                m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
            m_collator = m_defaultCollator;
        }
        // The first two arguments are the sequences being compared.
        return exec(m_subIters[0], m_subIters[1], m_collator);
    }

    public final Token exec(TokenIterator lhs, TokenIterator rhs)
        throws XQueryException
    {
        return exec(lhs, rhs, m_collator);
    }

    public final Token exec(TokenIterator lhs, TokenIterator rhs, XQueryCollator collator)
        throws XQueryException
    {
        m_collator = collator;
        m_depth = 0;
        m_attributes.clear();
        // Each side goes through a DeflateRecInput adapter into its own DeflateRec, which needs
        // this iterator's token factory set by hand because it is built here directly.
        DeflateRec deflate;
        m_lhs = deflate = new DeflateRec(
            m_context,
            m_staticContext,
            new TokenIterator[] {
                new DeflateRecInput(m_context, m_staticContext, lhs)
            }
        );
        deflate.setTokenFactory(m_tokenFactory);
        m_rhs = deflate = new DeflateRec(
            m_context,
            m_staticContext,
            new TokenIterator[] {
                new DeflateRecInput(m_context, m_staticContext, rhs)
            }
        );
        deflate.setTokenFactory(m_tokenFactory);
        m_lhs.open();
        m_rhs.open();
        // At depth zero this does nothing; it runs again after every matched pair, so namespace
        // tokens never reach nextTokensEqual inside an element.
        skipNamespaceNodes();
        for(; hasNext(m_lhs) && hasNext(m_rhs);)
        {
            // nextTokensEqual advances both sides itself, so the loop never calls next on the pair
            // it compares.
            if(!nextTokensEqual(m_lhs.peekNext(), m_rhs.peekNext()))
            {
                m_lhs.close();
                m_rhs.close();
                return m_tokenFactory.createBoolean(false);
            }
            skipNamespaceNodes();
        }

        // Equal only when neither side has tokens left; a longer side makes the result false even
        // if its prefix matched.
        boolean res = !m_lhs.hasNext() && !m_rhs.hasNext();
        m_lhs.close();
        m_rhs.close();
        return m_tokenFactory.createBoolean(res);
    }

    // Inside an element, comments and processing instructions are ignored.
    private boolean hasNext(TokenIterator ti)
        throws XQueryException
    {
        Token next;
        // Comments and PIs are consumed only while m_depth is above zero; at top level they stop
        // the skip and are compared by nextTokensEqual.
        for(next = ti.peekNext(); next != null && inElement() && (next.getKind() == Token.Kind.COMMENT || next.getKind() == Token.Kind.PI); next = ti.peekNext())
            ti.next();

        return next != null;
    }

    /**
     * Compares one peeked pair and, except for attributes, consumes it from both streams
     * afterwards; document and element tokens also move m_depth.
     */
    private boolean nextTokensEqual(Token lhsT, Token rhsT)
        throws XQueryException
    {
        boolean result;
        if(lhsT == null && rhsT == null)
            result = true;
        else
        if(lhsT == null || rhsT == null)
            result = false;
        else
        if(!kindsCompatible(lhsT, rhsT))
            result = false;
        else
        switch(lhsT.getKind())
        {
        case Token.Kind.COMMENT:
            if(inElement())
            {
                result = true;
                break;
            }
            // Top-level comments must match exactly with String.equals; the collator is not used.
            CommentToken lhsC = (CommentToken)lhsT;
            CommentToken rhsC = (CommentToken)rhsT;
            String lC = lhsC.getStringContent().getStringValue();
            String rC = rhsC.getStringContent().getStringValue();
            result = lC.equals(rC);
            break;

        case Token.Kind.NAMESPACE:
            // A namespace token outside any element is not expected and raises
            // IllegalStateException.
            if(inElement())
                result = true;
            else
                throw new IllegalStateException();
            break;

        case Token.Kind.PI:
            if(inElement())
            {
                result = true;
                break;
            }
            PIToken lhsPI = (PIToken)lhsT;
            PIToken rhsPI = (PIToken)rhsT;
            QNameToken lTarget = lhsPI.getQName().asQNameToken();
            QNameToken rTarget = rhsPI.getQName().asQNameToken();
            String lContent = lhsPI.getStringContent().getStringValue();
            String rContent = rhsPI.getStringContent().getStringValue();
            // PI targets must be equal QNames, while their contents are compared through the
            // collator.
            result = lTarget.equals(rTarget) && stringEqual(lContent, rContent);
            break;

        case Token.Kind.TEXT:
            String lStr = ((TextToken)lhsT).getContent().getStringValue();
            String rStr = ((TextToken)rhsT).getContent().getStringValue();
            // Text content is compared through the collator, so equality depends on the collator
            // chosen in execute.
            result = stringEqual(lStr, rStr);
            break;

        case Token.Kind.BEGIN_DOCUMENT:
            m_depth++;
            result = true;
            break;

        case Token.Kind.BEGIN_ELEMENT:
            BeginElementToken lhsE = (BeginElementToken)lhsT;
            BeginElementToken rhsE = (BeginElementToken)rhsT;
            // Names compare as QNames; m_depth rises even on a mismatch, and exec returns at the
            // first false.
            result = lhsE.getQName().asQName().equals(rhsE.getQName().asQName());
            m_depth++;
            break;

        case Token.Kind.BEGIN_ATTRIBUTE:
            // Returns directly: handleAttributes consumes the attribute tokens itself, so the
            // shared advance below must not run.
            return handleAttributes();

        case Token.Kind.END_ATTRIBUTE:
        case Token.Kind.END_TUPLE:
        case Token.Kind.BEGIN_TUPLE:
            result = true;
            break;

        case Token.Kind.END_DOCUMENT:
            m_depth--;
            result = true;
            break;

        case Token.Kind.END_ELEMENT:
            // Any attribute still unpaired in m_attributes makes the element unequal.
            result = m_attributes.isEmpty();
            m_depth--;
            break;

        default:
            // All remaining kinds, atomic values among them, go to atomicEqual.
            result = atomicEqual(lhsT, rhsT);
            break;
        }
        // Both sides step past the pair just peeked, keeping the streams in lockstep.
        m_lhs.next();
        m_rhs.next();
        return result;
    }

    private boolean inElement()
    {
        return m_depth > 0;
    }

    private boolean stringEqual(String lhs, String rhs)
    {
        // Equality means Compare.compare returned zero under the current collator.
        return Compare.compare(lhs, rhs, m_collator) == 0L;
    }

    public static boolean isNaN(Token token)
    {
        return isNaN(token, token.getKind());
    }

    public static boolean isNaN(Token token, short kind)
    {
        // Only FLOAT and DOUBLE tokens can be NaN; every other kind gives false.
        if(kind == Token.Kind.FLOAT)
            return Float.isNaN(((FloatToken)token).getFloatValue());
        if(kind == Token.Kind.DOUBLE)
            return Double.isNaN(((DoubleToken)token).getDoubleValue());
        else
            return false;
    }

    private boolean atomicEqual(Token token, Token nextNode)
        throws XQueryException
    {
        // Untyped atomic values on either side are turned into string tokens before the
        // comparison.
        if(token.getKind() == Token.Kind.UNTYPEDATOMIC)
            token = m_tokenFactory.createString(((UntypedAtomicToken)token).getStringValue());
        if(nextNode.getKind() == Token.Kind.UNTYPEDATOMIC)
            nextNode = m_tokenFactory.createString(((UntypedAtomicToken)nextNode).getStringValue());
        // Two NaNs count as equal: a float NaN against a double NaN gives true here before
        // ValueEqual is consulted.
        if(isNaN(token) && isNaN(nextNode))
            return true;
        try
        {
            return m_eq.compare(token, nextNode, m_collator);
        }
        catch(XQueryException e)
        {
            // Incomparable items give false instead of an error; any other failure propagates.
            if(XQueryTypeException.ITEMS_NOT_COMPARABLE.getQName().equals(e.getQName()))
                return false;
            throw e;
        }
    }

    // Attributes with differing names are collected so that order does not matter;
    // the set must be empty once all attributes of an element are consumed.
    private boolean handleAttributes()
        throws XQueryException
    {
        // Namespace tokens before the first attribute are dropped on both sides.
        skipNamespaceNodes();
        Token lhsT = m_lhs.peekNext();
        Token rhsT = m_rhs.peekNext();
        do
        {
            // The run ends as soon as either side's next token is missing or is not a
            // begin-attribute token.
            if(lhsT == null || rhsT == null || lhsT.getKind() != Token.Kind.BEGIN_ATTRIBUTE || rhsT.getKind() != Token.Kind.BEGIN_ATTRIBUTE)
                break;
            // Begin tokens are consumed and materialized; the next call on each side then yields
            // the attribute value.
            BeginAttributeToken lhsA = (BeginAttributeToken)m_lhs.next().materialize();
            BeginAttributeToken rhsA = (BeginAttributeToken)m_rhs.next().materialize();
            // Names are matched as whole QNames, namespace included.
            if(lhsA.getQName().asQName().equals(rhsA.getQName().asQName()))
            {
                // Same name: the serialized values must match under the collator, or the
                // comparison fails at once.
                if(!stringEqual(getStringValue(lhsA, m_lhs.next()), getStringValue(rhsA, m_rhs.next())))
                    return false;
            } else
            {
                String lAtt = lhsA.getQName().asQName().toString() + " = " + getStringValue(lhsA, m_lhs.next());
                String rAtt = rhsA.getQName().asQName().toString() + " = " + getStringValue(rhsA, m_rhs.next());
                // At depth zero there is no enclosing element to balance against, so differently
                // named attributes are decided by comparing their name and value strings directly.
                if(!inElement())
                    return lAtt.equals(rAtt);
                // Toggling makes order irrelevant: left a=1, b=2 against right b=2, a=1 first adds
                // "a = 1" and "b = 2", then the second pair removes both, leaving the list empty.
                if(m_attributes.contains(lAtt))
                    m_attributes.remove(lAtt);
                else
                    m_attributes.add(lAtt);
                if(m_attributes.contains(rAtt))
                    m_attributes.remove(rAtt);
                else
                    m_attributes.add(rAtt);
            }
            // Consumes one more token on each side, the one following the value.
            m_lhs.next();
            m_rhs.next();
            skipNamespaceNodes();
            lhsT = m_lhs.peekNext();
            rhsT = m_rhs.peekNext();
        } while(true);
        // Returns whether every attribute seen so far has found its partner.
        return m_attributes.isEmpty();
    }

    private static String getStringValue(BeginAttributeToken token, Token value)
    {
        // The value token must be atomic; its serialized form is what gets compared.
        String s = ((AtomicToken)value).serialize();
        return s;
    }

    private static boolean kindsCompatible(Token lhs, Token rhs)
    {
        short lhsKind = lhs.getKind();
        short rhsKind = rhs.getKind();
        // Kinds match when they are equal or when Token.Kind.isSimple accepts both.
        return lhsKind == rhsKind || Token.Kind.isSimple(lhsKind) && Token.Kind.isSimple(rhsKind);
    }

    private void skipNamespaceNodes()
        throws XQueryException
    {
        // At top level, namespace tokens are left in place and compared by nextTokensEqual.
        if(!inElement())
            return;
        for(Token lhsT = m_lhs.peekNext(); lhsT != null && lhsT.getKind() == Token.Kind.NAMESPACE; lhsT = m_lhs.peekNext())
            m_lhs.next();

        for(Token rhsT = m_rhs.peekNext(); rhsT != null && rhsT.getKind() == Token.Kind.NAMESPACE; rhsT = m_rhs.peekNext())
            m_rhs.next();

    }

    /**
     * Adapts a caller's TokenIterator into a GenericIterator by pulling its next token on each
     * fetch; cloning is refused with CloneNotSupportedException.
     */
    private static final class DeflateRecInput extends GenericIterator
    {
        TokenIterator m_input = null;

        public DeflateRecInput(Context context, Context staticContext, TokenIterator input)
        {
            super(context, staticContext);
            m_input = input;
        }

        protected Token fetchNext()
            throws XQueryException
        {
            return m_input.next();
        }

        public TokenIterator clone(CloningContext context)
            throws CloneNotSupportedException
        {
            throw new CloneNotSupportedException(getClass().getName());
        }

    }

}
