package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * A tree node that is a part of an expression rather than an expression: a clause or a case.
 * It holds a source location and annotations.
 */
public abstract class ClauseNode implements TreeNode
{
    private XQuerySourceLocation m_sourceLocation;
    private Annotations m_annotations;

    /**
     * {@inheritDoc}
     */
    public TreeNodeKind getTreeNodeKind()
    {
        return TreeNodeKind.CLAUSE;
    }

    /**
     * {@inheritDoc}
     */
    public Object getAnnotation(String name)
    {
        return m_annotations == null ? null : m_annotations.getAnnotation(name);
    }

    /**
     * {@inheritDoc}
     */
    public void putAnnotation(String name, Object value)
    {
        // Annotations are made on the first put. Reads on a node without them return null.
        if (m_annotations == null)
            m_annotations = new Annotations();
        m_annotations.putAnnotation(name, value);
    }

    /**
     * {@inheritDoc}
     */
    public void replaceAnnotation(String name, Object value)
    {
        // Same as putAnnotation, since putting already overwrites a value of the same name.
        putAnnotation(name, value);
    }

    /**
     * {@inheritDoc}
     */
    public XQuerySourceLocation getSourceLocation()
    {
        return m_sourceLocation;
    }

    /**
     * {@inheritDoc}
     */
    public void setSourceLocation(XQuerySourceLocation location)
    {
        m_sourceLocation = location;
    }
}
