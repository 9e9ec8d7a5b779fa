package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.FieldSeparatorToken;

/**
 * Separates two fields of a tuple. The marker carries no data, so one shared instance serves and
 * equality is by kind.
 */
public final class BEA_FieldSeparatorToken extends BEA_Token implements FieldSeparatorToken {

    public static FieldSeparatorToken create() {
        return INSTANCE;
    }

    @Override
    public final short getKind() {
        return 2;
    }

    private BEA_FieldSeparatorToken() {
    }

    /**
     * Built once when the class loads; create never allocates, so every field separator is this
     * one object.
     */
    private static final FieldSeparatorToken INSTANCE = new BEA_FieldSeparatorToken();
}
