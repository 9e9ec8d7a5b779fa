package oracle.xml.xquery.compiler.parser;

/**
 * The lexical state machine shared by the sub-lexers of one XQueryLexer: the current state (one
 * of the single-bit values in {@link S}), a stack of states to return to, and a few flags for the
 * construct being lexed.
 */
public class XQueryLexerState
{
    /**
     * The lexical states. Each is one bit, so sets of states can be tested with a mask.
     */
    public static final class S
    {
        /** Start of an expression or of a prolog item: an operand is expected. */
        public static final int DEFAULT = 1;
        /** After declare: annotations, then function or variable. */
        public static final int ANNOTATION = 2;
        /** After an operand: an operator or a clause keyword is expected. */
        public static final int OPERATOR = 4;
        /** In xquery version "..." encoding "...";. */
        public static final int XQUERY_VERSION = 8;
        /** In namespace p = "uri". */
        public static final int NAMESPACEDECL = 16;
        /** After copy-namespaces or import schema. */
        public static final int NAMESPACEKEYWORD = 64;
        /** After as, instance of, treat as, cast as, castable as, case. */
        public static final int ITEMTYPE = 512;
        /** Inside the parentheses of a kind test. */
        public static final int KINDTEST = 1024;
        /** Inside processing-instruction( ). */
        public static final int KINDTESTFORPI = 2048;
        /** After the name in a kind test. */
        public static final int CLOSEKINDTEST = 4096;
        /** After an item type, before its occurrence indicator. */
        public static final int OCCURRENCEINDICATOR = 8192;
        /** The contents of a pragma. */
        public static final int PRAGMACONTENTS = 65536;
        /** The content of a direct element constructor. */
        public static final int ELEMENT_CONTENT = 131072;
        /** A "-delimited attribute value. */
        public static final int QUOT_ATTRIBUTE_CONTENT = 8388608;
        /** A '-delimited attribute value. */
        public static final int APOS_ATTRIBUTE_CONTENT = 16777216;
        /** The name tests after catch. */
        public static final int CATCH_CLAUSE = 33554432;
        /** After the < of a start tag. */
        public static final int START_TAG_NAME = 67108864;
        /** Inside a start tag, after its name. */
        public static final int START_TAG = 134217728;
        /** After the </ of an end tag. */
        public static final int END_TAG_NAME = 268435456;
        /** Inside an end tag, after its name. */
        public static final int END_TAG = 536870912;
        /** One token of an expected kind, see {@link XQueryLexerBase#expect(int)}. */
        public static final int EXPECT = 1073741824;
        /** XQSE statements. */
        public static final int XQSE = -2147483648;

        private S() {
        }
    }

    /**
     * Lexing starts in DEFAULT: the input begins where an operand or a prolog item is expected.
     */
    private int m_state = S.DEFAULT;
    /**
     * The stack starts with room for 16 states and grows on demand, with no upper bound.
     */
    private int[] m_stack = new int[16];
    private int m_depth;
    private int m_braceDepth;
    private int m_nextBraceState;
    private boolean m_inFunctionDecl;
    private boolean m_blockBody;
    private boolean m_blockAfterExpr;
    private boolean m_singleType;
    private int m_expected;

    /**
     * The current state, one of {@link S}.
     */
    public int getState() {
        return m_state;
    }

    /**
     * True if the current state is one of the states in the mask.
     */
    public boolean inState(int mask) {
        // The mask may combine several S values, e.g. inState(S.START_TAG | S.END_TAG).
        return (m_state & mask) != 0;
    }

    /**
     * Replaces the current state.
     */
    public void switchState(int state) {
        // Only the current state changes; the saved stack is left as it is.
        m_state = state;
    }

    /**
     * Saves the current state, to be restored by popState.
     */
    public void pushState() {
        pushState(m_state);
    }

    /**
     * Saves the given state, to be restored by popState.
     */
    public void pushState(int state) {
        // When full, the stack doubles (16, 32, 64 ...), and only the m_depth live entries are
        // copied.
        if (m_depth == m_stack.length) {
            int[] a = new int[m_depth * 2];
            System.arraycopy(m_stack, 0, a, 0, m_depth);
            m_stack = a;
        }
        m_stack[m_depth++] = state;
    }

