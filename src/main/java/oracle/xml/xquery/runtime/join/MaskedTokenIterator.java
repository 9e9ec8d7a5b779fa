/*
 * Filters a token stream by a bitmap. Each token read from the input is paired with the next bit
 * of the mask, and only tokens whose bit equals the chosen mask value are returned. Open and close
 * act on the mask and the input together so the two start and end in step.
 */
package oracle.xml.xquery.runtime.join;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class MaskedTokenIterator extends GenericIterator {

	/**
     * Creates a new instance of MaskedTokenIterator
     */
	public MaskedTokenIterator(TokenIterator input, BitmapIterator mask) {
		this.m_mask = mask;
		this.m_input = input;
		// By default only tokens whose mask bit is false are passed through.
		this.m_maskValue = false;
	}
	
	public MaskedTokenIterator(TokenIterator input, BitmapIterator mask, boolean maskValue) {
		this(input, mask);
		this.m_maskValue = maskValue;
	}

	public void open() throws XQueryException {
		m_mask.open();
		m_input.open();
        super.open();
	}

    public void close() throws XQueryException {
		m_mask.close();
		m_input.close();
        super.close();
    }
    
    public TokenIterator clone(CloningContext cctx) throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    // returns the next input token whose mask bit equals m_maskValue
    protected Token fetchNext() throws XQueryException { 
    	// The mask advances once per input token, skipped tokens included, so the bit read always
    	// belongs to the token read with it.
    	boolean currentMaskValue = m_mask.next();
    	while (true) {
    		Token currToken = m_input.next();
    		if (currToken == null) {
    			return null;
    		}
    		
    		if (currentMaskValue == m_maskValue) {
    			return currToken;
    		}
    		
    		currentMaskValue = m_mask.next();
    	}
    }

    BitmapIterator m_mask;
    TokenIterator m_input;
    boolean m_maskValue;
}
