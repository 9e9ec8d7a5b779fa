/*
 * Creates StAX stream readers and wraps them in StAXCursorAdaptor token parsers configured from a
 * static context. The XMLInputFactory is resolved lazily from the static context on the first
 * reader creation. It is configured once with namespace, coalescing, entity and DTD settings, any
 * add-on properties and a resolver chain, then cached along with the document URI mode and the
 * encoding detection flag. createXMLStreamReader adjusts the document URI by that mode, prefers
 * the character stream over the byte stream, and sets validation on the shared factory just before
 * creating each reader. Static helpers turn resolved entities into SAX input sources and sniff
 * stream encodings.
 */
package oracle.xml.xquery.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.impl.common.EncodingMap;
import org.apache.xmlbeans.impl.common.SniffedXmlInputStream;
import org.xml.sax.InputSource;

public final class ParserFactory {
    
    private final Context m_staticContext;
    private final XMLResolver m_addOnResolver;
    private final Map<String, Object> m_addOnProperties;
    /**
     * Null until initializeParserFactory succeeds; after that it is shared by every reader this
     * factory creates.
     */
    private XMLInputFactory m_inputFactory;
    /**
     * Set together with the input factory and used when the source entity carries no mode of its
     * own: 0 keeps the system id, 1 drops it, and 2 keeps it only if it is a Java URL.
     */
    private int m_docUriMode;
    /**
     * When true, createInputSource hands byte streams to the parser with the encoding only as a
     * hint; when false, it decodes them itself through createReader.
     */
    private boolean m_xmlParserDetectEncoding;
    
    public ParserFactory(Context staticContext) {
        this(staticContext, null);
    }
    
    /**
     * Creates new instance of ParserFactory.
     * @param staticContext {@link Context} used for parser configuration.
     * @param addOnResolver {@link XMLResolver} consulted before the usual
     *                      resolver to resolve XML and DTD entities. When
     *                      <code>null</code> is passed, only the usual resolver
     *                      configured through <code>staticContext</code> is used.
     */
    public ParserFactory(Context staticContext, XMLResolver addOnResolver) {
        this(staticContext, addOnResolver, null);
    }
    
    /**
     * Creates new instance of ParserFactory.
     * @param staticContext {@link Context} used for parser configuration.
     * @param addOnResolver {@link XMLResolver} consulted before the usual
     *                      resolver to resolve XML and DTD entities. When
     *                      <code>null</code> is passed, only the usual resolver
     *                      configured through <code>staticContext</code> is used.
     * @param addOnProperties additional properties set on the parser factory.
     */
    public ParserFactory(Context staticContext, XMLResolver addOnResolver,
            Map<String, Object> addOnProperties) {
        // Every configuration lookup goes through this context, so it must not be null.
        assert staticContext != null;
        m_staticContext = staticContext;
        m_addOnResolver = addOnResolver;
        m_addOnProperties = addOnProperties;
    }
    
    /**
     * Returns the {@link ParserFactory} of the first of the two contexts
     * chosen by {@link Pair#coalesce}, configured for the static context.
     * 
     * @param cc path context
     * @param sc static context
     * @return configured ParserFactory
     */
    public static ParserFactory getParserFactory(Context cc, Context sc) {
      return Pair.coalesce(cc, sc).getXMLParserFactory(sc);  
    }
    
    /** 
     * Creates generic StAX parser. 
     */
    public StAXCursorAdaptor createParser(InputSource source, Context pc) throws XQueryException {
      // Passing no reader makes the overload build one from the source; no resources, source
      // location or entity are given, and validation is off.
      return createParser(null, source, null, pc, pc.getTokenFactory(), null, null, false);
    }

