/*
 * Adapts the engine's entity resolver to the StAX resolver interface. A non-empty system id is
 * first made absolute against the base URI, and the entity is then looked up as an XML entity.
 * Stream and event readers are returned as they are, and other data is converted to a byte stream.
 * A null lookup result tells the parser the entity was not resolved.
 */
package oracle.xml.xquery.parsers;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;

public final class StAXEntityResolver implements XMLResolver {
    
    private final XQueryEntityResolver m_resolver;

    public StAXEntityResolver(XQueryEntityResolver resolver) {
        m_resolver = resolver;
    }

    public Object resolveEntity(String publicID, String systemID, String baseURI, String nsURI)
            throws XMLStreamException {
        // Null or empty system ids are passed on unchanged rather than resolved against the base.
        if (systemID != null && !systemID.isEmpty()) {
            systemID = resolveURI(systemID, baseURI);
        }
        XQueryEntityLocator location;
        try {
            location = new XQueryEntityLocator(nsURI, systemID, publicID, null);
            OXQEntity res = m_resolver.resolveEntity(OXQEntityKind.XML_ENTITY, location, null, null);
            if (res == null) {
                return null;
            }
            Object data = res.getData();
            // Data that is neither reader type is turned into a byte stream, which the StAX parser
            // reads as the entity's content.
            return (data instanceof XMLStreamReader) || (data instanceof XMLEventReader) ? 
                    data : XQueryEntityResolverTools.asByteStream(data);
        } catch (XQueryEntityResolverException e) {
            // Resolver and system exceptions are wrapped because the StAX resolver signature
            // allows only XMLStreamException.
            throw new XMLStreamException(e);
        } catch (XQuerySystemException e) {
            throw new XMLStreamException(e);
        }
    }

    private String resolveURI(String systemID, String baseURI) throws XMLStreamException {
        try {
            // A relative system id such as b.dtd is resolved against the base URI's directory,
            // while an absolute one is kept; the result is serialized back to a string for the
            // locator.
            AnyURI uri = new AnyURI(systemID).resolveAgainstBaseURI(new AnyURI(baseURI));
            return uri.serialize();
        } catch (XQueryException e) {
            throw new XMLStreamException(e);
        }
    }
}
