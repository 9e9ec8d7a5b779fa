package oracle.xml.xquery.resolvers;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemAccessor;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.util.ObjectIterator;
import oracle.xml.xquery.xqjimpl.OXQCCloseable;

/**
 * Collection of utility methods that is usually of no interest for third parties.
 */
public final class XQueryEntityResolverTools
{
	private XQueryEntityResolverTools() {}

	/**
	 * checks the entity's data to see if it contains a system identifier and returns it
	 * @param entity the entity to check
	 * @return the valid system identifier or <code>null</code>
	 * @throws XQueryException if the system identifier is invalid
	 */
	public static String getSystemId(OXQEntity entity)
	throws XQueryException
	{
		String systemId = null;
		Object data = entity.getData();
		if (data instanceof Source) {
			systemId = ((Source) data).getSystemId();
			if (systemId != null) {
				systemId = AnyURI.validate(systemId);
				// Relative system ids become null. AnyURI.validate may already throw for a
				// malformed id.
				if (!AnyURI.isAbsolute(systemId)) {
					systemId = null;
				}
			}
		}
		return systemId;
	}

	/**
	 * converts the data determined by the given object into an InputStream
	 * @param data the object
	 * @return the input stream or <code>null</code> if the conversion is not supported
	 */
	public static InputStream asByteStream(Object data)
	{
		return data instanceof byte[]? new ByteArrayInputStream((byte[]) data) :
		       data instanceof InputStream? (InputStream) data :
			   data instanceof StreamSource? ((StreamSource) data).getInputStream() :
			   null;
	}

	/**
	 * converts the data determined by the given object into a Reader
	 * @param data the object
	 * @return the reader or <code>null</code> if the conversion is not supported
	 */
	public static Reader asCharacterStream(Object data)
	{
		return data instanceof String? new StringReader(data.toString()) :
		       data instanceof char[]? new CharArrayReader((char[]) data) :
		       data instanceof Reader? (Reader) data :
		       data instanceof StreamSource? ((StreamSource) data).getReader() :
			   null;
	}

	/**
	 * Returns the resources of the enlisted closeables
	 * @param entity the input entity
	 * @return array of enlisted closeable resources
	 */
	public static CloseableResource[] getResources(OXQEntity entity)
	{
		if (entity == null) return null;
		Object[] closeables = entity.getEnlistedCloseables();
		if (closeables == null) return null;
		int len = closeables.length;
		// An empty list is reported as null, the same as no list, so callers only need a null
		// check.
		if (len == 0) return null;
		CloseableResource[] resources = new CloseableResource[len];
		for (int i = 0; i < len; i++) {
			resources[i] = OXQCCloseable.createCloseableResource(closeables[i]);
		}
		return resources;
	}

	/**
	 * {@link CloseableResource#close Closes all enlisted closeables} of the entity
	 * @param entity the entity
	 */
	public static void closeResources(OXQEntity entity)
	{
		if (entity == null) return;
		closeResources(entity.getEnlistedCloseables());
	}

	/**
	 * {@link CloseableResource#close Closes each of the given closeable}
	 * @param closeables the array of closeables
	 */
	public static void closeResources(Object[] closeables)
	{
		if (closeables == null) return;
		for (Object closeable : closeables) {
			// A failure while closing one closeable is ignored, so the remaining closeables are
			// still closed.
			try {
				OXQCCloseable.closeCloseable(closeable);
			} catch( XQueryException cause ) {
				/* ignored */
			}
		}
	}

	/**
	 * returns an iterator of entities that may contain nested entities.
	 * @param entity the entity to unnest
	 * @return the iterator of nested entities that may be empty, but not <code>null</code>
	 * @see #arrayIterator
	 * @see #collectionIterator
	 * @see #singletonIterator
	 */
	public static ObjectIterator<OXQEntity> unnest(OXQEntity entity)
	{
		Object data = entity.getData();
		// Only Object[], Collection and XQSequence data are split into elements; any other data
		// yields the entity itself once.
		return data instanceof Object[]? unnestIterator(arrayIterator((Object[]) data), entity) :
		       data instanceof Collection? unnestIterator(collectionIterator((Collection) data), entity) :
		       data instanceof XQSequence? unnestIterator(sequenceIterator((XQSequence) data), entity) :
		       singletonIterator(entity);
	}

