package oracle.xml.xquery.compiler;

import java.util.HashMap;
import java.util.Map;

/**
 * The named annotations of a tree node. Operators receive the annotations of their call when
 * they create the runtime iterator.
 */
public class Annotations
{
    private Map<String, Object> m_values;

    /**
     * Returns the annotation of the given name, or null if there is none.
     */
    public Object getAnnotation(String name)
    {
        return m_values == null ? null : m_values.get(name);
    }

    /**
     * Sets the annotation of the given name.
     */
    public void putAnnotation(String name, Object value)
    {
        // The map is made on the first put only, so nodes without annotations hold none, and reads
        // treat the missing map as empty.
        if (m_values == null)
            m_values = new HashMap<String, Object>();
        m_values.put(name, value);
    }
}
