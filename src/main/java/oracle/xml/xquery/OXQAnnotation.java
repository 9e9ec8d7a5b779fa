package oracle.xml.xquery;

import javax.xml.namespace.QName;

/**
 * An annotation of a declaration (such as %updating or %private).
 */
public interface OXQAnnotation
{
    /** @return the name of the annotation */
    QName getName();
}
