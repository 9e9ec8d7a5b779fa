package oracle.xml.xquery.update.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;

/**
 * A catch clause of a try statement: the errors whose name passes the test go to the label, with
 * the variables bound to the error name, its description and (further ones) the empty sequence.
 */
public class ExceptionHandler
{
    private final NameTest m_test;
    private final Label m_label;
    private final List<MutableVariable> m_variables = new ArrayList<MutableVariable>();

    /**
     * Handles the errors whose name passes test, at label.
     */
    public ExceptionHandler(NameTest test, Label label)
    {
        m_test = test;
        m_label = label;
    }

    /**
     * Adds the next variable bound to the error.
     */
    public void add(MutableVariable variable)
    {
        m_variables.add(variable);
    }

    /**
     * Tells whether the error is handled here.
     */
    boolean matches(XQueryException e)
    {
        // Matching looks at the error's QName only.
        return m_test.matches(e.getQName());
    }

    /**
     * Binds the variables to the error and returns the index of the handler's code.
     */
    int handle(UVMIterator vm, XQueryException e)
    {
        // Variable 0 gets the error QName and variable 1 the main message as a string, empty when
        // there is none. Any further variable gets the empty sequence.
        for (int i = 0; i < m_variables.size(); i++)
        {
            // A fresh buffer for each variable, so no two variables are assigned the same buffer.
            TokenBuffer value = new TokenBuffer();
            if (i == 0)
                value.add(e.getQName());
            else if (i == 1 && e.getMainMessage() != null)
                value.add(vm.getTokenFactory().createString(e.getMainMessage()));
            vm.assign(m_variables.get(i), value);
        }
        // By now UVMIterator.handle has already popped this try statement's handlers, so an error
        // in the handler's code goes to the enclosing try statement.
        return vm.getTarget(m_label);
    }
}
