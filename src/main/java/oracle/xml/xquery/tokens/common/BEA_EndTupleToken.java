package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EndTupleToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Closes a tuple. The marker carries no data, so one shared instance serves and equality is by
 * kind.
 */
public final class BEA_EndTupleToken extends BEA_Token implements EndTupleToken {

    public static EndTupleToken create() {
        return INSTANCE;
    }

    @Override
    public final short getKind() {
        return Token.Kind.END_TUPLE;
    }

    private BEA_EndTupleToken() {
    }

    /**
     * Built once when the class loads; create never allocates, so every end-tuple marker is this
     * one object.
     */
    private static final EndTupleToken INSTANCE = new BEA_EndTupleToken();
}
