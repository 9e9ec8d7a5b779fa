package oracle.xml.xquery.util;

import java.util.List;

/**
 * Writes a drawn plan as XML: a plan element holding the root node elements; a node element has
 * an id, its attribute elements and one edge element (with style and label) per child, holding
 * the child's node element. A node reached again is written as an empty element with a ref.
 */
public class XmlPlanGrapher extends SimplePlanGrapher
{
    /**
     * Creates a grapher writing to the builder on close.
     */
    public XmlPlanGrapher(final StringBuilder out) {
        super(out);
    }

    /**
     * No XML declaration is written; the builder gets a single plan element.
     */
    protected void beginPlan(final StringBuilder out) {
        out.append("<plan>");
    }

    protected void endPlan(final StringBuilder out) {
        out.append("</plan>");
    }

    protected boolean beginNode(final StringBuilder out, final int depth, final String[] edge,
                             final String id, final List<String[]> attributes,
                             final boolean seen, final boolean expand) {
        // The edge element wraps the child's node element; endNode closes it after the node.
        if (edge != null) {
            out.append("<edge style=\"").append(escape(edge[1])).append("\" label=\"")
               .append(escape(edge[2])).append("\">");
        }
        out.append(seen ? "<node ref=\"" : "<node id=\"").append(escape(id)).append('"');
        // An empty element when the node was seen before or has neither attributes nor children;
        // false keeps endNode from writing </node>, while </edge> still follows.
        if (seen || (attributes.isEmpty() && !expand)) {
            out.append("/>");
            return false;
        }
        out.append('>');
        for (final String[] a : attributes) {
            out.append("<attribute name=\"").append(escape(a[0])).append("\" value=\"")
               .append(escape(a[1])).append("\"/>");
        }
        // The children follow, then </node> from endNode.
        return true;
    }

    protected void endNode(final StringBuilder out, final String[] edge, final boolean open) {
        if (open) {
            out.append("</node>");
        }
        if (edge != null) {
            out.append("</edge>");
        }
    }

    /**
     * Escapes only <, & and ", which is enough inside a double-quoted attribute; "a<b" becomes
     * "a&lt;b". A null string becomes "".
     */
    private static String escape(final String s) {
        final StringBuilder b = new StringBuilder();
        for (int i = 0; s != null && i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
