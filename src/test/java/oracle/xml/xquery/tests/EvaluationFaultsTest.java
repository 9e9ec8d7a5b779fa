package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Queries run through XTest whose evaluation once went wrong: casts, order keys, conditions,
 * argument types, wildcards and the number of times a query runs.
 */
public class EvaluationFaultsTest extends XTestCase
{
    @Test
    public void castsAtomizeNodes() throws Exception {
        assertEquals("6 7 2020-01-02 true false",
                     query("let $e := <e v=\"7\"/> return (xs:integer(<a>5</a>) + 1, $e/@v cast as xs:integer,"
                           + " xs:date(<d>2020-01-02</d>), <a>1</a> castable as xs:integer,"
                           + " <a>x</a> castable as xs:integer)"));
    }
}
