/*
 * Turns an XQueryX token stream into XQuery text by running it through a bundled XSLT stylesheet.
 * The stylesheet is compiled once into Templates when the single shared instance is created, and
 * each conversion makes a fresh Transformer from it, since JAXP Templates may be shared across
 * threads while a Transformer may not. A URI resolver serves the standard XQueryX stylesheet from
 * the classpath.
 */
package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.xml.xquery.adapter.stax.TokenStreamReader;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Converts an XQueryX token stream to XQuery text using an XSLT stylesheet.
 */
public final class XQueryGenerator {

    /**
     * Built during class initialization; a configuration failure becomes a RuntimeException there,
     * so the class then fails to initialize.
     */
    private final static XQueryGenerator INSTANCE = new XQueryGenerator(XQRL.XSLT_FACTORY);

    private final Templates m_xslTemplate;
    private final boolean m_staxSource;

    private XQueryGenerator(String xsltFactoryClassName) {
        try {
        	TransformerFactory tf;

        	// With no class name configured, JAXP's default factory lookup is used.
        	if (xsltFactoryClassName == null) {
        		tf = TransformerFactory.newInstance();
        	} else {
        		tf = TransformerFactory.newInstance(xsltFactoryClassName, null);
        	}
            
            // use a StAX source only if the factory supports it
            m_staxSource = tf.getFeature(StAXSource.FEATURE);

            tf.setURIResolver(new URIResolver() {
				@Override
				public Source resolve(String href, String base)
						throws TransformerException {
					// A reference to that URL from the compiled stylesheet gets the bundled copy;
					// other hrefs return null, which lets the processor fall back to its default
					// resolution.
					if ("http://www.w3.org/2005/XQueryX/xqueryx.xsl".equals(href)) {
						InputStream in = getClass().getResourceAsStream("/oracle/xml/xquery/context/XQueryX.xsl");
						return new StreamSource(in);
					}
					return null;
				}
			});
            
            InputStream xquf = getClass().getResourceAsStream("/oracle/xml/xquery/context/XQUF-XQueryX.xsl");
            Source xquf_source = new StreamSource(xquf);
            m_xslTemplate = tf.newTemplates(xquf_source);

        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e.toString(), e);
        }
    }

	public void convertXQueryXToXQuery(TokenIterator xqueryToken, Context cntx,
			OutputStream os, String encoding) throws XQueryException,
			IOException {
		try {
			Source saxSource;
			// The StAX route feeds tokens to the transformer directly; without it the tokens are
			// first serialized to a byte stream that the transformer parses back.
			if (m_staxSource) {
				saxSource = new StAXSource(new TokenStreamReader(xqueryToken));
			} else {
				saxSource = new StreamSource(new Serializer().getInputStream(xqueryToken));
			}
			
			StreamResult s = new StreamResult(os);
			
			// A null encoding means UTF-8 output.
			if(encoding == null) {
				encoding = StringTools.UTF_8.name();
			}
			
			Transformer transformer = m_xslTemplate.newTransformer(); 
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			
			transformer.transform(saxSource, s);
		}
		catch (XMLStreamException e) {
			throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e);
		}
		catch (TransformerException e) {
			throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e);
		}
	}

    public static XQueryGenerator getInstance() {
        return INSTANCE;
    }
}
