/*
 * Presents the begin-element record at a position of a data source as a begin-element token. Name,
 * nilled flag, auxiliary namespaces and type profile are each fetched from the position reader on
 * every call; the type QName is derived from the profile, and as a full node the token becomes a
 * full-node token over the same source and position.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Begin token of an element read at its token position; as a node it is the whole element.
 */
public class BinXMLBeginElementToken extends BinXMLIdentifier implements BeginElementToken
{
    public BinXMLBeginElementToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public short getKind()
    {
        return Token.Kind.BEGIN_ELEMENT;
    }

    public QNameToken getQName()
    {
        return positionReader().getNodeQName();
    }

    public BooleanToken getNilled()
    {
        return positionReader().getNilled();
    }

    public NamespaceContext getAuxNamespaces()
    {
        return positionReader().getAuxNamespaces();
    }

    public QNameToken getTypeQName()
    {
        XQueryTypeProfile tp = getTypeProfile();
        // With no type profile there is no type name, so null is returned instead of failing.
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
