/*
 * Streams the URIs of a resource collection as URI tokens. The first fetchNext resolves the
 * collection once and keeps the iterator that the context's entity resolver returns; later calls
 * just drain that iterator. The collection URI comes from the optional string argument resolved
 * against the static base URI, or else from the context's default. Closeable resources attached to
 * the entity are registered with the context's resource closer and released in deinit, or when the
 * entity yields no iterator.
 */
package oracle.xml.xquery.runtime.sequences;

import java.net.URI;
import java.util.Iterator;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Represents the operation "fn:uri-collection".
 * This op takes in an optional {@code xs:string} as an argument, and ostensibly looks up the "resource
 * collection" the string represents. If the argument is omitted, then a default is looked up instead.
 * <p>
 * Resource lookup is performed through the context's entity resolver, whose entity data must be an
 * iterator of URIs.
 * 
 */
public final class URICollection extends FirstOrderIterator
{
  
  public URICollection(Context cc, Context sc, TokenIterator[] iterators)
  {
    super(cc, sc, iterators);
  }

  @Override
  public void init()
  {
    // A null iterator makes the next fetchNext resolve the collection again, so each reopening
    // starts from the argument.
    m_collectionIter = null;
  }

  @Override
  public void deinit()
  {
    closeResources();
  }
  
  @Override
  protected Token fetchNext() throws XQueryException
  {
    if (m_collectionIter == null)
      initCollection();
    if (!m_collectionIter.hasNext())
      return null;
    URI uri = m_collectionIter.next();
    return BasicTokenFactory.INSTANCE.createURI(uri.toString());
  }

  private void initCollection()
    throws XQueryException
  {
    String collectionURI = null;
    // The argument is optional; omitting it or passing an empty sequence both fall back to the
    // context's default collection.
    if (m_subIters.length > 0) {
      StringToken t = (StringToken)m_subIters[0].next();
      if (t!=null)
        collectionURI = t.getStringValue();
    }
    if (collectionURI == null) {
      URIToken uri = m_context.getDefaultResourceCollectionURI();
      if (uri == null)
        throw XQueryDynamicException.NO_DEFAULT_RESOURCE_COLLECTION.create(m_sourceLoc);
      collectionURI = uri.getURIValue();
    }
    else {
      try {
        // A relative argument is resolved against the static base URI before lookup; a bad URI is
        // reported as a collection argument error carrying the original string.
        collectionURI = new AnyURI(collectionURI).resolveAgainstBaseURI(m_staticContext).serialize();
      }
      catch (XQueryException e) {
        throw XQueryDynamicException.FN_COLLECTION_BAD_ARG.create(m_sourceLoc, e, collectionURI);         
      }
    }
    try {
      XQueryEntityLocator locator = new XQueryEntityLocator(null, collectionURI, null, null);
      OXQEntity entity = m_context.resolveEntity(OXQEntityKind.URI_COLLECTION, locator, null, m_sourceLoc);
      // An entity whose data is not an Iterator is treated the same as no entity and ends in the
      // no-collection error below.
      if (entity != null && entity.getData() instanceof Iterator) {
        m_collectionIter = (Iterator<URI>) entity.getData();
        m_collectionContentResources = XQueryEntityResolverTools.getResources(entity);
        // Registering with the context's resource closer lets the resources be released even if
        // the sequence is never fully read; closeResources closes them through the same closer.
        if(m_collectionContentResources != null)
          m_context.getResourceCloser().registerResource(m_collectionContentResources);
      }
    }
    catch (XQueryEntityResolverException e) {
      throw XQueryDynamicException.NO_RESOURCE_COLLECTION.create(
          m_sourceLoc, e.getCause(), collectionURI);
    }
    if (m_collectionIter == null) {
      closeResources();
      throw XQueryDynamicException.NO_RESOURCE_COLLECTION.create(
          m_sourceLoc, collectionURI);
    }

  }
  
  private void closeResources()
  {
    if (m_collectionContentResources != null) {
      m_context.getResourceCloser().closeResource(m_collectionContentResources);
      // Clearing the field makes a second call, such as from deinit after a failure, do nothing.
      m_collectionContentResources = null;
    }
  }

  /* == private fields == */
  
  private Iterator<URI> m_collectionIter;
  private CloseableResource[] m_collectionContentResources;
}
