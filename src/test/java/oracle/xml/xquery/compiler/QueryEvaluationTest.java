/*
 * Runs XQuery text end to end and checks what comes out. Each query is wrapped as an entity,
 * prepared on a new connection, executed, and its whole result serialized to one string for
 * comparison. Failures are checked by the local name of the error QName thrown. Preparing compiles
 * the query, so a static error is thrown by prepare, while a dynamic one appears only when the
 * result is produced. No state is shared between tests, because every call builds its own
 * connection.
 */
package oracle.xml.xquery.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.Test;

/**
 * Queries compiled, optimized and run through a connection's statements, each checked by its
 * serialized result or by the code of the error it raises.
 */
public class QueryEvaluationTest
{
    /**
     * Each call makes a connection with empty properties, and the statement context is created for
     * the same entity that is prepared, so errors found at compile time are thrown from here.
     */
    private static PreparedStatement prepare(String query) throws XQueryException
    {
        XDBCConnection conn = new XDBCConnection(new Properties());
        OXQEntity q = new OXQEntity(query, "application/xquery");
        return conn.prepareStatement(q, conn.createStatementContext(q, null));
    }

    private static String eval(String query) throws Exception
    {
        // The expected strings show how results are serialized: atomic items are separated by
        // single spaces, adjacent elements have nothing between them, and empty sequences leave no
        // trace.
        return new Serializer().serialize(prepare(query).execute());
    }

    /** The code of the error that running the query raises. */
    private static String error(String query) throws Exception
    {
        // fail throws an AssertionError, which this catch does not take, so a query that succeeds
        // fails the test and its output appears in the message.
        try
        {
            fail(query + " gave " + eval(query));
        }
        catch (XQueryException e)
        {
            // Only the local part of the QName is returned, so tests compare codes such as
            // FOAR0001 without the err prefix.
            return e.getQName().getName();
        }
        // This line is never reached because fail always throws; the return satisfies the
        // compiler.
        return null;
    }

    @Test
    public void literalsAndSequences() throws Exception
    {
        // Nested and empty sequences flatten, so () adds nothing and ((), 1, (2, ())) gives 1 2;
        // 1e0 serializes as 1 and count(()) gives 0.
        assertEquals("1 a 2.5 1 1 2 0", eval("1, 'a', 2.5, 1e0, (), ((), 1, (2, ())), count(())"));
        // A range whose start is greater than its end is empty, so 3 to 1 adds nothing after 1 2
        // 3.
        assertEquals("1 2 3", eval("1 to 3, 3 to 1"));
    }

    @Test
    public void arithmeticAndComparisonsAcrossNumericTypes() throws Exception
    {
        // Worked values: 1 + 2 * 3 is 7 by precedence, 7 div 2 is 3.5, idiv gives 3, mod gives 1,
        // and 1e0 div 0 is a double division, so it yields INF instead of raising an error.
        assertEquals("7 3.5 3 1 -3 3.5 2 5 2.5 INF", eval("1 + 2 * 3, 7 div 2, 7 idiv 2, 7 mod 2, -3,"
            + " 1 + 2.5, 1 + 1e0, 2.5 * 2, xs:float(1.5) + 1, 1e0 div 0"));
        // The result types follow numeric promotion: div on integers gives a decimal, and an
        // untyped attribute used in arithmetic becomes a double.
        assertEquals("true true true true true true",
            eval("(3 idiv 2) instance of xs:integer, (1 div 2) instance of xs:decimal,"
                 + " (1e0 + 1) instance of xs:double, (xs:float(1.5) + 1) instance of xs:float,"
                 + " (<a v='2'/>/@v * 2) instance of xs:double, (2 * 2.5) instance of xs:decimal"));
        // 2 ne 2.0 is false because the values are numerically equal. General comparisons are
        // existential: (1, 2) = (2, 3) holds through 2, and () = 1 is false because there is
        // nothing to compare.
        assertEquals("true true true false true true true false",
            eval("1 = 1.0, 1 lt 2.5, 1e0 eq 1, 2 ne 2.0, 'abc' lt 'abd', (1, 2) = (2, 3),"
                 + " (1, 2) != 1, () = 1"));
        // A value comparison needs single items on both sides, so a two-item operand raises
        // XPTY0004.
        assertEquals("XPTY0004", error("(1, 2) eq 1"));
    }

