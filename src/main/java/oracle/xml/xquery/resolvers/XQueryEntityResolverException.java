package oracle.xml.xquery.resolvers;

import java.io.IOException;

import javax.xml.xquery.XQException;

/**
 * Exception to be thrown by {@link XQueryEntityResolver} implementations in
 * order to report an error occurred during locating the target source or
 * attempting to create an entity.
 * @see #getCause
 * @see #throwCause
 */
public final class XQueryEntityResolverException extends Exception
{
	/**
	 * Convenience constructor.
	 * @param cause {@link XQException} that caused this exception
	 */
	public XQueryEntityResolverException(XQException cause)
	{
		super(cause);
		// The call to super must come first, so null is rejected right after it. Every instance
		// therefore holds a non-null XQException or IOException as its cause.
		if (cause == null) throw new NullPointerException();
	}

	/**
	 * Convenience constructor.
	 * @param cause {@link IOException} that caused this exception
	 */
	public XQueryEntityResolverException(IOException cause)
	{
		super(cause);
		if (cause == null) throw new NullPointerException();
	}

	/**
	 * Re-throws the cause that is either a {@link XQException} or a {@link IOException}.
	 * @throws XQException if cause is a {@link XQException}
	 * @throws IOException if cause is a {@link IOException}
	 * @throws IllegalStateException if the cause is neither one of the two exceptions
	 */
	public void throwCause() throws XQException, IOException
	{
		Throwable cause = getCause();
		if (cause instanceof XQException) {
			throw (XQException) cause;
		}
		if (cause instanceof IOException) {
			throw (IOException) cause;
		}
		// The constructors admit only those two cause types; any other cause is reported by its
		// class name.
		throw new IllegalStateException(cause.getClass().getName());
	}
}
