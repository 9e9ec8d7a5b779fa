/*
 * Presents a text record at a position of a data source as a text token that is also a
 * CharSequence; every CharSequence method and the content read from one string fetched on first
 * use and then kept. The token serves as its own full node.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;

/**
 * Text node read at its token position. Its characters are read once and kept.
 */
public class BinXMLTextToken extends BinXMLIdentifier implements TextToken
{
    private String m_text;

    public BinXMLTextToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public short getKind()
    {
        return Token.Kind.TEXT;
    }

    /**
     * xs:untypedAtomic, as for other text tokens.
     */
    public QNameToken getTypeQName()
    {
        return XMLSchemaType.UNTYPEDATOMIC;
    }

    public UntypedAtomicToken getContent()
    {
        return BasicTokenFactory.INSTANCE.createUntypedAtomic(text());
    }

    /**
     * length, charAt and subSequence delegate to the kept string, so indexes follow String's rules
     * and out-of-range errors come from it.
     */
    public int length()
    {
        return text().length();
    }

    public char charAt(int index)
    {
        return text().charAt(index);
    }

    public CharSequence subSequence(int start, int end)
    {
        return text().subSequence(start, end);
    }

    /**
     * The characters of the text, as a CharSequence gives them.
     */
    public String toString()
    {
        return text();
    }

    private String text()
    {
        // The reader is asked only while m_text is null; if the reader gives null, nothing is kept
        // and the next call asks again.
        if (m_text == null)
            m_text = positionReader().getCurrentString();
        return m_text;
    }

    protected NodeToken asFullNodeToken()
    {
        return this;
    }
}
