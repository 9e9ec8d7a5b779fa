/*
 * Exercises GenericCast, CastableAs and ConvertSimpleOperand over constant inputs, checking each
 * result token's kind, value and type annotation, or the local name of the error raised. xs looks
 * a type up by its XML Schema local name, in feeds one or more constants, and run sets the token
 * factory, drains the iterator and renders its tokens; cast and castFails pair these for a single
 * value. The flag after the target type decides whether an empty input is accepted, and the next
 * argument, when given, is the error raised in place of a cast error.
 */
package oracle.xml.xquery.runtime.typing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * cast as, castable as and the conversion of untyped operands, between the primitive types and
 * to derived types, with the cast errors.
 */
public class CastTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    private static final Context CTX = new Context();

    private static XQueryType xs(String local)
    {
        // A fresh type manager per lookup, with the name in the XML Schema namespace, e.g.
        // xs("byte") gives xs:byte.
        return new XQueryTypeManager().findType(TF.createQName("http://www.w3.org/2001/XMLSchema", local));
    }

    private static TokenIterator in(Token... values)
    {
        // One value is fed directly; several are joined by UnionAll in order, and a null token
        // acts as the empty sequence.
        if (values.length == 1)
        {
            return new ConstantIterator(values[0]);
        }
        TokenIterator[] items = new TokenIterator[values.length];
        for (int k = 0; k < values.length; k++)
        {
            items[k] = new ConstantIterator(values[k]);
        }
        UnionAll all = new UnionAll(null, null, items);
        all.setTokenFactory(TF);
        return all;
    }

    /** Reads the iterator; each token as "kind:value" (and its type name when derived). */
    private static String run(GenericIterator it) throws XQueryException
    {
        it.setTokenFactory(TF);
        StringBuilder sb = new StringBuilder();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
        {
            sb.append(sb.length() == 0 ? "" : " ").append(Token.Kind.toString(t.getKind())).append(':')
                .append(((AtomicToken) t).serialize());
            // The type name is appended only when it differs from the kind name ignoring case: a
            // byte shows as integer:100/byte, while hexBinary matches the kind hexbinary and gets
            // no suffix.
            String type = t.getTypeQName().getName();
            if (!type.equalsIgnoreCase(Token.Kind.toString(t.getKind())))
            {
                sb.append('/').append(type);
            }
        }
        it.close();
        return sb.toString();
    }

    private static String cast(Token value, String target) throws XQueryException
    {
        // Empty input not accepted and no replacement error.
        return run(new GenericCast(CTX, CTX, xs(target), false, null, in(value)));
    }

    private static void fails(String code, GenericIterator it)
    {
        try
        {
            run(it);
            fail(code);
        }
        catch (XQueryException e)
        {
            assertEquals(code, e.getQName().getName());
        }
    }

    private static void castFails(String code, Token value, String target)
    {
        fails(code, new GenericCast(CTX, CTX, xs(target), false, null, in(value)));
    }

    @Test
    public void castsBetweenTypes() throws Exception
    {
        // Whitespace around an untyped value is trimmed before parsing.
        assertEquals("integer:12", cast(TF.createUntypedAtomic(" 12 "), "integer"));
        // Casting to integer truncates toward zero: 3.7 gives 3 and -3.7 gives -3.
        assertEquals("integer:3", cast(TF.createDouble(3.7), "integer"));
        assertEquals("integer:-3", cast(TF.createDecimal(new BigDecimal("-3.7")), "integer"));
        // A derived integer type keeps the integer kind and carries byte as its annotation;
        // casting back to integer drops the annotation.
        assertEquals("integer:100/byte", cast(TF.createString("100"), "byte"));
        assertEquals("integer:100", cast(TF.createInteger(100, xs("byte").profile()), "integer"));
        // The double 0.1 becomes the decimal 0.1, not the exact binary expansion of the double.
        assertEquals("decimal:0.1", cast(TF.createDouble(0.1), "decimal"));
        assertEquals("float:0.1", cast(TF.createDouble(0.1), "float"));
        // NaN casts to false, and the string "1" to true.
        assertEquals("boolean:false", cast(TF.createDouble(Double.NaN), "boolean"));
        assertEquals("boolean:true", cast(TF.createString("1"), "boolean"));
        assertEquals("double:1", cast(TF.createBoolean(true), "double"));
        // 1e6 is the first magnitude at which a double is written in exponent form.
        assertEquals("string:1.0E6", cast(TF.createDouble(1e6), "string"));
        // xs:token collapses whitespace runs and trims the ends, so " a \n b " becomes "a b".
        assertEquals("string:a b/token", cast(TF.createString(" a \n b "), "token"));
        DateTime dt = DateTime.parse("2004-05-12T13:20:00+02:00");
        // The date and the time parts both keep the timezone of the dateTime.
        assertEquals("date:2004-05-12+02:00", cast(TF.createDateTime(dt), "date"));
        assertEquals("time:13:20:00+02:00", cast(TF.createDateTime(dt), "time"));
        Date date = Date.parse("2004-05-12Z");
        // A date becomes a dateTime at midnight with the same timezone, and a gMonthDay keeps
        // month, day and timezone.
        assertEquals("dateTime:2004-05-12T00:00:00Z", cast(TF.createDate(date), "dateTime"));
        assertEquals("gMonthDay:--05-12Z", cast(TF.createDate(date), "gMonthDay"));
        Duration dur = Duration.parse("P1Y2DT3H");
        // To dayTimeDuration the year part is dropped, leaving P2DT3H, while the kind stays
        // duration; the next line converts only the year-month part, P1Y.
        assertEquals("duration:P2DT3H/dayTimeDuration", cast(TF.createDuration(dur), "dayTimeDuration"));
        assertEquals("duration:P1Y", cast(TF.createYearMonthDuration(dur.getYearMonth()), "duration"));
        assertEquals("hexbinary:010203", cast(TF.createBase64("AQID"), "hexBinary"));
        assertEquals("anyURI:http://x/", cast(TF.createUntypedAtomic("http://x/"), "anyURI"));
    }

    @Test
    public void castErrors() throws Exception
    {
        // invalid lexical forms and out-of-range derived integers
        castFails("FORG0001", TF.createString("abc"), "integer");
        castFails("FORG0001", TF.createUntypedAtomic("1.5"), "integer");
        // 300 lies outside the byte range -128 to 127, and -1 outside unsignedInt.
        castFails("FORG0001", TF.createString("300"), "byte");
        castFails("FORG0001", TF.createInteger(-1), "unsignedInt");
        // February 30 does not exist, and "1e" lacks exponent digits.
        castFails("FORG0001", TF.createString("2004-02-30"), "date");
        castFails("FORG0001", TF.createString("1e"), "double");
        // Prefix p has no namespace binding, which has its own error code.
        castFails("FONS0004", TF.createString("p:local"), "QName");
        // NaN and the infinities have no decimal or integer value
        castFails("FOCA0002", TF.createDouble(Double.NaN), "integer");
        castFails("FOCA0002", TF.createFloat(Float.NEGATIVE_INFINITY), "decimal");
        // casts the table forbids, and the cardinality of the input
        castFails("XPTY0004", TF.createDate(Date.parse("2004-05-12")), "time");
        castFails("XPTY0004", TF.createInteger(1), "date");
        castFails("XPTY0004", TF.createBoolean(true), "hexBinary");
        // With the flag false an empty input is an error; with it true, two items still are.
        fails("XPTY0004", new GenericCast(CTX, CTX, XQueryType.INTEGER, false, null, in((Token) null)));
        fails("XPTY0004", new GenericCast(CTX, CTX, XQueryType.INTEGER, true, null,
            in(TF.createInteger(1), TF.createInteger(2))));
        // Casting to xs:anyAtomicType is a static error.
        fails("XPST0080", new GenericCast(CTX, CTX, XQueryType.ANYATOMICTYPE, false, null, in(TF.createInteger(1))));
        // a given dynamic error replaces the cast error
        fails("FOAR0002", new GenericCast(CTX, CTX, XQueryType.INTEGER, false,
            XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, in(TF.createString("x"))));
        // every item is cast when the cast type has quantifier '*'
        assertEquals("integer:1 integer:2", run(new GenericCast(CTX, CTX, XQueryType.of(XQueryType.INTEGER, 4),
            false, null, in(TF.createString("1"), TF.createDouble(2.5)))));
    }

    @Test
    public void castableAndOperandConversion() throws Exception
    {
        XQueryType b = xs("byte");
        // castable as yields false for the out-of-range 300 where cast as would raise FORG0001.
        assertEquals("boolean:false", run(new CastableAs(CTX, CTX, b, false, in(TF.createString("300")), null)));
        assertEquals("boolean:true", run(new CastableAs(CTX, CTX, b, false, in(TF.createString("12")), null)));
        // An empty input is castable only when the flag allows it, and two items are not castable.
        assertEquals("boolean:true", run(new CastableAs(CTX, CTX, b, true, in((Token) null), null)));
        assertEquals("boolean:false", run(new CastableAs(CTX, CTX, b, false, in((Token) null), null)));
        assertEquals("boolean:false", run(new CastableAs(CTX, CTX, b, false,
            in(TF.createInteger(1), TF.createInteger(2)), null)));
        assertEquals("boolean:false", run(new CastableAs(CTX, CTX, XQueryType.STRING, false,
            in(TF.createInteger(1)), XQueryType.DOUBLE)));
        // untyped values are cast to the target, numbers promoted to it, other values pass unchanged
        assertEquals("double:2 double:3 string:s", run(new ConvertSimpleOperand(CTX, CTX,
            in(TF.createUntypedAtomic("2"), TF.createInteger(3), TF.createString("s")), XQueryType.DOUBLE)));
        // With anyAtomicType as target the untyped value is left unconverted.
        assertEquals("untypedAtomic:2", run(new ConvertSimpleOperand(CTX, CTX,
            in(TF.createUntypedAtomic("2")), XQueryType.ANYATOMICTYPE)));
        // An untyped value that cannot be cast to the target raises the cast error.
        fails("FORG0001", new ConvertSimpleOperand(CTX, CTX, in(TF.createUntypedAtomic("x")), XQueryType.DOUBLE));
    }
}
