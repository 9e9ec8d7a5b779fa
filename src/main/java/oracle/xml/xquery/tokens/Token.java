/*
 * Sets the common contract for tokens in a token stream. Its nested Kind class defines the short
 * codes that identify token kinds. Each code packs flag bits for begin, end, node, PSV, simple and
 * update into its high byte and an ordinal into its low byte, so each is* predicate tests one bit.
 * endFor derives a closing kind from an opening one. getBaseAtomicType, toString and getName map
 * codes to XQuery types and display names. getEffectiveKind lets a full-node token answer with the
 * kind of its start token.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;

/**
 * Every Kind helper that takes a token works only from the code returned by getKind.
 */
public interface Token
{
  /**
   * Returns one of the Kind constants; all flag tests and name lookups in Kind are driven by this
   * value.
   */
  public short getKind();
  
  public QualifiedName getTypeQName();
  
  public XQueryTypeProfile getTypeProfile();
  
  public Token materialize();
  
  /**
   * Redeclaring these Object methods does not force implementations to override them, since the
   * versions inherited from Object already satisfy the interface.
   */
  @Override
  public abstract boolean equals(Object o);
  
  @Override
  public abstract int hashCode();
  
  @Override
  public abstract String toString();
  
	public static final class Kind {
    /**
     * The flag bits sit in the high byte, and one code may carry several of them, e.g.
     * BEGIN_ELEMENT has both BIT_BEGIN and BIT_NODE.
     */
    private static final short BIT_BEGIN   = 0x4000;
    private static final short BIT_END     = 0x2000;
    private static final short BIT_NODE    = 0x1000;
    private static final short BIT_PSV     = 0x0800;
    private static final short BIT_SIMPLE  = 0x0400;
    private static final short BIT_UP      = 0x0200;
    /**
     * The low byte is an ordinal that repeats across groups, e.g. 0x01 ends ARRAY_TUPLE (0x0001),
     * COMMENT (0x1001) and BEGIN_ATTRIBUTE (0x5001), so only the full code identifies a kind.
     */
    private static final short MASK_BITS   = 0x00FF;

    /**
     * Zero has no flag bits, so every is* predicate returns false for it.
     */
    public static final short UNKNOWN      = 0;

    // Some abbreviations for readability
    public static final short BEGIN_ATTRIBUTE =  BIT_BEGIN | BIT_NODE | 0x0001;
    /**
     * Node begin kinds set BIT_BEGIN and BIT_NODE, e.g. BEGIN_ELEMENT is 0x4000|0x1000|0x3 =
     * 0x5003; BEGIN_TUPLE sets only BIT_BEGIN.
     */
    public static final short BEGIN_DOCUMENT  =  BIT_BEGIN | BIT_NODE | 0x0002;
    public static final short BEGIN_ELEMENT   =  BIT_BEGIN | BIT_NODE | 0x0003;
    public static final short BEGIN_TUPLE     =  BIT_BEGIN | 0x0004;

    /**
     * End kinds reuse the low byte of their begin kind, which endFor relies on, e.g. END_ELEMENT
     * is 0x2003; they carry no BIT_NODE, so isNode is false for them.
     */
    public static final short END_ATTRIBUTE   =  BIT_END   | 0x0001;
    public static final short END_DOCUMENT    =  BIT_END   | 0x0002;
    public static final short END_ELEMENT     =  BIT_END   | 0x0003;
    public static final short END_TUPLE       =  BIT_END   | 0x0004;

    // Abbreviations for all node tokens
    public static final short COMMENT        =   BIT_NODE | 0x0001;
    /**
     * Leaf node kinds set only BIT_NODE; FULL_NODE (0x1005) is resolved to a start kind through
     * getEffectiveKind.
     */
    public static final short NAMESPACE      =   BIT_NODE | 0x0002;
    public static final short PI             =   BIT_NODE | 0x0003;
    public static final short TEXT           =   BIT_NODE | 0x0004;
    public static final short FULL_NODE      =   BIT_NODE | 0x0005;

    // BEA extension token types

    public static final short ARRAY_TUPLE     =  0x0001;
    /**
     * Extension kinds carry no flag bits, so every is* predicate is false for them and each code
     * equals its low byte.
     */
    public static final short FIELD_SEPARATOR      =  0x0002;
    public static final short BUFFER_TUPLE     =  0x0003;
    public static final short X_TOKEN         =  0x0004;
    public static final short META          =  0x0005;

    
    
