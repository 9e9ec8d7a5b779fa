package oracle.xml.xquery.resolvers;

import java.net.URI;
import java.net.URISyntaxException;

import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * Implementation of the <tt>OXQEntityLocator</tt> interface that is used by
 * Oracle's XQuery engine.
 */
public final class XQueryEntityLocator extends OXQEntityLocator
{
	/** an empty entity locator */
	public static final XQueryEntityLocator EMPTY = new XQueryEntityLocator(null, null);

	private final String m_namespace;
	private URI m_namespaceAsURI;
	private final String m_systemId;
	private URI m_systemIdAsURI;
	private final String m_publicId;
	private URI m_publicIdAsURI;
	private final Object m_extension;

	/**
	 * Create an entity locator that has no public identifier or extension.
	 * @param namespace the suggested namespace value
	 * @param systemId the system identifier
	 */
	public XQueryEntityLocator(String namespace, String systemId) {
		this(namespace, systemId, null, null);
	}

	/**
	 * Create an entity locator that has no extension.
	 * @param namespace the suggested namespace value
	 * @param publicId the public identifier
	 * @param systemId the system identifier
	 */
	public XQueryEntityLocator(String namespace, String systemId, String publicId) {
		this(namespace, systemId, publicId, null);
	}

	/**
	 * Create an entity locator.
	 * @param namespace the suggested namespace value
	 * @param publicId the public identifier
	 * @param systemId the system identifier
	 * @param extnData the extension data
	 */
	public XQueryEntityLocator(String namespace, String systemId, String publicId, Object extnData)
	{
		m_namespace = namespace;
		m_systemId = systemId;
		m_publicId = publicId;
		m_extension = extnData;
	}

	/**
	 * returns the suggested namespace value
	 * @return the namespace URI or <code>null</code> if the corresponding namespace is unknown
	 */
	public String getNamespace() { return m_namespace; }

	/**
	 * returns the suggested namespace value as URI that corresponds to the URI
	 * returned by {@link #getNamespace}.
	 * @return the namespace URI or <code>null</code> if the corresponding namespace
	 * is unknown or if {@link URI} is not supported
	 */
	public URI getNamespaceAsURI()
	{
		// Parsed lazily. Null also means "not yet parsed", so an id that is null or fails to parse
		// is parsed again on every call and keeps returning null.
		if (m_namespaceAsURI == null) {
			m_namespaceAsURI = createURI(m_namespace);
		}
		return m_namespaceAsURI;
	}

	/**
	 * returns the system identifier, usually this is a relative or absolute URI
	 * @return the system identifier that may be relative to the URI specified
	 * via the global context property <var>ImplicitURI</var>
	 */
	public String getSystemId() { return m_systemId; }

	/**
	 * returns the system identifier as URI that corresponds to the URI returned
	 * by {@link #getSystemId}.
	 * @return the system identifier that may be relative to the URI specified
	 * via the global context property <var>ImplicitURI</var> or <code>null</code>
	 * if {@link URI} is not supported
	 */
	public URI getSystemIdAsURI()
	{
		if (m_systemIdAsURI == null) {
			m_systemIdAsURI = createURI(m_systemId);
		}
		return m_systemIdAsURI;
	}

	/**
	 * returns the public identifier
	 * @return the public identifier or <code>null</code> if not specified
	 */
	public String getPublicId() { return m_publicId; }

	/**
	 * returns the public identifier as URI that corresponds to the URI returned
	 * by {@link #getPublicId}.
	 * @return the public identifier that may be relative to the URI specified
	 * via the global context property <var>ImplicitURI</var> or <code>null</code>
	 * if {@link URI} is not supported
	 */
	public URI getPublicIdAsURI()
	{
		if (m_publicIdAsURI == null) {
			m_publicIdAsURI = createURI(m_publicId);
		}
		return m_publicIdAsURI;
	}

	/**
	 * returns the entity extension data if specified
	 * @return an implementation-defined object or <code>null</code> if not specified
	 */
	public Object getExtension() { return m_extension; }

	@Override
	public boolean equals(Object other)
	{
		if (this == other) return true;
		if (other == null || getClass() != other.getClass()) return false;
		XQueryEntityLocator that = (XQueryEntityLocator) other;
		if (m_extension != null? !m_extension.equals(that.m_extension) : that.m_extension != null) return false;
		if (m_namespace != null? !m_namespace.equals(that.m_namespace) : that.m_namespace != null) return false;
		if (m_systemId != null? !m_systemId.equals(that.m_systemId) : that.m_systemId != null) return false;
		if (m_publicId != null? !m_publicId.equals(that.m_publicId) : that.m_publicId != null) return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		int extn = m_extension == null? 0 : m_extension.hashCode();
		int namespace = m_namespace != null ? m_namespace.hashCode() : 0;
		int sysID = m_systemId != null? m_systemId.hashCode() : 0;
		int publicID = m_publicId != null? m_publicId.hashCode() : 0;
		// Fields are combined in the order equals checks them. With only publicId "a" the hash is
		// 97; with only namespace "a" it is 31*31*97 = 93217; with all fields null it is 0.
		return 31 * (31 * (31 * extn + namespace) + sysID) + publicID;
	}

	@Override
	public String toString()
	{
		// Present parts are joined by single spaces. For example, namespace "urn:x" and systemId
		// "m.xq" give "urn:x at m.xq", and EMPTY gives "".
		StringBuilder b = new StringBuilder(64);
		if (m_namespace != null) b.append(m_namespace);
		if (m_publicId != null) {
			if (b.length() > 0) b.append(' ');
			b.append('[').append(m_publicId).append(']');
		}
		if (m_systemId != null) {
			if (b.length() > 0) b.append(' ');
			b.append("at ").append(m_systemId);
		}
		if (m_extension != null) {
			if (b.length() > 0) b.append(' ');
			b.append('{').append(m_extension.toString()).append('}');
		}
		return b.toString();
	}

	/**
	 * A URISyntaxException is swallowed, so callers of the AsURI getters see null rather than an
	 * error.
	 */
	private URI createURI(String uri_ref)
	{
		URI uri = null;
		try {
			uri = AnyURI.createJavaURI(uri_ref);
		} catch (URISyntaxException e) {
		}
		return uri;
	}
}
