/*
 * Reports as a boolean whether a text resource can be read. It resolves the URI and optional
 * encoding through UnparsedText.resolveText, decodes the text line by line, and checks that every
 * line holds only XML characters. Any XQuery or I/O failure, including a decoding error, gives
 * false instead of an error. The entity's resources are closed once it has been resolved.
 */
package oracle.xml.xquery.runtime.sequences;

import java.io.BufferedReader;
import java.io.IOException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class UnparsedTextAvailable extends FunctionIterator
{

  public UnparsedTextAvailable(Context cc, Context sc,
      TokenIterator[] iterators)
  {
    super(cc, sc, iterators);
  }

  protected Token execute() throws XQueryException
  {
    // With no URI the answer is false rather than the empty sequence.
    if (!m_subIters[0].hasNext()) {
      return BasicTokenFactory.INSTANCE.createBoolean(false);
    }
    StringToken uriToken = (StringToken) m_subIters[0].next();
    String uriStr = uriToken.getStringValue();
    String encoding = null;
    if (m_subIters.length > 1) {
      StringToken encodingToken = (StringToken) m_subIters[1].next();
      encoding = encodingToken.getStringValue();
    }

    UnparsedText.TextResource tr = null;
    boolean available = true;
    try {
      tr = UnparsedText.resolveText(uriStr, encoding, m_staticContext, m_sourceLoc);

      // Reading line by line checks the whole content without holding it in one string; the line
      // terminators themselves are not checked.
      BufferedReader lineReader = new BufferedReader(tr.getReader());
      String line = null;
      while ((line = lineReader.readLine()) != null) {
        if (!UnparsedText.isValidXMLChars(line)) {
          available = false;
          break;
        }
      }
    }
    catch (XQueryException e) {
      available = false;
    }
    catch (IOException e) {
      available = false;
    }
    finally {
      if (tr != null) {
        XQueryEntityResolverTools.closeResources(tr.getEntity());
      }
    }
    Token availableToken = BasicTokenFactory.INSTANCE.createBoolean(available);
    return availableToken;
  }

}
