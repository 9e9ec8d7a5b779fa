package oracle.xml.xquery.compiler;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mapping of variables to expressions, applied by {@link Expression#copy(Substitution)}: a
 * reference to a mapped variable is replaced by a reference to the variable it is mapped to, or
 * by a copy of the expression it is mapped to.
 */
public class Substitution
{
    private final Map<Variable, Expression> m_map = new LinkedHashMap<Variable, Expression>();

    /**
     * Maps the variable to the expression (often another variable).
     */
    public void put(Variable var, Expression expr)
    {
        m_map.put(var, expr);
    }

    /**
     * Adds all the mappings of the other substitution, replacing those of the same variables.
     */
    public void putAll(Substitution other)
    {
        m_map.putAll(other.m_map);
    }

    /**
     * Returns what the variable is mapped to, or null.
     */
    public Expression get(Variable var)
    {
        return m_map.get(var);
    }

    /**
     * Removes the mapping of the variable.
     */
    public void remove(Variable var)
    {
        m_map.remove(var);
    }

    /**
     * Removes the mappings of all the variables of the collection.
     */
    public void removeAll(Collection<?> vars)
    {
        m_map.keySet().removeAll(vars);
    }

    /**
     * Tells whether no variable is mapped.
     */
    public boolean isEmpty()
    {
        return m_map.isEmpty();
    }

    /**
     * Applies the other substitution to every expression this one maps to, so that this one
     * then stands for this substitution followed by the other.
     */
    public void composeWith(Substitution other)
    {
        for (Map.Entry<Variable, Expression> e : m_map.entrySet())
            e.setValue(e.getValue().copy(other));
    }

    /**
     * Returns the mappings as text, for debugging.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<Variable, Expression> e : m_map.entrySet())
        {
            if (sb.length() > 1)
                sb.append(", ");
            e.getKey().toString(sb, false);
            sb.append(" -> ").append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
