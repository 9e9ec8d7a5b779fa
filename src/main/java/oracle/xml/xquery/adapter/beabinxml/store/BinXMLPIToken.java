/*
 * A processing-instruction node kept in a BinXMLDataSource; its target and content are read
 * through the shared reader at its position on every call and wrapped in new tokens, and it
 * reports no base URI.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public class BinXMLPIToken extends BinXMLIdentifier implements PIToken
{
    public BinXMLPIToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public short getKind()
    {
        return Token.Kind.PI;
    }
    
    public URIToken getBaseURI()
    {
        return null;
    }
    
    public StringToken getStringContent()
    {
        return BasicTokenFactory.INSTANCE.createString(positionReader().getCurrentString());
    }
    
    public QNameToken getQName()
    {
        return BasicTokenFactory.INSTANCE.createQName(positionReader().getProcInstTarget());
    }

    /**
     * A PI is already a complete node, so it serves as its own full form.
     */
    protected NodeToken asFullNodeToken()
    {
        return this;
    }
}
