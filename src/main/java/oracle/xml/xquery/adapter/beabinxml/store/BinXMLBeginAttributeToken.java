/*
 * Presents the attribute record at a fixed position of a data source as a begin-attribute token,
 * asking the position reader for each property on every call rather than keeping it; the type name
 * is taken from the type profile, and as a full node the token becomes a full-node token over the
 * same source and position.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Begin token of an attribute read at its token position; as a node it is the whole attribute.
 */
public class BinXMLBeginAttributeToken extends BinXMLIdentifier implements BeginAttributeToken
{
    public BinXMLBeginAttributeToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public short getKind()
    {
        return Token.Kind.BEGIN_ATTRIBUTE;
    }

    public QNameToken getQName()
    {
        return positionReader().getNodeQName();
    }

    public StringToken getInfoSetTypeName()
    {
        String s = positionReader().getInfoSetTypeName();
        // A null infoset type name stays null rather than being wrapped as a string token.
        return s == null ? null : BasicTokenFactory.INSTANCE.createString(s);
    }

    public QNameToken getTypeQName()
    {
        // With no type profile there is no type name, so null is returned instead of failing.
        XQueryTypeProfile tp = getTypeProfile();
        return tp == null ? null : tp.getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile()
    {
        return positionReader().getTypeProfile();
    }

    protected NodeToken asFullNodeToken()
    {
        return new BinXMLFullNodeToken(ds, position);
    }
}
