package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Comment constructor, direct or computed: a comment whose value is the string value of the
 * inputs (see {@link ValueNodeConstructor#stringValue}), which must not contain "--" or end
 * with "-" (XQDY0072).
 */
public class CommentConstructor extends ValueNodeConstructor
{
    /**
     * Creates the constructor over the content inputs.
     */
    public CommentConstructor(Context context, Context staticContext, TokenIterator[] stuff)
    {
        super(context, staticContext, stuff);
    }

    protected Token[] construct()
        throws XQueryException
    {
        String value = stringValue(0);
        // Empty content still makes a node, a comment with an empty value.
        if (value == null)
            value = "";
        // For example, "a--b" and "a-" raise XQDY0072, while "-a" is allowed.
        if (value.contains("--") || value.endsWith("-"))
            reportUserError(XQueryDynamicException.BAD_COMMENT_CONTENT, value);
        return new Token[] { m_tokenFactory.createComment(m_tokenFactory.createString(value)) };
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        CommentConstructor clone = new CommentConstructor(cc.getContext(), m_staticContext,
                                                          cc.getCloneFor(m_stuff));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