    @Test
    public void conditionalsAndBooleanOperators() throws Exception
    {
        // These cases show the effective boolean value: () and 0 are false, while a non-empty
        // string and a node are true.
        assertEquals("y 2 2 1 1", eval("if (1 lt 2) then 'y' else 'n', if (()) then 1 else 2,"
            + " if (0) then 1 else 2, if ('a') then 1 else 2, if (<a/>) then 1 else 2"));
        assertEquals("false true true false", eval("1 and 0, () or 1, not(()), 'a' and ''"));
        // true() does not decide an and, so the right operand is evaluated, and integer division
        // by zero raises FOAR0001.
        assertEquals("FOAR0001", error("true() and (1 div 0 = 0)"));
    }

    /** The parser has no XQuery 3.0 count clause; positional variables are tested instead. */
    @Test
    public void flworClauses() throws Exception
    {
        // The where clause keeps positions 2 and 3, and descending order puts c3 before b2.
        assertEquals("c3 b2", eval("for $x at $i in ('a', 'b', 'c') where $i ge 2"
            + " order by $i descending return concat($x, $i)"));
        assertEquals("10 20 30", eval("for $x in (3, 1, 2) let $y := $x * 10 order by $x return $y"));
        // The inner for runs fully for each outer item, so $i * 10 + $j gives 11 12 21 22.
        assertEquals("11 12 21 22", eval("for $x at $i in ('a', 'b'), $y at $j in (1, 2)"
            + " return $i * 10 + $j"));
        // A let binds without iterating, so the return runs once even though $unused is never
        // read.
        assertEquals("1", eval("let $s := (1, 2) let $unused := $s return 1"));
    }

    @Test
    public void groupByOneAndSeveralKeys() throws Exception
    {
        // Keys come out in order of first appearance: 1 mod 3 is 1, then 2, then 3 mod 3 is 0.
        assertEquals("1 2 0", eval("for $x in (1, 2, 3, 4, 5, 6) group by $k := $x mod 3 return $k"));
        // The two elements without @k share the empty key, so they count 2. Because 1 eq 1.0
        // holds, those two values form one group of 2, leaving 2 alone.
        assertEquals("2 1 2 1", eval("for $x in (<a/>, <a k='1'/>, <a/>) group by $k := $x/@k return count($x),"
            + " for $x in (1, 1.0, 2) group by $k := $x return count($x)"));
        // Example: a=0, b=1 takes the even x with x mod 3 = 1, which are 4 and 10, so n is 2 and
        // the sum is 14.
        assertEquals("<g a=\"0\" b=\"0\" n=\"1\">6</g><g a=\"0\" b=\"1\" n=\"2\">14</g>"
            + "<g a=\"0\" b=\"2\" n=\"2\">10</g><g a=\"1\" b=\"0\" n=\"2\">12</g>"
            + "<g a=\"1\" b=\"1\" n=\"2\">8</g><g a=\"1\" b=\"2\" n=\"1\">5</g>",
            eval("for $x in 1 to 10 let $a := $x mod 2 let $b := $x mod 3 group by $a, $b"
                 + " order by $a, $b return <g a='{$a}' b='{$b}' n='{count($x)}'>{sum($x)}</g>"));
        // The groups are (1, x) with v 1+4=5, (2, x) with 2, and (1, y) with 3. Sorting k
        // descending puts 2 first, and j descending puts y before x within k=1.
        assertEquals("<g k=\"2\" j=\"x\">2</g><g k=\"1\" j=\"y\">3</g><g k=\"1\" j=\"x\">5</g>",
            eval("for $x in (<a k='1' j='x' v='1'/>, <a k='2' j='x' v='2'/>, <a k='1' j='y' v='3'/>,"
                 + " <a k='1' j='x' v='4'/>) group by $k := $x/@k, $j := $x/@j"
                 + " order by $k descending, $j descending return <g k='{$k}' j='{$j}'>{sum($x/@v)}</g>"));
    }

    @Test
    public void predicates() throws Exception
    {
        // A numeric predicate selects that position, [true()] keeps every item, and position() lt
        // 3 keeps 1 2.
        assertEquals("20 20 30 30 1 2 3 1 2 2 3",
            eval("(10, 20, 30)[2], (10, 20, 30)[. gt 15], (10, 20, 30)[last()], (1, 2, 3)[true()],"
                 + " (1, 2, 3)[position() lt 3], (1, 2, 3)[. = 2 or . = 3]"));
        assertEquals("<a x=\"2\"/>", eval("(<a x='1'/>, <a x='2'/>)[@x = 2]"));
    }

