package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginTupleToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Opens a tuple. The marker carries no data, so one shared instance serves and equality is by kind.
 */
public final class BEA_BeginTupleToken extends BEA_Token implements BeginTupleToken {

    public static BeginTupleToken create() {
        return INSTANCE;
    }

    @Override
    public final short getKind() {
        return Token.Kind.BEGIN_TUPLE;
    }

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private BEA_BeginTupleToken() {
    }

    /**
     * Built once when the class loads; create never allocates, so every begin-tuple marker is this
     * one object.
     */
    private static final BeginTupleToken INSTANCE = new BEA_BeginTupleToken();
}
