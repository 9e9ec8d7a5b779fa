package oracle.xml.xquery;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQStaticContext;

/**
 * Gives the extension views of XQJ objects made by this engine: each such object can hand out
 * an OXQ interface with the members the XQJ API lacks.
 */
public class OXQView
{
    /**
     * The class has only static methods and is never instantiated.
     */
    private OXQView()
    {
    }

    /**
     * Implemented by the XQJ objects of this engine that have an extension view.
     */
    public interface OXQViewAccessor
    {
        /**
         * @param xi the interface of the view
         * @return the view
         * @throws ClassCastException if the object has no view of that interface
         */
        <V> V getOXQView(Class<V> xi);
    }

    /**
     * @param sc a static context made by this engine
     * @return its extension view
     * @throws ClassCastException if the static context was not made by this engine
     */
    public static OXQStaticContext getStaticContext(XQStaticContext sc)
    {
        // A null argument passes the cast and fails with NullPointerException on the call. A
        // static context from another implementation fails at the cast.
        return ((OXQViewAccessor) sc).getOXQView(OXQStaticContext.class);
    }

    /**
     * @param conn a connection made by this engine
     * @return its extension view
     * @throws ClassCastException if the connection was not made by this engine
     */
    public static OXQConnection getConnection(XQConnection conn)
    {
        // Same as getStaticContext: one cast and no check.
        return ((OXQViewAccessor) conn).getOXQView(OXQConnection.class);
    }
}
