package oracle.xml.xquery.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the nodes, attributes and edges of a drawn plan and, on close, writes the plan as an
 * indented text tree: one line per node, its attributes in braces, each child under its parent
 * with the edge's style and label in front. The roots are the nodes no edge leads to, in the
 * order they were drawn; a node reached again is written by name only, marked "(see above)".
 */
public class SimplePlanGrapher implements Grapher
{
    /**
     * Creates a grapher writing to the builder on close.
     */
    public SimplePlanGrapher(final StringBuilder out) {
        m_out = out;
    }

    /** Adds the node, if it is not there yet. */
    public void node(final String id) {
        getNode(id);
    }

    /** True if the node was drawn or given an attribute or edge. */
    public boolean hasNode(final String id) {
        return m_nodes.containsKey(id);
    }

    /** Adds an attribute to the node. */
    public void attribute(final String id, final String attrName, final String v) {
        // Attributes keep the order they were added and are not merged; adding the same name twice
        // writes it twice.
        getNode(id).m_attributes.add(new String[] { attrName, v });
    }

    /** Adds an edge from the first node to the second. */
    public void edge(final String id, final String id2, final String style, final String label) {
        // Only the source is registered as a node; the target is recorded only as a target, so a
        // target never drawn has no entry and is written without attributes or children.
        getNode(id).m_edges.add(new String[] { id2, style, label });
        // A node some edge leads to is never a root, even when that edge comes from a node drawn
        // later.
        m_targets.add(id2);
    }

    /** Writes the plan to the builder. */
    public void close() {
        // Shared by all roots, so a node reachable from two roots is expanded under the first and
        // written as "(see above)" under the second.
        final Set<String> written = new HashSet<String>();
        beginPlan(m_out);
        // The map keeps the order in which ids were first mentioned (drawn, given an attribute or
        // an edge), so roots come out in that order.
        for (final String id : m_nodes.keySet()) {
            if (!m_targets.contains(id) && !written.contains(id)) {
                write(id, null, 0, written);
            }
        }
        endPlan(m_out);
    }

    private void write(final String id, final String[] edge, final int depth,
                       final Set<String> written) {
        final PlanNode node = m_nodes.get(id);
        // Marked before the children are written, so an edge back to an ancestor prints "(see
        // above)" instead of recursing without end.
        final boolean seen = !written.add(id);
        // No entry means the id appeared only as an edge target.
        final List<String[]> attributes =
            node == null ? new ArrayList<String[]>() : node.m_attributes;
        // Children are written only at the first visit of a node that has edges.
        final boolean expand = !seen && node != null && !node.m_edges.isEmpty();
        final boolean open = beginNode(m_out, depth, edge, id, attributes, seen, expand);
        if (expand) {
            for (final String[] e : node.m_edges) {
                write(e[0], e, depth + 1, written);
            }
        }
        // Called for every node, whatever beginNode returned, so a subclass can also close what it
        // opened for the edge.
        endNode(m_out, edge, open);
    }

    /** Writes what comes before the first node. */
    protected void beginPlan(final StringBuilder out) {
    }

    /** Writes what comes after the last node. */
    protected void endPlan(final StringBuilder out) {
    }

    /**
     * Writes a node.
     * @param edge the edge the node is reached by (target, style, label), null for a root
     * @param seen true if the node was written before
     * @param expand true if the children follow
     * @return true if the node is to be ended by endNode
     */
    protected boolean beginNode(final StringBuilder out, final int depth, final String[] edge,
                             final String id, final List<String[]> attributes,
                             final boolean seen, final boolean expand) {
        // Two spaces per level: a node at depth 3 starts after six spaces.
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        if (edge != null) {
            // A null style or label is concatenated as "null". When both are empty the prefix is
            // left out; style "" and label "x" give "x: ".
            final String via = (edge[1] + " " + edge[2]).trim();
            if (via.length() > 0) {
                out.append(via).append(": ");
            }
        }
        out.append(id);
        if (seen) {
            out.append(" (see above)");
        } else if (!attributes.isEmpty()) {
            out.append(" {");
            for (int i = 0; i < attributes.size(); i++) {
                // For example "scan {cost=3, rows=10}".
                out.append(i == 0 ? "" : ", ").append(attributes.get(i)[0]).append('=')
                   .append(attributes.get(i)[1]);
            }
            out.append('}');
        }
        out.append('\n');
        // The text form has nothing to close, so endNode is told false.
        return false;
    }

    /**
     * Writes what follows the children of a node.
     * @param open what beginNode returned
     */
    protected void endNode(final StringBuilder out, final String[] edge, final boolean open) {
    }

    private PlanNode getNode(final String id) {
        PlanNode node = m_nodes.get(id);
        if (node == null) {
            node = new PlanNode();
            m_nodes.put(id, node);
        }
        return node;
    }

    private static final class PlanNode
    {
        final List<String[]> m_attributes = new ArrayList<String[]>();
        final List<String[]> m_edges = new ArrayList<String[]>();
    }

    private final StringBuilder m_out;
    private final Map<String, PlanNode> m_nodes = new LinkedHashMap<String, PlanNode>();
    private final Set<String> m_targets = new HashSet<String>();
}
