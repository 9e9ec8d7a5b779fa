package oracle.xml.xquery.compiler.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The token rules shared by all lexical states: whitespace and comments (the rules of mTokens),
 * and the fragments the state lexers build their tokens from (names, literals, references). It
 * also holds the token type numbers, which are those of the tree parser XQueryCompiler, and the
 * helpers of the state lexers written on this class.
 * <p>
 * Every rule works on the shared input and state. While backtracking (the syntactic predicates of
 * the state lexers) a rule that does not match sets state.failed instead of throwing.
 * <p>
 * The tokens the lexer produces:
 * <ul>
 * <li>Whitespace (WS) and comments (EXPR_COMMENT) are on the hidden channel, except in element
 * and attribute content, where they are CHAR.</li>
 * <li>A word is typed as a keyword only where the text after it makes it one (for $, if (,
 * element name {, declare function, ...), and after an operand (and, div, return, ...).
 * Otherwise it is QNAME, or FUNCTION_NAME before '(' and in a function header. Names after $,
 * %, element/attribute/processing-instruction of a constructor, option, and in tags are QNAME
 * even if they spell a keyword. Token text is the source text unless said otherwise.</li>
 * <li>STRING_LITERAL keeps its quotes and its escapes and references undecoded. CHAR has the
 * decoded character data ("&amp;lt;" gives "&lt;", "{{" gives "{"), CHAR_REF the referenced
 * character, ESCAPE_QUOT and ESCAPE_APOS the quote. XML_COMMENT, XML_PROCESSING_INSTRUCTION and
 * XML_CDATA_SECTION are single tokens with their whole source text.</li>
 * <li>A kind test keyword (ELEMENT_TEST, NODE, ITEM, EMPTY for empty-sequence, ...) is followed
 * by LPAREN; an axis name (CHILD_AXIS, ...) by COLON_COLON. In a path '*' is WILDCARD, after an
 * operand STAR.</li>
 * </ul>
 */
public abstract class XQueryTokenTypes extends XQueryLexerBase
{
    // The token types, generated from the constants of XQueryCompiler (606 is unused).
    public static final int EOF = -1;
    public static final int ANCESTOR_AXIS = 4;
    public static final int ANCESTOR_OR_SELF_AXIS = 5;
    public static final int AND = 6;
    public static final int AS = 7;
    public static final int ASCENDING = 8;
    public static final int AT = 9;
    public static final int ATTRIBUTE_AXIS = 10;
    public static final int ATTRIBUTE_CTOR = 11;
    public static final int ASSIGNABLE = 12;
    public static final int ATTRIBUTE_TEST = 13;
    public static final int ASSIGN = 14;
    public static final int AT_SIGN = 15;
    public static final int APOS = 16;
    public static final int AFTER = 17;
    public static final int BASE_URI = 18;
    public static final int BY = 19;
    public static final int BAR = 20;
    public static final int BEFORE = 21;
    public static final int BLOCK = 22;
    public static final int CASE = 23;
    public static final int CAST = 24;
    public static final int CASTABLE = 25;
    public static final int CATCH = 26;
    public static final int CHANGED_ELEMENT = 27;
    public static final int CHILD_AXIS = 28;
    public static final int COLLATION = 29;
    public static final int COMMENT_CTOR = 30;
    public static final int COMMENT_TEST = 31;
    public static final int CONSTRUCTION = 32;
    public static final int COPYNS = 33;
    public static final int CHAR = 34;
    public static final int COLON_COLON = 35;
    public static final int COMMA = 36;
    public static final int CHAR_REF = 37;
    public static final int COPY = 38;
    public static final int DECIMAL_LITERAL = 39;
    public static final int DECLARE = 40;
    public static final int DECLARE_POST = 41;
    public static final int DEFAULT = 42;
    public static final int DELETED_ATTRIBUTE = 43;
    public static final int DELETED_CHILD = 44;
    public static final int DESCENDANT_AXIS = 45;
    public static final int DESCENDANT_OR_SELF_AXIS = 46;
    public static final int DESCENDING = 47;
    public static final int DIV = 48;
    public static final int DO = 49;
    public static final int DOCUMENT = 50;
    public static final int DOCUMENT_NODE = 51;
    public static final int DOT = 52;
    public static final int DOT_DOT = 53;
    public static final int DOUBLE_LITERAL = 54;
    public static final int DELETE = 55;
    public static final int ELEMENT = 56;
    public static final int ELEMENT_CTOR = 57;
    public static final int ELEMENT_TEST = 58;
    public static final int ELSE = 59;
    public static final int EMPTY = 60;
    public static final int ENCODING = 61;
    public static final int EQ = 62;
    public static final int EVERY = 63;
    public static final int EXCEPT = 64;
    public static final int EXTERNAL = 65;
    public static final int EXPR_COMMENT = 66;
    public static final int EQUAL = 67;
    public static final int ESCAPE_QUOT = 68;
    public static final int ESCAPE_APOS = 69;
    public static final int EXIT = 70;
    public static final int EVAL = 71;
    public static final int FOLLOWING_AXIS = 72;
    public static final int FOLLOWING_SIBLING_AXIS = 73;
    public static final int FOR = 74;
    public static final int FUNCTION = 75;
    public static final int FUNCTION_NAME = 76;
    public static final int FIRST = 77;
    public static final int GE = 78;
    public static final int GREATEST = 79;
    public static final int GT = 80;
    public static final int GREATER = 81;
    public static final int GREATER_EQUAL = 82;
    public static final int GREATER_GREATER = 83;
    public static final int IDIV = 84;
    public static final int IF = 85;
    public static final int IMPORT = 86;
    public static final int IN = 87;
    public static final int INHERIT = 88;
    public static final int INSTANCE = 89;
    public static final int INSERT = 90;
    public static final int INSERTED_ATTRIBUTE = 91;
    public static final int INSERTED_CHILD = 92;
    public static final int INTEGER_LITERAL = 93;
    public static final int INTERSECT = 94;
    public static final int INTO = 95;
    public static final int IS = 96;
    public static final int ITEM = 97;
    public static final int ITERATE = 98;
    public static final int Keywords = 99;
    public static final int LAX = 100;
    public static final int LE = 101;
    public static final int LEAST = 102;
    public static final int LAST = 103;
    public static final int LET = 104;
    public static final int LT = 105;
    public static final int LBRACE = 106;
    public static final int LPAREN = 107;
    public static final int DOLLAR = 108;
    public static final int LPRAGMA = 109;
    public static final int LESS_EQUAL = 110;
    public static final int LESS_LESS = 111;
    public static final int LBRACKET = 112;
    public static final int LESS = 113;
    public static final int MOD = 114;
    public static final int MODULE = 115;
    public static final int MINUS = 116;
    public static final int MODIFY = 117;
    public static final int NAMESPACE = 118;
    public static final int NCNAME_STAR = 119;
    public static final int NE = 120;
    public static final int NODE = 121;
    public static final int NOINHERIT = 122;
    public static final int NOPRESERVE = 123;
    public static final int NOT_EQUAL = 124;
    public static final int OF = 125;
    public static final int OI_PLUS = 126;
    public static final int OI_QUESTION = 127;
    public static final int OI_STAR = 128;
    public static final int OPTION = 129;
    public static final int OR = 130;
    public static final int ORDER = 131;
    public static final int ORDERED = 132;
    public static final int ORDERING = 133;
    public static final int OVER = 134;
    public static final int PARENT_AXIS = 135;
    public static final int PRAGMA = 136;
    public static final int PRAGMA_CONTENT = 137;
    public static final int PRECEDING_AXIS = 138;
    public static final int PRECEDING_SIBLING_AXIS = 139;
    public static final int PRESERVE = 140;
    public static final int PROCESSING_INSTRUCTION_CTOR = 141;
    public static final int PLUS = 142;
    public static final int PROCESSING_INSTRUCTION_TEST = 143;
    public static final int PROCEDURE = 144;
    public static final int QNAME = 145;
    public static final int QUOTE = 146;
    public static final int READONLY = 147;
    public static final int RETURN = 148;
    public static final int RBRACE = 149;
    public static final int RPAREN = 150;
    public static final int RBRACKET = 151;
    public static final int RPRAGMA = 152;
    public static final int REVALIDATION = 153;
    public static final int REPLACE = 154;
    public static final int RENAME = 155;
    public static final int RETURNING = 156;
    public static final int WS = 157;
    public static final int SLASH = 158;
    public static final int SLASH_SLASH = 159;
    public static final int SATISFIES = 160;
    public static final int SCHEMA = 161;
    public static final int SCHEMA_ATTRIBUTE = 162;
    public static final int SCHEMA_ELEMENT = 163;
    public static final int SELF_AXIS = 164;
    public static final int SEQUENTIAL = 165;
    public static final int SET = 166;
    public static final int SIMPLE = 167;
    public static final int SOME = 168;
    public static final int STABLE = 169;
    public static final int STAR_NCNAME = 170;
    public static final int STRICT = 171;
    public static final int STRIP = 172;
    public static final int STRING_LITERAL = 173;
    public static final int SEMICOLON = 174;
    public static final int STAR = 175;
    public static final int SKIP = 176;
    public static final int TEXT_CTOR = 177;
    public static final int TEXT_TEST = 178;
    public static final int THEN = 179;
    public static final int TO = 180;
    public static final int TREAT = 181;
    public static final int TRY = 182;
    public static final int TYPE = 183;
    public static final int TYPESWITCH = 184;
    public static final int UNION = 185;
    public static final int UNORDERED = 186;
    public static final int UPDATED_ATTRIBUTE = 187;
    public static final int UPDATED_CHILD = 188;
    public static final int UPDATING = 189;
    public static final int UNASSIGNABLE = 190;
    public static final int USING = 191;
    public static final int VALIDATE = 192;
    public static final int VALUE = 193;
    public static final int VARIABLE = 194;
    public static final int VERSION = 195;
    public static final int WHERE = 196;
    public static final int WHILE = 197;
    public static final int WILDCARD = 198;
    public static final int WITH = 199;
    public static final int XQSE = 200;
    public static final int XQSE_RETURN = 201;
    public static final int XQUERY = 202;
    public static final int XQUERYX = 203;
    public static final int XMLSPACE = 204;
    public static final int XML_TAG_END = 205;
    public static final int XML_TAG_START = 206;
    public static final int XML_END_TAG_START = 207;
    public static final int X_GROUP = 208;
    public static final int X_IMPLEMENTED = 209;
    public static final int X_STABLE = 210;
    public static final int XML_PROCESSING_INSTRUCTION = 211;
    public static final int XML_CDATA_SECTION = 212;
    public static final int XML_COMMENT = 213;
    public static final int XML_EMPTY_ELEMENT_END = 214;
    public static final int BaseChar = 215;
    public static final int CombiningChar = 216;
    public static final int Extender = 217;
    public static final int Ideographic = 218;
    public static final int Digit = 219;
    public static final int Digits = 220;
    public static final int EscapeApos = 221;
    public static final int EscapeQuot = 222;
    public static final int HexDigits = 223;
    public static final int Letter = 224;
    public static final int NCNameChar = 225;
    public static final int NCName = 226;
    public static final int C = 227;
    public static final int QName = 228;
    public static final int S1 = 229;
    public static final int ContentChar = 230;
    public static final int StringLiteralTest = 231;
    public static final int Del = 232;
    public static final int CharRef = 233;
    public static final int EntityRef = 234;
    public static final int Ref = 235;
    public static final int DoubleLiteral = 236;
    public static final int DecimalLiteral = 237;
    public static final int CS1 = 238;
    public static final int ABBREV_FORWARD_STEP = 239;
    public static final int ABBREV_REVERSE_STEP = 240;
    public static final int ADDITIVE_EXPR = 241;
    public static final int AND_EXPR = 242;
    public static final int ANY_KIND_TEST = 243;
    public static final int ANY_KIND_TEST_TYPE = 244;
    public static final int ASSIGN_EXPR = 245;
    public static final int APPLY_EXPR = 246;
    public static final int BLOCK_STATEMENT = 247;
    public static final int BLOCK_DECL = 248;
    public static final int ATTRIBUTE_TEST_TYPE = 249;
    public static final int AXIS_STEP = 250;
    public static final int BASE_URI_DECL = 251;
    public static final int BLOCK_EXPR = 252;
    public static final int BLOCK_VAR_DECLS = 253;
    public static final int CASE_CLAUSE = 254;
    public static final int CASE_CLAUSE_LIST = 255;
    public static final int CASTABLE_EXPR = 256;
    public static final int CAST_EXPR = 257;
    public static final int CATCH_STATEMENT = 258;
    public static final int CATCH_CLAUSE = 259;
    public static final int CATCH_VARS = 260;
    public static final int CDATA_SECTION = 261;
    public static final int COMMENT_TEST_TYPE = 262;
    public static final int COMPARISON_EXPR = 263;
    public static final int COMP_ATTR_CONSTRUCTOR = 264;
    public static final int COMP_COMMENT_CONSTRUCTOR = 265;
    public static final int COMP_DOC_CONSTRUCTOR = 266;
    public static final int COMP_ELEM_BODY = 267;
    public static final int COMP_ELEM_CONSTRUCTOR = 268;
    public static final int COMP_PI_BODY = 269;
    public static final int COMP_PI_CONSTRUCTOR = 270;
    public static final int COMP_TEXT_CONSTRUCTOR = 271;
    public static final int CONSTRUCTION_DECL = 272;
    public static final int CONTEXT_ITEM_EXPR = 273;
    public static final int COPYNS_DECL = 274;
    public static final int CHAR_SEQ = 275;
    public static final int COPY_ASSIGN = 276;
    public static final int DEFAULT_COLLATION_DECL = 277;
    public static final int DEFAULT_EMPTY_ORDERING = 278;
    public static final int DEFAULT_NAMESPACE_DECL = 279;
    public static final int DEFAULT_ORDERING_DECL = 280;
    public static final int DIR_ATTRIBUTE = 281;
    public static final int DIR_ATTRIBUTE_LIST = 282;
    public static final int DIR_ATTRIBUTE_NAMESPACE = 283;
    public static final int DIR_ATTR_VALUE = 284;
    public static final int DIR_COMMENT_CONSTRUCTOR = 285;
    public static final int DIR_ELEM_CONSTRUCTOR = 286;
    public static final int DIR_ELEM_CONTENT = 287;
    public static final int DIR_PI_CONSTRUCTOR = 288;
    public static final int DOCUMENT_TEST = 289;
    public static final int DOCUMENT_TEST_TYPE = 290;
    public static final int DELETE_EXPR = 291;
    public static final int ELEMENT_TEST_TYPE = 292;
    public static final int ENCLOSED_EXPR = 293;
    public static final int EXTENSION_EXPR = 294;
    public static final int EXIT_EXPR = 295;
    public static final int EXPR_LIST = 296;
    public static final int EVAL_EXPR = 297;
    public static final int FILTER_EXPR = 298;
    public static final int FLWOR_EXPR = 299;
    public static final int FOR_CLAUSE = 300;
    public static final int FOR_CLAUSE_EXPR = 301;
    public static final int FUNCTION_CALL = 302;
    public static final int FUNCTION_DECL = 303;
    public static final int IF_EXPR = 304;
    public static final int IF_STATEMENT = 305;
    public static final int INSTANCE_OF_EXPR = 306;
    public static final int INTERSECT_EXCEPT_EXPR = 307;
    public static final int ITEM_TYPE = 308;
    public static final int ITERATE_STATEMENT = 309;
    public static final int INSERT_EXPR = 310;
    public static final int LET_CLAUSE = 311;
    public static final int LET_CLAUSE_ASSIGNMENT = 312;
    public static final int LIBRARY_MODULE = 313;
    public static final int MAIN_MODULE = 314;
    public static final int MODULE_DECL = 315;
    public static final int MODULE_IMPORT = 316;
    public static final int MULTIPLICATIVE_EXPR = 317;
    public static final int NAMESPACE_DECL = 318;
    public static final int NAME_TEST = 319;
    public static final int NEW_PRAGMA = 320;
    public static final int OPTION_DECL = 321;
    public static final int ORDER_BY_CLAUSE = 322;
    public static final int ORDERED_EXPR = 323;
    public static final int ORDER_SPEC = 324;
    public static final int ORDER_SPEC_LIST = 325;
    public static final int OR_EXPR = 326;
    public static final int ORDER_MODIFIER = 327;
    public static final int PARAM = 328;
    public static final int PARAM_LIST = 329;
    public static final int PARENTHESIZED_EXPR = 330;
    public static final int PATH_EXPR = 331;
    public static final int PI_TEST = 332;
    public static final int PI_TEST_TYPE = 333;
    public static final int POSITIONAL_VAR = 334;
    public static final int PREDICATE = 335;
    public static final int PREDICATE_LIST = 336;
    public static final int PROCEDURE_DECL = 337;
    public static final int PROLOG = 338;
    public static final int QUANTIFIED_EXPR = 339;
    public static final int QUANTIFIED_EXPR_LIST = 340;
    public static final int QUERY_BODY = 341;
    public static final int RANGE_EXPR = 342;
    public static final int RELATIVE_PATH_EXPR = 343;
    public static final int RETURN_CLAUSE = 344;
    public static final int REVALIDATION_DECL = 345;
    public static final int SCHEMA_ATTRIBUTE_TEST = 346;
    public static final int SCHEMA_ATTRIBUTE_TEST_TYPE = 347;
    public static final int SCHEMA_ELEMENT_TEST = 348;
    public static final int SCHEMA_ELEMENT_TEST_TYPE = 349;
    public static final int SCHEMA_IMPORT = 350;
    public static final int SEQUENCE_TYPE = 351;
    public static final int SET_STATEMENT = 352;
    public static final int SINGLE_TYPE = 353;
    public static final int RETURN_STATEMENT = 354;
    public static final int REPLACE_EXPR = 355;
    public static final int RENAME_EXPR = 356;
    public static final int TEXT_TEST_TYPE = 357;
    public static final int TREAT_EXPR = 358;
    public static final int TRY_STATEMENT = 359;
    public static final int TYPE_DECLARATION = 360;
    public static final int TYPESWITCH_EXPR = 361;
    public static final int TRANSFORM_EXPR = 362;
    public static final int TRY_CATCH_EXPR = 363;
    public static final int UNARY_EXPR = 364;
    public static final int UNION_EXPR = 365;
    public static final int UNORDERED_EXPR = 366;
    public static final int USING_BINDING = 367;
    public static final int VALIDATE_EXPR = 368;
    public static final int VAR_DECL = 369;
    public static final int VAR_REF = 370;
    public static final int VERSION_DECL = 371;
    public static final int WHERE_CLAUSE = 372;
    public static final int WHILE_STATEMENT = 373;
    public static final int WHILE_EXPR = 374;
    public static final int XMLSPACE_DECL = 375;
    public static final int XQSE_FUNCTION_DECL = 376;
    public static final int X_GROUP_BY_CLAUSE = 377;
    public static final int X_GROUP_BY_CLAUSE2 = 378;
    public static final int XQSE_PROLOG = 379;
    public static final int ERROR = 380;
    public static final int NUMBER_LITERAL = 381;
    public static final int Tokens = 382;
    public static final int LeftAngle = 383;
    public static final int PREDEFINED_ENTITY_REF = 384;
    public static final int NotOccurrenceIndicator = 385;
    public static final int COLON = 386;
    public static final int PRAGMA_CONTENT_TEST = 387;
    public static final int QNameMatch = 388;
    public static final int XQX_A_prefix = 389;
    public static final int XQX_A_updatingFunction = 390;
    public static final int XQX_E_addOp = 391;
    public static final int XQX_E_andOp = 392;
    public static final int XQX_E_anyItemType = 393;
    public static final int XQX_E_arguments = 394;
    public static final int XQX_E_atomicType = 395;
    public static final int XQX_E_attributeConstructor = 396;
    public static final int XQX_E_attributeList = 397;
    public static final int XQX_E_attributeTest = 398;
    public static final int XQX_E_attributeValue = 399;
    public static final int XQX_E_attributeValueExpr = 400;
    public static final int XQX_E_baseUriDecl = 401;
    public static final int XQX_E_castableExpr = 402;
    public static final int XQX_E_castExpr = 403;
    public static final int XQX_E_collation = 404;
    public static final int XQX_E_commentTest = 405;
    public static final int XQX_E_computedAttributeConstructor = 406;
    public static final int XQX_E_computedDocumentConstructor = 407;
    public static final int XQX_E_computedElementConstructor = 408;
    public static final int XQX_E_constructionDecl = 409;
    public static final int XQX_E_contentExpr = 410;
    public static final int XQX_E_contextItemExpr = 411;
    public static final int XQX_E_copyNamespacesDecl = 412;
    public static final int XQX_E_decimalConstantExpr = 413;
    public static final int XQX_E_defaultCollationDecl = 414;
    public static final int XQX_E_defaultElementNamespace = 415;
    public static final int XQX_E_defaultNamespaceCategory = 416;
    public static final int XQX_E_defaultNamespaceDecl = 417;
    public static final int XQX_E_divOp = 418;
    public static final int XQX_E_documentTest = 419;
    public static final int XQX_E_doubleConstantExpr = 420;
    public static final int XQX_E_elementConstructor = 421;
    public static final int XQX_E_elementContent = 422;
    public static final int XQX_E_elementName = 423;
    public static final int XQX_E_elementTest = 424;
    public static final int XQX_E_elseClause = 425;
    public static final int XQX_E_emptyOrderingDecl = 426;
    public static final int XQX_E_emptyOrderingMode = 427;
    public static final int XQX_E_endExpr = 428;
    public static final int XQX_E_eqOp = 429;
    public static final int XQX_E_equalOp = 430;
    public static final int XQX_E_exceptOp = 431;
    public static final int XQX_E_extensionExpr = 432;
    public static final int XQX_E_external = 433;
    public static final int XQX_E_externalDefinition = 434;
    public static final int XQX_E_firstOperand = 435;
    public static final int XQX_E_flworExpr = 436;
    public static final int XQX_E_forClause = 437;
    public static final int XQX_E_forClauseItem = 438;
    public static final int XQX_E_forExpr = 439;
    public static final int XQX_E_functionBody = 440;
    public static final int XQX_E_functionCallExpr = 441;
    public static final int XQX_E_functionDecl = 442;
    public static final int XQX_E_geOp = 443;
    public static final int XQX_E_greaterThanOp = 444;
    public static final int XQX_E_greaterThanOrEqualOp = 445;
    public static final int XQX_E_gtOp = 446;
    public static final int XQX_E_idivOp = 447;
    public static final int XQX_E_ifClause = 448;
    public static final int XQX_E_ifThenElseExpr = 449;
    public static final int XQX_E_inheritMode = 450;
    public static final int XQX_E_instanceOfExpr = 451;
    public static final int XQX_E_integerConstantExpr = 452;
    public static final int XQX_E_intersectOp = 453;
    public static final int XQX_E_isOp = 454;
    public static final int XQX_E_leOp = 455;
    public static final int XQX_E_lessThanOp = 456;
    public static final int XQX_E_lessThanOrEqualOp = 457;
    public static final int XQX_E_letClause = 458;
    public static final int XQX_E_letClauseItem = 459;
    public static final int XQX_E_letExpr = 460;
    public static final int XQX_E_libraryModule = 461;
    public static final int XQX_E_ltOp = 462;
    public static final int XQX_E_mainModule = 463;
    public static final int XQX_E_modOp = 464;
    public static final int XQX_E_module = 465;
    public static final int XQX_E_moduleDecl = 466;
    public static final int XQX_E_moduleImport = 467;
    public static final int XQX_E_multiplyOp = 468;
    public static final int XQX_E_name = 469;
    public static final int XQX_E_namespaceDecl = 470;
    public static final int XQX_E_namespaceDeclaration = 471;
    public static final int XQX_E_nameTest = 472;
    public static final int XQX_E_neOp = 473;
    public static final int XQX_E_nillable = 474;
    public static final int XQX_E_nodeAfterOp = 475;
    public static final int XQX_E_nodeBeforeOp = 476;
    public static final int XQX_E_notEqualOp = 477;
    public static final int XQX_E_occurrenceIndicator = 478;
    public static final int XQX_E_operand = 479;
    public static final int XQX_E_optional = 480;
    public static final int XQX_E_optionContents = 481;
    public static final int XQX_E_optionDecl = 482;
    public static final int XQX_E_optionName = 483;
    public static final int XQX_E_orderByClause = 484;
    public static final int XQX_E_orderByExpr = 485;
    public static final int XQX_E_orderBySpec = 486;
    public static final int XQX_E_orderedExpr = 487;
    public static final int XQX_E_orderingKind = 488;
    public static final int XQX_E_orderingModeDecl = 489;
    public static final int XQX_E_orderModifier = 490;
    public static final int XQX_E_orOp = 491;
    public static final int XQX_E_param = 492;
    public static final int XQX_E_paramList = 493;
    public static final int XQX_E_piTargetExpr = 494;
    public static final int XQX_E_piTest = 495;
    public static final int XQX_E_positionalVariableBinding = 496;
    public static final int XQX_E_pragma = 497;
    public static final int XQX_E_pragmaContents = 498;
    public static final int XQX_E_pragmaName = 499;
    public static final int XQX_E_predicateExpr = 500;
    public static final int XQX_E_predicates = 501;
    public static final int XQX_E_preserveMode = 502;
    public static final int XQX_E_prolog = 503;
    public static final int XQX_E_QName = 504;
    public static final int XQX_E_quantifiedExpr = 505;
    public static final int XQX_E_quantifiedExprInClause = 506;
    public static final int XQX_E_quantifier = 507;
    public static final int XQX_E_queryBody = 508;
    public static final int XQX_E_rangeSequenceExpr = 509;
    public static final int XQX_E_resultExpr = 510;
    public static final int XQX_E_returnClause = 511;
    public static final int XQX_E_rootExpr = 512;
    public static final int XQX_E_schemaAttributeTest = 513;
    public static final int XQX_E_schemaElementTest = 514;
    public static final int XQX_E_schemaImport = 515;
    public static final int XQX_E_secondOperand = 516;
    public static final int XQX_E_sequenceType = 517;
    public static final int XQX_E_singleType = 518;
    public static final int XQX_E_sourceExpr = 519;
    public static final int XQX_E_stable = 520;
    public static final int XQX_E_startExpr = 521;
    public static final int XQX_E_subtractOp = 522;
    public static final int XQX_E_textTest = 523;
    public static final int XQX_E_thenClause = 524;
    public static final int XQX_E_treatExpr = 525;
    public static final int XQX_E_typedVariableBinding = 526;
    public static final int XQX_E_typeName = 527;
    public static final int XQX_E_typeswitchExpr = 528;
    public static final int XQX_E_typeswitchExprCaseClause = 529;
    public static final int XQX_E_typeswitchExprDefaultClause = 530;
    public static final int XQX_E_unaryMinusOp = 531;
    public static final int XQX_E_unaryPlusOp = 532;
    public static final int XQX_E_unionOp = 533;
    public static final int XQX_E_unorderedExpr = 534;
    public static final int XQX_E_validateExpr = 535;
    public static final int XQX_E_validationMode = 536;
    public static final int XQX_E_valueExpr = 537;
    public static final int XQX_E_varDecl = 538;
    public static final int XQX_E_variableBinding = 539;
    public static final int XQX_E_varName = 540;
    public static final int XQX_E_varRef = 541;
    public static final int XQX_E_varValue = 542;
    public static final int XQX_E_version = 543;
    public static final int XQX_E_versionDecl = 544;
    public static final int XQX_E_voidSequenceType = 545;
    public static final int XQX_E_whereClause = 546;
    public static final int XQX_E_Wildcard = 547;
    public static final int XQXU_E_copySource = 548;
    public static final int XQXU_E_deleteExpr = 549;
    public static final int XQXU_E_insertAfter = 550;
    public static final int XQXU_E_insertAsFirst = 551;
    public static final int XQXU_E_insertAsLast = 552;
    public static final int XQXU_E_insertBefore = 553;
    public static final int XQXU_E_insertExpr = 554;
    public static final int XQXU_E_modifyExpr = 555;
    public static final int XQXU_E_newNameExpr = 556;
    public static final int XQXU_E_renameExpr = 557;
    public static final int XQXU_E_replaceExpr = 558;
    public static final int XQXU_E_replacementExpr = 559;
    public static final int XQXU_E_replaceValue = 560;
    public static final int XQXU_E_returnExpr = 561;
    public static final int XQXU_E_revalidationDecl = 562;
    public static final int XQXU_E_sourceExpr = 563;
    public static final int XQXU_E_targetExpr = 564;
    public static final int XQXU_E_transformCopies = 565;
    public static final int XQXU_E_transformCopy = 566;
    public static final int XQXU_E_transformExpr = 567;
    public static final int XQX_X_EE = 568;
    public static final int XQX_E_anyKindTest = 569;
    public static final int XQX_E_argExpr = 570;
    public static final int XQX_E_attributeName = 571;
    public static final int XQX_E_computedCommentConstructor = 572;
    public static final int XQX_E_computedPIConstructor = 573;
    public static final int XQX_E_computedTextConstructor = 574;
    public static final int XQX_E_filterExpr = 575;
    public static final int XQX_E_functionName = 576;
    public static final int XQX_E_namespacePrefix = 577;
    public static final int XQX_E_NCName = 578;
    public static final int XQX_E_pathExpr = 579;
    public static final int XQX_E_piTarget = 580;
    public static final int XQX_E_piValueExpr = 581;
    public static final int XQX_E_prefix = 582;
    public static final int XQX_E_sequenceExpr = 583;
    public static final int XQX_E_star = 584;
    public static final int XQX_E_stepExpr = 585;
    public static final int XQX_E_stringConstantExpr = 586;
    public static final int XQX_E_tagName = 587;
    public static final int XQX_E_tagNameExpr = 588;
    public static final int XQX_E_targetLocation = 589;
    public static final int XQX_E_targetNamespace = 590;
    public static final int XQX_E_typeDeclaration = 591;
    public static final int XQX_E_uri = 592;
    public static final int XQX_E_value = 593;
    public static final int XQX_E_xpathAxis = 594;
    public static final int XQXU_E_insertInto = 595;
    public static final int XQX_X_TEXT = 596;
    public static final int XQX_E_piValue = 597;
    public static final int XQX_E_constructorFunctionExpr = 598;
    public static final int XQX_E_defaultCollectionDecl = 599;
    public static final int XQX_E_annotation = 600;
    public static final int XQX_E_annotationName = 601;
    public static final int BracedURILiteralInt = 602;
    public static final int GROUP = 603;
    public static final int BRACED_LITERAL_STAR = 604;
    public static final int DOUBLE_BAR = 605;
    public static final int URIQualifiedName = 607;
    public static final int EQName = 608;
    public static final int PERCENT = 609;
    public static final int ALLOWING = 610;
    public static final int GROUPING_SPEC = 611;
    public static final int STRING_CONCAT_EXPR = 612;
    public static final int ANNOTATION = 613;
    public static final int GROUP_BY_CLAUSE = 614;
    public static final int BracedURILiteral = 615;
    public static final int BracedTest = 616;
    public static final int EXCLAMATION = 617;
    public static final int SIMPLE_MAPPING = 618;
    public static final int SWITCH = 619;
    public static final int SWITCH_CLAUSE = 620;
    public static final int SWITCH_CLAUSE_LIST = 621;
    public static final int SWITCH_EXPR = 622;
    public static final int SWITCH_CASE = 623;

    /**
     * Rules over the given input and shared state.
     */
    protected XQueryTokenTypes(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * WS | EXPR_COMMENT, both on the hidden channel. The state lexers hand whitespace here only
     * outside element and attribute content, and "(:" only where it can start a comment or, from
     * XQueryLexerAttributeContentState, in an attribute value, where its '(' is a CHAR.
     */
    @Override
    public void mTokens() throws RecognitionException {
        if (inState(XQueryLexerState.S.QUOT_ATTRIBUTE_CONTENT
                | XQueryLexerState.S.APOS_ATTRIBUTE_CONTENT)) {
            mContentChar();
            state.type = CHAR;
            return;
        }
        mHidden();
    }

    /**
     * WS | EXPR_COMMENT, on the hidden channel.
     */
    protected final void mHidden() throws RecognitionException {
        int c = input.LA(1);
        if (isWS(c)) {
            mS1();
            if (state.failed) {
                return;
            }
            state.type = WS;
        } else if (c == '(' && input.LA(2) == ':') {
            mComment();
            if (state.failed) {
                return;
            }
            state.type = EXPR_COMMENT;
        } else {
            fail();
            return;
        }
        state.channel = HIDDEN;
    }

    /**
     * One or more whitespace characters.
     */
    public void mS1() throws RecognitionException {
        if (!isWS(input.LA(1))) {
            fail();
            return;
        }
        while (isWS(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * Whitespace or a comment.
     */
    public void mCS1() throws RecognitionException {
        if (input.LA(1) == '(') {
            mComment();
        } else {
            mS1();
        }
    }

    /**
     * The end of a keyword: the next character cannot continue a name. Matches no character.
     */
    public void mDel() throws RecognitionException {
        if (isNameChar(input.LA(1)) || input.LA(1) == ':' && isNameStart(input.LA(2))) {
            fail();
        }
    }

    /**
     * "(:" ... ":)", comments nest.
     */
    private void mComment() throws RecognitionException {
        match("(:");
        if (state.failed) {
            return;
        }
        int depth = 1;
        while (depth > 0) {
            int c = input.LA(1);
            if (c == CharStream.EOF) {
                match(":)");
                return;
            }
            if (c == '(' && input.LA(2) == ':') {
                depth++;
                input.consume();
            } else if (c == ':' && input.LA(2) == ')') {
                depth--;
                input.consume();
            }
            input.consume();
        }
    }

    /**
     * A string literal with its quotes, "" and '' escapes, and entity and character references.
     * The token text is the source text; the parser takes the value from it.
     */
    public void mStringLiteralTest() throws RecognitionException {
        int quote = input.LA(1);
        if (quote != '"' && quote != '\'') {
            fail();
            return;
        }
        input.consume();
        while (true) {
            int c = input.LA(1);
            if (c == quote) {
                input.consume();
                if (input.LA(1) != quote) {
                    return;
                }
                input.consume();
            } else if (c == '&') {
                matchRef();
                if (state.failed) {
                    return;
                }
            } else if (c == CharStream.EOF) {
                match(quote);
                return;
            } else {
                input.consume();
            }
        }
    }

    /**
     * One or more digits.
     */
    public void mDigits() throws RecognitionException {
        if (!isDigit(input.LA(1))) {
            fail();
            return;
        }
        while (isDigit(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * "." Digits | Digits "." [0-9]*
     */
    public void mDecimalLiteral() throws RecognitionException {
        if (input.LA(1) == '.') {
            input.consume();
            mDigits();
            return;
        }
        mDigits();
        if (state.failed) {
            return;
        }
        match('.');
        while (isDigit(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * ("." Digits | Digits ("." [0-9]*)?) [eE] [+-]? Digits
     */
    public void mDoubleLiteral() throws RecognitionException {
        if (input.LA(1) == '.') {
            input.consume();
            mDigits();
        } else {
            mDigits();
            if (!state.failed && input.LA(1) == '.') {
                input.consume();
                while (isDigit(input.LA(1))) {
                    input.consume();
                }
            }
        }
        if (state.failed) {
            return;
        }
        if (input.LA(1) != 'e' && input.LA(1) != 'E') {
            fail();
            return;
        }
        input.consume();
        if (input.LA(1) == '+' || input.LA(1) == '-') {
            input.consume();
        }
        mDigits();
    }

    /**
     * An XML name without colons.
     */
    public void mNCName() throws RecognitionException {
        if (!isNameStart(input.LA(1))) {
            fail();
            return;
        }
        input.consume();
        while (isNameChar(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * "Q{" URI "}", the namespace part of an EQName.
     */
    public void mBracedURILiteral() throws RecognitionException {
        match("Q{");
        if (state.failed) {
            return;
        }
        while (input.LA(1) != '}' && input.LA(1) != '{' && input.LA(1) != CharStream.EOF) {
            input.consume();
        }
        match('}');
    }

    /**
     * A character reference; the token text becomes the character.
     */
    public void mCharRef() throws RecognitionException {
        String s = matchCharRef();
        if (!state.failed) {
            setText(s);
        }
    }

    /**
     * A reference to one of the five predefined entities; the token text becomes the character.
     */
    public void mEntityRef() throws RecognitionException {
        String s = matchEntityRef();
        if (!state.failed) {
            setText(s);
        }
    }

    /**
     * One character of element or attribute content.
     */
    public void mContentChar() throws RecognitionException {
        int c = input.LA(1);
        if (c == CharStream.EOF || c == '<' || c == '&' || c == '{' || c == '}') {
            fail();
            return;
        }
        input.consume();
    }

    /**
     * '' in an apostrophe-delimited attribute value.
     */
    public void mEscapeApos() throws RecognitionException {
        match("''");
    }

    /**
     * "" in a quote-delimited attribute value.
     */
    public void mEscapeQuot() throws RecognitionException {
        match("\"\"");
    }

    /**
     * A character or entity reference, which is checked but not decoded.
     */
    private void matchRef() throws RecognitionException {
        if (input.LA(2) == '#') {
            matchCharRef();
        } else {
            matchEntityRef();
        }
    }

    /**
     * "&#" [0-9]+ ";" | "&#x" [0-9a-fA-F]+ ";"; the referenced character must be an XML
     * character.
     * @return the character, null if the rule failed while backtracking
     */
    private String matchCharRef() throws RecognitionException {
        match("&#");
        if (state.failed) {
            return null;
        }
        int radix = 10;
        if (input.LA(1) == 'x') {
            input.consume();
            radix = 16;
        }
        int start = input.index();
        while (Character.digit(input.LA(1), radix) >= 0) {
            input.consume();
        }
        String digits = input.substring(start, input.index() - 1);
        match(';');
        if (state.failed) {
            return null;
        }
        int cp = -1;
        if (digits.length() > 0 && digits.length() <= 8) {
            cp = (int) Long.parseLong(digits, radix);
        }
        if (!isXMLChar(cp)) {
            if (state.backtracking > 0) {
                state.failed = true;
                return null;
            }
            throw new FailedPredicateException(input, "CharRef", "a reference to an XML character");
        }
        return new String(Character.toChars(cp));
    }

    /**
     * "&lt;" | "&gt;" | "&amp;" | "&quot;" | "&apos;"
     * @return the character, null if the rule failed while backtracking
     */
    private String matchEntityRef() throws RecognitionException {
        String[] names = { "lt", "gt", "amp", "quot", "apos" };
        String[] chars = { "<", ">", "&", "\"", "'" };
        for (int i = 0; i < names.length; i++) {
            if (isTextAt(2, names[i] + ";")) {
                match("&" + names[i] + ";");
                return chars[i];
            }
        }
        fail();
        return null;
    }

    // The helpers below are shared by the state lexers written on this class.

    /**
     * Hands whitespace and comments to the shared rules, except whitespace in element and
     * attribute content and "(:" in the states where it does not start a comment.
     * @return true if a hidden token was lexed
     */
    protected boolean lexHidden() throws RecognitionException {
        int c = input.LA(1);
        if (isWS(c) && !inState(25296896) || c == '(' && input.LA(2) == ':' && !inState(1006829576)) {
            mHidden();
            return true;
        }
        return false;
    }

    /**
     * Lexes the given keyword as a token of the given type.
     */
    protected void keyword(String word, int type) {
        consume(word.length());
        state.type = type;
    }

    /**
     * '(': in XQSE (see isXQSE), where ')' restores the state, OPERATOR is saved for after the ')'.
     */
    protected void lexLParen() {
        input.consume();
        state.type = LPAREN;
        if (isXQSE()) {
            pushState(XQueryLexerState.S.OPERATOR);
        }
        switchState(XQueryLexerState.S.DEFAULT);
    }

    /**
     * ')': back to the state saved at '(' in XQSE, to OPERATOR otherwise.
     */
    protected void lexRParen() {
        input.consume();
        state.type = RPAREN;
        if (isXQSE()) {
            popState();
        } else {
            switchState(XQueryLexerState.S.OPERATOR);
        }
    }

    /**
     * "(#": the pragma name follows, then the pragma contents.
     */
    protected void lexLPragma() {
        consume(2);
        state.type = LPRAGMA;
        switchState(XQueryLexerState.S.PRAGMACONTENTS);
        expect(QNAME);
    }

    /**
     * '{' of an enclosed expression. After a function header it opens the body, which is an XQSE
     * block for procedures and XQSE functions; after XQSE "over" it opens the block of the
     * iterate statement.
     */
    protected void lexLBrace() {
        input.consume();
        state.type = LBRACE;
        lexerState.incBraceDepth();
        if (lexerState.peekState() == XQueryLexerState.S.XQSE && lexerState.takeBlockAfterExpr()) {
            switchState(XQueryLexerState.S.XQSE);
        } else if (lexerState.openBody()) {
            switchState(XQueryLexerState.S.XQSE);
        } else {
            switchState(XQueryLexerState.S.DEFAULT);
        }
    }

    /**
     * '}': back to the state saved at the matching '{'.
     */
    protected void lexRBrace() {
        input.consume();
        state.type = RBRACE;
        lexerState.decBraceDepth();
        popState();
    }

    /**
     * ';': ends a declaration, and in XQSE a statement whose expression was lexed from the XQSE
     * state.
     */
    protected void lexSemicolon() {
        input.consume();
        state.type = SEMICOLON;
        lexerState.endDeclaration();
        if (lexerState.peekState() == XQueryLexerState.S.XQSE) {
            popState();
        } else {
            switchState(XQueryLexerState.S.DEFAULT);
        }
    }

    /**
     * A string literal, then the given state.
     */
    protected void lexString(int next) throws RecognitionException {
        mStringLiteralTest();
        state.type = STRING_LITERAL;
        switchState(next);
    }

    /**
     * An integer, decimal or double literal, then OPERATOR.
     */
    protected void lexNumber() throws RecognitionException {
        int i = 1;
        while (isDigit(input.LA(i))) {
            i++;
        }
        boolean dot = input.LA(i) == '.';
        if (dot) {
            i++;
            while (isDigit(input.LA(i))) {
                i++;
            }
        }
        int e = input.LA(i);
        int d = input.LA(i + 1) == '+' || input.LA(i + 1) == '-' ? input.LA(i + 2) : input.LA(i + 1);
        if ((e == 'e' || e == 'E') && isDigit(d)) {
            mDoubleLiteral();
            state.type = DOUBLE_LITERAL;
        } else if (dot) {
            mDecimalLiteral();
            state.type = DECIMAL_LITERAL;
        } else {
            mDigits();
            state.type = INTEGER_LITERAL;
        }
        switchState(XQueryLexerState.S.OPERATOR);
    }

    /**
     * The token type of a kind test keyword, or 0.
     */
    protected static int kindTestType(String word) {
        switch (word) {
        case "element":
            return ELEMENT_TEST;
        case "attribute":
            return ATTRIBUTE_TEST;
        case "schema-element":
            return SCHEMA_ELEMENT;
        case "schema-attribute":
            return SCHEMA_ATTRIBUTE;
        case "document-node":
            return DOCUMENT_NODE;
        case "node":
            return NODE;
        case "text":
            return TEXT_TEST;
        case "comment":
            return COMMENT_TEST;
        case "processing-instruction":
            return PROCESSING_INSTRUCTION_TEST;
        default:
            return 0;
        }
    }

    /**
     * The keyword before the '(' of a kind test (or of item(), empty-sequence()): the '(' follows
     * as LPAREN, then the test's arguments; its ')' returns to returnState.
     */
    protected void lexKindTest(String word, int type, int returnState) {
        keyword(word, type);
        pushState(returnState);
        switchState(type == PROCESSING_INSTRUCTION_TEST
            ? XQueryLexerState.S.KINDTESTFORPI : XQueryLexerState.S.KINDTEST);
        expect(LPAREN);
    }

    /** The words that follow declare (besides function and variable). */
    private static final Set<String> DECLARED = new HashSet<String>(Arrays.asList(
        "namespace", "default", "boundary-space", "base-uri", "construction", "ordering",
        "copy-namespaces", "revalidation", "option", "updating", "sequential", "simple",
        "assignable", "unassignable", "xqse", "readonly", "procedure"));

    /**
     * declare: before annotations, function or variable it goes to the ANNOTATION state.
     * @return false if the word is not the keyword here
     */
    protected boolean lexDeclare() {
        int n = skipWS(8);
        String w2 = wordAt(n);
        if (input.LA(n) == '%' || "function".equals(w2) || "variable".equals(w2)) {
            keyword("declare", DECLARE);
            switchState(XQueryLexerState.S.ANNOTATION);
            return true;
        }
        if (input.LA(n) == '$' || w2 != null && DECLARED.contains(w2)) {
            keyword("declare", DECLARE);
            switchState(XQueryLexerState.S.DEFAULT);
            return true;
        }
        return false;
    }

    /**
     * A direct comment "&lt;!--" ... "--&gt;" as one token; "--" may not occur inside.
     */
    protected void lexXMLComment() throws RecognitionException {
        match("<!--");
        while (!isTextAt(1, "--")) {
            if (input.LA(1) == CharStream.EOF) {
                break;
            }
            input.consume();
        }
        match("-->");
        state.type = XML_COMMENT;
    }

    /**
     * A direct processing instruction "&lt;?" target (S contents)? "?&gt;" as one token.
     */
    protected void lexXMLPI() throws RecognitionException {
        match("<?");
        mNCName();
        if (!isTextAt(1, "?>")) {
            mS1();
            while (!isTextAt(1, "?>") && input.LA(1) != CharStream.EOF) {
                input.consume();
            }
        }
        match("?>");
        state.type = XML_PROCESSING_INSTRUCTION;
    }

    /**
     * A CDATA section "&lt;![CDATA[" ... "]]&gt;" as one token.
     */
    protected void lexCData() throws RecognitionException {
        match("<![CDATA[");
        while (!isTextAt(1, "]]>") && input.LA(1) != CharStream.EOF) {
            input.consume();
        }
        match("]]>");
        state.type = XML_CDATA_SECTION;
    }

    /**
     * The start of a direct constructor in an expression: a comment, a processing instruction or
     * a start tag, after which the lexer returns to OPERATOR.
     */
    protected void lexDirectConstructor() throws RecognitionException {
        if (isTextAt(1, "<!--")) {
            lexXMLComment();
            switchState(XQueryLexerState.S.OPERATOR);
        } else if (input.LA(2) == '?') {
            lexXMLPI();
            switchState(XQueryLexerState.S.OPERATOR);
        } else if (isNameStart(input.LA(2))) {
            input.consume();
            state.type = XML_TAG_START;
            pushState(XQueryLexerState.S.OPERATOR);
            switchState(XQueryLexerState.S.START_TAG_NAME);
        } else {
            throw new NoViableAltException("", 0, 0, input);
        }
    }

    /**
     * Fails the current rule: sets state.failed while backtracking (the caller then returns),
     * otherwise throws.
     */
    protected void fail() throws RecognitionException {
        if (state.backtracking > 0) {
            state.failed = true;
            return;
        }
        throw new NoViableAltException("", 0, 0, input);
    }

    /**
     * Consumes n characters.
     */
    protected void consume(int n) {
        for (int i = 0; i < n; i++) {
            input.consume();
        }
    }

    /**
     * Lexes a QName or an EQName (Q{uri}local).
     */
    protected void matchQName() throws RecognitionException {
        if (input.LA(1) == 'Q' && input.LA(2) == '{') {
            mBracedURILiteral();
            mNCName();
            return;
        }
        mNCName();
        if (input.LA(1) == ':' && isNameStart(input.LA(2))) {
            input.consume();
            mNCName();
        }
    }

    /**
     * The lookahead position after whitespace and comments, starting at position i (1-based, as
     * for LA).
     */
    protected int skipWS(int i) {
        while (true) {
            int c = input.LA(i);
            if (isWS(c)) {
                i++;
            } else if (c == '(' && input.LA(i + 1) == ':') {
                int depth = 1;
                i += 2;
                while (depth > 0 && input.LA(i) != CharStream.EOF) {
                    if (input.LA(i) == '(' && input.LA(i + 1) == ':') {
                        depth++;
                        i++;
                    } else if (input.LA(i) == ':' && input.LA(i + 1) == ')') {
                        depth--;
                        i++;
                    }
                    i++;
                }
            } else {
                return i;
            }
        }
    }

    /**
     * The lookahead position after the NCName at position i, or i if there is none.
     */
    protected int nameEnd(int i) {
        if (!isNameStart(input.LA(i))) {
            return i;
        }
        i++;
        while (isNameChar(input.LA(i))) {
            i++;
        }
        return i;
    }

    /**
     * The lookahead position after the QName or EQName at position i, or i if there is none.
     */
    protected int qNameEnd(int i) {
        if (input.LA(i) == 'Q' && input.LA(i + 1) == '{') {
            int j = i + 2;
            while (input.LA(j) != '}' && input.LA(j) != '{' && input.LA(j) != CharStream.EOF) {
                j++;
            }
            if (input.LA(j) != '}' || nameEnd(j + 1) == j + 1) {
                return nameEnd(i);
            }
            return nameEnd(j + 1);
        }
        int j = nameEnd(i);
        if (j > i && input.LA(j) == ':' && isNameStart(input.LA(j + 1))) {
            return nameEnd(j + 1);
        }
        return j;
    }

    /**
     * The NCName at lookahead position i, or null.
     */
    protected String wordAt(int i) {
        int j = nameEnd(i);
        if (j == i) {
            return null;
        }
        StringBuilder sb = new StringBuilder(j - i);
        for (int k = i; k < j; k++) {
            sb.append((char) input.LA(k));
        }
        return sb.toString();
    }

    /**
     * The NCName after whitespace and comments from lookahead position i, or null.
     */
    protected String nextWord(int i) {
        return wordAt(skipWS(i));
    }

    /**
     * True if the text s is at lookahead position i.
     */
    protected boolean isTextAt(int i, String s) {
        for (int k = 0; k < s.length(); k++) {
            if (input.LA(i + k) != s.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    protected static boolean isWS(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    protected static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    /**
     * NameStartChar of XML 1.0 (fifth edition) without ':'.
     */
    protected static boolean isNameStart(int c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_'
            || c >= 0xC0 && c <= 0xD6 || c >= 0xD8 && c <= 0xF6 || c >= 0xF8 && c <= 0x2FF
            || c >= 0x370 && c <= 0x37D || c >= 0x37F && c <= 0x1FFF || c >= 0x200C && c <= 0x200D
            || c >= 0x2070 && c <= 0x218F || c >= 0x2C00 && c <= 0x2FEF || c >= 0x3001 && c <= 0xD7FF
            || c >= 0xF900 && c <= 0xFDCF || c >= 0xFDF0 && c <= 0xFFFD;
    }

    /**
     * NameChar of XML 1.0 (fifth edition) without ':'.
     */
    protected static boolean isNameChar(int c) {
        return isNameStart(c) || isDigit(c) || c == '-' || c == '.' || c == 0xB7
            || c >= 0x300 && c <= 0x36F || c >= 0x203F && c <= 0x2040;
    }

    private static boolean isXMLChar(int cp) {
        return cp == 0x9 || cp == 0xA || cp == 0xD || cp >= 0x20 && cp <= 0xD7FF
            || cp >= 0xE000 && cp <= 0xFFFD || cp >= 0x10000 && cp <= 0x10FFFF;
    }
}
