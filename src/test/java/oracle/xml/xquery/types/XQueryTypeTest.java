/*
 * Checks the built-in type constants through JUnit tests: subtype order among atomic, node and
 * choice types, how quantifiers combine in of and in subtyping, lookup of types by name, and
 * set-like alternation of update types. The tests read constants imported statically from
 * XQueryType, and only the name lookup builds anything, a fresh type manager.
 */
package oracle.xml.xquery.types;

import static oracle.xml.xquery.types.XQueryType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.BasicTokenFactory;

import org.junit.Test;

public class XQueryTypeTest {

    /**
     * Namespace of the XML Schema types, used for an expected string form and for looking up
     * xs:int, xs:unsignedByte and xs:nonNegativeInteger.
     */
    private static final String XS = "http://www.w3.org/2001/XMLSchema";

    @Test
    public void primeTypesFollowTheHierarchy() {
        // Each entry must be a strict subtype of the next, from integer up to anyType; both
        // directions are checked for every adjacent pair.
        XQueryType[] chain = { INTEGER, DECIMAL, TYPEDATOMIC, ANYATOMICTYPE, ANYSIMPLETYPE, ANYTYPE };
        for (int i = 0; i + 1 < chain.length; i++) {
            assertTrue(chain[i] + " <: " + chain[i + 1], chain[i].isSubtypeOf(chain[i + 1]));
            assertFalse(chain[i + 1].isSubtypeOf(chain[i]));
        }
        assertTrue(NCNAME.isSubtypeOf(STRING));
        assertTrue(DAYTIMEDURATION.isSubtypeOf(DURATION));
        // untypedAtomic is outside the typed atomics, and float is not a subtype of double.
        assertFalse(UNTYPEDATOMIC.isSubtypeOf(TYPEDATOMIC));
        assertFalse(FLOAT.isSubtypeOf(DOUBLE));
        assertTrue(INTEGER.isSubtypeOf(ITEM));
        // integer is under item(), but anyType is not.
        assertFalse(ANYTYPE.isSubtypeOf(ITEM));
        // NONE is under every type checked here, whether atomic or node.
        assertTrue(NONE.isSubtypeOf(TYPEDATOMIC) && NONE.isSubtypeOf(TEXT));
        // node kinds: under node(), which is under item(); contents decide between element types
        assertTrue(TEXT.isSubtypeOf(NODE) && NODE.isSubtypeOf(ITEM));
        assertFalse(NODE.isSubtypeOf(ANYATOMICTYPE));
        assertTrue(UNTYPEDELEMENT.isSubtypeOf(ANYELEMENT));
        assertFalse(ANYELEMENT.isSubtypeOf(UNTYPEDELEMENT));
        assertTrue(UNTYPEDATTRIBUTE.isSubtypeOf(ANYATTRIBUTE));
        assertFalse(ANYELEMENT.isSubtypeOf(ANYATTRIBUTE));
        // choices
        assertTrue(INTEGER.isSubtypeOf(DECIMAL_OR_FLOAT) && FLOAT.isSubtypeOf(DECIMAL_OR_FLOAT));
        assertFalse(DOUBLE.isSubtypeOf(DECIMAL_OR_FLOAT));
        assertTrue(DECIMAL_OR_FLOAT.isSubtypeOf(TYPEDATOMIC));
        assertTrue(ANYELEMENT_TEXT_COMMENT_PI_STAR.isSubtypeOf(ANYELEMENT_CONTENT_NODES));
        assertFalse(NAMESPACE.isSubtypeOf(ANYELEMENT_CONTENT_NODES));
    }

