package oracle.xml.xquery.xqjimpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;

/**
 * The annotations of a function or variable declaration, in the order declared.
 */
public final class OXQCAnnotations
{
    /** %updating: the function is updating. */
    public static final QName UPDATING = new QName(Namespace.XQUERY.uri(), "updating");
    /** %public: the declaration is visible to importing modules. */
    public static final QName PUBLIC = new QName(Namespace.XQUERY.uri(), "public");
    /** %private: the declaration is visible in its module only. */
    public static final QName PRIVATE = new QName(Namespace.XQUERY.uri(), "private");
    /** %ora-ext:context-item: the function takes the context item of its caller. */
    public static final QName CONTEXT_ITEM =
        new QName(Namespace.ORA_EXTENSION.uri(), "context-item");

    /**
     * A list, not a set: adding a name twice keeps both entries, and the order is the order of
     * declaration.
     */
    private final List<OXQAnnotation> m_annotations = new ArrayList<OXQAnnotation>();

    /**
     * @param context the static context the declaration is compiled in
     */
    public OXQCAnnotations(Context context)
    {
    }

    /**
     * Adds an annotation of the query. Only its name is kept: no annotation the engine knows
     * takes values.
     * @param name its name
     * @param values its literal values
     * @param location where it is declared, may be null
     */
    public void add(final QName name, TokenBuffer values, XQuerySourceLocation location)
    {
        // Only the name is captured; the values and the location are dropped.
        m_annotations.add(new OXQAnnotation() {
            public QName getName()
            {
                return name;
            }
        });
    }

    /**
     * Adds an annotation given through the API.
     */
    public void add(OXQAnnotation annotation)
    {
        m_annotations.add(annotation);
    }

    /**
     * @return whether an annotation of the name was added
     */
    public boolean hasAnnotation(QName name)
    {
        for (OXQAnnotation a : m_annotations) {
            // QName.equals compares the namespace URI and the local part, so the prefix does not
            // matter.
            if (a.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** @return the annotations, in the order added */
    OXQAnnotation[] toArray()
    {
        // The array is sized to the list, so changing it does not change the annotations.
        return m_annotations.toArray(new OXQAnnotation[m_annotations.size()]);
    }
}
