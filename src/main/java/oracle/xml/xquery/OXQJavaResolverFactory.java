package oracle.xml.xquery;

/**
 * Makes a resolver for external functions implemented by Java classes.
 */
public interface OXQJavaResolverFactory extends OXQEntityResolverFactory
{
    /**
     * Sets the class loader the classes are loaded with.
     * @param cl the class loader
     * @throws NullPointerException if it is null
     */
    void setClassLoader(ClassLoader cl);

    /** @return the class loader the classes are loaded with */
    ClassLoader getClassLoader();
}
