/*
 * Checks the shared token factory through JUnit tests that each build tokens and then assert on
 * them. Strings and untyped atomics must keep their own copy of the characters, and createSimple
 * must choose a token kind from the Java class of its argument. Derived string types keep their
 * profile, element tokens compare by identifier, and text, comment and namespace tokens compare by
 * value. createNode must rebuild a node or a full node under a new identifier, and namespace
 * bindings must resolve prefixes. The tests share only the factory singleton and the small Id
 * class, and no test relies on state left by another.
 */
package oracle.xml.xquery.tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.Arrays;

import javax.xml.namespace.QName;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.basic.Basic_NamespaceBindings;
import oracle.xml.xquery.tokens.common.DefaultTokenTypeMapper;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Factory rules: copies of mutable inputs, createSimple by Java class, derived types, node
 * identity and createNode rebuilding, update primitives and namespace bindings.
 */
public class BasicTokenFactoryTest
{
  /**
   * The single factory every test builds through, so the assertSame checks below compare against
   * instances this singleton hands out.
   */
  private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

  /** A node identifier of no data source, equal by value. */
  private static final class Id implements Identifier
  {
    /**
     * The only state: equality, hashing and ordering all use this value, so two Id objects built
     * from the same number stand for the same node.
     */
    private final int m_value;

    Id(int value) { m_value = value; }
    /**
     * There is no data source, so identity rests on the local value alone.
     */
    public DataSource getDataSource() { return null; }
    public int getLocalValue() { return m_value; }
    /**
     * Orders by local value only and accepts any Identifier through getLocalValue, not only Id.
     */
    public int compareTo(Identifier o) { return Integer.compare(m_value, o.getLocalValue()); }
    /**
     * Value equality is what lets two separately built new Id(1) objects count as one node in
     * nodeEqualityIsByIdentifier.
     */
    public boolean equals(Object o) { return o instanceof Id && ((Id) o).m_value == m_value; }
    public int hashCode() { return m_value; }
  }

  @Test
  public void mutableInputsAreCopied()
  {
    // The builder is emptied and refilled after both tokens are made; if the factory kept the
    // CharSequence itself instead of copying it, both values would read "x".
    StringBuilder sb = new StringBuilder("abc");
    UntypedAtomicToken u = TF.createUntypedAtomic(sb);
    StringToken s = TF.createString((CharSequence) sb);
    sb.setLength(0);
    sb.append("x");
    assertEquals("abc", u.getStringValue());
    assertEquals("abc", s.getStringValue());
    char[] chars = {'a', 'b', 'c'};
    // Offset 1 and length 2 of {a, b, c} give "bc"; changing chars[1] afterwards must not show
    // through, so the range is copied when the token is created.
    StringToken c = TF.createString(chars, 1, 2);
    chars[1] = 'z';
    assertEquals("bc", c.getStringValue());
    // The Object overload takes a String or a char array with offset and length: "abc" from 1 for
    // 2 is "bc", and the char array from 0 for 2 is "ab".
    assertEquals("bc", TF.createUntypedAtomic((Object) "abc", 1, 2).getStringValue());
    assertEquals("ab", TF.createUntypedAtomic((Object) new char[] {'a', 'b', 'c'}, 0, 2).getStringValue());
  }

