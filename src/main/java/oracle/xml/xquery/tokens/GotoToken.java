package oracle.xml.xquery.tokens;

import oracle.xml.xquery.xdbc.iterators.TokenIterator;

//
// The goto token indicates:
//
//   include the token sequence provided by "source" here
//
public interface GotoToken extends Token
{
  public TokenIterator getSource();
}
