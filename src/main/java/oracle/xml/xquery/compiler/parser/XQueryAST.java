/*
 * Extends ANTLR's CommonTree so each parse-tree node also carries the compiler node built from it,
 * an error flag and the full token list of the parse. A node's token start and stop indexes select
 * an inclusive slice of that shared list, which getTokens, getTokenAt, getXQuery and toString all
 * read, so the indexes must lie within the list. setUnknownTokenBoundaries fills missing indexes
 * bottom-up from children, and visit walks this node, its descendants and its following siblings
 * depth-first with a pre and a post call per node.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.TreeNode;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import oracle.xml.xquery.util.StringTools;

public class XQueryAST extends CommonTree {

    TreeNode treeNode;
    boolean hasErrors = false;
    /**
     * Shared by reference among nodes built from the same list and with copies made by dupNode;
     * nothing here copies or changes it.
     */
    List<XQueryToken> tokenList;
    protected XQueryAST() {
        super();
    }

    public XQueryAST(final XQueryToken token, final List<XQueryToken> tokenList) {
        super(token);
        this.tokenList = tokenList;
    }

    /**
     * Only the token list is carried over beyond what CommonTree copies, so a duplicate starts
     * with no tree node and hasErrors false.
     */
    public XQueryAST(final XQueryAST ast) {
        super(ast);
        this.tokenList = ast.tokenList;
    }

    @Override
	public Tree dupNode() {
        return new XQueryAST(this);
    }

    public void setTreeNode(final TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * Writes the same field as setTreeNode; getExpression gives it back only while its kind is
     * EXPRESSION, and null otherwise.
     */
    public void setExpression(final Expression treeNode) {
        this.treeNode = treeNode;
    }
    public Expression getExpression() {
        if(treeNode == null || treeNode.getTreeNodeKind() != TreeNode.TreeNodeKind.EXPRESSION) {
            return null;
        }
        return (Expression)treeNode;
    }

    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    public boolean hasErrors() {
        return hasErrors;
    }

    public int getColumn() {
        // antlr columns start at 0, but all error reporting should be 1 based
        return getCharPositionInLine() + 1;
    }

    public List<XQueryToken> getTokens() {
        // The range is inclusive: start 3 and stop 5 yield tokens 3, 4 and 5. A type of -1
        // (ANTLR's end-of-file) or an unset index gives the empty list.
        if(getType() == -1 || getTokenStartIndex() == -1 || getTokenStopIndex() == -1) {
            // no token range, return empty list
           return Collections.emptyList();
        } else {
            List<XQueryToken> l = new ArrayList<XQueryToken>();
            for(int i = getTokenStartIndex(); i <= getTokenStopIndex(); i++) {
                l.add(tokenList.get(i));
            }
            return l;
        }
    }

    public XQueryToken getTokenAt(final int index) {
        // Only indexes inside this node's own range are allowed; with range 3..5, index 2 or 6
        // throws before the list is touched.
        if(index < getTokenStartIndex()) {
            throw new IllegalArgumentException("index (" + index + ") " +
                "is less than the current " +
                "min index (" + getTokenStartIndex() + ")");
        } else if(index > getTokenStopIndex()) {
            throw new IllegalArgumentException("index (" + index + ") " +
                "is greater than the current " +
                "max index (" + getTokenStopIndex() + ")");
        }

        return tokenList.get(index);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        // With more than 20 tokens, the first 20 are printed, then "..." and the last token; with
        // exactly 21 the ellipsis is left out because the last token directly follows the
        // twentieth, so all 21 appear.
        int threshHold = 20; // probably too many tokens to be printed anyway...
        List<XQueryToken> tokens = getTokens();
        sb.append("[");
        for(int i = 0; i < tokens.size() && i < threshHold; i++) {
            XQueryToken token = tokens.get(i);
            String s = token.toString().replaceAll("\n", " ");
            sb.append(s);
        }

        if(tokens.size() > threshHold) {
            if(tokens.size() != threshHold + 1) {
                sb.append("...");
            }
            XQueryToken token = tokens.get(tokens.size() - 1);
            String s = token.toString().replaceAll("\n", " ");
            sb.append(s);
        }
        sb.append("]");

        if(hasErrors) {
            sb.append("[").append("has err").append("]");
        }
        TreeNode treeNode = getTreeNode();
        if(treeNode != null) {
            sb.append("[").append("has ").append(treeNode.getTreeNodeKind()).append("]");
        }


        return sb.toString();
    }

    @Override
    public XQueryToken getToken() {
        return (XQueryToken)super.getToken();
    }


    @Override
    public List<XQueryAST> getChildren() {
        if(getChildCount() == 0) {
            return Collections.emptyList(); // empty list instead of null
        } else {
            return (List<XQueryAST>)super.getChildren();
        }
    }



    @Override
    public XQueryAST getChild(final int i) {
        return (XQueryAST)super.getChild(i);
    }

    @Override
    public XQueryAST getParent() {
        return (XQueryAST)super.getParent();
    }

    public String getXQuery() {
        // ANTLR's CharStream.substring includes its stop index, so the result runs from the first
        // character of the start token through the last character of the stop token.
        if(getType() == -1 || getTokenStartIndex() > getTokenStopIndex() || getTokenStartIndex() == -1 || getTokenStopIndex() == -1) {
           return "";
        } else {
            XQueryToken startToken = getTokenAt(getTokenStartIndex());
            XQueryToken endToken = getTokenAt(getTokenStopIndex());

            return startToken.getInputStream().substring(startToken.getStartIndex(), endToken.getStopIndex());
        }
    }




    public XQueryAST getNextSibling() {
        final XQueryAST parent = getParent();
        if(parent == null) {
            return null;
        }
        // ANTLR's getChild returns null past the last child, so the last child has no next sibling
        // and the visit loop stops there.
        return parent.getChild(childIndex + 1);

    }

    public XQueryAST getFirstChild() {
        return getChild(0);
    }

    /**
     * Pre- and post order traverser over this node, its descendants
     * and its following siblings.
     */
    public interface Visitor {
        public final int PREVISIT = -1;
        public final int POSTVISIT = 1;
        public void visit(XQueryAST ast, int pass, int depth);
    }

    public void visit(final Visitor visitor) {
        visit(visitor, 0);
    }


    /**
     * Walks the sibling chain in a loop and recurses only into first children, so a call on a
     * first child covers all its siblings. For A with children B and C, starting at A: A pre at
     * depth 0, B pre and post at 1, C pre and post at 1, A post at 0.
     */
    private void visit(final Visitor visitor, final int depth) {
        XQueryAST curr = this;
        while(curr != null) {
            visitor.visit(curr, Visitor.PREVISIT, depth);
            XQueryAST child = curr.getFirstChild();
            if(child != null) {
                child.visit(visitor, depth + 1);
            }
            visitor.visit(curr, Visitor.POSTVISIT, depth);
            curr = curr.getNextSibling();
        }
    }

    public static class Type extends XQueryParser {
        private Type(final TokenStream tokenStream) {
            super(tokenStream);
        }
    }

    @Override
    public String toStringTree() {
        final StringBuilder sb = new StringBuilder();
        toStringTree(sb, 0);
        return sb.toString();
    }

    /**
     * Leaves print as toString, and nil list nodes print their children at the same depth with no
     * wrapper. If no child has children of its own, the node uses ANTLR's one-line form; otherwise
     * useFlat turns true and the node prints as "(" and itself, each child on its own line
     * indented three more spaces, then ")" at this node's indent.
     */
    protected void toStringTree(final StringBuilder sb, final int depth) {
        final String indent = StringTools.indent(depth * 3);
        if(children == null || children.size() == 0) {
            sb.append(indent).append(this.toString());
            return;
        }

        if(isNil()) {
            for(XQueryAST ast : getChildren()) {
                ast.toStringTree(sb, depth);
            }
            return;
        }

        boolean useFlat = false;
        if(children != null) {
            for(int i = 0; children != null && i < children.size(); i++) {
                final XQueryAST ast = getChild(i);
                if(ast.getChildCount() > 0) {
                    useFlat = true;
                    break;
                }
            }
        }

        sb.append(indent);

        if(!useFlat) {
            final String s = super.toStringTree();
            sb.append(s);
            return;
        }

        sb.append("(").append(this.toString());

        for(int i = 0; children != null && i < children.size(); i++) {
            final XQueryAST childTree = getChild(i);
            sb.append('\n');
            childTree.toStringTree(sb, depth + 1);
        }

        if(getChildCount() > 0) {
            sb.append("\n");
        }
        sb.append(indent).append(")");
    }

    public int getMaxTokenIndex() {
        return getTokenStopIndex();
    }

    public int getMinTokenIndex() {
        return getTokenStartIndex();
    }

    public int getNumberOfChildren() {
        return getChildCount();
    }

    @Override
    public void setUnknownTokenBoundaries() {
        List children = getChildren();
        if (children.size() == 0) {
            if (this.startIndex < 0 || this.stopIndex < 0) {
                this.stopIndex = this.startIndex = this.token.getTokenIndex();
            }

            return;
        } else {
            int StartIndex = Integer.MAX_VALUE;
            int StopIndex = Integer.MIN_VALUE;

            for (XQueryAST xqueryAST : (List<XQueryAST>) children) {
                xqueryAST.setUnknownTokenBoundaries();
                if (xqueryAST.getTokenStartIndex() >= 0) {
                    StartIndex = Math.min(StartIndex, xqueryAST.getTokenStartIndex());
                }

                if (xqueryAST.getTokenStopIndex() >= 0) {
                    StopIndex = Math.max(StopIndex, xqueryAST.getTokenStopIndex());
                }
            }

            if (this.startIndex < 0 && StartIndex != 2147483647) {
                this.startIndex = StartIndex;
            }

            if (this.stopIndex < 0 && StopIndex != -2147483648) {
                this.stopIndex = StopIndex;
            }

        }
    }
}
