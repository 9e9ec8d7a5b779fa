package oracle.xml.xquery.rewriting.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Named string properties passed to an optimizer run, for example "DATASERVICE", the data
 * service whose collection an analyzable expression is made for.
 */
public class OptimizerOptions
{
    private final Map<String, String> m_properties = new HashMap<String, String>();

    /**
     * Creates options without properties.
     */
    public OptimizerOptions()
    {
    }

    /**
     * Sets a property.
     */
    public void setProperty(String name, String value)
    {
        // Setting a name again replaces its value. A null value reads back as null, the same as an
        // unset property.
        m_properties.put(name, value);
    }

    /**
     * Returns a property, or null if it is not set.
     */
    public String getProperty(String name)
    {
        return m_properties.get(name);
    }
}
