package oracle.xml.xquery.resolvers;

import oracle.xml.xquery.OXQEntityResolverRequestOptions;

/**
 * Implementation of the <tt>OXQEntityResolverRequestOptions</tt> interface
 * that is used by Oracle's XQuery engine.  Note that in order to avoid unnecessary objects
 * only one instance of this class with the default values is initialised with {#create}.
 */
public final class XQueryEntityResolverRequestOptions extends OXQEntityResolverRequestOptions
{
	/** the default instance */
	public static final XQueryEntityResolverRequestOptions DEFAULT = new XQueryEntityResolverRequestOptions(0);

	private final int m_timeout;

	/**
	 * Private so that only create decides when the shared instance is reused.
	 */
	private XQueryEntityResolverRequestOptions(int timeout)
	{
		m_timeout = timeout;
	}

	/**
	 * returns the timeout in milliseconds.
	 * @return number of milliseconds (this may be 0)
	 */
	public int getTimeout() { return m_timeout; }

	/**
	 * creates an entity resolver request options
	 * @param timeOut number of milliseconds (this may be 0)
	 * @return the new instance
	 */
	public static XQueryEntityResolverRequestOptions create(int timeOut)
	{
		// A timeout of 0 returns the shared DEFAULT, so compare instances by getTimeout, not
		// identity. create(0) == DEFAULT, but create(500) builds a new object on each call.
		return timeOut == DEFAULT.m_timeout? DEFAULT : new XQueryEntityResolverRequestOptions(timeOut);
	}
}