    @Test
    public void quantifiedExpressions() throws Exception
    {
        // every over an empty sequence is true, since no item can fail the test.
        assertEquals("true false true true", eval("some $x in (1, 2, 3) satisfies $x gt 2,"
            + " every $x in (1, 2, 3) satisfies $x gt 2,"
            + " some $x in (1, 2), $y in (2, 3) satisfies $x eq $y, every $x in () satisfies false()"));
    }

    @Test
    public void typeswitchAndSwitch() throws Exception
    {
        // 1.5 is a decimal, so the result is dec. An empty operand matches no case, because
        // xs:integer requires exactly one item, so default binds $d to () and count($d) gives 0.
        assertEquals("dec a! 2 0", eval("typeswitch (1.5) case xs:integer return 'int'"
            + " case xs:decimal return 'dec' default return 'other',"
            + " typeswitch ('a') case $i as xs:integer return $i case $s as xs:string return concat($s, '!')"
            + " default return 0,"
            + " typeswitch (<a/>) case element(b) return 1 case element(a) return 2 default return 3,"
            + " typeswitch (()) case xs:integer return 1 default $d return count($d)"));
        // Several case values can share one return, and a value that matches no case goes to
        // default.
        assertEquals("three ab none", eval("switch (3) case 1 return 'one' case 3 return 'three'"
            + " default return 'other', switch ('b') case 'a' case 'b' return 'ab' default return 'x',"
            + " switch (5) case 1 return 'one' default return 'none'"));
    }

    @Test
    public void castsAndTypeTests() throws Exception
    {
        // 2.7 cast as xs:integer truncates to 2, and () cast as xs:integer? yields the empty
        // sequence, so ten values are printed for eleven expressions.
        assertEquals("12 1.5 2 2013-01-02 false true true false true false",
            eval("'12' cast as xs:integer, '1.5' cast as xs:decimal, 2.7 cast as xs:integer,"
                 + " '2013-01-02' cast as xs:date, () cast as xs:integer?, 'x' castable as xs:integer,"
                 + " '1' castable as xs:integer, 1 instance of xs:integer, 1 instance of xs:string,"
                 + " (1, 2) instance of xs:integer+, <a/> instance of element(b)"));
        assertEquals("1 2", eval("(1, 2) treat as xs:integer+"));
        // A string that is not a valid integer gives FORG0001, while a sequence longer than the
        // treat type allows gives XPDY0050.
        assertEquals("FORG0001", error("'x' cast as xs:integer"));
        assertEquals("XPDY0050", error("(1, 2) treat as xs:integer"));
    }

    @Test
    public void userDefinedFunctionsAndGlobalVariables() throws Exception
    {
        // Worked values: fact(5) is 120 and fib(10) is 55. even and odd call each other until $n
        // reaches 0, so even(10) and odd(7) are both true.
        assertEquals("120 55 true true", eval("declare function local:fact($n as xs:integer) as xs:integer"
            + " { if ($n le 1) then 1 else $n * local:fact($n - 1) };"
            + " declare function local:fib($n) { if ($n lt 2) then $n else local:fib($n - 1) + local:fib($n - 2) };"
            + " declare function local:even($n) { if ($n eq 0) then true() else local:odd($n - 1) };"
            + " declare function local:odd($n) { if ($n eq 0) then false() else local:even($n - 1) };"
            + " local:fact(5), local:fib(10), local:even(10), local:odd(7)"));
        // A function body can read the global $g, so local:f(1) gives 1 + 10 = 11.
        assertEquals("3 11 10", eval("declare variable $g := 10; declare variable $h := 2 + 1;"
            + " declare function local:f($a) { $a + $g }; $h, local:f(1), $g"));
        // an attribute given for an xs:integer parameter is atomized and cast, as are the
        // attributes given to built-in functions
        assertEquals("2 xy 1.5", eval("declare function local:inc($x as xs:integer) { $x + 1 };"
            + " local:inc(<a v='1'/>/@v), concat(<a v='x'/>/@v, 'y'), avg((<a v='1'/>/@v, <a v='2'/>/@v))"));
    }

