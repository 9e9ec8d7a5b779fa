/*
 * Checks that a SystemQuery compiles its query text with the given namespaces bound to their
 * prefixes, and that statements made from it run independently. The query names its variable with
 * a prefix, so compiling it depends on the namespaces passed in.
 */
package oracle.xml.xquery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

public class SystemQueryTest
{
    private static final String QUERY = "let $output:v := . return $output:v * 2";

    /**
     * Each call makes a new statement and sets its context item to the given integer.
     */
    private static PreparedStatement bound(SystemQuery q, long item) throws XQueryException {
        PreparedStatement s = q.createStatement();
        s.setCurrentNode(new ConstantIterator(BasicTokenFactory.INSTANCE.createInteger(item)));
        return s;
    }

    @Test
    public void statementsHaveThePrefixesBoundAndRunApart() throws XQueryException {
        SystemQuery q = new SystemQuery(null, null, new Namespace[] { Namespace.SER }, QUERY);
        // Both results are started before either is read, and they are read in reverse order: 2
        // doubled is 4 and 1 doubled is 2, so neither statement sees the other's context item.
        TokenIterator one = bound(q, 1).execute();
        TokenIterator two = bound(q, 2).execute();
        assertEquals(4, ((IntegerToken) two.next()).getIntegerValue().intValue());
        assertEquals(2, ((IntegerToken) one.next()).getIntegerValue().intValue());

        try {
            // With no namespaces the prefix is unbound, and createStatement throws; the assert
            // compares the thrown exception with the bad-prefix constant by equals.
            new SystemQuery(null, null, new Namespace[0], QUERY).createStatement();
            fail();
        } catch (XQueryException e) {
            assertEquals(XQueryStaticException.BAD_QNAME_PREFIX, e);
        }
    }
}