    @Test
    public void quantifiersAreIncludedAndMultiplied() {
        // Quantifier 2 is ?, 3 is + and 4 is *: integer? fits decimal*, and a single integer fits
        // integer+, but integer? does not fit integer+ because it allows no item.
        assertTrue(of(INTEGER, 2).isSubtypeOf(of(DECIMAL, 4)));
        assertTrue(INTEGER.isSubtypeOf(of(INTEGER, 3)));
        assertFalse(of(INTEGER, 2).isSubtypeOf(of(INTEGER, 3)));
        assertFalse(ITEM_STAR.isSubtypeOf(ITEM));
        // The empty sequence fits types that allow zero items and no others.
        assertTrue(EMPTY_SEQ.isSubtypeOf(STRING_QUES) && EMPTY_SEQ.isSubtypeOf(ITEM_STAR));
        assertFalse(EMPTY_SEQ.isSubtypeOf(STRING));
        assertFalse(STRING_QUES.isSubtypeOf(EMPTY_SEQ));
        // of multiplies quantifiers: ('?')+ is '*'; empty sequences stay empty
        assertEquals(4, of(of(INTEGER, 2), 3).quantifier());
        assertSame(INTEGER, of(of(INTEGER, 2), 1).primeType());
        assertSame(INTEGER, of(INTEGER, 1));
        // Quantifying the empty sequence or NONE leaves it as it is.
        assertEquals(EMPTY_SEQ, of(EMPTY_SEQ, 3));
        assertSame(NONE, of(NONE, 3));
        assertEquals(of(STRING, 2), STRING_QUES);
        assertEquals("{" + XS + "}integer*", of(INTEGER, 4).toString());
        assertEquals('+', quantifierToChar(3));
    }

    @Test
    public void findTypeByName() {
        XQueryTypeManager tm = new XQueryTypeManager();
        // Lookup returns the shared constants themselves, whether given a type's name, the untyped
        // schema name or a profile's type QName.
        assertSame(INTEGER, tm.findType(INTEGER.name()));
        assertSame(UNTYPED, tm.findType(XMLSchemaType.UNTYPED));
        assertSame(NCNAME, tm.findType(NCNAME.profile().getTypeQName()));
        // xs:int resolves to a strict subtype of integer, and unsignedByte resolves under
        // nonNegativeInteger.
        XQueryType xsInt = tm.findType(BasicTokenFactory.INSTANCE.createQName(XS, "int", "xs"));
        assertTrue(xsInt.isSubtypeOf(INTEGER) && !INTEGER.isSubtypeOf(xsInt));
        assertTrue(tm.findType(BasicTokenFactory.INSTANCE.createQName(XS, "unsignedByte", "xs"))
            .isSubtypeOf(tm.findType(BasicTokenFactory.INSTANCE.createQName(XS, "nonNegativeInteger", "xs"))));
        // The local name alone is not enough: int in another namespace is not found, and a null
        // name also gives null.
        assertNull(tm.findType(BasicTokenFactory.INSTANCE.createQName("urn:x", "int", "x")));
        assertNull(tm.findType(null));
        // item() has no type name.
        assertNull(ITEM.name());
    }

    @Test
    public void updateTypesCombineAsSets() {
        // An update alternate behaves as a set of primitives: each member fits it, but it does not
        // fit a single member.
        XQueryUpdateType ins = XQueryUpdateType.alternateOf(XQueryUpdateType.INSERT_ATTRIBUTES,
                                                            XQueryUpdateType.INSERT_INTO);
        assertTrue(XQueryUpdateType.INSERT_INTO.isSubtypeOf(ins));
        assertFalse(ins.isSubtypeOf(XQueryUpdateType.INSERT_INTO));
        // Repeating a primitive adds nothing, so PUT | PUT fits PUT, while PUT | DELETE does not.
        assertTrue(XQueryUpdateType.alternateOf(XQueryUpdateType.PUT, XQueryUpdateType.PUT)
                   .isSubtypeOf(XQueryUpdateType.PUT));
        assertFalse(XQueryUpdateType.alternateOf(XQueryUpdateType.PUT, XQueryUpdateType.DELETE)
                    .isSubtypeOf(XQueryUpdateType.PUT));
    }
}
