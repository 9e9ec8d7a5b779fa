/*
 * Holds the document and base URI tokens that open a document in the token stream. Objects are
 * built only through create, because the constructor is private. materialize changes this object
 * in place and returns it, so callers keep the same reference.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.BEA_BeginDocumentToken;

/**
 * Document start event; either URI may be null.
 */
public class Basic_BeginDocumentToken  extends BEA_BeginDocumentToken {

  @Override
  public URIToken getDocumentURI() {
    return m_documentURI;
  }

  @Override
  public URIToken getBaseURI() {
    return m_baseURI;
  }

  public static BeginDocumentToken create(URIToken documentURI, URIToken baseURI, Identifier idant) {
    return new Basic_BeginDocumentToken(documentURI, baseURI, idant);
  }

  @Override
  public Token materialize() {
    // The fields are reassigned here, which is why they are not final. A null URI stays null and
    // is not materialized.
    m_documentURI = (m_documentURI == null) ? null : (URIToken) m_documentURI.materialize();
    m_baseURI = (m_baseURI == null) ? null : (URIToken) m_baseURI.materialize();
    return this;
  }

  private Basic_BeginDocumentToken(URIToken documentURI, URIToken baseURI, Identifier idant) {
    super(idant);
    m_documentURI = documentURI;
    m_baseURI = baseURI;
  }

  private URIToken m_documentURI;
  private URIToken m_baseURI;

}
