package oracle.xml.xquery.tests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import oracle.xml.xquery.OXQDebugListener;

/**
 * The debugger XTest attaches, in debug mode, to the statements it runs. It reads the source of
 * the modules it shows through a resolver, and its commands from standard input; it writes to
 * standard output. Before the query runs, and at each stop, it reads commands until one lets the
 * execution go on: step (to the next line reached), continue (to the next breakpoint), break LINE,
 * where, print (the value of the step) and quit (run to the end without stopping). A stop is made
 * when the execution comes to another line than the one it was on. At the end of the input the
 * query runs to its end.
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

    /**
     * Reads commands before the query runs.
     */
    public void started(final String module) {
        m_out.println("Debugging " + module);
        // A null value makes where and print answer "Not stopped" until the query reaches its
        // first line.
        commands(null, null, 0, 0);
    }

    /**
     * Stops if the step is on a new line and the debugger steps or has a breakpoint there.
     */
    public void reached(final String module, final int line, final int column,
                        final Callable<String> value) {
        // Evaluating a value runs query steps that report here; returning before the update keeps
        // them from stopping inside a print or changing the remembered line.
        if (m_printing) {
            return;
        }
        // The module is compared too, so the same line number in another module counts as a new
        // line.
        final boolean newLine = line != m_line || !Objects.equals(module, m_module);
        // Updated even when no stop is made, so continuing onto a breakpoint line stops once on
        // arrival and not at every step on that line.
        m_module = module;
        m_line = line;
        // Breakpoints hold line numbers only, so a breakpoint stops on that line in any module.
        if (!m_detached && newLine && (m_stepping || m_breaks.contains(line))) {
            where(module, line, column);
            commands(value, module, line, column);
        }
    }

    /**
     * Runs commands until one lets the execution go on.
     * @param value the value of the step stopped at, or null before the query runs
     * @param module the module of the step stopped at
     * @param line the line of the step
     * @param column the column of the step
     */
    private void commands(final Callable<String> value, final String module, final int line,
                          final int column) {
        while (true) {
            m_out.print("(debug) ");
            m_out.flush();
            final String command;
            try {
                command = m_in.readLine();
            } catch (final IOException e) {
                m_out.println(e.getMessage());
                // A read failure detaches, so the query runs to its end instead of prompting
                // again.
                m_detached = true;
                return;
            }
            // End of input: end the prompt line, then detach so the query runs to its end.
            if (command == null) {
                m_out.println();
                m_detached = true;
                return;
            }
            // A blank line splits into a single empty word and falls through to the help text.
            final String[] words = command.trim().split("\\s+");
            if (words[0].equals("step") || words[0].equals("continue")) {
                // continue clears stepping, so afterwards only breakpoints stop.
                m_stepping = words[0].equals("step");
                return;
            } else if (words[0].equals("quit")) {
                m_detached = true;
                return;
            } else if (words[0].equals("break") && words.length == 2 && words[1].matches("\\d+")) {
                // Adding a line twice leaves the set unchanged but prints the message again.
                m_breaks.add(Integer.valueOf(words[1]));
                m_out.println("Breakpoint at line " + words[1]);
            } else if (words[0].equals("where") && value != null) {
                where(module, line, column);
            } else if (words[0].equals("print") && value != null) {
                // Cleared in finally, so a value that throws still lets later steps stop.
                m_printing = true;
                try {
                    m_out.println(value.call());
                } catch (final Exception e) {
                    m_out.println(e.getMessage());
                } finally {
                    m_printing = false;
                }
            } else if ((words[0].equals("where") || words[0].equals("print")) && value == null) {
                m_out.println("Not stopped");
            } else {
                m_out.println("Commands: step, continue, break LINE, where, print, quit");
            }
        }
    }

    /**
     * Prints the place of a stop: module, line and column, then the source line.
     */
    private void where(final String module, final int line, final int column) {
        m_out.println("At " + module + " line " + line + ", column " + column);
        final String[] lines;
        try {
            // With no module only the header line is printed.
            if (module == null) {
                return;
            }
            if (!m_sources.containsKey(module)) {
                // Each module's text is read once and kept. A limit of -1 keeps trailing empty
                // lines, so every line number maps; \r\n is listed first so it counts as one
                // break.
                m_sources.put(module, m_resolver.resolve(module).split("\r\n|\r|\n", -1));
            }
            lines = m_sources.get(module);
        } catch (final IOException e) {
            // A failed read is not kept, so the next stop in that module tries the resolver again.
            m_out.println(e.getMessage());
            return;
        }
        // Lines are counted from 1; a line past the end prints only the header.
        if (line <= lines.length) {
            m_out.println(line + ": " + lines[line - 1]);
        }
    }

    private final ModuleFileResolver m_resolver;
    /**
     * One reader serves every prompt, so input it has buffered ahead is not lost between stops.
     */
    private final BufferedReader m_in = new BufferedReader(new InputStreamReader(System.in));
    private final PrintStream m_out = System.out;
    /** The lines of each module shown. */
    private final Map<String, String[]> m_sources = new HashMap<String, String[]>();
    /**
     * Line numbers only; the module is not part of a breakpoint.
     */
    private final Set<Integer> m_breaks = new HashSet<Integer>();
    /** Whether to stop at the next line reached. */
    private boolean m_stepping;
    /** Whether the debugger stops no more. */
    private boolean m_detached;
    /** Whether a value is being printed (its steps make no stop). */
    private boolean m_printing;
    /** The module and line of the last step reached. */
    private String m_module;
    private int m_line;
}
