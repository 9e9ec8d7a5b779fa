package oracle.xml.xquery.runtime.strings.re.xerces;

import oracle.xml.xquery.runtime.strings.re.ReEngine;

/**
 * Result of a match: the Xerces match object, seen as a ReEngine.ReMatch. Positions are indexes
 * into the whole input string; group 0 is the whole match.
 */
public class Match extends org.apache.xerces.impl.xpath.regex.Match
    implements ReEngine.ReMatch
{
}
