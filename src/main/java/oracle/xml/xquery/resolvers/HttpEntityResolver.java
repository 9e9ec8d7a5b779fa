/*
 * Resolves http and https system identifiers into entities that stream the response body.
 * resolveEntity accepts only the entity kinds shared with FileEntityResolver and only URIs whose
 * scheme matches, that have no fragment and that are not excluded. It opens the connection through
 * connect, retrying once with Basic credentials when the server answers 401 and the URI carries
 * user info.
 */
package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.tokens.common.BEA_Base64Token;
import oracle.xml.xquery.util.CollectionTools;

/**
 * Entity resolver to handle HTTP URIs.  Basic Authentication is supported for URIs
 * in the form <tt>http[s]://user:pass@host:port</tt>, but
 * note that passwords are <it>not</it> hidden.
 */
public final class HttpEntityResolver extends OXQEntityResolver
{
	/**
	 * Matched with equals against URI.getScheme, so the match is case-sensitive.
	 */
	private static final List<String> PROTOCOLS = CollectionTools.newList("http", "https");

	private final Set<URI> m_excludes;
	private final boolean m_setContentTypeFromResponseHeader;

	public HttpEntityResolver(Set<URI> excludes, boolean setContentTypeFromResponseHeader) {
		this.m_excludes = excludes;
		this.m_setContentTypeFromResponseHeader = setContentTypeFromResponseHeader;
	}

	@Override
	public OXQEntity resolveEntity(OXQEntityKind entityKind, OXQEntityLocator entityLocator,
			OXQEntityResolverRequestOptions options)
	throws XQException, IOException
	{
		// Returning null lets another resolver handle the request.
		if (!FileEntityResolver.ENTITY_KINDS.contains(entityKind)) return null;
		URI systemId = entityLocator.getSystemIdAsURI();
		if (systemId != null
				&& PROTOCOLS.contains(systemId.getScheme())
				&& systemId.getRawFragment() == null
				&& !m_excludes.contains(systemId))
		{
			URL url = systemId.toURL();
			int timeOut = options.getTimeout();
			HttpURLConnection conn = connect(url, timeOut, false);
			// The first request never sends credentials, so a URI with user info costs two
			// requests when the server answers 401; any other status is used as is.
			if (conn.getResponseCode() == 401 && url.getUserInfo() != null) {
				conn = connect(url, timeOut, true);
			}
            String contentType = m_setContentTypeFromResponseHeader? conn.getContentType() : null;
			InputStream stream = conn.getInputStream();
			OXQEntity entity = new OXQEntity(stream, contentType);
			// Enlisting the stream makes the entity's owner responsible for closing it.
			entity.enlistCloseable(stream);
			return entity;
		}
		return null;
	}

	private HttpURLConnection connect(URL url, int timeOut, boolean credentials)
	throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (credentials) {
			// The raw user info, for example "user:pass", is encoded as UTF-8 bytes and then
			// Base64.
			String s = BEA_Base64Token.serialize(url.getUserInfo().getBytes("UTF-8"));
			conn.setRequestProperty("Authorization", "Basic " + s);
		}
		// A timeout of 0 leaves the connection's own default timeouts in place.
		if (timeOut != 0) {
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
		}
		conn.connect();
		return conn;
	}
}
