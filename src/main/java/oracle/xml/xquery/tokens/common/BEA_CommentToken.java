/*
 * Holds a comment node as its string content plus a node identifier. Equality and hashing come
 * from the content only, replacing the identifier-based equality of BEA_NodeToken, so two comments
 * with the same text and different identifiers are equal. materialize() swaps the content in
 * place, which is why m_content is not final.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Comment node token; like a text node, two comments are equal when their contents are.
 */
public final class BEA_CommentToken extends BEA_NodeToken implements CommentToken {

    public static CommentToken create(StringToken content, Identifier id) {
        return new BEA_CommentToken(content, id);
    }

    @Override
    public final short getKind() {
        return Token.Kind.COMMENT;
    }

    @Override
    public StringToken getStringContent() {
        return m_content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            CommentToken that = (CommentToken) obj;
            return m_content.equals(that.getStringContent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is derived from the content alone, like equals, so the identifier plays no part
        // in it.
        return m_content.hashCode() + 1;
    }

    @Override
    public String toString() {
        return "[comment " + m_content.getStringValue() + "]";
    }

    /**
     * Replaces the content with its materialized form in place and returns this token.
     */
    @Override
    public Token materialize() {
        // The same token object is returned, so every holder of this token sees the materialized
        // content afterwards.
        m_content = (StringToken) m_content.materialize();
        return this;
    }

    private BEA_CommentToken(StringToken content, Identifier id) {
        super(id);
        m_content = content;
    }

    private StringToken m_content;
}
