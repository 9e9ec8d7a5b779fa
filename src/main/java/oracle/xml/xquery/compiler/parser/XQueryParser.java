/*
 * Parses the tokens of XQueryLexer by recursive descent into XQueryAST trees. Each rule is a
 * method that reads ahead with LA and LT, and most rules follow one pattern: note the index of
 * their first token with index(), make their node with root(type, start), attach children with
 * add, and finish with span(node, start). The operator methods call each other in precedence
 * order, from orExpr down through stepExpr to primaryExpr and the type rules. Keywords are found
 * with isKw, which compares token text, so the lexer's token type for a word seldom matters. The
 * flags m_scripting and m_xpath are set when parsing starts and change what expr, exprSingle,
 * isPrimaryAhead and xqueryOnly accept. A mismatch is thrown as a RecognitionException, and
 * parseQuery and parseXQSE catch it, pass it to reportError and return result(null).
 */
package oracle.xml.xquery.compiler.parser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.xml.xquery.compiler.LanguageProfile;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

/**
 * Recursive-descent parser for XQuery 3.0 main and library modules, the XQuery Update Facility,
 * the scripting extension (blocks, assignment, while, exit, apply with ";") and the XQSE
 * statement language. It reads the tokens of XQueryLexer and builds exactly the XQueryAST trees
 * that the tree parser XQueryCompiler walks: binary operators nest to the left with the operator
 * as first child, every Expr becomes ^(EXPR_LIST ...) (or ^(APPLY_EXPR ^(EXPR_LIST ...)+) in
 * scripting), axis and node test of a step are siblings. Keywords are recognised by their text,
 * so any keyword may be used as an element, attribute, variable or function name. The first
 * syntax error ends the parse; it is reported as XPST0003 through the lexer's RecoveryState.
 */
public class XQueryParser extends XQueryParserBase
{
    /*
     * token types, shared with the lexers and XQueryCompiler
     */
    public static final int EOF=-1;
    /**
     * Types 0 to 3 are taken by "<invalid>", "<EOR>", "<DOWN>" and "<UP>" in tokenNames, so the
     * first real type is 4. Each constant's value is also its index in tokenNames, which root
     * relies on when it names a node by its type.
     */
    public static final int ANCESTOR_AXIS=4;
    public static final int ANCESTOR_OR_SELF_AXIS=5;
    public static final int AND=6;
    public static final int AS=7;
    public static final int ASCENDING=8;
    public static final int AT=9;
    public static final int ATTRIBUTE_AXIS=10;
    public static final int ATTRIBUTE_CTOR=11;
    public static final int ASSIGNABLE=12;
    public static final int ATTRIBUTE_TEST=13;
    public static final int ASSIGN=14;
    public static final int AT_SIGN=15;
    public static final int APOS=16;
    public static final int AFTER=17;
    public static final int BASE_URI=18;
    public static final int BY=19;
    public static final int BAR=20;
    public static final int BEFORE=21;
    public static final int BLOCK=22;
    public static final int CASE=23;
    public static final int CAST=24;
    public static final int CASTABLE=25;
    public static final int CATCH=26;
    public static final int CHANGED_ELEMENT=27;
    public static final int CHILD_AXIS=28;
    public static final int COLLATION=29;
    public static final int COMMENT_CTOR=30;
    public static final int COMMENT_TEST=31;
    public static final int CONSTRUCTION=32;
    public static final int COPYNS=33;
    public static final int CHAR=34;
    public static final int COLON_COLON=35;
    public static final int COMMA=36;
    public static final int CHAR_REF=37;
    public static final int COPY=38;
    public static final int DECIMAL_LITERAL=39;
    public static final int DECLARE=40;
    public static final int DECLARE_POST=41;
    public static final int DEFAULT=42;
    public static final int DELETED_ATTRIBUTE=43;
    public static final int DELETED_CHILD=44;
    public static final int DESCENDANT_AXIS=45;
    public static final int DESCENDANT_OR_SELF_AXIS=46;
    public static final int DESCENDING=47;
    public static final int DIV=48;
    public static final int DO=49;
    public static final int DOCUMENT=50;
    public static final int DOCUMENT_NODE=51;
    public static final int DOT=52;
    public static final int DOT_DOT=53;
    public static final int DOUBLE_LITERAL=54;
    public static final int DELETE=55;
    public static final int ELEMENT=56;
    public static final int ELEMENT_CTOR=57;
    public static final int ELEMENT_TEST=58;
    public static final int ELSE=59;
    public static final int EMPTY=60;
    public static final int ENCODING=61;
    public static final int EQ=62;
    public static final int EVERY=63;
    public static final int EXCEPT=64;
    public static final int EXTERNAL=65;
    public static final int EXPR_COMMENT=66;
    public static final int EQUAL=67;
    public static final int ESCAPE_QUOT=68;
    public static final int ESCAPE_APOS=69;
    public static final int EXIT=70;
    public static final int EVAL=71;
    public static final int FOLLOWING_AXIS=72;
    public static final int FOLLOWING_SIBLING_AXIS=73;
    public static final int FOR=74;
    public static final int FUNCTION=75;
    public static final int FUNCTION_NAME=76;
    public static final int FIRST=77;
    public static final int GE=78;
    public static final int GREATEST=79;
    public static final int GT=80;
    public static final int GREATER=81;
    public static final int GREATER_EQUAL=82;
    public static final int GREATER_GREATER=83;
    public static final int IDIV=84;
    public static final int IF=85;
    public static final int IMPORT=86;
    public static final int IN=87;
    public static final int INHERIT=88;
    public static final int INSTANCE=89;
    public static final int INSERT=90;
    public static final int INSERTED_ATTRIBUTE=91;
    public static final int INSERTED_CHILD=92;
    public static final int INTEGER_LITERAL=93;
    public static final int INTERSECT=94;
    public static final int INTO=95;
    public static final int IS=96;
    public static final int ITEM=97;
    public static final int ITERATE=98;
    public static final int Keywords=99;
    public static final int LAX=100;
    public static final int LE=101;
    public static final int LEAST=102;
    public static final int LAST=103;
    public static final int LET=104;
    public static final int LT=105;
    public static final int LBRACE=106;
    public static final int LPAREN=107;
    public static final int DOLLAR=108;
    public static final int LPRAGMA=109;
    public static final int LESS_EQUAL=110;
    public static final int LESS_LESS=111;
    public static final int LBRACKET=112;
    public static final int LESS=113;
    public static final int MOD=114;
    public static final int MODULE=115;
    public static final int MINUS=116;
    public static final int MODIFY=117;
    public static final int NAMESPACE=118;
    public static final int NCNAME_STAR=119;
    public static final int NE=120;
    public static final int NODE=121;
    public static final int NOINHERIT=122;
    public static final int NOPRESERVE=123;
    public static final int NOT_EQUAL=124;
    public static final int OF=125;
    public static final int OI_PLUS=126;
    public static final int OI_QUESTION=127;
    public static final int OI_STAR=128;
    public static final int OPTION=129;
    public static final int OR=130;
    public static final int ORDER=131;
    public static final int ORDERED=132;
    public static final int ORDERING=133;
    public static final int OVER=134;
    public static final int PARENT_AXIS=135;
    public static final int PRAGMA=136;
    public static final int PRAGMA_CONTENT=137;
    public static final int PRECEDING_AXIS=138;
    public static final int PRECEDING_SIBLING_AXIS=139;
    public static final int PRESERVE=140;
    public static final int PROCESSING_INSTRUCTION_CTOR=141;
    public static final int PLUS=142;
    public static final int PROCESSING_INSTRUCTION_TEST=143;
    public static final int PROCEDURE=144;
    public static final int QNAME=145;
    public static final int QUOTE=146;
    public static final int READONLY=147;
    public static final int RETURN=148;
    public static final int RBRACE=149;
    public static final int RPAREN=150;
    public static final int RBRACKET=151;
    public static final int RPRAGMA=152;
    public static final int REVALIDATION=153;
    public static final int REPLACE=154;
    public static final int RENAME=155;
    public static final int RETURNING=156;
    public static final int WS=157;
    public static final int SLASH=158;
    public static final int SLASH_SLASH=159;
    public static final int SATISFIES=160;
    public static final int SCHEMA=161;
    public static final int SCHEMA_ATTRIBUTE=162;
    public static final int SCHEMA_ELEMENT=163;
    public static final int SELF_AXIS=164;
    public static final int SEQUENTIAL=165;
    public static final int SET=166;
    public static final int SIMPLE=167;
    public static final int SOME=168;
    public static final int STABLE=169;
    public static final int STAR_NCNAME=170;
    public static final int STRICT=171;
    public static final int STRIP=172;
    public static final int STRING_LITERAL=173;
    public static final int SEMICOLON=174;
    public static final int STAR=175;
    public static final int SKIP=176;
    public static final int TEXT_CTOR=177;
    public static final int TEXT_TEST=178;
    public static final int THEN=179;
    public static final int TO=180;
    public static final int TREAT=181;
    public static final int TRY=182;
    public static final int TYPE=183;
    public static final int TYPESWITCH=184;
    public static final int UNION=185;
    public static final int UNORDERED=186;
    public static final int UPDATED_ATTRIBUTE=187;
    public static final int UPDATED_CHILD=188;
    public static final int UPDATING=189;
    public static final int UNASSIGNABLE=190;
    public static final int USING=191;
    public static final int VALIDATE=192;
    public static final int VALUE=193;
    public static final int VARIABLE=194;
    public static final int VERSION=195;
    public static final int WHERE=196;
    public static final int WHILE=197;
    public static final int WILDCARD=198;
    public static final int WITH=199;
    public static final int XQSE=200;
    public static final int XQSE_RETURN=201;
    public static final int XQUERY=202;
    public static final int XQUERYX=203;
    public static final int XMLSPACE=204;
    public static final int XML_TAG_END=205;
    public static final int XML_TAG_START=206;
    public static final int XML_END_TAG_START=207;
    public static final int X_GROUP=208;
    public static final int X_IMPLEMENTED=209;
    public static final int X_STABLE=210;
    public static final int XML_PROCESSING_INSTRUCTION=211;
    public static final int XML_CDATA_SECTION=212;
    public static final int XML_COMMENT=213;
    public static final int XML_EMPTY_ELEMENT_END=214;
    public static final int BaseChar=215;
    public static final int CombiningChar=216;
    public static final int Extender=217;
    public static final int Ideographic=218;
    public static final int Digit=219;
    public static final int Digits=220;
    public static final int EscapeApos=221;
    public static final int EscapeQuot=222;
    public static final int HexDigits=223;
    public static final int Letter=224;
    public static final int NCNameChar=225;
    public static final int NCName=226;
    public static final int C=227;
    public static final int QName=228;
    public static final int S1=229;
    public static final int ContentChar=230;
    public static final int StringLiteralTest=231;
    public static final int Del=232;
    public static final int CharRef=233;
    public static final int EntityRef=234;
    public static final int Ref=235;
    public static final int DoubleLiteral=236;
    public static final int DecimalLiteral=237;
    public static final int CS1=238;
    /**
     * From here on, most types name tree nodes rather than lexer tokens. root gives such a node
     * its type name as text, so a for expression is rooted by a node whose text is "FLWOR_EXPR".
     */
    public static final int ABBREV_FORWARD_STEP=239;
    public static final int ABBREV_REVERSE_STEP=240;
    public static final int ADDITIVE_EXPR=241;
    public static final int AND_EXPR=242;
    public static final int ANY_KIND_TEST=243;
    public static final int ANY_KIND_TEST_TYPE=244;
    public static final int ASSIGN_EXPR=245;
    public static final int APPLY_EXPR=246;
    public static final int BLOCK_STATEMENT=247;
    public static final int BLOCK_DECL=248;
    public static final int ATTRIBUTE_TEST_TYPE=249;
    public static final int AXIS_STEP=250;
    public static final int BASE_URI_DECL=251;
    public static final int BLOCK_EXPR=252;
    public static final int BLOCK_VAR_DECLS=253;
    public static final int CASE_CLAUSE=254;
    public static final int CASE_CLAUSE_LIST=255;
    public static final int CASTABLE_EXPR=256;
    public static final int CAST_EXPR=257;
    public static final int CATCH_STATEMENT=258;
    public static final int CATCH_CLAUSE=259;
    public static final int CATCH_VARS=260;
    public static final int CDATA_SECTION=261;
    public static final int COMMENT_TEST_TYPE=262;
    public static final int COMPARISON_EXPR=263;
    public static final int COMP_ATTR_CONSTRUCTOR=264;
    public static final int COMP_COMMENT_CONSTRUCTOR=265;
    public static final int COMP_DOC_CONSTRUCTOR=266;
    public static final int COMP_ELEM_BODY=267;
    public static final int COMP_ELEM_CONSTRUCTOR=268;
    public static final int COMP_PI_BODY=269;
    public static final int COMP_PI_CONSTRUCTOR=270;
    public static final int COMP_TEXT_CONSTRUCTOR=271;
    public static final int CONSTRUCTION_DECL=272;
    public static final int CONTEXT_ITEM_EXPR=273;
    public static final int COPYNS_DECL=274;
    public static final int CHAR_SEQ=275;
    public static final int COPY_ASSIGN=276;
    public static final int DEFAULT_COLLATION_DECL=277;
    public static final int DEFAULT_EMPTY_ORDERING=278;
    public static final int DEFAULT_NAMESPACE_DECL=279;
    public static final int DEFAULT_ORDERING_DECL=280;
    public static final int DIR_ATTRIBUTE=281;
    public static final int DIR_ATTRIBUTE_LIST=282;
    public static final int DIR_ATTRIBUTE_NAMESPACE=283;
    public static final int DIR_ATTR_VALUE=284;
    public static final int DIR_COMMENT_CONSTRUCTOR=285;
    public static final int DIR_ELEM_CONSTRUCTOR=286;
    public static final int DIR_ELEM_CONTENT=287;
    public static final int DIR_PI_CONSTRUCTOR=288;
    public static final int DOCUMENT_TEST=289;
    public static final int DOCUMENT_TEST_TYPE=290;
    public static final int DELETE_EXPR=291;
    public static final int ELEMENT_TEST_TYPE=292;
    public static final int ENCLOSED_EXPR=293;
    public static final int EXTENSION_EXPR=294;
    public static final int EXIT_EXPR=295;
    public static final int EXPR_LIST=296;
    public static final int EVAL_EXPR=297;
    public static final int FILTER_EXPR=298;
    public static final int FLWOR_EXPR=299;
    public static final int FOR_CLAUSE=300;
    public static final int FOR_CLAUSE_EXPR=301;
    public static final int FUNCTION_CALL=302;
    public static final int FUNCTION_DECL=303;
    public static final int IF_EXPR=304;
    public static final int IF_STATEMENT=305;
    public static final int INSTANCE_OF_EXPR=306;
    public static final int INTERSECT_EXCEPT_EXPR=307;
    public static final int ITEM_TYPE=308;
    public static final int ITERATE_STATEMENT=309;
    public static final int INSERT_EXPR=310;
    public static final int LET_CLAUSE=311;
    public static final int LET_CLAUSE_ASSIGNMENT=312;
    public static final int LIBRARY_MODULE=313;
    public static final int MAIN_MODULE=314;
    public static final int MODULE_DECL=315;
    public static final int MODULE_IMPORT=316;
    public static final int MULTIPLICATIVE_EXPR=317;
    public static final int NAMESPACE_DECL=318;
    public static final int NAME_TEST=319;
    public static final int NEW_PRAGMA=320;
    public static final int OPTION_DECL=321;
    public static final int ORDER_BY_CLAUSE=322;
    public static final int ORDERED_EXPR=323;
    public static final int ORDER_SPEC=324;
    public static final int ORDER_SPEC_LIST=325;
    public static final int OR_EXPR=326;
    public static final int ORDER_MODIFIER=327;
    public static final int PARAM=328;
    public static final int PARAM_LIST=329;
    public static final int PARENTHESIZED_EXPR=330;
    public static final int PATH_EXPR=331;
    public static final int PI_TEST=332;
    public static final int PI_TEST_TYPE=333;
    public static final int POSITIONAL_VAR=334;
    public static final int PREDICATE=335;
    public static final int PREDICATE_LIST=336;
    public static final int PROCEDURE_DECL=337;
    public static final int PROLOG=338;
    public static final int QUANTIFIED_EXPR=339;
    public static final int QUANTIFIED_EXPR_LIST=340;
    public static final int QUERY_BODY=341;
    public static final int RANGE_EXPR=342;
    public static final int RELATIVE_PATH_EXPR=343;
    public static final int RETURN_CLAUSE=344;
    public static final int REVALIDATION_DECL=345;
    public static final int SCHEMA_ATTRIBUTE_TEST=346;
    public static final int SCHEMA_ATTRIBUTE_TEST_TYPE=347;
    public static final int SCHEMA_ELEMENT_TEST=348;
    public static final int SCHEMA_ELEMENT_TEST_TYPE=349;
    public static final int SCHEMA_IMPORT=350;
    public static final int SEQUENCE_TYPE=351;
    public static final int SET_STATEMENT=352;
    public static final int SINGLE_TYPE=353;
    public static final int RETURN_STATEMENT=354;
    public static final int REPLACE_EXPR=355;
    public static final int RENAME_EXPR=356;
    public static final int TEXT_TEST_TYPE=357;
    public static final int TREAT_EXPR=358;
    public static final int TRY_STATEMENT=359;
    public static final int TYPE_DECLARATION=360;
    public static final int TYPESWITCH_EXPR=361;
    public static final int TRANSFORM_EXPR=362;
    public static final int TRY_CATCH_EXPR=363;
    public static final int UNARY_EXPR=364;
    public static final int UNION_EXPR=365;
    public static final int UNORDERED_EXPR=366;
    public static final int USING_BINDING=367;
    public static final int VALIDATE_EXPR=368;
    public static final int VAR_DECL=369;
    public static final int VAR_REF=370;
    public static final int VERSION_DECL=371;
    public static final int WHERE_CLAUSE=372;
    public static final int WHILE_STATEMENT=373;
    public static final int WHILE_EXPR=374;
    public static final int XMLSPACE_DECL=375;
    public static final int XQSE_FUNCTION_DECL=376;
    public static final int X_GROUP_BY_CLAUSE=377;
    public static final int X_GROUP_BY_CLAUSE2=378;
    public static final int XQSE_PROLOG=379;
    public static final int ERROR=380;
    public static final int NUMBER_LITERAL=381;
    public static final int Tokens=382;
    public static final int LeftAngle=383;
    public static final int PREDEFINED_ENTITY_REF=384;
    public static final int NotOccurrenceIndicator=385;
    public static final int COLON=386;
    public static final int PRAGMA_CONTENT_TEST=387;
    public static final int QNameMatch=388;
    public static final int XQX_A_prefix=389;
    public static final int XQX_A_updatingFunction=390;
    public static final int XQX_E_addOp=391;
    public static final int XQX_E_andOp=392;
    public static final int XQX_E_anyItemType=393;
    public static final int XQX_E_arguments=394;
    public static final int XQX_E_atomicType=395;
    public static final int XQX_E_attributeConstructor=396;
    public static final int XQX_E_attributeList=397;
    public static final int XQX_E_attributeTest=398;
    public static final int XQX_E_attributeValue=399;
    public static final int XQX_E_attributeValueExpr=400;
    public static final int XQX_E_baseUriDecl=401;
    public static final int XQX_E_castableExpr=402;
    public static final int XQX_E_castExpr=403;
    public static final int XQX_E_collation=404;
    public static final int XQX_E_commentTest=405;
    public static final int XQX_E_computedAttributeConstructor=406;
    public static final int XQX_E_computedDocumentConstructor=407;
    public static final int XQX_E_computedElementConstructor=408;
    public static final int XQX_E_constructionDecl=409;
    public static final int XQX_E_contentExpr=410;
    public static final int XQX_E_contextItemExpr=411;
    public static final int XQX_E_copyNamespacesDecl=412;
    public static final int XQX_E_decimalConstantExpr=413;
    public static final int XQX_E_defaultCollationDecl=414;
    public static final int XQX_E_defaultElementNamespace=415;
    public static final int XQX_E_defaultNamespaceCategory=416;
    public static final int XQX_E_defaultNamespaceDecl=417;
    public static final int XQX_E_divOp=418;
    public static final int XQX_E_documentTest=419;
    public static final int XQX_E_doubleConstantExpr=420;
    public static final int XQX_E_elementConstructor=421;
    public static final int XQX_E_elementContent=422;
    public static final int XQX_E_elementName=423;
    public static final int XQX_E_elementTest=424;
    public static final int XQX_E_elseClause=425;
    public static final int XQX_E_emptyOrderingDecl=426;
    public static final int XQX_E_emptyOrderingMode=427;
    public static final int XQX_E_endExpr=428;
    public static final int XQX_E_eqOp=429;
    public static final int XQX_E_equalOp=430;
    public static final int XQX_E_exceptOp=431;
    public static final int XQX_E_extensionExpr=432;
    public static final int XQX_E_external=433;
    public static final int XQX_E_externalDefinition=434;
    public static final int XQX_E_firstOperand=435;
    public static final int XQX_E_flworExpr=436;
    public static final int XQX_E_forClause=437;
    public static final int XQX_E_forClauseItem=438;
    public static final int XQX_E_forExpr=439;
    public static final int XQX_E_functionBody=440;
    public static final int XQX_E_functionCallExpr=441;
    public static final int XQX_E_functionDecl=442;
    public static final int XQX_E_geOp=443;
    public static final int XQX_E_greaterThanOp=444;
    public static final int XQX_E_greaterThanOrEqualOp=445;
    public static final int XQX_E_gtOp=446;
    public static final int XQX_E_idivOp=447;
    public static final int XQX_E_ifClause=448;
    public static final int XQX_E_ifThenElseExpr=449;
    public static final int XQX_E_inheritMode=450;
    public static final int XQX_E_instanceOfExpr=451;
    public static final int XQX_E_integerConstantExpr=452;
    public static final int XQX_E_intersectOp=453;
    public static final int XQX_E_isOp=454;
    public static final int XQX_E_leOp=455;
    public static final int XQX_E_lessThanOp=456;
    public static final int XQX_E_lessThanOrEqualOp=457;
    public static final int XQX_E_letClause=458;
    public static final int XQX_E_letClauseItem=459;
    public static final int XQX_E_letExpr=460;
    public static final int XQX_E_libraryModule=461;
    public static final int XQX_E_ltOp=462;
    public static final int XQX_E_mainModule=463;
    public static final int XQX_E_modOp=464;
    public static final int XQX_E_module=465;
    public static final int XQX_E_moduleDecl=466;
    public static final int XQX_E_moduleImport=467;
    public static final int XQX_E_multiplyOp=468;
    public static final int XQX_E_name=469;
    public static final int XQX_E_namespaceDecl=470;
    public static final int XQX_E_namespaceDeclaration=471;
    public static final int XQX_E_nameTest=472;
    public static final int XQX_E_neOp=473;
    public static final int XQX_E_nillable=474;
    public static final int XQX_E_nodeAfterOp=475;
    public static final int XQX_E_nodeBeforeOp=476;
    public static final int XQX_E_notEqualOp=477;
    public static final int XQX_E_occurrenceIndicator=478;
    public static final int XQX_E_operand=479;
    public static final int XQX_E_optional=480;
    public static final int XQX_E_optionContents=481;
    public static final int XQX_E_optionDecl=482;
    public static final int XQX_E_optionName=483;
    public static final int XQX_E_orderByClause=484;
    public static final int XQX_E_orderByExpr=485;
    public static final int XQX_E_orderBySpec=486;
    public static final int XQX_E_orderedExpr=487;
    public static final int XQX_E_orderingKind=488;
    public static final int XQX_E_orderingModeDecl=489;
    public static final int XQX_E_orderModifier=490;
    public static final int XQX_E_orOp=491;
    public static final int XQX_E_param=492;
    public static final int XQX_E_paramList=493;
    public static final int XQX_E_piTargetExpr=494;
    public static final int XQX_E_piTest=495;
    public static final int XQX_E_positionalVariableBinding=496;
    public static final int XQX_E_pragma=497;
    public static final int XQX_E_pragmaContents=498;
    public static final int XQX_E_pragmaName=499;
    public static final int XQX_E_predicateExpr=500;
    public static final int XQX_E_predicates=501;
    public static final int XQX_E_preserveMode=502;
    public static final int XQX_E_prolog=503;
    public static final int XQX_E_QName=504;
    public static final int XQX_E_quantifiedExpr=505;
    public static final int XQX_E_quantifiedExprInClause=506;
    public static final int XQX_E_quantifier=507;
    public static final int XQX_E_queryBody=508;
    public static final int XQX_E_rangeSequenceExpr=509;
    public static final int XQX_E_resultExpr=510;
    public static final int XQX_E_returnClause=511;
    public static final int XQX_E_rootExpr=512;
    public static final int XQX_E_schemaAttributeTest=513;
    public static final int XQX_E_schemaElementTest=514;
    public static final int XQX_E_schemaImport=515;
    public static final int XQX_E_secondOperand=516;
    public static final int XQX_E_sequenceType=517;
    public static final int XQX_E_singleType=518;
    public static final int XQX_E_sourceExpr=519;
    public static final int XQX_E_stable=520;
    public static final int XQX_E_startExpr=521;
    public static final int XQX_E_subtractOp=522;
    public static final int XQX_E_textTest=523;
    public static final int XQX_E_thenClause=524;
    public static final int XQX_E_treatExpr=525;
    public static final int XQX_E_typedVariableBinding=526;
    public static final int XQX_E_typeName=527;
    public static final int XQX_E_typeswitchExpr=528;
    public static final int XQX_E_typeswitchExprCaseClause=529;
    public static final int XQX_E_typeswitchExprDefaultClause=530;
    public static final int XQX_E_unaryMinusOp=531;
    public static final int XQX_E_unaryPlusOp=532;
    public static final int XQX_E_unionOp=533;
    public static final int XQX_E_unorderedExpr=534;
    public static final int XQX_E_validateExpr=535;
    public static final int XQX_E_validationMode=536;
    public static final int XQX_E_valueExpr=537;
    public static final int XQX_E_varDecl=538;
    public static final int XQX_E_variableBinding=539;
    public static final int XQX_E_varName=540;
    public static final int XQX_E_varRef=541;
    public static final int XQX_E_varValue=542;
    public static final int XQX_E_version=543;
    public static final int XQX_E_versionDecl=544;
    public static final int XQX_E_voidSequenceType=545;
    public static final int XQX_E_whereClause=546;
    public static final int XQX_E_Wildcard=547;
    public static final int XQXU_E_copySource=548;
    public static final int XQXU_E_deleteExpr=549;
    public static final int XQXU_E_insertAfter=550;
    public static final int XQXU_E_insertAsFirst=551;
    public static final int XQXU_E_insertAsLast=552;
    public static final int XQXU_E_insertBefore=553;
    public static final int XQXU_E_insertExpr=554;
    public static final int XQXU_E_modifyExpr=555;
    public static final int XQXU_E_newNameExpr=556;
    public static final int XQXU_E_renameExpr=557;
    public static final int XQXU_E_replaceExpr=558;
    public static final int XQXU_E_replacementExpr=559;
    public static final int XQXU_E_replaceValue=560;
    public static final int XQXU_E_returnExpr=561;
    public static final int XQXU_E_revalidationDecl=562;
    public static final int XQXU_E_sourceExpr=563;
    public static final int XQXU_E_targetExpr=564;
    public static final int XQXU_E_transformCopies=565;
    public static final int XQXU_E_transformCopy=566;
    public static final int XQXU_E_transformExpr=567;
    public static final int XQX_X_EE=568;
    public static final int XQX_E_anyKindTest=569;
    public static final int XQX_E_argExpr=570;
    public static final int XQX_E_attributeName=571;
    public static final int XQX_E_computedCommentConstructor=572;
    public static final int XQX_E_computedPIConstructor=573;
    public static final int XQX_E_computedTextConstructor=574;
    public static final int XQX_E_filterExpr=575;
    public static final int XQX_E_functionName=576;
    public static final int XQX_E_namespacePrefix=577;
    public static final int XQX_E_NCName=578;
    public static final int XQX_E_pathExpr=579;
    public static final int XQX_E_piTarget=580;
    public static final int XQX_E_piValueExpr=581;
    public static final int XQX_E_prefix=582;
    public static final int XQX_E_sequenceExpr=583;
    public static final int XQX_E_star=584;
    public static final int XQX_E_stepExpr=585;
    public static final int XQX_E_stringConstantExpr=586;
    public static final int XQX_E_tagName=587;
    public static final int XQX_E_tagNameExpr=588;
    public static final int XQX_E_targetLocation=589;
    public static final int XQX_E_targetNamespace=590;
    public static final int XQX_E_typeDeclaration=591;
    public static final int XQX_E_uri=592;
    public static final int XQX_E_value=593;
    public static final int XQX_E_xpathAxis=594;
    public static final int XQXU_E_insertInto=595;
    public static final int XQX_X_TEXT=596;
    public static final int XQX_E_piValue=597;
    public static final int XQX_E_constructorFunctionExpr=598;
    public static final int XQX_E_defaultCollectionDecl=599;
    public static final int XQX_E_annotation=600;
    public static final int XQX_E_annotationName=601;
    public static final int BracedURILiteralInt=602;
    public static final int GROUP=603;
    public static final int BRACED_LITERAL_STAR=604;
    public static final int DOUBLE_BAR=605;
    /**
     * Type 606 is skipped. tokenNames holds "<unused>" at that index, so each later name still
     * sits at the index equal to its type.
     */
    public static final int URIQualifiedName=607;
    public static final int EQName=608;
    public static final int PERCENT=609;
    public static final int ALLOWING=610;
    public static final int GROUPING_SPEC=611;
    public static final int STRING_CONCAT_EXPR=612;
    public static final int ANNOTATION=613;
    public static final int GROUP_BY_CLAUSE=614;
    public static final int BracedURILiteral=615;
    public static final int BracedTest=616;
    public static final int EXCLAMATION=617;
    public static final int SIMPLE_MAPPING=618;
    public static final int SWITCH=619;
    public static final int SWITCH_CLAUSE=620;
    public static final int SWITCH_CLAUSE_LIST=621;
    public static final int SWITCH_EXPR=622;
    public static final int SWITCH_CASE=623;

