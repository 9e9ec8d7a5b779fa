/*
 * Presents the begin-document record at a position of a data source as a begin-document token:
 * both URIs are read through the position reader on each call and wrapped as URI tokens, and as a
 * full node it becomes a full-node token over the same source and position.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

/**
 * Begin token of a document read at its token position; as a node it is the whole document.
 */
public class BinXMLBeginDocumentToken extends BinXMLIdentifier implements BeginDocumentToken
{
    public BinXMLBeginDocumentToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public short getKind()
    {
        return Token.Kind.BEGIN_DOCUMENT;
    }

    public URIToken getDocumentURI()
    {
        return uri(positionReader().getDocumentURI());
    }

    public URIToken getBaseURI()
    {
        return uri(positionReader().getBaseURI());
    }

    private static URIToken uri(String s)
    {
        // A null URI stays null, so an absent URI is never wrapped.
        return s == null ? null : BasicTokenFactory.INSTANCE.createURI(s);
    }

    protected NodeToken asFullNodeToken()
    {
        return new BinXMLFullNodeToken(ds, position);
    }
}
