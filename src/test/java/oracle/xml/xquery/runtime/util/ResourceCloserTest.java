/*
 * Checks that a ResourceCloser closes each registered resource exactly once, whether it is closed
 * on its own, through a nested closer or by closing the outer closer, and that a closed closer
 * refuses new registrations. Each resource adds its name to one shared list, so the test can
 * compare the order in which closing happened.
 */
package oracle.xml.xquery.runtime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQuerySystemException;

import org.junit.Test;

public class ResourceCloserTest
{
    @Test
    public void closesEachResourceOnce() throws Exception
    {
        final List<String> closed = new ArrayList<String>();
        CloseableResource[] rs = new CloseableResource[3];
        for (int i = 0; i < rs.length; i++)
        {
            final String name = "r" + i;
            rs[i] = new CloseableResource()
            {
                public void close()
                {
                    closed.add(name);
                }
            };
        }
        ResourceCloser outer = new ResourceCloser();
        ResourceCloser inner = new ResourceCloser();
        outer.registerResource(inner);
        inner.registerResource(new CloseableResource[] { rs[0], rs[1] });
        inner.registerResource(rs[2], ResourceCloser.Scope.EXECUTION);
        inner.closeResource(new CloseableResource[] { rs[1] });
        // Closing r1 a second time must not record it again, since the expected list holds r1 only
        // once.
        inner.closeResource(new CloseableResource[] { rs[1] });
        inner.closeSynchronization(rs[2]);
        outer.close();
        // r1 and r2 were closed before this, so outer.close() reaches only r0, through the inner
        // closer it holds.
        assertEquals(Arrays.asList("r1", "r2", "r0"), closed);
        try
        {
            // The inner closer was closed along with the outer one, so registering on it now must
            // throw CLOSED.
            inner.registerResource(rs[0]);
            fail();
        }
        catch (XQuerySystemException e)
        {
            assertEquals(XQuerySystemException.CLOSED, e);
        }
    }
}
