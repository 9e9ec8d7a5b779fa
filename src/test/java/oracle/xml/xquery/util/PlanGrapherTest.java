/*
 * Checks that the text grapher and the XML grapher render the same series of node, attribute and
 * edge calls, and that an iterator tree with unnamed children is drawn as separate entries. Each
 * grapher writes into the StringBuilder it is given, and the builder is read only after close.
 */
package oracle.xml.xquery.util;

import static org.junit.Assert.assertEquals;

import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

public class PlanGrapherTest
{
    /** A root with an attribute, two children over styled edges, one of them reached twice. */
    private static String draw(Grapher g, StringBuilder sb) {
        // The first edge to Var2 comes before its node is declared, and a second edge reaches it
        // again with another style; close finishes the output before the builder is read.
        g.node("Map1");
        g.attribute("Map1", "type", "a<b");
        g.edge("Map1", "Var2", "sequence", "");
        g.node("Var2");
        g.edge("Map1", "Var2", "return", "green");
        g.edge("Map1", "Const3", "", "1");
        g.node("Const3");
        g.close();
        return sb.toString();
    }

    @Test
    public void textTreeShowsEachNodeOnceWithItsEdge() {
        StringBuilder sb = new StringBuilder();
        // Children are indented two spaces and prefixed by style and label: ("sequence", "") gives
        // "sequence:", ("return", "green") gives "return green:", and ("", "1") gives "1:". The
        // second reach of Var2 is marked instead of drawn again.
        assertEquals("Map1 {type=a<b}\n"
                     + "  sequence: Var2\n"
                     + "  return green: Var2 (see above)\n"
                     + "  1: Const3\n",
                     draw(new SimplePlanGrapher(sb), sb));
    }

    @Test
    public void xmlNestsChildrenInEdgesAndRefersToRepeatedNodes() {
        StringBuilder sb = new StringBuilder();
        // The attribute value is escaped, so a<b becomes a&lt;b, and the second reach of Var2 is
        // written as a node with ref instead of id.
        assertEquals("<plan><node id=\"Map1\"><attribute name=\"type\" value=\"a&lt;b\"/>"
                     + "<edge style=\"sequence\" label=\"\"><node id=\"Var2\"/></edge>"
                     + "<edge style=\"return\" label=\"green\"><node ref=\"Var2\"/></edge>"
                     + "<edge style=\"\" label=\"1\"><node id=\"Const3\"/></edge></node></plan>",
                     draw(new XmlPlanGrapher(sb), sb));
    }

    @Test
    public void unnamedIteratorsAreDrawnApart() {
        StringBuilder sb = new StringBuilder();
        // Two constant children with no names; only the union gets a name, root.
        UnionAll root = new UnionAll(null, null, new TokenIterator[] {
            new ConstantIterator(BasicTokenFactory.INSTANCE.createInteger(1)),
            new ConstantIterator(BasicTokenFactory.INSTANCE.createInteger(1)) });
        root.setName("root");
        SimplePlanGrapher g = new SimplePlanGrapher(sb);
        root.draw(g);
        g.close();
        // Three lines, the root and its two children, and no "see above" marker, so the two
        // unnamed iterators are not merged into one node.
        assertEquals(3, sb.toString().split("\n").length);
        assertEquals(-1, sb.indexOf("see above"));
    }
}
