/*
 * Streams a text resource as one string token per line. The first fetchNext resolves the URI and
 * optional encoding through UnparsedText.resolveText, registers the entity's resources with the
 * context's resource closer and wraps the reader. Later calls only read the next line. Decoding,
 * I/O and invalid-character failures close the resources and raise the same errors as the
 * whole-text function.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.MalformedInputException;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class UnparsedTextLines extends FirstOrderIterator
{

  public UnparsedTextLines(Context cc, Context sc, TokenIterator[] iterators)
  {
    super(cc, sc, iterators);
  }

  public void init()
  {
    m_reader = null;
    m_uri = null;
    m_resource = null;
    m_closeableResources = null;
  }

  public void deinit() throws XQueryException
  {
    if (m_resource != null) {
      closeResources();
    }
  }

  protected Token fetchNext() throws XQueryException
  {
    // A non-null reader means the resource was already opened by an earlier call in this run.
    if (m_reader != null) {
      /* Second or later call */
      return nextLine();
    }
    // An empty URI argument gives an empty sequence without resolving anything.
    if (!m_subIters[0].hasNext()) {
      return null;
    }

    StringToken uriToken = (StringToken) m_subIters[0].next();
    m_uri = uriToken.getStringValue();
    String encoding = null;
    if (m_subIters.length > 1) {
      StringToken encodingToken = (StringToken) m_subIters[1].next();
      encoding = encodingToken.getStringValue();
    }

    m_resource = UnparsedText.resolveText(m_uri, encoding, m_staticContext, m_sourceLoc);
    m_closeableResources = XQueryEntityResolverTools.getResources(m_resource.getEntity());
    // Registering lets the context's closer release the resources even if the lines are never all
    // read.
    if(m_closeableResources != null)
      m_context.getResourceCloser().registerResource(m_closeableResources);

    m_reader = new BufferedReader(m_resource.getReader());
    return nextLine();
  }

  private Token nextLine() throws XQueryException
  {
    String line;
    try {
      line = m_reader.readLine();
    }
    catch (MalformedInputException e) {
      closeResources();
      String encoding = m_resource.getEncoding();
      // As for the whole-text function, an empty encoding means none was known, giving FOUT1200
      // rather than FOUT1190.
      if ("".equals(encoding)) {
        throw XQueryDynamicException.FOUT1200.create(m_sourceLoc, e, m_uri);
      }
      else {
        throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, e, m_uri);
      }
    }
    catch (IOException e) {
      closeResources();
      throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, e, m_uri);
    }
    // End of input ends the sequence; the resources are closed later in deinit.
    if (line == null) {
      return null;
    }
    else if (!UnparsedText.isValidXMLChars(line)) {
      // A line with a character not allowed in XML fails the whole call, even after earlier lines
      // have been returned.
      closeResources();
      throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, m_uri);
    }
    return BasicTokenFactory.INSTANCE.createString(line);
  }

  private void closeResources()
  {
    if (m_closeableResources != null) {
      m_context.getResourceCloser().closeResource(m_closeableResources);
    }
  }

  BufferedReader m_reader;

  String m_uri;

  UnparsedText.TextResource m_resource;

  CloseableResource[] m_closeableResources;
}
