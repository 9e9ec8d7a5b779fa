/*
 * Atomic NOTATION value that exposes its name, prefix and URI as tokens. It also offers hasURI and
 * conversions to a javax QName and to a canonical string.
 */
package oracle.xml.xquery.tokens;

import javax.xml.namespace.QName;

public interface NotationToken extends AtomicToken
{
  public abstract StringToken  getName();
  
  public abstract StringToken  getPrefix();
  
  public abstract URIToken     getURI();
  
  public abstract boolean      hasURI();
  
  public abstract QName        asQName();
  
  public abstract String       canonicalString();
  
   @Override
  public abstract String       toString();
  
}