	/**
	 * Creates an entity iterator with elements that are derived from the input iterator
	 * whereby the 'primary' entity is used to deal with nested entities
	 * @param input the input object iterator
	 * @param primary the entity that used as template to create nested entities if needed
	 * @return the entity iterator
	 */
	public static ObjectIterator<OXQEntity> unnestIterator(
		final ObjectIterator<?> input, final OXQEntity primary)
	{
		return new ObjectIterator<OXQEntity>() {
			public OXQEntity next() throws XQueryException {
				Object o = input.next();
				// A null element ends the iteration, so a null inside an array or collection hides
				// every element after it.
				if (o == null) return null;
				if (o instanceof OXQEntity) return (OXQEntity) o;
				// Non-entity elements are wrapped in a clone of the primary entity that keeps its
				// settings but carries the element as data. Elements that are already OXQEntity
				// are returned unchanged.
				OXQEntity entity = primary.clone();
				entity.setData(o);
				return entity;
			}
		};
	}

	/**
	 * An iterator for the single object
	 * @param v the object
	 * @param <V> the type of the objects that is iterated over
	 * @return an iterator with the <var>v</var> as single element
	 */
	public static <V> ObjectIterator<V> singletonIterator(final V v)
	{
		return new ObjectIterator<V>() {
			boolean m_done;

			public V next() {
				// v is returned once; a null v gives an empty iterator, because null marks the
				// end.
				if (m_done) return null;
				m_done = true;
				return v;
			}
		};
	}

	/**
	 * Creates an iterator for the given array
	 * @param array the array
	 * @param <V> the type of the objects contained in the array
	 * @return the iterator over the array
	 */
	public static <V> ObjectIterator<V> arrayIterator(final V[] array)
	{
		return new ObjectIterator<V>() {
			int m_idx;

			public V next() {
				return m_idx<array.length? array[m_idx++] : null;
			}
		};
	}

	/**
	 * Creates an iterator for the given collection
	 * @param collection the collection
	 * @param <V> the type of the objects contained in the collection
	 * @return the iterator over the collection
	 */
	public static <V> ObjectIterator<V> collectionIterator(final Collection<V> collection)
	{
		final Iterator iter = collection.iterator();
		return new ObjectIterator<V>() {
			public V next() {
				return iter.hasNext()? (V) iter.next() : null;
			}
		};
	}

	/**
	 * Creates an iterator for the given sequence
	 * @param seq the sequence
	 * @return the iterator over the sequence
	 */
	public static ObjectIterator<XQItemAccessor> sequenceIterator(final XQSequence seq)
	{
		return new ObjectIterator<XQItemAccessor>() {
			public XQItemAccessor next() throws XQueryException {
				try {
					// Returns the sequence itself, positioned at the current item. Each element is
					// valid only until the next call, and all entities built from it by
					// unnestIterator share this one XQSequence.
					return seq.next()? seq : null;
				} catch( XQueryException e ) {
					// Keep error as is
					throw e;
				} catch( XQException e ) {
					// Re-wrap error
					throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e, new Object[]{e.getMessage()});
				}
			}
		};
	}
	
	/**
	 * returns true if the url has the specified scheme and has no fragment identifier
	 * @param locator the entity locator
	 * @param protocol the protocol/scheme
	 * @return true if the url starts with the specified protocol
	 */
	public static boolean matchSystemId(OXQEntityLocator locator, String protocol) {
		URI systemId = locator.getSystemIdAsURI();
		// The scheme comparison is case-sensitive, so "HTTP" does not match "http"; any fragment
		// rules the id out.
		return systemId != null && systemId.getFragment() == null && protocol.equals(systemId.getScheme());
	}
}
