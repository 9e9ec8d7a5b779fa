/*
 * Text node token whose content is an untyped atomic token. It exposes that content as a
 * CharSequence by delegating to its string value, reports xs:untypedAtomic as its type name, and
 * compares by content instead of by node Identifier.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;

public class BEA_TextToken extends BEA_NodeToken implements TextToken {

    public static TextToken create(UntypedAtomicToken content, Identifier id) {
        return new BEA_TextToken(content, id);
    }

    @Override
    public QNameToken getTypeQName() {
        // Overrides the null from BEA_NodeToken, so DefaultTokenTypeMapper can find a type through
        // this name.
        return XMLSchemaType.UNTYPEDATOMIC;
    }

    @Override
    public final short getKind() {
        return Token.Kind.TEXT;
    }

    @Override
    public UntypedAtomicToken getContent() {
        return m_content;
    }

    @Override
    public int length() {
        // Each CharSequence call reads the content's string value again; indexes follow String
        // rules, so out-of-range values throw.
        return getContent().getStringValue().length();
    }

    @Override
    public char charAt(int idx) {
        return getContent().getStringValue().charAt(idx);
    }

    @Override
    public CharSequence subSequence(int from, int to) {
        return getContent().getStringValue().subSequence(from, to);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            TextToken that = (TextToken) obj;
            // Node IDs are ignored: two text nodes with equal content are equal.
            return this.getContent().equals(that.getContent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 1 sets the text node's hash apart from its content token's own hash.
        return this.getContent().hashCode() + 1;
    }

    @Override
    public String toString() {
        return this.getContent().getStringValue();
    }

    @Override
    public Token materialize() {
        // Replaces the content with its materialized form and returns this token itself.
        m_content = (UntypedAtomicToken) this.getContent().materialize();
        return this;
    }

    protected BEA_TextToken(UntypedAtomicToken content, Identifier id) {
        super(id);
        m_content = content;
    }
    
    /**
     * Protected so subclasses can read or replace the content directly.
     */
    protected UntypedAtomicToken m_content;
}
