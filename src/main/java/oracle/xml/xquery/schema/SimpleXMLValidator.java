/*
 * Declares validation of a lexical string against a simple type named by a QName, producing a
 * token through the given factory. The overloads add a namespace context and a char mode, whose
 * meaning is left to implementations.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public interface SimpleXMLValidator
{
    /**
     * @param typeQName QName token consisting of target namespace and type name
     */
    Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory) throws XQueryException;
    Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory, NamespaceContext nsCtx) throws XQueryException;
    Token validate(String lexicalValue, QNameToken typeQName, TokenFactory tokenFactory, NamespaceContext nsCtx, char mode) throws XQueryException;
}
