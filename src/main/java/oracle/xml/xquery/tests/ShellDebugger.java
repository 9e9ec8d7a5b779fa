package oracle.xml.xquery.tests;

import java.io.IOException;

import oracle.xml.xquery.OXQDebugListener;

/**
 * The debugger XTest attaches, in debug mode, to the statements it runs. It reads the source of
 * the modules it shows through a resolver.
 */
public class ShellDebugger implements OXQDebugListener
{
    /**
     * Gives the text of a module.
     */
    public interface ModuleFileResolver
    {
        /**
         * @param moduleUri the location of the module
         * @return the text of the module
         */
        String resolve(String moduleUri) throws IOException;
    }

    /**
     * Creates the debugger.
     * @param resolver gives the source of the modules
     */
    public ShellDebugger(final ModuleFileResolver resolver) {
        m_resolver = resolver;
    }

    private final ModuleFileResolver m_resolver;
}
