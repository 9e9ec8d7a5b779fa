/*
 * Adds the tuple, field-separator and meta tokens of ExtendedTokenFactory to the basic token
 * factory. Each creator hands its arguments straight to a static create method of a matching
 * implementation class. The protected constructor limits new instances to subclasses and this
 * package, so callers use INSTANCE.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.basic.Basic_MetaToken;
import oracle.xml.xquery.tokens.common.BEA_ArrayTupleToken;
import oracle.xml.xquery.tokens.common.BEA_BeginTupleToken;
import oracle.xml.xquery.tokens.common.BEA_BufferTupleToken;
import oracle.xml.xquery.tokens.common.BEA_EndTupleToken;
import oracle.xml.xquery.tokens.common.BEA_FieldSeparatorToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BasicExtendedTokenFactory extends BasicTokenFactory
  implements ExtendedTokenFactory
{
  public static final BasicExtendedTokenFactory INSTANCE = new BasicExtendedTokenFactory();
  
  
  public ArrayTupleToken createArrayTuple(Token[] tokens)
  {
    return BEA_ArrayTupleToken.create(tokens);
  }
    
  public BeginTupleToken createBeginTuple()
  {
    return BEA_BeginTupleToken.create();
  }
  
  /**
   * The XQueryException declared by BEA_BufferTupleToken.create is not caught here and passes to
   * the caller unchanged.
   */
  public BufferTupleToken createBufferTuple(TokenIterator ts)
    throws XQueryException
  {
    return BEA_BufferTupleToken.create(ts);
  }
  
  public EndTupleToken createEndTuple()
  {
    return BEA_EndTupleToken.create();
  }
    
  public FieldSeparatorToken createFieldSeparator()
  {
    return BEA_FieldSeparatorToken.create();
  }
  
  /**
   * Kind and data are forwarded as given, with no check at this level.
   */
  public MetaToken createMetaToken(Object kind, Object data)
  {
    return Basic_MetaToken.create(kind, data);
  }
  
  protected BasicExtendedTokenFactory()
  {
  }
}
