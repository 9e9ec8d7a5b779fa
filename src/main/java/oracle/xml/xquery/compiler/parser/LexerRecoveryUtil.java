package oracle.xml.xquery.compiler.parser;

public class LexerRecoveryUtil {
    public static void transitionUnexpectedBeginEndElement(XQueryLexerState state) {
        // got an unexpected end element inside an enclosed expression (e.g. '{e} }'),
        // so leave the current state and also decrement the return brace depth
        state.popState();
        state.decBraceDepth();
        state.switchState(268435456);
    }

    public static void transitionUnexpectedBeginEndElementInTag(XQueryLexerState state) {
        // The state constants are not named here; each case keeps the lexer on the tag/content
        // states, and any other state means the recovery was called from the wrong place.
        switch(state.getState()) {
            case 67108864:
                // an attempt at closing a tag happened, change mode to content
                state.switchState(268435456);
                break;
            case 134217728:
            case 536870912:
                // take care of multiple nested re-entry (e.g. '{<x>{<y>{<z></x>'
                state.popState();
                state.switchState(268435456);
                break;
            // Already in the state every other case switches to, so nothing changes.
            case 268435456:
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public static void transitionUnexpectedEmptyElementEndInTag(XQueryLexerState state) {
        // if there is a '/' outside the context of an empty tag element, we should move up out of the tag element's context.
        // <x/>/
        switch(state.getState()) {
            case 67108864:
            {
                state.popState();
                return;
            }
            case 268435456:
            case 536870912:
                state.popState();
                return;
            default:
                break;
        }
        // Reached only from the default case; the two handled cases return before this point.
        throw new IllegalStateException();
    }

    public static void transitionUnexpectedEndElementInTag(XQueryLexerState state) {
        switch(state.getState()) {
            // From this state the lexer switches in place rather than popping, so the stack depth
            // stays the same.
            case 67108864:
                state.switchState(131072);
                break;
            case 268435456:
                state.popState();
                break;
            default:
                // shouldn't get here any other way
                throw new IllegalStateException();
        }
    }

    public static void transitionUnexpectedBeginElementInTag(XQueryLexerState state) {
        switch(state.getState()) {
            // These two states need no change to accept the new start tag.
            case 67108864:
            case 268435456:
                break;
            case 134217728:
            {
                // we got new start tag element while already in start tag element...
                // <<a></a>
                state.pushState(131072);
                state.switchState(67108864);
                break;
            }
            case 536870912:
            {
                // </a<b>
                // leave the current state, push a new one and switch to the tag state
                state.popState();
                // Pop then push replaces the top entry in place, so the stack depth is the same as
                // before the recovery.
                state.pushState();
                state.switchState(67108864);
                break;
            }
            default:
                throw new IllegalStateException();
        }
    }
    /**
     * Pops exactly one state and never checks the current one, so callers must only use it where a
     * tag state is on top.
     */
    public static void transitionUnexpectedQNameInTag(XQueryLexerState state) {
        state.popState();
        // nothing else to do, the current element will parse the first possible name
        // <a=""/>
    }

}
