package oracle.xml.xquery;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;

/**
 * Options (as by an option declaration) given by name.
 */
public interface OXQOptions
{
    /**
     * Declares an option, replacing an earlier value.
     * @param name the option name
     * @param value the value; null removes the option
     * @throws XQException if the name is null
     */
    void declareOption(QName name, String value) throws XQException;

    /** @return the names of the declared options, in the order declared */
    QName[] getOptionNames();

    /**
     * @param name the option name
     * @return the value of the option, or null if it is not declared
     */
    String getOptionValue(QName name);
}
