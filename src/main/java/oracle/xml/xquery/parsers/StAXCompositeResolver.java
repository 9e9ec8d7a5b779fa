/*
 * Chains XML resolvers, asking each one in constructor order and returning the first non-null
 * result; null means none resolved the entity, and that includes the case of no delegates.
 */
package oracle.xml.xquery.parsers;

import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;

public final class StAXCompositeResolver implements XMLResolver {
  
  private final XMLResolver[] m_delegates;

  public StAXCompositeResolver(XMLResolver... delegates) {
    m_delegates = delegates;
  }

  public Object resolveEntity(String publicID, String systemID, String baseURI,
      String namespace) throws XMLStreamException {
    for (XMLResolver r: m_delegates) {
      Object entry = r.resolveEntity(publicID, systemID, baseURI, namespace);
      if (entry != null) {
        return entry;
      }
    }
    return null;
  }

}