    /** 
     * Creates generic StAX parser. 
     */
    public StAXCursorAdaptor createParser(XMLStreamReader srcParser, 
        InputSource source, 
        CloseableResource[] resources,
        Context pc,
        TokenFactory tokenFactory,
        XQuerySourceLocation loc,
        OXQEntity src,
        boolean validate) throws XQueryException {
      // A reader supplied by the caller is used as it is, so this factory's properties and
      // resolver apply only to readers it creates itself.
      if (srcParser == null) {
        srcParser = createXMLStreamReader(source, src);
      }
      return createParserImpl(srcParser, source, resources, pc, m_staticContext,
          tokenFactory, loc, src, validate);
    }

    /** 
     * Creates generic StAX parser. 
     */
    public static StAXCursorAdaptor createParserImpl(XMLStreamReader srcParser, 
        InputSource source, 
        CloseableResource[] resources,
        Context pc,
        Context sc,
        TokenFactory tokenFactory,
        XQuerySourceLocation loc,
        OXQEntity src,
        boolean validate) throws XQueryException {
      
      // Each infoset option is read for the given source entity, so different entities under the
      // same context can get different settings.
      boolean preserveNamespaces = sc.getInfosetNamespaces(src);
      boolean preserveSignificantWhitespace = sc.getInfosetSignificantWhitespace(src);                    
      boolean preserveInsignificantWhitespace = sc.getInfosetInsignificantWhitespace(src);
      boolean preserveComments = sc.getInfosetComments(src);
      
      // Preserving insignificant whitespace while dropping significant whitespace is rejected; all
      // other combinations are accepted.
      if (!preserveSignificantWhitespace && preserveInsignificantWhitespace) {
            throw XQuerySystemException.BAD_WHITESPACE_CONFIGURATION.create();
      }
      StAXCursorAdaptor adaptor = new StAXCursorAdaptor(pc,
          sc,
          srcParser, 
          source,
          resources,
          tokenFactory, 
          preserveNamespaces, 
          preserveComments,
          preserveSignificantWhitespace,
          preserveInsignificantWhitespace,
          validate);
      adaptor.setSourceLocation(loc);
      return adaptor;
    }

