package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;

import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;

/**
 * An item of a sequence: an atomic value, or a node given by its first token.
 */
class OXQCItem implements XQItem
{
    private final Token m_token;
    private final OXQCSequence m_sequence;

    /**
     * @param token the atomic value, or the first token of the node
     * @param sequence the sequence the item was read from
     * @param context the static context of the query that made the item
     */
    OXQCItem(Token token, OXQCSequence sequence, Context context)
    {
        m_token = token;
        // The item keeps its sequence so that its reads fail once the sequence is closed.
        m_sequence = sequence;
    }

    /** @return the sequence the item was read from */
    OXQCSequence getSequence()
    {
        return m_sequence;
    }

    /**
     * @return the lexical form of the atomic value
     * @throws XQException if the sequence is closed or the item is a node
     */
    public String getAtomicValue() throws XQException
    {
        // The closed check comes first. A closed sequence reports XQJ-0620 even when the item is a
        // node.
        m_sequence.doOpenCheck();
        if (!(m_token instanceof AtomicToken)) {
            throw OXQCUtils.createXQException("XQJ-0622");
        }
        // The lexical form, as serialized by the atomic token.
        return ((AtomicToken) m_token).serialize();
    }
}
