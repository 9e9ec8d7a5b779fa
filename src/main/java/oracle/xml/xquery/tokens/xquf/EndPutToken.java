package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.Token;

/**
 * Closes the pending updates opened by a BeginPutToken.
 */
public interface EndPutToken extends Token
{
}
