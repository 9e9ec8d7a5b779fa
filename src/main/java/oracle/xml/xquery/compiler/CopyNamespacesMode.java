package oracle.xml.xquery.compiler;

/**
 * A copy namespaces mode, used in the sttaic context. copy namespaces mode must
 * be one of the following:
 *       no-preserve, inherit
 *       PRESERVE, inherit
 *       no-preserve, no-inherit
 *       PRESERVE, no-inherit
 *
 */
public enum CopyNamespacesMode
{

    /**
     * Constants are ordered by (preserve, inherit) as bits, from false/false up to true/true.
     */
    NO_PRESERVE_NO_INHERIT(false, false),
    NO_PRESERVE_INHERIT(false, true),
    PRESERVE_NO_INHERIT(true, false),
    PRESERVE_INHERIT(true, true);


    private boolean m_preserve;
    private boolean m_inherit;

    private CopyNamespacesMode(boolean preserve, boolean inherit)
    {
        m_preserve = preserve;
        m_inherit = inherit;
    }


    public boolean preserve()
    {
        return m_preserve;
    }


    public boolean inherit()
    {
        return m_inherit;
    }


    /**
     * Maps each of the four flag combinations to its constant, the reverse of preserve() and
     * inherit().
     */
    public static CopyNamespacesMode valueOf(boolean preserve, boolean inherit)
    {
        return preserve ?
            (inherit ? PRESERVE_INHERIT : PRESERVE_NO_INHERIT) :
            (inherit ? NO_PRESERVE_INHERIT : NO_PRESERVE_NO_INHERIT);
    }



}
