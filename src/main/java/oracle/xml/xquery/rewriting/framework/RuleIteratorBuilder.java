package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects rules that one {@link RuleIterator} applies together, in the order added.
 */
public class RuleIteratorBuilder
{
    private final List<Rule> m_rules = new ArrayList<Rule>();

    /**
     * Creates a builder without rules.
     */
    public RuleIteratorBuilder()
    {
    }

    /**
     * Adds a rule; null (a rule that {@link RuleFactory} skips) is ignored.
     */
    public void addRule(Rule rule)
    {
        // Null comes from RuleFactory.createRule for a rule in SKIPPED.
        if (rule != null)
            m_rules.add(rule);
    }

    /**
     * Returns an iterator over the rules added so far.
     */
    public RuleIterator buildRuleIterator()
    {
        // The iterator copies the list into an array, so rules added after this call do not reach
        // it.
        return new RuleIterator(m_rules);
    }
}
