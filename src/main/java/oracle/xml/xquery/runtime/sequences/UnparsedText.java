/*
 * Reads a whole text resource into one string token, and exposes resolveText and isValidXMLChars
 * for the line-based and availability variants. resolveText resolves the URI against the static
 * base URI and fetches the entity through the resolver. It builds a Reader, preferring a character
 * stream the resolver already offers. Otherwise it decodes bytes with the caller's encoding,
 * unless the media type's charset or, for XML media types, a sniffed XML declaration supplies one.
 * execute closes the entity's resources whatever happens and maps decoding and I/O failures to
 * FOUT1190, FOUT1200 or FOUT1170.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.FileUtils;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.impl.common.EncodingMap;
import org.apache.xmlbeans.impl.common.SniffedXmlInputStream;

/**
 * Implements fn:unparsed-text(iri, encoding).
 * 
 */
public class UnparsedText extends FunctionIterator
{

  /**
   * Bundles the Reader with the entity that owns its underlying resources, so callers can close
   * those resources after reading, and with the encoding used for decoding.
   */
  public static final class TextResource
  {
    public TextResource(Reader reader, OXQEntity entity, String encoding)
    {
      m_reader = reader;
      m_entity = entity;
      m_encoding = encoding;
    }

    public Reader getReader()
    {
      return m_reader;
    }

    public OXQEntity getEntity()
    {
      return m_entity;
    }

    public String getEncoding()
    {
      return m_encoding;
    }

    Reader m_reader;

    OXQEntity m_entity;

    /**
     * Null when the resolver supplied characters directly, an empty string when bytes were decoded
     * with no known encoding, otherwise the encoding name.
     */
    String m_encoding;
  }

  public UnparsedText(Context context, Context ctx, TokenIterator[] iterators)
  {
    super(context, ctx, iterators);
  }

  protected Token execute() throws XQueryException
  {
    // If sub-iterator 0 has no data, fn:unparsed-text returns the
    // empty sequence
    if (!m_subIters[0].hasNext()) {
      return null;
    }

    StringToken uriToken = (StringToken) m_subIters[0].next();
    String uri = uriToken.getStringValue();
    String encoding = null;
    if (m_subIters.length > 1) {
      StringToken encodingToken = (StringToken) m_subIters[1].next();
      encoding = encodingToken.getStringValue();
    }

    TextResource tr = resolveText(uri, encoding, m_staticContext,
        m_sourceLoc);
    String uncheckedContent;
    try {
      uncheckedContent = FileUtils.slurpReader(tr.getReader());
    }
    catch (MalformedInputException e) {
      String contentEncoding = tr.getEncoding();
      // An empty encoding means none was given or found, so the failure is FOUT1200; with a named
      // encoding it is FOUT1190.
      if ("".equals(contentEncoding)) {
        throw XQueryDynamicException.FOUT1200.create(m_sourceLoc, e, uri);
      }
      else {
        throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, e, uri);
      }
    }
    catch (IOException e) {
      throw XQueryDynamicException.FOUT1170.create(m_sourceLoc, e, uri);
    }
    finally {
      // The entity's resources are closed on success and on every failure, since the content has
      // been fully read or abandoned by this point.
      XQueryEntityResolverTools.closeResources(tr.getEntity());
    }
    if (!isValidXMLChars(uncheckedContent))
      throw XQueryDynamicException.FOUT1190.create(m_sourceLoc, uri);

