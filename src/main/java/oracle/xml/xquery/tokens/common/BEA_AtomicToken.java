package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.AtomicToken;

/**
 * Base for atomic value tokens; serialize() is the non-pretty form of serialize(boolean).
 * Equality stays the kind-only rule of BEA_Token unless a subclass overrides it.
 */
public abstract class BEA_AtomicToken extends BEA_Token implements AtomicToken {

    @Override
    public String serialize() {
        // The non-pretty form is the default, so both overloads agree when prettyPrint is false.
        return serialize(false);
    }

    @Override
    public abstract String serialize(boolean prettyPrint);
}