    /** Names of the token types, by type. */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ANCESTOR_AXIS", "ANCESTOR_OR_SELF_AXIS", "AND",
        "AS", "ASCENDING", "AT", "ATTRIBUTE_AXIS", "ATTRIBUTE_CTOR", "ASSIGNABLE", "ATTRIBUTE_TEST",
        "ASSIGN", "AT_SIGN", "APOS", "AFTER", "BASE_URI", "BY", "BAR", "BEFORE", "BLOCK", "CASE",
        "CAST", "CASTABLE", "CATCH", "CHANGED_ELEMENT", "CHILD_AXIS", "COLLATION", "COMMENT_CTOR",
        "COMMENT_TEST", "CONSTRUCTION", "COPYNS", "CHAR", "COLON_COLON", "COMMA", "CHAR_REF",
        "COPY", "DECIMAL_LITERAL", "DECLARE", "DECLARE_POST", "DEFAULT", "DELETED_ATTRIBUTE",
        "DELETED_CHILD", "DESCENDANT_AXIS", "DESCENDANT_OR_SELF_AXIS", "DESCENDING", "DIV", "DO",
        "DOCUMENT", "DOCUMENT_NODE", "DOT", "DOT_DOT", "DOUBLE_LITERAL", "DELETE", "ELEMENT",
        "ELEMENT_CTOR", "ELEMENT_TEST", "ELSE", "EMPTY", "ENCODING", "EQ", "EVERY", "EXCEPT",
        "EXTERNAL", "EXPR_COMMENT", "EQUAL", "ESCAPE_QUOT", "ESCAPE_APOS", "EXIT", "EVAL",
        "FOLLOWING_AXIS", "FOLLOWING_SIBLING_AXIS", "FOR", "FUNCTION", "FUNCTION_NAME", "FIRST",
        "GE", "GREATEST", "GT", "GREATER", "GREATER_EQUAL", "GREATER_GREATER", "IDIV", "IF",
        "IMPORT", "IN", "INHERIT", "INSTANCE", "INSERT", "INSERTED_ATTRIBUTE", "INSERTED_CHILD",
        "INTEGER_LITERAL", "INTERSECT", "INTO", "IS", "ITEM", "ITERATE", "Keywords", "LAX", "LE",
        "LEAST", "LAST", "LET", "LT", "LBRACE", "LPAREN", "DOLLAR", "LPRAGMA", "LESS_EQUAL",
        "LESS_LESS", "LBRACKET", "LESS", "MOD", "MODULE", "MINUS", "MODIFY", "NAMESPACE",
        "NCNAME_STAR", "NE", "NODE", "NOINHERIT", "NOPRESERVE", "NOT_EQUAL", "OF", "OI_PLUS",
        "OI_QUESTION", "OI_STAR", "OPTION", "OR", "ORDER", "ORDERED", "ORDERING", "OVER",
        "PARENT_AXIS", "PRAGMA", "PRAGMA_CONTENT", "PRECEDING_AXIS", "PRECEDING_SIBLING_AXIS",
        "PRESERVE", "PROCESSING_INSTRUCTION_CTOR", "PLUS", "PROCESSING_INSTRUCTION_TEST",
        "PROCEDURE", "QNAME", "QUOTE", "READONLY", "RETURN", "RBRACE", "RPAREN", "RBRACKET",
        "RPRAGMA", "REVALIDATION", "REPLACE", "RENAME", "RETURNING", "WS", "SLASH", "SLASH_SLASH",
        "SATISFIES", "SCHEMA", "SCHEMA_ATTRIBUTE", "SCHEMA_ELEMENT", "SELF_AXIS", "SEQUENTIAL",
        "SET", "SIMPLE", "SOME", "STABLE", "STAR_NCNAME", "STRICT", "STRIP", "STRING_LITERAL",
        "SEMICOLON", "STAR", "SKIP", "TEXT_CTOR", "TEXT_TEST", "THEN", "TO", "TREAT", "TRY", "TYPE",
        "TYPESWITCH", "UNION", "UNORDERED", "UPDATED_ATTRIBUTE", "UPDATED_CHILD", "UPDATING",
        "UNASSIGNABLE", "USING", "VALIDATE", "VALUE", "VARIABLE", "VERSION", "WHERE", "WHILE",
        "WILDCARD", "WITH", "XQSE", "XQSE_RETURN", "XQUERY", "XQUERYX", "XMLSPACE", "XML_TAG_END",
        "XML_TAG_START", "XML_END_TAG_START", "X_GROUP", "X_IMPLEMENTED", "X_STABLE",
        "XML_PROCESSING_INSTRUCTION", "XML_CDATA_SECTION", "XML_COMMENT", "XML_EMPTY_ELEMENT_END",
        "BaseChar", "CombiningChar", "Extender", "Ideographic", "Digit", "Digits", "EscapeApos",
        "EscapeQuot", "HexDigits", "Letter", "NCNameChar", "NCName", "C", "QName", "S1",
        "ContentChar", "StringLiteralTest", "Del", "CharRef", "EntityRef", "Ref", "DoubleLiteral",
        "DecimalLiteral", "CS1", "ABBREV_FORWARD_STEP", "ABBREV_REVERSE_STEP", "ADDITIVE_EXPR",
        "AND_EXPR", "ANY_KIND_TEST", "ANY_KIND_TEST_TYPE", "ASSIGN_EXPR", "APPLY_EXPR",
        "BLOCK_STATEMENT", "BLOCK_DECL", "ATTRIBUTE_TEST_TYPE", "AXIS_STEP", "BASE_URI_DECL",
        "BLOCK_EXPR", "BLOCK_VAR_DECLS", "CASE_CLAUSE", "CASE_CLAUSE_LIST", "CASTABLE_EXPR",
        "CAST_EXPR", "CATCH_STATEMENT", "CATCH_CLAUSE", "CATCH_VARS", "CDATA_SECTION",
        "COMMENT_TEST_TYPE", "COMPARISON_EXPR", "COMP_ATTR_CONSTRUCTOR", "COMP_COMMENT_CONSTRUCTOR",
        "COMP_DOC_CONSTRUCTOR", "COMP_ELEM_BODY", "COMP_ELEM_CONSTRUCTOR", "COMP_PI_BODY",
        "COMP_PI_CONSTRUCTOR", "COMP_TEXT_CONSTRUCTOR", "CONSTRUCTION_DECL", "CONTEXT_ITEM_EXPR",
        "COPYNS_DECL", "CHAR_SEQ", "COPY_ASSIGN", "DEFAULT_COLLATION_DECL",
        "DEFAULT_EMPTY_ORDERING", "DEFAULT_NAMESPACE_DECL", "DEFAULT_ORDERING_DECL",
        "DIR_ATTRIBUTE", "DIR_ATTRIBUTE_LIST", "DIR_ATTRIBUTE_NAMESPACE", "DIR_ATTR_VALUE",
        "DIR_COMMENT_CONSTRUCTOR", "DIR_ELEM_CONSTRUCTOR", "DIR_ELEM_CONTENT", "DIR_PI_CONSTRUCTOR",
        "DOCUMENT_TEST", "DOCUMENT_TEST_TYPE", "DELETE_EXPR", "ELEMENT_TEST_TYPE", "ENCLOSED_EXPR",
        "EXTENSION_EXPR", "EXIT_EXPR", "EXPR_LIST", "EVAL_EXPR", "FILTER_EXPR", "FLWOR_EXPR",
        "FOR_CLAUSE", "FOR_CLAUSE_EXPR", "FUNCTION_CALL", "FUNCTION_DECL", "IF_EXPR",
        "IF_STATEMENT", "INSTANCE_OF_EXPR", "INTERSECT_EXCEPT_EXPR", "ITEM_TYPE",
        "ITERATE_STATEMENT", "INSERT_EXPR", "LET_CLAUSE", "LET_CLAUSE_ASSIGNMENT", "LIBRARY_MODULE",
        "MAIN_MODULE", "MODULE_DECL", "MODULE_IMPORT", "MULTIPLICATIVE_EXPR", "NAMESPACE_DECL",
        "NAME_TEST", "NEW_PRAGMA", "OPTION_DECL", "ORDER_BY_CLAUSE", "ORDERED_EXPR", "ORDER_SPEC",
        "ORDER_SPEC_LIST", "OR_EXPR", "ORDER_MODIFIER", "PARAM", "PARAM_LIST", "PARENTHESIZED_EXPR",
        "PATH_EXPR", "PI_TEST", "PI_TEST_TYPE", "POSITIONAL_VAR", "PREDICATE", "PREDICATE_LIST",
        "PROCEDURE_DECL", "PROLOG", "QUANTIFIED_EXPR", "QUANTIFIED_EXPR_LIST", "QUERY_BODY",
        "RANGE_EXPR", "RELATIVE_PATH_EXPR", "RETURN_CLAUSE", "REVALIDATION_DECL",
        "SCHEMA_ATTRIBUTE_TEST", "SCHEMA_ATTRIBUTE_TEST_TYPE", "SCHEMA_ELEMENT_TEST",
        "SCHEMA_ELEMENT_TEST_TYPE", "SCHEMA_IMPORT", "SEQUENCE_TYPE", "SET_STATEMENT",
        "SINGLE_TYPE", "RETURN_STATEMENT", "REPLACE_EXPR", "RENAME_EXPR", "TEXT_TEST_TYPE",
        "TREAT_EXPR", "TRY_STATEMENT", "TYPE_DECLARATION", "TYPESWITCH_EXPR", "TRANSFORM_EXPR",
        "TRY_CATCH_EXPR", "UNARY_EXPR", "UNION_EXPR", "UNORDERED_EXPR", "USING_BINDING",
        "VALIDATE_EXPR", "VAR_DECL", "VAR_REF", "VERSION_DECL", "WHERE_CLAUSE", "WHILE_STATEMENT",
        "WHILE_EXPR", "XMLSPACE_DECL", "XQSE_FUNCTION_DECL", "X_GROUP_BY_CLAUSE",
        "X_GROUP_BY_CLAUSE2", "XQSE_PROLOG", "ERROR", "NUMBER_LITERAL", "Tokens", "LeftAngle",
        "PREDEFINED_ENTITY_REF", "NotOccurrenceIndicator", "COLON", "PRAGMA_CONTENT_TEST",
        "QNameMatch", "XQX_A_prefix", "XQX_A_updatingFunction", "XQX_E_addOp", "XQX_E_andOp",
        "XQX_E_anyItemType", "XQX_E_arguments", "XQX_E_atomicType", "XQX_E_attributeConstructor",
        "XQX_E_attributeList", "XQX_E_attributeTest", "XQX_E_attributeValue",
        "XQX_E_attributeValueExpr", "XQX_E_baseUriDecl", "XQX_E_castableExpr", "XQX_E_castExpr",
        "XQX_E_collation", "XQX_E_commentTest", "XQX_E_computedAttributeConstructor",
        "XQX_E_computedDocumentConstructor", "XQX_E_computedElementConstructor",
        "XQX_E_constructionDecl", "XQX_E_contentExpr", "XQX_E_contextItemExpr",
        "XQX_E_copyNamespacesDecl", "XQX_E_decimalConstantExpr", "XQX_E_defaultCollationDecl",
        "XQX_E_defaultElementNamespace", "XQX_E_defaultNamespaceCategory",
        "XQX_E_defaultNamespaceDecl", "XQX_E_divOp", "XQX_E_documentTest",
        "XQX_E_doubleConstantExpr", "XQX_E_elementConstructor", "XQX_E_elementContent",
        "XQX_E_elementName", "XQX_E_elementTest", "XQX_E_elseClause", "XQX_E_emptyOrderingDecl",
        "XQX_E_emptyOrderingMode", "XQX_E_endExpr", "XQX_E_eqOp", "XQX_E_equalOp", "XQX_E_exceptOp",
        "XQX_E_extensionExpr", "XQX_E_external", "XQX_E_externalDefinition", "XQX_E_firstOperand",
        "XQX_E_flworExpr", "XQX_E_forClause", "XQX_E_forClauseItem", "XQX_E_forExpr",
        "XQX_E_functionBody", "XQX_E_functionCallExpr", "XQX_E_functionDecl", "XQX_E_geOp",
        "XQX_E_greaterThanOp", "XQX_E_greaterThanOrEqualOp", "XQX_E_gtOp", "XQX_E_idivOp",
        "XQX_E_ifClause", "XQX_E_ifThenElseExpr", "XQX_E_inheritMode", "XQX_E_instanceOfExpr",
        "XQX_E_integerConstantExpr", "XQX_E_intersectOp", "XQX_E_isOp", "XQX_E_leOp",
        "XQX_E_lessThanOp", "XQX_E_lessThanOrEqualOp", "XQX_E_letClause", "XQX_E_letClauseItem",
        "XQX_E_letExpr", "XQX_E_libraryModule", "XQX_E_ltOp", "XQX_E_mainModule", "XQX_E_modOp",
        "XQX_E_module", "XQX_E_moduleDecl", "XQX_E_moduleImport", "XQX_E_multiplyOp", "XQX_E_name",
        "XQX_E_namespaceDecl", "XQX_E_namespaceDeclaration", "XQX_E_nameTest", "XQX_E_neOp",
        "XQX_E_nillable", "XQX_E_nodeAfterOp", "XQX_E_nodeBeforeOp", "XQX_E_notEqualOp",
        "XQX_E_occurrenceIndicator", "XQX_E_operand", "XQX_E_optional", "XQX_E_optionContents",
        "XQX_E_optionDecl", "XQX_E_optionName", "XQX_E_orderByClause", "XQX_E_orderByExpr",
        "XQX_E_orderBySpec", "XQX_E_orderedExpr", "XQX_E_orderingKind", "XQX_E_orderingModeDecl",
        "XQX_E_orderModifier", "XQX_E_orOp", "XQX_E_param", "XQX_E_paramList", "XQX_E_piTargetExpr",
        "XQX_E_piTest", "XQX_E_positionalVariableBinding", "XQX_E_pragma", "XQX_E_pragmaContents",
        "XQX_E_pragmaName", "XQX_E_predicateExpr", "XQX_E_predicates", "XQX_E_preserveMode",
        "XQX_E_prolog", "XQX_E_QName", "XQX_E_quantifiedExpr", "XQX_E_quantifiedExprInClause",
        "XQX_E_quantifier", "XQX_E_queryBody", "XQX_E_rangeSequenceExpr", "XQX_E_resultExpr",
        "XQX_E_returnClause", "XQX_E_rootExpr", "XQX_E_schemaAttributeTest",
        "XQX_E_schemaElementTest", "XQX_E_schemaImport", "XQX_E_secondOperand",
        "XQX_E_sequenceType", "XQX_E_singleType", "XQX_E_sourceExpr", "XQX_E_stable",
        "XQX_E_startExpr", "XQX_E_subtractOp", "XQX_E_textTest", "XQX_E_thenClause",
        "XQX_E_treatExpr", "XQX_E_typedVariableBinding", "XQX_E_typeName", "XQX_E_typeswitchExpr",
        "XQX_E_typeswitchExprCaseClause", "XQX_E_typeswitchExprDefaultClause", "XQX_E_unaryMinusOp",
        "XQX_E_unaryPlusOp", "XQX_E_unionOp", "XQX_E_unorderedExpr", "XQX_E_validateExpr",
        "XQX_E_validationMode", "XQX_E_valueExpr", "XQX_E_varDecl", "XQX_E_variableBinding",
        "XQX_E_varName", "XQX_E_varRef", "XQX_E_varValue", "XQX_E_version", "XQX_E_versionDecl",
        "XQX_E_voidSequenceType", "XQX_E_whereClause", "XQX_E_Wildcard", "XQXU_E_copySource",
        "XQXU_E_deleteExpr", "XQXU_E_insertAfter", "XQXU_E_insertAsFirst", "XQXU_E_insertAsLast",
        "XQXU_E_insertBefore", "XQXU_E_insertExpr", "XQXU_E_modifyExpr", "XQXU_E_newNameExpr",
        "XQXU_E_renameExpr", "XQXU_E_replaceExpr", "XQXU_E_replacementExpr", "XQXU_E_replaceValue",
        "XQXU_E_returnExpr", "XQXU_E_revalidationDecl", "XQXU_E_sourceExpr", "XQXU_E_targetExpr",
        "XQXU_E_transformCopies", "XQXU_E_transformCopy", "XQXU_E_transformExpr", "XQX_X_EE",
        "XQX_E_anyKindTest", "XQX_E_argExpr", "XQX_E_attributeName",
        "XQX_E_computedCommentConstructor", "XQX_E_computedPIConstructor",
        "XQX_E_computedTextConstructor", "XQX_E_filterExpr", "XQX_E_functionName",
        "XQX_E_namespacePrefix", "XQX_E_NCName", "XQX_E_pathExpr", "XQX_E_piTarget",
        "XQX_E_piValueExpr", "XQX_E_prefix", "XQX_E_sequenceExpr", "XQX_E_star", "XQX_E_stepExpr",
        "XQX_E_stringConstantExpr", "XQX_E_tagName", "XQX_E_tagNameExpr", "XQX_E_targetLocation",
        "XQX_E_targetNamespace", "XQX_E_typeDeclaration", "XQX_E_uri", "XQX_E_value",
        "XQX_E_xpathAxis", "XQXU_E_insertInto", "XQX_X_TEXT", "XQX_E_piValue",
        "XQX_E_constructorFunctionExpr", "XQX_E_defaultCollectionDecl", "XQX_E_annotation",
        "XQX_E_annotationName", "BracedURILiteralInt", "GROUP", "BRACED_LITERAL_STAR", "DOUBLE_BAR",
        "<unused>", "URIQualifiedName", "EQName", "PERCENT", "ALLOWING", "GROUPING_SPEC",
        "STRING_CONCAT_EXPR", "ANNOTATION", "GROUP_BY_CLAUSE", "BracedURILiteral", "BracedTest",
        "EXCLAMATION", "SIMPLE_MAPPING", "SWITCH", "SWITCH_CLAUSE", "SWITCH_CLAUSE_LIST",
        "SWITCH_EXPR", "SWITCH_CASE"
    };

    /** Axis names and their node types. */
    private static final Map<String, Integer> AXES = new HashMap<String, Integer>();

    /** Kind test keywords and the token types the lexer may give them. */
    private static final Map<Integer, String> KIND_TYPES = new HashMap<Integer, String>();

    /** Names that are never function names (XQuery 3.0 A.3; while only under scripting). */
    private static final Set<String> RESERVED_FUNCTION_NAMES = new HashSet<String>(Arrays.asList(
        "attribute", "comment", "document-node", "element", "empty-sequence", "function", "if",
        "item", "namespace-node", "node", "processing-instruction", "schema-attribute",
        "schema-element", "switch", "text", "typeswitch"));

    /**
     * The kind-test words matched by text when the lexer gave the word a plain name type.
     * kindTestAhead tries KIND_TYPES first and this set second.
     */
    private static final Set<String> KIND_TESTS = new HashSet<String>(Arrays.asList(
        "node", "text", "comment", "element", "attribute", "document-node", "schema-element",
        "schema-attribute", "processing-instruction"));

    /** A lexical QName or NCName (keywords included). */
    private static final Pattern NAME = Pattern.compile(
        "[\\p{L}_][\\p{L}\\p{Nd}\\p{M}._\\-\\u00B7]*(:[\\p{L}_][\\p{L}\\p{Nd}\\p{M}._\\-\\u00B7]*)?");

    static {
        // Axis words paired by position with the node types in the next array. Both arrays must
        // keep the same order and length, or AXES maps a word to the wrong axis.
        String[] axes = { "ancestor", "ancestor-or-self", "attribute", "child", "descendant",
                          "descendant-or-self", "following", "following-sibling", "parent",
                          "preceding", "preceding-sibling", "self" };
        // The i-th type belongs to the i-th axis word above. For example, index 2 pairs
        // "attribute" with ATTRIBUTE_AXIS.
        int[] types = { ANCESTOR_AXIS, ANCESTOR_OR_SELF_AXIS, ATTRIBUTE_AXIS, CHILD_AXIS,
                        DESCENDANT_AXIS, DESCENDANT_OR_SELF_AXIS, FOLLOWING_AXIS,
                        FOLLOWING_SIBLING_AXIS, PARENT_AXIS, PRECEDING_AXIS,
                        PRECEDING_SIBLING_AXIS, SELF_AXIS };
        // Fills AXES once, when the class loads. axisAhead reads it both by key, for a name
        // followed by '::', and by value, for a token the lexer already typed as an axis.
        for (int i = 0; i < axes.length; i++)
            AXES.put(axes[i], types[i]);
        // KIND_TYPES goes from a lexer token type to the kind-test word. kindTestAhead can then
        // hand kindTest one word to switch on, whether the lexer typed the token, for example as
        // NODE, or left it a name.
        KIND_TYPES.put(NODE, "node");
        KIND_TYPES.put(TEXT_TEST, "text");
        KIND_TYPES.put(COMMENT_TEST, "comment");
        KIND_TYPES.put(ELEMENT_TEST, "element");
        KIND_TYPES.put(ATTRIBUTE_TEST, "attribute");
        KIND_TYPES.put(DOCUMENT_NODE, "document-node");
        KIND_TYPES.put(SCHEMA_ELEMENT, "schema-element");
        KIND_TYPES.put(SCHEMA_ATTRIBUTE, "schema-attribute");
        // The processing-instruction entry. kindTest reaches this word through its default branch
        // rather than a case of its own.
        KIND_TYPES.put(PROCESSING_INSTRUCTION_TEST, "processing-instruction");
    }

    /** Whether ";" separates expressions (APPLY_EXPR) and while is a keyword. */
    boolean m_scripting;

    /** Whether the XPath profile is in force, where XQuery-only expressions are syntax errors. */
    boolean m_xpath;

    /**
     * @param input the tokens of an XQueryLexer
     */
    public XQueryParser(TokenStream input)
    {
        // The shared state used by parseQuery, including the language profile, is reached through
        // the base class. Nothing here reads it yet.
        super(input);
    }

    /**
     * The names are indexed by token type, so getTokenNames()[QNAME] is "QNAME". Error messages
     * built by the base runtime use this table.
     */
    @Override
    public String[] getTokenNames()
    {
        // The same array that root uses for node texts, so renaming a type here changes both
        // messages and tree texts.
        return tokenNames;
    }

    /*
     * entry points
     */

    /**
     * Parses a main or library module, or under the XPath profile an expression.
     * @return the tree ^(MODULE ...), or the expression tree under the XPath profile
     */
    public Result parseQuery()
    {
        // The profile comes from the compile context and decides three things: scripting mode,
        // XPath mode, and whether a module or a bare expression is parsed.
        LanguageProfile profile = m_sharedState.getContext().getLanguageProfile();
        // Scripting makes ';' a separator inside expr, producing APPLY_EXPR, and makes while a
        // keyword in exprSingle and isPrimaryAhead.
        m_scripting = profile == LanguageProfile.SCRIPTING_EXTENSION;
        // Under XPath, each XQuery-only construct calls xqueryOnly and fails at its first token.
        m_xpath = profile == LanguageProfile.XPATH;
        try {
            // XPath has no prolog or module declaration, so the input is one expr. Any other
            // profile parses a full module.
            XQueryAST t = profile == LanguageProfile.XPATH ? expr() : module();
            // Requiring EOF makes leftover tokens a syntax error. Without it, "1 2" would parse as
            // just "1".
            need(EOF);
            return result(t);
        } catch (RecognitionException e) {
            // Only the first error is reported, because the whole parse is abandoned and
            // result(null) is returned.
            reportError(e);
            return result(null);
        }
    }

    /**
     * Parses an XQSE main module: a prolog and one statement.
     * @return a list node holding ^(XQSE_PROLOG ...) (when there is a prolog) and the statement
     */
    public Result parseXQSE()
    {
        // Scripting is forced off because XQSE statements end with ';'. With it on, expr would
        // take a ';' as an APPLY_EXPR separator, and the need(SEMICOLON) in statement would never
        // see it.
        m_scripting = false;
        try {
            // A nil node collects the prolog (null when there is none) and the single statement as
            // siblings.
            XQueryAST list = nil();
            add(list, xqseProlog());
            // An XQSE main module is exactly one statement. A block statement is the way to hold
            // more than one.
            add(list, statement());
            need(EOF);
            return result(list);
        } catch (RecognitionException e) {
            // Same error path as parseQuery: the first exception ends the parse.
            reportError(e);
            return result(null);
        }
    }

    /*
     * token helpers
     */

    private int LA(int k)
    {
        // The type of the k-th token ahead, where k = 1 is the next unconsumed token.
        return input.LA(k);
    }

    /**
     * The k-th token ahead itself, for reading its text or its index.
     */
    private Token LT(int k)
    {
        return input.LT(k);
    }

    /** @return the index of the next token, where a rule that starts now begins */
    private int index()
    {
        // The index of the next unconsumed token. Each rule records it before consuming anything
        // and passes it to root and span, so the node starts at the rule's first token.
        return input.LT(1).getTokenIndex();
    }

    /**
     * Returns the token it consumes, so callers can wrap that token in a node in one step, as in
     * node(AS, consume()).
     */
    private Token consume()
    {
        Token t = input.LT(1);
        input.consume();
        return t;
    }

    /**
     * Checks the token type. If the type differs, it throws without consuming, so the error points
     * at the offending token.
     */
    private Token need(int type) throws RecognitionException
    {
        if (LA(1) != type)
            throw new MismatchedTokenException(type, input);
        return consume();
    }

    /** Consumes the keyword word (whatever type the lexer gave it); type names it in errors. */
    private Token needKw(String word, int type) throws RecognitionException
    {
        // Compares the text rather than the type, because the same keyword can come from the lexer
        // with different types depending on its state. The type argument only names the expected
        // token in the exception.
        if (!isKw(1, word))
            throw new MismatchedTokenException(type, input);
        return consume();
    }

    /** Under the XPath profile, fails at the next token, which starts an XQuery-only expression. */
    private void xqueryOnly() throws RecognitionException
    {
        // Must be called before the construct's first token is consumed, so that the message
        // quotes that token. For example, "typeswitch" under XPath fails with "'typeswitch' is not
        // XPath syntax".
        if (m_xpath)
            throw error("'" + LT(1).getText() + "' is not XPath syntax");
    }

    private RecognitionException unexpected()
    {
        // Used where no alternative of a rule fits the token ahead. The description, decision and
        // state are left empty or zero.
        return new NoViableAltException("", 0, 0, input);
    }

    private RecognitionException error(String message)
    {
        // Carries a readable message for violations that are not a plain token mismatch, such as
        // prolog order or end tags that do not match.
        return new FailedPredicateException(input, "XQueryParser", message);
    }

    /** @return whether the k-th token is a name (a QName or any keyword) */
    private boolean isName(int k)
    {
        Token t = LT(k);
        int type = t.getType();
        if (type == QNAME || type == FUNCTION_NAME)
            return true;
        if (type == STRING_LITERAL || type == CHAR || type == CHAR_REF || type == PRAGMA_CONTENT
            || type == Token.EOF)
            return false;
        // For any other type the text decides. A token typed FOR with text "for" matches NAME and
        // so counts as a name, while "(" or "::" does not. A token with null text is never a name.
        return t.getText() != null && NAME.matcher(t.getText()).matches();
    }

    /** @return whether the k-th token is the keyword word */
    private boolean isKw(int k, String word)
    {
        // A keyword test is a name test plus an exact, case-sensitive text match. A STRING_LITERAL
        // with text "for" therefore never counts as the keyword.
        return isName(k) && word.equals(LT(k).getText());
    }

    /**
     * Builds a rule's node from the token at the recorded start index, so the node keeps that
     * token's position.
     */
    private XQueryAST root(int type, int start)
    {
        // The start token is reused as the node's token.
        XQueryAST n = node(type, input.get(start));
        // The text is overwritten with the type's name. For example, a TYPE_DECLARATION node
        // started at "as" reads "TYPE_DECLARATION", not "as".
        n.getToken().setText(tokenNames[type]);
        return n;
    }

    private XQueryAST leaf(Token t)
    {
        // Keeps both the token's type and its text, unlike root. This suits operators and literals
        // that the tree parser reads as they were lexed.
        return node(t.getType(), t);
    }

    /** name : any name token -> QNAME */
    private XQueryAST qname() throws RecognitionException
    {
        // Whatever type the lexer gave the name, the node is typed QNAME. "return" used as an
        // element name therefore becomes ^(QNAME "return").
        if (!isName(1))
            throw new MismatchedTokenException(QNAME, input);
        return node(QNAME, consume());
    }

    /** STRING_LITERAL, with its value as text */
    private XQueryAST stringLiteral() throws RecognitionException
    {
        // Only a STRING_LITERAL token is accepted. literal falls back to this rule, so any other
        // token fails here, expecting a string.
        if (LA(1) != STRING_LITERAL)
            throw new MismatchedTokenException(STRING_LITERAL, input);
        XQueryAST n = leaf(LT(1));
        String text = LT(1).getText();
        // Only text that begins with a quote and is at least two characters long is decoded. The
        // node's text then becomes decodeStringLiteral's result; other text is kept as lexed.
        if (text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'')) {
            try {
                n.getToken().setText(decodeStringLiteral(text));
            } catch (IllegalArgumentException e) {
                // The IllegalArgumentException message names the bad reference, and it is turned
                // into a syntax error rather than being allowed to escape.
                throw error("invalid reference " + e.getMessage() + " in a string literal");
            }
        }
        // The token is consumed only after decoding succeeds, so on an error the stream still
        // points at the literal.
        consume();
        return n;
    }

    /** literal : numeric or string literal */
    private XQueryAST literal() throws RecognitionException
    {
        // Numeric literals keep their own types through leaf. Everything else is left to
        // stringLiteral, which throws for non-strings.
        switch (LA(1)) {
            case INTEGER_LITERAL:
            case DECIMAL_LITERAL:
            case DOUBLE_LITERAL:
                return leaf(consume());
            default:
                return stringLiteral();
        }
    }

    private static boolean isLiteral(int type)
    {
        // The four literal types. isPrimaryAhead, canStartStep and primaryExpr use this to route a
        // literal to literal().
        return type == INTEGER_LITERAL || type == DECIMAL_LITERAL || type == DOUBLE_LITERAL
            || type == STRING_LITERAL;
    }

    /** varRef : '$' name -> ^(VAR_REF QNAME) */
    private XQueryAST varRef() throws RecognitionException
    {
        // ^(VAR_REF QNAME). The '$' itself produces no node, and the name may be any keyword, so
        // "$for" is accepted.
        int s = index();
        need(DOLLAR);
        return span(add(root(VAR_REF, s), qname()), s);
    }

    /** typeDeclaration : 'as' sequenceType -> ^(TYPE_DECLARATION SEQUENCE_TYPE) */
    private XQueryAST typeDeclarationOpt() throws RecognitionException
    {
        // Returns null when no 'as' follows, and callers pass that null straight to add for an
        // absent type.
        if (!isKw(1, "as"))
            return null;
        // A typed binding is XQuery-only. Under XPath, "for $x as xs:int in ..." fails at "as".
        xqueryOnly();
        int s = index();
        consume();
        // Parameters and bindings wrap the type in TYPE_DECLARATION. A function's return type from
        // functionParamsAndType is added without this wrapper.
        return span(add(root(TYPE_DECLARATION, s), sequenceType()), s);
    }

    /** enclosed : '{' expr '}' -> expr */
    private XQueryAST braced() throws RecognitionException
    {
        // Returns the inner expr with no wrapper node, so callers such as ordered or validate
        // attach the expression directly.
        need(LBRACE);
        XQueryAST e = expr();
        need(RBRACE);
        return e;
    }

    /** '{' expr? '}' -> expr or null */
    private XQueryAST bracedOpt() throws RecognitionException
    {
        need(LBRACE);
        // Empty braces give null, so callers can leave the expression out. "(# p #) {}" produces
        // no expression child.
        XQueryAST e = LA(1) == RBRACE ? null : expr();
        need(RBRACE);
        return e;
    }

    /** enclosedExpr : '{' expr '}' -> ^(ENCLOSED_EXPR expr) */
    private XQueryAST enclosedExpr() throws RecognitionException
    {
        // Unlike braced, this keeps an ENCLOSED_EXPR wrapper. Direct element content and attribute
        // values need it to tell enclosed expressions apart from characters.
        int s = index();
        return span(add(root(ENCLOSED_EXPR, s), braced()), s);
    }

    /*
     * modules and prolog
     */

    /** module : versionDecl? (libraryModule | mainModule) -> ^(MODULE VERSION_DECL? ...) */
    private XQueryAST module() throws RecognitionException
    {
        // The module root always starts at the first token, before any version declaration.
        int s = index();
        XQueryAST m = root(MODULE, s);
        add(m, versionDeclOpt());
        // A library module is recognized only by the pair "module namespace". A lone "module" can
        // still start a main module's body as a name.
        if (isKw(1, "module") && isKw(2, "namespace")) {
            int l = index();
            XQueryAST lib = root(LIBRARY_MODULE, l);
            int d = index();
            // Consumes "module" and then "namespace". The MODULE_DECL root is built from the saved
            // index d, so it starts at "module".
            consume();
            consume();
            XQueryAST decl = root(MODULE_DECL, d);
            add(decl, qname());
            // "module namespace p = 'uri';" gives ^(MODULE_DECL QNAME S).
            need(EQUAL);
            add(decl, stringLiteral());
            need(SEMICOLON);
            // The prolog may be null. A library module's tree then has only the MODULE_DECL under
            // LIBRARY_MODULE.
            add(lib, span(decl, d), prolog(PROLOG));
            add(m, span(lib, l));
        } else {
            // Every non-library input is a main module: an optional prolog followed by a required
            // body.
            int b = index();
            XQueryAST main = root(MAIN_MODULE, b);
            add(main, prolog(PROLOG));
            int q = index();
            // The body is one expr, so an empty main module fails inside expr at EOF.
            add(main, span(add(root(QUERY_BODY, q), expr()), q));
            add(m, span(main, b));
        }
        return span(m, s);
    }

    /** versionDecl : 'xquery' ('version' S)? ('encoding' S)? ';' -> ^(VERSION_DECL ...) */
    private XQueryAST versionDeclOpt() throws RecognitionException
    {
        // "xquery" alone is not taken as a declaration. Only "xquery version" or "xquery encoding"
        // start one, which leaves "xquery" free as a name elsewhere.
        if (!(isKw(1, "xquery") && (isKw(2, "version") || isKw(2, "encoding"))))
            return null;
        int s = index();
        consume();
        XQueryAST v = root(VERSION_DECL, s);
        // Version comes before encoding, and each is optional. "xquery encoding 'UTF-8';" gives
        // ^(VERSION_DECL ENCODING S).
        if (isKw(1, "version"))
            add(v, node(VERSION, consume()), stringLiteral());
        // The ENCODING node is built from the keyword token and followed by its literal. An
        // encoding written before a version would be left for need(SEMICOLON) to reject.
        if (isKw(1, "encoding"))
            add(v, node(ENCODING, consume()), stringLiteral());
        // The declaration must end with ';'.
        need(SEMICOLON);
        return span(v, s);
    }

    /** xqseProlog : versionDecl? prolog items -> ^(XQSE_PROLOG VERSION_DECL? ...) or null */
    private XQueryAST xqseProlog() throws RecognitionException
    {
        // The index is taken before the version declaration, so a prolog rebuilt below still
        // starts at "xquery".
        int s = index();
        XQueryAST version = versionDeclOpt();
        XQueryAST p = prolog(XQSE_PROLOG);
        // Without a version declaration, the prolog (possibly null) is returned as it is.
        if (version == null)
            return p;
        // A version declaration with no other prolog items still needs an XQSE_PROLOG parent.
        if (p == null)
            p = root(XQSE_PROLOG, s);
        // The version goes in as the first child, ahead of the items prolog already added. This
        // matches the order in the source.
        p.insertChild(0, version);
        return span(p, s);
    }

    /**
     * prolog : ((setter | import) ';')* ((varDecl | functionDecl | procedureDecl | optionDecl) ';')*
     * -> ^(PROLOG ...), or null when there is none
     */
    private XQueryAST prolog(int type) throws RecognitionException
    {
        // type is PROLOG for modules and XQSE_PROLOG for XQSE. The loop below is the same for
        // both.
        int s = index();
        XQueryAST p = root(type, s);
        boolean declsSeen = false;
        while (true) {
            // Only "import schema" and "import module" start an import. Any other "import" ends
            // the prolog and is left to the body.
            boolean isImport = isKw(1, "import") && (isKw(2, "schema") || isKw(2, "module"));
            boolean isSetter = isKw(1, "declare") && isSetter(2);
            // The loop stops at the first token that starts no prolog item, for example "declare
            // $x" in a block or a plain expression.
            if (!isImport && !isSetter && !(isKw(1, "declare") && isDeclaration(2)))
                break;
            // Setters and imports must all come before variable, function and option declarations.
            // For example, "declare variable $v := 1; declare namespace p = 'u';" fails at the
            // second item.
            if (declsSeen && (isImport || isSetter))
                throw error("a setter or import must come before the variable, function and option "
                            + "declarations of the prolog");
            // Becomes true at the first declaration and stays true afterwards, because any later
            // setter or import throws above before this line is reached again.
            declsSeen = !isImport && !isSetter;
            add(p, isImport ? importDecl() : isSetter ? setter() : declaration());
            // Each prolog item ends with ';', whichever branch parsed it.
            need(SEMICOLON);
        }
        // An empty prolog gives null, so modules without declarations get no PROLOG child.
        return p.getChildCount() == 0 ? null : span(p, s);
    }

    /**
     * Position k is the word after "declare". "default" counts as a setter only with collation,
     * order, element or function after it.
     */
    private boolean isSetter(int k)
    {
        // "declare default element namespace" and "declare default function namespace" both
        // qualify here, and setter tells them apart later.
        if (isKw(k, "default"))
            return isKw(k + 1, "collation") || isKw(k + 1, "order") || isKw(k + 1, "element")
                || isKw(k + 1, "function");
        return isKw(k, "boundary-space") || isKw(k, "base-uri") || isKw(k, "construction")
            || isKw(k, "ordering") || isKw(k, "copy-namespaces") || isKw(k, "namespace")
            || isKw(k, "revalidation");
    }

    private boolean isDeclaration(int k)
    {
        // A '%' annotation, or one of the listed words, marks a declaration. "procedure" and
        // "xqse" support the scripting and XQSE declarations handled in declaration().
        return LA(k) == PERCENT || isKw(k, "variable") || isKw(k, "function") || isKw(k, "option")
            || isKw(k, "updating") || isKw(k, "simple") || isKw(k, "sequential")
            || isKw(k, "assignable") || isKw(k, "unassignable") || isKw(k, "procedure")
            || isKw(k, "xqse");
    }

    /** setter : 'declare' ... -> one of the setter trees */
    private XQueryAST setter() throws RecognitionException
    {
        // Consumes "declare". The node types below are rooted at that token.
        int s = index();
        consume();
        XQueryAST n;
        // The "default" forms: collation, order empty, and element or function namespace.
        if (isKw(1, "default")) {
            consume();
            if (isKw(1, "collation")) {
                consume();
                n = add(root(DEFAULT_COLLATION_DECL, s), stringLiteral());
            } else if (isKw(1, "order")) {
                consume();
                needKw("empty", EMPTY);
                // "declare default order empty greatest" gives ^(DEFAULT_EMPTY_ORDERING GREATEST).
                n = add(root(DEFAULT_EMPTY_ORDERING, s), keywordNode("greatest", GREATEST, "least", LEAST));
            } else {
                // isSetter has already guaranteed one of these two words, so keywordNode consumes
                // it here.
                XQueryAST kind = keywordNode("element", ELEMENT, "function", FUNCTION);
                needKw("namespace", NAMESPACE);
                n = add(root(DEFAULT_NAMESPACE_DECL, s), kind, stringLiteral());
            }
        } else if (isKw(1, "boundary-space")) {
            // "boundary-space" gives an XMLSPACE_DECL with PRESERVE or STRIP.
            consume();
            n = add(root(XMLSPACE_DECL, s), keywordNode("preserve", PRESERVE, "strip", STRIP));
        } else if (isKw(1, "base-uri")) {
            consume();
            n = add(root(BASE_URI_DECL, s), stringLiteral());
        } else if (isKw(1, "construction")) {
            consume();
            n = add(root(CONSTRUCTION_DECL, s), keywordNode("preserve", PRESERVE, "strip", STRIP));
        } else if (isKw(1, "ordering")) {
            consume();
            n = add(root(DEFAULT_ORDERING_DECL, s),
                    keywordNode("ordered", ORDERED, "unordered", UNORDERED));
        } else if (isKw(1, "copy-namespaces")) {
            // copy-namespaces takes two modes separated by a comma, in a fixed order: preserve or
            // no-preserve first, then inherit or no-inherit.
            consume();
            n = add(root(COPYNS_DECL, s),
                    keywordNode("preserve", PRESERVE, "no-preserve", NOPRESERVE));
            need(COMMA);
            add(n, keywordNode("inherit", INHERIT, "no-inherit", NOINHERIT));
        } else if (isKw(1, "namespace")) {
            // "declare namespace p = 'uri'" gives ^(NAMESPACE_DECL QNAME S).
            consume();
            n = add(root(NAMESPACE_DECL, s), qname());
            need(EQUAL);
            add(n, stringLiteral());
        } else {
            // By elimination in isSetter, the word here is "revalidation", so it is consumed
            // without a check.
            consume();
            if (isKw(1, "strict"))
                n = add(root(REVALIDATION_DECL, s), node(STRICT, consume()));
            else if (isKw(1, "lax"))
                n = add(root(REVALIDATION_DECL, s), node(LAX, consume()));
            else
                n = add(root(REVALIDATION_DECL, s), node(SKIP, needKw("skip", SKIP)));
        }
        // Every setter node spans from "declare" through its last part.
        return span(n, s);
    }

    /** Consumes one of two keywords and returns it as a node of its type. */
    private XQueryAST keywordNode(String w1, int t1, String w2, int t2) throws RecognitionException
    {
        // The first word maps to the first type. Anything else must be the second word, and a
        // mismatch reports the second type. For example, ("preserve", PRESERVE, "strip", STRIP) on
        // "strip" gives a STRIP node.
        if (isKw(1, w1))
            return node(t1, consume());
        return node(t2, needKw(w2, t2));
    }

    /**
     * import : 'import' 'schema' ('namespace' p '=' | 'default' 'element' 'namespace')? uri
     * ('at' uri (',' uri)*)? -> ^(SCHEMA_IMPORT (DEFAULT | QNAME)? S S*)
     * | 'import' 'module' ('namespace' p '=')? uri ('at' ...)? -> ^(MODULE_IMPORT QNAME? S S*)
     */
    private XQueryAST importDecl() throws RecognitionException
    {
        // Consumes "import". prolog has already checked that "schema" or "module" follows.
        int s = index();
        consume();
        // The second word decides the node type and whether the default-element form is allowed.
        boolean schema = isKw(1, "schema");
        consume();
        XQueryAST n = root(schema ? SCHEMA_IMPORT : MODULE_IMPORT, s);
        // An optional prefix binding comes first: "namespace p =".
        if (isKw(1, "namespace")) {
            consume();
            add(n, qname());
            need(EQUAL);
        } else if (schema && isKw(1, "default")) {
            add(n, node(DEFAULT, consume()));
            needKw("element", ELEMENT);
            needKw("namespace", NAMESPACE);
        }
        // The target namespace URI is required in both forms.
        add(n, stringLiteral());
        // "at" is followed by one or more comma-separated location hints, each added as another
        // string child.
        if (isKw(1, "at")) {
            consume();
            add(n, stringLiteral());
            while (LA(1) == COMMA) {
                consume();
                add(n, stringLiteral());
            }
        }
        return span(n, s);
    }

    /** declaration : 'declare' (varDecl | functionDecl | procedureDecl | optionDecl) */
    private XQueryAST declaration() throws RecognitionException
    {
        // Consumes "declare". prolog has already confirmed that a declaration follows.
        int s = index();
        consume();
        // Options take no annotations: "declare option name 'value'" gives ^(OPTION_DECL QNAME S).
        if (isKw(1, "option")) {
            consume();
            XQueryAST n = add(root(OPTION_DECL, s), qname(), stringLiteral());
            return span(n, s);
        }
        // Annotations are gathered under a nil node first, because the kind of declaration they
        // belong to is only known afterwards.
        XQueryAST annotations = nil();
        while (LA(1) == PERCENT)
            add(annotations, annotation());
        // Variable declarations may start with assignable or unassignable before "variable".
        if (isKw(1, "assignable") || isKw(1, "unassignable") || isKw(1, "variable")) {
            XQueryAST n = add(root(VAR_DECL, s), annotations);
            if (isKw(1, "assignable"))
                add(n, node(ASSIGNABLE, consume()));
            else if (isKw(1, "unassignable"))
                add(n, node(UNASSIGNABLE, consume()));
            needKw("variable", VARIABLE);
            add(n, varRef(), typeDeclarationOpt());
            // An initializer makes the variable internal.
            if (LA(1) == ASSIGN) {
                consume();
                add(n, exprSingle());
            } else {
                add(n, node(EXTERNAL, needKw("external", EXTERNAL)));
                if (LA(1) == ASSIGN) {
                    consume();
                    add(n, exprSingle());
                }
            }
            return span(n, s);
        }
        // A procedure's body is an XQSE block statement, not an expression, unless it is external.
        if (isKw(1, "procedure")) {
            consume();
            XQueryAST n = add(root(PROCEDURE_DECL, s), annotations);
            functionSignature(n);
            if (isKw(1, "external"))
                add(n, node(EXTERNAL, consume()));
            else
                add(n, block());
            return span(n, s);
        }
        // "declare xqse function" always has a block body. External is not accepted here.
        if (isKw(1, "xqse")) {
            consume();
            needKw("function", FUNCTION);
            XQueryAST n = add(root(XQSE_FUNCTION_DECL, s), annotations);
            functionSignature(n);
            return span(add(n, block()), s);
        }
        // Plain, simple, updating and sequential functions all get a FUNCTION_DECL.
        XQueryAST n = add(root(FUNCTION_DECL, s), annotations);
        XQueryAST kind = null;
        // At most one of simple, updating or sequential is taken. Its node is added after the
        // function name.
        if (isKw(1, "simple"))
            kind = node(SIMPLE, consume());
        else if (isKw(1, "updating"))
            kind = node(UPDATING, consume());
        else if (isKw(1, "sequential"))
            kind = node(SEQUENTIAL, consume());
        needKw("function", FUNCTION);
        // The name node is retyped FUNCTION_NAME, whatever the lexer typed it, so the tree parser
        // finds the name by type.
        add(n, node(FUNCTION_NAME, qname().getToken()), kind);
        functionParamsAndType(n);
        if (isKw(1, "external")) {
            add(n, node(EXTERNAL, consume()));
        } else if (LA(1) == LBRACE && (kind != null && kind.getType() == SEQUENTIAL
                                       || isKw(2, "declare") && LA(3) == DOLLAR)) {
            add(n, blockExpr());
        } else {
            add(n, enclosedExpr());
        }
        return span(n, s);
    }

    /** name '(' params ')' ('as' sequenceType)?, for procedures and XQSE functions */
    private void functionSignature(XQueryAST n) throws RecognitionException
    {
        // Shared by procedures and XQSE functions: the FUNCTION_NAME node, then parameters and
        // return type.
        add(n, node(FUNCTION_NAME, qname().getToken()));
        functionParamsAndType(n);
    }

    /** '(' (param (',' param)*)? ')' ('as' sequenceType)? -> ^(PARAM_LIST ^(PARAM ...)+)? SEQUENCE_TYPE? */
    private void functionParamsAndType(XQueryAST n) throws RecognitionException
    {
        need(LPAREN);
        // PARAM_LIST is added only when there is at least one parameter, so "f()" has no parameter
        // child.
        if (LA(1) == DOLLAR) {
            int l = index();
            XQueryAST list = root(PARAM_LIST, l);
            while (true) {
                int p = index();
                // Each PARAM holds VAR_REF and an optional TYPE_DECLARATION.
                add(list, span(add(root(PARAM, p), varRef(), typeDeclarationOpt()), p));
                if (LA(1) != COMMA)
                    break;
                consume();
            }
            add(n, span(list, l));
        }
        need(RPAREN);
        // The return type is added as a bare SEQUENCE_TYPE, with no TYPE_DECLARATION wrapper and
        // no xqueryOnly check.
        if (isKw(1, "as")) {
            consume();
            add(n, sequenceType());
        }
    }

    /** annotation : '%' name ('(' literal (',' literal)* ')')? -> ^(ANNOTATION QNAME literal*) */
    private XQueryAST annotation() throws RecognitionException
    {
        // "%name" or "%name(lit, lit)": the literals become children after the QNAME, with no list
        // node of their own.
        int s = index();
        need(PERCENT);
        XQueryAST n = add(root(ANNOTATION, s), qname());
        if (LA(1) == LPAREN) {
            consume();
            add(n, literal());
            while (LA(1) == COMMA) {
                consume();
                add(n, literal());
            }
            need(RPAREN);
        }
        return span(n, s);
    }

    /*
     * expressions
     */

    /**
     * expr : concatExpr -> ^(EXPR_LIST ...), or in scripting
     * concatExpr (';' concatExpr)* ';'? -> ^(APPLY_EXPR ^(EXPR_LIST ...)+)
     */
    private XQueryAST expr() throws RecognitionException
    {
        // The start index is taken here so that an APPLY_EXPR root begins at the first expression.
        int s = index();
        XQueryAST first = concatExpr();
        // Outside scripting, or when no ';' follows, the result is the plain EXPR_LIST.
        if (!m_scripting || LA(1) != SEMICOLON)
            return first;
        // In scripting, the first EXPR_LIST is already parsed, so it is added as the first child
        // of the new APPLY_EXPR.
        XQueryAST apply = add(root(APPLY_EXPR, s), first);
        while (LA(1) == SEMICOLON) {
            consume();
            int next = LA(1);
            // A ';' just before a closer, another ';' or EOF ends the sequence, so a trailing
            // separator is allowed. For example, "a; b;" before '}' gives ^(APPLY_EXPR ^(EXPR_LIST
            // a) ^(EXPR_LIST b)).
            if (next == RBRACE || next == RPAREN || next == RBRACKET || next == SEMICOLON
                || next == Token.EOF)
                break;
            add(apply, concatExpr());
        }
        return span(apply, s);
    }

    /** concatExpr : exprSingle (',' exprSingle)* -> ^(EXPR_LIST exprSingle+) */
    private XQueryAST concatExpr() throws RecognitionException
    {
        // Even a single expression is wrapped. "1" gives ^(EXPR_LIST 1), and "1, 2" gives
        // ^(EXPR_LIST 1 2).
        int s = index();
        XQueryAST list = add(root(EXPR_LIST, s), exprSingle());
        while (LA(1) == COMMA) {
            consume();
            add(list, exprSingle());
        }
        return span(list, s);
    }

    /** exprSingle : FLWOR, quantified, switch, typeswitch, if, try, update, scripting, or or-expression */
    private XQueryAST exprSingle() throws RecognitionException
    {
        // Each dispatch checks a second token so that keywords stay usable as names. "for"
        // followed by '$' starts a FLWOR, but "for/x" is a path.
        if ((isKw(1, "for") || isKw(1, "let")) && LA(2) == DOLLAR)
            return flworExpr();
        if ((isKw(1, "some") || isKw(1, "every")) && LA(2) == DOLLAR)
            return quantifiedExpr();
        // switch, typeswitch and if all need '(' next, so a name such as "if" used as an element
        // name still parses as a step.
        if (isKw(1, "switch") && LA(2) == LPAREN)
            return switchExpr();
        if (isKw(1, "typeswitch") && LA(2) == LPAREN)
            return typeswitchExpr();
        if (isKw(1, "if") && LA(2) == LPAREN)
            return ifExpr();
        if (isKw(1, "try") && LA(2) == LBRACE)
            return tryCatchExpr();
        // "insert node" and "insert nodes" start the update expressions. insertExpr consumes both
        // words.
        if (isKw(1, "insert") && (isKw(2, "node") || isKw(2, "nodes")))
            return insertExpr();
        // "delete node(s) E" gives ^(DELETE_EXPR E). Both keywords are consumed without nodes.
        if (isKw(1, "delete") && (isKw(2, "node") || isKw(2, "nodes"))) {
            xqueryOnly();
            int s = index();
            consume();
            consume();
            return span(add(root(DELETE_EXPR, s), exprSingle()), s);
        }
        // "replace node" and "replace value of" are recognized here. replaceExpr then skips "of"
        // without checking it again.
        if (isKw(1, "replace") && (isKw(2, "node") || isKw(2, "value") && isKw(3, "of")))
            return replaceExpr();
        // "rename node E as F" gives ^(RENAME_EXPR E F).
        if (isKw(1, "rename") && isKw(2, "node")) {
            xqueryOnly();
            int s = index();
            consume();
            consume();
            XQueryAST n = add(root(RENAME_EXPR, s), exprSingle());
            needKw("as", AS);
            return span(add(n, exprSingle()), s);
        }
        // "copy $" starts a transform.
        if (isKw(1, "copy") && LA(2) == DOLLAR)
            return transformExpr();
        // "block {": the keyword is consumed and blockExpr starts at '{'. The result is re-spanned
        // from the start index, so it starts at "block".
        if (isKw(1, "block") && LA(2) == LBRACE) {
            xqueryOnly();
            int s = index();
            consume();
            return span(blockExpr(), s);
        }
        // A bare '{' is a block expression. Under XPath, blockExpr's xqueryOnly rejects it.
        if (LA(1) == LBRACE)
            return blockExpr();
        // Two forms of assignment, "set $x" and "$x :=". The second needs three tokens of
        // lookahead to tell it apart from a variable reference.
        if (isKw(1, "set") && LA(2) == DOLLAR || LA(1) == DOLLAR && isName(2) && LA(3) == ASSIGN)
            return assignmentExpr();
        // while is a keyword only under scripting. Otherwise "while(...)" reaches orExpr and is
        // parsed as a function call.
        if (m_scripting && isKw(1, "while") && LA(2) == LPAREN)
            return whileExpr();
        // "exit returning E" or "exit with E" gives ^(EXIT_EXPR E).
        if (m_scripting && isKw(1, "exit") && (isKw(2, "returning") || isKw(2, "with"))) {
            xqueryOnly();
            int s = index();
            consume();
            consume();
            return span(add(root(EXIT_EXPR, s), exprSingle()), s);
        }
        // eval needs '{' or "using" next, so "eval" can still be a name.
        if (m_scripting && isKw(1, "eval") && (LA(2) == LBRACE || isKw(2, "using")))
            return evalExpr();
        // Anything else is an operator expression, down to paths and primaries.
        return orExpr();
    }

    /** flworExpr : (forClause | letClause) clause* 'return' exprSingle -> ^(FLWOR_EXPR ...) */
    private XQueryAST flworExpr() throws RecognitionException
    {
        // Clauses after the first may repeat in any order, until "return".
        int s = index();
        XQueryAST f = root(FLWOR_EXPR, s);
        while (true) {
            // Under XPath, only one for clause followed by return is allowed. For example, in "for
            // $x in A return B" the check is skipped at "for" (no children yet) and at "return". A
            // where or a second for, however, fails at its first token.
            if ((f.getChildCount() > 0 || isKw(1, "let")) && !isKw(1, "return"))
                xqueryOnly(); // XPath: one for clause, then return
            // A for or let must be followed by '$'. Otherwise the word is not a clause and the
            // loop ends.
            if ((isKw(1, "for") || isKw(1, "let")) && LA(2) == DOLLAR)
                add(f, isKw(1, "for") ? forClause() : letClause());
            else if (isKw(1, "where"))
                add(f, whereClause());
            else if (isKw(1, "group") && isKw(2, "by"))
                add(f, groupByClause());
            else if (isKw(1, "order") && isKw(2, "by") || isKw(1, "stable") && isKw(2, "order"))
                add(f, orderByClause());
            else
                break;
        }
        // return is required, and returnClause reports RETURN if it is missing.
        return span(add(f, returnClause()), s);
    }

    /** returnClause : 'return' exprSingle -> ^(RETURN_CLAUSE exprSingle) */
    private XQueryAST returnClause() throws RecognitionException
    {
        int s = index();
        needKw("return", RETURN);
        return span(add(root(RETURN_CLAUSE, s), exprSingle()), s);
    }

    /**
     * forClause : 'for' forBinding (',' forBinding)* -> ^(FOR_CLAUSE ^(FOR_CLAUSE_EXPR VAR_REF
     * TYPE_DECLARATION? ALLOWING? ^(POSITIONAL_VAR VAR_REF)? exprSingle)+)
     */
    private XQueryAST forClause() throws RecognitionException
    {
        // Consumes "for". Each comma-separated binding becomes its own FOR_CLAUSE_EXPR.
        int s = index();
        consume();
        XQueryAST c = root(FOR_CLAUSE, s);
        while (true) {
            int b = index();
            XQueryAST binding = add(root(FOR_CLAUSE_EXPR, b), varRef(), typeDeclarationOpt());
            // "allowing" may come from the lexer as ALLOWING or as a name, so both are checked.
            // The "empty" after it is consumed without adding a node.
            if (LA(1) == ALLOWING || isKw(1, "allowing")) {
                xqueryOnly();
                add(binding, node(ALLOWING, consume()));
                if (isKw(1, "empty"))
                    consume();
            }
            // "at $i" adds ^(POSITIONAL_VAR VAR_REF) before the "in" expression.
            if (isKw(1, "at")) {
                xqueryOnly();
                int p = index();
                consume();
                add(binding, span(add(root(POSITIONAL_VAR, p), varRef()), p));
            }
            needKw("in", IN);
            // The binding's span is finished only after its source expression, so it covers "$x
            // ... in E".
            add(c, span(add(binding, exprSingle()), b));
            if (LA(1) != COMMA)
                break;
            consume();
        }
        return span(c, s);
    }

    /**
     * letClause : 'let' '$' name typeDeclaration? ':=' exprSingle (',' ...)* -> ^(LET_CLAUSE
     * ^(LET_CLAUSE_ASSIGNMENT VAR_REF TYPE_DECLARATION? exprSingle)+)
     */
    private XQueryAST letClause() throws RecognitionException
    {
        // Consumes "let". Bindings are ^(LET_CLAUSE_ASSIGNMENT VAR_REF TYPE_DECLARATION? E).
        int s = index();
        consume();
        XQueryAST c = root(LET_CLAUSE, s);
        while (true) {
            int b = index();
            XQueryAST binding = add(root(LET_CLAUSE_ASSIGNMENT, b), varRef(), typeDeclarationOpt());
            need(ASSIGN);
            add(c, span(add(binding, exprSingle()), b));
            if (LA(1) != COMMA)
                break;
            consume();
        }
        return span(c, s);
    }

    /** whereClause : 'where' exprSingle -> ^(WHERE_CLAUSE exprSingle) */
    private XQueryAST whereClause() throws RecognitionException
    {
        int s = index();
        consume();
        return span(add(root(WHERE_CLAUSE, s), exprSingle()), s);
    }

    /**
     * groupByClause : 'group' 'by' spec (',' spec)*, spec : '$' name (typeDeclaration? ':='
     * exprSingle)? ('collation' uri)? -> ^(GROUP_BY_CLAUSE ^(GROUPING_SPEC VAR_REF
     * TYPE_DECLARATION? exprSingle? (COLLATION S)?)+)
     */
    private XQueryAST groupByClause() throws RecognitionException
    {
        // Consumes "group" and "by". flworExpr has checked both words.
        int s = index();
        consume();
        consume();
        XQueryAST c = root(GROUP_BY_CLAUSE, s);
        while (true) {
            int g = index();
            XQueryAST spec = add(root(GROUPING_SPEC, g), varRef());
            XQueryAST type = typeDeclarationOpt();
            // A type declaration requires ':='. "group by $k" alone gives just the VAR_REF, while
            // "$k as xs:string" without ':=' fails at need(ASSIGN).
            if (type != null || LA(1) == ASSIGN) {
                need(ASSIGN);
                // The type is null when absent, so only the expression is added.
                add(spec, type, exprSingle());
            }
            // The collation is kept as a COLLATION node followed by its URI string.
            if (isKw(1, "collation"))
                add(spec, node(COLLATION, consume()), stringLiteral());
            add(c, span(spec, g));
            if (LA(1) != COMMA)
                break;
            consume();
        }
        return span(c, s);
    }

    /**
     * orderByClause : 'stable'? 'order' 'by' orderSpec (',' orderSpec)* -> ^(ORDER_BY_CLAUSE
     * STABLE? ^(ORDER_SPEC_LIST ^(ORDER_SPEC exprSingle ^(ORDER_MODIFIER ...))+))
     */
    private XQueryAST orderByClause() throws RecognitionException
    {
        // An optional "stable" comes first as a STABLE node, before the ORDER_SPEC_LIST.
        int s = index();
        XQueryAST c = root(ORDER_BY_CLAUSE, s);
        if (isKw(1, "stable"))
            add(c, node(STABLE, consume()));
        needKw("order", ORDER);
        needKw("by", BY);
        int l = index();
        XQueryAST list = root(ORDER_SPEC_LIST, l);
        while (true) {
            int o = index();
            XQueryAST spec = add(root(ORDER_SPEC, o), exprSingle());
            // An ORDER_MODIFIER is made for every spec, even without modifiers, so each ORDER_SPEC
            // has exactly two children.
            XQueryAST mod = imaginary(ORDER_MODIFIER, tokenNames[ORDER_MODIFIER]);
            // The modifier's start is the token after the key expression.
            int m = index();
            if (isKw(1, "ascending"))
                add(mod, node(ASCENDING, consume()));
            else if (isKw(1, "descending"))
                add(mod, node(DESCENDING, consume()));
            // "empty greatest" or "empty least" adds GREATEST or LEAST. The "empty" token produces
            // no node.
            if (isKw(1, "empty")) {
                consume();
                add(mod, keywordNode("greatest", GREATEST, "least", LEAST));
            }
            if (isKw(1, "collation"))
                add(mod, node(COLLATION, consume()), stringLiteral());
            // An empty modifier covers no tokens, so it is spanned only when it has children.
            if (mod.getChildCount() > 0)
                span(mod, m);
            add(list, span(add(spec, mod), o));
            if (LA(1) != COMMA)
                break;
            consume();
        }
        return span(add(c, span(list, l)), s);
    }

    /**
     * quantifiedExpr : ('some' | 'every') '$' name typeDeclaration? 'in' exprSingle (',' ...)*
     * 'satisfies' exprSingle -> ^(QUANTIFIED_EXPR SOME|EVERY ^(QUANTIFIED_EXPR_LIST (VAR_REF
     * TYPE_DECLARATION? exprSingle)+) exprSingle)
     */
    private XQueryAST quantifiedExpr() throws RecognitionException
    {
        // The first token decides the quantifier by its text: "some" gives SOME, and anything else
        // gives EVERY.
        int s = index();
        Token kind = consume();
        XQueryAST q = add(root(QUANTIFIED_EXPR, s), node("some".equals(kind.getText()) ? SOME : EVERY, kind));
        int l = index();
        XQueryAST list = root(QUANTIFIED_EXPR_LIST, l);
        while (true) {
            // Bindings are not grouped. "some $a in A, $b in B" puts VAR_REF A-expression VAR_REF
            // B-expression as flat children of QUANTIFIED_EXPR_LIST.
            add(list, varRef(), typeDeclarationOpt());
            needKw("in", IN);
            add(list, exprSingle());
            if (LA(1) != COMMA)
                break;
            consume();
        }
        add(q, span(list, l));
        // "satisfies" is required, and its expression is the last child of QUANTIFIED_EXPR.
        needKw("satisfies", SATISFIES);
        return span(add(q, exprSingle()), s);
    }

    /**
     * switchExpr : 'switch' '(' expr ')' ('case' exprSingle)+ 'return' exprSingle)+ 'default'
     * 'return' exprSingle -> ^(SWITCH_EXPR expr ^(SWITCH_CLAUSE_LIST ^(SWITCH_CLAUSE
     * ^(SWITCH_CASE exprSingle)+ RETURN_CLAUSE)+) RETURN_CLAUSE)
     */
    private XQueryAST switchExpr() throws RecognitionException
    {
        // The operand is a full expr, so commas are allowed inside the parentheses.
        xqueryOnly();
        int s = index();
        consume();
        need(LPAREN);
        XQueryAST sw = add(root(SWITCH_EXPR, s), expr());
        need(RPAREN);
        int l = index();
        XQueryAST list = root(SWITCH_CLAUSE_LIST, l);
        // The outer loop makes one SWITCH_CLAUSE per return. The inner loop collects the
        // consecutive case operands that share it. For example, "case 1 case 2 return 'a' case 3
        // return 'b'" gives two clauses, with two cases and one case.
        do {
            int c = index();
            XQueryAST clause = root(SWITCH_CLAUSE, c);
            // The first "case" is required. A switch with only a default fails here.
            do {
                int k = index();
                needKw("case", CASE);
                add(clause, span(add(root(SWITCH_CASE, k), exprSingle()), k));
            } while (isKw(1, "case"));
            add(list, span(add(clause, returnClause()), c));
        } while (isKw(1, "case"));
        add(sw, span(list, l));
        // The default branch is required and becomes the last child of SWITCH_EXPR as a
        // RETURN_CLAUSE.
        needKw("default", DEFAULT);
        return span(add(sw, returnClause()), s);
    }

    /**
     * typeswitchExpr : 'typeswitch' '(' expr ')' caseClause+ 'default' ('$' name)? 'return'
     * exprSingle -> ^(TYPESWITCH_EXPR expr ^(CASE_CLAUSE_LIST ^(CASE_CLAUSE VAR_REF?
     * SEQUENCE_TYPE RETURN_CLAUSE)+) VAR_REF? RETURN_CLAUSE)
     */
    private XQueryAST typeswitchExpr() throws RecognitionException
    {
        // Same outline as switchExpr, but each case has one sequence type and an optional "$v as".
        xqueryOnly();
        int s = index();
        consume();
        need(LPAREN);
        XQueryAST ts = add(root(TYPESWITCH_EXPR, s), expr());
        need(RPAREN);
        int l = index();
        XQueryAST list = root(CASE_CLAUSE_LIST, l);
        do {
            int c = index();
            needKw("case", CASE);
            XQueryAST clause = root(CASE_CLAUSE, c);
            // "case $v as T" binds the variable. The VAR_REF comes before SEQUENCE_TYPE in
            // CASE_CLAUSE.
            if (LA(1) == DOLLAR) {
                add(clause, varRef());
                needKw("as", AS);
            }
            add(list, span(add(clause, sequenceType(), returnClause()), c));
        } while (isKw(1, "case"));
        add(ts, span(list, l));
        needKw("default", DEFAULT);
        // The default may bind a variable too. Its VAR_REF comes before the final RETURN_CLAUSE.
        if (LA(1) == DOLLAR)
            add(ts, varRef());
        return span(add(ts, returnClause()), s);
    }

    /** ifExpr : 'if' '(' expr ')' 'then' exprSingle 'else' exprSingle -> ^(IF_EXPR expr exprSingle exprSingle) */
    private XQueryAST ifExpr() throws RecognitionException
    {
        // The condition is a full expr, and both then and else are required, unlike the if
        // statement of XQSE.
        int s = index();
        consume();
        need(LPAREN);
        XQueryAST n = add(root(IF_EXPR, s), expr());
        need(RPAREN);
        needKw("then", THEN);
        add(n, exprSingle());
        needKw("else", ELSE);
        return span(add(n, exprSingle()), s);
    }

    /**
     * tryCatchExpr : 'try' '{' expr '}' ('catch' nameTest ('|' nameTest)* ('(' '$' name (',' '$'
     * name)* ')')? '{' expr '}')+ -> ^(TRY_CATCH_EXPR expr ^(CATCH_CLAUSE NAME_TEST+
     * ^(CATCH_VARS VAR_REF+)? expr)+)
     */
    private XQueryAST tryCatchExpr() throws RecognitionException
    {
        // The try body uses braced, so it is added without an ENCLOSED_EXPR wrapper.
        xqueryOnly();
        int s = index();
        consume();
        XQueryAST t = add(root(TRY_CATCH_EXPR, s), braced());
        do {
            int c = index();
            needKw("catch", CATCH);
            // Each catch has one or more name tests joined by '|'. Each test becomes a NAME_TEST
            // child.
            XQueryAST clause = add(root(CATCH_CLAUSE, c), nameTest());
            while (LA(1) == BAR) {
                consume();
                add(clause, nameTest());
            }
            // An optional parenthesized list of variables after the name tests becomes
            // ^(CATCH_VARS VAR_REF+).
            if (LA(1) == LPAREN) {
                int v = index();
                consume();
                XQueryAST vars = add(root(CATCH_VARS, v), varRef());
                while (LA(1) == COMMA) {
                    consume();
                    add(vars, varRef());
                }
                need(RPAREN);
                add(clause, span(vars, v));
            }
            // The handler expression is added last, so every CATCH_CLAUSE ends with it.
            add(t, span(add(clause, braced()), c));
        } while (isKw(1, "catch"));
        return span(t, s);
    }

    /**
     * insertExpr : 'insert' ('node' | 'nodes') exprSingle (('as' ('first' | 'last'))? 'into' |
     * 'after' | 'before') exprSingle -> ^(INSERT_EXPR exprSingle FIRST|LAST|INTO|AFTER|BEFORE
     * exprSingle)
     */
    private XQueryAST insertExpr() throws RecognitionException
    {
        // Consumes "insert" and "node" or "nodes". exprSingle has checked both.
        xqueryOnly();
        int s = index();
        consume();
        consume();
        XQueryAST n = add(root(INSERT_EXPR, s), exprSingle());
        // "as first into" and "as last into" are recorded as FIRST or LAST alone. The "into" is
        // consumed without a node.
        if (isKw(1, "as")) {
            consume();
            add(n, keywordNode("first", FIRST, "last", LAST));
            needKw("into", INTO);
        } else if (isKw(1, "into")) {
            add(n, node(INTO, consume()));
        } else {
            // Anything else must be "after" or "before". Otherwise the error names BEFORE.
            add(n, keywordNode("after", AFTER, "before", BEFORE));
        }
        return span(add(n, exprSingle()), s);
    }

    /**
     * replaceExpr : 'replace' ('value' 'of')? 'node' exprSingle 'with' exprSingle ->
     * ^(REPLACE_EXPR VALUE? exprSingle exprSingle)
     */
    private XQueryAST replaceExpr() throws RecognitionException
    {
        xqueryOnly();
        int s = index();
        consume();
        XQueryAST n = root(REPLACE_EXPR, s);
        // "value of" adds a VALUE node. The following "of" is skipped without a check, because
        // exprSingle already matched it at the third position.
        if (isKw(1, "value")) {
            add(n, node(VALUE, consume()));
            consume();
        }
        needKw("node", NODE);
        add(n, exprSingle());
        needKw("with", WITH);
        return span(add(n, exprSingle()), s);
    }

    /**
     * transformExpr : 'copy' '$' name ':=' exprSingle (',' ...)* 'modify' exprSingle 'return'
     * exprSingle -> ^(TRANSFORM_EXPR ^(COPY_ASSIGN VAR_REF exprSingle)+ exprSingle exprSingle)
     */
    private XQueryAST transformExpr() throws RecognitionException
    {
        // One or more "copy $v := E" bindings, then the modify expression, then the return
        // expression.
        xqueryOnly();
        int s = index();
        consume();
        XQueryAST n = root(TRANSFORM_EXPR, s);
        while (true) {
            int c = index();
            XQueryAST copy = add(root(COPY_ASSIGN, c), varRef());
            need(ASSIGN);
            add(n, span(add(copy, exprSingle()), c));
            if (LA(1) != COMMA)
                break;
            consume();
        }
        needKw("modify", MODIFY);
        add(n, exprSingle());
        needKw("return", RETURN);
        return span(add(n, exprSingle()), s);
    }

    /**
     * blockExpr : '{' ('declare' blockVarDecl (',' blockVarDecl)* ';')* expr '}' -> ^(BLOCK_EXPR
     * ^(BLOCK_VAR_DECLS (VAR_REF TYPE_DECLARATION? (ASSIGN exprSingle)?)+)* expr)
     */
    private XQueryAST blockExpr() throws RecognitionException
    {
        // Declarations come first, one "declare" group at a time, and the body expression comes
        // after.
        xqueryOnly();
        int s = index();
        need(LBRACE);
        XQueryAST b = root(BLOCK_EXPR, s);
        // Only "declare" followed by '$' starts a declaration. A "declare" not followed by '$' is
        // left to expr.
        while (isKw(1, "declare") && LA(2) == DOLLAR) {
            int d = index();
            consume();
            XQueryAST decls = root(BLOCK_VAR_DECLS, d);
            while (true) {
                add(decls, varRef(), typeDeclarationOpt());
                // The ':=' is kept as an ASSIGN node before the value, unlike block() in XQSE,
                // which keeps no marker.
                if (LA(1) == ASSIGN)
                    add(decls, node(ASSIGN, consume()), exprSingle());
                if (LA(1) != COMMA)
                    break;
                consume();
            }
            // Each declare group ends with ';', and each group gets its own BLOCK_VAR_DECLS node.
            need(SEMICOLON);
            add(b, span(decls, d));
        }
        // The body is required. Under scripting it may be an APPLY_EXPR, which expr stops before
        // the closing '}'.
        add(b, expr());
        need(RBRACE);
        return span(b, s);
    }

    /** assignmentExpr : 'set'? '$' name ':=' exprSingle -> ^(ASSIGN_EXPR VAR_REF exprSingle) */
    private XQueryAST assignmentExpr() throws RecognitionException
    {
        xqueryOnly();
        int s = index();
        // Skips "set" when present, so both assignment forms produce the same tree.
        if (LA(1) != DOLLAR)
            consume();
        XQueryAST n = add(root(ASSIGN_EXPR, s), varRef());
        need(ASSIGN);
        return span(add(n, exprSingle()), s);
    }

    /** whileExpr : 'while' '(' exprSingle ')' blockExpr -> ^(WHILE_EXPR exprSingle BLOCK_EXPR) */
    private XQueryAST whileExpr() throws RecognitionException
    {
        int s = index();
        consume();
        need(LPAREN);
        // The loop condition is one exprSingle, and the body is a block expression, not a
        // statement.
        XQueryAST n = add(root(WHILE_EXPR, s), exprSingle());
        need(RPAREN);
        return span(add(n, blockExpr()), s);
    }

    /**
     * evalExpr : 'eval' ('using' binding (',' binding)*)? '{' exprSingle '}' 'xqueryx'?, binding :
     * '$' name (':=' exprSingle)? -> ^(EVAL_EXPR ^(USING_BINDING VAR_REF exprSingle?)* exprSingle
     * XQUERYX?)
     */
    private XQueryAST evalExpr() throws RecognitionException
    {
        xqueryOnly();
        int s = index();
        consume();
        XQueryAST n = root(EVAL_EXPR, s);
        // "using $a := E, $b": each binding gets a USING_BINDING, and its value expression is
        // optional.
        if (isKw(1, "using")) {
            consume();
            while (true) {
                int b = index();
                XQueryAST binding = add(root(USING_BINDING, b), varRef());
                if (LA(1) == ASSIGN) {
                    consume();
                    add(binding, exprSingle());
                }
                add(n, span(binding, b));
                if (LA(1) != COMMA)
                    break;
                consume();
            }
        }
        // The evaluated code is one exprSingle in braces.
        need(LBRACE);
        add(n, exprSingle());
        need(RBRACE);
        // The trailing "xqueryx" may come from the lexer as its own type or as a name, and is kept
        // as an XQUERYX marker.
        if (LA(1) == XQUERYX || isKw(1, "xqueryx"))
            add(n, node(XQUERYX, consume()));
        return span(n, s);
    }

    /*
     * operators, from the loosest to the tightest binding
     */

    /** orExpr : andExpr ('or' andExpr)* -> ^(OR_EXPR a b), nested to the left */
    private XQueryAST orExpr() throws RecognitionException
    {
        // The start index is reused for each new node, so "a or b or c" gives ^(OR_EXPR ^(OR_EXPR
        // a b) c), and both nodes start at a.
        int s = index();
        XQueryAST l = andExpr();
        while (isKw(1, "or")) {
            consume();
            // OR_EXPR has no operator child, only its two operands.
            l = span(add(root(OR_EXPR, s), l, andExpr()), s);
        }
        return l;
    }

    /** andExpr : comparisonExpr ('and' comparisonExpr)* -> ^(AND_EXPR a b) */
    private XQueryAST andExpr() throws RecognitionException
    {
        // Same left nesting as orExpr, and again with no operator child.
        int s = index();
        XQueryAST l = comparisonExpr();
        while (isKw(1, "and")) {
            consume();
            l = span(add(root(AND_EXPR, s), l, comparisonExpr()), s);
        }
        return l;
    }

    /** comparisonExpr : stringConcatExpr (op stringConcatExpr)? -> ^(COMPARISON_EXPR op a b) */
    private XQueryAST comparisonExpr() throws RecognitionException
    {
        // A comparison does not repeat. In "a = b = c", the second '=' is left to the caller.
        int s = index();
        XQueryAST l = stringConcatExpr();
        int op = comparisonOp();
        if (op == 0)
            return l;
        // The operator node comes first, then the operands: "a eq b" gives ^(COMPARISON_EXPR EQ a
        // b).
        XQueryAST o = node(op, consume());
        return span(add(root(COMPARISON_EXPR, s), o, l, stringConcatExpr()), s);
    }

    /** @return the node type of the comparison operator ahead, or 0 */
    private int comparisonOp()
    {
        // Symbolic operators keep their lexer types. '<' arrives as LESS, and '<<' as LESS_LESS.
        switch (LA(1)) {
            case EQUAL:
            case NOT_EQUAL:
            case LESS:
            case LESS_EQUAL:
            case GREATER:
            case GREATER_EQUAL:
            case LESS_LESS:
            case GREATER_GREATER:
                return LA(1);
            default:
                break;
        }
        // Word operators are recognized only on name tokens, by text.
        if (!isName(1))
            return 0;
        switch (LT(1).getText()) {
            case "eq": return EQ;
            case "ne": return NE;
            // LT here is the int type constant, not the LT(int) token method.
            case "lt": return LT;
            case "le": return LE;
            case "gt": return GT;
            case "ge": return GE;
            case "is": return IS;
            default: return 0;
        }
    }

    /** stringConcatExpr : rangeExpr ('||' rangeExpr)* -> ^(STRING_CONCAT_EXPR a b) */
    private XQueryAST stringConcatExpr() throws RecognitionException
    {
        // "a || b || c" nests to the left, with no operator child.
        int s = index();
        XQueryAST l = rangeExpr();
        while (LA(1) == DOUBLE_BAR) {
            consume();
            l = span(add(root(STRING_CONCAT_EXPR, s), l, rangeExpr()), s);
        }
        return l;
    }

    /** rangeExpr : additiveExpr ('to' additiveExpr)? -> ^(RANGE_EXPR a b) */
    private XQueryAST rangeExpr() throws RecognitionException
    {
        // "to" does not repeat: "1 to 5" gives ^(RANGE_EXPR 1 5).
        int s = index();
        XQueryAST l = additiveExpr();
        if (!isKw(1, "to"))
            return l;
        consume();
        return span(add(root(RANGE_EXPR, s), l, additiveExpr()), s);
    }

    /** additiveExpr : multiplicativeExpr (('+' | '-') multiplicativeExpr)* -> ^(ADDITIVE_EXPR PLUS|MINUS a b) */
    private XQueryAST additiveExpr() throws RecognitionException
    {
        // The operator leaf keeps its PLUS or MINUS type. For example, "1 - 2 + 3" gives
        // ^(ADDITIVE_EXPR PLUS ^(ADDITIVE_EXPR MINUS 1 2) 3).
        int s = index();
        XQueryAST l = multiplicativeExpr();
        while (LA(1) == PLUS || LA(1) == MINUS) {
            XQueryAST o = leaf(consume());
            l = span(add(root(ADDITIVE_EXPR, s), o, l, multiplicativeExpr()), s);
        }
        return l;
    }

    /**
     * multiplicativeExpr : unionExpr (('*' | 'div' | 'idiv' | 'mod') unionExpr)* ->
     * ^(MULTIPLICATIVE_EXPR STAR|DIV|IDIV|MOD a b)
     */
    private XQueryAST multiplicativeExpr() throws RecognitionException
    {
        // union binds tighter than '*', div, idiv and mod, so "a * b | c" multiplies a by (b | c).
        int s = index();
        XQueryAST l = unionExpr();
        while (true) {
            int op;
            // The lexer may deliver '*' as STAR or as WILDCARD depending on its state. Both become
            // a STAR operator node.
            if (LA(1) == STAR || LA(1) == WILDCARD)
                op = STAR;
            else if (isKw(1, "div"))
                op = DIV;
            else if (isKw(1, "idiv"))
                op = IDIV;
            else if (isKw(1, "mod"))
                op = MOD;
            else
                return l;
            // The node is built from the consumed token, but with the chosen type.
            XQueryAST o = node(op, consume());
            l = span(add(root(MULTIPLICATIVE_EXPR, s), o, l, unionExpr()), s);
        }
    }

    /** unionExpr : intersectExceptExpr (('union' | '|') intersectExceptExpr)* -> ^(UNION_EXPR a b) */
    private XQueryAST unionExpr() throws RecognitionException
    {
        // '|' and "union" are the same operator. UNION_EXPR has no operator child.
        int s = index();
        XQueryAST l = intersectExceptExpr();
        while (LA(1) == BAR || isKw(1, "union")) {
            consume();
            l = span(add(root(UNION_EXPR, s), l, intersectExceptExpr()), s);
        }
        return l;
    }

    /**
     * intersectExceptExpr : instanceofExpr (('intersect' | 'except') instanceofExpr)* ->
     * ^(INTERSECT_EXCEPT_EXPR INTERSECT|EXCEPT a b)
     */
    private XQueryAST intersectExceptExpr() throws RecognitionException
    {
        int s = index();
        XQueryAST l = instanceofExpr();
        while (isKw(1, "intersect") || isKw(1, "except")) {
            // The type is chosen from the text before the token is consumed, and the operator node
            // comes first.
            XQueryAST o = node(isKw(1, "intersect") ? INTERSECT : EXCEPT, consume());
            l = span(add(root(INTERSECT_EXCEPT_EXPR, s), o, l, instanceofExpr()), s);
        }
        return l;
    }

    /** instanceofExpr : treatExpr ('instance' 'of' sequenceType)? -> ^(INSTANCE_OF_EXPR e SEQUENCE_TYPE) */
    private XQueryAST instanceofExpr() throws RecognitionException
    {
        int s = index();
        XQueryAST l = treatExpr();
        // "instance of" needs both words, and its right side is a full sequence type.
        if (!(isKw(1, "instance") && isKw(2, "of")))
            return l;
        consume();
        consume();
        return span(add(root(INSTANCE_OF_EXPR, s), l, sequenceType()), s);
    }

    /** treatExpr : castableExpr ('treat' 'as' sequenceType)? -> ^(TREAT_EXPR e SEQUENCE_TYPE) */
    private XQueryAST treatExpr() throws RecognitionException
    {
        int s = index();
        XQueryAST l = castableExpr();
        // "treat as" works the same way as "instance of", and its result is ^(TREAT_EXPR e
        // SEQUENCE_TYPE).
        if (!(isKw(1, "treat") && isKw(2, "as")))
            return l;
        consume();
        consume();
        return span(add(root(TREAT_EXPR, s), l, sequenceType()), s);
    }

    /** castableExpr : castExpr ('castable' 'as' singleType)? -> ^(CASTABLE_EXPR e SINGLE_TYPE) */
    private XQueryAST castableExpr() throws RecognitionException
    {
        int s = index();
        XQueryAST l = castExpr();
        // castable takes a single type, which is an atomic name with an optional '?'.
        if (!(isKw(1, "castable") && isKw(2, "as")))
            return l;
        consume();
        consume();
        return span(add(root(CASTABLE_EXPR, s), l, singleType()), s);
    }

    /** castExpr : unaryExpr ('cast' 'as' singleType)? -> ^(CAST_EXPR e SINGLE_TYPE) */
    private XQueryAST castExpr() throws RecognitionException
    {
        int s = index();
        XQueryAST l = unaryExpr();
        // cast is the tightest of these type operators and applies directly to a unary expression.
        if (!(isKw(1, "cast") && isKw(2, "as")))
            return l;
        consume();
        consume();
        return span(add(root(CAST_EXPR, s), l, singleType()), s);
    }

    /** unaryExpr : ('-' | '+')* valueExpr -> ^(UNARY_EXPR (PLUS|MINUS)+ e) when signed */
    private XQueryAST unaryExpr() throws RecognitionException
    {
        int s = index();
        // Without a sign, no UNARY_EXPR is made.
        if (LA(1) != PLUS && LA(1) != MINUS)
            return valueExpr();
        XQueryAST u = root(UNARY_EXPR, s);
        // Every sign is kept in order: "- + 1" gives ^(UNARY_EXPR MINUS PLUS 1).
        while (LA(1) == PLUS || LA(1) == MINUS)
            add(u, leaf(consume()));
        return span(add(u, valueExpr()), s);
    }

    /** valueExpr : validateExpr | extensionExpr | simpleMapExpr */
    private XQueryAST valueExpr() throws RecognitionException
    {
        // "validate" starts a validation only before '{', lax, strict or type. Otherwise it is a
        // name, as in a path step.
        if (isKw(1, "validate") && (LA(2) == LBRACE || isKw(2, "lax") || isKw(2, "strict")
                                    || isKw(2, "type")))
            return validateExpr();
        if (LA(1) == LPRAGMA)
            return extensionExpr();
        return simpleMapExpr();
    }

    /**
     * validateExpr : 'validate' ('lax' | 'strict' | 'type' name)? '{' expr '}' ->
     * ^(VALIDATE_EXPR (LAX|STRICT|QNAME)? expr)
     */
    private XQueryAST validateExpr() throws RecognitionException
    {
        // The mode is optional: lax, strict, or "type" followed by a type name.
        xqueryOnly();
        int s = index();
        consume();
        XQueryAST n = root(VALIDATE_EXPR, s);
        // A QNAME child for "type" holds the type name. LAX and STRICT are kept as keyword nodes.
        if (isKw(1, "lax"))
            add(n, node(LAX, consume()));
        else if (isKw(1, "strict"))
            add(n, node(STRICT, consume()));
        else if (isKw(1, "type")) {
            consume();
            add(n, qname());
        }
        // The validated expression is required, so "validate {}" fails.
        return span(add(n, braced()), s);
    }

    /**
     * extensionExpr : ('(#' name contents? '#)')+ '{' expr? '}' -> ^(EXTENSION_EXPR ^(NEW_PRAGMA
     * QNAME PRAGMA_CONTENT?)+ expr?)
     */
    private XQueryAST extensionExpr() throws RecognitionException
    {
        xqueryOnly();
        int s = index();
        XQueryAST n = root(EXTENSION_EXPR, s);
        while (LA(1) == LPRAGMA) {
            int p = index();
            consume();
            XQueryAST pragma = add(root(NEW_PRAGMA, p), qname());
            if (LA(1) == PRAGMA_CONTENT)
                add(pragma, leaf(consume()));
            need(RPRAGMA);
            add(n, span(pragma, p));
        }
        return span(add(n, bracedOpt()), s);
    }

    /** simpleMapExpr : pathExpr ('!' pathExpr)* -> ^(SIMPLE_MAPPING a b) */
    private XQueryAST simpleMapExpr() throws RecognitionException
    {
        // "a ! b ! c" nests to the left as SIMPLE_MAPPING nodes, with no operator child.
        int s = index();
        XQueryAST l = pathExpr();
        while (LA(1) == EXCLAMATION) {
            consume();
            l = span(add(root(SIMPLE_MAPPING, s), l, pathExpr()), s);
        }
        return l;
    }

    /*
     * paths
     */

    /** pathExpr : '/' relativePathExpr? | '//' relativePathExpr | relativePathExpr -> ^(PATH_EXPR SLASH|SLASH_SLASH path?) */
    private XQueryAST pathExpr() throws RecognitionException
    {
        // Paths that begin with '/' or '//' get a PATH_EXPR whose first child is the slash leaf.
        int s = index();
        if (LA(1) != SLASH && LA(1) != SLASH_SLASH)
            return relativePathExpr();
        // '//' always needs a relative path after it. A lone '/' may stand by itself.
        boolean descendant = LA(1) == SLASH_SLASH;
        XQueryAST p = add(root(PATH_EXPR, s), leaf(consume()));
        // "/" at the end of the input gives ^(PATH_EXPR SLASH), because canStartStep is false at
        // EOF.
        if (descendant || canStartStep())
            add(p, relativePathExpr());
        return span(p, s);
    }

    /**
     * relativePathExpr : stepExpr (('/' | '//') stepExpr)* -> ^(RELATIVE_PATH_EXPR stepExpr
     * (^(SLASH stepExpr) | ^(SLASH_SLASH stepExpr))+), or the single step
     */
    private XQueryAST relativePathExpr() throws RecognitionException
    {
        // A single step with no separator is returned without a RELATIVE_PATH_EXPR wrapper.
        int s = index();
        XQueryAST first = stepExpr();
        if (LA(1) != SLASH && LA(1) != SLASH_SLASH)
            return first;
        XQueryAST r = add(root(RELATIVE_PATH_EXPR, s), first);
        while (LA(1) == SLASH || LA(1) == SLASH_SLASH) {
            int t = index();
            // Each separator leaf becomes the parent of the step after it: "a/b//c" gives
            // ^(RELATIVE_PATH_EXPR a ^(SLASH b) ^(SLASH_SLASH c)).
            XQueryAST separator = leaf(consume());
            add(r, span(add(separator, stepExpr()), t));
        }
        return span(r, s);
    }

    private boolean canStartStep()
    {
        // Decides whether a lone '/' is followed by a relative path, using the same token kinds
        // that stepExpr accepts.
        int t = LA(1);
        return isName(1) || isLiteral(t) || t == DOLLAR || t == LPAREN || t == DOT || t == DOT_DOT
            || t == AT_SIGN || t == STAR || t == WILDCARD || t == NCNAME_STAR || t == STAR_NCNAME
            || t == BRACED_LITERAL_STAR || t == XML_TAG_START || t == XML_COMMENT
            || t == XML_PROCESSING_INSTRUCTION || axisAhead() != 0 || kindTestAhead() != null;
    }

    /**
     * stepExpr : axis '::' nodeTest | '@' nodeTest | '..' | nodeTest | primaryExpr, each with
     * predicates -> axis and node test as siblings, ^(ABBREV_FORWARD_STEP AT_SIGN? nodeTest),
     * ABBREV_REVERSE_STEP; with predicates ^(AXIS_STEP step PREDICATE_LIST), or for a primary
     * ^(FILTER_EXPR primary PREDICATE_LIST)
     */
    private XQueryAST stepExpr() throws RecognitionException
    {
        // The order of these tests matters. Axes come before names, and primaries come before
        // plain name tests, so "f(" is a call and "element {" a constructor, while "a" is a name
        // test.
        int s = index();
        XQueryAST step;
        int axis = axisAhead();
        if (axis != 0) {
            // The axis node keeps its token. A separate '::' token is skipped, because the lexer
            // may already include '::' in the axis text.
            XQueryAST a = node(axis, consume());
            if (LA(1) == COLON_COLON)
                consume();
            // The axis and the node test are returned as siblings under a nil node, with no
            // AXIS_STEP root unless predicates follow.
            step = add(nil(), a, nodeTest());
        } else if (LA(1) == AT_SIGN) {
            // "@name" gives ^(ABBREV_FORWARD_STEP AT_SIGN NAME_TEST).
            step = add(root(ABBREV_FORWARD_STEP, s), leaf(consume()));
            span(add(step, nodeTest()), s);
        } else if (LA(1) == DOT_DOT) {
            // ".." gives a single ABBREV_REVERSE_STEP node built from its token.
            step = span(node(ABBREV_REVERSE_STEP, consume()), s);
        } else if (kindTestAhead() != null) {
            // A kind test without an axis, such as "text()", is an abbreviated forward step.
            step = span(add(root(ABBREV_FORWARD_STEP, s), kindTest(false)), s);
        } else if (isPrimaryAhead()) {
            XQueryAST p = primaryExpr();
            // A primary expression without predicates is returned as it is. With predicates it
            // becomes FILTER_EXPR, not AXIS_STEP.
            if (LA(1) != LBRACKET)
                return p;
            return span(add(root(FILTER_EXPR, s), p, predicateList()), s);
        } else if (isName(1) || LA(1) == STAR || LA(1) == WILDCARD || LA(1) == NCNAME_STAR
                   || LA(1) == STAR_NCNAME || LA(1) == BRACED_LITERAL_STAR) {
            step = span(add(root(ABBREV_FORWARD_STEP, s), nameTest()), s);
        } else {
            // No step can start with this token, for example a ')' where an operand is expected.
            throw unexpected();
        }
        // Predicates after an axis or name step wrap the step in AXIS_STEP.
        if (LA(1) != LBRACKET)
            return step;
        return span(add(root(AXIS_STEP, s), step, predicateList()), s);
    }

    /** @return the node type of the axis ahead ("child" "::" or a token the lexer typed as axis), or 0 */
    private int axisAhead()
    {
        // An axis is found in one of two ways. Either the lexer typed the token as an axis, with
        // '::' next or inside its text, or a name that is an axis word is followed by '::'.
        Token t = LT(1);
        String text = t.getText();
        if (AXES.containsValue(t.getType()) && text != null
            && (LA(2) == COLON_COLON || text.endsWith("::")))
            return t.getType();
        // "child::x" lexed as a name followed by '::' maps "child" to CHILD_AXIS. Without '::',
        // "child" stays a name test.
        if (LA(2) == COLON_COLON && isName(1) && AXES.containsKey(text))
            return AXES.get(text);
        return 0;
    }

    /** predicateList : ('[' expr ']')+ -> ^(PREDICATE_LIST ^(PREDICATE expr)+) */
    private XQueryAST predicateList() throws RecognitionException
    {
        // Only called when '[' is ahead, so the list has at least one PREDICATE.
        int s = index();
        XQueryAST list = root(PREDICATE_LIST, s);
        while (LA(1) == LBRACKET) {
            int p = index();
            consume();
            // Each predicate holds a full expr, so commas and scripting sequences are allowed
            // inside.
            XQueryAST pred = add(root(PREDICATE, p), expr());
            need(RBRACKET);
            add(list, span(pred, p));
        }
        return span(list, s);
    }

    /** nodeTest : kindTest | nameTest */
    private XQueryAST nodeTest() throws RecognitionException
    {
        // After an axis or '@', a kind test is preferred when one is ahead. Otherwise the node
        // test is a name test.
        return kindTestAhead() != null ? kindTest(false) : nameTest();
    }

    /** nameTest : QName | wildcard -> ^(NAME_TEST QNAME|WILDCARD|NCNAME_STAR|STAR_NCNAME|BRACED_LITERAL_STAR) */
    private XQueryAST nameTest() throws RecognitionException
    {
        int s = index();
        XQueryAST n = root(NAME_TEST, s);
        // '*' in either token form becomes a WILDCARD node. Prefix and local wildcards keep their
        // own types.
        switch (LA(1)) {
            case STAR:
            case WILDCARD:
                add(n, node(WILDCARD, consume()));
                break;
            case NCNAME_STAR:
            case STAR_NCNAME:
            case BRACED_LITERAL_STAR:
                add(n, leaf(consume()));
                break;
            default:
                // Any other token must be a name, or qname throws expecting QNAME.
                add(n, qname());
        }
        return span(n, s);
    }

    /*
     * primary expressions
     */

    private boolean isPrimaryAhead()
    {
        // A lexer-typed FUNCTION_NAME counts as a primary expression even without checking for
        // '('.
        int t = LA(1);
        if (isLiteral(t) || t == DOLLAR || t == LPAREN || t == DOT || t == XML_TAG_START
            || t == XML_COMMENT || t == XML_PROCESSING_INSTRUCTION || t == FUNCTION_NAME)
            return true;
        // Every remaining primary form starts with a name.
        if (!isName(1))
            return false;
        String w = LT(1).getText();
        // A name followed by '(' is a call unless it is a reserved word such as "if" or "node",
        // which other rules handle. "while" is reserved only under scripting.
        if (LA(2) == LPAREN)
            return !RESERVED_FUNCTION_NAMES.contains(w) && !(m_scripting && w.equals("while"));
        // A name followed by '{' is a primary expression only for the ordered and unordered
        // expressions and the computed constructors.
        if (LA(2) == LBRACE)
            return w.equals("ordered") || w.equals("unordered") || w.equals("document")
                || w.equals("element") || w.equals("attribute") || w.equals("text")
                || w.equals("comment") || w.equals("processing-instruction");
        // "element foo {", "attribute foo {" and "processing-instruction foo {" are named computed
        // constructors. "document x {" does not qualify.
        return isName(2) && LA(3) == LBRACE && (w.equals("element") || w.equals("attribute")
                                                 || w.equals("processing-instruction"));
    }

    /**
     * primaryExpr : literal | varRef | '(' expr? ')' | '.' | functionCall | ordered/unordered
     * expressions | direct and computed constructors
     */
    private XQueryAST primaryExpr() throws RecognitionException
    {
        // Most primary forms below are picked by token type first, and the rest by the keyword's
        // text.
        int s = index();
        int t = LA(1);
        if (isLiteral(t))
            return literal();
        // Direct constructors are XQuery-only. They are checked before any token is consumed.
        if (t == XML_TAG_START || t == XML_COMMENT || t == XML_PROCESSING_INSTRUCTION)
            xqueryOnly();
        switch (t) {
            case DOLLAR:
                return varRef();
            case LPAREN: {
                // "()" gives an empty PARENTHESIZED_EXPR, and "(e)" wraps a full expr.
                consume();
                XQueryAST p = root(PARENTHESIZED_EXPR, s);
                if (LA(1) != RPAREN)
                    add(p, expr());
                need(RPAREN);
                return span(p, s);
            }
            case DOT:
                // '.' becomes CONTEXT_ITEM_EXPR, and the node keeps the dot token.
                return node(CONTEXT_ITEM_EXPR, consume());
            case XML_TAG_START:
                return dirElemConstructor();
            case XML_COMMENT:
                return sourceNode(DIR_COMMENT_CONSTRUCTOR);
            case XML_PROCESSING_INSTRUCTION:
                return sourceNode(DIR_PI_CONSTRUCTOR);
            default:
                break;
        }
        // A name followed by '(' is a call. isPrimaryAhead has already turned reserved names away.
        if (LA(2) == LPAREN)
            return functionCall();
        // The remaining forms are computed constructors and ordered and unordered expressions,
        // which XPath lacks.
        xqueryOnly();
        String w = LT(1).getText();
        // The keyword is consumed first. The switch below then works on the text alone.
        consume();
        XQueryAST n;
        switch (w) {
            case "ordered":
                n = add(root(ORDERED_EXPR, s), braced());
                break;
            case "unordered":
                n = add(root(UNORDERED_EXPR, s), braced());
                break;
            case "document":
                need(LBRACE);
                // The content of a document constructor is required and is a concatExpr, so no
                // APPLY_EXPR can form inside.
                n = add(root(COMP_DOC_CONSTRUCTOR, s), concatExpr());
                need(RBRACE);
                break;
            case "text":
                n = root(COMP_TEXT_CONSTRUCTOR, s);
                need(LBRACE);
                // The content of a text constructor is optional. "text {}" gives an empty
                // COMP_TEXT_CONSTRUCTOR.
                if (LA(1) != RBRACE)
                    add(n, concatExpr());
                need(RBRACE);
                break;
            case "comment":
                n = add(root(COMP_COMMENT_CONSTRUCTOR, s), braced());
                break;
            case "element":
                // The element name is either computed in braces or a QName. The content body is
                // optional, and body returns null for "{}".
                n = add(root(COMP_ELEM_CONSTRUCTOR, s), LA(1) == LBRACE ? braced() : qname());
                add(n, body(COMP_ELEM_BODY));
                break;
            case "attribute":
                // An attribute's value goes in bare, without a COMP_*_BODY wrapper, and may be
                // absent.
                n = add(root(COMP_ATTR_CONSTRUCTOR, s), LA(1) == LBRACE ? braced() : qname());
                add(n, bracedOpt());
                break;
            default:
                // processing-instruction lands here. Its target is computed or a name, and its
                // body is optional.
                n = add(root(COMP_PI_CONSTRUCTOR, s), LA(1) == LBRACE ? braced() : qname());
                add(n, body(COMP_PI_BODY));
                break;
        }
        return span(n, s);
    }

    /** '{' expr? '}' -> ^(type expr) or null */
    private XQueryAST body(int type) throws RecognitionException
    {
        // Wraps a non-empty braced expression in the given body type. "{}" returns null, and
        // nothing is added.
        int s = index();
        XQueryAST e = bracedOpt();
        return e == null ? null : span(add(root(type, s), e), s);
    }

    /** A node of the given type holding the source text of the token ahead, which it consumes. */
    private XQueryAST sourceNode(int type)
    {
        // The token must be an XQueryToken. Its original text replaces the current text on the
        // node, so the constructor keeps its source form.
        XQueryAST n = node(type, LT(1));
        n.getToken().setText(((XQueryToken) consume()).getOriginalText());
        return n;
    }

    /** functionCall : name '(' (exprSingle (',' exprSingle)*)? ')' -> ^(FUNCTION_CALL FUNCTION_NAME ^(EXPR_LIST exprSingle+)?) */
    private XQueryAST functionCall() throws RecognitionException
    {
        // The name token is retyped FUNCTION_NAME, whatever the lexer typed it.
        int s = index();
        XQueryAST n = add(root(FUNCTION_CALL, s), node(FUNCTION_NAME, consume()));
        need(LPAREN);
        // Arguments get an EXPR_LIST only when there are any, so "f()" gives just ^(FUNCTION_CALL
        // FUNCTION_NAME).
        if (LA(1) != RPAREN) {
            int a = index();
            // Each argument is one exprSingle, so commas separate arguments and never form a
            // sequence.
            XQueryAST args = add(root(EXPR_LIST, a), exprSingle());
            while (LA(1) == COMMA) {
                consume();
                add(args, exprSingle());
            }
            add(n, span(args, a));
        }
        need(RPAREN);
        return span(n, s);
    }

    /*
     * direct constructors
     */

    /**
     * dirElemConstructor : '&lt;' QName attribute* ('/&gt;' | '&gt;' content* '&lt;/' QName '&gt;')
     * -> ^(DIR_ELEM_CONSTRUCTOR QNAME ^(DIR_ATTRIBUTE_LIST DIR_ATTRIBUTE_NAMESPACE* DIR_ATTRIBUTE*)?
     * ^(DIR_ELEM_CONTENT ...)? QNAME?)
     */
    private XQueryAST dirElemConstructor() throws RecognitionException
    {
        int s = index();
        // The lexer is in START_TAG_NAME after '<', so the element name follows directly.
        need(XML_TAG_START);
        XQueryAST name = qname();
        XQueryAST e = add(root(DIR_ELEM_CONSTRUCTOR, s), name);
        int a = index();
        XQueryAST namespaces = nil();
        XQueryAST attributes = nil();
        // Attributes are read while a name follows. The lexer's START_TAG state ends at '>' or
        // '/>'.
        while (isName(1)) {
            int at = index();
            XQueryAST attName = qname();
            need(EQUAL);
            XQueryAST value = dirAttributeValue();
            String text = attName.getText();
            // Namespace declarations are sorted out from other attributes by name. "xmlns" and
            // "xmlns:p" go into the first group.
            boolean isNamespace = text.equals("xmlns") || text.startsWith("xmlns:");
            // In the result, all namespace nodes come before ordinary attributes, whatever the
            // source order. For example, <a b="1" xmlns:p="u"> lists the xmlns:p node first.
            add(isNamespace ? namespaces : attributes,
                span(add(root(isNamespace ? DIR_ATTRIBUTE_NAMESPACE : DIR_ATTRIBUTE, at), attName, value), at));
        }
        // DIR_ATTRIBUTE_LIST appears only when the tag has at least one attribute.
        if (namespaces.getChildCount() + attributes.getChildCount() > 0)
            add(e, span(add(root(DIR_ATTRIBUTE_LIST, a), namespaces, attributes), a));
        // "/>" ends an empty element, with no content node and no end-tag name.
        if (LA(1) == XML_EMPTY_ELEMENT_END) {
            consume();
            return span(e, s);
        }
        need(XML_TAG_END);
        int c = index();
        XQueryAST content = root(DIR_ELEM_CONTENT, c);
        // The content loop runs until '</'. Any other token, EOF included, fails with a report
        // that '</' was expected.
        while (LA(1) != XML_END_TAG_START) {
            switch (LA(1)) {
                case CHAR:
                case CHAR_REF:
                    // Consecutive characters and references are merged into one CHAR_SEQ by
                    // charSeq.
                    add(content, charSeq());
                    break;
                case LBRACE:
                    add(content, enclosedExpr());
                    break;
                case XML_TAG_START:
                    // Nested elements recurse, so each level matches its own end tag.
                    add(content, dirElemConstructor());
                    break;
                case XML_COMMENT:
                    add(content, sourceNode(DIR_COMMENT_CONSTRUCTOR));
                    break;
                case XML_PROCESSING_INSTRUCTION:
                    add(content, sourceNode(DIR_PI_CONSTRUCTOR));
                    break;
                case XML_CDATA_SECTION:
                    add(content, sourceNode(CDATA_SECTION));
                    break;
                default:
                    throw new MismatchedTokenException(XML_END_TAG_START, input);
            }
        }
        // DIR_ELEM_CONTENT is added only when the element has content, so "<a></a>" has none.
        if (content.getChildCount() > 0)
            add(e, span(content, c));
        need(XML_END_TAG_START);
        // End tag names are compared as text, so prefixes must match exactly. "<p:a></a>" fails
        // with this message.
        if (isName(1) && !name.getText().equals(LT(1).getText()))
            throw error("end tag </" + LT(1).getText() + "> does not match start tag <"
                        + name.getText() + ">");
        // The end tag's name becomes the last child of DIR_ELEM_CONSTRUCTOR.
        add(e, qname());
        need(XML_TAG_END);
        return span(e, s);
    }

    /**
     * dirAttributeValue : quote (CHAR... | '{' expr '}')* quote -> ^(DIR_ATTR_VALUE (^(CHAR_SEQ
     * ...) | ^(ENCLOSED_EXPR expr))*)
     */
    private XQueryAST dirAttributeValue() throws RecognitionException
    {
        int s = index();
        // The opening quote token fixes the closing one, so a quote of the other kind inside the
        // value cannot end it.
        int quote = LA(1);
        if (quote != QUOTE && quote != APOS)
            throw new MismatchedTokenException(QUOTE, input);
        consume();
        XQueryAST v = root(DIR_ATTR_VALUE, s);
        // The loop ends only at a quote of the same type as the opening one. EOF or any other
        // token fails, with the opening quote as the expected type.
        while (LA(1) != quote) {
            switch (LA(1)) {
                case CHAR:
                case CHAR_REF:
                // Doubled quotes arrive as ESCAPE_QUOT or ESCAPE_APOS and are joined into the
                // character run.
                case ESCAPE_QUOT:
                case ESCAPE_APOS:
                    add(v, charSeq());
                    break;
                case LBRACE:
                    add(v, enclosedExpr());
                    break;
                default:
                    throw new MismatchedTokenException(quote, input);
            }
        }
        // Consumes the closing quote.
        consume();
        return span(v, s);
    }

    /** charSeq : (CHAR | CHAR_REF | escaped quote)+ -> ^(CHAR_SEQ (CHAR | CHAR_REF)+) */
    private XQueryAST charSeq()
    {
        // Gathers a run that charSeq's callers only enter on a character token, so the CHAR_SEQ
        // has at least one child.
        int s = index();
        XQueryAST seq = root(CHAR_SEQ, s);
        while (true) {
            int t = LA(1);
            // Escaped quotes are retyped CHAR, so the tree holds only CHAR and CHAR_REF nodes.
            if (t == CHAR || t == ESCAPE_QUOT || t == ESCAPE_APOS)
                add(seq, node(CHAR, consume()));
            else if (t == CHAR_REF)
                add(seq, leaf(consume()));
            else
                return span(seq, s);
        }
    }

    /*
     * types
     */

    /** @return the kind test keyword ahead when a '(' follows it, or null */
    private String kindTestAhead()
    {
        // Returns the kind-test word, or null when no kind test is ahead.
        Token t = LT(1);
        // A token the lexer already typed as a kind test maps to its word through KIND_TYPES.
        String w = KIND_TYPES.get(t.getType());
        // Otherwise a name whose text is a kind-test word is accepted, for example "node" lexed as
        // a plain name.
        if (w == null && isName(1) && KIND_TESTS.contains(t.getText()))
            w = t.getText();
        // A null text cannot be checked for an attached '(', so no kind test is reported.
        if (w == null || t.getText() == null)
            return null;
        // The word is a kind test only when '(' follows. The '(' may be a separate token or part
        // of the token's own text, for example "text(".
        return LA(2) == LPAREN || t.getText().endsWith("(") ? w : null;
    }

    /**
     * kindTest : node() | text() | comment() | document-node(...) | element(...) |
     * attribute(...) | schema-element(...) | schema-attribute(...) | processing-instruction(...)
     * @param asType whether the *_TYPE nodes of sequence types are wanted
     */
    private XQueryAST kindTest(boolean asType) throws RecognitionException
    {
        // Only called after kindTestAhead returned a word, so w is not null.
        int s = index();
        String w = kindTestAhead();
        consume();
        // Consumes the '(' only if it is a separate token. When the lexer folded it into the
        // keyword's text, nothing is consumed here.
        if (LA(1) == LPAREN)
            consume();
        XQueryAST n;
        switch (w) {
            case "node":
                n = root(asType ? ANY_KIND_TEST_TYPE : ANY_KIND_TEST, s);
                break;
            case "text":
                n = root(asType ? TEXT_TEST_TYPE : TEXT_TEST, s);
                break;
            case "comment":
                n = root(asType ? COMMENT_TEST_TYPE : COMMENT_TEST, s);
                break;
            case "document-node": {
                n = root(asType ? DOCUMENT_TEST_TYPE : DOCUMENT_TEST, s);
                // document-node may hold an element or schema-element test, parsed by the
                // recursive call. "document-node()" has no child.
                String inner = kindTestAhead();
                if ("element".equals(inner) || "schema-element".equals(inner))
                    add(n, kindTest(asType));
                else if (LA(1) != RPAREN)
                    throw unexpected();
                break;
            }
            case "element":
            case "attribute": {
                boolean element = w.equals("element");
                n = root(element ? (asType ? ELEMENT_TEST_TYPE : ELEMENT_TEST)
                         : (asType ? ATTRIBUTE_TEST_TYPE : ATTRIBUTE_TEST), s);
                // element(name-or-*, type?) and attribute(...): '*' becomes WILDCARD. For example,
                // element(*, xs:string?) gives ^(ELEMENT_TEST WILDCARD QNAME OI_QUESTION).
                if (LA(1) != RPAREN) {
                    add(n, LA(1) == STAR || LA(1) == WILDCARD ? node(WILDCARD, consume()) : qname());
                    if (LA(1) == COMMA) {
                        consume();
                        add(n, qname());
                        // A '?' after the type is accepted for element tests only.
                        if (element && LA(1) == OI_QUESTION)
                            add(n, leaf(consume()));
                    }
                }
                break;
            }
            case "schema-element":
                // schema-element and schema-attribute require exactly one name.
                n = add(root(asType ? SCHEMA_ELEMENT_TEST_TYPE : SCHEMA_ELEMENT_TEST, s), qname());
                break;
            case "schema-attribute":
                n = add(root(asType ? SCHEMA_ATTRIBUTE_TEST_TYPE : SCHEMA_ATTRIBUTE_TEST, s), qname());
                break;
            default:
                // processing-instruction takes a string or a name as its target, or nothing.
                n = root(asType ? PI_TEST_TYPE : PI_TEST, s);
                if (LA(1) == STRING_LITERAL)
                    add(n, stringLiteral());
                else if (LA(1) != RPAREN)
                    add(n, qname());
                break;
        }
        // Every kind test ends with ')'.
        need(RPAREN);
        return span(n, s);
    }

    /**
     * sequenceType : 'empty-sequence' '(' ')' | itemType occurrenceIndicator? ->
     * ^(SEQUENCE_TYPE (EMPTY | itemType (OI_PLUS|OI_QUESTION|OI_STAR)?))
     */
    private XQueryAST sequenceType() throws RecognitionException
    {
        int s = index();
        XQueryAST n = root(SEQUENCE_TYPE, s);
        // empty-sequence may come from the lexer as a name or as EMPTY, and its parentheses must
        // be empty.
        if (isKw(1, "empty-sequence") || LA(1) == EMPTY) {
            add(n, node(EMPTY, consume()));
            // As in kindTest, the '(' may already be part of the keyword token.
            if (LA(1) == LPAREN)
                consume();
            need(RPAREN);
            return span(n, s);
        }
        // Everything else is an item type with an optional occurrence indicator.
        add(n, itemType());
        // Only the OI_* token types count as occurrence indicators. A '*' lexed as STAR after the
        // type is left to the caller.
        if (LA(1) == OI_PLUS || LA(1) == OI_QUESTION || LA(1) == OI_STAR)
            add(n, leaf(consume()));
        return span(n, s);
    }

    /** itemType : kindTest | 'item' '(' ')' | changed-element name? | QName -> kind test type, ITEM_TYPE, CHANGED_ELEMENT QNAME?, QNAME */
    private XQueryAST itemType() throws RecognitionException
    {
        int s = index();
        // Kind tests in types use the *_TYPE node types, so the tree parser can tell them from
        // path steps.
        if (kindTestAhead() != null)
            return kindTest(true);
        // "item()" may come from the lexer as the name "item" followed by '(' or as an ITEM token.
        if (isKw(1, "item") && LA(2) == LPAREN || LA(1) == ITEM) {
            XQueryAST n = root(ITEM_TYPE, s);
            consume();
            if (LA(1) == LPAREN)
                consume();
            need(RPAREN);
            return span(n, s);
        }
        // changed-element produces no rooted node. Its leaf and optional name come back as
        // siblings under a nil node, and the parentheses are optional.
        if (LA(1) == CHANGED_ELEMENT) {
            XQueryAST list = add(nil(), leaf(consume()));
            boolean paren = LA(1) == LPAREN;
            if (paren)
                consume();
            if (isName(1))
                add(list, qname());
            if (paren)
                need(RPAREN);
            return list;
        }
        // Any other item type is an atomic type name.
        return qname();
    }

    /** singleType : QName '?'? -> ^(SINGLE_TYPE QNAME OI_QUESTION?) */
    private XQueryAST singleType() throws RecognitionException
    {
        int s = index();
        // A single type is one QName. A '?' after it is the only occurrence indicator accepted.
        XQueryAST n = add(root(SINGLE_TYPE, s), qname());
        if (LA(1) == OI_QUESTION)
            add(n, leaf(consume()));
        return span(n, s);
    }

    /*
     * XQSE statements
     */

    /**
     * statement : block | while | iterate | try | if | set ';' | return ';' | call ';' ->
     * BLOCK_STATEMENT, WHILE_STATEMENT, ITERATE_STATEMENT, TRY_STATEMENT, IF_STATEMENT,
     * SET_STATEMENT, RETURN_STATEMENT or FUNCTION_CALL
     */
    private XQueryAST statement() throws RecognitionException
    {
        // The compound statements (block, while, iterate, try and if) end without ';'. The simple
        // ones (set, return and calls) require it.
        int s = index();
        XQueryAST n;
        // A '{' starts a block statement.
        if (LA(1) == LBRACE)
            return block();
        if (isKw(1, "while") && LA(2) == LPAREN) {
            consume();
            need(LPAREN);
            // The condition is one exprSingle in parentheses, and the body must be a block.
            n = add(root(WHILE_STATEMENT, s), exprSingle());
            need(RPAREN);
            return span(add(n, block()), s);
        }
        // "iterate $v at $i over E { ... }" gives ^(ITERATE_STATEMENT VAR_REF POSITIONAL_VAR? E
        // BLOCK_STATEMENT).
        if (isKw(1, "iterate") && LA(2) == DOLLAR) {
            consume();
            n = add(root(ITERATE_STATEMENT, s), varRef());
            if (isKw(1, "at")) {
                int p = index();
                consume();
                add(n, span(add(root(POSITIONAL_VAR, p), varRef()), p));
            }
            needKw("over", OVER);
            add(n, exprSingle());
            return span(add(n, block()), s);
        }
        if (isKw(1, "try") && LA(2) == LBRACE)
            return tryStatement();
        // Unlike ifExpr, else is optional, and both branches are statements.
        if (isKw(1, "if") && LA(2) == LPAREN) {
            consume();
            need(LPAREN);
            n = add(root(IF_STATEMENT, s), expr());
            need(RPAREN);
            needKw("then", THEN);
            add(n, statement());
            // A dangling else binds to the nearest if, because the inner statement() call tries
            // the else first.
            if (isKw(1, "else")) {
                consume();
                add(n, statement());
            }
            return span(n, s);
        }
        // "set $v := E;" gives ^(SET_STATEMENT VAR_REF E).
        if (isKw(1, "set") && LA(2) == DOLLAR) {
            consume();
            n = add(root(SET_STATEMENT, s), varRef());
            need(ASSIGN);
            span(add(n, exprSingle()), s);
        } else if (LA(1) == XQSE_RETURN || isKw(1, "return")) {
            consume();
            if (isKw(1, "value"))
                consume();
            n = span(add(root(RETURN_STATEMENT, s), exprSingle()), s);
        } else if (isName(1) && LA(2) == LPAREN) {
            n = functionCall();
        } else {
            // Any other token cannot start a statement.
            throw unexpected();
        }
        // Only set, return and call statements reach this ';'.
        need(SEMICOLON);
        return n;
    }

    /**
     * block : '{' ('declare' '$' name typeDeclaration? (':=' exprSingle)? (',' ...)* ';')*
     * statement* '}' -> ^(BLOCK_STATEMENT ^(BLOCK_DECL VAR_REF TYPE_DECLARATION? exprSingle?)*
     * statement*)
     */
    private XQueryAST block() throws RecognitionException
    {
        int s = index();
        need(LBRACE);
        XQueryAST b = root(BLOCK_STATEMENT, s);
        // Declarations come first, "declare $a, $b := 1;" each, and statements follow.
        while (isKw(1, "declare") && LA(2) == DOLLAR) {
            consume();
            while (true) {
                int d = index();
                // Each variable gets its own BLOCK_DECL. No ASSIGN marker is kept before the
                // initializer, unlike blockExpr.
                XQueryAST decl = add(root(BLOCK_DECL, d), varRef(), typeDeclarationOpt());
                if (LA(1) == ASSIGN) {
                    consume();
                    add(decl, exprSingle());
                }
                add(b, span(decl, d));
                if (LA(1) != COMMA)
                    break;
                consume();
            }
            // Each declare group ends with ';'.
            need(SEMICOLON);
        }
        // Statements are read until '}'. At EOF the loop stops, and need(RBRACE) reports the
        // missing brace.
        while (LA(1) != RBRACE && LA(1) != Token.EOF)
            add(b, statement());
        need(RBRACE);
        return span(b, s);
    }

    /**
     * tryStatement : 'try' block ('catch' '('? nameTest (('into' | ',')? '$' name)* ')'? block)+
     * -> ^(TRY_STATEMENT BLOCK_STATEMENT ^(CATCH_STATEMENT NAME_TEST VAR_REF* BLOCK_STATEMENT)+)
     */
    private XQueryAST tryStatement() throws RecognitionException
    {
        int s = index();
        consume();
        // The try body is a block, and at least one catch follows.
        XQueryAST t = add(root(TRY_STATEMENT, s), block());
        do {
            int c = index();
            needKw("catch", CATCH);
            // The parentheses around a catch's name test and variables are optional. If one is
            // opened, it must be closed.
            boolean paren = LA(1) == LPAREN;
            if (paren)
                consume();
            // Each catch takes exactly one name test, unlike tryCatchExpr, which allows several
            // joined by '|'.
            XQueryAST clause = add(root(CATCH_STATEMENT, c), nameTest());
            // Variables follow the name test, each introduced by "into", ',' or directly by '$'.
            // For example, "catch (e:X into $c, $m) { }" gives ^(CATCH_STATEMENT NAME_TEST VAR_REF
            // VAR_REF BLOCK_STATEMENT).
            while (LA(1) == DOLLAR || LA(1) == COMMA || isKw(1, "into")) {
                if (LA(1) != DOLLAR)
                    consume();
                add(clause, varRef());
            }
            if (paren)
                need(RPAREN);
            // The handler block is the last child of each CATCH_STATEMENT.
            add(t, span(add(clause, block()), c));
        } while (isKw(1, "catch"));
        return span(t, s);
    }
}
