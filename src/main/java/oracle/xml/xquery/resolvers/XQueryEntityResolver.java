package oracle.xml.xquery.resolvers;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;

/**
 * Interface that if implemented allows to override the resolution of
 * entities for the various types of declarations of the dependency framework:
 * module imports, schema imports, schema includes, external functions, and doc calls
 */
public interface XQueryEntityResolver
{
	/**
	 * Attempt to resolve an entity for the requested entity kind with the
	 * given entity locator and options.  Any of the arguments may be <code>null</code>
	 * corresponding to an unspecified value.  However, if <var>entityKind</var> is specified,
	 * then either <var>entityLocator</var> or <var>options</var> must be non-<code>null</code>.
	 * If the resolver cannot handle the specified entity then <code>null</code> must be
	 * returned.
	 * @param entityKind the optional external entity kind, otherwise <code>null</code>
	 * @param entityLocator the optional entity locator, otherwise <code>null</code>
	 * @param options the optional request options, otherwise <code>null</code>
	 * @param location the source location where the associated request was initiated from
	 * @see OXQEntityKind
	 * @see OXQEntityLocator
	 * @see OXQEntityResolverRequestOptions
	 * @return the resolved entity or <code>null</code> if not handled
	 * @throws XQuerySystemException to indicate that an unexpected condition occurred
	 * @throws XQueryEntityResolverException to indicate that the resolver failed
	 * while attempting to handle the given entity request
	 */
	OXQEntity resolveEntity(OXQEntityKind entityKind, OXQEntityLocator entityLocator,
			OXQEntityResolverRequestOptions options, XQuerySourceLocation location)
	throws XQuerySystemException, XQueryEntityResolverException;
}
