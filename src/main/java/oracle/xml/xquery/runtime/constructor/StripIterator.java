package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Copies one attribute or element node without its type annotations, for construction mode
 * strip: elements become xs:untyped, attributes xs:untypedAtomic with their lexical value, and
 * the typed values of elements are dropped. Full nodes inside are unpacked into events.
 */
final class StripIterator extends GenericIterator
{
    private final TokenIterator m_input;
    /**
     * Full-node sources being unpacked, with the innermost on top. They are read before m_input.
     */
    private final UnsyncStack<TokenIterator> m_sources = new UnsyncStack<TokenIterator>();
    /** Value of the attribute whose begin token was returned last, returned next. */
    private Token m_attrValue;
    /** True when the end of an attribute is returned next. */
    private boolean m_attrEnd;

    /**
     * Creates the iterator over input, an iterator over the node to copy.
     */
    StripIterator(TokenIterator input, TokenFactory tokenFactory)
    {
        m_input = input;
        setTokenFactory(tokenFactory);
    }

    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        StripIterator clone = new StripIterator(cc.getCloneFor(m_input), m_tokenFactory);
        clone.setFrom(this);
        return clone;
    }

    public void open()
        throws XQueryException
    {
        super.open();
        m_input.open();
        // The pending attribute value and end are cleared so that a new run starts with a clean
        // state.
        m_attrValue = null;
        m_attrEnd = false;
    }

    public void close()
        throws XQueryException
    {
        // Sources still open when reading stops early are closed here, innermost first.
        while (!m_sources.empty())
        {
            m_sources.pop().close();
        }
        m_input.close();
        super.close();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // After a begin-attribute token, the next two calls return the value and then a new end
        // token, so the order is always begin, value, end.
        if (m_attrValue != null)
        {
            Token value = m_attrValue;
            m_attrValue = null;
            m_attrEnd = true;
            return value;
        }
        if (m_attrEnd)
        {
            m_attrEnd = false;
            return m_tokenFactory.createEndAttribute();
        }
        for (Token t = read(); t != null; t = read())
        {
            switch (t.getKind())
            {
            case Token.Kind.BEGIN_ELEMENT:
            {
                BeginElementToken e = (BeginElementToken) t;
                // The element keeps its auxiliary namespace bindings, detached from the original
                // token.
                NamespaceBindings ns = e.getAuxNamespaces();
                return m_tokenFactory.createBeginElement(e.getQName().asQNameToken(),
                    XQueryType.UNTYPED.profile(), ns == null ? null : ns.detachNamespaceBindings());
            }
            case Token.Kind.BEGIN_ATTRIBUTE:
            {
                Token begin = m_tokenFactory.createBeginAttribute(
                    ((BeginAttributeToken) t).getQName().asQNameToken(),
                    XQueryType.UNTYPEDATOMIC.profile());
                StringBuilder value = new StringBuilder();
                // This loop reads the attribute's tokens up to its END_ATTRIBUTE, which is
                // consumed here. Each token in between is cast to atomic, and the items are joined
                // by single spaces: "1" and "2" give "1 2". An attribute with no items gives an
                // empty untypedAtomic.
                for (Token v = read(); v.getKind() != Token.Kind.END_ATTRIBUTE; v = read())
                {
                    if (value.length() > 0)
                    {
                        value.append(' ');
                    }
                    value.append(((AtomicToken) v).serialize());
                }
                m_attrValue = m_tokenFactory.createUntypedAtomic(value);
                return begin;
            }
            // Simple tokens are skipped. All other tokens, such as end elements and text, pass
            // through unchanged.
            default:
                // typed values of elements are dropped; their text stays
                if (!Token.Kind.isSimple(t))
                {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The next token of the node, with full nodes replaced by their events.
     */
    private Token read()
        throws XQueryException
    {
        while (true)
        {
            Token t = null;
            while (!m_sources.empty())
            {
                // An exhausted source is closed and popped, and reading goes on with the source
                // below it. This lets nested full nodes unwind in order.
                t = m_sources.peek().next();
                if (t != null)
                {
                    break;
                }
                m_sources.pop().close();
            }
            if (t == null)
            {
                t = m_input.next();
            }
            if (t == null || t.getKind() != Token.Kind.FULL_NODE)
            {
                return t;
            }
            // A full node met inside a source is pushed on top of it, so nesting of any depth is
            // unpacked.
            TokenIterator source = ((FullNodeToken) t).getSource(false);
            source.open();
            m_sources.push(source);
        }
    }
}
