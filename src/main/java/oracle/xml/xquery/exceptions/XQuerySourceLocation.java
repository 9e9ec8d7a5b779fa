package oracle.xml.xquery.exceptions;

import java.util.Objects;

import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * A place in a query text: the URI of the query and the first and last line and column of a
 * construct, 1-based. Unknown numbers are 0. Two locations are equal when all parts are equal
 * (URIs compared by their string form).
 */
public class XQuerySourceLocation
{
    private AnyURI m_uri;
    private int m_line;
    private int m_column;
    private int m_endLine;
    private int m_endColumn;

    /** Creates a location with no URI and no position. */
    public XQuerySourceLocation()
    {
    }

    /** @param uri the URI of the query, may be null */
    public void setURI(AnyURI uri)
    {
        m_uri = uri;
    }

    /**
     * Sets the start; the end stays unknown.
     * @param line the line
     * @param column the column
     */
    public void setLineColumn(int line, int column)
    {
        // The end is reset to 0 so an end from an earlier call does not linger.
        setLineColumn(line, column, 0, 0);
    }

    /**
     * @param line the first line
     * @param column the first column
     * @param endLine the last line
     * @param endColumn the last column, inclusive
     */
    public void setLineColumn(int line, int column, int endLine, int endColumn)
    {
        m_line = line;
        m_column = column;
        m_endLine = endLine;
        m_endColumn = endColumn;
    }

    /** @return the first line, or 0 */
    public int line()
    {
        return m_line;
    }

    /** @return the first column, or 0 */
    public int column()
    {
        return m_column;
    }

    /** @return the URI of the query, or null */
    public String uriString()
    {
        return m_uri == null ? null : m_uri.serialize();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof XQuerySourceLocation))
            return false;
        XQuerySourceLocation l = (XQuerySourceLocation) o;
        // The end counts for equality though toString never shows it. URIs match by serialized
        // text, so distinct AnyURI objects with the same text are equal.
        return m_line == l.m_line && m_column == l.m_column && m_endLine == l.m_endLine
               && m_endColumn == l.m_endColumn && Objects.equals(uriString(), l.uriString());
    }

    @Override
    public int hashCode()
    {
        // Built from the same parts as equals, the URI by its text, so equal locations hash alike.
        return Objects.hash(uriString(), m_line, m_column, m_endLine, m_endColumn);
    }

    /** @return for example "file:/q.xq, line 3, column 5", leaving out the unknown parts */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        if (m_uri != null)
            sb.append(uriString());
        // Parts of 0 or less are left out as unknown.
        if (m_line > 0)
            sb.append(sb.length() > 0 ? ", " : "").append("line ").append(m_line);
        if (m_column > 0)
            sb.append(sb.length() > 0 ? ", " : "").append("column ").append(m_column);
        // Empty when nothing is known, and getMessage then shows "()".
        return sb.toString();
    }
}
