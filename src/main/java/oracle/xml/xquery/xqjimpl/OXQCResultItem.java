package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQResultItem;

import oracle.xml.xquery.tokens.Token;

/**
 * This class provides an implementation of
 * {@link javax.xml.xquery.XQResultItem}
 */
public final class OXQCResultItem
    extends OXQCItem
    implements XQResultItem {

    /**
     * Constructor
     * 
     * Creates a new instance of this class.
     * 
     * @param item the item to wrap
     * @param seq the sequence this item belongs to
     */
    OXQCResultItem(Token item, OXQCResultSequence seq) {
        // The item takes its static context from the sequence that contains it.
        super(item, seq, seq.getStaticContextXDBC());
    }

    /**
     * Returns the connection of the result sequence this item belongs to.
     * 
     * @return the connection object
     * @see javax.xml.xquery.XQConnection
     */
    public XQConnection getConnection() throws XQException {
        // The cast holds because the constructor only accepts an OXQCResultSequence.
        return ((OXQCResultSequence) getSequence()).getConnection();
    }
}
