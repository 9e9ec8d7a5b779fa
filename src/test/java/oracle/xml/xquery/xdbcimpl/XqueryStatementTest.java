package oracle.xml.xquery.xdbcimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.PreparedStatement;

import org.junit.Test;

public class XqueryStatementTest
{
    private static final QNameToken X = BasicTokenFactory.INSTANCE.createQName("x");
    private static final QNameToken Y = BasicTokenFactory.INSTANCE.createQName("y");

    private static PreparedStatement prepare(String query, XQueryExceptionListener listener)
        throws XQueryException
    {
        XDBCConnection conn = new XDBCConnection(new Properties());
        OXQEntity q = new OXQEntity(query, "application/xquery");
        return conn.prepareStatement(q, conn.createStatementContext(q, listener));
    }

    private static int run(PreparedStatement s) throws XQueryException {
        return ((IntegerToken) s.execute().next()).getIntegerValue().intValue();
    }

    @Test
    public void externalsTakeBindingsOrDefaultsAndClonesKeepTheirOwn() throws XQueryException {
        PreparedStatement s = prepare("declare variable $g := 10;"
            + " declare variable $x as xs:integer external := 5;"
            + " declare variable $y external; $g + $x + $y", null);
        try {
            s.execute();
            fail();
        } catch (XQueryException e) {
            assertEquals(XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF, e);
        }
        s.setAtomic(Y, XQueryType.INTEGER.name(), "1");
        assertEquals(16, run(s));
        s.setAtomic(X, XQueryType.INTEGER.name(), "2");
        PreparedStatement c = s.cloneStatement();
        c.setAtomic(Y, XQueryType.INTEGER.name(), "3");
        assertEquals(13, run(s));
        assertEquals(15, run(c));
    }

    @Test
    public void unknownFunctionFailsOrIsLeftToTheListener() throws XQueryException {
        String query = "declare function local:f() { local:nope(1) }; 1";
        try {
            prepare(query, null);
            fail();
        } catch (XQueryException e) {
            assertEquals(XQueryStaticException.UNBOUND_EXT_FUNC, e);
        }
        final List<XQueryException> errors = new ArrayList<XQueryException>();
        PreparedStatement s = prepare(query, new XQueryExceptionListener() {
            public void giveException(XQueryException e) {
                errors.add(e);
            }
        });
        assertTrue(s.hadErrors());
        assertEquals(1, errors.size());
        assertFalse(prepare("1", null).hadErrors());
    }
}