    public XMLStreamReader createXMLStreamReader(InputSource source, OXQEntity src) 
            throws XQueryException {
        initializeParserFactory();
        String documentURI = source.getSystemId();
        // A mode stored on the source entity overrides the factory-wide mode; for example, entity
        // mode 1 with factory mode 0 yields a null document URI.
        Integer uriMode = getDocumentURIMode(src);
        if (uriMode != null) {
            documentURI = processDocumentURI(uriMode, documentURI);
        } else {
            documentURI = processDocumentURI(m_docUriMode, documentURI);
        }
        // Validation is looked up per entity here, then applied to the shared factory inside the
        // synchronized create method.
        boolean validate = m_staticContext.getXMLParserValidating(src);
        try {
            // A character stream wins over a byte stream, and the source's encoding is used only
            // for byte streams.
            Reader reader = source.getCharacterStream();
            if (reader != null) {
                return createFromReader(validate, reader, documentURI);
            } else {      
                InputStream istream = source.getByteStream();          
                if (istream != null) {
                    return createFromStream(validate, istream, documentURI, 
                            source.getEncoding());
                }                            
            }
        } catch (XMLStreamException e) {
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e);
        } catch (UnsupportedEncodingException e) {
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e);
        }
        // Reached only when the source has neither a character stream nor a byte stream.
        throw XQuerySystemException.INVALID_SPI_DATA.create();
    }

    /**
     * Synchronized with the other factory methods so that setting isValidating and creating the
     * reader happen together on the shared factory, with no other thread changing the property in
     * between.
     */
    private synchronized XMLStreamReader createFromStream(boolean validate, InputStream stream,
            String documentURI, String encoding) 
                    throws XMLStreamException, UnsupportedEncodingException, XQueryException {
        boolean usesystemid = (documentURI != null);
        boolean charset = (encoding != null);
        XMLInputFactory ifactory = m_inputFactory;
        setPropertyIgnoreError(ifactory, "javax.xml.stream.isValidating", validate);
        // With both a system id and an encoding, the stream is decoded here, because
        // XMLInputFactory has no call taking a system id, a stream and an encoding together; an
        // unknown encoding name raises UnsupportedEncodingException.
        if (usesystemid && charset) {
            return ifactory.createXMLStreamReader(documentURI,
                    new InputStreamReader(stream, encoding));
        } else if (usesystemid) {
            // With no encoding given, encoding detection is left to the parser.
            return ifactory.createXMLStreamReader(documentURI, stream);
        } else if (charset) {
            return ifactory.createXMLStreamReader(stream, encoding);
        } else {
            return ifactory.createXMLStreamReader(stream);
        }
    }

    private synchronized XMLStreamReader createFromReader(boolean validate, Reader reader,
            String documentURI) throws XMLStreamException, XQueryException {
        boolean usesystemid = (documentURI != null);
        XMLInputFactory ifactory = m_inputFactory;
        setPropertyIgnoreError(ifactory, "javax.xml.stream.isValidating", validate);
        return usesystemid ? ifactory.createXMLStreamReader(documentURI, reader)
                : ifactory.createXMLStreamReader(reader);        
    }
            
    private synchronized void initializeParserFactory() throws XQueryException
    {
        // Resolution and configuration run only once; later calls return at once.
        if(m_inputFactory != null) {
            return;
        }
        OXQEntity entity;
        try {
          // The input factory is obtained through the static context's entity resolution rather
          // than from a fixed implementation, and resolution failures are rethrown with their
          // cause.
          entity = m_staticContext.resolveEntity(OXQEntityKind.XML_PARSER_FACTORY, 
              XQueryEntityLocator.EMPTY, null, null);
        } catch (XQueryEntityResolverException e) {
          throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e.getCause());
        }
        
        Object data = null;
        XMLInputFactory ifactory = null;
        if (entity != null) {
          data = entity.getData();
          if (data instanceof XMLInputFactory) {
            ifactory = (XMLInputFactory)data; 
          }
        }
        
        // A missing entity, missing data, or data of another type is rejected, naming the data's
        // class when there is data.
        if (ifactory == null) {
          throw XQuerySystemException.INVALID_SPI_DATA.create(
              data == null ? null : data.getClass().getName());
        }
        try {
            ifactory.setProperty("javax.xml.stream.isNamespaceAware", true);
            ifactory.setProperty("javax.xml.stream.isCoalescing", true);
            ifactory.setProperty("javax.xml.stream.isReplacingEntityReferences", true);
            ifactory.setProperty("javax.xml.stream.isSupportingExternalEntities", true);
            ifactory.setProperty("javax.xml.stream.supportDTD", true);
            // Add-on properties are applied after the defaults, so they can override any of the
            // five settings above.
            if (m_addOnProperties != null) {
                for (Map.Entry<String, Object> me: m_addOnProperties.entrySet()) {
                  ifactory.setProperty(me.getKey(), me.getValue());
                }
            }
        } catch (IllegalArgumentException e) {
            // A property that the factory rejects fails initialization, unlike the validating
            // flag, which is set with errors ignored.
            throw XQuerySystemException.UNEXPECTED.create(e);
        }
        // The add-on resolver, when present, is tried first, and the static context's resolver is
        // used only when it returns null.
        XMLResolver resolver = new StAXEntityResolver(m_staticContext);
        if (m_addOnResolver != null) {
            resolver = new StAXCompositeResolver(m_addOnResolver, resolver);
        }
        ifactory.setXMLResolver(resolver);
        m_docUriMode = m_staticContext.getXMLParserDocumentURIMode(entity);
        m_xmlParserDetectEncoding = m_staticContext.getXMLParserDetectEncoding(entity);
        // Assigned last, so a failure earlier leaves the field null and the next call repeats the
        // whole setup.
        m_inputFactory = ifactory;
    }
    
    private void setPropertyIgnoreError(XMLInputFactory ifactory, String name, Object value)
    {
        try {
          ifactory.setProperty(name, value);
        } catch(IllegalArgumentException e) {
          // Ignore IllegalArgumentException when the parser factory does not support the property
        }
    }

    public InputSource createInputSource(OXQEntity data, String encoding) throws XQueryException,
            IOException {
        Object dataValue = data.getData();
        // Character data is preferred and byte data comes next; null is returned when the value is
        // neither.
        Reader reader = XQueryEntityResolverTools.asCharacterStream(dataValue);
        if (reader != null) {
            return new InputSource(reader);
        }
        InputStream is = XQueryEntityResolverTools.asByteStream(dataValue);
        if (is != null) {
            // The encoding may be null; on the non-detecting branch, createReader then sniffs it
            // from the stream.
            if (m_xmlParserDetectEncoding) {
              InputSource inputSource = new InputSource(is);
              inputSource.setEncoding(encoding);
              return inputSource;
            } else {
              Reader r = createReader(is, encoding);
              return new InputSource(r);
            }
        }
        return null;
    }

    public static InputSource asInputSource(OXQEntity entity, OXQEntityLocator location) {
        if (entity == null) {
            return null;
        }
        Object dataValue = entity.getData();
        if (dataValue == null) {
            return null;
        }        
        // Unlike createInputSource, byte data is tried before character data here, and the
        // locator's public and system ids are copied onto the source when a locator is given.
        InputStream is = XQueryEntityResolverTools.asByteStream(dataValue);
        InputSource source;
        if (is != null) {
            source = new InputSource(is);
        } else {
            Reader reader = XQueryEntityResolverTools.asCharacterStream(dataValue);
            if (reader == null) {
                return null;
            }
            source = new InputSource(reader);
        }
        if (location != null) {
            source.setPublicId(location.getPublicId());
            source.setSystemId(location.getSystemId());
        }
        return source;
    }

    public static Reader createReader(InputStream is, String encoding) throws IOException {
        if(encoding == null) {            
            // With no encoding given, the stream's XML encoding is sniffed, and its IANA name is
            // mapped to a Java charset name, falling back to the sniffed name when no mapping
            // exists; later reads go through the sniffed wrapper.
            SniffedXmlInputStream sniffed = new SniffedXmlInputStream(is);
            String xmlEncoding = sniffed.getXmlEncoding();
            encoding = EncodingMap.getIANA2JavaMapping(xmlEncoding);
            if (encoding == null) encoding = xmlEncoding;
            is = sniffed;
        }
        return IOTools.createInputStreamReader(is, encoding);
    }

    public static String getSystemId(XMLStreamReader sp) {
        Location location = sp.getLocation();
        // Null when the reader reports no location.
        return location == null ? null : location.getSystemId();
    }

    public static URIToken createURIToken(String uri) {
        if (uri != null) {
            return BasicTokenFactory.INSTANCE.createURI(uri);
        } else {
            return null;    
        }
    }

    public static Integer getDocumentURIMode(OXQEntity src) throws XQueryException {
        if (src == null) {
            return null;
        }
        // Only null or an Integer is accepted; any other property value raises an error naming it.
        Object property = src.getProperty(0);
        if (property == null || property instanceof Integer) {
            return (Integer) property;
        }
        throw XQuerySystemException.INVALID_SPI_DATA.create(property);
    }

    private static String processDocumentURI(int documentURIMode, String documentURI) {
        switch (documentURIMode) {
            case 0:
                return documentURI;
            case 1:
                return null;
            case 2:
                return AnyURI.isJavaURL(documentURI) ? documentURI : null;
            default:
                // This is also reached by an entity's mode property, which getDocumentURIMode
                // checks only for being an Integer.
                throw new IllegalStateException();
        }
    }

}