    // Update tokens and begin/end put
    public static final short INSERT_BEFORE         = BIT_UP | 0x0001;
    /**
     * Update primitives set only BIT_UP and run from 0x0201 to 0x020B.
     */
    public static final short INSERT_AFTER          = BIT_UP | 0x0002;
    public static final short INSERT_INTO           = BIT_UP | 0x0003;
    public static final short INSERT_INTO_AS_FIRST  = BIT_UP | 0x0004;
    public static final short INSERT_INTO_AS_LAST   = BIT_UP | 0x0005;
    public static final short INSERT_ATTRIBUTES     = BIT_UP | 0x0006;
    public static final short DELETE                = BIT_UP | 0x0007;
    public static final short REPLACE_NODE          = BIT_UP | 0x0008;
    public static final short REPLACE_VALUE         = BIT_UP | 0x0009;
    public static final short REPLACE_ELEMENT_CONTENT = BIT_UP | 0x000A;
    public static final short RENAME                = BIT_UP | 0x000B;

    /**
     * These two add BIT_UP to the begin and end flags, and their ordinals differ (0x0C against
     * 0x0D), so endFor treats BEGIN_PUT as a special case.
     */
    public static final short BEGIN_PUT             = BIT_BEGIN | BIT_UP | 0x000C;
    public static final short END_PUT               = BIT_END   | BIT_UP | 0x000D;

    // Specific simple token types.
    public static final short UNTYPEDATOMIC    =   BIT_SIMPLE | 0x0001;
    /**
     * Every simple kind sets BIT_SIMPLE, and all but UNTYPEDATOMIC (0x0401) also set BIT_PSV, e.g.
     * STRING is 0x0400|0x0800|0x13 = 0x0C13.
     */
    public static final short ANYURI           =   BIT_SIMPLE | BIT_PSV | 0x0002;
    public static final short BASE64BINARY     =   BIT_SIMPLE | BIT_PSV | 0x0003;
    public static final short BOOLEAN          =   BIT_SIMPLE | BIT_PSV | 0x0004;
    public static final short DATE             =   BIT_SIMPLE | BIT_PSV | 0x0005;
    public static final short DATETIME         =   BIT_SIMPLE | BIT_PSV | 0x0006;
    public static final short DECIMAL          =   BIT_SIMPLE | BIT_PSV | 0x0007;
    public static final short DOUBLE           =   BIT_SIMPLE | BIT_PSV | 0x0008;
    public static final short DURATION         =   BIT_SIMPLE | BIT_PSV | 0x0009;
    public static final short FLOAT            =   BIT_SIMPLE | BIT_PSV | 0x000A;
    public static final short GDAY             =   BIT_SIMPLE | BIT_PSV | 0x000B;
    public static final short GMONTH           =   BIT_SIMPLE | BIT_PSV | 0x000C;
    public static final short GMONTHDAY        =   BIT_SIMPLE | BIT_PSV | 0x000D;
    public static final short GYEAR            =   BIT_SIMPLE | BIT_PSV | 0x000E;
    public static final short GYEARMONTH       =   BIT_SIMPLE | BIT_PSV | 0x000F;
    public static final short HEXBINARY        =   BIT_SIMPLE | BIT_PSV | 0x0010;
    public static final short INTEGER          =   BIT_SIMPLE | BIT_PSV | 0x0011;
    public static final short QNAME            =   BIT_SIMPLE | BIT_PSV | 0x0012;
    public static final short STRING           =   BIT_SIMPLE | BIT_PSV | 0x0013;
    public static final short TIME             =   BIT_SIMPLE | BIT_PSV | 0x0014;
    public static final short NOTATION         =   BIT_SIMPLE | BIT_PSV | 0x0015;
    
	  /**
	   * Keeps the low byte of a begin kind and sets BIT_END, except that BEGIN_PUT gives END_PUT.
	   * Any kind that is not a begin kind gives 0, which is UNKNOWN.
	   */
	  public static short endFor(final short beginKind) {
		  // BEGIN_ELEMENT 0x5003 masks to 0x03 and gains 0x2000, giving 0x2003, which is
		  // END_ELEMENT; masking BEGIN_PUT 0x420C would give 0x200C rather than END_PUT 0x220D,
		  // hence the separate test.
		  return Kind.isBegin(beginKind) ?
          (beginKind == BEGIN_PUT ? END_PUT : (short)((beginKind & 0xFF) | BIT_END)) :
          (short)(0);
	  }

