/*
 * Checks that error prototypes make new exception instances without being changed. A prototype
 * holds an error code and a message template. Calling create with a location, a cause and message
 * arguments returns a new exception of the same class. That exception fills the template's {0} and
 * appends the location to its message. The tests also check equality between an instance and its
 * prototype, and equality of source locations.
 */
package oracle.xml.xquery.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import oracle.xml.xquery.runtime.uri.AnyURI;

public class XQueryExceptionTest
{
    @Test
    public void createMakesNewErrorAndLeavesPrototype() throws Exception
    {
        // A shared static prototype. The test later checks it is left as it was after create.
        XQueryException proto = XQueryDynamicException.NUM_OVER_OR_UNDERFLOW;
        XQuerySourceLocation loc = new XQuerySourceLocation();
        loc.setURI(new AnyURI("file:/q.xq"));
        loc.setLineColumn(3, 5, 3, 9);
        IOException cause = new IOException("x");

        XQueryException e = proto.create(loc, cause, 12345678L);

        assertNotSame(proto, e);
        assertSame(XQueryDynamicException.class, e.getClass());
        assertEquals("http://www.w3.org/2005/xqt-errors", e.getQName().getURI());
        assertEquals("FOAR0002", e.getQName().getName());
        assertEquals("numeric overflow or underflow: 12345678", e.getMainMessage());
        // The full message is "err:", the code, the main message, then the URI and start line and
        // column; the end line and column are not printed.
        assertEquals("err:FOAR0002: numeric overflow or underflow: 12345678 (file:/q.xq, line 3, column 5)",
                     e.getMessage());
        assertSame(cause, e.getCause());
        assertSame(loc, e.getSourceLocation());
        // made from the prototype: equal both ways; an other prototype with the same code is not
        assertTrue(e.equals(proto) && proto.equals(e));
        assertFalse(XQueryTypeException.BAD_TYPE.equals(XQueryTypeException.BAD_VAL_FOR_TYPE));

        assertTrue(proto.isPrototype() && !e.isPrototype());
        assertEquals("numeric overflow or underflow: {0}", proto.getMainMessage());
        assertNull(proto.getSourceLocation());
        assertNull(proto.getCause());
    }

    @Test
    public void missingArgumentsAndTrailingLocation()
    {
        // Only a cause is passed, and the message carries the code and the text with nothing after
        // them.
        assertEquals("err:FOER0000: error in an external component",
                     XQuerySystemException.EXTERNAL_EXCEPTION.create(new IOException()).getMessage());
        // a location passed as the last message argument becomes the error's location
        XQuerySourceLocation loc = new XQuerySourceLocation();
        loc.setLineColumn(2, 7);
        XQueryException e = XQueryStaticException.PRAGMA_NOT_RECOGNIZED.create("p", loc);
        // The location has no URI, so only line and column appear in the message.
        assertEquals("err:XQST0013: pragma p is not recognized (line 2, column 7)", e.getMessage());
    }

    @Test
    public void locationsWithEqualPartsAreEqual() throws Exception
    {
        XQuerySourceLocation a = new XQuerySourceLocation();
        XQuerySourceLocation b = new XQuerySourceLocation();
        a.setURI(new AnyURI("file:/q.xq"));
        b.setURI(new AnyURI("file:/q.xq"));
        a.setLineColumn(1, 2);
        b.setLineColumn(1, 2);
        assertTrue(a.equals(b) && a.hashCode() == b.hashCode());
        // The end line and column count for equality, so adding them makes b differ from a.
        b.setLineColumn(1, 2, 1, 4);
        assertFalse(a.equals(b));
    }
}
