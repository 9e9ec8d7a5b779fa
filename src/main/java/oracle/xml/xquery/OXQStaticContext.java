package oracle.xml.xquery;

/**
 * The extension view of a static context (see {@link OXQView#getStaticContext}).
 */
public interface OXQStaticContext
{
    /**
     * @return the serialization parameters of the static context, as declared by the query's
     *         output options; changes made to them apply to the context
     */
    OXQSerializationParameters getSerializationParameters();
}
