/*
 * Creates Java entity resolvers that share one data factory and a class loader, which defaults to
 * the loader that loaded this class and can be replaced later.
 */
package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.adapter.java.JavaEntityResolver;

/**
 * Provides an implementation of an imported XQuery module resolver.
 *
 */
public final class OXQCJavaResolverFactory implements OXQJavaResolverFactory {
    private final OXQCDataFactory m_dataFactory;

    private ClassLoader m_classLoader;

    public OXQCJavaResolverFactory (OXQCDataFactory df) {
        m_dataFactory = df;
        m_classLoader = OXQCJavaResolverFactory.class.getClassLoader();
    }

    @Override
    public void setClassLoader (ClassLoader cl) {
        // Null is rejected here, so a loader set through this method is never null.
        if (cl == null) throw new NullPointerException();
        m_classLoader = cl;
    }

    @Override
    public ClassLoader getClassLoader () {
        return m_classLoader;
    }

    @Override
    public OXQEntityResolver createResolver () {
        // A new resolver per call captures the loader current at that moment, so a later
        // setClassLoader does not change resolvers already created.
        return new JavaEntityResolver (m_classLoader, m_dataFactory);
    }
}
