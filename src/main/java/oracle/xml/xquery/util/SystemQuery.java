package oracle.xml.xquery.util;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.XqueryStatement;

/**
 * A query the engine runs for itself. It is compiled once, on first use, with the prefixes of
 * the given namespaces bound; each statement made from it is a copy of its own.
 */
public class SystemQuery
{
    /**
     * @param parent the context to compile in; null for a context of its own
     * @param profile the language of the query; null for XQuery
     * @param namespaces the namespaces whose prefixes the query uses
     * @param query the query text
     */
    public SystemQuery(final Context parent, final LanguageProfile profile,
                       final Namespace[] namespaces, final String query) {
        m_parent = parent;
        m_profile = profile;
        m_namespaces = namespaces;
        m_query = query;
    }

    /**
     * Returns a new statement of the query, compiling the query the first time.
     * @throws XQueryException if the query does not compile
     */
    public PreparedStatement createStatement() throws XQueryException {
        // The lock makes concurrent first calls compile only once; every caller passes through it
        // before reading m_statement below, so each sees the assigned statement.
        synchronized (this) {
            if (m_statement == null) {
                // A child of m_parent, so prefixes bound below stay out of the parent; with a null
                // parent the context is a root with services of its own.
                final Context ctx = new Context(m_parent);
                if (m_profile != null) {
                    ctx.setLanguageProfile(m_profile);
                }
                for (final Namespace ns : m_namespaces) {
                    ctx.getNamespaceContext().addNamespace(ns.prefix(), ns.uri());
                }
                // The text is always labelled application/xquery, whatever the profile. If this
                // throws, m_statement stays null and the next call compiles again.
                m_statement = new XqueryStatement(
                    new OXQEntity(m_query, MediaType.Base.APPLICATION_XQUERY.toString()), ctx, false);
            }
        }
        // Each caller gets its own copy; the compiled statement itself is never handed out.
        return m_statement.cloneStatement();
    }

    private final Context m_parent;
    private final LanguageProfile m_profile;
    private final Namespace[] m_namespaces;
    private final String m_query;
    private PreparedStatement m_statement;
}
