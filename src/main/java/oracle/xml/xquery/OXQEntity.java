package oracle.xml.xquery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity given by an {@link OXQEntityResolver}: its data (a stream, a string, a factory, a
 * module …), its media type, settings keyed by number that tell the engine how to read the data,
 * and the objects to close once the data has been read.
 */
public final class OXQEntity implements Cloneable
{
    /**
     * Not final because setData replaces the data, while the media type is fixed at construction.
     */
    private Object m_data;
    private final String m_mediaType;
    /**
     * Both collections are made on first use; null means nothing was set, and the getters handle
     * that.
     */
    private Map<Integer, Object> m_properties;
    private List<Object> m_closeables;

    /**
     * Creates an entity without a media type.
     * @param data the data of the entity
     */
    public OXQEntity(Object data)
    {
        this(data, null);
    }

    /**
     * Creates an entity.
     * @param data the data of the entity
     * @param mediaType the media type of the data, or null if unknown
     */
    public OXQEntity(Object data, String mediaType)
    {
        m_data = data;
        m_mediaType = mediaType;
    }

    /**
     * @return the data of the entity
     */
    public Object getData()
    {
        return m_data;
    }

    /**
     * Replaces the data of the entity.
     * @param data the new data
     */
    public void setData(Object data)
    {
        m_data = data;
    }

    /**
     * @return the media type of the data, or null if unknown
     */
    public String getMediaType()
    {
        return m_mediaType;
    }

    /**
     * @param id the number of the setting
     * @return the value of the setting, or null if it is not set
     */
    public Object getProperty(int id)
    {
        return m_properties == null ? null : m_properties.get(id);
    }

    /**
     * Sets a setting that tells the engine how to read the data.
     * @param id the number of the setting
     * @param value its value; null unsets it
     */
    public void setProperty(int id, Object value)
    {
        if (m_properties == null) {
            m_properties = new HashMap<Integer, Object>();
        }
        // A null value stays in the map under its key, and getProperty then gives null, the same
        // as a setting never set.
        m_properties.put(id, value);
    }

    /**
     * Adds an object (a stream, a reader …) to close once the data has been read.
     * @param closeable the object to close; null is ignored
     */
    public void enlistCloseable(Object closeable)
    {
        if (closeable == null) {
            return;
        }
        if (m_closeables == null) {
            m_closeables = new ArrayList<Object>();
        }
        m_closeables.add(closeable);
    }

    /**
     * @return the objects to close once the data has been read, or null if there are none
     */
    public Object[] getEnlistedCloseables()
    {
        // A new array on each call, so callers cannot change the list through it. It is never
        // empty, because the list is only made when an object is added.
        return m_closeables == null ? null : m_closeables.toArray();
    }

    /**
     * Copies the entity. The copy shares the data and the closeables, but has its own lists, so
     * changing one entity leaves the other as it is.
     */
    @Override
    public OXQEntity clone()
    {
        try {
            // super.clone copies fields only, so without the copies below both entities would
            // share one map and one list.
            OXQEntity copy = (OXQEntity) super.clone();
            if (m_properties != null) {
                copy.m_properties = new HashMap<Integer, Object>(m_properties);
            }
            if (m_closeables != null) {
                copy.m_closeables = new ArrayList<Object>(m_closeables);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