    Token content = BasicTokenFactory.INSTANCE.createString(uncheckedContent);
    return content;
  }
  
  /**
   * Walks the string by code point, so a surrogate pair counts as one character: for "a" followed
   * by a pair, i goes 0, 1, 3. Returns true for an empty string and false at the first code point
   * StringTools rejects.
   */
  public static boolean isValidXMLChars(String s)
          throws XQueryException
  {
      int i = 0;
      while (i < s.length())
      {
          int c = s.codePointAt(i);
          if (!StringTools.isXMLCharacter(c)) {
            return false;
          }
          i += Character.charCount(c);
      }
      return true;
  }

  /**
   * Returns a TextResource whose entity still holds open resources, which the caller must close as
   * execute does. Every error path after the entity is resolved closes its resources before
   * throwing.
   */
  static public TextResource resolveText(String uriStr, String encoding,
      Context staticContext, XQuerySourceLocation srcLoc)
      throws XQueryException
  {

    // Parse and resolve the document URI
    AnyURI uri;
    try {
      uri = new AnyURI(uriStr).resolveAgainstBaseURI(staticContext);
    }
    catch (XQueryException e) {
      throw XQueryDynamicException.FOUT1170.create(srcLoc, e, uriStr);
    }

    // The URI passed to fn:unparsed-text must not contain any fragment
    // identifier.
    if (uri.getFragment() != null) {
      throw XQueryDynamicException.FOUT1170.create(srcLoc, uriStr);
    }

    // Invoke the entity resolver.
    OXQEntity entity;
    try {
      XQueryEntityLocator locator = new XQueryEntityLocator(null,
          uri.serialize(), null, null);
      entity = staticContext.resolveEntity(OXQEntityKind.TEXT,
          locator, null, srcLoc);
    }
    catch (XQueryEntityResolverException e) {
      throw XQueryDynamicException.FOUT1170.create(srcLoc, e.getCause(),
          uri.serialize());
    }
    if (entity == null || entity.getData() == null) {
      throw XQueryDynamicException.FOUT1170.create(srcLoc, uri.serialize());
    }

    // If an encoding is given explicitly, check that the encoding is
    // valid
    if (encoding != null) {
      // Only the validity of the requested name is checked here; the name itself is what is passed
      // to the decoder later.
      try {
        IOTools.resolveXmlEncoding(encoding);
      }
      catch (UnsupportedEncodingException e) {
        XQueryEntityResolverTools.closeResources(entity);
        throw XQueryDynamicException.FOUT1190.create(srcLoc, uri.serialize());
      }
    }

    // Use a character stream, if supplied by the resolver
    Reader reader = XQueryEntityResolverTools.asCharacterStream(entity
        .getData());
    // A resolver-supplied character stream wins, so the encoding argument and media type are not
    // used and the encoding is recorded as null.
    if (reader != null) {
      return new TextResource(reader, entity, null);
    }

    // Fall-back to a binary stream
    InputStream is = XQueryEntityResolverTools.asByteStream(entity.getData());
    if (is == null) {
      XQueryEntityResolverTools.closeResources(entity);
      throw XQueryDynamicException.FOUT1170.create(srcLoc, uri.serialize());
    }

    // See if we can determine the encoding from the MediaType
    if (entity.getMediaType() != null) {
      MimeType mt;
      try {
        mt = new MimeType(entity.getMediaType());
      }
      catch (MimeTypeParseException e) {
        XQueryEntityResolverTools.closeResources(entity);
        throw XQuerySystemException.BAD_MEDIA_TYPE.create(e, entity
            .getMediaType());
      }
      // A charset parameter overrides the encoding argument: for "text/plain; charset=UTF-16" the
      // bytes are decoded as UTF-16 even if the caller asked for another encoding.
      String encParam = mt.getParameters().get("charset");
      if (encParam != null) {
        encoding = encParam;
      } else if (isXML(mt)) {
        try {
          // Only XML media types without a charset are sniffed. An IANA encoding name from the
          // declaration is mapped to its Java name where a mapping exists, else used unchanged.
          // Later decoding reads from the sniffing wrapper instead of the stream it has already
          // read from.
          SniffedXmlInputStream sniffed = new SniffedXmlInputStream(is);
          String javaEnc = EncodingMap.getIANA2JavaMapping(sniffed.getXmlEncoding());
          if (javaEnc == null) javaEnc = sniffed.getXmlEncoding();
          is = sniffed;
          if (javaEnc != null) {
            encoding = javaEnc;
          }
        }
        catch (IOException e) {
          XQueryEntityResolverTools.closeResources(entity);
          throw XQueryDynamicException.FOUT1170.create(srcLoc, uri
              .serialize());
        }
      }
    }

    // Create a decoding reader.
    try {
      // REPORT is the java.nio setting that signals malformed input instead of replacing it; the
      // MalformedInputException catches in execute and UnparsedTextLines handle that error.
      reader = IOTools.createInputStreamReader(is, encoding, CodingErrorAction.REPORT);
      // A null encoding is stored as an empty string, which callers read as "no encoding known"
      // when choosing FOUT1200.
      return new TextResource(reader, entity,
          encoding == null ? "" : encoding);
    }

    catch (java.io.UnsupportedEncodingException e) {
      XQueryEntityResolverTools.closeResources(entity);
      throw XQueryDynamicException.FOUT1190.create(srcLoc, uri.serialize());
    }
    catch (IOException e) {
      XQueryEntityResolverTools.closeResources(entity);
      throw XQueryDynamicException.FOUT1170.create(srcLoc, uri.serialize());
    }
  }

  /**
   * Accepts text/xml, application/xml, and any text or application subtype ending in +xml:
   * "application/atom+xml" matches, but "image/svg+xml" does not because its primary type is
   * image.
   */
  private static boolean isXML(MimeType mt)
  {
    String bt = mt.getBaseType();
    if (bt.equals("text/xml") || bt.equals("application/xml")) {
      return true;
    }
    String primaryType = mt.getPrimaryType();
    if (("application".equals(primaryType) || "text".equals(primaryType))
        && bt.endsWith("+xml")) {
      return true;
    }
    return false;
  }

}
