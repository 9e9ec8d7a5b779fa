/*
 * Buffers tokens produced by a subclass and hands them out one at a time through fetchNext,
 * refilling the buffer through queueNextTokens only after every buffered token has been read.
 * Subclasses push tokens with addToken. They gather character data with addCharacters until
 * flushCharacters turns it into a single text token. Once fetchNext returns null, the buffer is
 * emptied and the iterator stays inactive, returning null until setActive(true) is called.
 */
package oracle.xml.xquery.parsers;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An instance of BufferedIterator is a token iterator buffering
 * a number of tokens in memory between calls to fetchNext.
 * 
 * A user error reported through die is raised on the next fetch
 * that needs to queue new tokens.
 */
public abstract class BufferedIterator extends GenericIterator implements Mortal {

	private boolean active = true;
	private int pos = 0;
	private TokenBuffer tokens = new TokenBuffer();
	/**
	 * Volatile so that an error set through die from another thread is seen by the next refill in
	 * fetchNext.
	 */
	private volatile XQueryException die;
	private boolean ignoreComments = true;
	private boolean ignoreWhitespace = true;
	/**
	 * Collects character chunks so that adjacent addCharacters calls become one text token when
	 * flushed.
	 */
	private StringBuilder sb = new StringBuilder(32);

	protected BufferedIterator(Context pc, Context staticContext) {
		super(pc,staticContext);
	}

	/**
	 * Notify iterator that user has caused a parse error    
	 */
	public void die(XQueryException xe) {
		die = xe;
	}

	protected abstract boolean queueNextTokens(boolean all) throws XQueryException;

	protected abstract boolean queueNextTokens() throws XQueryException;

	public final void setIgnoreComments(boolean b) {
		ignoreComments=b;
	}

	public final boolean isIgnoreComments() {
		return ignoreComments;
	}

	public final void setIgnoreWhitespace(boolean b) {
		ignoreWhitespace=b;
	}

	public final boolean isIgnoreWhitespace() {
		return ignoreWhitespace;
	}

	public final void setActive(boolean b) {
		active = b;		
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * Asks the subclass to queue all remaining tokens and then drops them, so the rest of the
	 * input is consumed without being returned.
	 */
	protected void doSkip() throws XQueryException {
		queueNextTokens(true);
		clearTokens();
	}

	public final Token fetchNext() throws XQueryException {
		if (active) {			
			Token t = null;
			if (pos < tokens.size()) {
				t = tokens.get(pos++);				
			} else {

				// We received a user error 
				if (die!=null) {
					// Possibly report user error   
					reportUserError(die);					
				}
				// The token at pos is read right after a successful refill, so the subclass must
				// leave a token at that index, for example by appending to the buffer, or by
				// adding after clearTokens has reset pos to 0.
				if (queueNextTokens()) {										
					t = tokens.get(pos++);
				}
			}
			// A null token means both the buffer and the source are exhausted; clearing and
			// deactivating makes later calls return null without asking the subclass again.
			if (t == null) {
				clearTokens();
				setActive(false);
			}
			return t;
		} else {
			return null;
		}
	}

	@Override
	public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
		throw new CloneNotSupportedException(getClass().getName());
	}	

	public final int getTokensSize() {
		return tokens.size();
	}

	public final void addToken(Token t) {
		tokens.add(t);
	}

	/**
	 * Resetting pos together with the buffer keeps the read index inside the new contents.
	 */
	public final void clearTokens() {
		tokens.clear();
		pos = 0;
	}

	public final void addCharacters(char[] ch, int start, int length) {
		sb.append(ch, start, length);		
	}

	public final void flushCharacters() throws XQueryException {
		if (sb.length() > 0) {
			// Text counts as whitespace only if every character is a space, tab, carriage return
			// or line feed; for example "  \n" is dropped when whitespace is ignored, while " a "
			// is kept whole, spaces included.
			boolean ignore = ignoreWhitespace;
			if (ignoreWhitespace) {
				for (int i=0; i<sb.length();i++) {
					char c = sb.charAt(i);
					if(c != ' ' && c != '\t' && c != '\r' && c != '\n') {
						ignore = false;
						break;
					}
				}
			}						
			if (!ignore) {
				this.addToken(m_tokenFactory.createText(m_tokenFactory.createUntypedAtomic(sb)));
			}
			// The builder is reset whether or not a token was added, so dropped whitespace never
			// joins the next text.
			sb.setLength(0);  			
		}
	}		
}
