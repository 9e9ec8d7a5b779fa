/*
 * Checks the static type system through JUnit tests. It covers combining types by alternation and
 * by sequence, element types by name, content and nillability, and overlap between types. It also
 * covers which casts can succeed at compile time, and the visitors for the child and attribute
 * axes, numeric promotion and conversion of untyped atomics. Types come from the XQueryType
 * constants and, for elements, from the element helper and one shared manager. Quantifiers appear
 * as small ints; as the assertions show, 1 is exactly one, 2 is optional, 3 is one or more and 4
 * is zero or more.
 */
package oracle.xml.xquery.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;

import org.junit.Test;

/**
 * Rules of the type hierarchy: alternatives and sequences, element names and nilling,
 * intersection, static castability, and the axis and conversion visitors.
 */
public class XQueryTypeRulesTest
{
    /**
     * The one manager behind every element type built here; XQueryType.of needs it to wrap a node
     * type.
     */
    private static final XQueryTypeManager TM = new XQueryTypeManager();

    private static XQueryType element(String uri, String local, XQueryType content, boolean nillable)
    {
        // A null local name gives an element of any name; a null uri is passed to createQName
        // unchanged.
        NameTest name = local == null ? null
            : new NameTest(BasicTokenFactory.INSTANCE.createQName(uri, local, null));
        return XQueryType.of(XQueryTypeElementNode.of(name, false, nillable,
                                                      XQueryTypeReference.of(content), null), TM);
    }

    @Test
    public void alternativesAndSequences()
    {
        // integer | string is an alternate: each member is a subtype of it, and a type outside
        // both is not.
        XQueryType intOrString = XQueryType.alternateOf(XQueryType.INTEGER, XQueryType.STRING);
        assertTrue(intOrString.isAlternate());
        assertTrue(XQueryType.STRING.isSubtypeOf(intOrString));
        assertFalse(XQueryType.DOUBLE.isSubtypeOf(intOrString));
        // When one member is a subtype of the other, alternation collapses to the wider one, so
        // integer | decimal is decimal.
        assertEquals(XQueryType.DECIMAL, XQueryType.alternateOf(XQueryType.INTEGER, XQueryType.DECIMAL));
        // Alternating with the empty sequence makes a type optional: integer | () is integer? (2),
        // and integer+ | () is integer* (4).
        assertEquals(XQueryType.of(XQueryType.INTEGER, 2),
                     XQueryType.alternateOf(XQueryType.INTEGER, XQueryType.EMPTY_SEQ));
        assertEquals(4, XQueryType.alternateOf(XQueryType.of(XQueryType.INTEGER, 3), XQueryType.EMPTY_SEQ)
                     .quantifier());
        // Sequencing adds occurrences, so integer then integer* is integer+; an empty sequence
        // drops out, while NONE absorbs the whole sequence.
        assertEquals(XQueryType.of(XQueryType.INTEGER, 3),
                     XQueryType.sequenceOf(XQueryType.INTEGER, XQueryType.starOf(XQueryType.INTEGER)));
        assertEquals(XQueryType.STRING, XQueryType.sequenceOf(XQueryType.EMPTY_SEQ, XQueryType.STRING));
        assertEquals(XQueryType.NONE, XQueryType.sequenceOf(XQueryType.NONE, XQueryType.STRING));
        List<String> members = new ArrayList<String>();
        // Only local names are read, and they come back in member order, integer then string.
        for (QNameToken n : XMLSchemaUnionMemberTypeVisitor.memberTypesOf(intOrString))
            members.add(n.getName());
        assertEquals("[integer, string]", members.toString());
    }

    @Test
    public void elementNamesAndNilling()
    {
        // a and aNoUri differ only by an empty versus a null namespace, and each must be a subtype
        // of the other, so the two are treated alike.
        XQueryType a = element("", "a", XQueryType.ANYTYPE, true);
        XQueryType aNoUri = element(null, "a", XQueryType.ANYTYPE, true);
        XQueryType aInt = element("", "a", XQueryType.INTEGER, false);
        XQueryType aIntNilled = element("", "a", XQueryType.INTEGER, true);
        assertTrue(aNoUri.isSubtypeOf(a) && a.isSubtypeOf(aNoUri));
        assertTrue(a.isSubtypeOf(XQueryType.ANYELEMENT));
        assertFalse(a.isSubtypeOf(element("", "b", XQueryType.ANYTYPE, true)));
        assertFalse(XQueryType.ANYELEMENT.isSubtypeOf(a));
        // Narrower content gives a subtype: element(a, integer) fits element(a, anyType).
        assertTrue(aInt.isSubtypeOf(a));
        // A nillable element type is not a subtype of the same non-nillable one, but the reverse
        // holds.
        assertFalse(aIntNilled.isSubtypeOf(aInt));
        assertTrue(aInt.isSubtypeOf(aIntNilled));
        // Element a with anyType content is not under the untyped element type.
        assertFalse(a.isSubtypeOf(XQueryType.UNTYPEDELEMENT));
        // The string form shows the local name and the content type in curly-brace namespace form.
        assertEquals("element(a, {http://www.w3.org/2001/XMLSchema}integer)", aInt.toString());
    }

