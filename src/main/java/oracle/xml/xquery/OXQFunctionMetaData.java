package oracle.xml.xquery;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;

/**
 * Describes an external function: its signature, options and annotations.
 */
public interface OXQFunctionMetaData
{
    /** @return the name of the function */
    QName getName();

    /** @return the types of the parameters, in order */
    XQSequenceType[] getParameterTypes();

    /** @return the type of the result */
    XQSequenceType getReturnType();

    /** @return the options the function is declared with, or null if none */
    OXQOptions getOptions();

    /** @return the annotations of the declaration; empty if none */
    OXQAnnotation[] getAnnotations();
}