    /**
     * A single-bit test, so BEGIN_PUT counts both as a begin and as an update primitive.
     */
    public static boolean isBegin(final short kind) {
      return (kind & BIT_BEGIN) != 0;
    }

    /**
     * The Token overloads call t.getKind(), so a null token throws NullPointerException.
     */
    public static boolean isBegin(final Token t) {
      return isBegin(t.getKind());
    }

    /**
     * Among the constants here, true for every END_ kind, END_PUT included.
     */
    public static boolean isEnd(final short kind) {
      return (kind & BIT_END) != 0;
    }

    public static boolean isEnd(final Token t) {
      return isEnd(t.getKind());
    }

    /**
     * The same test as isBegin under another name.
     */
    public static boolean isNested(final short kind) {
      return isBegin(kind);
    }

    public static boolean isNested(final Token t) {
      return isNested(t.getKind());
    }

    /**
     * Among the constants here, true for the three node begin kinds and the five leaf node kinds,
     * but not for end kinds.
     */
    public static boolean isNode(final short kind) {
      return (kind & BIT_NODE) != 0;
    }

    public static boolean isNode(final Token t) {
      return isNode(t.getKind());
    }

    /**
     * False for UNTYPEDATOMIC, although isSimple accepts it.
     */
    public static boolean isPSV(final short kind) {
      return (kind & BIT_PSV) != 0;
    }

    public static boolean isPSV(final Token t) {
      return isPSV(t.getKind());
    }

    public static boolean isSimple(final short kind) {
      return (kind & BIT_SIMPLE) != 0;
    }

    public static boolean isSimple(final Token t) {
      return isSimple(t.getKind());
    }

    /**
     * True for the eleven update kinds and also for BEGIN_PUT and END_PUT.
     */
    public static boolean isUpdatePrimitive(final short kind) {
      return (kind & BIT_UP) != 0;
    }

    public static boolean isUpdatePrimitive(final Token t) {
      return isUpdatePrimitive(t.getKind());
    }

    /**
     * A linear scan with ==; an empty kinds list returns false, and an explicit null array throws
     * NullPointerException.
     */
    public static boolean isOneOf(final short kind, final short ... kinds) {
      for (final short k : kinds) {
        if (kind == k) {
          return true;
        }
      }
      return false;
    }

    /**
     * Reads the kind once before the scan; duplicate entries in kinds do no harm.
     */
    public static boolean isOneOf(final Token t, final short ... kinds) {
      final short kind = t.getKind();
      for (final short k : kinds) {
        if (kind == k) {
          return true;
        }
      }
      return false;
    }

    /**
     * This method returns the token kind of the given token,
     * except that in the case of a full-node token, it returns
     * the begin kind of the start token.
     * @param t the token to check
     * @return the kind of the token, or the kind of the start token
     *         of a full node token.
     */
    public static short getEffectiveKind(final Token t) {
      // A token reporting FULL_NODE must implement FullNodeToken, or the cast throws
      // ClassCastException.
      return (t.getKind() == FULL_NODE) ?
                             ((FullNodeToken)t).getBeginKind() :
                             t.getKind();
    }


    public static XQueryType getBaseAtomicType(final Token t)
    {
      return getBaseAtomicType(t.getKind());
    }
    /**
     * Maps each of the 21 simple kinds to its XQueryType; any other kind, UNKNOWN included, throws
     * IllegalArgumentException with the toString name as its message, e.g. "Begin element".
     */
    public static XQueryType getBaseAtomicType(final short kind)
    {
      switch (kind) {
      case BASE64BINARY:
        return XQueryType.BASE64BINARY;
      case BOOLEAN:
        return XQueryType.BOOLEAN;
      case DATE:
        return XQueryType.DATE;
      case DATETIME:
        return XQueryType.DATETIME;
      case DECIMAL:
        return XQueryType.DECIMAL;
      case DOUBLE:
        return XQueryType.DOUBLE;
      case DURATION:
        return XQueryType.DURATION;
      case FLOAT:
        return XQueryType.FLOAT;
      case GDAY:
        return XQueryType.GDAY;
      case GMONTH:
        return XQueryType.GMONTH;
      case GMONTHDAY:
        return XQueryType.GMONTHDAY;
      case GYEAR:
        return XQueryType.GYEAR;
      case GYEARMONTH:
        return XQueryType.GYEARMONTH;
      case HEXBINARY:
        return XQueryType.HEXBINARY;
      case ANYURI:
        return XQueryType.ANYURI;
      case INTEGER:
        return XQueryType.INTEGER;
      case NOTATION:
        return XQueryType.NOTATION;
      case QNAME:
        return XQueryType.QNAME;
      case STRING:
        return XQueryType.STRING;
      case TIME:
        return XQueryType.TIME;
      case UNTYPEDATOMIC:
        return XQueryType.UNTYPEDATOMIC;
      default:
        throw new IllegalArgumentException(Kind.toString(kind));
      }
    }

