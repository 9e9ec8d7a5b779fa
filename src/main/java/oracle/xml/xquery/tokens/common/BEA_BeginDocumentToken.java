package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Base for document begin events; subclasses supply the document and base URIs. Equality rests
 * on the node identifier, as in BEA_NodeToken.
 */
public abstract class BEA_BeginDocumentToken extends BEA_NodeToken implements BeginDocumentToken {

    /**
     * Final, so no subclass can report a kind other than BEGIN_DOCUMENT.
     */
    @Override
    public final short getKind() {
        return Token.Kind.BEGIN_DOCUMENT;
    }

    /**
     * A document has no type profile.
     */
    @Override
    public XQueryTypeProfile getTypeProfile() {
        return null;
    }

    @Override
    public String toString() {
        // getDocumentURI may return null; the label then has no URI and reads "[Begin document]".
        URIToken uri = getDocumentURI();
        return "[Begin document" + (uri != null ? " " + uri.getURIValue() : "") + "]";
    }

    protected BEA_BeginDocumentToken(Identifier id) {
        super(id);
    }
}