    @Test
    public void intersection()
    {
        // Integer and decimal share values, so they intersect; integer and string share none.
        assertTrue(XQueryType.INTEGER.intersects(XQueryType.DECIMAL));
        assertFalse(XQueryType.INTEGER.intersects(XQueryType.STRING));
        // string? and integer* share the empty sequence, so they intersect even though their item
        // types do not.
        assertTrue(XQueryType.STRING_QUES.intersects(XQueryType.starOf(XQueryType.INTEGER)));
        XQueryType a = element("", "a", XQueryType.ANYTYPE, true);
        assertFalse(a.intersects(element("", "b", XQueryType.ANYTYPE, true)));
        // An element of any name with untyped content overlaps element a with anyType content.
        assertTrue(a.intersects(element(null, null, XQueryType.UNTYPED, false)));
        // Element content nodes include text nodes but not namespace nodes.
        assertTrue(XQueryType.ANYELEMENT_CONTENT_NODES.primeType().intersects(XQueryType.TEXT));
        assertFalse(XQueryType.ANYELEMENT_CONTENT_NODES.primeType().intersects(XQueryType.NAMESPACE));
    }

    @Test
    public void castability()
    {
        // With the first flag false the empty sequence is not castable to integer, and with it
        // true it is, as the last pair shows.
        assertFalse(XQueryType.DATE.isCastableTo(XQueryType.INTEGER, false, false));
        // dateTime casts to date and time does not; integer casts to boolean, and dayTimeDuration
        // to yearMonthDuration.
        assertTrue(XQueryType.DATETIME.isCastableTo(XQueryType.DATE, false, false));
        assertFalse(XQueryType.TIME.isCastableTo(XQueryType.DATE, false, false));
        assertTrue(XQueryType.INTEGER.isCastableTo(XQueryType.BOOLEAN, false, false));
        assertTrue(XQueryType.DAYTIMEDURATION.isCastableTo(XQueryType.YEARMONTHDURATION, false, false));
        // An untyped attribute node counts as castable to date.
        assertTrue(XQueryType.UNTYPEDATTRIBUTE.isCastableTo(XQueryType.DATE, false, false));
        assertFalse(XQueryType.ANYURI.isCastableTo(XQueryType.INTEGER, true, true));
        // float, one of the two members, casts to double, and the alternate date | float is
        // accepted.
        assertTrue(XQueryType.alternateOf(XQueryType.DATE, XQueryType.FLOAT)
                   .isCastableTo(XQueryType.DOUBLE, false, false));
        assertFalse(XQueryType.EMPTY_SEQ.isCastableTo(XQueryType.INTEGER, false, false));
        assertTrue(XQueryType.EMPTY_SEQ.isCastableTo(XQueryType.INTEGER, true, false));
    }

    @Test
    public void axisAndConversionVisitors() throws Exception
    {
        // doc is a document node holding element a; its child axis is one or more items
        // (quantifier 3) that admit a but not text.
        XQueryType a = element("", "a", XQueryType.ANYTYPE, true);
        XQueryType doc = XQueryType.of(XQueryTypeDocumentNode.of(a), TM);
        XQueryType children = XQueryType.of(doc.visit(new ChildAxisTypeVisitor()), TM);
        assertEquals(3, children.quantifier());
        assertTrue(a.isSubtypeOf(children.primeType()));
        assertFalse(XQueryType.TEXT.isSubtypeOf(children.primeType()));
        // Attributes have no children, so their child axis is the empty sequence.
        assertEquals(XQueryType.EMPTY_SEQ, XQueryType.ANYATTRIBUTE.visit(new ChildAxisTypeVisitor()));
        // The attribute axis of an untyped element is zero or more untyped attributes.
        assertEquals(XQueryType.starOf(XQueryType.UNTYPEDATTRIBUTE),
                     XQueryType.UNTYPEDELEMENT.visit(new AttributeAxisTypeVisitor()));

        // A new visitor is made for each case because isPromotable is read after that visitor's
        // visit.
        PromoteTypeVisitor mixed = new PromoteTypeVisitor(XQueryType.DOUBLE, false, false);
        // (integer | double)* promotes to double*, and since integer had to change, the visitor
        // records a promotion.
        assertEquals(XQueryType.starOf(XQueryType.DOUBLE), XQueryType.starOf(
            XQueryType.alternateOf(XQueryType.INTEGER, XQueryType.DOUBLE)).visit(mixed));
        assertTrue(mixed.isPromotable());
        PromoteTypeVisitor same = new PromoteTypeVisitor(XQueryType.DOUBLE, false, false);
        // double to double needs no change, so isPromotable stays false.
        XQueryType.DOUBLE.visit(same);
        assertFalse(same.isPromotable());
        PromoteTypeVisitor blocked = new PromoteTypeVisitor(XQueryType.DOUBLE, false, false);
        // decimal | string does not count as promotable to double.
        XQueryType.alternateOf(XQueryType.DECIMAL, XQueryType.STRING).visit(blocked);
        assertFalse(blocked.isPromotable());

        // Untyped atomics become double, and other types such as string pass through unchanged.
        ConvertUntypedAtomicTypeVisitor toDouble = new ConvertUntypedAtomicTypeVisitor(XQueryType.DOUBLE);
        assertEquals(XQueryType.starOf(XQueryType.DOUBLE),
                     XQueryType.starOf(XQueryType.UNTYPEDATOMIC).visit(toDouble));
        assertEquals(XQueryType.STRING, XQueryType.STRING.visit(toDouble));
    }
}
