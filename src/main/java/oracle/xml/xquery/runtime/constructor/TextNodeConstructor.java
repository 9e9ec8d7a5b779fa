/*
 * Builds one text node from every item of all input iterators, serializing each item and joining
 * them with single spaces across input boundaries, so inputs (1, 2) and ("a") give "1 2 a".
 * fetchNext returns that node on its first call after open and null on all later calls.
 * hasNextInput and getNext walk the inputs in order, using currentInput as a shared cursor.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class TextNodeConstructor extends GenericIterator {

  private TokenIterator[]  input;
  /**
   * Set by the first fetchNext call after open, so only one text node is produced.
   */
  private boolean                        done;
  private int                            currentInput;

  public TextNodeConstructor(Context  context,
                                Context  staticContext,
                                TokenIterator[] input) {
    super(context, staticContext);
    this.input = input;
  }

  public TokenIterator clone(CloningContext cloningContext)
      throws CloneNotSupportedException {
    TokenIterator[] clonedInput =
        cloningContext.getCloneFor(input);
    TextNodeConstructor nc =
        new TextNodeConstructor(cloningContext.getContext(),
                                  m_staticContext,
                                  clonedInput);
    nc.setTokenFactory(cloningContext.getCloneFor(m_tokenFactory));
    nc.setFrom(this);
    return nc;
  }

  public void draw(Grapher g) {
    super.draw(g);
    for (final TokenIterator iterator : input) {
      g.edge(getName(), iterator.getName(), "stuff", "");
      ((Drawable) iterator).draw(g);
    }
  }

  public final void open() throws XQueryException {
    super.open();
    for (final TokenIterator iterator : input) {
      iterator.open();
    }
    done = false;
    currentInput = 0;
  }

  protected final Token fetchNext() throws XQueryException {
    if (done) {
      return null;
    }

    done = true;
    // When no input has any item, no text node is produced, rather than an empty one.
    if (!hasNextInput()) {
      return null;
    }

    String value = getNext();
    StringBuilder sb = new StringBuilder(value);

    while (hasNextInput()) {
      sb.append(' ').append(getNext());
    }

    UntypedAtomicToken untypedAtomicValue =
        m_tokenFactory.createUntypedAtomic(sb);

    return m_tokenFactory.createText(untypedAtomicValue);
  }

  /**
   * Looks ahead from the cursor without moving it.
   */
  public final boolean hasNextInput() throws XQueryException {
    for (int i = currentInput; i < input.length; i++) {
      if (input[i].hasNext()) return true;
    }
    return false;
  }

  /**
   * Moves the cursor past exhausted inputs and returns null once all of them are used.
   */
  public final String getNext() throws XQueryException {
    while (currentInput < input.length) {
      if (input[currentInput].hasNext()) {
        // Every input item must be atomic (the compiler atomizes the content), or this cast fails.
        return ((AtomicToken) input[currentInput].next()).serialize();
      }

      currentInput++;
    }
    return null;
  }

  public final void close() throws XQueryException {
    super.close();
    for (final TokenIterator iterator : input) {
      iterator.close();
    }
  }
}
