package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * construct-tuple($a, $b, ...): a materialized tuple with one field per argument, holding the
 * whole sequence of that argument (see Tuples).
 */
public class ConstructTuple extends FunctionIterator
{
    /**
     * Creates the tuple of the arguments.
     */
    public ConstructTuple(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Reads every argument into its field.
     */
    protected Token execute()
        throws XQueryException
    {
        ExtendedTokenFactory tf = Tuples.extended(m_tokenFactory);
        // An empty argument still gets its field, so field i always holds argument i.
        Token[] fields = new Token[m_subIters.length];
        for (int i = 0; i < fields.length; i++)
            fields[i] = tf.createBufferTuple(m_subIters[i]);
        return tf.createArrayTuple(fields);
    }
}
