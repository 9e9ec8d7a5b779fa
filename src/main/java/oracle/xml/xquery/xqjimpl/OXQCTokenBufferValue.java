package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A value bound to an external variable, held in memory: it can be read at each execution.
 */
final class OXQCTokenBufferValue implements OXQCVariableValue
{
    private final TokenBuffer m_value;

    /**
     * @param value the tokens of the value
     */
    OXQCTokenBufferValue(TokenBuffer value)
    {
        m_value = value;
    }

    /** @return a copy of the value, checked against the type */
    @Override
    public TokenBuffer materialize(XQueryType type, Context cxt, Context cxtXDBC)
        throws XQueryException
    {
        // The check runs as the tokens are read. A value of the wrong type fails inside addAll,
        // and no copy is returned.
        TokenIterator it = stream(type, false, cxt, cxtXDBC);
        TokenBuffer copy = new TokenBuffer();
        it.open();
        try {
            copy.addAll(it);
        } finally {
            // Closed even when the type check fails.
            it.close();
        }
        return copy;
    }

    /** @return the value, checked against the type as it is read */
    @Override
    public TokenIterator stream(XQueryType type, boolean isExternalIter, Context cxt,
        Context cxtXDBC) throws XQueryException
    {
        // Each call makes a new iterator over the same buffer. The buffer itself is never
        // consumed, so every execution can read the value again.
        return new SeqTypeMatching(cxtXDBC, cxt, type, m_value.iterator());
    }

    /** @return null: the value is in memory, and there is nothing to close */
    @Override
    public CloseableResource getResource()
    {
        // Callers must allow for null here.
        return null;
    }
}
