package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * The type description a token carries, for example a token of a type derived from a built-in
 * one. XQueryType.profile() gives the profile of a type.
 */
public interface XQueryTypeProfile
{
    /** The QName of the type, or null when the type has no name. */
    QNameToken getTypeQName();
}
