/*
 * Abstract base for parsers that turn an XML input source into tokens, holding the source, the
 * document and base URIs, and the infoset options fixed at construction. The token factory given
 * to the constructor becomes the inherited factory, and clone always fails with
 * CloneNotSupportedException naming the concrete class.
 */
package oracle.xml.xquery.parsers;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

public abstract class Parser extends GenericIterator implements Mortal {

	protected final InputSource m_source;
	protected String m_documentURI;
	protected String m_baseURI;  

	protected final boolean m_preserveNamespaces;
	protected final boolean m_preserveSignificantWhitespace;
	protected final boolean m_preserveInsignificantWhitespace;
	protected final boolean m_preserveComments;
	protected final boolean m_generateIds;

	protected Parser(Context pc,
			Context staticContext,
			InputSource source, 
			TokenFactory tokenFactory, 
			boolean preserveNamespaces, 
			boolean preserveComments, 
			boolean preserveSignificantWhitespace,  
			boolean preserveInsignificantWhitespace, 
			boolean generateIds){
		super(pc,staticContext);
		m_source = source;
		m_tokenFactory = tokenFactory;				
		// The source must be non-null; its system id becomes both the initial document URI and the
		// initial base URI, which setDocumentURI and setBaseURI can later change independently.
		m_documentURI = source.getSystemId();
		m_baseURI = m_documentURI;
		m_preserveNamespaces = preserveNamespaces;
		m_preserveComments = preserveComments;
		m_preserveSignificantWhitespace = preserveSignificantWhitespace;
		m_generateIds = generateIds;
		m_preserveInsignificantWhitespace = preserveInsignificantWhitespace;
	}

	@Override
	public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
		throw new CloneNotSupportedException(getClass().getName());
	}	

	public void setBaseURI(String baseURI) {
		m_baseURI = baseURI;	
	}

	public void setDocumentURI(String documentURI) {
		m_documentURI = documentURI;	
	}
}
