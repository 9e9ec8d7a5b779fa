/*
 * Presents a comment record at a position of a data source; its content is read through the
 * position reader and wrapped as a string token on each call, and the token serves as its own full
 * node because a comment has no children.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Comment read at its token position.
 */
public class BinXMLCommentToken extends BinXMLIdentifier implements CommentToken
{
    public BinXMLCommentToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public short getKind()
    {
        return Token.Kind.COMMENT;
    }

    public StringToken getStringContent()
    {
        return BasicTokenFactory.INSTANCE.createString(positionReader().getCurrentString());
    }

    protected NodeToken asFullNodeToken()
    {
        return this;
    }
}
