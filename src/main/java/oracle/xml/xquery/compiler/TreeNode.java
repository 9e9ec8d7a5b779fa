package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * A node of the intermediate representation: an expression, a variable or a clause of a general
 * FLWOR expression. Every node carries named annotations that rules and code generation read.
 */
public interface TreeNode
{
    /**
     * What a tree node is.
     */
    enum TreeNodeKind
    {
        EXPRESSION, VARIABLE, CLAUSE
    }

    /**
     * Returns what this node is.
     */
    TreeNodeKind getTreeNodeKind();

    /**
     * Returns the annotation of the given name, or null if there is none.
     */
    Object getAnnotation(String name);

    /**
     * Adds the annotation of the given name.
     */
    void putAnnotation(String name, Object value);

    /**
     * Sets the annotation of the given name, replacing any earlier value.
     */
    void replaceAnnotation(String name, Object value);

    /**
     * Returns the source location of this node, or null.
     */
    XQuerySourceLocation getSourceLocation();

    /**
     * Sets the source location of this node.
     */
    void setSourceLocation(XQuerySourceLocation location);
}