    /**
     * Restores the last saved state. With nothing saved the state becomes OPERATOR, which is what
     * follows an unbalanced closing bracket.
     */
    public void popState() {
        // An empty stack gives OPERATOR instead of an exception, so a stray closing bracket does
        // not stop the lexer.
        m_state = m_depth > 0 ? m_stack[--m_depth] : S.OPERATOR;
    }

    /**
     * The state popState would restore, or 0 if none is saved.
     */
    public int peekState() {
        // 0 is safe as "none" because every S value is a nonzero single bit.
        return m_depth > 0 ? m_stack[m_depth - 1] : 0;
    }

    /**
     * The number of saved states.
     */
    public int getStackDepth() {
        return m_depth;
    }

    /**
     * True if the given state is the current one or one of the saved ones.
     */
    public boolean hasState(int state) {
        // Exact equality, not a mask test; the saved states are scanned before the current one is
        // checked.
        for (int i = 0; i < m_depth; i++) {
            if (m_stack[i] == state) {
                return true;
            }
        }
        return m_state == state;
    }

    /**
     * Counts an open enclosed expression.
     */
    public void incBraceDepth() {
        m_braceDepth++;
    }

    /**
     * Counts a closed enclosed expression.
     */
    public void decBraceDepth() {
        // Clamped at zero, so an extra "}" cannot make the count negative.
        if (m_braceDepth > 0) {
            m_braceDepth--;
        }
    }

    /**
     * The state to return to after the body of the declaration being lexed; the next '{' that
     * opens a body uses it instead of OPERATOR.
     */
    public void setNextBraceState(int state) {
        m_nextBraceState = state;
    }

    /**
     * Marks that a function (or procedure) header is being lexed: its next name is the function
     * name.
     */
    public void setInFunctionDecl() {
        m_inFunctionDecl = true;
    }

    /**
     * Takes the in-function-header flag: true once after setInFunctionDecl.
     */
    boolean takeInFunctionDecl() {
        // Reading clears the flag, so it applies to one name only.
        boolean b = m_inFunctionDecl;
        m_inFunctionDecl = false;
        return b;
    }

    /**
     * Marks that the body of the declaration being lexed is an XQSE block.
     */
    void setBlockBody() {
        m_blockBody = true;
    }

    /**
     * Marks that the expression being lexed (after XQSE over) is followed by an XQSE block.
     */
    void setBlockAfterExpr() {
        m_blockAfterExpr = true;
    }

    /**
     * Takes the block-after-expression flag: true once after setBlockAfterExpr.
     */
    boolean takeBlockAfterExpr() {
        // Take-and-clear, like takeInFunctionDecl: the flag serves one lookup only.
        boolean b = m_blockAfterExpr;
        m_blockAfterExpr = false;
        return b;
    }

    /**
     * Marks that the type being lexed follows cast as or castable as: a single type, which only
     * '?' may follow.
     */
    void setSingleType() {
        m_singleType = true;
    }

    /**
     * Takes the single-type flag: true once after setSingleType.
     */
    boolean takeSingleType() {
        // Take-and-clear, like the other take methods.
        boolean b = m_singleType;
        m_singleType = false;
        return b;
    }

    /**
     * Opens the body of a declaration at '{': pushes the state to return to after it and tells
     * whether the body is an XQSE block. Without a pending declaration the brace returns to
     * OPERATOR.
     */
    boolean openBody() {
        // 0 means no declaration is pending, because no S value is 0.
        pushState(m_nextBraceState != 0 ? m_nextBraceState : S.OPERATOR);
        boolean block = m_blockBody;
        // m_blockBody is read before this clears it; the clearing also keeps braces nested inside
        // the body from reusing the declaration's state.
        endDeclaration();
        return block;
    }

    /**
     * Forgets the pending declaration (at external, ';' or its body).
     */
    void endDeclaration() {
        m_nextBraceState = 0;
        m_inFunctionDecl = false;
        m_blockBody = false;
    }

    /**
     * The token type the EXPECT state is to lex.
     */
    int getExpected() {
        return m_expected;
    }

    void setExpected(int tokenType) {
        m_expected = tokenType;
    }
}
