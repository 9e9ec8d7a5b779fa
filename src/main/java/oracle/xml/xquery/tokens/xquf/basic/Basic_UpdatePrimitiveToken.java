/*
 * Builds the tokens of a pending update list. Each static factory creates one private subclass per
 * primitive, and each subclass passes a kind, a target identifier, one argument and an update type
 * to the shared constructor. The argument is stored untyped in m_value, and each subclass's getter
 * casts it back to the type its factory took. Equality and hashing cover all four fields. The type
 * of a primitive comes from the no-argument getXQueryType(). The put markers always have a null
 * target, and only BeginPut sets the update type.
 */
package oracle.xml.xquery.tokens.xquf.basic;

import java.util.Objects;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.EndPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base of the pending update list tokens: a kind, a target node (null for put markers) and one
 * argument (content, string, new name or URI). Two primitives are equal when all three match.
 */
public abstract class Basic_UpdatePrimitiveToken extends BEA_Token {

  /**
   * kind is one of the insert kinds or REPLACE_NODE.
   */
  public static NodeListUpdatePrimitiveToken createNodeList(short kind, Identifier target, TokenBuffer content) {
    // The kind is stored as given, without a check, so it alone decides getKind() and what
    // toString prints.
    return new NodeList(kind, target, content);
  }

  public static TargetUpdatePrimitiveToken createDelete(Identifier target) {
    return new Target(target);
  }

  public static ReplaceValueToken createReplaceValue(Identifier target, String value) {
    return new ReplaceValue(target, value);
  }

  public static ReplaceElementContentToken createReplaceElementContent(Identifier target, String value) {
    return new ReplaceElementContent(target, value);
  }

  public static RenameToken createRename(Identifier target, QNameToken newName) {
    return new Rename(target, newName);
  }

  public static BeginPutToken createBeginPut(String uri, XQueryUpdateType type) {
    return new BeginPut(uri, type);
  }

  public static EndPutToken createEndPut() {
    // An end marker has no target, argument or type, so one shared instance serves every call.
    return END_PUT;
  }

  @Override
  public final short getKind() {
    return m_kind;
  }

  /**
   * Update primitives are not items, so they have the type NONE.
   */
  public XQueryType getXQueryType() {
    return XQueryType.NONE;
  }

  /**
   * Null, so that a token type mapper asks getXQueryType() instead.
   */
  @Override
  public final XQueryType getXQueryType(Context ctx) {
    // This is final and null for every primitive, so getTypeQName() and getTypeProfile() go
    // through the no-argument getXQueryType() instead.
    return null;
  }

  @Override
  public QualifiedName getTypeQName() {
    return getXQueryType().name();
  }

  @Override
  public XQueryTypeProfile getTypeProfile() {
    return getXQueryType().profile();
  }

  public Identifier getTarget() {
    return m_target;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Basic_UpdatePrimitiveToken) {
      Basic_UpdatePrimitiveToken that = (Basic_UpdatePrimitiveToken) obj;
      // Objects.equals lets a null target, value or type match only another null. Two BeginPut
      // tokens with the same URI and type are therefore equal. The argument is compared with its
      // own equals, for example String equality for replaceValue.
      return m_kind == that.m_kind && Objects.equals(m_target, that.m_target) &&
        Objects.equals(m_value, that.m_value) && Objects.equals(m_type, that.m_type);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // This hashes the same four fields as equals; Objects.hash boxes the short kind.
    return Objects.hash(m_kind, m_target, m_value, m_type);
  }

  @Override
  public String toString() {
    // A null target or argument is left out, so an end-put marker prints only its kind in
    // brackets.
    return "[" + Token.Kind.toString(m_kind) + (m_target != null ? " " + m_target : "") +
      (m_value != null ? " " + m_value : "") + "]";
  }

  /**
   * value must have the type that the subclass getter casts to, or that getter throws
   * ClassCastException. The factories keep this through their parameter types.
   */
  protected Basic_UpdatePrimitiveToken(short kind, Identifier target, Object value, XQueryUpdateType type) {
    m_kind = kind;
    m_target = target;
    m_value = value;
    m_type = type;
  }

  protected final short m_kind;
  protected final Identifier m_target;
  /**
   * One field serves every argument: a TokenBuffer for NodeList, a String for ReplaceValue,
   * ReplaceElementContent and BeginPut, a QNameToken for Rename, and null for Target and EndPut.
   */
  protected final Object m_value;
  protected final XQueryUpdateType m_type;

  private static final EndPutToken END_PUT = new EndPut();

  private static final class NodeList extends Basic_UpdatePrimitiveToken
    implements NodeListUpdatePrimitiveToken {
    public TokenBuffer getContent() {
      return (TokenBuffer) m_value;
    }

    NodeList(short kind, Identifier target, TokenBuffer content) {
      // The update type is null, so equality rests on kind, target and content.
      super(kind, target, content, null);
    }
  }

  private static final class Target extends Basic_UpdatePrimitiveToken
    implements TargetUpdatePrimitiveToken {
    Target(Identifier target) {
      // A delete has no argument, so only the target tells two deletes apart.
      super(Token.Kind.DELETE, target, null, null);
    }
  }

  private static final class ReplaceValue extends Basic_UpdatePrimitiveToken
    implements ReplaceValueToken {
    public String getValue() {
      return (String) m_value;
    }

    ReplaceValue(Identifier target, String value) {
      super(Token.Kind.REPLACE_VALUE, target, value, null);
    }
  }

  private static final class ReplaceElementContent extends Basic_UpdatePrimitiveToken
    implements ReplaceElementContentToken {
    public String getValue() {
      return (String) m_value;
    }

    ReplaceElementContent(Identifier target, String value) {
      super(Token.Kind.REPLACE_ELEMENT_CONTENT, target, value, null);
    }
  }

  private static final class Rename extends Basic_UpdatePrimitiveToken
    implements RenameToken {
    public QNameToken getNewName() {
      return (QNameToken) m_value;
    }

    Rename(Identifier target, QNameToken newName) {
      super(Token.Kind.RENAME, target, newName, null);
    }
  }

  private static final class BeginPut extends Basic_UpdatePrimitiveToken
    implements BeginPutToken {
    public String getURI() {
      return (String) m_value;
    }

    public XQueryUpdateType getUpdateType() {
      return m_type;
    }

    BeginPut(String uri, XQueryUpdateType type) {
      // The URI travels in m_value and the update type in m_type, and the target stays null.
      super(Token.Kind.BEGIN_PUT, null, uri, type);
    }
  }

  private static final class EndPut extends Basic_UpdatePrimitiveToken
    implements EndPutToken {
    EndPut() {
      super(Token.Kind.END_PUT, null, null, null);
    }
  }
}