  @Test
  public void createSimpleFollowsTheJavaClass()
  {
    // Each row pairs an input object with the kind it must map to; every integral Java type from
    // byte to BigInteger maps to INTEGER, and a DayTimeDuration maps to the general DURATION kind.
    Object[][] cases = {
      {"s", Token.Kind.STRING}, {Boolean.TRUE, Token.Kind.BOOLEAN}, {(byte) 1, Token.Kind.INTEGER},
      {7, Token.Kind.INTEGER}, {7L, Token.Kind.INTEGER}, {BigInteger.TEN, Token.Kind.INTEGER},
      {BigDecimal.ONE, Token.Kind.DECIMAL}, {1.5d, Token.Kind.DOUBLE}, {1.5f, Token.Kind.FLOAT},
      {new QName("u", "n"), Token.Kind.QNAME}, {URI.create("http://x/"), Token.Kind.ANYURI},
      {new byte[] {1}, Token.Kind.BASE64BINARY}, {new GDay(3, null), Token.Kind.GDAY},
      {new DayTimeDuration(BigDecimal.TEN), Token.Kind.DURATION}};
    for (Object[] c : cases)
      assertEquals(String.valueOf(c[0]), c[1], TF.createSimple(c[0]).getKind());
    // An int input is widened and reads back as the long 7.
    assertEquals(7L, ((IntegerToken) TF.createSimple(7)).longValue());
    // Boolean tokens are shared: createSimple(Boolean.TRUE) returns the same instance that
    // createBoolean(true) does.
    assertSame(TF.createBoolean(true), TF.createSimple(Boolean.TRUE));
    Token t = TF.createString("t");
    // A Token input is returned as it is, not wrapped again.
    assertSame(t, TF.createSimple(t));
    try {
      // An object of no supported class must be rejected with IllegalArgumentException; reaching
      // fail() means it was accepted.
      TF.createSimple(new Object());
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void typesOfBaseAndDerivedTokens()
  {
    assertEquals(XQueryType.STRING.name(), TF.createString("x").getTypeQName());
    // Passing the NCName profile gives a string token whose type name and profile are those of
    // NCName.
    StringToken nc = TF.createString("x", XQueryType.NCNAME.profile());
    assertEquals("NCName", nc.getTypeQName().getName());
    assertSame(XQueryType.NCNAME.profile(), nc.getTypeProfile());
    // Equality ignores the derived type, so the NCName token equals a plain xs:string token with
    // the same value.
    assertEquals(TF.createString("x"), nc);
    DurationToken dt = TF.createDayTimeDuration(new DayTimeDuration(BigDecimal.ONE));
    // A day-time duration token reports xs:dayTimeDuration, not the base duration type.
    assertEquals(XQueryType.DAYTIMEDURATION.name(), dt.getTypeQName());
    // the mapper reaches the update branch: update primitives are not typed through a context
    assertSame(XQueryType.NONE, new DefaultTokenTypeMapper(null).getXQueryType(TF.delete(new Id(1))));
  }

  @Test
  public void nodeEqualityIsByIdentifier()
  {
    QNameToken n = TF.createQName("", "e");
    // Element tokens whose identifiers are equal by value are equal even when their names differ,
    // and a different identifier makes them unequal.
    BeginElementToken e1 = TF.createBeginElement(n, null, null, null, new Id(1));
    assertEquals(e1, TF.createBeginElement(TF.createQName("", "other"), null, null, null, new Id(1)));
    assertNotEquals(e1, TF.createBeginElement(n, null, null, null, new Id(2)));
    // Without an identifier, an element equals only itself, so two anonymous elements built the
    // same way stay distinct.
    BeginElementToken anonymous = TF.createBeginElement(n, null);
    assertEquals(anonymous, anonymous);
    assertNotEquals(anonymous, TF.createBeginElement(n, null));
    // text, comment and namespace nodes compare their values instead
    assertEquals(TF.createText("t", new Id(1)), TF.createText("t", new Id(2)));
    assertEquals(TF.createComment(TF.createString("c")), TF.createComment(TF.createString("c"), new Id(3)));
    // An empty prefix and a null prefix for "u" give equal namespace tokens.
    assertEquals(TF.createNamespace("", "u"), TF.createNamespace(null, "u", new Id(4)));
  }

  @Test
  public void createNodeRebuildsWithTheNewIdentifier() throws Exception
  {
    // Only the identifier may change: the rebuilt token must keep the prefixed name, the type
    // profile, the nilled flag and the bindings of the original.
    Id old = new Id(1);
    Id id = new Id(9);
    NamespaceBindings ns = Basic_NamespaceBindings.create(
        Arrays.<NamespaceBinding>asList(TF.createNamespace("p", "u")));
    BeginElementToken e = TF.createBeginElement(TF.createQName("u", "e", "p"), XQueryType.UNTYPED.profile(),
                                                ns, TF.createBoolean(false), old);
    BeginElementToken r = (BeginElementToken) TF.createNode(e, id);
    assertEquals(id, r.getID());
    // The prefix p survives, so the name serializes as p:e and not as e.
    assertEquals("p:e", ((QNameToken) r.getQName()).serialize());
    assertSame(XQueryType.UNTYPED.profile(), r.getTypeProfile());
    assertEquals(TF.createBoolean(false), r.getNilled());
    assertEquals("u", r.getAuxNamespaces().getNamespaceBindingForPrefix("p"));

    // A null identifier is allowed and yields a text node with no identifier and an unchanged
    // value.
    TextToken t = (TextToken) TF.createNode(TF.createText("v", old), null);
    assertNull(t.getID());
    assertEquals("v", t.toString());

    // A three-token element subtree (begin, text, end) that the full node is built over.
    TokenBuffer buf = new TokenBuffer();
    buf.add(e);
    buf.add(TF.createText("v", new Id(2)));
    buf.add(TF.createEndElement());
    // Rebuilding a full node gives the new identifier to the full node and to the begin token it
    // replays, while the text and end tokens still follow in order.
    FullNodeToken full = (FullNodeToken) TF.createNode(TF.createFullNode(buf, 1, old), id);
    assertEquals(id, full.getID());
    assertEquals(Token.Kind.BEGIN_ELEMENT, full.getBeginKind());
    assertEquals(1, full.getSize());
    TokenIterator src = full.getSource(false);
    src.open();
    assertEquals(id, ((NodeToken) src.next()).getID());
    assertEquals(Token.Kind.TEXT, src.next().getKind());
    assertEquals(Token.Kind.END_ELEMENT, src.next().getKind());
    // After the end element the source returns null, so three tokens in all.
    assertNull(src.next());
  }

  @Test
  public void namespaceBindingLookups()
  {
    // One binding, p to u; xmlns and the empty prefix are answered without being bound here, and
    // an unknown prefix gives null.
    NamespaceBindings ns = Basic_NamespaceBindings.create(
        Arrays.<NamespaceBinding>asList(TF.createNamespace("p", "u")));
    assertEquals("u", ns.getNamespaceBindingForPrefix("p"));
    assertEquals(BeginAttributeToken.XML_NS_URI, ns.getNamespaceBindingForPrefix("xmlns"));
    assertEquals("", ns.getNamespaceBindingForPrefix(""));
    assertNull(ns.getNamespaceBindingForPrefix("q"));
    // A detached copy holds the same bindings, while mapping p to a different URI makes the sets
    // differ.
    assertTrue(ns.isSameNamespaceBindings(ns.detachNamespaceBindings()));
    assertFalse(ns.isSameNamespaceBindings(Basic_NamespaceBindings.create(
        Arrays.<NamespaceBinding>asList(TF.createNamespace("p", "v")))));
  }
}