    /**
     * Case labels must be distinct constants, so two kinds with equal codes would stop this class
     * compiling; an unmatched code prints in decimal, e.g. 0x7000 gives INVALID[28672].
     */
    public static String toString(final short kind)
    {
      switch (kind) {
      case UNKNOWN:
        return "unknown";

      case BASE64BINARY:
        return "base64binary";
      case BOOLEAN:
        return "boolean";
      case DATE:
        return "date";
      case DATETIME:
        return "dateTime";
      case DECIMAL:
        return "decimal";
      case DOUBLE:
        return "double";
      case DURATION:
        return "duration";
      case FLOAT:
        return "float";
      case GDAY:
        return "gDay";
      case GMONTH:
        return "gMonth";
      case GMONTHDAY:
        return "gMonthDay";
      case GYEAR:
        return "gYear";
      case GYEARMONTH:
        return "gYearMonth";
      case HEXBINARY:
        return "hexbinary";
      case ANYURI:
        return "anyURI";
      case INTEGER:
        return "integer";
      case NOTATION:
        return "notation";
      case QNAME:
        return "QName";
      case STRING:
        return "string";
      case TIME:
        return "time";
      case UNTYPEDATOMIC:
        return "untypedAtomic";

      // Updates and begin/end put
      case INSERT_BEFORE:
        return "InsertBefore";
      case INSERT_AFTER:
        return "InsertAfter";
      case INSERT_INTO:
          return "InsertInto";
      case INSERT_INTO_AS_FIRST:
          return "InsertIntoAsFirst";
      case INSERT_INTO_AS_LAST:
          return "InsertIntoAsLast";
      case INSERT_ATTRIBUTES:
          return "InsertAttributes";
      case DELETE:
          return "Delete";
      case REPLACE_NODE:
          return "ReplaceNode";
      case REPLACE_VALUE:
          return "ReplaceValue";
      case REPLACE_ELEMENT_CONTENT:
          return "ReplaceElementContent";
      case RENAME:
          return "Rename";
      case BEGIN_PUT:
          return "Begin put";
      case END_PUT:
          return "End put";
      
      // Node types - Begin
      case COMMENT:
        return "comment";
      case NAMESPACE:
        return "Namespace";
      case PI:
        return "processing-instruction";
      case TEXT:
        return "text";
      case FULL_NODE:
        return "full-node";
      case BEGIN_ATTRIBUTE:
        return "Begin attribute";
      case BEGIN_DOCUMENT:
        return "Begin document";
      case BEGIN_ELEMENT:
        return "Begin element";

      // Node types - end
      case END_ATTRIBUTE:
        return "End attribute";
      case END_DOCUMENT:
        return "End document";
      case END_ELEMENT:
        return "End element";

      // BEA extension token types
      

      case ARRAY_TUPLE:
          return "ArrayTuple";

      case FIELD_SEPARATOR:
        return "Field separator";
      case BUFFER_TUPLE:
          return "BufferTuple";
          
      case BEGIN_TUPLE:
          return "Begin tuple";
          
          case END_TUPLE:
              return "End tuple";

              case X_TOKEN:
                  return "X";
        case META:
            return "Meta";
      default:
        return "INVALID[" + kind + "]";
        
      }
    }
    
    /**
     * Folds each begin/end pair onto one name, e.g. BEGIN_ELEMENT and END_ELEMENT both give
     * "element"; other kinds, BEGIN_PUT included, fall back to toString.
     */
    public static String getName(final short kind) {
      switch (kind) {
      case BEGIN_ATTRIBUTE:
      case END_ATTRIBUTE:
        return "attribute";
      case BEGIN_DOCUMENT:
      case END_DOCUMENT:
        return "document";
      case BEGIN_ELEMENT:
      case END_ELEMENT:
        return "element";
      case BEGIN_TUPLE:
      case END_TUPLE:
        return "tuple";
        default:
          return toString(kind);
      }
    }
    
    /**
     * Blocks instantiation, since Kind holds only constants and static helpers.
     */
    private Kind() {
    }
  }

}