    /**
     * Arguments and results are converted to the declared types (untyped values cast, numbers
     * promoted) and then must match them, as must the values of typed variables.
     */
    @Test
    public void declaredTypesAreConvertedAndChecked() throws Exception
    {
        // The integer 1 is promoted to double, the untyped attribute is cast to integer, and the
        // integer sum 3 is converted to the declared xs:double result.
        assertEquals("true true true", eval("declare function local:d($x as xs:double) { $x instance of xs:double };"
            + " declare function local:i($x as xs:integer) { $x instance of xs:integer };"
            + " declare function local:s($x as xs:integer*) as xs:double { sum($x) };"
            + " local:d(1), local:i(<a v='1'/>/@v), local:s((1, 2)) instance of xs:double"));
        // Only untyped values are cast, so a string for xs:integer is a type error, as are two
        // items for one, an unconverted result, and a typed let.
        assertEquals("XPTY0004", error("declare function local:f($x as xs:integer) { $x }; local:f('a')"));
        assertEquals("XPTY0004", error("declare function local:f($x as xs:integer) { $x }; local:f((1, 2))"));
        assertEquals("XPTY0004", error("declare function local:f($x) as xs:integer { $x }; local:f('a')"));
        assertEquals("XPTY0004", error("let $x as xs:integer := 'a' return $x"));
        // the type error is not replaced by the count check made when the argument is closed
        try
        {
            eval("declare function local:f($x as xs:integer) { $x }; local:f((\"a\"))");
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals("XPTY0004", e.getQName().getName());
            // The message check shows that the mismatch itself is reported, not some other error
            // that has the same code.
            assertTrue(e.getMessage(), e.getMessage().contains("does not match the required type"));
        }
    }

    @Test
    public void nodeConstructors() throws Exception
    {
        assertEquals("<a x=\"1\">2<b/>t</a>", eval("<a x='1'>{1 + 1}<b/>{text {'t'}}</a>"));
        // Atomic values from one enclosed expression are joined by spaces, but separate enclosed
        // expressions are not, so {1, 2}{'x'} gives "1 2x".
        assertEquals("<a>x1y</a><a b=\"1 2c\">1 2x</a>", eval("<a>x{1}y</a>, <a b='{1, 2}c'>{1, 2}{'x'}</a>"));
        assertEquals("<foo bar=\"v\">hi</foo><pq a=\"2\"/><p:e xmlns:p=\"urn:p\"/>",
            eval("declare namespace p = 'urn:p'; element foo { attribute bar { 'v' }, text { 'hi' } },"
                 + " element { concat('p', 'q') } { attribute { 'a' } { 2 } }, element { 'p:e' } { () }"));
        assertEquals("XQDY0074", error("element { '1e' } { () }"));
        assertEquals("<r><b>1</b></r>", eval("declare namespace o = 'http://xmlns.oracle.com/xdk/xquery/extension';"
            + " <r>{ (# o:if-exists-content #) { element a { () } }, (# o:if-exists-content #) { <b>{1}</b> },"
            + " (# o:if-exists-content #) { attribute c { () } } }</r>"));
    }

    @Test
    public void tryCatchGivesTheErrorCode() throws Exception
    {
        // $code is bound to the error QName, which serializes with its err prefix. The catch
        // clauses are tried in order, and the FOAR0001 one matches.
        assertEquals("err:FOAR0001 div err:FOAR0001 err:FORG0001", eval("try { 1 div 0 } catch * ($code) { $code },"
            + " try { 1 idiv 0 } catch err:XPTY0004 { 'wrong' } catch err:FOAR0001 ($c) { concat('div ', $c) },"
            + " try { 'a' cast as xs:integer } catch * ($c) { $c }"));
    }

    /** A type error found when the query is compiled, and one raised only when it runs. */
    @Test
    public void staticAndDynamicErrors() throws Exception
    {
        try
        {
            // The empty sequence cannot be cast to a type without ?, which is found while
            // compiling, so prepare itself throws.
            prepare("() cast as xs:integer");
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals("XPTY0004", e.getQName().getName());
        }
        PreparedStatement s = prepare("1 idiv 0");
        try
        {
            // Preparing 1 idiv 0 succeeds, and the error appears only when next pulls the first
            // item.
            s.execute().next();
            fail();
        }
        catch (XQueryException e)
        {
            assertEquals("FOAR0001", e.getQName().getName());
        }
    }
}
