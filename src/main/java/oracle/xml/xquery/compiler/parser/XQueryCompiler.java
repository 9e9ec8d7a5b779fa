package oracle.xml.xquery.compiler.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.ApplyExpression;
import oracle.xml.xquery.compiler.BlockExpression;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CastableExpression;
import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.DeleteExpression;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.EvalExpression;
import oracle.xml.xquery.compiler.ExitExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.GroupbyClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.InsertExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.PartitionVariable;
import oracle.xml.xquery.compiler.Pragma;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.RenameExpression;
import oracle.xml.xquery.compiler.ReplaceExpression;
import oracle.xml.xquery.compiler.RevalidationMode;
import oracle.xml.xquery.compiler.SetExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.compiler.TransformExpression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.TryCatchExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.WhileExpression;
import oracle.xml.xquery.compiler.normalizer.NormalizeAnnotation;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.exceptions.XQueryTypeWarning;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.typing.DecimalCast;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.runtime.typing.StringCast;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypePINode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRuleReturnScope;

/**
 * XQuery parser: the table of token names and the integer token type constants.
 */
public class XQueryCompiler extends XQueryCompilerBase
{
    // Token names, indexed by token type
    public static final String[] tokenNames = new String[] {
	      "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ANCESTOR_AXIS", 
	      "ANCESTOR_OR_SELF_AXIS", "AND", "AS", "ASCENDING", "AT", 
	      "ATTRIBUTE_AXIS", "ATTRIBUTE_CTOR", "ASSIGNABLE", "ATTRIBUTE_TEST", 
	      "ASSIGN", "AT_SIGN", "APOS", "AFTER", "BASE_URI", 
	      "BY", "BAR", "BEFORE", "BLOCK", "CASE", "CAST", "CASTABLE", 
	      "CATCH", "CHANGED_ELEMENT", "CHILD_AXIS", "COLLATION", "COMMENT_CTOR", 
	      "COMMENT_TEST", "CONSTRUCTION", "COPYNS", "CHAR", "COLON_COLON", 
	      "COMMA", "CHAR_REF", "COPY", "DECIMAL_LITERAL", "DECLARE", 
	      "DECLARE_POST", "DEFAULT", "DELETED_ATTRIBUTE", "DELETED_CHILD", 
	      "DESCENDANT_AXIS", "DESCENDANT_OR_SELF_AXIS", "DESCENDING", "DIV", 
	      "DO", "DOCUMENT", "DOCUMENT_NODE", "DOT", "DOT_DOT", "DOUBLE_LITERAL", 
	      "DELETE", "ELEMENT", "ELEMENT_CTOR", "ELEMENT_TEST", "ELSE", 
	      "EMPTY", "ENCODING", "EQ", "EVERY", "EXCEPT", "EXTERNAL", 
	      "EXPR_COMMENT", "EQUAL", "ESCAPE_QUOT", "ESCAPE_APOS", 
	      "EXIT", "EVAL", "FOLLOWING_AXIS", "FOLLOWING_SIBLING_AXIS", 
	      "FOR", "FUNCTION", "FUNCTION_NAME", "FIRST", "GE", "GREATEST", 
	      "GT", "GREATER", "GREATER_EQUAL", "GREATER_GREATER", 
	      "IDIV", "IF", "IMPORT", "IN", "INHERIT", "INSTANCE", "INSERT", 
	      "INSERTED_ATTRIBUTE", "INSERTED_CHILD", "INTEGER_LITERAL", 
	      "INTERSECT", "INTO", "IS", "ITEM", "ITERATE", "Keywords", 
	      "LAX", "LE", "LEAST", "LAST", "LET", "LT", "LBRACE", "LPAREN", "DOLLAR", "LPRAGMA", 
	      "LESS_EQUAL", "LESS_LESS", "LBRACKET", "LESS", "MOD", "MODULE", 
	      "MINUS", "MODIFY", "NAMESPACE", "NCNAME_STAR", "NE", "NODE", 
	      "NOINHERIT", "NOPRESERVE", "NOT_EQUAL", "OF", "OI_PLUS", "OI_QUESTION", 
	      "OI_STAR", "OPTION", "OR", "ORDER", "ORDERED", "ORDERING", 
	      "OVER", "PARENT_AXIS", "PRAGMA", "PRAGMA_CONTENT", "PRECEDING_AXIS", 
	      "PRECEDING_SIBLING_AXIS", "PRESERVE", "PROCESSING_INSTRUCTION_CTOR", "PLUS", 
	      "PROCESSING_INSTRUCTION_TEST", "PROCEDURE", "QNAME", "QUOTE", "READONLY", 
	      "RETURN", "RBRACE", "RPAREN", "RBRACKET", "RPRAGMA", "REVALIDATION",
	      "REPLACE", "RENAME", "RETURNING", "WS", "SLASH",
	      "SLASH_SLASH", "SATISFIES", "SCHEMA", "SCHEMA_ATTRIBUTE", "SCHEMA_ELEMENT",
	      "SELF_AXIS", "SEQUENTIAL", "SET", "SIMPLE", "SOME", "STABLE",
	      "STAR_NCNAME", "STRICT", "STRIP", "STRING_LITERAL", "SEMICOLON", "STAR",
	      "SKIP", "TEXT_CTOR", "TEXT_TEST", "THEN", "TO", "TREAT", "TRY", "TYPE", "TYPESWITCH",
	      "UNION", "UNORDERED", "UPDATED_ATTRIBUTE", "UPDATED_CHILD", "UPDATING", 
	      "UNASSIGNABLE", "USING", "VALIDATE", "VALUE", "VARIABLE", "VERSION", "WHERE", "WHILE", "WILDCARD", 
	      "WITH", "XQSE", "XQSE_RETURN", "XQUERY", "XQUERYX", "XMLSPACE", "XML_TAG_END", 
	      "XML_TAG_START", "XML_END_TAG_START",
              "X_GROUP", "X_IMPLEMENTED", "X_STABLE",
              "XML_PROCESSING_INSTRUCTION",  "XML_CDATA_SECTION", 
              "XML_COMMENT", "XML_EMPTY_ELEMENT_END",
              "BaseChar", "CombiningChar", "Extender", "Ideographic", "Digit",  
	      "Digits", "EscapeApos", "EscapeQuot", "HexDigits", "Letter", "NCNameChar",
	      "NCName", "C", "QName", "S1", "ContentChar", "StringLiteralTest", 
              "Del", "CharRef",  "EntityRef",  "Ref",  "DoubleLiteral", 
              "DecimalLiteral",  "CS1", 
	      "ABBREV_FORWARD_STEP", "ABBREV_REVERSE_STEP", "ADDITIVE_EXPR", "AND_EXPR", 
	      "ANY_KIND_TEST", "ANY_KIND_TEST_TYPE", "ASSIGN_EXPR", "APPLY_EXPR",
              "BLOCK_STATEMENT", "BLOCK_DECL", "ATTRIBUTE_TEST_TYPE", "AXIS_STEP", "BASE_URI_DECL", 
	      "BLOCK_EXPR", "BLOCK_VAR_DECLS", "CASE_CLAUSE", "CASE_CLAUSE_LIST", 
	      "CASTABLE_EXPR", "CAST_EXPR", "CATCH_STATEMENT", "CATCH_CLAUSE", "CATCH_VARS", "CDATA_SECTION", 
              "COMMENT_TEST_TYPE", "COMPARISON_EXPR",
	      "COMP_ATTR_CONSTRUCTOR", "COMP_COMMENT_CONSTRUCTOR", 
	      "COMP_DOC_CONSTRUCTOR", "COMP_ELEM_BODY", "COMP_ELEM_CONSTRUCTOR", 
	      "COMP_PI_BODY", "COMP_PI_CONSTRUCTOR", "COMP_TEXT_CONSTRUCTOR", 
	      "CONSTRUCTION_DECL", "CONTEXT_ITEM_EXPR", "COPYNS_DECL", "CHAR_SEQ", "COPY_ASSIGN",
	      "DEFAULT_COLLATION_DECL", "DEFAULT_EMPTY_ORDERING", "DEFAULT_NAMESPACE_DECL",
	      "DEFAULT_ORDERING_DECL", "DIR_ATTRIBUTE", "DIR_ATTRIBUTE_LIST", 
	      "DIR_ATTRIBUTE_NAMESPACE", "DIR_ATTR_VALUE", "DIR_COMMENT_CONSTRUCTOR", 
	      "DIR_ELEM_CONSTRUCTOR", "DIR_ELEM_CONTENT", "DIR_PI_CONSTRUCTOR", "DOCUMENT_TEST", "DOCUMENT_TEST_TYPE", "DELETE_EXPR",
	      "ELEMENT_TEST_TYPE", "ENCLOSED_EXPR", 
              "EXTENSION_EXPR", "EXIT_EXPR", "EXPR_LIST", "EVAL_EXPR", "FILTER_EXPR", 
	      "FLWOR_EXPR", "FOR_CLAUSE", "FOR_CLAUSE_EXPR", "FUNCTION_CALL", "FUNCTION_DECL", 
	      "IF_EXPR", "IF_STATEMENT", "INSTANCE_OF_EXPR", "INTERSECT_EXCEPT_EXPR", "ITEM_TYPE", 
              "ITERATE_STATEMENT", "INSERT_EXPR",
	      "LET_CLAUSE", "LET_CLAUSE_ASSIGNMENT", "LIBRARY_MODULE", "MAIN_MODULE", "MODULE_DECL",
	      "MODULE_IMPORT", "MULTIPLICATIVE_EXPR", "NAMESPACE_DECL", "NAME_TEST", "NEW_PRAGMA", 
	      "OPTION_DECL", "ORDER_BY_CLAUSE", "ORDERED_EXPR", "ORDER_SPEC", "ORDER_SPEC_LIST", 
	      "OR_EXPR",  "ORDER_MODIFIER", "PARAM", "PARAM_LIST", "PARENTHESIZED_EXPR", "PATH_EXPR", "PI_TEST", "PI_TEST_TYPE", 
              "POSITIONAL_VAR", "PREDICATE", 
	      "PREDICATE_LIST", "PROCEDURE_DECL", "PROLOG", "QUANTIFIED_EXPR", "QUANTIFIED_EXPR_LIST", 
	      "QUERY_BODY", "RANGE_EXPR", "RELATIVE_PATH_EXPR", "RETURN_CLAUSE", "REVALIDATION_DECL",
	      "SCHEMA_ATTRIBUTE_TEST", "SCHEMA_ATTRIBUTE_TEST_TYPE", 
	      "SCHEMA_ELEMENT_TEST", "SCHEMA_ELEMENT_TEST_TYPE",
	      "SCHEMA_IMPORT", "SEQUENCE_TYPE", "SET_STATEMENT", 	
	      "SINGLE_TYPE", "RETURN_STATEMENT", "REPLACE_EXPR", "RENAME_EXPR",
              "TEXT_TEST_TYPE", "TREAT_EXPR", "TRY_STATEMENT", "TYPE_DECLARATION", "TYPESWITCH_EXPR", "TRANSFORM_EXPR",
	      "TRY_CATCH_EXPR", "UNARY_EXPR", "UNION_EXPR", "UNORDERED_EXPR", 
	      "USING_BINDING", "VALIDATE_EXPR", "VAR_DECL", "VAR_REF", "VERSION_DECL", "WHERE_CLAUSE", 
              "WHILE_STATEMENT", "WHILE_EXPR",
	      "XMLSPACE_DECL", "XQSE_FUNCTION_DECL", "X_GROUP_BY_CLAUSE", "X_GROUP_BY_CLAUSE2",
	      "XQSE_PROLOG", "ERROR",
	      "NUMBER_LITERAL", "Tokens", "LeftAngle", "PREDEFINED_ENTITY_REF", 
	      "NotOccurrenceIndicator", "COLON", "PRAGMA_CONTENT_TEST",
	      "QNameMatch",
	      "XQX_A_prefix","XQX_A_updatingFunction","XQX_E_addOp","XQX_E_andOp",
              "XQX_E_anyItemType","XQX_E_arguments","XQX_E_atomicType",
              "XQX_E_attributeConstructor","XQX_E_attributeList","XQX_E_attributeTest",
              "XQX_E_attributeValue","XQX_E_attributeValueExpr","XQX_E_baseUriDecl",
              "XQX_E_castableExpr","XQX_E_castExpr","XQX_E_collation",
              "XQX_E_commentTest","XQX_E_computedAttributeConstructor",
              "XQX_E_computedDocumentConstructor","XQX_E_computedElementConstructor",
              "XQX_E_constructionDecl","XQX_E_contentExpr","XQX_E_contextItemExpr",
              "XQX_E_copyNamespacesDecl","XQX_E_decimalConstantExpr",
              "XQX_E_defaultCollationDecl","XQX_E_defaultElementNamespace","XQX_E_defaultNamespaceCategory",
              "XQX_E_defaultNamespaceDecl","XQX_E_divOp",
              "XQX_E_documentTest","XQX_E_doubleConstantExpr",
              "XQX_E_elementConstructor","XQX_E_elementContent","XQX_E_elementName","XQX_E_elementTest",
              "XQX_E_elseClause","XQX_E_emptyOrderingDecl","XQX_E_emptyOrderingMode",
              "XQX_E_endExpr","XQX_E_eqOp","XQX_E_equalOp","XQX_E_exceptOp",
              "XQX_E_extensionExpr","XQX_E_external","XQX_E_externalDefinition",
              "XQX_E_firstOperand","XQX_E_flworExpr","XQX_E_forClause","XQX_E_forClauseItem",
              "XQX_E_forExpr","XQX_E_functionBody","XQX_E_functionCallExpr","XQX_E_functionDecl",
              "XQX_E_geOp","XQX_E_greaterThanOp","XQX_E_greaterThanOrEqualOp",
              "XQX_E_gtOp","XQX_E_idivOp","XQX_E_ifClause",
              "XQX_E_ifThenElseExpr","XQX_E_inheritMode","XQX_E_instanceOfExpr",
              "XQX_E_integerConstantExpr","XQX_E_intersectOp","XQX_E_isOp",
              "XQX_E_leOp","XQX_E_lessThanOp","XQX_E_lessThanOrEqualOp",
              "XQX_E_letClause","XQX_E_letClauseItem","XQX_E_letExpr","XQX_E_libraryModule",
              "XQX_E_ltOp","XQX_E_mainModule","XQX_E_modOp","XQX_E_module",
              "XQX_E_moduleDecl","XQX_E_moduleImport","XQX_E_multiplyOp",
              "XQX_E_name","XQX_E_namespaceDecl","XQX_E_namespaceDeclaration",
              "XQX_E_nameTest","XQX_E_neOp","XQX_E_nillable","XQX_E_nodeAfterOp",
              "XQX_E_nodeBeforeOp","XQX_E_notEqualOp","XQX_E_occurrenceIndicator",
              "XQX_E_operand","XQX_E_optional","XQX_E_optionContents","XQX_E_optionDecl",
              "XQX_E_optionName","XQX_E_orderByClause","XQX_E_orderByExpr","XQX_E_orderBySpec",
              "XQX_E_orderedExpr","XQX_E_orderingKind","XQX_E_orderingModeDecl", "XQX_E_orderModifier",
              "XQX_E_orOp","XQX_E_param","XQX_E_paramList","XQX_E_piTargetExpr",
              "XQX_E_piTest","XQX_E_positionalVariableBinding","XQX_E_pragma",
              "XQX_E_pragmaContents","XQX_E_pragmaName","XQX_E_predicateExpr",
              "XQX_E_predicates","XQX_E_preserveMode","XQX_E_prolog","XQX_E_QName",
              "XQX_E_quantifiedExpr","XQX_E_quantifiedExprInClause","XQX_E_quantifier",
              "XQX_E_queryBody","XQX_E_rangeSequenceExpr","XQX_E_resultExpr",
              "XQX_E_returnClause","XQX_E_rootExpr","XQX_E_schemaAttributeTest",
              "XQX_E_schemaElementTest","XQX_E_schemaImport","XQX_E_secondOperand",
              "XQX_E_sequenceType","XQX_E_singleType","XQX_E_sourceExpr","XQX_E_stable",
              "XQX_E_startExpr","XQX_E_subtractOp","XQX_E_textTest","XQX_E_thenClause",
              "XQX_E_treatExpr","XQX_E_typedVariableBinding","XQX_E_typeName",
              "XQX_E_typeswitchExpr","XQX_E_typeswitchExprCaseClause",
              "XQX_E_typeswitchExprDefaultClause","XQX_E_unaryMinusOp","XQX_E_unaryPlusOp",
              "XQX_E_unionOp","XQX_E_unorderedExpr","XQX_E_validateExpr","XQX_E_validationMode",
              "XQX_E_valueExpr","XQX_E_varDecl","XQX_E_variableBinding","XQX_E_varName",
              "XQX_E_varRef","XQX_E_varValue","XQX_E_version","XQX_E_versionDecl",
              "XQX_E_voidSequenceType","XQX_E_whereClause","XQX_E_Wildcard",
              "XQXU_E_copySource","XQXU_E_deleteExpr","XQXU_E_insertAfter",
              "XQXU_E_insertAsFirst","XQXU_E_insertAsLast","XQXU_E_insertBefore",
              "XQXU_E_insertExpr","XQXU_E_modifyExpr","XQXU_E_newNameExpr",
              "XQXU_E_renameExpr","XQXU_E_replaceExpr","XQXU_E_replacementExpr",
              "XQXU_E_replaceValue","XQXU_E_returnExpr","XQXU_E_revalidationDecl",
              "XQXU_E_sourceExpr","XQXU_E_targetExpr","XQXU_E_transformCopies",
              "XQXU_E_transformCopy","XQXU_E_transformExpr", "XQX_X_EE", 
             "XQX_E_anyKindTest",
             "XQX_E_argExpr", 
             "XQX_E_attributeName",
             "XQX_E_computedCommentConstructor", 
             "XQX_E_computedPIConstructor",  
             "XQX_E_computedTextConstructor", 
             "XQX_E_filterExpr", 
             "XQX_E_functionName", 
             "XQX_E_namespacePrefix", 
             "XQX_E_NCName", 
             "XQX_E_pathExpr", 
             "XQX_E_piTarget", 
             "XQX_E_piValueExpr", 
             "XQX_E_prefix", 
             "XQX_E_sequenceExpr", 
             "XQX_E_star", 
             "XQX_E_stepExpr",
             "XQX_E_stringConstantExpr", 
             "XQX_E_tagName", 
             "XQX_E_tagNameExpr",
             "XQX_E_targetLocation",
             "XQX_E_targetNamespace",
             "XQX_E_typeDeclaration",
             "XQX_E_uri", 
             "XQX_E_value", 
             "XQX_E_xpathAxis", 
             "XQXU_E_insertInto",
	     "XQX_X_TEXT",
             "XQX_E_piValue", 
             "XQX_E_constructorFunctionExpr",
             "XQX_E_defaultCollectionDecl",
	     "XQX_E_annotation", 
             "XQX_E_annotationName",
              "BracedURILiteralInt", 
              "GROUP",
              "BRACED_LITERAL_STAR", "DOUBLE_BAR", "<unused>", "URIQualifiedName", "EQName", "PERCENT", "ALLOWING",
              "GROUPING_SPEC", "STRING_CONCAT_EXPR", "ANNOTATION", "GROUP_BY_CLAUSE", "BracedURILiteral",
              "BracedTest", "EXCLAMATION", "SIMPLE_MAPPING",
	      "SWITCH", "SWITCH_CLAUSE", "SWITCH_CLAUSE_LIST", "SWITCH_EXPR", "SWITCH_CASE" 
    } ;
    
    public final static int FUNCTION=75, XQX_E_piValue=597, WHILE_STATEMENT=373, COPY_ASSIGN=276, 
      BracedURILiteralInt=602, XQX_E_stepExpr=585, X_IMPLEMENTED=209, XQX_E_schemaElementTest=514, 
      XQX_E_forClause=437, RPRAGMA=152, XQX_E_orderingModeDecl=489, DO=49, COPYNS_DECL=274, 
      REPLACE_EXPR=355, XQX_E_QName=504, XQX_E_typedVariableBinding=526, DEFAULT_NAMESPACE_DECL=279, 
      EXCEPT=64, ANY_KIND_TEST_TYPE=244, XQX_E_piTargetExpr=494, XQX_E_anyItemType=393, 
      Keywords=99, XQX_E_nodeAfterOp=475, BLOCK_VAR_DECLS=253, LBRACKET=112, Ideographic=218, 
      TEXT_CTOR=177, RPAREN=150, SLASH_SLASH=159, BLOCK_EXPR=252, STRING_LITERAL=173, 
      XQX_E_versionDecl=544, XQXU_E_insertAfter=550, EXIT_EXPR=295, GROUPING_SPEC=611, 
      RETURN=148, XQX_E_singleType=518, ELEMENT=56, XQX_E_textTest=523, TRANSFORM_EXPR=362, 
      VALIDATE_EXPR=368, EXPR_COMMENT=66, CDATA_SECTION=261, XQX_E_divOp=418, EQ=62, 
      NAMESPACE_DECL=318, DESCENDANT_OR_SELF_AXIS=46, XQX_A_updatingFunction=390, GE=78, 
      XQX_E_ifThenElseExpr=449, XQX_E_defaultElementNamespace=415, XQX_E_variableBinding=539, 
      STRICT=171, RBRACE=149, PRESERVE=140, C=227, VAR_REF=370, XQX_E_ifClause=448, 
      TYPESWITCH=184, XQX_E_uri=592, DIR_ATTRIBUTE_NAMESPACE=283, ANCESTOR_AXIS=4, VALUE=193, 
      XQX_E_orderedExpr=487, INTERSECT_EXCEPT_EXPR=307, XQXU_E_transformCopies=565, 
      IF_STATEMENT=305, EMPTY=60, GROUP=603, INTERSECT=94, CASTABLE_EXPR=256, 
      SCHEMA_ELEMENT=163, ANCESTOR_OR_SELF_AXIS=5, XQSE=200, BLOCK_DECL=248, GT=80, 
      XQXU_E_transformCopy=566, XQX_E_typeName=527, CONSTRUCTION_DECL=272, 
      XQX_E_unorderedExpr=534, BRACED_LITERAL_STAR=604, XQX_E_tagName=587, FUNCTION_CALL=302, 
      MODIFY=117, DELETED_CHILD=44, PREDICATE_LIST=336, BLOCK_STATEMENT=247, 
      XQX_E_functionDecl=442, X_GROUP_BY_CLAUSE2=378, LBRACE=106, XQUERYX=203, OI_PLUS=126, 
      VERSION=195, ANY_KIND_TEST=243, ContentChar=230, ASCENDING=8, XQX_E_Wildcard=547, 
      XQX_E_defaultNamespaceCategory=416;

	public static final int EOF = -1;

	public static final int AND = 6;
	public static final int AS = 7;
	public static final int AT = 9;
	public static final int ORDERED_EXPR = 323;
	public static final int UNORDERED_EXPR = 366;
	public static final int CAST_EXPR = 257;
	public static final int CAST	=	 24;
	public static final int CASTABLE = 25;
	public static final int TREAT_EXPR = 358;
	public static final int INSTANCE = 89;
	public static final int TYPESWITCH_EXPR = 361;
	public static final int CASE_CLAUSE = 254;
	public static final int CASE_CLAUSE_LIST = 255;
	public static final int XQX_E_typeswitchExprCaseClause      = 529;
	public static final int XQX_E_typeswitchExprDefaultClause   = 530;
	public static final int MINUS = 116;
	public static final int SKIP = 176;
	public static final int STAR = 175;
	public static final int IF_EXPR = 304;
	public static final int IMPORT = 86;
	public static final int SWITCH = 619;
	public static final int SWITCH_CLAUSE = 620;
	public static final int SWITCH_CLAUSE_LIST = 621;
	public static final int SWITCH_CASE = 623;
	public static final int SWITCH_EXPR = 622;
	public static final int XQX_E_valueExpr              = 537;
	
	
	public static final int BLOCK = 22;
	public static final int TRY   = 182;
	public static final int CATCH = 26;
	public static final int CATCH_STATEMENT = 258;
	public static final int CATCH_VARS = 260;
	public static final int COMMENT_TEST = 31;
	public static final int ELEMENT_CTOR = 57;
	public static final int INHERIT = 88;
	public static final int NODE = 121;

	public static final int REVALIDATION = 153;

	public static final int NOINHERIT = 122;
	public static final int CHANGED_ELEMENT = 27;
	public static final int WHILE_EXPR = 374;
	public static final int WHERE_CLAUSE = 372;
	public static final int WHILE	= 197;
	public static final int DEFAULT	= 42;
	public static final int QNAME = 145;
	public static final int IN = 87;
	public static final int VAR_DECL = 369;
	public static final int TYPE_DECLARATION = 360;
	public static final int UNION_EXPR = 365;
	public static final int UNION = 185;
	public static final int DELETE = 55;
	public static final int OF   = 125;

	public static final int REPLACE = 154;
	public static final int USING = 191;
	public static final int VALIDATE = 192;
	public static final int INSERT = 90;
	public static final int FIRST = 77;
	public static final int INTO = 95;
	public static final int WITH = 199;

	public static final int PLUS = 142;
	public static final int READONLY = 147;
	public static final int MODULE = 115;
	public static final int Tokens = 382;
	public static final int NEW_PRAGMA = 320;
	public static final int PRAGMA = 136;
	public static final int X_STABLE = 210;
	public static final int PRAGMA_CONTENT = 137;
	public static final int UPDATING = 189;
	public static final int ORDERED = 132;
	public static final int STRING_CONCAT_EXPR = 612;
	public static final int DESCENDANT_AXIS = 45;
	public static final int PARENT_AXIS = 135;

	public static final int LET_CLAUSE = 311;
	public static final int THEN = 179;
	public static final int SATISFIES = 160;
	public static final int TRY_CATCH_EXPR = 363;
	public static final int DOCUMENT = 50;
	public static final int DOCUMENT_NODE = 51;
	public static final int COLLATION 	= 29;
	public static final int VARIABLE = 194;
	public static final int XQUERY	=	202;
	public static final int COMMENT_CTOR	= 30;
	public static final int FOR_CLAUSE	=	300;
	public static final int ORDER_BY_CLAUSE =	322;
	public static final int BASE_URI = 18;
	public static final int ASSIGN = 14;
	public static final int LET_CLAUSE_ASSIGNMENT = 312;
	public static final int XQX_E_letClauseItem = 459;
	public static final int QUANTIFIED_EXPR 	= 339;
	public static final int QUANTIFIED_EXPR_LIST 	= 340;
	public static final int PROCESSING_INSTRUCTION_CTOR = 141;
	public static final int ORDER = 131;
	public static final int ORDER_SPEC	= 324;
	public static final int ORDER_SPEC_LIST	=325;
	public static final int MAIN_MODULE  = 314;
	
	public static final int LIBRARY_MODULE = 313;
	public static final int FUNCTION_DECL = 303;
	public static final int MODULE_IMPORT = 316;
	public static final int MODULE_DECL	= 315;
	public static final int FOR   = 74;
	public static final int IF	=	85;
	public static final int RETURN_CLAUSE = 344;
	public static final int ELSE	=	59;
	public static final int AXIS_STEP	=	250;
	public static final int PREDICATE	=	335;

	public static final int ORDER_MODIFIER	=	327;
	public static final int FUNCTION_NAME = 76;
	public static final int COMPARISON_EXPR	=	263;
	public static final int EQUAL	=	67;
	public static final int NE = 120;
	public static final int LT = 105;
	public static final int LE = 101;
	public static final int GREATER = 81;
	public static final int IS = 96;
	public static final int RANGE_EXPR	=	342;

	public static final int TO = 180;
	public static final int IDIV = 84;
	public static final int DIV	=	48;
	public static final int MOD = 114;
	public static final int ITEM_TYPE	=	308;
	public static final int OR      = 130;
	public static final int AND_EXPR    = 242;
	public static final int OR_EXPR	=	326;
	public static final int RELATIVE_PATH_EXPR	=	343;
	public static final int PI_TEST	= 332;
	public static final int SCHEMA_ATTRIBUTE = 162;
	public static final int EXTENSION_EXPR	=	294;
	public static final int ITEM = 97;
	public static final int XQX_E_positionalVariableBinding = 496;
	public static final int XQXU_E_insertBefore = 553;
	public static final int XQXU_E_insertAsLast = 552;
	public static final int XQXU_E_deleteExpr = 549;
	public static final int XQXU_E_renameExpr = 557;
	public static final int XQXU_E_transformExpr =  567;
	public static final int XQXU_E_revalidationDecl =  562;
	public static final int XQXU_E_targetExpr  =  564;
	public static final int XQXU_E_insertAsFirst = 551;
	public static final int XQXU_E_insertExpr=554;
	public static final int XQXU_E_copySource = 548;
	public static final int XQXU_E_replaceValue = 560;
	public static final int XQXU_E_sourceExpr = 563;

	public static final int XQXU_E_replaceExpr =       558;
	public static final int XQXU_E_returnExpr = 561;

	public static final int XQX_E_stringConstantExpr 	  = 586;

	public static final int XQX_A_prefix                 = 389;

	public static final int XQX_E_varRef                  = 541;
	public static final int XQX_E_elementContent          = 422;
	public static final int XQX_E_decimalConstantExpr     = 413;
	public static final int XQX_E_defaultCollationDecl    = 414;
	public static final int XQX_E_occurrenceIndicator     = 478;
	public static final int XQX_E_name                    = 469;
	public static final int XQX_E_attributeValue          = 399;

	public static final int XQX_E_annotation              = 600;
	public static final int XQX_E_annotationName          = 601;

	public static final int XQX_E_libraryModule           = 461;
	public static final int XQX_E_moduleDecl              = 466;
	public static final int XQX_E_typeDeclaration         = 591;
	public static final int XQX_E_eqOp                    = 429;
	public static final int XQX_E_moduleImport            = 467;
	public static final int XQX_E_equalOp                 = 430;
	public static final int XQX_E_ltOp                    = 462;
	public static final int XQX_E_geOp                    = 443;
	public static final int XQX_E_greaterThanOrEqualOp    = 445;
	public static final int XQX_E_gtOp                    = 446;
	public static final int XQX_E_idivOp                  = 447;
	public static final int XQX_E_exceptOp                = 431;
	public static final int XQX_E_lessThanOrEqualOp       = 457;
	public static final int XQX_E_lessThanOp              = 456;
	public static final int XQX_E_modOp                   = 464;
	public static final int XQX_E_neOp                    = 473;

	public static final int XQX_E_mainModule              = 463;
	public static final int XQX_E_prolog                  = 503;
	public static final int XQX_E_multiplyOp              = 468;
	public static final int XQX_E_intersectOp             = 453;
	public static final int XQX_E_defaultNamespaceDecl    = 417;
	public static final int XQX_E_namespaceDecl           = 470;
	public static final int XQX_E_nodeBeforeOp            = 476;

	public static final int XQX_E_orderByClause           = 484;
	public static final int XQX_E_orderModifier           = 490;
	public static final int XQX_E_orderingKind      = 488;

	public static final int	XQX_E_orderBySpec          = 486;
	public static final int	XQX_E_greaterThanOp        = 444;

	public static final int	XQX_E_unionOp              = 533;

	public static final int	XQX_E_quantifier           = 507;
	public static final int	XQX_E_typeswitchExpr            = 528;
	public static final int XQX_E_firstOperand 			=	435;
	public static final int XQX_E_secondOperand 			=	516;

	public static final int	XQX_E_validateExpr         =  535;
	public static final int	XQX_E_xpathAxis            =  594;

	public static final int SEQUENTIAL = 165;
	public static final int SCHEMA = 161;

	public static final int LEAST = 102;
        public static final int GREATEST = 79;

	public static final int FOLLOWING_SIBLING_AXIS = 73;
	public static final int PRECEDING_SIBLING_AXIS = 139;
	public static final int FOLLOWING_AXIS = 72;
	public static final int RENAME_EXPR  = 356;

	public static final int DEFAULT_EMPTY_ORDERING   = 278;

	public static final int CONTEXT_ITEM_EXPR = 273;
	public static final int XQX_E_contextItemExpr                   = 411;

	public static final int XQX_E_value = 593;
	public static final int XQX_E_varValue = 542;
	public static final int CONSTRUCTION = 32;
	public static final int XQX_X_TEXT = 596;
	public static final int COMP_ELEM_CONSTRUCTOR = 268;
	public static final int COMP_ELEM_BODY = 267;
	public static final int LeftAngle = 383;
	public static final int XQX_E_resultExpr = 510;
	public static final int XQX_E_nameTest = 472;
	public static final int BY = 19;
	public static final int PROCEDURE_DECL = 337;
	public static final int SEQUENCE_TYPE = 351;
	public static final int XQX_E_NCName = 578;
	public static final int POSITIONAL_VAR = 334;
	public static final int XQX_E_constructorFunctionExpr = 598;
	public static final int EscapeApos = 221;
	public static final int XQX_E_piTarget = 580;
	public static final int USING_BINDING = 367;
	public static final int SELF_AXIS = 164;
	public static final int MULTIPLICATIVE_EXPR = 317;
	public static final int EntityRef = 234;
	public static final int DIR_COMMENT_CONSTRUCTOR = 285;
	public static final int COLON = 386;
	public static final int DIR_ATTRIBUTE_LIST = 282;
	public static final int ITERATE = 98;
	public static final int PI_TEST_TYPE = 333;
	public static final int XQX_X_EE = 568;
	public static final int XQX_E_castableExpr = 402;
	public static final int XQSE_PROLOG = 379;
	public static final int DIR_ATTR_VALUE = 284;
	public static final int XQX_E_elementName = 423;
	public static final int COPYNS = 33;
	public static final int FOR_CLAUSE_EXPR = 301;
	public static final int XQX_E_pragmaContents = 498;
	public static final int XML_END_TAG_START = 207;
	public static final int XQSE_RETURN = 201;
	public static final int DESCENDING = 47;
	public static final int CombiningChar = 216;
	public static final int SCHEMA_IMPORT = 350;
	public static final int DELETE_EXPR = 291;
	public static final int GREATER_EQUAL = 82;
	public static final int DIR_ATTRIBUTE = 281;
	public static final int XQX_E_module = 465;
	public static final int XMLSPACE = 204;
	public static final int XQX_E_commentTest = 405;
	public static final int XQX_E_predicates = 501;
	public static final int CHAR = 34;
	public static final int XQX_E_atomicType = 395;
	public static final int XQX_E_prefix = 582;
	public static final int XQX_E_addOp = 391;
	public static final int XML_PROCESSING_INSTRUCTION = 211;
	public static final int UNASSIGNABLE = 190;
	public static final int XQX_E_paramList = 493;
	public static final int QUOTE = 146;
	public static final int XQX_E_doubleConstantExpr = 420;
	public static final int XQX_E_elseClause = 425;
	public static final int GREATER_GREATER = 83;
	public static final int Digits = 220;
	public static final int RETURNING = 156;
	public static final int XQX_E_arguments = 394;
	public static final int LESS = 113;
	public static final int ELEMENT_TEST = 58;
	public static final int EXIT = 70;
	public static final int NotOccurrenceIndicator = 385;
	public static final int XQX_E_sequenceExpr = 583;
	public static final int EVERY = 63;
	public static final int Del = 232;
	public static final int ERROR = 380;
	public static final int XQX_E_documentTest = 419;
	public static final int XQX_E_attributeTest = 398;
	public static final int DEFAULT_COLLATION_DECL = 277;
	public static final int SET_STATEMENT = 352;
	public static final int DIR_ELEM_CONSTRUCTOR = 286;
	public static final int EVAL = 71;
	public static final int COMP_COMMENT_CONSTRUCTOR = 265;
	public static final int XML_TAG_END = 205;
	public static final int XQSE_FUNCTION_DECL = 376;
	public static final int XQX_E_param = 492;
	public static final int XQX_E_sourceExpr = 519;
	public static final int EscapeQuot = 222;
	public static final int XQX_E_optional = 480;
	public static final int Letter = 224;
	public static final int XQX_E_pathExpr = 579;
	public static final int ESCAPE_APOS = 69;
	public static final int SCHEMA_ATTRIBUTE_TEST = 346;
	public static final int NCName = 226;
	public static final int WHERE = 196;
	public static final int XQX_E_whereClause = 546;
	public static final int LAX = 100;
	public static final int XQX_E_version = 543;
	public static final int XQX_E_collation = 404;
	public static final int XQX_E_argExpr = 570;
	public static final int XQX_E_functionCallExpr = 441;
	public static final int ESCAPE_QUOT = 68;
	public static final int XQX_E_functionName = 576;
	public static final int ABBREV_REVERSE_STEP = 240;
	public static final int EXPR_LIST = 296;
	public static final int XQXU_E_newNameExpr = 556;
	public static final int DELETED_ATTRIBUTE = 43;
	public static final int XQX_E_nillable = 474;
	public static final int COMMA = 36;
	public static final int SOME = 168;
	public static final int WILDCARD = 198;
	public static final int XQX_E_thenClause = 524;
	public static final int ENCLOSED_EXPR = 293;
	public static final int TEXT_TEST_TYPE = 357;
	public static final int XQX_E_forClauseItem = 438;
	public static final int XQX_E_piTest = 495;
	public static final int X_GROUP = 208;
	public static final int XQX_E_queryBody = 508;
	public static final int CHAR_REF = 37;
	public static final int OI_QUESTION = 127;
	public static final int LESS_LESS = 111;
	public static final int HexDigits = 223;
	public static final int SCHEMA_ELEMENT_TEST_TYPE = 349;
	public static final int NAME_TEST = 319;
	public static final int SCHEMA_ELEMENT_TEST = 348;
	public static final int XQX_E_treatExpr = 525;
	public static final int XQX_E_namespaceDeclaration = 471;
	public static final int PROCEDURE = 144;
	public static final int XQX_E_optionName = 483;
	public static final int PRAGMA_CONTENT_TEST = 387;
	public static final int XQX_E_rangeSequenceExpr = 509;
	public static final int PARAM_LIST = 329;
	public static final int XQX_E_computedCommentConstructor = 572;
	public static final int INSERTED_CHILD = 92;
	public static final int XQX_E_flworExpr = 436;
	public static final int XQX_E_endExpr = 428;
	public static final int BracedTest = 616;
	public static final int XQX_E_returnClause = 511;
	public static final int XQX_E_pragmaName = 499;
	public static final int LET = 104;
	public static final int BAR = 20;
	public static final int XQX_E_predicateExpr = 500;
	public static final int APOS = 16;
	public static final int XQX_E_letClause = 458;
	public static final int XQX_E_varName = 540;
	public static final int XQX_E_optionContents = 481;
	public static final int STAR_NCNAME = 170;
	public static final int PARAM = 328;
	public static final int XML_CDATA_SECTION = 212;
	public static final int TRY_STATEMENT = 359;
	public static final int XQX_E_optionDecl = 482;
	public static final int BaseChar = 215;
	public static final int TYPE = 183;
	public static final int XQX_E_targetLocation = 589;
	public static final int CHAR_SEQ = 275;
	public static final int XQX_E_integerConstantExpr = 452;
	public static final int INSERTED_ATTRIBUTE = 91;
	public static final int EXCLAMATION = 617;
	public static final int NOT_EQUAL = 124;
	public static final int COMP_PI_BODY = 269;
	public static final int XQX_E_instanceOfExpr = 451;
	public static final int BASE_URI_DECL = 251;
	public static final int ATTRIBUTE_CTOR = 11;
	public static final int XQX_E_baseUriDecl = 401;
	public static final int XQX_E_quantifiedExpr = 505;
	public static final int ASSIGNABLE = 12;
	public static final int UPDATED_CHILD = 188;
	public static final int XQX_E_computedDocumentConstructor = 407;
	public static final int AT_SIGN = 15;
	public static final int SEMICOLON = 174;
	public static final int UPDATED_ATTRIBUTE = 187;
	public static final int COMP_TEXT_CONSTRUCTOR = 271;
	public static final int OI_STAR = 128;
	public static final int PARENTHESIZED_EXPR = 330;
	public static final int COMP_PI_CONSTRUCTOR = 270;
	public static final int WS = 157;
	public static final int PATH_EXPR = 331;
	public static final int FILTER_EXPR = 298;
	public static final int DOCUMENT_TEST = 289;
	public static final int DECIMAL_LITERAL = 39;
	public static final int DoubleLiteral = 236;
	public static final int XQX_E_computedTextConstructor = 574;
	public static final int INSERT_EXPR = 310;
	public static final int RENAME = 155;
	public static final int OPTION = 129;
	public static final int CharRef = 233;
	public static final int DOUBLE_BAR = 605;
	public static final int Extender = 217;
	public static final int S1 = 229;
	public static final int XQX_E_computedPIConstructor = 573;
	public static final int ANNOTATION = 613;
	public static final int X_GROUP_BY_CLAUSE = 377;
	public static final int CHILD_AXIS = 28;
	public static final int UNARY_EXPR = 364;
	public static final int XQX_E_inheritMode = 450;
	public static final int XQX_E_castExpr = 403;
	public static final int LPAREN = 107;
	public static final int ATTRIBUTE_TEST_TYPE = 249;
	public static final int XQX_E_attributeName = 571;
	public static final int XQX_E_forExpr = 439;
	public static final int XQX_E_varDecl = 538;
	public static final int ELEMENT_TEST_TYPE = 292;
	public static final int XQX_E_externalDefinition = 434;
	public static final int COMP_ATTR_CONSTRUCTOR = 264;
	public static final int SLASH = 158;
	public static final int XQX_E_stable = 520;
	public static final int QUERY_BODY = 341;
	public static final int XQX_E_voidSequenceType = 545;
	public static final int ASSIGN_EXPR = 245;
	public static final int SCHEMA_ATTRIBUTE_TEST_TYPE = 347;
	public static final int FLWOR_EXPR = 299;
	public static final int XQX_E_startExpr = 521;
	public static final int DOT_DOT = 53;
	public static final int ADDITIVE_EXPR = 241;
	public static final int NCNameChar = 225;
	public static final int XQX_E_elementTest = 424;
	public static final int NCNAME_STAR = 119;
	public static final int QName = 228;
	public static final int TEXT_TEST = 178;
	public static final int SET = 166;
	public static final int COLON_COLON = 35;
	public static final int StringLiteralTest = 231;
	public static final int Ref = 235;
	public static final int OPTION_DECL = 321;
	public static final int XQX_E_attributeList = 397;
	public static final int DECLARE_POST = 41;
	public static final int DOCUMENT_TEST_TYPE = 290;
	public static final int DECLARE = 40;
	public static final int XQX_E_namespacePrefix = 577;
	public static final int ATTRIBUTE_TEST = 13;
	public static final int XQX_E_extensionExpr = 432;
	public static final int XML_TAG_START = 206;
	public static final int QNameMatch = 388;
	public static final int XQX_E_andOp = 392;
	public static final int EXTERNAL = 65;
	public static final int XQX_E_schemaImport = 515;
	public static final int XQX_E_quantifiedExprInClause = 506;
	public static final int CASE = 23;
	public static final int EVAL_EXPR = 297;
	public static final int ENCODING = 61;
	public static final int DOUBLE_LITERAL = 54;
	public static final int XML_EMPTY_ELEMENT_END = 214;
	public static final int URIQualifiedName = 607;
	public static final int DIR_ELEM_CONTENT = 287;
	public static final int XQX_E_computedAttributeConstructor = 406;
	public static final int XQX_E_computedElementConstructor = 408;
	public static final int XQX_E_targetNamespace = 590;
	public static final int XQX_E_elementConstructor = 421;
	public static final int SINGLE_TYPE = 353;
	public static final int XMLSPACE_DECL = 375;
	public static final int LAST = 103;
	public static final int XQX_E_operand = 479;
	public static final int REVALIDATION_DECL = 345;
	public static final int PREDEFINED_ENTITY_REF = 384;
	public static final int NAMESPACE = 118;
	public static final int XQX_E_tagNameExpr = 588;
	public static final int XQX_E_star = 584;
	public static final int XQX_E_schemaAttributeTest = 513;
	public static final int GROUP_BY_CLAUSE = 614;
	public static final int XQX_E_letExpr = 460;
	public static final int NOPRESERVE = 123;
	public static final int INTEGER_LITERAL = 93;
	public static final int DEFAULT_ORDERING_DECL = 280;
	public static final int XQX_E_functionBody = 440;
	public static final int ATTRIBUTE_AXIS = 10;
	public static final int PROLOG = 338;
	public static final int LESS_EQUAL = 110;
	public static final int SIMPLE = 167;
	public static final int XQX_E_external = 433;
	public static final int OVER = 134;
	public static final int DOLLAR = 108;
	public static final int XQX_E_emptyOrderingDecl = 426;
	public static final int CS1 = 238;
	public static final int XQX_E_attributeConstructor = 396;
	public static final int XQX_E_emptyOrderingMode = 427;
	public static final int EQName = 608;
	public static final int XQX_E_attributeValueExpr = 400;
	public static final int ABBREV_FORWARD_STEP = 239;
	public static final int LPRAGMA = 109;
	public static final int XQX_E_defaultCollectionDecl = 599;
	public static final int CATCH_CLAUSE = 259;
	public static final int XQX_E_orderByExpr = 485;
	public static final int XML_COMMENT = 213;
	public static final int RETURN_STATEMENT = 354;
	public static final int XQX_E_piValueExpr = 581;
	public static final int COPY = 38;

  public static class ncName_return extends TreeRuleReturnScope
  {
    public String result;
  }

  public static class uriLiteral_return extends TreeRuleReturnScope
  {
    public String result;
  }

  public static final BitSet FOLLOW_module_in_compileModuleEntryPoint108 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileModuleEntryPoint110 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_xpath_in_compileXPathEntryPoint132 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileXPathEntryPoint134 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint152 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileXQSEModuleEntryPoint154 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_prologModule_in_compilePrologEntryPoint172 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compilePrologEntryPoint174 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_expr_in_compileSubExpressionEntryPoint192 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileSubExpressionEntryPoint194 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_expr_in_xpath233 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_MODULE_in_module265 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_versionDecl_in_module279 = new BitSet(new long[] {0L, 0L, 0L, 0L,
                                                                                       432345564227567616L});
  public static final BitSet FOLLOW_mainModule_in_module283 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_libraryModule_in_module287 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_VERSION_DECL_in_versionDecl317 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_VERSION_in_versionDecl332 = new BitSet(new long[] {0L, 0L, 35184372088832L});
  public static final BitSet FOLLOW_stringLiteral_in_versionDecl336 = new BitSet(new long[] {2305843009213693960L});
  public static final BitSet FOLLOW_ENCODING_in_versionDecl341 = new BitSet(new long[] {0L, 0L, 35184372088832L});
  public static final BitSet FOLLOW_stringLiteral_in_versionDecl345 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_MAIN_MODULE_in_mainModule397 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_prolog_in_mainModule410 = new BitSet(new long[] {0L, 0L, 0L, 0L, 0L, 2097152L});
  public static final BitSet FOLLOW_queryBody_in_mainModule414 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_LIBRARY_MODULE_in_libraryModule453 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_moduleDecl_in_libraryModule481 = new BitSet(new long[] {8L, 0L, 0L, 0L, 0L,
                                                                                            262144L});
  public static final BitSet FOLLOW_prolog_in_libraryModule483 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_MODULE_DECL_in_moduleDecl519 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_ncName_in_moduleDecl523 = new BitSet(new long[] {0L, 0L, 35184372088832L});
  public static final BitSet FOLLOW_uriLiteral_in_moduleDecl527 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_PROLOG_in_prolog561 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_setter_in_prolog576 = new BitSet(new long[] {8L, 0L, 0L, 576460752303423488L,
                                                                                 5764748260554375168L,
                                                                                 108649342117740546L});
  public static final BitSet FOLLOW_xquery_import_in_prolog580 = new BitSet(new long[] {8L, 0L, 0L,
                                                                                         576460752303423488L,
                                                                                         5764748260554375168L,
                                                                                         108649342117740546L});
  public static final BitSet FOLLOW_annotatedDecl_in_prolog628 = new BitSet(new long[] {8L, 0L, 0L, 0L,
                                                                                        140737488355328L,
                                                                                        72620543991480322L});
  public static final BitSet FOLLOW_xqse_functionDecl_in_prolog648 = new BitSet(new long[] {8L, 0L, 0L, 0L,
                                                                                            140737488355328L,
                                                                                            72620543991480322L});
  public static final BitSet FOLLOW_optionDecl_in_prolog688 = new BitSet(new long[] {8L, 0L, 0L, 0L,
                                                                                     140737488355328L,
                                                                                     72620543991480322L});
  public static final int XQX_E_validationMode = 536;
  public static final int COMP_DOC_CONSTRUCTOR = 266;
  public static final int XQX_E_notEqualOp = 477;
  public static final int PRECEDING_AXIS = 138;
  public static final int STRIP = 172;
  public static final int XQX_E_subtractOp = 522;
  public static final int RBRACKET = 151;
  public static final int XQX_E_constructionDecl = 409;
  public static final int NUMBER_LITERAL = 381;
  public static final int DOT = 52;
  public static final int XQXU_E_replacementExpr = 559;
  public static final int STABLE = 169;
  public static final int PROCESSING_INSTRUCTION_TEST = 143;
  public static final int DIR_PI_CONSTRUCTOR = 288;
  public static final int XQX_E_leOp = 455;
  public static final int XQX_E_pragma = 497;
  public static final int COMMENT_TEST_TYPE = 262;
  public static final int XQX_E_anyKindTest = 569;
  public static final int XQX_E_copyNamespacesDecl = 412;
  public static final int XQX_E_contentExpr = 410;
  public static final int XQX_E_preserveMode = 502;
  public static final int XQXU_E_modifyExpr = 555;
  public static final int PERCENT = 609;
  public static final int SIMPLE_MAPPING = 618;
  public static final int BEFORE = 21;
  public static final int BracedURILiteral = 615;
  public static final int AFTER = 17;
  public static final int Digit = 219;
  public static final int DecimalLiteral = 237;
  public static final int ITERATE_STATEMENT = 309;
  public static final int UNORDERED = 186;
  public static final int XQX_E_orOp = 491;
  public static final int INSTANCE_OF_EXPR = 306;
  public static final int ORDERING = 133;
  public static final int ALLOWING = 610;
  public static final int VERSION_DECL = 371;
  public static final int XQX_E_unaryPlusOp = 532;
  public static final int APPLY_EXPR = 246;
  public static final int XQX_E_filterExpr = 575;
  public static final int XQX_E_isOp = 454;
  public static final int XQX_E_sequenceType = 517;
  public static final int TREAT = 181;
  public static final int XQXU_E_insertInto = 595;
  public static final int XQX_E_rootExpr = 512;
  public static final int XQX_E_unaryMinusOp = 531;

  public XQueryCompiler(TreeNodeStream stream)
  {
    this(stream, new RecognizerSharedState());
  }

  public XQueryCompiler(TreeNodeStream stream, RecognizerSharedState state)
  {
    super(stream, state);
  }

  @Override
  public String[] getTokenNames()
  {
    return tokenNames;
  }

  @Override
  public String getGrammarFileName()
  {
    return "/net/buildhost.example/export/views/example_view/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryCompiler.g";
  }

  public XQueryCompiler(XQueryParserBase.Result result)
  {
    super(result);
    if (result.getErrorCount() <= 0 && result.getAST() != null)
    {
      return;
    }
    throw new IllegalArgumentException("The compiler cannot operate on this parse tree because it contains errors. ");
  }

  public XQueryCompilerBase.Result compileProlog() throws XQueryException
  {
    m_xqseMode = false;
    try
    {
      compilePrologEntryPoint();
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    return m_result;
  }

  public XQueryCompilerBase.Result compileQuery() throws XQueryException
  {
    m_xqseMode = false;
    try
    {
      if (m_origCtx.getLanguageProfile() == LanguageProfile.XPATH)
      {
        compileXPathEntryPoint();
      }
      else if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION)
      {
        m_origCtx.addNamespace(Namespace.XQSX);
        compileModuleEntryPoint();
      }
      else
      {
        compileModuleEntryPoint();
      }
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    return m_result;
  }

  public XQueryCompilerBase.Result compileXQSE() throws XQueryException
  {
    m_xqseMode = true;
    try
    {
      compileXQSEModuleEntryPoint();
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    return m_result;
  }

  public XQueryCompilerBase.Result compileSubExpressionEntryPoint(boolean inMainModule, boolean withContextItem)
    throws XQueryException
  {
    m_xqseMode = false;
    m_inLibraryModule = !inMainModule;
    if (withContextItem)
    {
      pushContext();
      createContextItem(currentContext(), XQueryType.NONE);
    }
    try
    {
      compileSubExpressionEntryPoint();
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    if (withContextItem)
    {
      popContext();
    }
    return m_result;
  }

  private void handleUnexpectedException(Exception e)
  {
    if (XQRL.DEBUG_RUNTIME)
    {
      throw new IllegalStateException(e);
    }
    XQueryException err = XQueryStaticException.INVAL_EXPR.create(e, new Object[] {e.getMessage()});
    reportRecoverableError((XQueryAST)input.getTreeSource(), err);
  }

  public final void compileModuleEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_module_in_compileModuleEntryPoint108);
      module();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileModuleEntryPoint110);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compileXPathEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_xpath_in_compileXPathEntryPoint132);
      xpath();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileXPathEntryPoint134);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compileXQSEModuleEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint152);
      xqseMainModule();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileXQSEModuleEntryPoint154);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compilePrologEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_prologModule_in_compilePrologEntryPoint172);
      prologModule();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compilePrologEntryPoint174);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compileSubExpressionEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_expr_in_compileSubExpressionEntryPoint192);
      expr();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileSubExpressionEntryPoint194);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void xpath() throws RecognitionException
  {
    try
    {
      applyPendingPrologItems();
      pushFollow(FOLLOW_expr_in_xpath233);
      Expression expression = expr();
      state._fsp--;
      m_result.m_expression = expression;
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void module() throws RecognitionException
  {
    try
    {
      match(input, 115, FOLLOW_MODULE_in_module265);
      match(input, 2, null);

      // optional version declaration
      int alt = 2;
      if (input.LA(1) == 371)
      {
        alt = 1;
      }
      switch (alt)
      {
        case 1:
          pushFollow(FOLLOW_versionDecl_in_module279);
          versionDecl();
          state._fsp--;
          break;
        default:
          break;
      }

      // main module or library module
      int moduleAlt;
      int next = input.LA(1);
      if (next == 314)
      {
        moduleAlt = 1;
      }
      else
      {
        if (next != 313)
        {
          throw new NoViableAltException("", 2, 0, input);
        }
        moduleAlt = 2;
      }
      switch (moduleAlt)
      {
        case 1:
          pushFollow(FOLLOW_mainModule_in_module283);
          mainModule();
          state._fsp--;
          break;
        case 2:
          pushFollow(FOLLOW_libraryModule_in_module287);
          libraryModule();
          state._fsp--;
          break;
        default:
          break;
      }
      match(input, 3, null);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void versionDecl() throws RecognitionException
  {
    try
    {
      match(input, 371, FOLLOW_VERSION_DECL_in_versionDecl317);
      if (input.LA(1) == 2)
      {
        match(input, 2, null);
        int versionAlt = 2;
        if (input.LA(1) == 195)
        {
          versionAlt = 1;
        }
        switch (versionAlt)
        {
          case 1:
            match(input, 195, FOLLOW_VERSION_in_versionDecl332);
            pushFollow(FOLLOW_stringLiteral_in_versionDecl336);
            stringLiteral();
            state._fsp--;
            break;
          default:
            break;
        }
        int encodingAlt = 2;
        if (input.LA(1) == 61)
        {
          encodingAlt = 1;
        }
        switch (encodingAlt)
        {
          case 1:
            match(input, 61, FOLLOW_ENCODING_in_versionDecl341);
            pushFollow(FOLLOW_stringLiteral_in_versionDecl345);
            stringLiteral();
            state._fsp--;
            break;
          default:
            break;
        }
        match(input, 3, null);
      }
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void mainModule() throws RecognitionException
  {
    Expression expression = null;
    try
    {
      match(input, 314, FOLLOW_MAIN_MODULE_in_mainModule397);
      if (input.LA(1) == 2)
      {
        match(input, 2, null);
        pushFollow(FOLLOW_prolog_in_mainModule410);
        prolog();
        state._fsp--;
        pushFollow(FOLLOW_queryBody_in_mainModule414);
        expression = queryBody();
        state._fsp--;
        match(input, 3, null);
      }
      if (m_origCtx.getOrdering() == Ordering.UNORDERED)
      {
        expression.putAnnotation("ignoresOrder", Boolean.TRUE);
      }
      m_result.m_expression = expression;
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void libraryModule() throws RecognitionException
  {
    try
    {
      match(input, 313, FOLLOW_LIBRARY_MODULE_in_libraryModule453);
      m_inLibraryModule = true;
      match(input, 2, null);
      pushFollow(FOLLOW_moduleDecl_in_libraryModule481);
      moduleDecl();
      state._fsp--;
      pushFollow(FOLLOW_prolog_in_libraryModule483);
      prolog();
      state._fsp--;
      match(input, 3, null);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void moduleDecl() throws RecognitionException
  {
    try
    {
      match(input, 315, FOLLOW_MODULE_DECL_in_moduleDecl519);
      match(input, 2, null);
      pushFollow(FOLLOW_ncName_in_moduleDecl523);
      ncName_return prefix = ncName();
      state._fsp--;
      pushFollow(FOLLOW_uriLiteral_in_moduleDecl527);
      uriLiteral_return uri = uriLiteral();
      state._fsp--;
      match(input, 3, null);
      String namespaceURI = uri != null ? uri.result : null;
      if (namespaceURI != null)
      {
        if (namespaceURI.isEmpty())
        {
          // a module may not declare an empty target namespace
          reportRecoverableError(uri != null ? (XQueryAST)uri.start : null,
                                 XQueryStaticException.MOD_EMPTY_TARGET_NS.create(
                                   createLocation(uri != null ? (XQueryAST)uri.start : null), new Object[0]));
        }
        else
        {
          addNamespaceDeclaration(prefix != null ? prefix.result : null,
                                  prefix != null ? (XQueryAST)prefix.start : null, namespaceURI,
                                  uri != null ? (XQueryAST)uri.start : null);
          m_result.m_moduleNamespaceURI = namespaceURI;
        }
      }
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void prolog() throws RecognitionException
  {
    XQueryAST prologNode = null;
    try
    {
      int alt = 2;
      if (input.LA(1) == 338)
      {
        alt = 1;
      }
      switch (alt)
      {
        case 1:
          prologNode = (XQueryAST)match(input, 338, FOLLOW_PROLOG_in_prolog561);
          if (input.LA(1) == 2)
          {
            match(input, 2, null);

            // setters and imports come first
            setterLoop:
            while (true)
            {
              int setterAlt = 3;
              int next = input.LA(1);
              if (next == 251 || next == 272 || next == 274 || (next >= 277 && next <= 280) || next == 318
                  || next == 345 || next == 375)
              {
                setterAlt = 1;
              }
              else if (next == 316 || next == 350)
              {
                setterAlt = 2;
              }
              switch (setterAlt)
              {
                case 1:
                  pushFollow(FOLLOW_setter_in_prolog576);
                  setter();
                  state._fsp--;
                  break;
                case 2:
                  pushFollow(FOLLOW_xquery_import_in_prolog580);
                  xquery_import();
                  state._fsp--;
                  break;
                default:
                  break setterLoop;
              }
            }

            applyPendingPrologItems();

            // then the variable, function, procedure and option declarations
            declLoop:
            while (true)
            {
              int declAlt = 5;
              switch (input.LA(1))
              {
                case 303:
                case 369:
                  declAlt = 1;
                  break;
                case 321:
                  declAlt = 4;
                  break;
                case 337:
                  declAlt = 3;
                  break;
                case 376:
                  declAlt = 2;
                  break;
                default:
                  break;
              }
              switch (declAlt)
              {
                case 1:
                  pushFollow(FOLLOW_annotatedDecl_in_prolog628);
                  annotatedDecl();
                  state._fsp--;
                  break;
                case 2:
                  pushFollow(FOLLOW_xqse_functionDecl_in_prolog648);
                  xqse_functionDecl();
                  state._fsp--;
                  break;
                case 3:
                  pushFollow(FOLLOW_xqse_procedureDecl_in_prolog668);
                  xqse_procedureDecl();
                  state._fsp--;
                  break;
                case 4:
                  pushFollow(FOLLOW_optionDecl_in_prolog688);
                  optionDecl();
                  state._fsp--;
                  break;
                default:
                  break declLoop;
              }
            }
            match(input, 3, null);
          }
          break;
        default:
          break;
      }
      // without a prolog node the pending items have not been applied yet
      if (prologNode == null)
      {
        applyPendingPrologItems();
      }
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

	public static class qName_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class stringLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class qNameResolve_return extends TreeRuleReturnScope {
		public QNameToken result;
	}

	public static class annotation_return extends TreeRuleReturnScope {
		public QNameToken name;
		public TokenBuffer values;
	}

	public final void
			optionDecl() throws RecognitionException {
		try {
			// ^( OPTION_DECL qName stringLiteral )
			{
				XQueryAST optionDeclNode = ( XQueryAST ) match(
						input,
						321,
						FOLLOW_OPTION_DECL_in_optionDecl1167 );

				match(
						input,
						Token.DOWN,
						null );

				pushFollow( FOLLOW_qName_in_optionDecl1171 );
				qName_return qNameResult = qName();
				state._fsp--;

				pushFollow( FOLLOW_stringLiteral_in_optionDecl1175 );
				stringLiteral_return stringLiteralResult = stringLiteral();
				state._fsp--;

				match(
						input,
						Token.UP,
						null );

				setOptionDecl( ( qNameResult != null ? qNameResult.result : null ),
						( stringLiteralResult != null ? stringLiteralResult.result : null ),
						optionDeclNode );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			defaultNamespaceDecl() throws RecognitionException {
		XQueryAST elementNode = null;

		try {
			// ^( DEFAULT_NAMESPACE_DECL ( ELEMENT | FUNCTION ) uriLiteral )
			{
				match(
						input,
						279,
						FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl981 );

				match(
						input,
						Token.DOWN,
						null );

				// ( ELEMENT | FUNCTION )
				int alt10 = 2;
				int LA10_0 = input.LA( 1 );

				if( ( LA10_0 == 56 ) ) {
					alt10 = 1;
				}
				else if( ( LA10_0 == 75 ) ) {
					alt10 = 2;
				}
				else {
					NoViableAltException nvae = new NoViableAltException( "", 10, 0, input );

					throw nvae;
				}
				switch( alt10 ) {
					case 1 :
						// ELEMENT
					{
						elementNode = ( XQueryAST ) match(
								input,
								56,
								FOLLOW_ELEMENT_in_defaultNamespaceDecl986 );

					}
						break;
					case 2 :
						// FUNCTION
					{
						match(
								input,
								75,
								FOLLOW_FUNCTION_in_defaultNamespaceDecl990 );

					}
						break;

				}

				pushFollow( FOLLOW_uriLiteral_in_defaultNamespaceDecl995 );
				uriLiteral_return uriLiteralResult = uriLiteral();
				state._fsp--;

				match(
						input,
						Token.UP,
						null );

				String uri = ( uriLiteralResult != null ? uriLiteralResult.result : null );
				if( uri != null ) {
					checkNamespaceDeclarationUri( uri, uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null );
					try {
						if( elementNode != null ) {
							if( m_setDefaultElementNamespace )
								throw XQueryStaticException.MULT_DEF_NS_DECL.create();
							m_origCtx.getNamespaceContext().addNamespace( null, uri );
							m_setDefaultElementNamespace = true;
						}
						else {
							if( m_setDefaultFunctionNamespace )
								throw XQueryStaticException.MULT_DEF_NS_DECL.create();
							m_origCtx.setDefaultFunctionNamespace( uri );
							m_setDefaultFunctionNamespace = true;
						}
					}
					catch( XQueryException e ) {
						reportRecoverableError( uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null,
								addSourceLocationTo( e, uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null ) );
					}
				}

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			orderingModeDecl() throws RecognitionException {
		int orderType = -1;
		try {
			// ^( DEFAULT_ORDERING_DECL ( ORDERED | UNORDERED ) )
			{
				XQueryAST orderingDeclNode = ( XQueryAST ) match(
						input,
						280,
						FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1216 );

				match(
						input,
						Token.DOWN,
						null );

				// ( ORDERED | UNORDERED )
				int alt14 = 2;
				int LA14_0 = input.LA( 1 );

				if( ( LA14_0 == 132 ) ) {
					alt14 = 1;
				}
				else if( ( LA14_0 == 186 ) ) {
					alt14 = 2;
				}
				else {
					NoViableAltException nvae = new NoViableAltException( "", 14, 0, input );

					throw nvae;
				}
				switch( alt14 ) {
					case 1 :
						// ORDERED
					{
						match(
								input,
								132,
								FOLLOW_ORDERED_in_orderingModeDecl1231 );

						orderType = 132;
					}
						break;
					case 2 :
						// UNORDERED
					{
						match(
								input,
								186,
								FOLLOW_UNORDERED_in_orderingModeDecl1237 );

						orderType = 186;
					}
						break;

				}

				match(
						input,
						Token.UP,
						null );

				Ordering ordering;
				if( orderType == 132 )
					ordering = Ordering.ORDERED;
				else if( orderType == 186 )
					ordering = Ordering.UNORDERED;
				else
					throw new IllegalStateException( String.valueOf( orderType ) );

				if( m_setOrdering )
					reportRecoverableError( orderingDeclNode,
							addSourceLocationTo( XQueryStaticException.MULT_DEF_ORDER_DECL.create(), orderingDeclNode ) );
				m_setOrdering = true;
				m_origCtx.setOrdering( ordering );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			xquery_import() throws RecognitionException {
		try {
			// ( moduleImport | schemaImport )
			int alt9 = 2;
			int LA9_0 = input.LA( 1 );

			if( ( LA9_0 == 316 ) ) {
				alt9 = 1;
			}
			else if( ( LA9_0 == 350 ) ) {
				alt9 = 2;
			}
			else {
				NoViableAltException nvae = new NoViableAltException( "", 9, 0, input );

				throw nvae;
			}
			switch( alt9 ) {
				case 1 :
					// moduleImport
				{
					pushFollow( FOLLOW_moduleImport_in_xquery_import856 );
					moduleImport();
					state._fsp--;

				}
					break;
				case 2 :
					// schemaImport
				{
					pushFollow( FOLLOW_schemaImport_in_xquery_import860 );
					schemaImport();
					state._fsp--;

				}
					break;

			}
		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			namespaceDecl() throws RecognitionException {
		ncName_return ncNameResult = null;

		uriLiteral_return uriLiteralResult = null;

		try {
			// ^( NAMESPACE_DECL ncName uriLiteral )
			{
				match(
						input,
						318,
						FOLLOW_NAMESPACE_DECL_in_namespaceDecl888 );

				match(
						input,
						Token.DOWN,
						null );

				pushFollow( FOLLOW_ncName_in_namespaceDecl892 );
				ncNameResult = ncName();
				state._fsp--;

				pushFollow( FOLLOW_uriLiteral_in_namespaceDecl896 );
				uriLiteralResult = uriLiteral();
				state._fsp--;

				match(
						input,
						Token.UP,
						null );

				String uri = ( uriLiteralResult != null ? uriLiteralResult.result : null );
				if( uri != null ) {

					addNamespaceDeclaration( ( ncNameResult != null ? ncNameResult.result : null ),
							( ncNameResult != null ? ( XQueryAST ) ncNameResult.start : null ),
							uri,
							( uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null ) );
				}

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			boundarySpaceDecl() throws RecognitionException {
		int i;
		try {
			// ^( XMLSPACE_DECL preserveOrStrip )
			{
				XQueryAST xmlSpaceDeclNode = ( XQueryAST ) match(
						input,
						375,
						FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl934 );

				match(
						input,
						Token.DOWN,
						null );

				{
					pushFollow( FOLLOW_preserveOrStrip_in_boundarySpaceDecl938 );
					i = preserveOrStrip();
					state._fsp--;

				}

				match(
						input,
						Token.UP,
						null );

				if( m_setBoundarySpace )
					reportRecoverableError( xmlSpaceDeclNode, addSourceLocationTo(
							XQueryStaticException.MULT_BOUNDARY_SPACE_DECL.create(),
							xmlSpaceDeclNode ) );

				m_setBoundarySpace = true;
				// token 172 selects stripping, anything else preserves
				m_origCtx.setBoundarySpacePolicy( i == 172 ? BoundarySpacePolicy.STRIP : BoundarySpacePolicy.PRESERVE );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			setter() throws RecognitionException {
		try {
			// ( baseURIDecl | constructionDecl | defaultCollationDecl |
			// defaultNamespaceDecl | orderingModeDecl | namespaceDecl |
			// boundarySpaceDecl | emptyOrderDecl | copyNamespacesDecl | revalidationDecl )
			int alt8 = 10;
			switch( input.LA( 1 ) ) {
				case 251 : {
					alt8 = 1;
				}
					break;
				case 272 : {
					alt8 = 2;
				}
					break;
				case 274 : {
					alt8 = 9;
				}
					break;
				case 277 : {
					alt8 = 3;
				}
					break;
				case 278 : {
					alt8 = 8;
				}
					break;
				case 279 : {
					alt8 = 4;
				}
					break;
				case 280 : {
					alt8 = 5;
				}
					break;
				case 318 : {
					alt8 = 6;
				}
					break;
				case 345 : {
					alt8 = 10;
				}
					break;
				case 375 : {
					alt8 = 7;
				}
					break;
				default :
					NoViableAltException nvae = new NoViableAltException( "", 8, 0, input );

					throw nvae;
			}

			switch( alt8 ) {
				case 1 :
					// baseURIDecl
				{
					pushFollow( FOLLOW_baseURIDecl_in_setter745 );
					baseURIDecl();
					state._fsp--;

				}
					break;
				case 2 :
					// constructionDecl
				{
					pushFollow( FOLLOW_constructionDecl_in_setter755 );
					constructionDecl();
					state._fsp--;

				}
					break;
				case 3 :
					// defaultCollationDecl
				{
					pushFollow( FOLLOW_defaultCollationDecl_in_setter765 );
					defaultCollationDecl();
					state._fsp--;

				}
					break;
				case 4 :
					// defaultNamespaceDecl
				{
					pushFollow( FOLLOW_defaultNamespaceDecl_in_setter775 );
					defaultNamespaceDecl();
					state._fsp--;

				}
					break;
				case 5 :
					// orderingModeDecl
				{
					pushFollow( FOLLOW_orderingModeDecl_in_setter785 );
					orderingModeDecl();
					state._fsp--;

				}
					break;
				case 6 :
					// namespaceDecl
				{
					pushFollow( FOLLOW_namespaceDecl_in_setter795 );
					namespaceDecl();
					state._fsp--;

				}
					break;
				case 7 :
					// boundarySpaceDecl
				{
					pushFollow( FOLLOW_boundarySpaceDecl_in_setter805 );
					boundarySpaceDecl();
					state._fsp--;

				}
					break;
				case 8 :
					// emptyOrderDecl
				{
					pushFollow( FOLLOW_emptyOrderDecl_in_setter815 );
					emptyOrderDecl();
					state._fsp--;

				}
					break;
				case 9 :
					// copyNamespacesDecl
				{
					pushFollow( FOLLOW_copyNamespacesDecl_in_setter825 );
					copyNamespacesDecl();
					state._fsp--;

				}
					break;
				case 10 :
					// revalidationDecl
				{
					pushFollow( FOLLOW_revalidationDecl_in_setter835 );
					revalidationDecl();
					state._fsp--;

				}
					break;

			}
		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			annotatedDecl() throws RecognitionException {
		try {
			// ( varDecl | functionDecl )
			int alt11 = 2;
			int LA11_0 = input.LA( 1 );

			if( ( LA11_0 == 369 ) ) {
				alt11 = 1;
			}
			else if( ( LA11_0 == 303 ) ) {
				alt11 = 2;
			}
			else {
				NoViableAltException nvae = new NoViableAltException( "", 11, 0, input );

				throw nvae;
			}
			switch( alt11 ) {
				case 1 :
					// varDecl
				{
					pushFollow( FOLLOW_varDecl_in_annotatedDecl1021 );
					varDecl();
					state._fsp--;

				}
					break;
				case 2 :
					// functionDecl
				{

					pushFollow( FOLLOW_functionDecl_in_annotatedDecl1025 );
					functionDecl();
					state._fsp--;

				}
					break;

			}
		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
	}

	public final OXQCAnnotations
			annotations( char typ ) throws RecognitionException {
		OXQCAnnotations annotations = null;
		try {
			// ( annotation )*
			{
				loop21: while( true ) {
					int alt20 = 2;
					int LA20_0 = input.LA( 1 );

					if( ( LA20_0 == 613 ) ) {
						alt20 = 1;
					}

					switch( alt20 ) {
						case 1 :
							// annotation
						{

							pushFollow( FOLLOW_annotation_in_annotations1059 );
							annotation_return annResult = annotation();
							state._fsp--;

							if( annotations == null )
								annotations = new OXQCAnnotations( m_origCtx );

							try {
								QName name = ( annResult != null ? annResult.name : null ).asQName();
								TokenBuffer values = ( annResult != null ? annResult.values : null );

								String uri = name.getNamespaceURI();
								if( Namespace.XQUERY.getURI().equals( uri ) ) {
									String s = name.getLocalPart();
									if( OXQCAnnotations.UPDATING.getLocalPart().equals( s ) ) {
										if( annotations.hasAnnotation( OXQCAnnotations.UPDATING ) )
											throw XQuerySystemException.TBD
													.create( "duplicate updating annotation" );
										if( values.size() != 0 )
											throw XQueryStaticException.RESERVED_NS.create( name.toString(), uri );
									}
									else if( OXQCAnnotations.PUBLIC.getLocalPart().equals( s ) || OXQCAnnotations.PRIVATE
											.getLocalPart().equals( s ) ) {
										// only one visibility annotation, and it takes no values
										if( annotations.hasAnnotation( OXQCAnnotations.PUBLIC ) || annotations
												.hasAnnotation( OXQCAnnotations.PRIVATE ) || values.size() != 0 )
											switch( typ ) {
												case '\004' :
													throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_VARIABLE
															.create();
												case '\001' :
													throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_FUNCTION
															.create();
												default :
													throw new IllegalArgumentException( String.valueOf( typ ) );
											}
									}
									else {
										throw XQueryStaticException.RESERVED_NS.create( name.toString(), uri );
									}
								}
								else if( "http://www.w3.org/XML/1998/namespace".equals( uri )
										|| "http://www.w3.org/2001/XMLSchema".equals( uri )
										|| "http://www.w3.org/2001/XMLSchema-instance".equals( uri ) || Namespace.FN
												.getURI().equals( uri ) || Namespace.MATH.getURI().equals( uri ) )
									throw XQueryStaticException.RESERVED_NS.create( name.toString(), uri );

								annotations.add(
										name,
										values,
										createLocation( annResult != null ? ( XQueryAST ) annResult.start : null ) );

							}
							catch( XQueryException e ) {
								reportRecoverableError( annResult != null ? ( XQueryAST ) annResult.start : null, addSourceLocationTo(
										e,
										annResult != null ? ( XQueryAST ) annResult.start : null ) );
							}

						}
							break;

						default :
							break loop21;
					}
				}

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return annotations;
	}

	public final annotation_return
			annotation() throws RecognitionException {
		annotation_return retval = new annotation_return();
		retval.start = input.LT( 1 );

		qNameResolve_return qNameResolveResult = null;

		try {
			// ^( ANNOTATION qNameResolve ( literalToken )* )
			{
				match(
						input,
						613,
						FOLLOW_ANNOTATION_in_annotation1094 );

				match(
						input,
						Token.DOWN,
						null );

				pushFollow( FOLLOW_qNameResolve_in_annotation1109 );
				qNameResolveResult = qNameResolve( '\u0005' );
				state._fsp--;

				retval.name = ( qNameResolveResult != null ? qNameResolveResult.result : null );
				retval.values = new TokenBuffer();
				// ( literalToken )*
				loop22: while( true ) {
					int alt22 = 2;
					int LA22_0 = input.LA( 1 );

					if( ( LA22_0 == 39 || LA22_0 == 54 || LA22_0 == 93 || LA22_0 == 173 ) ) {
						alt22 = 1;
					}

					switch( alt22 ) {

						case 1 :
							// literalToken
						{
							pushFollow( FOLLOW_literalToken_in_annotation1128 );
							AtomicToken literalResult = literalToken();
							state._fsp--;

							retval.values.add( literalResult );

						}
							break;

						default :
							break loop22;
					}
				}

				match(
						input,
						Token.UP,
						null );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return retval;
	}

	public static final BitSet FOLLOW_baseURIDecl_in_setter745 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_constructionDecl_in_setter755 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_defaultCollationDecl_in_setter765 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_defaultNamespaceDecl_in_setter775 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_orderingModeDecl_in_setter785 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_namespaceDecl_in_setter795 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_boundarySpaceDecl_in_setter805 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_emptyOrderDecl_in_setter815 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_copyNamespacesDecl_in_setter825 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_revalidationDecl_in_setter835 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_moduleImport_in_xquery_import856 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_schemaImport_in_xquery_import860 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_NAMESPACE_DECL_in_namespaceDecl888 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_ncName_in_namespaceDecl892 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_uriLiteral_in_namespaceDecl896 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl934 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_preserveOrStrip_in_boundarySpaceDecl938 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl981 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_ELEMENT_in_defaultNamespaceDecl986 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_FUNCTION_in_defaultNamespaceDecl990 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_uriLiteral_in_defaultNamespaceDecl995 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_varDecl_in_annotatedDecl1021 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_functionDecl_in_annotatedDecl1025 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_annotation_in_annotations1059 = new BitSet(
			new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L} );
	public static final BitSet FOLLOW_ANNOTATION_in_annotation1094 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_qNameResolve_in_annotation1109 = new BitSet(
			new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_literalToken_in_annotation1128 = new BitSet(
			new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_OPTION_DECL_in_optionDecl1167 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_qName_in_optionDecl1171 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_stringLiteral_in_optionDecl1175 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1216 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_ORDERED_in_orderingModeDecl1231 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_UNORDERED_in_orderingModeDecl1237 = new BitSet(
			new long[]{0x0000000000000008L} );

    // $ANTLR start 				"emptyOrderDecl"
					// emptyOrderDecl : ^( DEFAULT_EMPTY_ORDERING ( LEAST | GREATEST ) ) ;
					public final void emptyOrderDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        XQueryAST least10 = null;
				        XQueryAST greatest11 = null;

				        try
				        {
				            {
				            node = (XQueryAST)match(input,278,FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1282);

				            match(input, 2, null); // DOWN
				            // ( LEAST | GREATEST )
				            int alt15=2;
				            int LA15_0 = input.LA(1);

				            if ( (LA15_0==102) ) // LEAST
				            {
				                alt15=1;
				            }
				            else if ( (LA15_0==79) ) // GREATEST
				            {
				                alt15=2;
				            }
				            else
				            {
				                NoViableAltException nvae =
				                    new NoViableAltException("", 15, 0, input);

				                throw nvae;
				            }

				            switch (alt15) 
				            {
				                case 1 :
				                    {
				                    least10=(XQueryAST)match(input,102,FOLLOW_LEAST_in_emptyOrderDecl1287);

				                    }
				                    break;
				                case 2 :
				                    {
				                    greatest11=(XQueryAST)match(input,79,FOLLOW_GREATEST_in_emptyOrderDecl1293);

				                    }
				                    break;

				            }


				            match(input, 3, null); // UP

				            	EmptyOrder order = null;
				            	if (greatest11 != null)
				            		order = EmptyOrder.GREATEST;
				            	else if (least10 != null)
				            		order = EmptyOrder.LEAST;
				            	else
				            		throw new IllegalStateException();

				            	if (m_setEmptyOrder)
				            		reportRecoverableError(node, addSourceLocationTo(XQueryStaticException.MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS.create(), node));

				            	m_setEmptyOrder = true;
				            	m_origCtx.setDefaultOrderForEmptySequences(order);

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"emptyOrderDecl"

    // $ANTLR start 				"copyNamespacesDecl"
					// copyNamespacesDecl : ^( COPYNS_DECL preserveOrNoPreserve inheritOrNoInherit ) ;
					public final void copyNamespacesDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        int preserveOrNoPreserve12 = 0;
				        int inheritOrNoInherit13 = 0;

				        try
				        {
				            {
				            node = (XQueryAST)match(input,274,FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1336);

				            match(input, 2, null); // DOWN
				            pushFollow(FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1340);
				            preserveOrNoPreserve12=preserveOrNoPreserve();

				            state._fsp--;

				            pushFollow(FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1344);
				            inheritOrNoInherit13=inheritOrNoInherit();

				            state._fsp--;


				            match(input, 3, null); // UP

				            	if (m_setCopyNamespacesMode)
				            		reportRecoverableError(node, XQueryStaticException.DUP_COPY_NS.create());

				            	m_setCopyNamespacesMode = true;
				            	// 140 is the PRESERVE token, 88 the INHERIT token
				            	m_origCtx.setCopyNamespacesMode(CopyNamespacesMode.valueOf(preserveOrNoPreserve12 == 140, inheritOrNoInherit13 == 88));

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"copyNamespacesDecl"


    // $ANTLR start 				"preserveOrNoPreserve"
					// preserveOrNoPreserve returns [int result] : ( PRESERVE | NOPRESERVE );
					public final int preserveOrNoPreserve() throws RecognitionException
				    {
				        int result = 0;


				        try
				        {
				            int alt16=2;
				            int LA16_0 = input.LA(1);

				            if ( (LA16_0==140) ) // PRESERVE
				            {
				                alt16=1;
				            }
				            else if ( (LA16_0==123) ) // NOPRESERVE
				            {
				                alt16=2;
				            }
				            else
				            {
				                NoViableAltException nvae =
				                    new NoViableAltException("", 16, 0, input);

				                throw nvae;
				            }
				            switch (alt16) 
				            {
				                case 1 :
				                    {
				                    match(input,140,FOLLOW_PRESERVE_in_preserveOrNoPreserve1382); 

				                    	result = 140;

				                    }
				                    break;
				                case 2 :
				                    {
				                    match(input,123,FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1388); 

				                    	result = 123;

				                    }
				                    break;

				            }
				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return result;
				    }

				    // $ANTLR end 				"preserveOrNoPreserve"


    // $ANTLR start 				"inheritOrNoInherit"
					// inheritOrNoInherit returns [int result] : ( INHERIT | NOINHERIT );
					public final int inheritOrNoInherit() throws RecognitionException
				    {
				        int result = 0;


				        try
				        {
				            int alt17=2;
				            int LA17_0 = input.LA(1);

				            if ( (LA17_0==88) ) // INHERIT
				            {
				                alt17=1;
				            }
				            else if ( (LA17_0==122) ) // NOINHERIT
				            {
				                alt17=2;
				            }
				            else
				            {
				                NoViableAltException nvae =
				                    new NoViableAltException("", 17, 0, input);

				                throw nvae;
				            }
				            switch (alt17) 
				            {
				                case 1 :
				                    {
				                    match(input,88,FOLLOW_INHERIT_in_inheritOrNoInherit1413); 

				                    	result = 88;

				                    }
				                    break;
				                case 2 :
				                    {
				                    match(input,122,FOLLOW_NOINHERIT_in_inheritOrNoInherit1419); 

				                    	result = 122;

				                    }
				                    break;

				            }
				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return result;
				    }

				    // $ANTLR end 				"inheritOrNoInherit"


    // $ANTLR start 				"defaultCollationDecl"
					// defaultCollationDecl : ^( DEFAULT_COLLATION_DECL stringLiteral ) ;
					public final void defaultCollationDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        stringLiteral_return stringLiteral14 = null;


				        try
				        {
				            {
				            node = (XQueryAST)match(input,277,FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1442);

				            match(input, 2, null); // DOWN
				            pushFollow(FOLLOW_stringLiteral_in_defaultCollationDecl1446);
				            stringLiteral14=stringLiteral();

				            state._fsp--;


				            match(input, 3, null); // UP

				            	boolean archaic = false;
				            	String spec = stringLiteral14 != null ? stringLiteral14.result : null;
				            	if (spec != null)
				            	{
				            		AnyURI uri = null;
				            		try {
				            			uri = resolveAgainstBaseURI(spec);
				            		}
				            		catch (XQueryException ex) {
				            			reportRecoverableError(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null, addSourceLocationTo(ex, stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null));
				            			archaic = true;
				            		}

				            		if (!archaic)
				            		{
				            			if (m_setDefaultCollation)
				            			{
				            				XQueryException exBadCol = XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(spec);
				            				reportRecoverableError(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null, addSourceLocationTo(exBadCol, stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null));
				            				archaic = true;
				            			}
				            			m_setDefaultCollation = true;
				            		}

				            		if (!archaic)
				            		{
				            			String canonical = uri.serialize();
				            			try
				            			{
				            				// getCollator() will take care of throwing an exception, if supplied URI is not supported or not found
				            				XQueryCollatorFactory.getCollator(canonical, m_origCtx, createLocation(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null));

				            				// set the default collation only after getCollator() did not raise an exception
				            				m_origCtx.setDefaultCollation(canonical);
				            			}
				            			catch (XQueryException ex) {
				            				XQueryException exBadCol = XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(createLocation(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null), canonical);
				            				reportRecoverableError(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null, exBadCol);
				            			}
				            		}
				            	}

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"defaultCollationDecl"

    // $ANTLR start 				"baseURIDecl"
					// baseURIDecl : ^( BASE_URI_DECL uriLiteral ) ;
					public final void baseURIDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        uriLiteral_return uriLiteral15 = null;


				        try
				        {
				            {
				            node = (XQueryAST)match(input,251,FOLLOW_BASE_URI_DECL_in_baseURIDecl1479);

				            match(input, 2, null); // DOWN
				            pushFollow(FOLLOW_uriLiteral_in_baseURIDecl1483);
				            uriLiteral15=uriLiteral();

				            state._fsp--;


				            match(input, 3, null); // UP

				            	if (uriLiteral15 != null)
				            	{
				            		try
				            		{
				            	 		String unresolvedUri = uriLiteral15 != null ? uriLiteral15.result : null;
				                    	AnyURI resolvedUri = resolveAgainstBaseURI(unresolvedUri);

				                    	if (m_setBaseUri)
				                        	throw XQueryStaticException.DUP_BASE_URI.create(unresolvedUri);

				                    	m_setBaseUri = true;

				                    	m_origCtx.setBaseURIContent(resolvedUri);
				            		}
				            		catch (XQueryException ex)
				            		{
				            			reportRecoverableError(uriLiteral15 != null ? (XQueryAST)uriLiteral15.start : null, addSourceLocationTo(ex, uriLiteral15 != null ? (XQueryAST)uriLiteral15.start : null));
				           			}
				            	}

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"baseURIDecl"


    // $ANTLR start 				"schemaImport"
					// schemaImport : ^( SCHEMA_IMPORT ( DEFAULT | ncName )? uriLiteral ( ( uriLiteralToList )+ )? ) ;
					public final void schemaImport() throws RecognitionException
				    {
				        XQueryAST node = null;
				        XQueryAST DEFAULT16 = null;
				        ncName_return ncName17 = null;

				        uriLiteral_return uriLiteral18 = null;

				        ArrayList<String> locationHints = new ArrayList<>(4);


				        try
				        {
				            {
				            node = (XQueryAST)match(input,350,FOLLOW_SCHEMA_IMPORT_in_schemaImport1522);

				            match(input, 2, null); // DOWN
				            // ( DEFAULT | ncName )?
				            int alt18=3;
				            int LA18_0 = input.LA(1);

				            if ( (LA18_0==42) ) // DEFAULT
				            {
				                alt18=1;
				            }
				            else if ( (LA18_0==145) ) // start of ncName
				            {
				                alt18=2;
				            }
				            switch (alt18) 
				            {
				                case 1 :
				                    {
				                    DEFAULT16=(XQueryAST)match(input,42,FOLLOW_DEFAULT_in_schemaImport1527);

				                    }
				                    break;
				                case 2 :
				                    {
				                    pushFollow(FOLLOW_ncName_in_schemaImport1533);
				                    ncName17=ncName();

				                    state._fsp--;


				                    }
				                    break;

				            }

				            pushFollow(FOLLOW_uriLiteral_in_schemaImport1548);
				            uriLiteral18=uriLiteral();

				            state._fsp--;

				            // ( ( uriLiteralToList )+ )?
				            int alt20=2;
				            int LA20_0 = input.LA(1);

				            if ( (LA20_0==173) ) // start of uriLiteralToList
				            {
				                alt20=1;
				            }
				            switch (alt20) 
				            {
				                case 1 :
				                    {
				                    loop19:
				                    do 
				                    {
				                        int alt19=2;
				                        int LA19_0 = input.LA(1);

				                        if ( (LA19_0==173) )
				                        {
				                            alt19=1;
				                        }


				                        switch (alt19) 
				                    	{
				                    		case 1 :
				                    		    {
				                    		    pushFollow(FOLLOW_uriLiteralToList_in_schemaImport1559);
				                    		    uriLiteralToList(locationHints);

				                    		    state._fsp--;


				                    		    }
				                    		    break;

				                    		default :
				                    		    break loop19;
				                        }
				                    } while (true);


				                    }
				                    break;

				            }


				            match(input, 3, null); // UP


				            	String prefix = ncName17 != null ? ncName17.result : null;
				            	try {
				                	String uri = uriLiteral18 != null ? uriLiteral18.result : null;
				                	if (uri != null)
				                	{
				                        if (uri.isEmpty() && (prefix != null))
				                        	throw XQueryStaticException.BAD_NS_PFX_TARGET.create();

				                        if (ncName17 == null && DEFAULT16 == null)
				                        {
				                        	checkNamespaceDeclarationUri(uri, uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null);
				                    	}
				                    	else
				                    	{
				                        	// Add namespace declaration with the specified prefix for uri
				                        	addNamespaceDeclaration(prefix, ncName17 != null ? (XQueryAST)ncName17.start : null, uri, uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null);
				                    	}

				                    	ImportDeclaration d = new ImportDeclaration(uri, m_origCtx.getIgnoreImportLocation() ? null : locationHints);
				                    	d.setASTNode(uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null);
				                    	m_origCtx.addImport(OXQEntityKind.SCHEMA, d);
				                	}
				            	}
				            	catch (XQueryException ex2)
				            	{
				                	reportRecoverableError(uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null, addSourceLocationTo(ex2, uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null));
				            	}

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"schemaImport"


    // $ANTLR start 				"moduleImport"
					// moduleImport : ^( MODULE_IMPORT ( ncName )? uriLiteral ( ( uriLiteralToList )+ )? ) ;
					public final void moduleImport() throws RecognitionException
				    {
				        XQueryAST node = null;
				        ncName_return ncName19 = null;

				        uriLiteral_return uriLiteral20 = null;

				        ArrayList<String> locationHints = new ArrayList<>(4);


				        try
				        {
				            {
				            node = (XQueryAST)match(input,316,FOLLOW_MODULE_IMPORT_in_moduleImport1600);

				            match(input, 2, null); // DOWN
				            // ( ncName )?
				            int alt21=2;
				            int LA21_0 = input.LA(1);

				            if ( (LA21_0==145) ) // start of ncName
				            {
				                alt21=1;
				            }
				            switch (alt21) 
				            {
				                case 1 :
				                    {
				                    pushFollow(FOLLOW_ncName_in_moduleImport1605);
				                    ncName19=ncName();

				                    state._fsp--;


				                    }
				                    break;

				            }

				            pushFollow(FOLLOW_uriLiteral_in_moduleImport1620);
				            uriLiteral20=uriLiteral();

				            state._fsp--;

				            // ( ( uriLiteralToList )+ )?
				            int alt23=2;
				            int LA23_0 = input.LA(1);

				            if ( (LA23_0==173) ) // start of uriLiteralToList
				            {
				                alt23=1;
				            }
				            switch (alt23) 
				            {
				                case 1 :
				                    {
				                    loop22:
				                    do 
				                    {
				                        int alt22=2;
				                        int LA22_0 = input.LA(1);

				                        if ( (LA22_0==173) )
				                        {
				                            alt22=1;
				                        }


				                        switch (alt22) 
				                    	{
				                    		case 1 :
				                    		    {
				                    		    pushFollow(FOLLOW_uriLiteralToList_in_moduleImport1631);
				                    		    uriLiteralToList(locationHints);

				                    		    state._fsp--;


				                    		    }
				                    		    break;

				                    		default :
				                    		    break loop22;
				                        }
				                    } while (true);


				                    }
				                    break;

				            }


				            match(input, 3, null); // UP

				            	String prefix = ncName19 != null ? ncName19.result : null;
				                String uri = uriLiteral20 != null ? uriLiteral20.result : null;
				                if (uri != null)
				                {
				                	if (uri.isEmpty())
				                	{
				                		reportRecoverableError(uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null, XQueryStaticException.MOD_EMPTY_TARGET_NS.create(createLocation(uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null), new Object[0]));
				                	}
				                	else
				                	{
				                        if (prefix == null)
				                        {
				                        	checkNamespaceDeclarationUri(uri, uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null);
				                    	}
				                    	else
				                    	{
				                        	// Add namespace declaration with the specified prefix for uri
				                        	addNamespaceDeclaration(prefix, ncName19 != null ? (XQueryAST)ncName19.start : null, uri, uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null);
				                    	}
				                    }

				                    ImportDeclaration d = new ImportDeclaration(uri, m_origCtx.getIgnoreImportLocation() ? null : locationHints);
				                    d.setASTNode(uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null);
				                    m_origCtx.addImport(OXQEntityKind.MODULE, d);
				                }

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"moduleImport"

			    public static final BitSet FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1282 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_LEAST_in_emptyOrderDecl1287 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_GREATEST_in_emptyOrderDecl1293 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1336 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1340 = new BitSet(new long[]{0x0000000000000000L,0x0400000001000000L});
			    public static final BitSet FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1344 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_PRESERVE_in_preserveOrNoPreserve1382 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1388 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_INHERIT_in_inheritOrNoInherit1413 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_NOINHERIT_in_inheritOrNoInherit1419 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1442 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_stringLiteral_in_defaultCollationDecl1446 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_BASE_URI_DECL_in_baseURIDecl1479 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_uriLiteral_in_baseURIDecl1483 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_SCHEMA_IMPORT_in_schemaImport1522 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_DEFAULT_in_schemaImport1527 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_ncName_in_schemaImport1533 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteral_in_schemaImport1548 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteralToList_in_schemaImport1559 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_MODULE_IMPORT_in_moduleImport1600 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_ncName_in_moduleImport1605 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteral_in_moduleImport1620 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteralToList_in_moduleImport1631 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }
    public static final BitSet FOLLOW_VAR_DECL_in_varDecl1673 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_annotations_in_varDecl1686 = new BitSet(new long[]{4096L, 0L,
            4611686018427387904L, 0L, 0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_varDecl1720 = new BitSet(new long[]{18120501649998896L,
            536871682L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1734 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTERNAL_in_varDecl1741 = new BitSet(new long[]{18120501649998904L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1746 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_assignedVarRef_in_varRefTypeDecl1786 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
            1099511627776L});
    public static final BitSet FOLLOW_typeDeclaration_in_varRefTypeDecl1791 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VAR_REF_in_assignedVarRef1835 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qNameResolve_in_assignedVarRef1839 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1872 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_preserveOrStrip_in_constructionDecl1876 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PRESERVE_in_preserveOrStrip1913 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_STRIP_in_preserveOrStrip1919 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FUNCTION_DECL_in_functionDecl1953 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_functionDeclCommon_in_functionDecl1968 = new BitSet(new long[]{0L, 2L, 0L,
            1152921504606846976L, 137438953472L});
    public static final BitSet FOLLOW_functionDeclBody_in_functionDecl2001 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTERNAL_in_functionDecl2039 = new BitSet(new long[]{8L});

    public final void varDecl() throws RecognitionException {
        XQueryAST assignability = null;
        XQueryAST externalMarker = null;
        exprSingle_return initExpr = null;
        exprSingle_return defaultExpr = null;
        try {
            match(input, 369, FOLLOW_VAR_DECL_in_varDecl1673);
            match(input, 2, null);
            pushFollow(FOLLOW_annotations_in_varDecl1686);
            OXQCAnnotations annotations = annotations('\u0004');
            state._fsp--;
            // optional assignable / unassignable keyword
            int alt = 2;
            int lookahead = input.LA(1);
            if (lookahead == 12 || lookahead == 190) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    assignability = (XQueryAST) input.LT(1);
                    if (input.LA(1) != 12 && input.LA(1) != 190) {
                        throw new MismatchedSetException(null, input);
                    }
                    input.consume();
                    state.errorRecovery = false;
                    break;
                default:
                    break;
            }
            pushFollow(FOLLOW_varRefTypeDecl_in_varDecl1720);
            varRefTypeDecl_return varRefTypeDecl = varRefTypeDecl();
            state._fsp--;
            int next = input.LA(1);
            int valueAlt;
            if (next >= 4 && next <= 5 || next == 10 || next == 28 || next == 39 || next >= 45 && next <= 46
                    || next == 54 || next >= 72 && next <= 73 || next == 93 || next == 135
                    || next >= 138 && next <= 139 || next == 164 || next == 173 || next >= 239 && next <= 242
                    || next == 245 || next == 250 || next == 252 || next >= 256 && next <= 257
                    || next >= 263 && next <= 266 || next == 268 || next >= 270 && next <= 271 || next == 273
                    || next >= 285 && next <= 286 || next == 288 || next == 291 || next >= 294 && next <= 295
                    || next >= 297 && next <= 299 || next == 302 || next == 304 || next >= 306 && next <= 307
                    || next == 310 || next == 317 || next == 323 || next == 326 || next >= 330 && next <= 331
                    || next == 339 || next >= 342 && next <= 343 || next >= 355 && next <= 356 || next == 358
                    || next >= 361 && next <= 366 || next == 368 || next == 370 || next == 374 || next == 612
                    || next == 618 || next == 622) {
                valueAlt = 1;
            } else {
                if (next != 65) {
                    throw new NoViableAltException("", 24, 0, input);
                }
                valueAlt = 2;
            }
            switch (valueAlt) {
                case 1:
                    pushFollow(FOLLOW_exprSingle_in_varDecl1734);
                    initExpr = exprSingle();
                    state._fsp--;
                    break;
                case 2:
                    {
                        externalMarker = (XQueryAST) match(input, 65, FOLLOW_EXTERNAL_in_varDecl1741);
                        // optional default value of the external variable
                        int defaultAlt = 2;
                        int afterExternal = input.LA(1);
                        if (afterExternal >= 4 && afterExternal <= 5 || afterExternal == 10 || afterExternal == 28
                                || afterExternal == 39 || afterExternal >= 45 && afterExternal <= 46
                                || afterExternal == 54 || afterExternal >= 72 && afterExternal <= 73
                                || afterExternal == 93 || afterExternal == 135
                                || afterExternal >= 138 && afterExternal <= 139 || afterExternal == 164
                                || afterExternal == 173 || afterExternal >= 239 && afterExternal <= 242
                                || afterExternal == 245 || afterExternal == 250 || afterExternal == 252
                                || afterExternal >= 256 && afterExternal <= 257
                                || afterExternal >= 263 && afterExternal <= 266 || afterExternal == 268
                                || afterExternal >= 270 && afterExternal <= 271 || afterExternal == 273
                                || afterExternal >= 285 && afterExternal <= 286 || afterExternal == 288
                                || afterExternal == 291 || afterExternal >= 294 && afterExternal <= 295
                                || afterExternal >= 297 && afterExternal <= 299 || afterExternal == 302
                                || afterExternal == 304 || afterExternal >= 306 && afterExternal <= 307
                                || afterExternal == 310 || afterExternal == 317 || afterExternal == 323
                                || afterExternal == 326 || afterExternal >= 330 && afterExternal <= 331
                                || afterExternal == 339 || afterExternal >= 342 && afterExternal <= 343
                                || afterExternal >= 355 && afterExternal <= 356 || afterExternal == 358
                                || afterExternal >= 361 && afterExternal <= 366 || afterExternal == 368
                                || afterExternal == 370 || afterExternal == 374 || afterExternal == 612
                                || afterExternal == 618 || afterExternal == 622) {
                            defaultAlt = 1;
                        }
                        switch (defaultAlt) {
                            case 1:
                                pushFollow(FOLLOW_exprSingle_in_varDecl1746);
                                defaultExpr = exprSingle();
                                state._fsp--;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    break;
            }
            match(input, 3, null);
            boolean hasErrors = false;
            boolean assignable = false;
            if (assignability != null) {
                if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION) {
                    assignable = assignability.getType() == 12;
                } else {
                    reportRecoverableError(assignability,
                            XQueryStaticException.INVAL_EXPR.create(createLocation(assignability),
                            new Object[]{assignability != null ? assignability.getText() : null}));
                    hasErrors = true;
                }
            }
            XQueryAST declStart = varRefTypeDecl != null ? (XQueryAST) varRefTypeDecl.start : null;
            Pair nameAndType = varRefTypeDecl != null ? varRefTypeDecl.result : null;
            QNameToken name = (QNameToken) nameAndType.first();
            if (name == null) {
                hasErrors = true;
            } else {
                try {
                    checkGlobalVariableName(name);
                } catch (XQueryException e) {
                    reportRecoverableError(declStart, e);
                    hasErrors = true;
                }
            }
            XQueryType type = (XQueryType) nameAndType.second();
            if (type == null) {
                type = XQueryType.ITEM_STAR;
            }
            boolean isPrivate = annotations != null && annotations.hasAnnotation(OXQCAnnotations.PRIVATE);
            Variable variable;
            if (externalMarker == null) {
                if (hasErrors) {
                    name = CompilerTools.newVariableName('\u0001');
                }
                ForLetVariable globalVar = new ForLetVariable(m_origCtx, name,
                        initExpr != null ? initExpr.result : null, '\u0001');
                globalVar.setDeclaredType(type);
                globalVar.setAssignable(assignable);
                globalVar.setGlobal(true);
                globalVar.setPublic(!isPrivate);
                if (!hasErrors) {
                    m_result.addGlobalVariable(globalVar);
                }
                variable = globalVar;
            } else {
                if (hasErrors) {
                    name = CompilerTools.newVariableName('\u0004');
                }
                ExternalVariable externalVar = createExtVar(name, type, assignable, !isPrivate);
                if (defaultExpr != null) {
                    // the default value is held in a hidden global variable, used when no binding exists
                    Expression defaultValue = defaultExpr != null ? defaultExpr.result : null;
                    QNameToken defaultName = CompilerTools.newVariableName('\u0001');
                    ForLetVariable defaultVar = new ForLetVariable(m_origCtx, defaultName, defaultValue, '\u0001');
                    defaultVar.setDeclaredType(type);
                    defaultVar.setGlobal(true);
                    m_result.addGlobalVariable(defaultVar);
                    addVariable(m_origCtx, defaultVar, declStart);
                    QNameToken bindingCheckName = CompilerTools.newVariableName('\u0004');
                    ExternalVariable bindingCheckVar = createExtVar(bindingCheckName, XQueryType.ITEM_STAR, false,
                            false);
                    bindingCheckVar.setBindingExistsOfVar(externalVar);
                    m_result.addExternalVariable(bindingCheckVar);
                    m_origCtx.declareExternalVariable(bindingCheckName, OXQCXQuerySequenceType.ITEM_STAR);
                    addVariable(m_origCtx, bindingCheckVar, declStart);
                    externalVar.setDefaultValue(defaultName, bindingCheckVar);
                }
                if (!hasErrors) {
                    m_result.addExternalVariable(externalVar);
                    m_origCtx.declareExternalVariable(name, OXQCXQuerySequenceType.createType(type, m_origCtx));
                }
                variable = externalVar;
            }
            setExprAndLoc(declStart, variable);
            if (!hasErrors) {
                addVariable(m_origCtx, variable, declStart);
            }
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
    }

    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        public Pair result;
    }

    public final varRefTypeDecl_return varRefTypeDecl() throws RecognitionException {
        varRefTypeDecl_return result = new varRefTypeDecl_return();
        result.start = input.LT(1);
        XQueryType type = null;
        try {
            pushFollow(FOLLOW_assignedVarRef_in_varRefTypeDecl1786);
            assignedVarRef_return varRef = assignedVarRef();
            state._fsp--;
            int alt = 2;
            if (input.LA(1) == 360) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_typeDeclaration_in_varRefTypeDecl1791);
                    type = typeDeclaration();
                    state._fsp--;
                    break;
                default:
                    break;
            }
            result.result = new Pair<>(varRef != null ? varRef.result : null, type);
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
        return result;
    }

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public final assignedVarRef_return assignedVarRef() throws RecognitionException {
        assignedVarRef_return result = new assignedVarRef_return();
        result.start = input.LT(1);
        result.result = null;
        try {
            match(input, 370, FOLLOW_VAR_REF_in_assignedVarRef1835);
            match(input, 2, null);
            pushFollow(FOLLOW_qNameResolve_in_assignedVarRef1839);
            qNameResolve_return qName = qNameResolve('\u0004');
            state._fsp--;
            match(input, 3, null);
            result.result = qName != null ? qName.result : null;
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
        return result;
    }

    public final void constructionDecl() throws RecognitionException {
        try {
            XQueryAST start = (XQueryAST) match(input, 272, FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1872);
            match(input, 2, null);
            pushFollow(FOLLOW_preserveOrStrip_in_constructionDecl1876);
            int preserveOrStrip = preserveOrStrip();
            state._fsp--;
            match(input, 3, null);
            if (m_setConstructionMode) {
                reportRecoverableError(start,
                        addSourceLocationTo(XQueryStaticException.MULT_CONST_DECL.create(), start));
            }
            m_setConstructionMode = true;
            // 172 is the STRIP token type
            m_origCtx.setConstructionMode(preserveOrStrip == 172 ? ConstructionMode.STRIP : ConstructionMode.PRESERVE);
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
    }

    /** Returns the token type that was matched: 140 for PRESERVE, 172 for STRIP. */
    public final int preserveOrStrip() throws RecognitionException {
        int result = 0;
        try {
            int lookahead = input.LA(1);
            int alt;
            if (lookahead == 140) {
                alt = 1;
            } else {
                if (lookahead != 172) {
                    throw new NoViableAltException("", 26, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1:
                    {
                        match(input, 140, FOLLOW_PRESERVE_in_preserveOrStrip1913);
                        result = 140;
                        break;
                    }
                case 2:
                    {
                        match(input, 172, FOLLOW_STRIP_in_preserveOrStrip1919);
                        result = 172;
                        break;
                    }
                default:
                    break;
            }
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
        return result;
    }

    public final void functionDecl() throws RecognitionException {
        XQueryAST externalMarker = null;
        Expression functionBody = null;
        int iniErrCount = m_result.getErrorCount();
        try {
            XQueryAST start = (XQueryAST) match(input, 303, FOLLOW_FUNCTION_DECL_in_functionDecl1953);
            match(input, 2, null);
            pushFollow(FOLLOW_functionDeclCommon_in_functionDecl1968);
            List declInfo = functionDeclCommon(false);
            state._fsp--;
            int lookahead = input.LA(1);
            int alt;
            if (lookahead != 252 && lookahead != 293) {
                if (lookahead != 65) {
                    throw new NoViableAltException("", 27, 0, input);
                }
                alt = 2;
            } else {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    {
                        pushFollow(FOLLOW_functionDeclBody_in_functionDecl2001);
                        Expression body = functionDeclBody();
                        state._fsp--;
                        functionBody = body;
                        break;
                    }
                case 2:
                    externalMarker = (XQueryAST) match(input, 65, FOLLOW_EXTERNAL_in_functionDecl2039);
                    break;
                default:
                    break;
            }
            match(input, 3, null);
            QNameToken name = (QNameToken) declInfo.get(0);
            List params = (List) declInfo.get(1);
            XQueryType returnType = (XQueryType) declInfo.get(2);
            int errCount = (Integer) declInfo.get(4);
            ExpressionCategory category = (ExpressionCategory) declInfo.get(5);
            OXQCAnnotations annotations = (OXQCAnnotations) declInfo.get(6);
            // errors in the function header prevent the declaration; errors in the body only mark it
            boolean resultHasErrors = errCount > iniErrCount;
            boolean hasErrors = m_result.getErrorCount() > errCount;
            List paramQNameList = new ArrayList<>();
            if (!resultHasErrors) {
                try {
                    List paramTypeList = new ArrayList<>();
                    for (Variable param : (List<Variable>) params) {
                        paramQNameList.add(param.getName());
                        paramTypeList.add(param.returnType(false));
                    }
                    Pair signatureSpec = new Pair<>(paramQNameList, paramTypeList);
                    Signature signature = new Signature(signatureSpec, returnType);
                    Operator operator;
                    if (externalMarker != null) {
                        Routine routine = createRoutine(name, signature, category,
                                new ExternalImplementationDetails(), m_optionDecls, annotations,
                                createLocation(start));
                        m_result.addExternalFunction(routine);
                        m_origCtx.declareExternalFunction(new OXQCFunctionMetaData(routine,
                                new OXQCOptions(m_optionDecls), annotations));
                        operator = routine;
                    } else if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION
                            && ExpressionCategory.S_UPDATING_SEQUENTIAL.contains(category)
                            || m_origCtx.isDebuggerMode()) {
                        XQueryImplementationDetails details = new XQueryImplementationDetails(params, functionBody);
                        if (hasErrors) {
                            details.setHasErrors(true);
                        }
                        Routine routine = createRoutine(name, signature, category, details, m_optionDecls,
                                annotations, createLocation(start));
                        m_result.addFunction(routine);
                        operator = routine;
                    } else {
                        UserDefinedFunction function = createUserDefinedFunction(name, signature, category, params,
                                functionBody, m_optionDecls, annotations, createLocation(start));
                        if (hasErrors) {
                            function.setHasErrors(true);
                        }
                        m_result.addFunction(function);
                        operator = function;
                    }
                    m_origCtx.getOperatorManager().addOperator(operator);
                } catch (XQueryException e) {
                    reportRecoverableError(start, e);
                }
            }
            popContext();
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
    }

  public static class blockExpr_return extends TreeRuleReturnScope {
      public Expression result;
  }

  public static final BitSet FOLLOW_annotations_in_functionDeclCommon2101 = new BitSet(new long[]{0L, 4096L});
  public static final BitSet FOLLOW_FUNCTION_NAME_in_functionDeclCommon2122 = new BitSet(new long[]{2L, 0L,
          2305843696408461312L, 0L, 0L, 2147484160L});
  public static final BitSet FOLLOW_SIMPLE_in_functionDeclCommon2175 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147484160L});
  public static final BitSet FOLLOW_UPDATING_in_functionDeclCommon2199 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147484160L});
  public static final BitSet FOLLOW_SEQUENTIAL_in_functionDeclCommon2226 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147484160L});
  public static final BitSet FOLLOW_paramList_in_functionDeclCommon2265 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147483648L});
  public static final BitSet FOLLOW_sequenceType_in_functionDeclCommon2305 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_enclosedExpr_in_functionDeclBody2376 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_blockExpr_in_functionDeclBody2393 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_PARAM_LIST_in_paramList2466 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_param_in_paramList2469 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 256L});
  public static final BitSet FOLLOW_PARAM_in_param2510 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_param2514 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2566 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_expr_in_enclosedExpr2570 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_QUERY_BODY_in_queryBody2607 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_expr_in_queryBody2611 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_applyExpr_in_expr2647 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2680 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_APPLY_EXPR_in_applyExpr2694 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2699 = new BitSet(new long[]{8L, 0L, 0L, 0L,
          1099511627776L});
  public static final BitSet FOLLOW_EXPR_LIST_in_concatExpr2748 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_exprSingleIntoList_in_concatExpr2752 = new BitSet(new long[]{18120501649998904L,
          536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
          74835510165504L});
  public static final BitSet FOLLOW_exprSingle_in_exprSingleIntoList2794 = new BitSet(new long[]{2L});

  public final List functionDeclCommon(boolean param)
    throws RecognitionException
  {
    XQuerySourceLocation loc = null;
    QNameToken qn = null;
    XQueryType _type = XQueryType.ITEM_STAR;
    ExpressionCategory category = ExpressionCategory.SIMPLE;
    boolean isUnqualifiedFName = false;
    boolean errorInFunctionName = false;
    final List retVal = new ArrayList();
    List paramList = new ArrayList();
    XQueryAST tnode = null;
    XQueryAST tnode4 = null;
    OXQCAnnotations annotations = null;
        
    try {
      // parse the annotations
      pushFollow(FOLLOW_annotations_in_functionDeclCommon2101);
      annotations=annotations('\u0001');
      
      state._fsp--;
      
      if( annotations != null && annotations.hasAnnotation(OXQCAnnotations.UPDATING) )
      {
        category = ExpressionCategory.UPDATING;
        _type = XQueryType.EMPTY_SEQ;
      }
      
      // parse the function name (token 76: FUNCTION_NAME)
      tnode = (XQueryAST)match(input,76,FOLLOW_FUNCTION_NAME_in_functionDeclCommon2122); 
      pushContext();
      try {
        String name = tnode.getText();
        createContextItem(currentContext(), XQueryType.NONE);
        qn = resolveFunctionName(name);
        checkFunctionNameDecl(qn);
      } 
      catch(XQueryException e) {
        // manually add source location
        reportRecoverableError(tnode, addSourceLocationTo(e, tnode)); 
        errorInFunctionName = true;
      }

      loc = createLocation(tnode);

      // check for the function annotation and assign the expression category
      int alt3=4;
      switch ( input.LA(1) ) {
        case 167 : // SIMPLE
        {
          alt3=1;
        }
        break;
        case 189 : // UPDATING
        {
          alt3=2;
        }
        break;
        case 165 : // SEQUENTIAL
        {
          alt3=3;
        }
        break;
      }

      switch (alt3) {
      case 1 :
        {
          tnode4 = (XQueryAST)match(input,167,FOLLOW_SIMPLE_in_functionDeclCommon2175);
          break;
        }
      case 2 :
        {
          tnode4 = (XQueryAST)match(input,189,FOLLOW_UPDATING_in_functionDeclCommon2199);
          
          // multiple updating annotations are not allowed.
          if( category == ExpressionCategory.UPDATING )
            reportRecoverableError(tnode4, XQuerySystemException.TBD.create("duplicate updating annotation"));
          
          category = ExpressionCategory.UPDATING;
          _type = XQueryType.EMPTY_SEQ;
          break;
        }
      case 3 :
        {
          tnode4 = (XQueryAST)match(input,165,FOLLOW_SEQUENTIAL_in_functionDeclCommon2226);
          category = ExpressionCategory.SEQUENTIAL;
          isUnqualifiedFName = true;
          break;
        }
      }
      
      // parse the parameterList
      int alt4=2;
      int LA4_0 = input.LA(1);

      if ( (LA4_0==329) ) { // PARAM_LIST
        alt4=1;
      }
      switch (alt4) {
        case 1 :
          {
            pushFollow(FOLLOW_paramList_in_functionDeclCommon2265);
            List temp = paramList(param, isUnqualifiedFName);
            state._fsp--;

            paramList = temp;
          }
          break;
      }


      // check if function already declared
      if( errorInFunctionName == false &&
          m_origCtx.getOperatorManager().getLocalOperator(qn, paramList.size()) != null )
      {
        reportRecoverableError(tnode, 
          XQueryStaticException.DUP_FN_QNAME.create(createLocation(tnode),new Object[]{qn.canonicalString()}));
        errorInFunctionName = true;
      }

      // parse the optional functionReturnType
      int alt5=2;
      int LA5_0 = input.LA(1);

      if ( (LA5_0==351) ) {
        alt5=1;
      }
      switch (alt5) {
        case 1 :
          {
            pushFollow(FOLLOW_sequenceType_in_functionDeclCommon2305);
            XQueryType temp2 = sequenceType();
            state._fsp--;
            
            // a declared return type on an updating function is flagged
            // as an error and the type is not taken over
            if( category == ExpressionCategory.UPDATING && 
              m_origCtx.getLanguageProfile() == LanguageProfile.UPDATE_FACILITY )
            {
              reportRecoverableError(tnode, 
                XQueryUpdateException.XUST0028.create(createLocation(tnode), new Object[0]));
              errorInFunctionName = true;
            }
            else if( temp2 == null )
              errorInFunctionName = true;
            else
              _type = temp2;
          }
          break;
      }
      
      int count = m_result.getErrorCount();
      retVal.add(qn);
      retVal.add(paramList);               
      retVal.add(_type);                   
      retVal.add(loc);                                 
      retVal.add(Integer.valueOf(count)); 
      retVal.add(category);                                  
      retVal.add(annotations);
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return retVal;
  }

  public final Expression functionDeclBody()
    throws RecognitionException
  { Expression xp = null;
    XQueryAST tnode = null;
    Expression expr = null; 
    boolean concatOp = false;
    try {
      // parse the function body expr
      int alt6 = 2;
      
      int LA6_0 = input.LA(1);
      if ( (LA6_0 == 293)) { // ENCLOSED_EXPR
        alt6=1;
      } else if ( (LA6_0 == 252)) {
        alt6=2;
      } else {
        NoViableAltException nvae =
          new NoViableAltException("", 31, 0, input);
        throw nvae;
      }
      switch (alt6) {
        case 1 :
          {
            pushFollow(FOLLOW_enclosedExpr_in_functionDeclBody2376);
            enclosedExpr_return temp = enclosedExpr();
            state._fsp--;
            expr = temp!=null?((enclosedExpr_return)temp).result: null;
            tnode = temp!=null?(XQueryAST)((enclosedExpr_return)temp).start: null;
          }
          break;
        case 2 :
          {
            pushFollow(FOLLOW_blockExpr_in_functionDeclBody2393);
            blockExpr_return temp = blockExpr();
            state._fsp--;
            expr = temp!=null?((blockExpr_return)temp).result: null;
            tnode = temp!=null?(XQueryAST)((blockExpr_return)temp).start: null;
          }
          break;
      }

      // kind 2 is a first-order call; a concatenation always gets its location from the node
      concatOp = expr.getExpressionKind() == '\u0002' &&
                   (((FirstOrderExpression) expr).getOperator() == CompilerConstants.CONCATENATE);

      if (expr.getSourceLocation() != null && !concatOp)
          tnode.setExpression(expr);
      else
        setExprAndLoc(tnode, expr);

      xp = expr;
      }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return xp;
  }

  public final List<Variable> paramList(boolean param, boolean isUnqualNew)
    throws RecognitionException 
  { 
    final ArrayList<Variable> list = new ArrayList<Variable>();

    try {
      match(input,329,FOLLOW_PARAM_LIST_in_paramList2466); 

      match(input, 2, null); // enter children
      // ( ... )+
      int cnt = 0;

      loop:
      do {
        int alt = 2;
        int LA7_0 = input.LA(1);

        if ( (LA7_0==328) ) // PARAM
        {
          alt=1;
        }

        switch (alt) 
        {
          case 1 :
            pushFollow(FOLLOW_param_in_paramList2469);
            param(list, param, isUnqualNew);
            state._fsp--;

            cnt++;
            break;

          default :
            if ( cnt >= 1 ) break loop;
             EarlyExitException eee =
                new EarlyExitException(32, input);
              throw eee;
        }
      } while (true);

        match(input, 3, null); // leave children
    }
    catch (RecognitionException re) 
    {
        reportError(re);
        recover(input,re);
    }
    return list;
  }
  

  public final void param(List<Variable> paramList, boolean param, boolean isUnqualNew)
    throws RecognitionException 
  { 
    XQueryAST tnode = null;
    boolean errorOccurred = false;

    try {
      tnode = (XQueryAST)match(input,328,FOLLOW_PARAM_in_param2510); 
      match(input, 2, null); // enter children
      pushFollow(FOLLOW_varRefTypeDecl_in_param2514);
      varRefTypeDecl_return decl = varRefTypeDecl();
      state._fsp--;

      match(input, 3, null); // leave children

      final Pair pair = decl!=null?((varRefTypeDecl_return)decl).result : null;
      final QNameToken qn = (QNameToken)pair.first();

      if( qn == null )
        errorOccurred = true;
          
      /*check for duplicate names */
      for( Variable var : paramList ) 
      {
        if (qn.equals(var.getName())) 
        {
          reportRecoverableError(tnode, 
            XQueryStaticException.DUP_FN_PARAM_NAME.create(createLocation(tnode),
              new Object[] {qn.canonicalString()}));
          errorOccurred = true;
        }
      }

      QNameToken varName= null;
      if( errorOccurred )
        varName = CompilerTools.newVariableName('\u0003');
      else
        varName = qn;

      XQueryType xtype = (XQueryType)pair.second();
      
      // if type is null default to ITEM_STAR
      if( xtype == null )
        xtype = XQueryType.ITEM_STAR;
      
      Variable var = null;
      if( param )
      {
        MutableVariable mutableParam = new MutableVariable(currentContext(), 
                                                           varName,
                                                           xtype);
        mutableParam.setAssignable(isUnqualNew);
        var = mutableParam;   
      }
      else
      {
        ParameterVariable param2 = new ParameterVariable(currentContext(),
                                                         varName,
                                                         xtype);
        param2.setAssignable(isUnqualNew);
        var = param2;
      }

      setExprAndLoc(decl!=null?((XQueryAST)decl.start):null, var);
      
      if( errorOccurred == false)
        addVariable(currentContext(), var, decl!=null?((XQueryAST)decl.start):null);
      
      paramList.add(var);
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return ;
  }

  public static class enclosedExpr_return extends TreeRuleReturnScope {
      public Expression result;
  };

  public final XQueryCompiler.enclosedExpr_return enclosedExpr()
    throws RecognitionException 
  {
    XQueryCompiler.enclosedExpr_return retval = new XQueryCompiler.enclosedExpr_return();
    retval.start = input.LT(1);

    XQueryAST tnode = null;
    retval.result = null;
    boolean concatOp = false;

    try {
      tnode = (XQueryAST)match(input,293,FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2566); 
      match(input, 2, null); // enter children
      pushFollow(FOLLOW_expr_in_enclosedExpr2570);
      Expression expr = expr();
      state._fsp--;

      match(input, 3, null); // leave children
      retval.result = expr;

      concatOp = retval.result.getExpressionKind() == '\u0002' &&
                    (((FirstOrderExpression) retval.result).getOperator() == CompilerConstants.CONCATENATE);

      if (retval.result.getSourceLocation() != null && !concatOp)
        tnode.setExpression(retval.result);
      else
        setExprAndLoc(tnode, retval.result);
      
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return retval;
  }

  public final Expression queryBody()
    throws RecognitionException {
      Expression xp = null;
      XQueryAST tnode = null;
      try {
        tnode = (XQueryAST)match(input,341,FOLLOW_QUERY_BODY_in_queryBody2607); 

        match(input, 2, null); // enter children
        pushFollow(FOLLOW_expr_in_queryBody2611);
        Expression expr = expr();
        state._fsp--;

        match(input, 3, null); // leave children
        xp = expr;
        
        // set expr on the tree node
        if( xp.getSourceLocation() == null )
          setExprAndLoc(tnode, xp);
        else
          tnode.setExpression(xp); 
        
      }
      catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
      }
      return xp;
    }


  public final Expression expr()
    throws RecognitionException 
  {
    Expression expr = null;
    try {
      pushFollow(FOLLOW_applyExpr_in_expr2647);
      expr = applyExpr();
      state._fsp--;

      }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return  expr;
  }


  public final Expression applyExpr()
    throws RecognitionException 
  {
    Expression xp = null;
    final List exprList = new ArrayList();

    try {
      int alt9 = 2;
      //check input
      int LA9_0 = input.LA(1);
      
      // a single expression list is parsed directly
      if ( (LA9_0 == 296)) // EXPR_LIST
      {
        alt9=1;
      }
      else if ( (LA9_0 == 246)) // APPLY_EXPR
      {
        alt9=2;
      }
      else 
      {
        NoViableAltException nvae =
          new NoViableAltException("", 34, 0, input);
        throw nvae;
      }
      switch (alt9) 
      {
        case 1 :
          {
            pushFollow(FOLLOW_concatExpr_in_applyExpr2680);
            Expression expression = concatExpr();
            state._fsp--;

            xp = expression;
          }
          break;
        case 2 :
          {
            match(input,246,FOLLOW_APPLY_EXPR_in_applyExpr2694);
            match(input, 2, null); // enter children
            // ( ... )+
            int cnt = 0;

            loop:
            do 
            {
              int alt = 2;
              int LA10_0 = input.LA(1);
              if ( (LA10_0 == 296)) {
                  alt=1;
              }
              switch (alt) 
              {
                case 1 :
                  {
                  pushFollow(FOLLOW_concatExpr_in_applyExpr2699);
                  Expression expression = concatExpr();
                  state._fsp--;

                  exprList.add(expression);
                  }
                  break;

                default :
                  if ( cnt >= 1 ) break loop;
                     EarlyExitException eee =
                        new EarlyExitException(33, input);
                     throw eee;
                  }
                  cnt++;
            } while (true);

          match(input, 3, null); // leave children
          xp = new ApplyExpression(currentContext(), exprList);
          }
          break;
        }
    }
    catch (RecognitionException re) 
    {
        reportError(re);
        recover(input,re);
    }
    return  xp;
  }


  public final Expression concatExpr()
    throws RecognitionException 
  {
    Expression xp = null;
    XQueryAST tnode = null;
    final List exprList = new ArrayList();
    
    try 
    {
      tnode = (XQueryAST)match(input,296,FOLLOW_EXPR_LIST_in_concatExpr2748); 
      match(input, 2, null); // enter children
      // ( ... )+
      int cnt = 0;

      loop:
      do 
      { 
          int alt = 2;
          int LA11_0 = input.LA(1);
          // tokens that can start an exprSingle
          if ( LA11_0 >= 4 && LA11_0 <= 5 || LA11_0 == 10 || LA11_0 == 28 || LA11_0 == 39
                || LA11_0 >= 45 && LA11_0 <= 46 || LA11_0 == 54 || LA11_0 >= 72 && LA11_0 <= 73 || LA11_0 == 93
                || LA11_0 == 135 || LA11_0 >= 138 && LA11_0 <= 139 || LA11_0 == 164 || LA11_0 == 173
                || LA11_0 >= 239 && LA11_0 <= 242 || LA11_0 == 245 || LA11_0 == 250 || LA11_0 == 252
                || LA11_0 >= 256 && LA11_0 <= 257 || LA11_0 >= 263 && LA11_0 <= 266 || LA11_0 == 268
                || LA11_0 >= 270 && LA11_0 <= 271 || LA11_0 == 273 || LA11_0 >= 285 && LA11_0 <= 286
                || LA11_0 == 288 || LA11_0 == 291 || LA11_0 >= 294 && LA11_0 <= 295
                || LA11_0 >= 297 && LA11_0 <= 299 || LA11_0 == 302 || LA11_0 == 304
                || LA11_0 >= 306 && LA11_0 <= 307 || LA11_0 == 310 || LA11_0 == 317 || LA11_0 == 323
                || LA11_0 == 326 || LA11_0 >= 330 && LA11_0 <= 331 || LA11_0 == 339
                || LA11_0 >= 342 && LA11_0 <= 343 || LA11_0 >= 355 && LA11_0 <= 356 || LA11_0 == 358
                || LA11_0 >= 361 && LA11_0 <= 366 || LA11_0 == 368 || LA11_0 == 370 || LA11_0 == 374
                || LA11_0 == 612 || LA11_0 == 618 || LA11_0 == 622 )
          {
            alt=1;
          }
          switch (alt) 
          {
            case 1 :
              pushFollow(FOLLOW_exprSingleIntoList_in_concatExpr2752);
              exprSingleIntoList(exprList);
              state._fsp--;
              cnt++;
              break;
            default :
              if ( cnt >= 1 ) break loop;
                 EarlyExitException eee =
                    new EarlyExitException(35, input);
            throw eee;
          }
      } while (true);
      
      match(input, 3, null); // leave children
      
      if(exprList.size() == 1)
      {
        xp = (Expression)exprList.get(0);
        tnode.setExpression(xp);
      }
      else
      {
        xp = FirstOrderExpression.createNewFunctionCall(currentContext(),
                                                        CompilerConstants.CONCATENATE,
                                                        exprList);
        setExprAndLoc(tnode, xp);
      }
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return xp;
  }


  public final void exprSingleIntoList(List<Expression> list)
    throws RecognitionException {
      try {
        pushFollow(FOLLOW_exprSingle_in_exprSingleIntoList2794);
        exprSingle_return expr = exprSingle();
        state._fsp--;

        list.add(expr!=null?(expr).result: null);
      }
      catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
      }
      return;
    }

	public static class relativePathExpr_return extends TreeRuleReturnScope {
		public Expression result;
		public XQuerySourceLocation firstStepLoc;
	}

    final public static BitSet FOLLOW_exprSingleInternal_in_exprSingle2822 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_additiveExpr_in_exprSingleInternal2863 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_andExpr_in_exprSingleInternal2889 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_castExpr_in_exprSingleInternal2920 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_castableExpr_in_exprSingleInternal2950 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_comparisonExpr_in_exprSingleInternal2976 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_stringConcatExpr_in_exprSingleInternal3000 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_flworExpr_in_exprSingleInternal3022 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_ifExpr_in_exprSingleInternal3051 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_instanceOfExpr_in_exprSingleInternal3083 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_intersectExceptExpr_in_exprSingleInternal3107 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_multiplicitaveExpr_in_exprSingleInternal3126 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_orExpr_in_exprSingleInternal3145 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_pathExpr_in_exprSingleInternal3176 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_quantifiedExpr_in_exprSingleInternal3205 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_rangeExpr_in_exprSingleInternal3228 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_relativePathExpr_in_exprSingleInternal3256 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_treatExpr_in_exprSingleInternal3277 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_typeswitchExpr_in_exprSingleInternal3305 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_unaryExpr_in_exprSingleInternal3328 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_unionExpr_in_exprSingleInternal3356 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_validateExpr_in_exprSingleInternal3384 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_extensionExpr_in_exprSingleInternal3409 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_insertExpr_in_exprSingleInternal3433 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_deleteExpr_in_exprSingleInternal3460 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_replaceExpr_in_exprSingleInternal3487 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_renameExpr_in_exprSingleInternal3513 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_transformExpr_in_exprSingleInternal3540 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_blockExpr_in_exprSingleInternal3572 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_assignmentExpr_in_exprSingleInternal3600 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_whileExpr_in_exprSingleInternal3625 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_exitExpr_in_exprSingleInternal3659 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_tryCatchExpr_in_exprSingleInternal3688 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_evalExpr_in_exprSingleInternal3713 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_simpleMapExpr_in_exprSingleInternal3742 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_switchExpr_in_exprSingleInternal3766 = new BitSet(new long[] { 2L });

    final public XQueryCompiler.exprSingle_return exprSingle() throws RecognitionException {
        XQueryCompiler.exprSingle_return retval = new XQueryCompiler.exprSingle_return();
        retval.start = input.LT(1);
        XQueryCompiler.exprSingleInternal_return exprSingleInternal1 = null;
        try {
            pushFollow(FOLLOW_exprSingleInternal_in_exprSingle2822);
            exprSingleInternal1 = exprSingleInternal();
            state._fsp--;
            retval.result = exprSingleInternal1 == null ? null
                    : exprSingleInternal1.result;
            if (retval.result.getSourceLocation() == null)
                retval.result
                        .setSourceLocation(createLocation(exprSingleInternal1 == null ? null
                                : (XQueryAST) exprSingleInternal1.start));
            retval.result = makeDebugStep(retval.result, exprSingleInternal1 == null ? null
                    : (XQueryAST) exprSingleInternal1.start);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

	public static class exprSingleInternal_return extends TreeRuleReturnScope {
		public Expression result;
	}

    final public XQueryCompiler.exprSingleInternal_return exprSingleInternal() throws RecognitionException {
        XQueryCompiler.exprSingleInternal_return retval = new XQueryCompiler.exprSingleInternal_return();
        retval.start = input.LT(1);
        XQueryCompiler.relativePathExpr_return pathExp = null;
        try {
            // pick the alternative from the type of the current node
            int alt35 = 35;
            switch (input.LA(1)) {
            case 4:
            case 5:
            case 10:
            case 28:
            case 39:
            case 45:
            case 46:
            case 54:
            case 72:
            case 73:
            case 93:
            case 135:
            case 138:
            case 139:
            case 164:
            case 173:
            case 239:
            case 240:
            case 250:
            case 264:
            case 265:
            case 266:
            case 268:
            case 270:
            case 271:
            case 273:
            case 285:
            case 286:
            case 288:
            case 298:
            case 302:
            case 323:
            case 330:
            case 343:
            case 366:
            case 370:
                alt35 = 16;
                break;
            case 241:
                alt35 = 1;
                break;
            case 242:
                alt35 = 2;
                break;
            case 245:
                alt35 = 29;
                break;
            case 252:
                alt35 = 28;
                break;
            case 256:
                alt35 = 4;
                break;
            case 257:
                alt35 = 3;
                break;
            case 263:
                alt35 = 5;
                break;
            case 291:
                alt35 = 24;
                break;
            case 294:
                alt35 = 22;
                break;
            case 295:
                alt35 = 31;
                break;
            case 297:
                alt35 = 33;
                break;
            case 299:
                alt35 = 7;
                break;
            case 304:
                alt35 = 8;
                break;
            case 306:
                alt35 = 9;
                break;
            case 307:
                alt35 = 10;
                break;
            case 310:
                alt35 = 23;
                break;
            case 317:
                alt35 = 11;
                break;
            case 326:
                alt35 = 12;
                break;
            case 331:
                alt35 = 13;
                break;
            case 339:
                alt35 = 14;
                break;
            case 342:
                alt35 = 15;
                break;
            case 355:
                alt35 = 25;
                break;
            case 356:
                alt35 = 26;
                break;
            case 358:
                alt35 = 17;
                break;
            case 361:
                alt35 = 18;
                break;
            case 362:
                alt35 = 27;
                break;
            case 363:
                alt35 = 32;
                break;
            case 364:
                alt35 = 19;
                break;
            case 365:
                alt35 = 20;
                break;
            case 368:
                alt35 = 21;
                break;
            case 374:
                alt35 = 30;
                break;
            case 612:
                alt35 = 6;
                break;
            case 618:
                alt35 = 34;
                break;
            case 622:
                alt35 = 35;
                break;
            default:
                throw new NoViableAltException("", 36, 0, input);
            }
            switch (alt35) {
            case 1:
                pushFollow(FOLLOW_additiveExpr_in_exprSingleInternal2863);
                Expression additiveExpr81 = additiveExpr();
                state._fsp--;
                retval.result = additiveExpr81;
                break;
            case 2:
                pushFollow(FOLLOW_andExpr_in_exprSingleInternal2889);
                Expression andExpr82 = andExpr();
                state._fsp--;
                retval.result = andExpr82;
                break;
            case 3:
                pushFollow(FOLLOW_castExpr_in_exprSingleInternal2920);
                Expression castExpr83 = castExpr();
                state._fsp--;
                retval.result = castExpr83;
                break;
            case 4:
                pushFollow(FOLLOW_castableExpr_in_exprSingleInternal2950);
                Expression castableExpr84 = castableExpr();
                state._fsp--;
                retval.result = castableExpr84;
                break;
            case 5:
                pushFollow(FOLLOW_comparisonExpr_in_exprSingleInternal2976);
                Expression comparisonExpr85 = comparisonExpr();
                state._fsp--;
                retval.result = comparisonExpr85;
                break;
            case 6:
                pushFollow(FOLLOW_stringConcatExpr_in_exprSingleInternal3000);
                Expression stringConcatExpr86 = stringConcatExpr();
                state._fsp--;
                retval.result = stringConcatExpr86;
                break;
            case 7:
                pushFollow(FOLLOW_flworExpr_in_exprSingleInternal3022);
                Expression flworExpr87 = flworExpr();
                state._fsp--;
                retval.result = flworExpr87;
                break;
            case 8:
                pushFollow(FOLLOW_ifExpr_in_exprSingleInternal3051);
                Expression ifExpr88 = ifExpr();
                state._fsp--;
                retval.result = ifExpr88;
                break;
            case 9:
                pushFollow(FOLLOW_instanceOfExpr_in_exprSingleInternal3083);
                Expression instanceOfExpr89 = instanceOfExpr();
                state._fsp--;
                retval.result = instanceOfExpr89;
                break;
            case 10:
                pushFollow(FOLLOW_intersectExceptExpr_in_exprSingleInternal3107);
                Expression intersectExceptExpr90 = intersectExceptExpr();
                state._fsp--;
                retval.result = intersectExceptExpr90;
                break;
            case 11:
                pushFollow(FOLLOW_multiplicitaveExpr_in_exprSingleInternal3126);
                Expression multiplicitaveExpr91 = multiplicitaveExpr();
                state._fsp--;
                retval.result = multiplicitaveExpr91;
                break;
            case 12:
                pushFollow(FOLLOW_orExpr_in_exprSingleInternal3145);
                Expression orExpr92 = orExpr();
                state._fsp--;
                retval.result = orExpr92;
                break;
            case 13:
                pushFollow(FOLLOW_pathExpr_in_exprSingleInternal3176);
                Expression pathExpr93 = pathExpr();
                state._fsp--;
                retval.result = pathExpr93;
                break;
            case 14:
                pushFollow(FOLLOW_quantifiedExpr_in_exprSingleInternal3205);
                Expression quantifiedExpr94 = quantifiedExpr();
                state._fsp--;
                retval.result = quantifiedExpr94;
                break;
            case 15:
                pushFollow(FOLLOW_rangeExpr_in_exprSingleInternal3228);
                Expression rangeExpr95 = rangeExpr();
                state._fsp--;
                retval.result = rangeExpr95;
                break;
            case 16:
                pushFollow(FOLLOW_relativePathExpr_in_exprSingleInternal3256);
                pathExp = relativePathExpr();
                state._fsp--;
                retval.result = pathExp == null ? null : pathExp.result;
                break;
            case 17:
                pushFollow(FOLLOW_treatExpr_in_exprSingleInternal3277);
                Expression treatExpr96 = treatExpr();
                state._fsp--;
                retval.result = treatExpr96;
                break;
            case 18:
                pushFollow(FOLLOW_typeswitchExpr_in_exprSingleInternal3305);
                Expression typeswitchExpr97 = typeswitchExpr();
                state._fsp--;
                retval.result = typeswitchExpr97;
                break;
            case 19:
                pushFollow(FOLLOW_unaryExpr_in_exprSingleInternal3328);
                Expression unaryExpr98 = unaryExpr();
                state._fsp--;
                retval.result = unaryExpr98;
                break;
            case 20:
                pushFollow(FOLLOW_unionExpr_in_exprSingleInternal3356);
                Expression unionExpr99 = unionExpr();
                state._fsp--;
                retval.result = unionExpr99;
                break;
            case 21:
                pushFollow(FOLLOW_validateExpr_in_exprSingleInternal3384);
                Expression validateExpr100 = validateExpr();
                state._fsp--;
                retval.result = validateExpr100;
                break;
            case 22:
                pushFollow(FOLLOW_extensionExpr_in_exprSingleInternal3409);
                Expression extensionExpr101 = extensionExpr();
                state._fsp--;
                retval.result = extensionExpr101;
                break;
            case 23:
                pushFollow(FOLLOW_insertExpr_in_exprSingleInternal3433);
                Expression insertExpr102 = insertExpr();
                state._fsp--;
                retval.result = insertExpr102;
                break;
            case 24:
                pushFollow(FOLLOW_deleteExpr_in_exprSingleInternal3460);
                Expression deleteExpr103 = deleteExpr();
                state._fsp--;
                retval.result = deleteExpr103;
                break;
            case 25:
                pushFollow(FOLLOW_replaceExpr_in_exprSingleInternal3487);
                Expression replaceExpr104 = replaceExpr();
                state._fsp--;
                retval.result = replaceExpr104;
                break;
            case 26:
                pushFollow(FOLLOW_renameExpr_in_exprSingleInternal3513);
                Expression renameExpr105 = renameExpr();
                state._fsp--;
                retval.result = renameExpr105;
                break;
            case 27:
                pushFollow(FOLLOW_transformExpr_in_exprSingleInternal3540);
                Expression transformExpr106 = transformExpr();
                state._fsp--;
                retval.result = transformExpr106;
                break;
            case 28:
                pushFollow(FOLLOW_blockExpr_in_exprSingleInternal3572);
                XQueryCompiler.blockExpr_return blockExpr107 = blockExpr();
                state._fsp--;
                retval.result = blockExpr107 == null ? null : blockExpr107.result;
                break;
            case 29:
                pushFollow(FOLLOW_assignmentExpr_in_exprSingleInternal3600);
                Expression assignmentExpr108 = assignmentExpr();
                state._fsp--;
                retval.result = assignmentExpr108;
                break;
            case 30:
                pushFollow(FOLLOW_whileExpr_in_exprSingleInternal3625);
                Expression whileExpr109 = whileExpr();
                state._fsp--;
                retval.result = whileExpr109;
                break;
            case 31:
                pushFollow(FOLLOW_exitExpr_in_exprSingleInternal3659);
                Expression exitExpr110 = exitExpr();
                state._fsp--;
                retval.result = exitExpr110;
                break;
            case 32:
                pushFollow(FOLLOW_tryCatchExpr_in_exprSingleInternal3688);
                Expression tryCatchExpr111 = tryCatchExpr();
                state._fsp--;
                retval.result = tryCatchExpr111;
                break;
            case 33:
                pushFollow(FOLLOW_evalExpr_in_exprSingleInternal3713);
                Expression evalExpr112 = evalExpr();
                state._fsp--;
                retval.result = evalExpr112;
                break;
            case 34:
                pushFollow(FOLLOW_simpleMapExpr_in_exprSingleInternal3742);
                Expression simpleMapExpr113 = simpleMapExpr();
                state._fsp--;
                retval.result = simpleMapExpr113;
                break;
            case 35:
                pushFollow(FOLLOW_switchExpr_in_exprSingleInternal3766);
                Expression switchExpr114 = switchExpr();
                state._fsp--;
                retval.result = switchExpr114;
                break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

    final public Expression flworExpr() throws RecognitionException {
        Expression result = null;
        XQueryAST flwor = null;
        List<GeneralFLWGDORExpression.Clause> flworClauses = new ArrayList();
        GeneralFLWGDORExpression flworExpr = null;
        Context parent = this.currentContext();
        if (!m_origCtx.isDebuggerMode()) 
            this.pushContext();
        try {
            flwor = (XQueryAST) match(input, 299,
                    FOLLOW_FLWOR_EXPR_in_flworExpr3819);
            match(input, 2, null);
            pushFollow(FOLLOW_flworClauses_in_flworExpr3821);
            flworClauses(flworClauses);
            state._fsp--;
            pushFollow(FOLLOW_returnClause_in_flworExpr3826);
            Expression returnClause117 = returnClause();
            state._fsp--;
            match(input, 3, null);
            // drop the contexts pushed while reading the clauses
            while (currentContext() != parent)
                popContext();
            flworExpr = new GeneralFLWGDORExpression(this.currentContext(),
                    flworClauses, returnClause117);
            result = flworExpr;
            setExprAndLoc(flwor, flworExpr);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return result;
    }

    final public void flworClauses(List<GeneralFLWGDORExpression.Clause> flworClauses)
            throws RecognitionException {
        try {
            // the first clause must be a for or a let clause
            int alt37 = 2;
            switch (input.LA(1)) {
            case 300:
                alt37 = 1;
                break;
            case 311:
                alt37 = 2;
                break;
            default:
                throw new NoViableAltException("", 37, 0, input);
            }
            switch (alt37) {
            case 1:
                pushFollow(FOLLOW_forClause_in_flworClauses3861);
                forClause(flworClauses);
                state._fsp--;
                break;
            case 2:
                pushFollow(FOLLOW_letClause_in_flworClauses3866);
                letClause(flworClauses);
                state._fsp--;
                break;
            }
            while (true) {
                int alt38 = 6;
                switch (input.LA(1)) {
                case 311:
                    alt38 = 2;
                    break;
                case 372:
                    alt38 = 3;
                    break;
                case 614:
                    alt38 = 4;
                    break;
                case 322:
                    alt38 = 5;
                    break;
                case 300:
                    alt38 = 1;
                    break;
                }
                switch (alt38) {
                case 1:
                    pushFollow(FOLLOW_forClause_in_flworClauses3879);
                    forClause(flworClauses);
                    state._fsp--;
                    break;
                case 2:
                    pushFollow(FOLLOW_letClause_in_flworClauses3884);
                    letClause(flworClauses);
                    state._fsp--;
                    break;
                case 3:
                    pushFollow(FOLLOW_whereClause_in_flworClauses3889);
                    whereClause(flworClauses);
                    state._fsp--;
                    break;
                case 4:
                    pushFollow(FOLLOW_groupByClause_in_flworClauses3894);
                    groupByClause(flworClauses);
                    state._fsp--;
                    break;
                case 5:
                    pushFollow(FOLLOW_orderByClause_in_flworClauses3898);
                    orderByClause(flworClauses);
                    state._fsp--;
                    break;
                default:
                    return;
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    final public Expression returnClause() throws RecognitionException {
        Expression result = null;
        Expression exprSingle118 = null;
        try {
            match(input, 344, FOLLOW_RETURN_CLAUSE_in_returnClause3933);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_returnClause3937);
            XQueryCompiler.exprSingle_return exprSingleRet = exprSingle();
            state._fsp--;
            match(input, 3, null);
            exprSingle118 = exprSingleRet == null ? null : exprSingleRet.result;
            result = exprSingle118;
            setExprAndLoc(exprSingleRet == null ? null
                    : (XQueryAST) exprSingleRet.start, result);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return result;
    }

    public static final BitSet FOLLOW_FOR_CLAUSE_in_forClause3977 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_forBinding_in_forClause4010 = new BitSet(new long[]{8L, 0L, 0L, 0L,
            35184372088832L});
    public static final BitSet FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4069 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_forBinding4084 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828383816L, 0L, 0L, 0L,
            74852690034688L});
    public static final BitSet FOLLOW_ALLOWING_in_forBinding4089 = new BitSet(new long[]{18120501649998896L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828383816L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_positionalVar_in_forBinding4096 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_forBinding4103 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_POSITIONAL_VAR_in_positionalVar4150 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_assignedVarRef_in_positionalVar4154 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_LET_CLAUSE_in_letClause4183 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_letClauseAssignment_in_letClause4204 = new BitSet(new long[]{8L, 0L, 0L, 0L,
            72057594037927936L});
    public static final BitSet FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4264 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_letClauseAssignment4268 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_letClauseAssignment4272 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_WHERE_CLAUSE_in_whereClause4320 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_whereClause4324 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4372 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_groupingSpec_in_groupByClause4375 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 34359738368L});

    // $ANTLR start "forClause"
    public final void forClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST FOR_CLAUSE61=null;

        try {
            {
            FOR_CLAUSE61=(XQueryAST)match(input,300,FOLLOW_FOR_CLAUSE_in_forClause3977); 

            match(input, Token.DOWN, null); 
            int cnt15=0;
            loop15:
            do {
                int alt15=2;
                int LA15_0 = input.LA(1);

                if ( (LA15_0==301) ) {
                    alt15=1;
                }


                switch (alt15) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_forBinding_in_forClause4010);
            	    Clause clause = forBinding();

            	    state._fsp--;

            	    setExprAndLoc(FOR_CLAUSE61, clause);
            	    clauses.add(clause);

            	    }
            	    break;

            	default :
            	    if ( cnt15 >= 1 ) break loop15;
                        EarlyExitException eee =
                            new EarlyExitException(39, input);
                        throw eee;
                }
                cnt15++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "forClause"


    // $ANTLR start "forBinding"
    public final Clause forBinding() throws RecognitionException {
        ForClause clause = null;
        XQueryAST FOR_CLAUSE_EXPR63=null;
        XQueryAST ALLOWING65=null;
        varRefTypeDecl_return varRefTypeDecl62 = null;

        positionalVar_return positionalVar68 = null;

        exprSingle_return exprSingle64 = null;

        QNameToken countVarName = null;


        try {
            {
            FOR_CLAUSE_EXPR63=(XQueryAST)match(input,301,FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4069); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_forBinding4084);
            varRefTypeDecl62=varRefTypeDecl();

            state._fsp--;

            int alt16=2;
            int LA16_0 = input.LA(1);

            if ( (LA16_0==610) ) {
                alt16=1;
            }
            switch (alt16) {
                case 1 :
                    {
                    ALLOWING65=(XQueryAST)match(input,610,FOLLOW_ALLOWING_in_forBinding4089); 

                    }
                    break;

            }

            int alt17=2;
            int LA17_0 = input.LA(1);

            if ( (LA17_0==334) ) {
                alt17=1;
            }
            switch (alt17) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_forBinding4096);
                    positionalVar68=positionalVar();

                    state._fsp--;

                    countVarName = positionalVar68!=null?positionalVar68.result:null;

                    }
                    break;

            }

            pushFollow(FOLLOW_exprSingle_in_forBinding4103);
            exprSingle64=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 


            		Pair pair = varRefTypeDecl62!=null?varRefTypeDecl62.result:null;
            		QNameToken varName = (QNameToken)pair.first();
            		boolean isUnnamed = varName == null;
            		if (isUnnamed)
            		{
            			varName = CompilerTools.newVariableName('\0');
            		}
            	  setExprAndLoc(FOR_CLAUSE_EXPR63, exprSingle64!=null?exprSingle64.result:null);
            	
            		ForLetVariable var = new ForLetVariable(currentContext(), varName, exprSingle64!=null?exprSingle64.result:null, '\0');
            		if (m_origCtx.isDebuggerMode())
            		{
            			//Creates a new context just for this variable which allows it to
            			//overshadow the variable of the same in the enclosing context.
            			pushContext();
            		}
            		setExprAndLoc(varRefTypeDecl62!=null?((XQueryAST)varRefTypeDecl62.start):null, var);
            		XQueryType declType = (XQueryType)pair.second();
                    if (declType != null)
                    {
                    	var.setDeclaredType(declType);
                    }
                    var.setForAllowsEmpty(ALLOWING65 != null);
                    if (!isUnnamed)
                    {
            			try
            			{
            				currentContext().addVariable(var, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError(varRefTypeDecl62!=null?((XQueryAST)varRefTypeDecl62.start):null, ex);
            		}
            	}
            	CountVariable countVar = null;
            	if (positionalVar68 != null)
            	{
            		boolean countVarExists = false;
            		if (countVarName == null)
            		{
            				countVarName = CompilerTools.newVariableName('\u0002');
            				countVarExists = true;
            		}
            		else if(countVarName.equals(varName))
            		{
            			reportRecoverableError((XQueryAST)positionalVar68.start, 
            								   XQueryStaticException.DUP_VAR_QNAME_IN_FOR_CLAUSE.create(
            								   createLocation((XQueryAST)positionalVar68.start), 
            								   new Object[] {Variable.toString(countVarName)}));
            			countVarExists = true;
            		}
            		countVar = new CountVariable(currentContext(), countVarName);
            		countVar.setSourceLocation(positionalVar68.loc);
            		((XQueryAST)positionalVar68.start).setExpression(countVar.createRef(currentContext()));
            		if (!countVarExists)
            		{
            			try
            			{
            				currentContext().addVariable(countVar, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError((XQueryAST)positionalVar68.start, ex);
            			}
            		}
            	}
            	
            	clause = new ForClause(var, countVar);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return clause;
    }
    // $ANTLR end "forBinding"

    public static class positionalVar_return extends TreeRuleReturnScope {
        public QNameToken result;
        public XQuerySourceLocation loc;
    };

    // $ANTLR start "positionalVar"
    public final positionalVar_return positionalVar() throws RecognitionException {
        XQueryCompiler.positionalVar_return retval = new XQueryCompiler.positionalVar_return();
        retval.start = input.LT(1);

        assignedVarRef_return assignedVarRef67 = null;



        	retval.result = null; 
        	
        try {
            {
            match(input,334,FOLLOW_POSITIONAL_VAR_in_positionalVar4150); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_assignedVarRef_in_positionalVar4154);
            assignedVarRef67=assignedVarRef();

            state._fsp--;


            match(input, Token.UP, null); 

            	
            				retval.result = assignedVarRef67!=null?assignedVarRef67.result:null;
            				retval.loc = createLocation(assignedVarRef67!=null?((XQueryAST)assignedVarRef67.start):null);
            		
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }
    // $ANTLR end "positionalVar"


    // $ANTLR start "letClause"
    public final void letClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST LET_CLAUSE68=null;

        try {
            {
            LET_CLAUSE68=(XQueryAST)match(input,311,FOLLOW_LET_CLAUSE_in_letClause4183); 

            match(input, Token.DOWN, null); 
            int cnt18=0;
            loop18:
            do {
                int alt18=2;
                int LA18_0 = input.LA(1);

                if ( (LA18_0==312) ) {
                    alt18=1;
                }


                switch (alt18) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_letClauseAssignment_in_letClause4204);
            	    Clause clause = letClauseAssignment();

            	    state._fsp--;

            	    setExprAndLoc(LET_CLAUSE68, clause);
            	    clauses.add(clause);

            	    }
            	    break;

            	default :
            	    if ( cnt18 >= 1 ) break loop18;
                        EarlyExitException eee =
                            new EarlyExitException(42, input);
                        throw eee;
                }
                cnt18++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "letClause"


    // $ANTLR start "letClauseAssignment"
    public final Clause letClauseAssignment() throws RecognitionException {
        LetClause clause = null;
        XQueryAST LET_CLAUSE_ASSIGNMENT70=null;
        varRefTypeDecl_return varRefTypeDecl69 = null;

        exprSingle_return exprSingle71 = null;


        try {
            {
            LET_CLAUSE_ASSIGNMENT70=(XQueryAST)match(input,312,FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4264); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_letClauseAssignment4268);
            varRefTypeDecl69=varRefTypeDecl();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_letClauseAssignment4272);
            exprSingle71=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 


            		Pair pair = varRefTypeDecl69!=null?varRefTypeDecl69.result:null;
            		QNameToken varName = (QNameToken)pair.first();
            		boolean isUnnamed = varName == null;
            		if (isUnnamed)
            		{
            			varName = CompilerTools.newVariableName('\u0001');
            		}
            	  setExprAndLoc(LET_CLAUSE_ASSIGNMENT70, exprSingle71!=null?exprSingle71.result:null);
            
            		ForLetVariable var = new ForLetVariable(currentContext(), varName, exprSingle71!=null?exprSingle71.result:null, '\u0001');
                    if (m_origCtx.isDebuggerMode())
            		{
            			//Creates a new context just for this variable which allows it to
            			//overshadow the variable of the same in the enclosing context.
            			pushContext();
            		}
            		setExprAndLoc(varRefTypeDecl69!=null?((XQueryAST)varRefTypeDecl69.start):null, var);
            		XQueryType declType = (XQueryType)pair.second();
                    if (declType != null)
                    {
                    	var.setDeclaredType(declType);
                    }
                    if (!isUnnamed)
                    {
            			try
            			{
            				currentContext().addVariable(var, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError(varRefTypeDecl69!=null?((XQueryAST)varRefTypeDecl69.start):null, ex);
            			}
            		}
            			
            		clause = new LetClause(var);
            	

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return clause;
    }
    // $ANTLR end "letClauseAssignment"


    // $ANTLR start "whereClause"
    public final void whereClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST WHERE_CLAUSE73=null;
        exprSingle_return exprSingle72 = null;


        try {
            {
            WHERE_CLAUSE73=(XQueryAST)match(input,372,FOLLOW_WHERE_CLAUSE_in_whereClause4320); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_exprSingle_in_whereClause4324);
            exprSingle72=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 

            	
            	  WhereClause clause = new WhereClause(exprSingle72!=null?exprSingle72.result:null);
            		setExprAndLoc(WHERE_CLAUSE73, clause);
            		clauses.add(clause);
            	

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "whereClause"


    // $ANTLR start "groupByClause"
    public final void groupByClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST GROUP_BY_CLAUSE74=null;
        

        		List<XQueryAST> groupByvarExprs = new ArrayList<XQueryAST>();
        	  List<QNameToken> groupByvarNames = new ArrayList<QNameToken>();
            ArrayList collators = new ArrayList();
        	
        try {
            {
            GROUP_BY_CLAUSE74=(XQueryAST)match(input,614,FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4372); 

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                loop19:
                do {
                    int alt19=2;
                    int LA19_0 = input.LA(1);

                    if ( (LA19_0==611) ) {
                        alt19=1;
                    }


                    switch (alt19) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_groupingSpec_in_groupByClause4375);
                	    groupingSpec(clauses, groupByvarNames, groupByvarExprs, collators);

                	    state._fsp--;


                	    }
                	    break;

                	default :
                	    break loop19;
                    }
                } while (true);


                match(input, Token.UP, null); 
            }

            	
              	Map<QNameToken, Variable> localVarRefMap = new LinkedHashMap<QNameToken, Variable>();
            	  Iterator<Variable> itr = CompilerTools.getClauseListSchema(clauses).iterator();
            		while (itr.hasNext())
            		{
            			Variable v= itr.next();
                        QNameToken name = v.getName();
            			if (!localVarRefMap.containsKey(name))
            			{
            				localVarRefMap.put(name, v);
            			}
            		}

            		// Now handle the group by variables themselves.
            		
            		int n = groupByvarNames.size();
            		List<ForLetVariable> groupBy = new ArrayList<ForLetVariable>(n);
            		for (int k=0; k<n; k++)
            		{
            			QNameToken varName = groupByvarNames.get(k);
            			XQueryAST varNameAst = groupByvarExprs.get(k);
            			XQuerySourceLocation loc = createLocation(varNameAst);
            			Variable var = currentContext().getVariable(varName);
            			Expression expr;
            			XQueryStaticException xse;
            			if (var == null)
            			{
            				xse = XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(loc, new Object[]{varName.serialize()});
            				expr = createCompileErrorExpression();
            			}
            			else
            			{
                        if (!localVarRefMap.containsKey(varName))
           					xse = XQueryStaticException.BAD_GROUPING_VARIABLE.create(loc, new Object[]{varName.serialize()});
            				else
            					xse = null;
            				expr = var.createRef(currentContext(), loc);
            			}              
            			if (xse != null)
            			{
                        reportRecoverableError(varNameAst, xse);
            			}
            			ForLetVariable newGByVar = new ForLetVariable(currentContext(), varName, expr, '\u0001');
            			newGByVar.setSourceLocation(loc);
            			groupBy.add(newGByVar);
            		}
            		    		
            		
            		Iterator<ForLetVariable> itr2 = groupBy.iterator();
            		while (itr2.hasNext())
            		{
            			ForLetVariable t = itr2.next();
            			try
            			{
            				currentContext().addVariable(t, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError(GROUP_BY_CLAUSE74, ex);
            			}
            		}
            		
               		// Params to the map, partition ops:
             		  LinkedHashSet<Variable> vars = new LinkedHashSet<Variable>();
                    
            		// Collect all variables that are in the current scope.		
            		itr = localVarRefMap.values().iterator();
             		while (itr.hasNext())
            		{
            			Variable var = itr.next();
            			if (currentContext().getVariable(var.getName()) == var)
            				vars.add(var);
            		}
            		
            		List<Expression> defaultGroupByParams = new ArrayList<Expression>(vars.size());
              		Iterator<Variable> itr3 = vars.iterator();
            		while (itr3.hasNext())
            		{
            			Variable var = itr3.next();
            			Expression expr = var.createRef(currentContext());
            			defaultGroupByParams.add(expr);
            		}
                    
            		//GroupByVariable default groupby variable
             		PartitionVariable gbVar = new PartitionVariable(currentContext(), defaultGroupByParams);
                    boolean isOrdered = currentContext().getOrdering() == Ordering.ORDERED;
                    GroupbyClause clause = new GroupbyClause(groupBy, collators, new ArrayList(), gbVar, isOrdered);
                	setExprAndLoc(GROUP_BY_CLAUSE74, clause);
                	clauses.add(clause);
            		int index = 0;
            		
            		// Rebind each in-scope variable to its field of the group partition.
            		Iterator<Variable> itr4 = vars.iterator();
              		while (itr4.hasNext())
            		{
                    			Variable var = itr4.next();
                                QNameToken name = var.getName();
                          List<Clause> list = new ArrayList<Clause>();
                          ForLetVariable forVar = new ForLetVariable(currentContext(), gbVar.createRef(currentContext()), '\0');
                          list.add(new ForClause(forVar, null));
                          Expression expr = CompilerTools.buildGetFieldValueExpression(
                    		      currentContext(),
                                m_origCtx.getTokenFactory().createInteger(index++), 
                                forVar.createRef(currentContext())
                                );
                          ForLetVariable letVar = new ForLetVariable(currentContext(), name, new GeneralFLWGDORExpression(currentContext(), list, expr), '\u0001');
                          LetClause lc = new LetClause(letVar);
                          clauses.add(lc);
              			try
              			{
              				currentContext().addVariable(letVar, true);
              			}
              			catch (XQueryException ex)
              			{
              				reportRecoverableError(ex);
            			}
            		}

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "groupByClause"
;
    public static final BitSet FOLLOW_GROUPING_SPEC_in_groupingSpec4420 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_groupingSpec4424 = new BitSet(new long[]{18120502186869816L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_groupingSpec4428 = new BitSet(new long[]{0x0000000020000008L});
    public static final BitSet FOLLOW_COLLATION_in_groupingSpec4432 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_groupingSpec4436 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4480 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STABLE_in_orderByClause4497 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L});
    public static final BitSet FOLLOW_orderSpecList_in_orderByClause4501 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4542 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_orderSpec_in_orderSpecList4555 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000010L});
    public static final BitSet FOLLOW_ORDER_SPEC_in_orderSpec4589 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_exprSingle_in_orderSpec4605 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000080L});
    public static final BitSet FOLLOW_orderModifier_in_orderSpec4607 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ORDER_MODIFIER_in_orderModifier4649 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ASCENDING_in_orderModifier4664 = new BitSet(new long[]{536870920L,274877939712L});
    public static final BitSet FOLLOW_DESCENDING_in_orderModifier4670 = new BitSet(new long[]{536870920L,274877939712L});
    public static final BitSet FOLLOW_GREATEST_in_orderModifier4677 = new BitSet(new long[]{0x0000000020000008L});
    public static final BitSet FOLLOW_LEAST_in_orderModifier4683 = new BitSet(new long[]{0x0000000020000008L});
    public static final BitSet FOLLOW_COLLATION_in_orderModifier4699 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_orderModifier4703 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr4755 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_SOME_in_quantifiedExpr4760 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000100000L});
    public static final BitSet FOLLOW_EVERY_in_quantifiedExpr4764 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000100000L});
    public static final BitSet FOLLOW_quantifiedExprList_in_quantifiedExpr4789 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr4806 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList4846 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_quantifiedExpr2_in_quantifiedExprList4861 = new BitSet(new long[]{0x0000000000001008L,0x0000000000000000L,0x4000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0004000000000000L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_quantifiedExpr24901 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr24905 = new BitSet(new long[]{0x0000000000000002L});

    public final void groupingSpec(List<GeneralFLWGDORExpression.Clause> cl, List<QNameToken> vars, List<XQueryAST> vns, List<XQueryCollator> nmcot) throws RecognitionException {
        XQueryAST GROUPING_SPEC17=null;
        varRefTypeDecl_return varRefTypeDecl18 =null;
        exprSingle_return exprSingle18 =null;

        uriLiteral_return uriLiteral19 =null;
        try {
            {
            GROUPING_SPEC17=(XQueryAST)match(input,611,FOLLOW_GROUPING_SPEC_in_groupingSpec4420); 

                match(input, 2, null); 
                pushFollow(FOLLOW_varRefTypeDecl_in_groupingSpec4424);
                varRefTypeDecl18 =varRefTypeDecl();

                state._fsp--;

                // optional exprSingle
                int alt36=2;
                int LA36_0 = input.LA(1);

                if ( ((LA36_0>=4 && LA36_0<=5)||LA36_0==10||LA36_0==28||LA36_0==39||(LA36_0>=45 && LA36_0<=46)||LA36_0==54||(LA36_0>=72 && LA36_0<=73)||LA36_0==93||LA36_0==135||(LA36_0>=138 && LA36_0<=139)||LA36_0==164||LA36_0==173||(LA36_0>=239 && LA36_0<=242)||LA36_0==245||LA36_0==250||LA36_0==252||(LA36_0>=256 && LA36_0<=257)||(LA36_0>=263 && LA36_0<=266)||LA36_0==268||(LA36_0>=270 && LA36_0<=271)||LA36_0==273||(LA36_0>=285 && LA36_0<=286)||LA36_0==288||LA36_0==291||(LA36_0>=294 && LA36_0<=295)||(LA36_0>=297 && LA36_0<=299)||LA36_0==302||LA36_0==304||(LA36_0>=306 && LA36_0<=307)||LA36_0==310||LA36_0==317||LA36_0==323||LA36_0==326||(LA36_0>=330 && LA36_0<=331)||LA36_0==339||(LA36_0>=342 && LA36_0<=343)||(LA36_0>=355 && LA36_0<=356)||LA36_0==358||(LA36_0>=361 && LA36_0<=366)||LA36_0==368||LA36_0==370||LA36_0==374||LA36_0==612||LA36_0==618||LA36_0==622) ) {
                    alt36=1;
                }
                switch (alt36) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_exprSingle_in_groupingSpec4428);
                        exprSingle18 =exprSingle();

                        state._fsp--;


                        }
                        break;

                }

                // optional COLLATION uriLiteral
                int alt37=2;
                int LA37_0 = input.LA(1);

                if ( (LA37_0==29) ) {
                    alt37=1;
                }
                switch (alt37) {
                    case 1 :
                        {
                        match(input,29,FOLLOW_COLLATION_in_groupingSpec4432); 
                        pushFollow(FOLLOW_uriLiteral_in_groupingSpec4436);
                        uriLiteral19 =uriLiteral();

                        state._fsp--;


                        }
                        break;

                }


                match(input, 3, null); 

                QNameToken vn = (QNameToken)(varRefTypeDecl18!=null?varRefTypeDecl18.result:null).first();
                    vars.add(vn);
                    vns.add(varRefTypeDecl18!=null?((XQueryAST)varRefTypeDecl18.start):null);
                    Expression expr = exprSingle18!=null?exprSingle18.result:null;
                    if (expr!= null)
                    {
                      // a grouping value introduces a let variable of the grouping name
                      ForLetVariable var = new ForLetVariable(currentContext(),vn,expr,'\u0001');
                      try
                      {
                        currentContext().addVariable(var, true);
                      }
                      catch (XQueryException ex)
                      {
                         reportRecoverableError(varRefTypeDecl18!=null?((XQueryAST)varRefTypeDecl18.start):null, ex); 
                      }
                      setExprAndLoc(varRefTypeDecl18!=null?((XQueryAST)varRefTypeDecl18.start):null, var);
                      XQueryType declType = (XQueryType)(varRefTypeDecl18!=null?varRefTypeDecl18.result:null).second();
                      if (declType != null) var.setDeclaredType(declType);
                      cl.add(new GeneralFLWGDORExpression.LetClause(var));
                    }
                    nmcot.add(resolveCollationLit(uriLiteral19!=null?uriLiteral19.result:null,uriLiteral19!=null?((XQueryAST)uriLiteral19.start):null));

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderByClause(List<GeneralFLWGDORExpression.Clause> cl) throws RecognitionException {
        XQueryAST ORDER_BY_CLAUSE20=null;
        XQueryAST STABLE21=null;


          List<Expression> ol = new ArrayList<Expression>();
          ArrayList<Boolean> ol2 = new ArrayList<Boolean>();
          ArrayList<EmptyOrder> ol3 = new ArrayList<EmptyOrder>();
          ArrayList<XQueryCollator> ncol = new ArrayList<>();
        try {
            {
            ORDER_BY_CLAUSE20=(XQueryAST)match(input,322,FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4480); 

                match(input, 2, null); 
                // optional STABLE
                int alt38=2;
                int LA38_0 = input.LA(1);

                if ( (LA38_0==169) ) {
                    alt38=1;
                }
                switch (alt38) {
                    case 1 :
                        {
                        STABLE21=(XQueryAST)match(input,169,FOLLOW_STABLE_in_orderByClause4497); 

                        }
                        break;

                }

                pushFollow(FOLLOW_orderSpecList_in_orderByClause4501);
                orderSpecList(ol,ol2,ol3,ncol);

                state._fsp--;


                match(input, 3, null); 

                    List<Boolean> ol4 = CollectionTools.newList(Boolean.FALSE, ol.size());
                    GeneralFLWGDORExpression.OrderbyClause obc = new GeneralFLWGDORExpression.OrderbyClause(ol, ol2, ol3, ncol, ol4, (STABLE21!=null));
                    setExprAndLoc(ORDER_BY_CLAUSE20,obc);
                    cl.add(obc);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderSpecList(List<Expression> ol, List<Boolean> ol2, List<EmptyOrder> ol3, List<XQueryCollator> ncol) throws RecognitionException {
        int cnt24=0;

        try {
            {
            match(input,325,FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4542); 

                match(input, 2, null); 
                // one or more orderSpec
                cnt24=0;
                loop24:
                do {
                    int alt24=2;
                    int LA24_0 = input.LA(1);

                    if ( (LA24_0==324) ) {
                        alt24=1;
                    }


                    switch (alt24) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_orderSpec_in_orderSpecList4555);
                      orderSpec(ol,ol2,ol3,ncol);

                      state._fsp--;


                      }
                      break;

                  default :
                      if ( cnt24 >= 1 ) break loop24;
                      EarlyExitException eee =
                          new EarlyExitException(47, input);
                      throw eee;
                  }
                  cnt24++;
                } while (true);


                match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderSpec(List<Expression> ol, List<Boolean> ol2, List<EmptyOrder> ol3, List<XQueryCollator> ncol) throws RecognitionException {
        exprSingle_return exprSingle23 =null;


        try {
            {
            match(input,324,FOLLOW_ORDER_SPEC_in_orderSpec4589); 

                match(input, 2, null); 
                pushFollow(FOLLOW_exprSingle_in_orderSpec4605);
                exprSingle23 =exprSingle();

                state._fsp--;

                pushFollow(FOLLOW_orderModifier_in_orderSpec4607);
                orderModifier(ol2,ol3,ncol);

                state._fsp--;


                match(input, 3, null); 

                ol.add(exprSingle23!=null?exprSingle23.result:null);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderModifier(List<Boolean> ol2, List<EmptyOrder> ol3, List<XQueryCollator> ncol) throws RecognitionException {
        XQueryAST DESCENDING24=null;
        XQueryAST GREATEST25=null;
        XQueryAST LEAST26=null;
        uriLiteral_return uriLiteral27 =null;

        try {
            {
            match(input,327,FOLLOW_ORDER_MODIFIER_in_orderModifier4649); 
            if ( input.LA(1)==2 ) {
                match(input, 2, null); 
                // optional ASCENDING | DESCENDING
                int alt25=3;
                int LA25_0 = input.LA(1);

                if ( (LA25_0==8) ) {
                    alt25=1;
                }
                else if ( (LA25_0==47) ) {
                    alt25=2;
                }
                switch (alt25) {
                    case 1 :
                        {
                        match(input,8,FOLLOW_ASCENDING_in_orderModifier4664); 

                        }
                        break;
                    case 2 :
                        {
                        DESCENDING24=(XQueryAST)match(input,47,FOLLOW_DESCENDING_in_orderModifier4670); 

                        }
                        break;

                }

                // optional GREATEST | LEAST
                int alt26=3;
                int LA26_0 = input.LA(1);

                if ( (LA26_0==79) ) {
                    alt26=1;
                }
                else if ( (LA26_0==102) ) {
                    alt26=2;
                }
                switch (alt26) {
                    case 1 :
                        {
                        GREATEST25=(XQueryAST)match(input,79,FOLLOW_GREATEST_in_orderModifier4677); 

                        }
                        break;
                    case 2 :
                        {
                        LEAST26=(XQueryAST)match(input,102,FOLLOW_LEAST_in_orderModifier4683); 

                        }
                        break;

                }

                // optional COLLATION uriLiteral
                int alt27=3 - 1;
                int LA27_0 = input.LA(1);

                if ( (LA27_0==29) ) {
                    alt27=1;
                }
                switch (alt27) {
                    case 1 :
                        {
                        match(input,29,FOLLOW_COLLATION_in_orderModifier4699); 
                        pushFollow(FOLLOW_uriLiteral_in_orderModifier4703);
                        uriLiteral27 =uriLiteral();

                        state._fsp--;


                        }
                        break;

                }


                match(input, 3, null); 
            }


              /* order modifiers are optional,
                 so need null handling for each
              */
              ol2.add((DESCENDING24==null) ? Boolean.TRUE : Boolean.FALSE);
              ol3.add((GREATEST25!=null) ? EmptyOrder.GREATEST : (LEAST26!=null) ? EmptyOrder.LEAST : m_origCtx.getDefaultOrderForEmptySequences());
              ncol.add(resolveCollationLit(uriLiteral27!=null?uriLiteral27.result:null,uriLiteral27!=null?((XQueryAST)uriLiteral27.start):null));

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final Expression quantifiedExpr() throws RecognitionException {
        XQueryAST QUANTIFIED_EXPR28=null;
        XQueryAST SOME29=null;
        exprSingle_return exprSingle31 =null;


        List<ForLetVariable> ql = new ArrayList<ForLetVariable>();
        QuantifiedExpression e = null;
          Context ctx = currentContext();
          if (!m_origCtx.isDebuggerMode()) pushContext();
        try {
            {
            QUANTIFIED_EXPR28=(XQueryAST)match(input,339,FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr4755); 

                match(input, 2, null); 
                // SOME | EVERY
                int alt28=3;
                int LA28_0 = input.LA(1);

                if ( (LA28_0==168) ) {
                    alt28=1;
                }
                else if ( (LA28_0==63) ) {
                    alt28=2;
                }
                else {
                    NoViableAltException nvae =
                        new NoViableAltException("", 51, 0, input);
                    throw nvae;
                }
                switch (alt28) {
                    case 1 :
                        {
                        SOME29=(XQueryAST)match(input,168,FOLLOW_SOME_in_quantifiedExpr4760); 

                        }
                        break;
                    case 2 :
                        {
                        match(input,63,FOLLOW_EVERY_in_quantifiedExpr4764); 

                        }
                        break;

                }

                pushFollow(FOLLOW_quantifiedExprList_in_quantifiedExpr4789);
                quantifiedExprList(ql);

                state._fsp--;

                pushFollow(FOLLOW_exprSingle_in_quantifiedExpr4806);
                exprSingle31 =exprSingle();

                state._fsp--;


                match(input, 3, null); 

                // drop the contexts pushed while declaring the quantified variables
                  while (currentContext() != ctx) popContext();
                  e = new QuantifiedExpression(currentContext(),ql,exprSingle31!=null?exprSingle31.result:null,(SOME29==null));
                  setExprAndLoc(QUANTIFIED_EXPR28, e);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return e;
    }


    public final void quantifiedExprList(List<ForLetVariable> ql) throws RecognitionException {
        int cnt29=0;

        try {
            {
            match(input,340,FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList4846); 

                match(input, 2, null); 
                // one or more quantifiedExpr2
                cnt29=0;
                loop29:
                do {
                    int alt29=2;
                    int LA29_0 = input.LA(1);

                    if ( (LA29_0==370) ) {
                        alt29=1;
                    }


                    switch (alt29) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_quantifiedExpr2_in_quantifiedExprList4861);
                      quantifiedExpr2(ql);

                      state._fsp--;


                      }
                      break;

                  default :
                      if ( cnt29 >= 1 ) break loop29;
                      EarlyExitException eee =
                          new EarlyExitException(52, input);
                      throw eee;
                  }
                  cnt29++;
                } while (true);


                match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void quantifiedExpr2(List<ForLetVariable> ql) throws RecognitionException {
        varRefTypeDecl_return varRefTypeDecl32 =null;

        exprSingle_return exprSingle33 =null;


        try {
            {
            pushFollow(FOLLOW_varRefTypeDecl_in_quantifiedExpr24901);
            varRefTypeDecl32 =varRefTypeDecl();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_quantifiedExpr24905);
            exprSingle33 =exprSingle();

            state._fsp--;



                Pair p = (varRefTypeDecl32!=null?varRefTypeDecl32.result:null);
                QNameToken vn = (QNameToken)p.first();
                boolean isAnon = (vn == null);
                if (isAnon) vn = CompilerTools.newVariableName('\u0000');
                ForLetVariable v
                  = new ForLetVariable(currentContext(),vn,exprSingle33!=null?exprSingle33.result:null,'\u0000');
                setExprAndLoc(varRefTypeDecl32!=null?((XQueryAST)varRefTypeDecl32.start):null,v);
                if (m_origCtx.isDebuggerMode()) pushContext();
                XQueryType declType = (XQueryType)p.second();
                if (declType != null)
                   v.setDeclaredType(declType);
                if (!isAnon) addVariable(currentContext(), v, (varRefTypeDecl32!=null?((XQueryAST)varRefTypeDecl32.start):null));
                ql.add(v);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final Expression switchExpr() throws RecognitionException {
        XQueryAST SWITCH_EXPR34=null;
        Expression expr35 =null;
        Expression returnClause36 =null;


        SwitchExpression e = null;
        List<SwitchExpression.SwitchCaseClause> vl = new ArrayList<SwitchExpression.SwitchCaseClause>();
        try {
            {
            SWITCH_EXPR34=(XQueryAST)match(input,622,FOLLOW_SWITCH_EXPR_in_switchExpr4948); 

                match(input, 2, null); 
                pushFollow(FOLLOW_expr_in_switchExpr4952);
                expr35 =expr();

                state._fsp--;

                pushFollow(FOLLOW_switchClauseList_in_switchExpr4954);
                switchClauseList(vl);

                state._fsp--;

                pushFollow(FOLLOW_returnClause_in_switchExpr4959);
                returnClause36 =returnClause();

                state._fsp--;


                match(input, 3, null); 

                  e = new SwitchExpression(currentContext(),expr35,vl,returnClause36);
                  setExprAndLoc(SWITCH_EXPR34, e);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return e;
    }


    public final void switchClauseList(List<SwitchExpression.SwitchCaseClause> vl) throws RecognitionException {
        int cnt79=0;

        try {
            {
            match(input,621,FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList4990); 

                match(input, 2, null); 
                // one or more switchClause
                cnt79=0;
                loop79:
                do {
                    int alt79=2;
                    int LA79_0 = input.LA(1);

                    if ( (LA79_0==620) ) {
                        alt79=1;
                    }


                    switch (alt79) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_switchClause_in_switchClauseList4993);
                      switchClause(vl);

                      state._fsp--;


                      }
                      break;

                  default :
                      if ( cnt79 >= 1 ) break loop79;
                      EarlyExitException eee =
                          new EarlyExitException(53, input);
                      throw eee;
                  }
                  cnt79++;
                } while (true);


                match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void switchClause(List<SwitchExpression.SwitchCaseClause> cases) throws RecognitionException {
        Expression r = null;

        List<Expression> testExprs = new ArrayList<Expression>();
        try {
            {
            XQueryAST t = (XQueryAST)match(input,620,FOLLOW_SWITCH_CLAUSE_in_switchClause5026); 
            match(input, 2, null); // DOWN
            int cnt83=0;
            loop83:
            do {
                int alt83=2;
                int LA83_0 = input.LA(1);
                if ( (LA83_0==623) ) {
                    alt83=1;
                }


                switch (alt83) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_switchCase_in_switchClause5028);
            	    switchCase(testExprs);
            	    state._fsp--;

            	    }
            	    break;

            	default :
            	    if ( cnt83 >= 1 ) break loop83;
                        EarlyExitException eee =
                            new EarlyExitException(54, input);
                        throw eee;
                }
                cnt83++;
            } while (true);

            pushFollow(FOLLOW_returnClause_in_switchClause5034);
            r=returnClause();
            state._fsp--;


            match(input, 3, null); // UP
            SwitchExpression.SwitchCaseClause clause = new SwitchExpression.SwitchCaseClause(testExprs, r);
            setExprAndLoc(t, clause);
            cases.add(clause);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final void switchCase(List<Expression> testExprs) throws RecognitionException {
        XQueryCompiler.exprSingle_return exprSingle42 = null;


        try {
            {
            XQueryAST t = (XQueryAST)match(input,623,FOLLOW_SWITCH_CASE_in_switchCase5070); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_switchCase5074);
            exprSingle42=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
             testExprs.add((exprSingle42!=null?exprSingle42.result:null)); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final Expression typeswitchExpr() throws RecognitionException {
        Expression retval = null;

        assignedVarRef_return v43 = null;


        List<TypeswitchExpression.TypeswitchClause> caseClauses = new ArrayList<TypeswitchExpression.TypeswitchClause>();
        Expression expr = null;
        Expression typeswitchExpr = null;
        Expression ret = null;
        try {
            {
            XQueryAST t = (XQueryAST)match(input,361,FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5119); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_expr_in_typeswitchExpr5135);
            expr=expr();
            state._fsp--;

             ForLetVariable var0 = new ForLetVariable(currentContext(), expr, '\u0001'); 
            pushFollow(FOLLOW_caseClauseList_in_typeswitchExpr5161);
            caseClauseList(var0, caseClauses);
            state._fsp--;

             QNameToken ref = null; 
            int alt85=2;
            int LA85_0 = input.LA(1);
            if ( (LA85_0==370) ) {
                alt85=1;
            }
            switch (alt85) {
                case 1 :
                    {
                    pushFollow(FOLLOW_assignedVarRef_in_typeswitchExpr5167);
                    v43=assignedVarRef();
                    state._fsp--;

                     ref = (v43!=null?v43.result:null); 

                    }
                    break;

            }

            if(ref == null) {ref = CompilerTools.newVariableName('\u0001');}

            // create letvariable
            ForLetVariable var1 = new ForLetVariable(currentContext(), ref, var0.createRef(currentContext()), '\u0001');
            pushContext();
            addVariable(currentContext(), var1, t); 
            caseClauses.add(new TypeswitchExpression.TypeswitchClause(XQueryType.ITEM_STAR, null));
            if(v43!=null) setExprAndLoc((XQueryAST)v43.start, var1); 
            pushFollow(FOLLOW_returnClause_in_typeswitchExpr5197);
            ret=returnClause();
            state._fsp--;


            match(input, 3, null); // UP
            popContext();
            typeswitchExpr = new TypeswitchExpression(currentContext(),  var0, caseClauses);
            retval = ret;
            if(var1!=null)  retval = new GeneralFLWGDORExpression(currentContext(), CollectionTools.newList(new GeneralFLWGDORExpression.LetClause(var1)), ret);
            ((TypeswitchExpression)typeswitchExpr).setDefaultReturn(retval);
            retval = typeswitchExpr;
            setExprAndLoc(t, retval); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final void caseClauseList(ForLetVariable vzero, List<TypeswitchExpression.TypeswitchClause> caseClauses) throws RecognitionException {
        try {
            {
            match(input,255,FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5237); 
            match(input, 2, null); // DOWN
            int cnt86=0;
            loop86:
            do {
                int alt86=2;
                int LA86_0 = input.LA(1);
                if ( (LA86_0==254) ) {
                    alt86=1;
                }


                switch (alt86) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_caseClause_in_caseClauseList5240);
            	    caseClause(vzero, caseClauses);
            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt86 >= 1 ) break loop86;
                        EarlyExitException eee =
                            new EarlyExitException(56, input);
                        throw eee;
                }
                cnt86++;
            } while (true);


            match(input, 3, null); // UP
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final void caseClause(ForLetVariable vzero, List<TypeswitchExpression.TypeswitchClause> caseClauses) throws RecognitionException {
        assignedVarRef_return v45 = null;

        Expression returnClause46 = null;


        Expression ret = null;
        GeneralFLWGDORExpression.LetClause ref_ret = null;
        QNameToken ref = null;
        // set when a variable reference was given but carries no name
        boolean unr = false;
        try {
            {
            XQueryAST t = (XQueryAST)match(input,254,FOLLOW_CASE_CLAUSE_in_caseClause5274); 
            match(input, 2, null); // DOWN
            int alt87=2;
            int LA87_0 = input.LA(1);
            if ( (LA87_0==370) ) {
                alt87=1;
            }
            switch (alt87) {
                case 1 :
                    {
                    pushFollow(FOLLOW_assignedVarRef_in_caseClause5291);
                    v45=assignedVarRef();
                    state._fsp--;

                     ref = (v45!=null?v45.result:null); unr = v45 != null && ref == null; 

                    }
                    break;

            }

            pushFollow(FOLLOW_sequenceType_in_caseClause5309);
            XQueryType seqtype=sequenceType();
            state._fsp--;

             XQueryType type = seqtype;
            if(ref == null) {ref = CompilerTools.newVariableName('\u0001');}
            if(type == null) {type = XQueryType.ITEM_STAR;}
            TreatExpression treat = new TreatExpression(currentContext(), vzero.createRef(currentContext()), type);
            NormalizeAnnotation.disable(treat);
            
            ForLetVariable var = new ForLetVariable(currentContext(), ref, treat, '\u0001');
            if(v45!=null) setExprAndLoc((XQueryAST)v45.start, var); 
            pushContext();
            if (!unr) addVariable(currentContext(), var, t); 
            pushFollow(FOLLOW_returnClause_in_caseClause5337);
            returnClause46=returnClause();
            state._fsp--;


            match(input, 3, null); // UP
            popContext();
            ret = returnClause46;
            ref_ret = new GeneralFLWGDORExpression.LetClause(var);
            List letClauses = new ArrayList<>();
            letClauses.add(ref_ret);
            ret = new GeneralFLWGDORExpression(currentContext(), letClauses, ret);
            TypeswitchExpression.TypeswitchClause clause = new TypeswitchExpression.TypeswitchClause(type, ret);
            setExprAndLoc(t, clause);
            caseClauses.add(clause);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final Expression ifExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return thenc = null;

        XQueryCompiler.exprSingle_return elec = null;

        Expression expr = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,304,FOLLOW_IF_EXPR_in_ifExpr5387); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_expr_in_ifExpr5391);
            expr=expr();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_ifExpr5395);
            thenc=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_ifExpr5399);
            elec=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                retval = new IfThenElseExpression(currentContext(), expr, (thenc!=null?thenc.result:null), (elec!=null?elec.result:null));
                setExprAndLoc(t, retval);
                
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression orExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,326,FOLLOW_OR_EXPR_in_orExpr5441); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_orExpr5445);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_orExpr5449);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                   List<Expression> args = new ArrayList<Expression>();
                   args.add((expr1!=null?expr1.result:null));
                   args.add((expr2!=null?expr2.result:null));
                   retval = FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.OR, args);
                   setExprAndLoc(t, retval); 
                

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression andExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,242,FOLLOW_AND_EXPR_in_andExpr5491); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_andExpr5495);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_andExpr5499);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                       List<Expression> args = new ArrayList<Expression>();
                       args.add((expr1!=null?expr1.result:null));
                       args.add((expr2!=null?expr2.result:null));
                       retval = FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.AND, args);
                       setExprAndLoc(t, retval);
                       

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression comparisonExpr() throws RecognitionException {
        Expression retval = null;

        Operator comparisonOp47 = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,263,FOLLOW_COMPARISON_EXPR_in_comparisonExpr5541); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_comparisonOp_in_comparisonExpr5545);
            comparisonOp47=comparisonOp();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_comparisonExpr5549);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_comparisonExpr5553);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                       List<Expression> args = new ArrayList<Expression>();
                       args.add((expr1!=null?expr1.result:null));
                       args.add((expr2!=null?expr2.result:null));
                       retval = FirstOrderExpression.createNewFunctionCall(currentContext(), comparisonOp47, args);
                       setExprAndLoc(t, retval); 
                       

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Operator comparisonOp() throws RecognitionException {
        Operator retval = null;

        Operator valueComp48 = null;

        Operator generalComp49 = null;

        Operator nodeComp50 = null;


        try {
            int alt88=3;
            switch ( input.LA(1) ) {
            case 62:
            case 78:
            case 80:
            case 101:
            case 105:
            case 120:
                alt88=1;
                break;
            case 67:
            case 81:
            case 82:
            case 110:
            case 113:
            case 124:
                alt88=2;
                break;
            case 83:
            case 96:
            case 111:
                alt88=3;
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 58, 0, input);

                throw nvae;
            }

            switch (alt88) {
                case 1 :
                    {
                    pushFollow(FOLLOW_valueComp_in_comparisonOp5593);
                    valueComp48=valueComp();
                    state._fsp--;

                    retval = valueComp48;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_generalComp_in_comparisonOp5605);
                    generalComp49=generalComp();
                    state._fsp--;

                    retval = generalComp49;

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_nodeComp_in_comparisonOp5617);
                    nodeComp50=nodeComp();
                    state._fsp--;

                    retval = nodeComp50;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression stringConcatExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,612,FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5651); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_stringConcatExpr5655);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_stringConcatExpr5659);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                     List<Expression> arg = new ArrayList<Expression>();
                     arg.add((expr1!=null?expr1.result:null));
                     arg.add((expr2!=null?expr2.result:null));
                     retval = FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.STRING_CONCAT, arg);
                     setExprAndLoc(t, retval);
                     

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public static final BitSet FOLLOW_SWITCH_CLAUSE_in_switchClause5026 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_switchCase_in_switchClause5028 = new BitSet(new long[]{0L,0L,0L,0L,0L,16777216L,0L,0L,0L,140737488355328L});
    public static final BitSet FOLLOW_returnClause_in_switchClause5034 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SWITCH_CASE_in_switchCase5070 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_switchCase5074 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5119 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_typeswitchExpr5135 = new BitSet(new long[]{0L,0L,0L,Long.MIN_VALUE});
    public static final BitSet FOLLOW_caseClauseList_in_typeswitchExpr5161 = new BitSet(new long[]{4096L,0L,4611686018427387904L,0L,0L,1125899923619840L});
    public static final BitSet FOLLOW_assignedVarRef_in_typeswitchExpr5167 = new BitSet(new long[]{0L,0L,0L,0L,0L,16777216L});
    public static final BitSet FOLLOW_returnClause_in_typeswitchExpr5197 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5237 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_caseClause_in_caseClauseList5240 = new BitSet(new long[]{8L,0L,0L,4611686018427387904L});
    public static final BitSet FOLLOW_CASE_CLAUSE_in_caseClause5274 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_assignedVarRef_in_caseClause5291 = new BitSet(new long[]{0L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_sequenceType_in_caseClause5309 = new BitSet(new long[]{0L,0L,0L,0L,0L,16777216L});
    public static final BitSet FOLLOW_returnClause_in_caseClause5337 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_IF_EXPR_in_ifExpr5387 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_ifExpr5391 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_ifExpr5395 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_ifExpr5399 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_OR_EXPR_in_orExpr5441 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_orExpr5445 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_orExpr5449 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_AND_EXPR_in_andExpr5491 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_andExpr5495 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_andExpr5499 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COMPARISON_EXPR_in_comparisonExpr5541 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_comparisonOp_in_comparisonExpr5545 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_RANGE_EXPR_in_rangeExpr5706 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprSingle_in_rangeExpr5710 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_rangeExpr5714 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_ADDITIVE_EXPR_in_additiveExpr5762 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_additiveOp_in_additiveExpr5766 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_PLUS_in_additiveOp5831 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_MINUS_in_additiveOp5845 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_additiveOp5866 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_additiveOp5871 = new BitSet(new long[]{2L});
   public static final BitSet FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr5920 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_multiplicitaveOp_in_multiplicitaveExpr5924 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_STAR_in_multiplicitaveOp5983 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_DIV_in_multiplicitaveOp5997 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_IDIV_in_multiplicitaveOp6012 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_MOD_in_multiplicitaveOp6026 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6052 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6056 = new BitSet(new long[]{2L});
   public static final BitSet FOLLOW_UNION_EXPR_in_unionExpr6101 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprSingle_in_unionExpr6105 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_unionExpr6109 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6160 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_intersectExceptOp_in_intersectExceptExpr6164 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6253 = new BitSet(new long[]{2L});

   public final Expression rangeExpr() throws RecognitionException {
      FirstOrderExpression expr = null;
      XQueryAST RANGE_EXPR172Tree = null;
      exprSingle_return exprSingle173 = null;
      exprSingle_return exprSingle174 = null;

      try {
         RANGE_EXPR172Tree = (XQueryAST)this.match(this.input, 342, FOLLOW_RANGE_EXPR_in_rangeExpr5706);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_rangeExpr5710);
         exprSingle173 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_rangeExpr5714);
         exprSingle174 = this.exprSingle();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         List<Expression> args = new ArrayList();
         args.add(exprSingle173 == null ? null : exprSingle173.result);
         args.add(exprSingle174 == null ? null : exprSingle174.result);
         expr = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.TO, args);
         this.setExprAndLoc(RANGE_EXPR172Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression additiveExpr() throws RecognitionException {
      List<Expression> operands = new ArrayList();
      Expression expr = null;
      XQueryAST ADDITIVE_EXPR175Tree = null;
      Operator additiveOp176 = null;

      try {
         ADDITIVE_EXPR175Tree = (XQueryAST)this.match(this.input, 241, FOLLOW_ADDITIVE_EXPR_in_additiveExpr5762);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_additiveOp_in_additiveExpr5766);
         additiveOp176 = this.additiveOp(operands);
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         List<Operator> operators = new ArrayList();
         operators.add(additiveOp176);
         expr = CompilerTools.generateExpression(this.currentContext(), operands, operators);
         this.setExprAndLoc(ADDITIVE_EXPR175Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Operator additiveOp(List<Expression> param) throws RecognitionException {
      Operator result = null;
      exprSingle_return exprSingle179 = null;
      exprSingle_return exprSingle180 = null;

      try {
         int alt59 = 2;
         int LA59_0 = this.input.LA(1);
         int alt;
         if(LA59_0 == 142) {
            alt = 1;
         } else {
            if(LA59_0 != 116) {
               throw new NoViableAltException("", 59, 0, this.input);
            }

            alt = 2;
         }

         switch(alt) {
         case 1:
            this.match(this.input, 142, FOLLOW_PLUS_in_additiveOp5831);
            result = CompilerConstants.GENERIC_ADD;
            break;
         case 2:
            this.match(this.input, 116, FOLLOW_MINUS_in_additiveOp5845);
            result = CompilerConstants.GENERIC_MINUS;
            break;
         default:
            break;
         }

         this.pushFollow(FOLLOW_exprSingle_in_additiveOp5866);
         exprSingle179 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_additiveOp5871);
         exprSingle180 = this.exprSingle();
         --this.state._fsp;
         param.add(exprSingle179 == null?null:exprSingle179.result);
         param.add(exprSingle180 == null?null:exprSingle180.result);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return result;
   }

   public final Expression multiplicitaveExpr() throws RecognitionException {
      List<Expression> operands = new ArrayList();
      Expression expr = null;
      XQueryAST MULTIPLICATIVE_EXPR181Tree = null;
      Operator multiplicitaveOp182 = null;

      try {
         MULTIPLICATIVE_EXPR181Tree = (XQueryAST)this.match(this.input, 317, FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr5920);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_multiplicitaveOp_in_multiplicitaveExpr5924);
         multiplicitaveOp182 = this.multiplicitaveOp(operands);
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         List<Operator> operators = new ArrayList();
         operators.add(multiplicitaveOp182);
         expr = CompilerTools.generateExpression(this.currentContext(), operands, operators);
         this.setExprAndLoc(MULTIPLICATIVE_EXPR181Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Operator multiplicitaveOp(List<Expression> param) throws RecognitionException {
      Operator result = null;
      exprSingle_return exprSingle187 = null;
      exprSingle_return exprSingle188 = null;

     try {
         int alt60 = 4;
         switch(this.input.LA(1)) {
             case 48:
                 alt60 = 2;
                 break;
             case 84:
                 alt60 = 3;
                 break;
             case 114:
                 alt60 = 4;
                 break;
             case 175:
                 alt60 = 1;
                 break;
             default:
                 throw new NoViableAltException("", 60, 0, this.input);
         }

         switch(alt60) {
         case 1:
            this.match(this.input, 175, FOLLOW_STAR_in_multiplicitaveOp5983);
            result = CompilerConstants.GENERIC_MULTIPLY;
            break;
         case 2:
            this.match(this.input, 48, FOLLOW_DIV_in_multiplicitaveOp5997);
            result = CompilerConstants.GENERIC_DIVIDE;
            break;
         case 3:
            this.match(this.input, 84, FOLLOW_IDIV_in_multiplicitaveOp6012);
            result = CompilerConstants.GENERIC_IDIVIDE;
            break;
         case 4:
            this.match(this.input, 114, FOLLOW_MOD_in_multiplicitaveOp6026);
            result = CompilerConstants.GENERIC_MOD;
            break;
         default:
            break;
         }

         this.pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6052);
         exprSingle187 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6056);
         exprSingle188 = this.exprSingle();
         --this.state._fsp;
         param.add(exprSingle187 == null?null:exprSingle187.result);
         param.add(exprSingle188 == null?null:exprSingle188.result);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return result;
   }

   public final Expression unionExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST UNION_EXPR189Tree = null;
      exprSingle_return exprSingle190 = null;
      exprSingle_return exprSingle191 = null;

      try {
         UNION_EXPR189Tree = (XQueryAST)this.match(this.input, 365, FOLLOW_UNION_EXPR_in_unionExpr6101);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_unionExpr6105);
         exprSingle190 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_unionExpr6109);
         exprSingle191 = this.exprSingle();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         FirstOrderExpression e1 = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.SORT_DOCORDER, CollectionTools.newList(exprSingle190 == null?null:exprSingle190.result));
         FirstOrderExpression e2 = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.SORT_DOCORDER, CollectionTools.newList(exprSingle191 == null?null:exprSingle191.result));
         expr = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.UNION, CollectionTools.newList(e1, e2));
         expr.setSourceLocation(this.createLocation(UNION_EXPR189Tree));
         this.setExprAndLoc(UNION_EXPR189Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression intersectExceptExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST INTERSECT_EXCEPT_EXPR192Tree = null;
      intersectExceptOp_return intersectExceptOp193 = null;

      try {
         INTERSECT_EXCEPT_EXPR192Tree = (XQueryAST)this.match(this.input, 307, FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6160);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_intersectExceptOp_in_intersectExceptExpr6164);
         intersectExceptOp193 = this.intersectExceptOp();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = this.createIntersectOrExceptExpr(intersectExceptOp193 == null?null:intersectExceptOp193.arg1, intersectExceptOp193 == null?null:intersectExceptOp193.arg2, intersectExceptOp193 == null?null:intersectExceptOp193.op, this.currentContext(), this.createLocation(INTERSECT_EXCEPT_EXPR192Tree));
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final intersectExceptOp_return intersectExceptOp() throws RecognitionException {
      intersectExceptOp_return retval = new intersectExceptOp_return();
      retval.start = this.input.LT(1);
      exprSingle_return exprSingle196 = null;
      exprSingle_return exprSingle197 = null;

      try {
         int alt61 = 2;
         int LA61_0 = this.input.LA(1);
         int alt;
         if(LA61_0 == 94) {
            alt = 1;
         } else {
            if(LA61_0 != 64) {
               throw new NoViableAltException("", 61, 0, this.input);
            }

            alt = 2;
         }

         switch(alt) {
         case 1:
            this.match(this.input, 94, FOLLOW_INTERSECT_in_intersectExceptOp6207);
            retval.op = CompilerConstants.INTERSECT;
            break;
         case 2:
            this.match(this.input, 64, FOLLOW_EXCEPT_in_intersectExceptOp6221);
            retval.op = CompilerConstants.EXCEPT;
            break;
         default:
            break;
         }

         this.pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6241);
         exprSingle196 = this.exprSingle();
         --this.state._fsp;
         retval.arg1 = exprSingle196 == null?null:exprSingle196.result;
         this.pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6253);
         exprSingle197 = this.exprSingle();
         --this.state._fsp;
         retval.arg2 = exprSingle197 == null?null:exprSingle197.result;
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return retval;
   }

   public final Expression instanceOfExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST INSTANCE_OF_EXPR198Tree = null;
      exprSingle_return exprSingle199 = null;
      XQueryType st = null;

      try {
         INSTANCE_OF_EXPR198Tree = (XQueryAST)this.match(this.input, 306, FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6288);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_instanceOfExpr6292);
         exprSingle199 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_sequenceType_in_instanceOfExpr6296);
         st = this.sequenceType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle199 == null?null:exprSingle199.result;
         if(st != null) {
            expr = new InstanceOfExpression(this.currentContext(), expr, st);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(INSTANCE_OF_EXPR198Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression treatExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST TREAT_EXPR200Tree = null;
      exprSingle_return exprSingle201 = null;
      XQueryType sequenceType202 = null;

      try {
         TREAT_EXPR200Tree = (XQueryAST)this.match(this.input, 358, FOLLOW_TREAT_EXPR_in_treatExpr6338);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_treatExpr6342);
         exprSingle201 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_sequenceType_in_treatExpr6346);
         sequenceType202 = this.sequenceType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle201 == null?null:exprSingle201.result;
         if(sequenceType202 != null) {
            expr = new TreatExpression(this.currentContext(), expr, sequenceType202);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(TREAT_EXPR200Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression castableExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST CASTABLE_EXPR203Tree = null;
      exprSingle_return exprSingle204 = null;
      singleType_return singleType205 = null;

      try {
         CASTABLE_EXPR203Tree = (XQueryAST)this.match(this.input, 256, FOLLOW_CASTABLE_EXPR_in_castableExpr6388);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_castableExpr6392);
         exprSingle204 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_singleType_in_castableExpr6396);
         singleType205 = this.singleType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle204 == null?null:exprSingle204.result;
         if((singleType205 == null?null:singleType205.result) != null) {
            expr = new CastableExpression(this.currentContext(), expr, singleType205 == null?null:singleType205.result, singleType205 == null?false:singleType205.allowsEmpty);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(CASTABLE_EXPR203Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression castExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST CAST_EXPR206Tree = null;
      exprSingle_return exprSingle207 = null;
      singleType_return singleType208 = null;

      try {
         CAST_EXPR206Tree = (XQueryAST)this.match(this.input, 257, FOLLOW_CAST_EXPR_in_castExpr6442);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_castExpr6446);
         exprSingle207 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_singleType_in_castExpr6450);
         singleType208 = this.singleType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle207 == null?null:exprSingle207.result;
         if((singleType208 == null?null:singleType208.result) != null) {
            expr = new CastExpression(this.currentContext(), expr, singleType208 == null?null:singleType208.result, singleType208 == null?false:singleType208.allowsEmpty);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(CAST_EXPR206Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression unaryExpr() throws RecognitionException {
      Operator minusPlusParam = CompilerConstants.GENERIC_UNARY_PLUS;
      FirstOrderExpression expr = null;
      XQueryAST UNARY_EXPR209Tree = null;
      exprSingle_return exprSingle212 = null;

      try {
         UNARY_EXPR209Tree = (XQueryAST)this.match(this.input, 364, FOLLOW_UNARY_EXPR_in_unaryExpr6492);
         this.match(this.input, 2, (BitSet)null);

         label81:
         while(true) {
            int alt66 = 3;
            int LA66_0 = this.input.LA(1);
            if(LA66_0 == 142) {
               alt66 = 1;
            } else if(LA66_0 == 116) {
               alt66 = 2;
            }

            switch(alt66) {
            case 1:
               this.match(this.input, 142, FOLLOW_PLUS_in_unaryExpr6522);
               break;
            case 2:
               // each minus sign toggles the sign of the operand
               this.match(this.input, 116, FOLLOW_MINUS_in_unaryExpr6556);
               if(minusPlusParam != CompilerConstants.GENERIC_UNARY_MINUS) {
                  minusPlusParam = CompilerConstants.GENERIC_UNARY_MINUS;
                  break;
               }

               minusPlusParam = CompilerConstants.GENERIC_UNARY_PLUS;
               break;
            default:
               this.pushFollow(FOLLOW_exprSingle_in_unaryExpr6587);
               exprSingle212 = this.exprSingle();
               --this.state._fsp;
               this.match(this.input, 3, (BitSet)null);
               expr = FirstOrderExpression.createNewFunctionCall(this.currentContext(), minusPlusParam, CollectionTools.newList(exprSingle212 == null?null:exprSingle212.result));
               this.setExprAndLoc(UNARY_EXPR209Tree, expr);
               break label81;
            }
         }
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public static class intersectExceptOp_return extends TreeRuleReturnScope {
      public Operator op;
      public Expression arg1;
      public Expression arg2;
   }
    public static final BitSet FOLLOW_EQUAL_in_generalComp6633 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_NOT_EQUAL_in_generalComp6655 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LESS_in_generalComp6673 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LESS_EQUAL_in_generalComp6696 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GREATER_in_generalComp6713 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GREATER_EQUAL_in_generalComp6733 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_EQ_in_valueComp6770 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_NE_in_valueComp6783 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LT_in_valueComp6796 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LE_in_valueComp6809 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GT_in_valueComp6822 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GE_in_valueComp6835 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_IS_in_nodeComp6867 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LESS_LESS_in_nodeComp6892 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GREATER_GREATER_in_nodeComp6910 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_VALIDATE_EXPR_in_validateExpr6944 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_LAX_in_validateExpr6949 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});

    public static final BitSet FOLLOW_STRICT_in_validateExpr6953 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});

    public static final BitSet FOLLOW_qNameResolve_in_validateExpr6959 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});

    public static final BitSet FOLLOW_expr_in_validateExpr6966 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_EXTENSION_EXPR_in_extensionExpr7009 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_pragma_in_extensionExpr7015 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L, 0x0000000000000001L});

    public static final BitSet FOLLOW_expr_in_extensionExpr7024 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_NEW_PRAGMA_in_pragma7066 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_qName_in_pragma7071 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000200L});

    public static final BitSet FOLLOW_PRAGMA_CONTENT_in_pragma7076 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7122 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7134 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});

    public static final BitSet FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7146 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});

    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7159 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7171 = new BitSet(new long[]{0x0000000000000008L});
	
	/** returned type */
	public static class genericMappingExprPhase1_return extends TreeRuleReturnScope {

		public oracle.xml.xquery.compiler.Expression result;
		public java.util.List<GeneralFLWGDORExpression.Clause> clauses;
		public oracle.xml.xquery.compiler.ForLetVariable dot;
		public oracle.xml.xquery.compiler.CountVariable pos;
		public oracle.xml.xquery.compiler.ForLetVariable seq;
		public oracle.xml.xquery.compiler.ForLetVariable last;
	}

	public final oracle.xml.xquery.operators.Operator generalComp() throws RecognitionException {	
		Operator result = null;
		
	    try {
	    	int alt63=6;
			switch(input.LA(1)) {
				case 67:
				{
					alt63=1;
					break;
				}
				case 124:
				{
					alt63=2;
					break;
				}
				case 113:
				{
					alt63=3;
					break;
				}
				case 110:
				{
					alt63=4;
					break;
				}
				case 81:
				{
					alt63=5;
					break;
				}
				case 82:
				{
					alt63=6;
					break;
				}
			    default:
			        throw new NoViableAltException("", 63, 0, input);
			}
			switch(alt63) {
		        case 1 :
		            {
		            {
		            match(input,67,FOLLOW_EQUAL_in_generalComp6633);
		            	result=CompilerConstants.GENERAL_EQUAL;
			
		            }
		        
		            }
		            break;
		        case 2 :
		            {
		            {
		            match(input,124,FOLLOW_NOT_EQUAL_in_generalComp6655);
		            	result=CompilerConstants.GENERAL_NOT_EQUAL;
		
		            }
		        
		            }
		            break;
		        case 3 :
		            {
		            {
		            match(input,113,FOLLOW_LESS_in_generalComp6673);
		            	result=CompilerConstants.GENERAL_LESS_THEN;
		
		            }
		        
		            }
		            break;
		        case 4 :
		            {
		            {
		            match(input,110,FOLLOW_LESS_EQUAL_in_generalComp6696);
		            	result=CompilerConstants.GENERAL_LESS_EQUAL;
		
		            }
		        
		            }
		            break;
		        case 5 :
		            {
		            {
		            match(input,81,FOLLOW_GREATER_in_generalComp6713);
		        	   result=CompilerConstants.GENERAL_GREATER_THEN;
		
		            }
		        
		            }
		            break;
		        case 6 :
		            {
		            {
		            match(input,82,FOLLOW_GREATER_EQUAL_in_generalComp6733);
		            	result=CompilerConstants.GENERAL_GREATER_EQUAL;
		
		            }
		        
		            }
		            break;
		
		    }
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(generalComp)
			recover(input, ex);
		}
        finally   {
      	}
        return result;
	}

	public final Operator valueComp() throws RecognitionException {
		Operator result = null;

	    try {
	    	int alt64=6;
			switch(input.LA(1)) {
				case 62:
				{
					alt64=1;
					break;
				}
				case 120:
				{
					alt64=2;
					break;
				}
				case 105:
				{
					alt64=3;
					break;
				}
				case 101:
				{
					alt64=4;
					break;
				}
				case 80:
				{
					alt64=5;
					break;
				}
				case 78:
				{
					alt64=6;
					break;
				}
			    default:
			        throw new NoViableAltException("", 64, 0, input);
			}
			switch(alt64) {
		        case 1 :
		            {
		                {
		                	match(input,62,FOLLOW_EQ_in_valueComp6770);
		                	result=CompilerConstants.VALUE_EQUAL;
		
		                }
		            }

		            break;
		        case 2 :
		            {
		                {
		                	match(input,120,FOLLOW_NE_in_valueComp6783);
		                	result=CompilerConstants.VALUE_NOT_EQUAL;
		
		                }
		            }

		            break;
		        case 3 :
		            {
		                {
		                	match(input,105,FOLLOW_LT_in_valueComp6796);
		                	result=CompilerConstants.VALUE_LESS_THEN;
		
		                }
		            }

		            break;
		        case 4 :
		            {
		                {
		                	match(input,101,FOLLOW_LE_in_valueComp6809);
		                	result=CompilerConstants.VALUE_LESS_EQUAL;
		
		                }
		            }
		            break;
		        case 5 :
		            {
		                {
		                	match(input,80,FOLLOW_GT_in_valueComp6822);
		                	result=CompilerConstants.VALUE_GREATER_THEN;
		
		                }
		            }
		            break;
		        case 6 :
		            {
		                {
		                	match(input,78,FOLLOW_GE_in_valueComp6835);
		                	result=CompilerConstants.VALUE_GREATER_EQUAL;
		
		                }
		            }
		            break;

		    }
	    }
	    catch (RecognitionException e)
	    {
	    	reportError(e);
	    	// match anything until FOLLOW(valueComp)
	    	recover(input,e);
	    }
	    finally
	    {
		}
		return result;
	}

	public final Operator nodeComp() throws RecognitionException {
		Operator result = null;

	    try {
	    	int alt65=3;

			switch(input.LA(1)) {
				case 96:
				{
					alt65=1;
					break;
				}
				case 111:
				{
					alt65=2;
					break;
				}
				case 83:
				{
					alt65=3;
					break;
				}
			    default:
			        throw new NoViableAltException("", 65, 0, input);

			}
			switch(alt65) {
		        case 1 :
		            {
		                {
		                	match(input,96,FOLLOW_IS_in_nodeComp6867);
		                	result=CompilerConstants.IS_SAME_NODE;
		
		                }
		            }
		            break;
		        case 2 :
		            {
		                {
		                	match(input,111,FOLLOW_LESS_LESS_in_nodeComp6892);
		                	result=CompilerConstants.NODE_BEFORE;
		
		                }
		            }
		            break;
		        case 3 :
		            {
		                {
		                	match(input,83,FOLLOW_GREATER_GREATER_in_nodeComp6910);
		                	result=CompilerConstants.NODE_AFTER;
		
		                }
		            }
		            break;

		    }
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(nodeComp)
			recover(input, ex);
		}
        finally   
        {
        }
        return result;
	}

	public final Expression validateExpr() throws RecognitionException {
		XQueryAST ast = null;

		XQueryAST f_ = null;
		XQueryAST lax = null;
		qNameResolve_return typeName =  null;

		FirstOrderExpression result = null;
		Expression operand =  null;
		
	    try {
	        {
	        f_ = (XQueryAST)match(input,368,FOLLOW_VALIDATE_EXPR_in_validateExpr6944); 
	        match(input, 2, null); 
	        	ast = f_;
	        	Operator op = null;
	        	List<Expression> argList = null;
	        	QNameToken mode = null;
	        // optional validation mode: LAX, STRICT or a type name
	        int alt66=4;

			switch(input.LA(1)) {
				case 100:
				{
					alt66=1;
					break;
				}
				case 171:
				{
					alt66=2;
					break;
				}
				case 145:
				{
					alt66=3;
					break;
				}
			}
			switch(alt66) {
		        case 1 :
		            {
		            lax = (XQueryAST)match(input,100,FOLLOW_LAX_in_validateExpr6949); 
		            }
		            break;
		        case 2 :
		            {
		            match(input,171,FOLLOW_STRICT_in_validateExpr6953); 
		            }
		            break;
		        case 3 :
		            {
		            pushFollow(FOLLOW_qNameResolve_in_validateExpr6959);
		            typeName=qNameResolve('\0');
		            state._fsp--;
		            }
		            break;

		    }
		    
		    pushFollow(FOLLOW_expr_in_validateExpr6966);
		    operand=expr();
		    state._fsp--;
		    
		    match(input, 3, null); 
		    		
				 if (typeName != null) {
				 	op = CompilerConstants.VALIDATE_TYPE; 
					mode = typeName != null ? typeName.result : null;
				 	
				 	if (mode != null) {
						XQueryType type = m_origCtx.getTypeManager().findType(mode);
						if (type == null || type.isSubtypeOf(XQueryType.UNTYPED) || type.isSubtypeOf(XQueryType.UNTYPEDATOMIC)) {
							reportRecoverableError(
								ast,
								XQueryStaticException.VALIDATE_TYPE_NOT_FOUND.create(
									createLocation(ast),
									new Object[] { mode.canonicalString() }));
						}else{
							argList = CollectionTools.newList(operand, new ConstantExpression(currentContext(), mode));
						}	
					}
				} else {
					op = (lax != null) ? CompilerConstants.VALIDATE_LAX
					                   : CompilerConstants.VALIDATE;
				} 
				if (argList == null) {
					argList = CollectionTools.newList(operand); 
				} 
		
		        {
		        result = FirstOrderExpression.createNewFunctionCall(
		        		currentContext(),
		        		op,
		        		argList);
		
		        } 
		        
		        	setExprAndLoc(f_, result);
		    }
		
		}
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(validateExpr)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

	public final Expression extensionExpr() throws RecognitionException {
		XQueryAST ast = null;

		XQueryAST f_ = null;

		Expression result = null;
		
		Pragma pr =  null;
		
		Expression body =  null;


		Set<Pragma> pragmas = new HashSet<Pragma> ();

	    try {
	        {
	        f_ = (XQueryAST)match(input,294,FOLLOW_EXTENSION_EXPR_in_extensionExpr7009); 
	        match(input, 2, null); 
	        	ast = f_;
	        // one or more pragmas
	        int cnt67=0;

			loop67:
			while (true) {
				int alt67=2;

				switch(input.LA(1)) {
					case 320:
					{
						alt67=1;
						break;
					}
				}
				switch (alt67) {
					case 1 :
		                {
		        	    pushFollow(FOLLOW_pragma_in_extensionExpr7015);
		                    pr=pragma();
		                    state._fsp--;
		                      
		                    	if (pr != null)
			    					pragmas.add(pr);
		                }
		                break;
					default :
						if ( cnt67 >= 1 ) break loop67;
						throw new EarlyExitException(67, input);
				}
			    cnt67++;
			}
		
		    // optional body expression
		    int alt68=2;
			switch(input.LA(1)) {
				case 246:
				case 296:
				{
					alt68=1;
					break;
				}
			}
		    switch(alt68) {
		        case 1 :
		            {
		            pushFollow(FOLLOW_expr_in_extensionExpr7024);
		                body=expr();
		                state._fsp--;
		                
		            }
		            break;
		
		    }
		    
		    
		    match(input, 3, null); 
		    	  
		        result = body;

			if (result == null) {
				reportRecoverableError(
					ast,
					XQueryStaticException.INVALID_EXTENSION.create(
						createLocation(ast),
						new Object[] { "" }));
				return createCompileErrorExpression();
			}
			
			// only node constructors of node kind 1 or 2 accept the squish flag
			if (pragmas.contains(Pragma.IF_EXISTS_CONTENT)) {
				if (result.getExpressionKind() == '\b') {
					NodeConstructor node = (NodeConstructor)result;
					char nodekind = node.getNodekind();
					if (nodekind == '\u0001'
					    || nodekind == '\u0002') {
					    	node.setSquish(true);
					} else {
						reportRecoverableError(
							ast,
							XQueryStaticException.
								INVALID_PRAGMA_EXISTS_CONTENT.create(
									Pragma.IF_EXISTS_CONTENT.getLocal(),
									createLocation(ast)));
					} 
				} else {
					reportRecoverableError(
						ast,
						XQueryStaticException.
							INVALID_PRAGMA_EXISTS_CONTENT.create(
								Pragma.IF_EXISTS_CONTENT.getLocal(),
								createLocation(ast)));
				}
			}
			
			// inflate all nodes resulting from the expression
			if (pragmas.contains(Pragma.INFLATE)) {
				result = new FirstOrderExpression(result.getContext(),
				                                  CompilerConstants.INFLATE_REC,
				                                  result);
			}
	
	        }
	
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(extensionExpr)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

	public final Pragma pragma() throws RecognitionException {
		XQueryAST ast = null;

		XQueryAST f_ = null;
		XQueryAST pc_ = null;
		qName_return eqn =  null;

		Pragma result = null;
		
	    try {
	        {
	        f_ = (XQueryAST)match(input,320,FOLLOW_NEW_PRAGMA_in_pragma7066); 
	        match(input, 2, null); 
	        ast = f_;
	        pushFollow(FOLLOW_qName_in_pragma7071);
	        eqn=qName();
	        state._fsp--;
	        
	        // optional pragma content
	        int alt69=2;

			switch(input.LA(1)) {
				case 137:
				{
					alt69=1;
					break;
				}
			}

		    switch(alt69) {
		        case 1 :
	                {
	                pc_ = (XQueryAST)match(input,137,FOLLOW_PRAGMA_CONTENT_in_pragma7076); 
	                }
	                break;
	        }
	        match(input, 3, null); 
	        	
	    	QNameToken mode;
			try {
				mode = resolveEQName(eqn != null ? eqn.result : null,
				                     '\u0007');
			} catch (XQueryException qe) {
				reportRecoverableError(ast, qe);
				mode = null;
			}
	
			if (mode != null) {
				// pragmas are not in null namespace
				if (!mode.hasURI()) {
					String pr = mode.getPrefix();
					reportRecoverableError(
						ast,
						XQueryStaticException.BAD_QNAME_PREFIX.create(
								pr == null ? "" : pr,
								eqn != null ? eqn.result : null,
								createLocation(ast)));
				} else {
					String uri = mode.getURI();
					String local = mode.getName();
	
					if (Namespace.ORA_EXTENSION.uri().equals(uri)) {
						result = Pragma.of(local);
						
						if (result == null) {
							reportRecoverableError(
								ast,
								XQueryStaticException.PRAGMA_NOT_RECOGNIZED.
									create(local, createLocation(ast)));
						}
						String pc = (pc_ != null) ? pc_.getText() : "";
						if (!"".equals(pc)) {
							reportRecoverableError(
								ast,
								XQueryStaticException.
									BAD_PRAGMA_CONTENTS.create(
										createLocation(ast),
										new Object[] { pc }));
						}
					} // if ora extension namespace
				} // if mode has uri
			} // if mode was ok
	        }
	
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(pragma)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

	public final Expression simpleMapExpr() throws RecognitionException {	
		XQueryAST ast = null;

		Expression result = null;
		
		exprSingle_return head =  null;
		
		genericMappingExprPhase1_return phase1 =  null;
		
		exprSingle_return body =  null;
		
		Expression mapped =  null;


		try {
			{
			ast = (XQueryAST)match(input,618,FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7122); 
			match(input, 2, null); 
			pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7134);
			head=exprSingle();
			state._fsp--;
			
			pushFollow(FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7146);
			phase1=genericMappingExprPhase1(ast, 618, (head != null ? head.result : null));
			state._fsp--;
			
			pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7159);
			body=exprSingle();
			state._fsp--;
			
			pushFollow(FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7171);
			mapped=genericMappingExprPhase2(ast, 618, (phase1 != null ? phase1.result : null), (phase1 != null ? phase1.clauses : null), (phase1 != null ? phase1.dot : null), (phase1 != null ? phase1.pos : null), (phase1 != null ? phase1.seq : null), (phase1 != null ? phase1.last : null), (body != null ? body.result : null));
			state._fsp--;
			
			match(input, 3, null); 
			 
			result  = mapped; 
			setExprAndLoc(ast, result); 
			}

		}
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(simpleMapExpr)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

    public static class filterExpr_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static final BitSet FOLLOW_PATH_EXPR_in_pathExpr7222 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_SLASH_in_pathExpr7237 = new BitSet(new long[]{18120501649998904L, 536871680L,
            35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_SLASH_SLASH_in_pathExpr7243 = new BitSet(new long[]{18120501649998904L,
            536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_relativePathExpr_in_pathExpr7275 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7327 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7331 = new BitSet(new long[]{8L, 0L, 3221225472L});
    public static final BitSet FOLLOW_relativePathExpr2_in_relativePathExpr7370 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7404 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SLASH_in_relativePathExpr27446 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27461 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27477 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27492 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SLASH_SLASH_in_relativePathExpr27530 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27545 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27561 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27576 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_axisStep_in_stepExpr7725 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_filterExpr_in_stepExpr7743 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_AXIS_STEP_in_axisStep7806 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_axisStep2_in_axisStep7826 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 65536L});
    public static final BitSet FOLLOW_predicateList_in_axisStep7832 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_axisStep2_in_axisStep7864 = new BitSet(new long[]{2L});

    public static class axisStep_return extends TreeRuleReturnScope {
        public Expression result;
    }

    // ^( AXIS_STEP axisStep2 predicateList ) | axisStep2
    public final XQueryCompiler.axisStep_return axisStep() throws RecognitionException {
        XQueryCompiler.axisStep_return retval = new XQueryCompiler.axisStep_return();
        retval.start = input.LT(1);

        XQueryAST axisStep1 = null;
        Expression axisStep22 = null;

        Expression predicateList4 = null;


        retval.result = null;
        try {
            int alt75;
            int LA75_0 = input.LA(1);

            if ( LA75_0==250 ) {
                alt75=1;
            }
            else {
                if ( (LA75_0 < 4 || LA75_0 > 5) && LA75_0 != 10 && LA75_0 != 28 && (LA75_0 < 45 || LA75_0 > 46)
                        && (LA75_0 < 72 || LA75_0 > 73) && LA75_0 != 135 && (LA75_0 < 138 || LA75_0 > 139)
                        && LA75_0 != 164 && (LA75_0 < 239 || LA75_0 > 240) ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 75, 0, input);

                    throw nvae;
                }
                alt75=2;
            }
            switch (alt75) {
                case 1 :
                    // ^( AXIS_STEP axisStep2 predicateList )
                    {
                    axisStep1=(XQueryAST)match(input,250,FOLLOW_AXIS_STEP_in_axisStep7806); 

                    match(input, 2, null); 
                    // predicates count the nodes of a reverse axis from the context node out
                    int axis = input.LA(1);
                    pushFollow(FOLLOW_axisStep2_in_axisStep7826);
                    axisStep22=axisStep2();

                    state._fsp--;

                    retval.result =  axisStep22 ;
                    if (axis == 4 || axis == 5 || axis == 138 || axis == 139)
                        retval.result = FirstOrderExpression.createNewFunctionCall(currentContext(),
                            CompilerConstants.REVERSE, CollectionTools.newList(retval.result));
                    pushFollow(FOLLOW_predicateList_in_axisStep7832);
                    predicateList4=predicateList( retval.result );

                    state._fsp--;

                    retval.result =  predicateList4 ;

                    match(input, 3, null); 
                    }
                    break;
                case 2 :
                    // axisStep2
                    {
                    pushFollow(FOLLOW_axisStep2_in_axisStep7864);
                    axisStep22=axisStep2();

                    state._fsp--;

                    retval.result =  axisStep22 ;

                    }
                    break;

            }

            // put the sort doc order
             Expression orderby_expr = FirstOrderExpression.createNewFunctionCall( currentContext(), CompilerConstants.SORT_DOCORDER, CollectionTools.newList( retval.result ));
             if (axisStep1 != null) {
                 setExprAndLoc(axisStep1, retval.result);
             }else {
                 orderby_expr.setSourceLocation(retval.result.getSourceLocation());
             }
             retval.result = orderby_expr;

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return retval;
    }

    // ^( PATH_EXPR ( SLASH | SLASH_SLASH ) ( relativePathExpr )? )
    public final Expression pathExpr() throws RecognitionException {
        Expression expr = null;

        int patternKind1 = -1;

        XQueryCompiler.relativePathExpr_return re = null;


        try {
            {
            XQueryAST PATH_EXPR_root = (XQueryAST)match(input,331,FOLLOW_PATH_EXPR_in_pathExpr7222); 

            match(input, 2, null); 
            // ( SLASH | SLASH_SLASH )
            int alt70;
            int LA70_0 = input.LA(1);

            if ( LA70_0==158 ) {
                alt70=1;
            }
            else {
                if ( LA70_0!=159 ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 70, 0, input);

                    throw nvae;
                }
                alt70=2;
            }
            switch (alt70) {
                case 1 :
                    // SLASH
                    {
                    match(input,158,FOLLOW_SLASH_in_pathExpr7237); 
                    patternKind1 = 158;

                    }
                    break;
                case 2 :
                    // SLASH_SLASH
                    {
                    match(input,159,FOLLOW_SLASH_SLASH_in_pathExpr7243); 
                    patternKind1 = 159;

                    }
                    break;

            }

            List pathparts = compilePathExpr1( PATH_EXPR_root, patternKind1 );

            // ( relativePathExpr )?
            int alt71=2;
            int LA71_0 = input.LA(1);

            if ( (LA71_0 >= 4 && LA71_0 <= 5) || LA71_0 == 10 || LA71_0 == 28 || LA71_0 == 39 || (LA71_0 >= 45 && LA71_0 <= 46) || LA71_0 == 54
                    || (LA71_0 >= 72 && LA71_0 <= 73) || LA71_0 == 93 || LA71_0 == 135 || (LA71_0 >= 138 && LA71_0 <= 139) || LA71_0 == 164
                    || LA71_0 == 173 || (LA71_0 >= 239 && LA71_0 <= 240) || LA71_0 == 250 || (LA71_0 >= 264 && LA71_0 <= 266) || LA71_0 == 268
                    || (LA71_0 >= 270 && LA71_0 <= 271) || LA71_0 == 273 || (LA71_0 >= 285 && LA71_0 <= 286) || LA71_0 == 288 || LA71_0 == 298
                    || LA71_0 == 302 || LA71_0 == 323 || LA71_0 == 330 || LA71_0 == 343 || LA71_0 == 366 || LA71_0 == 370 ) {
                alt71=1;
            }
            switch (alt71) {
                case 1 :
                    // relativePathExpr; of several steps only the first is mapped over the root
                    // sequence, and the others are chained to its result
                    if (LA71_0 == 343) {
                    XQueryAST RELATIVE_PATH_EXPR1 = (XQueryAST)match(input,343,FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7327);
                    match(input, 2, null);
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7331);
                    Expression first = stepExpr();
                    state._fsp--;
                    pushFollow(FOLLOW_relativePathExpr2_in_relativePathExpr7370);
                    expr = relativePathExpr2(compilePathExpr2(PATH_EXPR_root, pathparts, first));
                    state._fsp--;
                    match(input, 3, null);
                    match(input, 3, null);
                    RELATIVE_PATH_EXPR1.setExpression(expr);
                    return expr;
                    }
                    {
                    pushFollow(FOLLOW_relativePathExpr_in_pathExpr7275);
                    re=relativePathExpr();

                    state._fsp--;


                    }
                    break;

            }


            match(input, 3, null); 
            expr =  compilePathExpr2( PATH_EXPR_root, pathparts,  re != null ? re.result : null ) ;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    // ^( RELATIVE_PATH_EXPR stepExpr relativePathExpr2 ) | stepExpr
    public final XQueryCompiler.relativePathExpr_return relativePathExpr() throws RecognitionException {
        XQueryCompiler.relativePathExpr_return retval = new XQueryCompiler.relativePathExpr_return();
        retval.start = input.LT(1);

        retval.result = null;
        try {
            int alt72;
            int LA72_0 = input.LA(1);

            if ( LA72_0==343 ) {
                alt72=1;
            }
            else {
                if ( (LA72_0 < 4 || LA72_0 > 5) && LA72_0 != 10 && LA72_0 != 28 && LA72_0 != 39 && (LA72_0 < 45 || LA72_0 > 46) && LA72_0 != 54
                        && (LA72_0 < 72 || LA72_0 > 73) && LA72_0 != 93 && LA72_0 != 135 && (LA72_0 < 138 || LA72_0 > 139) && LA72_0 != 164
                        && LA72_0 != 173 && (LA72_0 < 239 || LA72_0 > 240) && LA72_0 != 250 && (LA72_0 < 264 || LA72_0 > 266) && LA72_0 != 268
                        && (LA72_0 < 270 || LA72_0 > 271) && LA72_0 != 273 && (LA72_0 < 285 || LA72_0 > 286) && LA72_0 != 288 && LA72_0 != 298
                        && LA72_0 != 302 && LA72_0 != 323 && LA72_0 != 330 && LA72_0 != 366 && LA72_0 != 370 ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 72, 0, input);

                    throw nvae;
                }
                alt72=2;
            }
            switch (alt72) {
                case 1 :
                    // ^( RELATIVE_PATH_EXPR stepExpr relativePathExpr2 )
                    {
                    XQueryAST RELATIVE_PATH_EXPR1 = (XQueryAST)match(input,343,FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7327); 

                    match(input, 2, null); 
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7331);
                    Expression stepExpr2=stepExpr();

                    state._fsp--;

                    retval.result =  stepExpr2 ;
                    retval.firstStepLoc = retval.result.getSourceLocation();
                    pushFollow(FOLLOW_relativePathExpr2_in_relativePathExpr7370);
                    Expression relativePathExpr23=relativePathExpr2( retval.result );

                    state._fsp--;

                    match(input, 3, null); 
                    retval.result =  relativePathExpr23 ;
                    RELATIVE_PATH_EXPR1.setExpression(retval.result);
                    }
                    break;
                case 2 :
                    // stepExpr
                    {
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7404);
                    Expression stepExpr2=stepExpr();

                    state._fsp--;

                    retval.result =  stepExpr2 ;
                    retval.firstStepLoc = retval.result.getSourceLocation();
                    }
                    break;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return retval;
    }

    // ( ^( SLASH genericMappingExprPhase1 stepExpr genericMappingExprPhase2 )
    //   | ^( SLASH_SLASH genericMappingExprPhase1 stepExpr genericMappingExprPhase2 ) )*
    public final Expression relativePathExpr2(Expression lhs) throws RecognitionException {
        Expression result = lhs;

        try {
            loop73:
            while (true) {
                int alt73=3;
                int LA73_0 = input.LA(1);

                if ( LA73_0==158 ) {
                    alt73=1;
                }
                else if ( LA73_0==159 ) {
                    alt73=2;
                }

                switch (alt73) {
                    case 1 :
                        {
                        XQueryAST SLASH1 = (XQueryAST)match(input,158,FOLLOW_SLASH_in_relativePathExpr27446); 

                        match(input, 2, null); 
                        pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27461);
                        XQueryCompiler.genericMappingExprPhase1_return phase1 = genericMappingExprPhase1(SLASH1, 158, result);

                        state._fsp--;

                        pushFollow(FOLLOW_stepExpr_in_relativePathExpr27477);
                        Expression stepExpr2=stepExpr();

                        state._fsp--;

                        pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27492);
                        Expression phase2 = genericMappingExprPhase2(SLASH1, 158,
                                phase1 != null ? phase1.result : null,
                                phase1 != null ? phase1.clauses : null,
                                phase1 != null ? phase1.dot : null,
                                phase1 != null ? phase1.pos : null,
                                phase1 != null ? phase1.seq : null,
                                phase1 != null ? phase1.last : null, stepExpr2);

                        state._fsp--;

                        match(input, 3, null); 
                        result = phase2;
                        setExprAndLoc(SLASH1, result);
                        }
                        break;
                    case 2 :
                        {
                        XQueryAST SLASH_SLASH1 = (XQueryAST)match(input,159,FOLLOW_SLASH_SLASH_in_relativePathExpr27530); 

                        match(input, 2, null); 
                        pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27545);
                        XQueryCompiler.genericMappingExprPhase1_return phase1 = genericMappingExprPhase1(SLASH_SLASH1, 159, result);

                        state._fsp--;

                        pushFollow(FOLLOW_stepExpr_in_relativePathExpr27561);
                        Expression stepExpr2=stepExpr();

                        state._fsp--;

                        pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27576);
                        Expression phase2 = genericMappingExprPhase2(SLASH_SLASH1, 159,
                                phase1 != null ? phase1.result : null,
                                phase1 != null ? phase1.clauses : null,
                                phase1 != null ? phase1.dot : null,
                                phase1 != null ? phase1.pos : null,
                                phase1 != null ? phase1.seq : null,
                                phase1 != null ? phase1.last : null, stepExpr2);

                        state._fsp--;

                        match(input, 3, null); 
                        result = phase2;
                        setExprAndLoc(SLASH_SLASH1, result);
                        }
                        break;

                    default :
                        break loop73;
                }
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return result;
    }

    // sets up the mapping variables and pushes a new context for the right-hand step
    public final XQueryCompiler.genericMappingExprPhase1_return genericMappingExprPhase1(XQueryAST ast, int slashKind, Expression lhs)
            throws RecognitionException {
        XQueryCompiler.genericMappingExprPhase1_return retval = new XQueryCompiler.genericMappingExprPhase1_return();
        retval.start = input.LT(1);
        retval.result = lhs;
        XQuerySourceLocation loc = createLocation(ast);

        if (slashKind == 158 || slashKind == 159) {
            TypeMatchExpression typeMatch = new TypeMatchExpression(currentContext(), retval.result,
                    XQueryType.NODE_STAR);
            typeMatch.setErrors(XQueryTypeException.STEP_EXPR_CONTAINS_ATOMIC);
            typeMatch.setSourceLocation(retval.result.getSourceLocation());
            retval.result = typeMatch;
        }
        retval.clauses = new ArrayList<>(2);
        if (slashKind == 159) {
            // '//' iterates over descendant-or-self of each node
            ForLetVariable var = new ForLetVariable(currentContext(), CompilerTools.newVariableName('\0'),
                    retval.result, '\0');
            var.setSourceLocation(retval.result.getSourceLocation());
            VariableRef ref = var.createRef(currentContext());
            Expression descendants = FirstOrderExpression.createNewFunctionCall(currentContext(),
                    CompilerConstants.DESCENDANT_OR_SELF, CollectionTools.newList(ref));
            descendants.setSourceLocation(retval.result.getSourceLocation());
            retval.clauses.add(new GeneralFLWGDORExpression.ForClause(var, null));
            retval.result = descendants;
        }
        if (m_origCtx.isDebuggerMode()) {
            retval.seq = new ForLetVariable(currentContext(), CompilerConstants.SEQ_VAR,
                    retval.result.copy(), '\u0001');
            retval.clauses.add(new GeneralFLWGDORExpression.LetClause(retval.seq));
            retval.seq.setSourceLocation(loc);
            retval.result = retval.seq.createRef(currentContext());
        }
        retval.dot = new ForLetVariable(currentContext(), CompilerConstants.DOT_VAR, retval.result, '\0');
        retval.dot.setSourceLocation(loc);
        ast.setExpression(retval.dot.createRef(currentContext()));
        retval.pos = new CountVariable(currentContext(), CompilerConstants.POSITION_VAR);
        retval.pos.setSourceLocation(loc);
        retval.last = new ForLetVariable(currentContext(), CompilerConstants.LAST_VAR,
                FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.COUNT,
                CollectionTools.newList(retval.result.copy())), '\u0001');
        retval.last.setSourceLocation(loc);
        pushContext();
        addVariable(currentContext(), retval.pos, ast);
        addVariable(currentContext(), retval.dot, ast);
        if (retval.seq != null) {
            addVariable(currentContext(), retval.seq, ast);
        }
        addVariable(currentContext(), retval.last, ast);
        return retval;
    }

    // builds the FLWOR for the mapping and pops the context pushed by phase 1
    public final Expression genericMappingExprPhase2(XQueryAST ast, int slashKind, Expression lhs,
            List<GeneralFLWGDORExpression.Clause> clauses, ForLetVariable dot, CountVariable pos,
            ForLetVariable seq, ForLetVariable last, Expression step) throws RecognitionException {
        boolean debuggerMode = m_origCtx.isDebuggerMode();
        Set freeVars = step.getFreeVariables();
        if (freeVars.contains(last) || debuggerMode) {
            clauses.add(new GeneralFLWGDORExpression.LetClause(last));
        }
        boolean usesPos = freeVars.contains(pos) || debuggerMode;
        clauses.add(new GeneralFLWGDORExpression.ForClause(dot, usesPos ? pos : null));
        Expression result = new GeneralFLWGDORExpression(currentContext(), clauses, step);
        setExprAndLoc(ast, result);
        if (slashKind == 158 || slashKind == 159) {
            FirstOrderExpression sorted = FirstOrderExpression.createNewFunctionCall(currentContext(),
                    CompilerConstants.SORT_DOCORDER, CollectionTools.newList(result));
            setExprAndLoc(ast, sorted);
            result = FirstOrderExpression.createNewFunctionCall(currentContext(),
                    CompilerConstants.DISTINCT_UNSORTED, CollectionTools.newList(sorted));
            setExprAndLoc(ast, result);
        }
        popContext();
        return result;
    }

    // axisStep | filterExpr
    public final Expression stepExpr() throws RecognitionException {
        Expression expr = null;

        XQueryCompiler.axisStep_return axisStep1 = null;

        try {
            int alt74;
            int LA74_0 = input.LA(1);

            if ( (LA74_0 >= 4 && LA74_0 <= 5) || LA74_0 == 10 || LA74_0 == 28 || (LA74_0 >= 45 && LA74_0 <= 46) || (LA74_0 >= 72 && LA74_0 <= 73)
                    || LA74_0 == 135 || (LA74_0 >= 138 && LA74_0 <= 139) || LA74_0 == 164 || (LA74_0 >= 239 && LA74_0 <= 240) || LA74_0 == 250 ) {
                alt74=1;
            }
            else {
                if ( LA74_0 != 39 && LA74_0 != 54 && LA74_0 != 93 && LA74_0 != 173 && (LA74_0 < 264 || LA74_0 > 266) && LA74_0 != 268
                        && (LA74_0 < 270 || LA74_0 > 271) && LA74_0 != 273 && (LA74_0 < 285 || LA74_0 > 286) && LA74_0 != 288 && LA74_0 != 298
                        && LA74_0 != 302 && LA74_0 != 323 && LA74_0 != 330 && LA74_0 != 366 && LA74_0 != 370 ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 74, 0, input);

                    throw nvae;
                }
                alt74=2;
            }
            switch (alt74) {
                case 1 :
                    // axisStep
                    {
                    pushFollow(FOLLOW_axisStep_in_stepExpr7725);
                    axisStep1=axisStep();

                    state._fsp--;

                    expr = axisStep1 != null ? axisStep1.result : null;
                    setExprAndLoc(axisStep1 != null ? (XQueryAST) axisStep1.start : null, expr);
                    }
                    break;
                case 2 :
                    // filterExpr
                    {
                    pushFollow(FOLLOW_filterExpr_in_stepExpr7743);
                    XQueryCompiler.filterExpr_return filterExpr2 = filterExpr();

                    state._fsp--;

                    expr = filterExpr2 != null ? filterExpr2.result : null;
                    setExprAndLoc(filterExpr2 != null ? (XQueryAST) filterExpr2.start : null, expr);
                    }
                    break;

            }

            expr = makeDebugStep(expr, axisStep1 != null ? (XQueryAST) axisStep1.start : null);

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

	public static final BitSet FOLLOW_forwardStep_in_axisStep27930 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_reverseStep_in_axisStep27945 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_forwardAxis_in_forwardStep7991 = new BitSet(new long[]{
            0x0400000080002000L, 0x0000000000000000L, 0x0004000000000000L, 0x0008000000000000L,
            0x8000000200000000L, 0x0000000014001000L});
    public static final BitSet FOLLOW_nodeTest_in_forwardStep8010 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_abbrevForwardStep_in_forwardStep8045 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8095 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_CHILD_AXIS_in_forwardAxis8119 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_DESCENDANT_AXIS_in_forwardAxis8143 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8167 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_FOLLOWING_AXIS_in_forwardAxis8191 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8215 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_SELF_AXIS_in_forwardAxis8239 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8286 = new BitSet(new long[]{
            0x0000000000000004L});
    public static final BitSet FOLLOW_AT_SIGN_in_abbrevForwardStep8315 = new BitSet(new long[]{
            0x0400000080002000L, 0x0000000000000000L, 0x0004000000000000L, 0x0008000000000000L,
            0x8000000200000000L, 0x0000000014001000L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8319 = new BitSet(new long[]{
            0x0000000000000008L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8352 = new BitSet(new long[]{
            0x0000000000000008L});
    public static final BitSet FOLLOW_reverseAxis_in_reverseStep8429 = new BitSet(new long[]{
            0x0400000080002000L, 0x0000000000000000L, 0x0004000000000000L, 0x0008000000000000L,
            0x8000000200000000L, 0x0000000014001000L});
    public static final BitSet FOLLOW_nodeTest_in_reverseStep8433 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_abbrevReverseStep_in_reverseStep8454 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ANCESTOR_AXIS_in_reverseAxis8493 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis8515 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_PARENT_AXIS_in_reverseAxis8529 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_PRECEDING_AXIS_in_reverseAxis8553 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis8574 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep8609 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_kindTest_in_nodeTest8649 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_nameTest_in_nodeTest8664 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_NAME_TEST_in_nameTest8706 = new BitSet(new long[]{
            0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_nameTest8724 = new BitSet(new long[]{
            0x0000000000000008L});
    public static final BitSet FOLLOW_wildcard_in_nameTest8761 = new BitSet(new long[]{
            0x0000000000000008L});
	public final Expression axisStep2() throws RecognitionException {
		Expression result = null;

		try {
			// ( forwardStep | reverseStep )
			int alt77 = 2;
			int LA77_0 = input.LA(1);
			if (LA77_0 == 10 || LA77_0 == 28 || (LA77_0 >= 45 && LA77_0 <= 46) || (LA77_0 >= 72 && LA77_0 <= 73) || LA77_0 == 164 || LA77_0 == 239) {
				alt77 = 1;
			} else if (((LA77_0 >= 4 && LA77_0 <= 5) || LA77_0 == 135 || (LA77_0 >= 138 && LA77_0 <= 139) || LA77_0 == 240)) {
				alt77 = 2;
			} else {
				throw new NoViableAltException("", 76, 0, input);
			}

			switch (alt77) {
				case 1:
					// forwardStep
					{
						pushFollow(FOLLOW_forwardStep_in_axisStep27930);
						result = forwardStep();

						state._fsp--;

					}
					break;
				case 2:
					// reverseStep
					{
						pushFollow(FOLLOW_reverseStep_in_axisStep27945);
						result = reverseStep();

						state._fsp--;

					}
					break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression forwardStep() throws RecognitionException {
		Expression result = null;

		Pair axis = null;
		Expression nt = null;
		Expression step = null;

		try {
			// ( forwardAxis nodeTest | abbrevForwardStep )
			int alt78 = 2;
			int LA78_0 = input.LA(1);
			if (LA78_0 == 10 || LA78_0 == 28 || (LA78_0 >= 45 && LA78_0 <= 46) || (LA78_0 >= 72 && LA78_0 <= 73) || LA78_0 == 164) {
				alt78 = 1;
			} else if (LA78_0 == 239) {
				alt78 = 2;
			} else {
				throw new NoViableAltException("", 77, 0, input);
			}

			switch (alt78) {
				case 1:
					// forwardAxis nodeTest
					{
						pushFollow(FOLLOW_forwardAxis_in_forwardStep7991);
						axis = forwardAxis();

						state._fsp--;

						pushFollow(FOLLOW_nodeTest_in_forwardStep8010);
						nt = nodeTest(((Character) axis.first()).charValue(), ((Operator) axis.second()));

						state._fsp--;

						result = nt;
					}
					break;
				case 2:
					// abbrevForwardStep
					{
						pushFollow(FOLLOW_abbrevForwardStep_in_forwardStep8045);
						step = abbrevForwardStep();

						state._fsp--;

						result = step;
					}
					break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Pair forwardAxis() throws RecognitionException {
		Pair axis = null;
		axis = new Pair(new Character((char) 0), null);
		try {
			// ( ATTRIBUTE_AXIS | CHILD_AXIS | DESCENDANT_AXIS | DESCENDANT_OR_SELF_AXIS | FOLLOWING_AXIS | FOLLOWING_SIBLING_AXIS | SELF_AXIS )
			int alt79 = 7;
			switch (input.LA(1)) {
				case 10: {
					alt79 = 1;
				}
				break;
				case 28: {
					alt79 = 2;
				}
				break;
				case 45: {
					alt79 = 3;
				}
				break;
				case 46: {
					alt79 = 4;
				}
				break;
				case 72: {
					alt79 = 5;
				}
				break;
				case 73: {
					alt79 = 6;
				}
				break;
				case 164: {
					alt79 = 7;
				}
				break;
				default:
					throw new NoViableAltException("", 78, 0, input);
			}
			switch (alt79) {
				case 1:
					// ATTRIBUTE_AXIS
				{
					match(input, 10, FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8095);
					axis = new Pair(new Character('\u0002'), CompilerConstants.ATTRIBUTES);
				}
				break;
				case 2:
					// CHILD_AXIS
				{
					match(input, 28, FOLLOW_CHILD_AXIS_in_forwardAxis8119);
					axis = new Pair(new Character((char) 0), CompilerConstants.CHILDREN);
				}
				break;
				case 3:
					// DESCENDANT_AXIS
				{
					match(input, 45, FOLLOW_DESCENDANT_AXIS_in_forwardAxis8143);
					axis = new Pair(new Character((char) 0), CompilerConstants.DESCENDANT);
				}
				break;
				case 4:
					// DESCENDANT_OR_SELF_AXIS
				{
					match(input, 46, FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8167);
					axis = new Pair(new Character((char) 0), CompilerConstants.DESCENDANT_OR_SELF);
				}
				break;
				case 5:
					// FOLLOWING_AXIS
				{
					match(input, 72, FOLLOW_FOLLOWING_AXIS_in_forwardAxis8191);
					axis = new Pair(new Character((char) 0), CompilerConstants.FOLLOWING);
				}
				break;
				case 6:
					// FOLLOWING_SIBLING_AXIS
				{
					match(input, 73, FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8215);
					axis = new Pair(new Character((char) 0), CompilerConstants.FOLLOW_SIBLING);
				}
				break;
				case 7:
					// SELF_AXIS
				{
					match(input, 164, FOLLOW_SELF_AXIS_in_forwardAxis8239);
					axis = new Pair(new Character((char) 0), CompilerConstants.SELF);
				}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return axis;
	}

	public final Expression abbrevForwardStep() throws RecognitionException {
		Expression result = null;

		XQueryAST craw = null;
		Expression nt = null;

		try {
			{
				craw = (XQueryAST) match(input, 239, FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8286);
				match(input, 2, null);
				// ( AT_SIGN nodeTest | nodeTest )
				int alt80 = 2;
				int LA80_0 = input.LA(1);
				if (LA80_0 == 15) {
					alt80 = 1;
				} else if (LA80_0 == 13 || LA80_0 == 31 || LA80_0 == 58 || LA80_0 == 178 || LA80_0 == 243 || LA80_0 == 289 || LA80_0 == 319 || LA80_0 == 332 || LA80_0 == 346 || LA80_0 == 348) {
					alt80 = 2;
				} else {
					throw new NoViableAltException("", 79, 0, input);
				}

				switch (alt80) {
					case 1:
						// AT_SIGN nodeTest
					{
						match(input, 15, FOLLOW_AT_SIGN_in_abbrevForwardStep8315);
						pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep8319);
						nt = nodeTest('\u0002', CompilerConstants.ATTRIBUTES);

						state._fsp--;

					}
					break;
					case 2:
						// nodeTest
					{
						// attribute kind tests select along the attribute axis
						boolean attrTest = false;
						if (input.LA(1) == 13
								|| input.LA(1) == 346) {
							attrTest = true;
						}

						pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep8352);
						nt = nodeTest(attrTest ? '\u0002' : (char) 0, attrTest ? CompilerConstants.ATTRIBUTES : CompilerConstants.CHILDREN);

						state._fsp--;

					}
					break;

				}

				match(input, 3, null);
				result = nt;
				setExprAndLoc(craw, result);
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression reverseStep() throws RecognitionException {
		Expression result = null;

		Operator axis = null;
		Expression nt = null;
		Expression step = null;

		try {
			// ( reverseAxis nodeTest | abbrevReverseStep )
			int alt81 = 2;
			int LA81_0 = input.LA(1);
			if (((LA81_0 >= 4 && LA81_0 <= 5) || LA81_0 == 135 || (LA81_0 >= 138 && LA81_0 <= 139))) {
				alt81 = 1;
			} else if (LA81_0 == 240) {
				alt81 = 2;
			} else {
				throw new NoViableAltException("", 80, 0, input);
			}

			switch (alt81) {
				case 1:
					// reverseAxis nodeTest
					{
						pushFollow(FOLLOW_reverseAxis_in_reverseStep8429);
						axis = reverseAxis();

						state._fsp--;

						pushFollow(FOLLOW_nodeTest_in_reverseStep8433);
						nt = nodeTest((char) 0, axis);

						state._fsp--;

						result = nt;
					}
					break;
				case 2:
					// abbrevReverseStep
					{
						pushFollow(FOLLOW_abbrevReverseStep_in_reverseStep8454);
						step = abbrevReverseStep();

						state._fsp--;

						result = step;
					}
					break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Operator reverseAxis() throws RecognitionException {
		Operator result = null;

		try {
			// ( ANCESTOR_AXIS | ANCESTOR_OR_SELF_AXIS | PARENT_AXIS | PRECEDING_AXIS | PRECEDING_SIBLING_AXIS )
			int alt82 = 5;
			switch (input.LA(1)) {
				case 4: {
					alt82 = 1;
				}
				break;
				case 5: {
					alt82 = 2;
				}
				break;
				case 135: {
					alt82 = 3;
				}
				break;
				case 138: {
					alt82 = 4;
				}
				break;
				case 139: {
					alt82 = 5;
				}
				break;
				default:
					throw new NoViableAltException("", 81, 0, input);
			}
			switch (alt82) {
				case 1:
					// ANCESTOR_AXIS
				{
					match(input, 4, FOLLOW_ANCESTOR_AXIS_in_reverseAxis8493);
					result = CompilerConstants.ANCESTOR;
				}
				break;
				case 2:
					// ANCESTOR_OR_SELF_AXIS
				{
					match(input, 5, FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis8515);
					result = CompilerConstants.ANCESTOR_OR_SELF;
				}
				break;
				case 3:
					// PARENT_AXIS
				{
					match(input, 135, FOLLOW_PARENT_AXIS_in_reverseAxis8529);
					result = CompilerConstants.PARENT;
				}
				break;
				case 4:
					// PRECEDING_AXIS
				{
					match(input, 138, FOLLOW_PRECEDING_AXIS_in_reverseAxis8553);
					result = CompilerConstants.PRECEDING;
				}
				break;
				case 5:
					// PRECEDING_SIBLING_AXIS
				{
					match(input, 139, FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis8574);
					result = CompilerConstants.PRECEDING_SIBLING;
				}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression abbrevReverseStep() throws RecognitionException {
		Expression result = null;

		XQueryAST craw = null;

		try {
			{
				craw = (XQueryAST) match(input, 240, FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep8609);
				result = kindTestExpr(craw, CompilerConstants.PARENT, NodeTypeTest.NODE_TEST, null);
				setExprAndLoc(craw, result);
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression nodeTest(final char d, final Operator axisExprCh) throws RecognitionException {
		Expression expr = null;

		NameTest nl = null;

		NodeTypeTest nodeTest = null;

		try {
			// ( kindTest[axisExprCh] | nameTest[d] )
			int alt74 = 2;
			int LA74_0 = input.LA(1);
			if (LA74_0 == 13 || LA74_0 == 31 || LA74_0 == 58 || LA74_0 == 178 || LA74_0 == 243 || LA74_0 == 289 || LA74_0 == 332 || LA74_0 == 346 || LA74_0 == 348) {
				alt74 = 1;
			} else if (LA74_0 == 319) {
				alt74 = 2;
			} else {
				throw new NoViableAltException("", 82, 0, input);
			}

			switch (alt74) {
				case 1:
					// kindTest[axisExprCh]
				{
					pushFollow(FOLLOW_kindTest_in_nodeTest8649);
					expr = kindTest(axisExprCh);

					state._fsp--;

				}
				break;
				case 2:
					// nameTest[d]
				{
					pushFollow(FOLLOW_nameTest_in_nodeTest8664);
					nameTest_return nameTest = nameTest(d);

					state._fsp--;

					nl = (nameTest != null ? nameTest.result : null);
					XQueryAST crawr = null;
					if (nameTest != null) {
						crawr = (XQueryAST) nameTest.start;
					}
					boolean err = (nameTest == null);
					if (!err) {
						if (d == '\u0002') {
							nodeTest = NodeTypeTest.ATTRIBUTE_TEST;
						} else if (d == (char) 0) {
							nodeTest = NodeTypeTest.ELEMENT_TEST;
						} else {
							nodeTest = NodeTypeTest.NODE_TEST;
						}
						expr = nodeTestExpr(crawr, axisExprCh, new NodeTest(nodeTest, nl));
					} else {
						expr = createCompileErrorExpression();
						setExprAndLoc(crawr, expr);
					}
				}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return expr;
	}

	public static class nameTest_return extends TreeRuleReturnScope {
		public NameTest result;
	}

	public final nameTest_return nameTest(final char d) throws RecognitionException {
		nameTest_return retval = new nameTest_return();
		retval.start = input.LT(1);

		qNameResolve_return q = null;

		NameTest w = null;

		retval.result = null;
		try {
			switch (d) {
				case (char) 0:
				case '\u0002':
				case '\b': {
					// NAME_TEST ( qNameResolve[d] | wildcard )
					{
						match(input, 319, FOLLOW_NAME_TEST_in_nameTest8706);
						match(input, 2, null);
						// ( qNameResolve[d] | wildcard )
						int alt83 = 2;
						int LA83_0 = input.LA(1);
						if (LA83_0 == 145) {
							alt83 = 1;
						} else if (LA83_0 == 119 || LA83_0 == 170 || LA83_0 == 198 || LA83_0 == 604) {
							alt83 = 2;
						} else {
							throw new NoViableAltException("", 83, 0, input);
						}

						switch (alt83) {
							case 1:
								// qNameResolve[d]
							{
								pushFollow(FOLLOW_qNameResolve_in_nameTest8724);
								q = qNameResolve(d);

								state._fsp--;

								if ((q != null ? q.result : null) == null) {
									// the name did not resolve: the result stays null
								} else if ((q != null ? q.result : null).hasURI()) {
									retval.result = new NameTest(0, (q != null ? q.result : null).getURI(), (q != null ? q.result : null).getName());
								} else {
									retval.result = new NameTest(4, null, (q != null ? q.result : null).getName());
								}

							}
							break;
							case 2:
								// wildcard
							{
								pushFollow(FOLLOW_wildcard_in_nameTest8761);
								w = wildcard();

								state._fsp--;

								retval.result = w;
							}
							break;

						}

						match(input, 3, null);

					}
				}
				break;
				default:
					throw new IllegalArgumentException();
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return retval;
	}

	public static class integerLiteralToken_return extends
			TreeRuleReturnScope {
		public IntegerToken result;
	}

	public static class decimalLiteralToken_return extends
			TreeRuleReturnScope {
		public DecimalToken result;
	}

	public static class doubleLiteralToken_return extends TreeRuleReturnScope {
		public DoubleToken result;
	};

	public static final BitSet FOLLOW_NCNAME_STAR_in_wildcard8817 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STAR_NCNAME_in_wildcard8841 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_WILDCARD_in_wildcard8863 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_BRACED_LITERAL_STAR_in_wildcard8887 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_FILTER_EXPR_in_filterExpr8934 = new BitSet(
			new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_primaryExpr_in_filterExpr8938 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000010000L });
	public static final BitSet FOLLOW_predicateList_in_filterExpr8944 = new BitSet(
			new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_primaryExpr_in_filterExpr8968 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PREDICATE_LIST_in_predicateList9003 = new BitSet(
			new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_predicate_in_predicateList9008 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000008000L });
	public static final BitSet FOLLOW_PREDICATE_in_predicate9048 = new BitSet(
			new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_expr_in_predicate9073 = new BitSet(
			new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_constructor_in_primaryExpr9122 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_contextItemExpr_in_primaryExpr9144 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_functionCall_in_primaryExpr9157 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_literal_in_primaryExpr9173 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_orderedExpr_in_primaryExpr9194 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_parenthesizedExpr_in_primaryExpr9211 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_unorderedExpr_in_primaryExpr9222 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_varRefExpr_in_primaryExpr9237 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_numericLiteral_in_literal9277 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_stringLiteral_in_literal9291 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_numericLiteralToken_in_literalToken9327 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_stringLiteralToken_in_literalToken9339 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_integerLiteral_in_numericLiteral9373 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_decimalLiteral_in_numericLiteral9385 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_doubleLiteral_in_numericLiteral9397 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_integerLiteralToken_in_numericLiteralToken9423 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_decimalLiteralToken_in_numericLiteralToken9435 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_doubleLiteralToken_in_numericLiteralToken9447 = new BitSet(
			new long[] { 0x0000000000000002L });

	// $ANTLR start "wildcard"
	public final NameTest wildcard() throws RecognitionException {
		XQueryAST TOK_ID59 = null;
		XQueryAST TOK_ID60 = null;
		XQueryAST TOK_URI_LITERAL61 = null;

		NameTest result = null;
		try {
			// pick the alternative from the type of the next node
			int alt10 = 4;
			switch (input.LA(1)) {
			case 119: {
				alt10 = 1;
			}
				break;
			case 170: {
				alt10 = 2;
			}
				break;
			case 198: {
				alt10 = 3;
			}
				break;
			case 604: {
				alt10 = 4;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 84, 0,
						input);

				throw nvae;
			}
			switch (alt10) {
			case 1:
				// prefix:*
				{
					TOK_ID59 = (XQueryAST) match(input, 119,
							FOLLOW_NCNAME_STAR_in_wildcard8817);
					String prefix = CompilerTools.extractPrefixFromNCNameColonStar((TOK_ID59!=null?TOK_ID59.getText():null));
					String uri = currentContext().getNamespace(prefix);
					if (uri != null) {
						result = new NameTest(1, uri, null);
					} else {
						reportRecoverableError(TOK_ID59,
								XQueryStaticException.BAD_QNAME_PREFIX.create(createLocation(TOK_ID59), new Object[]{prefix, (TOK_ID59!=null?TOK_ID59.getText():null)}));
					}
				}
				break;
			case 2:
				// *:local
				{
					TOK_ID60 = (XQueryAST) match(input, 170,
							FOLLOW_STAR_NCNAME_in_wildcard8841);
					result = new NameTest(2,null,CompilerTools.extractLocalFromStarColonNCName((TOK_ID60!=null?TOK_ID60.getText():null)));
				}
				break;
			case 3:
				// *
				{
					match(input, 198, FOLLOW_WILDCARD_in_wildcard8863);
					result = new NameTest(3,null,null);
				}
				break;
			case 4:
				// braced URI literal followed by *
				{
					TOK_URI_LITERAL61 = (XQueryAST) match(input,
							604, FOLLOW_BRACED_LITERAL_STAR_in_wildcard8887);
					String uri=null;
					try {
						uri = CompilerTools.extractURIFromBracedURILiteral((TOK_URI_LITERAL61!=null?TOK_URI_LITERAL61.getText():null));
					}catch(XQueryException e) {
						reportRecoverableError(TOK_URI_LITERAL61,e);
					}
					result = new NameTest(1, uri,null);
				}
				break;
			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR start "filterExpr"
	public final filterExpr_return filterExpr() throws RecognitionException {
		filterExpr_return retval = new filterExpr_return();
		retval.start = input.LT(1);

		XQueryAST FILTER_EXPR62 = null;

		retval.result = null;
		try {
			int alt11 = 2;
			int LA11_0 = input.LA(1);

			if ((LA11_0 == 298)) {
				alt11 = 1;
			} else if ((LA11_0 == 39 || LA11_0 == 54 || LA11_0 == 93
					|| LA11_0 == 173 || (LA11_0 >= 264 && LA11_0 <= 266)
					|| LA11_0 == 268 || (LA11_0 >= 270 && LA11_0 <= 271)
					|| LA11_0 == 273 || (LA11_0 >= 285 && LA11_0 <= 286)
					|| LA11_0 == 288 || LA11_0 == 302 || LA11_0 == 323
					|| LA11_0 == 330 || LA11_0 == 366 || LA11_0 == 370)) {
				alt11 = 2;
			} else {
				NoViableAltException nvae = new NoViableAltException("", 85, 0,
						input);

				throw nvae;
			}
			switch (alt11) {
			case 1:
				// primary expression followed by a list of predicates
				{
					FILTER_EXPR62 = (XQueryAST) match(input, 298,
							FOLLOW_FILTER_EXPR_in_filterExpr8934);

					match(input, 2, null);
					pushFollow(FOLLOW_primaryExpr_in_filterExpr8938);
					Expression e1 = primaryExpr();

					state._fsp--;

					retval.result = e1;

					pushFollow(FOLLOW_predicateList_in_filterExpr8944);
					Expression e2 = predicateList(retval.result);

					state._fsp--;

					match(input, 3, null);

					retval.result = e2;
					setExprAndLoc(FILTER_EXPR62,retval.result);
				}
				break;
			case 2:
				// plain primary expression
				{
					pushFollow(FOLLOW_primaryExpr_in_filterExpr8968);
					Expression e1 = primaryExpr();

					state._fsp--;

					retval.result = e1;
				}
				break;
			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return retval;
	}

	// $ANTLR end "filterExpr"

	// $ANTLR start "predicateList"
	public final Expression predicateList(Expression forExpr)
			throws RecognitionException {
		XQueryAST PREDICATE_LIST63 = null;

		Expression result = forExpr;

		Expression forExpr2 = forExpr;
		try {
			{
				PREDICATE_LIST63 = (XQueryAST) match(input, 336,
						FOLLOW_PREDICATE_LIST_in_predicateList9003);
				match(input, 2, null);
				// one or more predicates, each applied to the previous result
				int cnt12 = 0;
				loop12: do {
					int alt12 = 2;
					int LA12_0 = input.LA(1);

					if ((LA12_0 == 335)) {
						alt12 = 1;
					}

					switch (alt12) {
					case 1:
						{
							pushFollow(FOLLOW_predicate_in_predicateList9008);
							Expression e = predicate(forExpr2);

							state._fsp--;

							result = forExpr2 = e;
						}
						break;

					default:
						if (cnt12 >= 1)
							break loop12;
						EarlyExitException eee = new EarlyExitException(86,
								input);
						throw eee;
					}
					cnt12++;
				} while (true);
				match(input, 3, null);
			}

		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "predicateList"

	// $ANTLR start "predicate"
	public final Expression predicate(Expression forExpr)
			throws RecognitionException {
		XQueryAST PREDICATE64 = null;

		Expression forExpr2 = forExpr;
		Expression result = forExpr2;
		ForLetVariable inForVar;
		List l1;
		ForLetVariable lastForVar;
		ForLetVariable forVar;
		CountVariable posVar;
		try {
			{
				PREDICATE64 = (XQueryAST) match(input, 335,
						FOLLOW_PREDICATE_in_predicate9048);

				inForVar = new ForLetVariable(currentContext(),
						CompilerConstants.SEQ_VAR, forExpr2,
						'\u0001');
				setExprAndLoc(PREDICATE64, inForVar);

				l1 = new ArrayList();
				l1.add(inForVar.createRef(currentContext()));

				lastForVar = new ForLetVariable(currentContext(),
						CompilerConstants.LAST_VAR,
						FirstOrderExpression.createNewFunctionCall(
								currentContext(), CompilerConstants.COUNT, l1),
						'\u0001');
				setExprAndLoc(PREDICATE64, lastForVar);

				forVar = new ForLetVariable(currentContext(),
						CompilerConstants.DOT_VAR, inForVar
								.createRef(currentContext()), '\0');

				setExprAndLoc(PREDICATE64, forVar);

				posVar = new CountVariable(currentContext(),
						CompilerConstants.POSITION_VAR);
				setExprAndLoc(PREDICATE64, posVar);

				// the predicate body sees the context item, the sequence, last() and position()
				pushContext();

				addVariable(currentContext(), forVar, PREDICATE64);
				addVariable(currentContext(), inForVar, PREDICATE64);
				addVariable(currentContext(), lastForVar, PREDICATE64);
				addVariable(currentContext(), posVar, PREDICATE64);

				match(input, 2, null);
				pushFollow(FOLLOW_expr_in_predicate9073);
				Expression expr = expr();

				state._fsp--;

				match(input, 3, null);

				popContext();
				result = new FilterExpression(currentContext(), inForVar,
						forVar, lastForVar, posVar, expr);
			}

		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "predicate"

	// $ANTLR start "primaryExpr"
	public final Expression primaryExpr() throws RecognitionException {
		Expression result = null;

		try {
			int alt13 = 8;
			switch (input.LA(1)) {
			case 39:
			case 54:
			case 93:
			case 173: {
				alt13 = 1;
			}
				break;
			case 370: {
				alt13 = 2;
			}
				break;
			case 330: {
				alt13 = 3;
			}
				break;
			case 273: {
				alt13 = 4;
			}
				break;
			case 302: {
				alt13 = 5;
			}
				break;
			case 323: {
				alt13 = 6;
			}
				break;
			case 366: {
				alt13 = 7;
			}
				break;
			case 264:
			case 265:
			case 266:
			case 268:
			case 270:
			case 271:
			case 285:
			case 286:
			case 288: {
				alt13 = 8;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 87, 0,
						input);

				throw nvae;
			}
			switch (alt13) {
			case 1:
			{
				pushFollow(FOLLOW_literal_in_primaryExpr9173);
				Expression e1 = literal();

				state._fsp--;

				result = e1;
			}
				break;
			case 2:
			{
				pushFollow(FOLLOW_varRefExpr_in_primaryExpr9237);
				Expression e5 = varRefExpr();

				state._fsp--;

				result = e5;
			}
				break;
			case 3:
			{
				pushFollow(FOLLOW_parenthesizedExpr_in_primaryExpr9211);
				Expression e3 = parenthesizedExpr();

				state._fsp--;

				result = e3;
			}
				break;
			case 4:
			{
				pushFollow(FOLLOW_contextItemExpr_in_primaryExpr9144);
				Expression e2 = contextItemExpr();

				state._fsp--;

				result = e2;
			}
				break;
			case 5:
			{
				pushFollow(FOLLOW_functionCall_in_primaryExpr9157);
				Expression f = functionCall();

				state._fsp--;

				result = f;
			}
				break;
			case 6:
			{
				pushFollow(FOLLOW_orderedExpr_in_primaryExpr9194);
				Expression e4 = orderedExpr();

				state._fsp--;

				result = e4;
			}
				break;
			case 7:
			{
				pushFollow(FOLLOW_unorderedExpr_in_primaryExpr9222);
				Expression e4 = unorderedExpr();

				state._fsp--;

				result = e4;
			}
				break;
			case 8:
			{
				pushFollow(FOLLOW_constructor_in_primaryExpr9122);
				Expression e0 = constructor();

				state._fsp--;

				result = e0;
			}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "primaryExpr"

	// $ANTLR start "literal"
	public final Expression literal() throws RecognitionException {
		Expression result = null;

		stringLiteral_return stringLiteral70 = null;

		try {
			// numeric node types choose the first alternative, the string node type the second
			int alt14 = 2;
			int LA14_0 = input.LA(1);

			if ((LA14_0 == 39 || LA14_0 == 54 || LA14_0 == 93)) {
				alt14 = 1;
			} else if ((LA14_0 == 173)) {
				alt14 = 2;
			} else {
				NoViableAltException nvae = new NoViableAltException("", 88, 0,
						input);

				throw nvae;
			}
			switch (alt14) {
			case 1:
				{
					pushFollow(FOLLOW_numericLiteral_in_literal9277);
					Expression numericLiteral69 = numericLiteral();

					state._fsp--;

					result = numericLiteral69;
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_stringLiteral_in_literal9291);
					stringLiteral70 = stringLiteral();

					state._fsp--;

					String str = (stringLiteral70 != null ? stringLiteral70.result
							: null);
					result = new ConstantExpression(currentContext(), m_origCtx
							.getTokenFactory().createString(str));
					setExprAndLoc((stringLiteral70!=null?((XQueryAST)stringLiteral70.start):null), result);
				}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "literal"

	// $ANTLR start "literalToken"
	public final AtomicToken literalToken() throws RecognitionException {
		AtomicToken result = null;

		try {
			int alt15 = 2;
			int LA15_0 = input.LA(1);

			if ((LA15_0 == 39 || LA15_0 == 54 || LA15_0 == 93)) {
				alt15 = 1;
			} else if ((LA15_0 == 173)) {
				alt15 = 2;
			} else {
				NoViableAltException nvae = new NoViableAltException("", 89, 0,
						input);

				throw nvae;
			}
			switch (alt15) {
			case 1:
				{
					pushFollow(FOLLOW_numericLiteralToken_in_literalToken9327);
					AtomicToken numericLiteralToken72 = numericLiteralToken();

					state._fsp--;

					result = numericLiteralToken72;
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_stringLiteralToken_in_literalToken9339);
					StringToken stringLiteralToken73 = stringLiteralToken();

					state._fsp--;

					result = stringLiteralToken73;
				}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "literalToken"

	// $ANTLR start "numericLiteral"
	public final Expression numericLiteral() throws RecognitionException {
		Expression result = null;

		try {
			int alt16 = 3;
			switch (input.LA(1)) {
			case 93: {
				alt16 = 1;
			}
				break;
			case 39: {
				alt16 = 2;
			}
				break;
			case 54: {
				alt16 = 3;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 90, 0,
						input);

				throw nvae;
			}
			switch (alt16) {
			case 1:
			{
				pushFollow(FOLLOW_integerLiteral_in_numericLiteral9373);
				Expression integerLiteral74 = integerLiteral();

				state._fsp--;

				result = integerLiteral74;
			}
				break;
			case 2:
			{
				pushFollow(FOLLOW_decimalLiteral_in_numericLiteral9385);
				Expression decimalLiteral75 = decimalLiteral();

				state._fsp--;

				result = decimalLiteral75;
			}
				break;
			case 3:
			{
				pushFollow(FOLLOW_doubleLiteral_in_numericLiteral9397);
				Expression doubleLiteral76 = doubleLiteral();

				state._fsp--;

				result = doubleLiteral76;
			}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "numericLiteral"

	// $ANTLR start "numericLiteralToken"
	public final AtomicToken numericLiteralToken() throws RecognitionException {
		AtomicToken result = null;

		integerLiteralToken_return integerLiteralToken77 = null;

		decimalLiteralToken_return decimalLiteralToken78 = null;

		doubleLiteralToken_return doubleLiteralToken79 = null;

		try {
			int alt17 = 3;
			switch (input.LA(1)) {
			case 93: {
				alt17 = 1;
			}
				break;
			case 39: {
				alt17 = 2;
			}
				break;
			case 54: {
				alt17 = 3;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 91, 0,
						input);

				throw nvae;
			}
			switch (alt17) {
			case 1:
			{
				pushFollow(FOLLOW_integerLiteralToken_in_numericLiteralToken9423);
				integerLiteralToken77 = integerLiteralToken();

				state._fsp--;

				result = (integerLiteralToken77!=null?integerLiteralToken77.result:null);
			}
				break;
			case 2:
			{
				pushFollow(FOLLOW_decimalLiteralToken_in_numericLiteralToken9435);
				decimalLiteralToken78 = decimalLiteralToken();

				state._fsp--;

				result = (decimalLiteralToken78!=null?decimalLiteralToken78.result:null);
			}
				break;
			case 3:
			{
				pushFollow(FOLLOW_doubleLiteralToken_in_numericLiteralToken9447);
				doubleLiteralToken79 = doubleLiteralToken();

				state._fsp--;

				result = (doubleLiteralToken79!=null?doubleLiteralToken79.result:null);
			}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}
	public static final BitSet FOLLOW_varRef_in_varRefExpr9485 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_VAR_REF_in_varRef9523 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_qNameResolve_in_varRef9527 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr9571 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_expr_in_parenthesizedExpr9576 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr9619 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ORDERED_EXPR_in_orderedExpr9663 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_expr_in_orderedExpr9667 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_UNORDERED_EXPR_in_unorderedExpr9715 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_expr_in_unorderedExpr9719 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_FUNCTION_CALL_in_functionCall9763 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_FUNCTION_NAME_in_functionCall9767 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000010000000000L});
	public static final BitSet FOLLOW_exprIntoList_in_functionCall9770 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_EXPR_LIST_in_exprIntoList9805 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_exprSingleIntoList_in_exprIntoList9809 = new BitSet(new long[]{18120501649998904L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
	public static final BitSet FOLLOW_directConstructor_in_constructor9846 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_computedConstructor_in_constructor9860 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dirCommentConstructor_in_directConstructor9893 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dirElemConstructor_in_directConstructor9905 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dirPIConstructor_in_directConstructor9920 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor9964 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_qName_in_dirElemConstructor9968 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L,0x0000000000000000L,0x0000000084000000L});
	public static final BitSet FOLLOW_dirAttributeList_in_dirElemConstructor9987 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L,0x0000000000000000L,0x0000000080000000L});
	public static final BitSet FOLLOW_dirElemContent_in_dirElemConstructor10023 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
	public static final BitSet FOLLOW_qName_in_dirElemConstructor10033 = new BitSet(new long[]{0x0000000000000008L});


    public final Expression varRefExpr() throws RecognitionException {
		Expression expr = null;
        try {
            pushFollow(FOLLOW_varRef_in_varRefExpr9485);
            varRef_return varRef = varRef();

            state._fsp--;

            XQueryAST varRefNode = varRef != null ? (XQueryAST) varRef.start : null;
            QNameToken varName = varRef != null ? varRef.result : null;
            boolean recovered = varName == null;

            if (!recovered) {
                Variable var = currentContext().getVariable(varName);
                if (var == null) {
                    if (m_inLibraryModule) {
                        if (m_moduleImportNamespaces != null && m_moduleImportNamespaces.contains(varName.getURI())) {
                            expr = new VariableRef(currentContext(), varName);
                        }
                    } else {
                        // undeclared variables become external ones when the context allows it
                        XQSequenceType sequenceType = m_origCtx.getUndeclaredVariableUse();
                        if (sequenceType != null) {
                            XQueryType type = null;
                            try {
                                type = OXQCXQuerySequenceType.getTranslatedType(sequenceType, m_origCtx);
                            } catch (XQueryException e) {
                                reportRecoverableError(varRefNode, e);
                            }
                            ExternalVariable extVar = createExtVar(varName, type, false, true);
                            addVariable(m_origCtx, extVar, varRefNode);
                            expr = extVar.createRef(currentContext());
                            m_result.addExternalVariable(extVar);
                            m_origCtx.declareExternalVariable(varName, sequenceType);
                        }
                    }

                    if (expr == null) {
                        XQueryException ex = XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create
                                (createLocation(varRefNode),
                                 new Object[] {varName.serialize()});
                        reportRecoverableError(varRefNode, ex);
                        recovered = true;
                    }
                } else {
                    expr = var.createRef(currentContext(), createLocation(varRefNode));
                }
            }

            if (recovered) {
                expr = createCompileErrorExpression();
            }

            setExprAndLoc(varRefNode, expr);
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public static class varRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public final varRef_return varRef() throws RecognitionException {
        varRef_return retval = new varRef_return();
        retval.start = input.LT(1);

        qNameResolve_return qName283 = null;

        retval.result=null;

        try {
            match(input,370,FOLLOW_VAR_REF_in_varRef9523); 

            match(input, 2, null); 
            pushFollow(FOLLOW_qNameResolve_in_varRef9527);
            qName283=qNameResolve('\u0004');

            state._fsp--;


            match(input, 3, null); 
            retval.result = qName283!=null?qName283.result:null;

              XQueryAST qNameNode = qName283!=null?(XQueryAST)qName283.start:null;
              Variable var = currentContext().getVariable(retval.result);
              if (var != null && m_xqseMode && m_xqseDeclaredVars.contains(var) && 
                  !currentContext().xqse_isVarInitialized(var)) 
              {
	XQueryException ex = XQueryStaticException.UNINITIALIZED_VAR.create
                (createLocation(qNameNode), new Object[] {retval.result.serialize()});
		reportRecoverableError(qNameNode, ex);
		    }

        }

            catch (RecognitionException ex) {

                      reportError(ex);
                      recover(input,ex);
                      
            }
        return retval;
    }

    public final Expression parenthesizedExpr() throws RecognitionException {
        Expression expr = null;

        XQueryAST PARENTHESIZED_EXPR284=null;
        Expression expr1 = null;


        try {
            PARENTHESIZED_EXPR284=(XQueryAST)match(input,330,FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr9571); 

            if (input.LA(1) == 2) {
                match(input, 2, null); 

                int alt96=2;
                int LA96_0 = input.LA(1);

                if ( (LA96_0==246||LA96_0==296) ) {
                    alt96=1;
                }
                switch (alt96) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_expr_in_parenthesizedExpr9576);
                        expr1=expr();

                        state._fsp--;

                        }
                        break;

                }

                match(input, 3, null); 
            }

            expr = expr1;
            // an empty parenthesized expression is an empty concatenation
            if (expr == null) {
                expr = FirstOrderExpression.createNewFunctionCall(currentContext(),
                        CompilerConstants.CONCATENATE, new ArrayList<>());
            }

            boolean haveEmptyParenthesizedExpr = 
                (expr.getExpressionKind() == '\u0002') &&
                (((FirstOrderExpression)expr).getOperator() == CompilerConstants.CONCATENATE);

            PARENTHESIZED_EXPR284.setExpression(expr);

            if (expr.getSourceLocation() == null || haveEmptyParenthesizedExpr) 
            {
                expr.setSourceLocation(createLocation(PARENTHESIZED_EXPR284));
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression contextItemExpr() throws RecognitionException {
        Expression expr = null;

        XQueryAST CONTEXT_ITEM_EXPR285=null;

        try {
            {
            CONTEXT_ITEM_EXPR285=(XQueryAST)match(input,273,FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr9619); 

            expr = searchContextItem(CONTEXT_ITEM_EXPR285); 

            setExprAndLoc(CONTEXT_ITEM_EXPR285, expr);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression orderedExpr() throws RecognitionException {
        Expression expr = null;

        Expression expr2 = null;


        try {
            {
            match(input,323,FOLLOW_ORDERED_EXPR_in_orderedExpr9663); 

            match(input, 2, null); 
            pushFollow(FOLLOW_expr_in_orderedExpr9667);
            expr2=expr();

            state._fsp--;


            match(input, 3, null); 
            expr = expr2;

            m_origCtx.setOrdering(Ordering.ORDERED);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression unorderedExpr() throws RecognitionException {
        Expression expr = null;

        Expression expr3 = null;


        try {
            {
            match(input,366,FOLLOW_UNORDERED_EXPR_in_unorderedExpr9715); 

            match(input, 2, null); 
            pushFollow(FOLLOW_expr_in_unorderedExpr9719);
            expr3=expr();

            state._fsp--;


            match(input, 3, null); 
            expr = expr3;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression functionCall() throws RecognitionException {
        Expression expr = null;

        XQueryAST FUNCTION_CALL288=null;
        XQueryAST FUNCTION_NAME289=null;


                  List<Expression> args = new ArrayList<Expression>();

        try {
            {
            FUNCTION_CALL288=(XQueryAST)match(input,302,FOLLOW_FUNCTION_CALL_in_functionCall9763); 

            match(input, 2, null); 
            FUNCTION_NAME289=(XQueryAST)match(input,76,FOLLOW_FUNCTION_NAME_in_functionCall9767); 

            int alt97=2;
            int LA97_0 = input.LA(1);

            if ( (LA97_0==296) ) {
                alt97=1;
            }
            switch (alt97) {
                case 1 :
                    {
                    pushFollow(FOLLOW_exprIntoList_in_functionCall9770);
                    exprIntoList(args);

                    state._fsp--;


                    }
                    break;

            }


            match(input, 3, null); 

                      try {
                          expr = generateFunctionCall(FUNCTION_NAME289.getText(), args);
                      } catch (XQueryException e) {
                          addSourceLocationTo(e, FUNCTION_NAME289);
                          expr = createCompileErrorExpression();
                          reportRecoverableError(FUNCTION_NAME289, e);
                      }
                      setExprAndLoc(FUNCTION_CALL288, expr);
                    

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final void exprIntoList(List<Expression> list) throws RecognitionException {
        try {
            {
            match(input,296,FOLLOW_EXPR_LIST_in_exprIntoList9805); 

            match(input, 2, null); 
            int cnt98=0;
            loop98:
            do {
                int alt98=2;
                int LA98_0 = input.LA(1);

                if ( ((LA98_0>=4 && LA98_0<=5)||LA98_0==10||LA98_0==28||LA98_0==39||(LA98_0>=45 && LA98_0<=46)||LA98_0==54||(LA98_0>=72 && LA98_0<=73)||LA98_0==93||LA98_0==135||(LA98_0>=138 && LA98_0<=139)||LA98_0==164||LA98_0==173||(LA98_0>=239 && LA98_0<=242)||LA98_0==245||LA98_0==250||LA98_0==252||(LA98_0>=256 && LA98_0<=257)||(LA98_0>=263 && LA98_0<=266)||LA98_0==268||(LA98_0>=270 && LA98_0<=271)||LA98_0==273||(LA98_0>=285 && LA98_0<=286)||LA98_0==288||LA98_0==291||(LA98_0>=294 && LA98_0<=295)||(LA98_0>=297 && LA98_0<=299)||LA98_0==302||LA98_0==304||(LA98_0>=306 && LA98_0<=307)||LA98_0==310||LA98_0==317||LA98_0==323||LA98_0==326||(LA98_0>=330 && LA98_0<=331)||LA98_0==339||(LA98_0>=342 && LA98_0<=343)||(LA98_0>=355 && LA98_0<=356)||LA98_0==358||(LA98_0>=361 && LA98_0<=366)||LA98_0==368||LA98_0==370||LA98_0==374||LA98_0==612||LA98_0==618||LA98_0==622) ) {
                    alt98=1;
                }


                switch (alt98) {
                case 1 :
                    {
                    pushFollow(FOLLOW_exprSingleIntoList_in_exprIntoList9809);
                    exprSingleIntoList(list);

                    state._fsp--;


                    }
                    break;

                default :
                    if ( cnt98 >= 1 ) break loop98;
            	    EarlyExitException eee =
            	        new EarlyExitException(94, input);
            	    throw eee;
                }
                cnt98++;
            } while (true);



            match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return ;
    }

    public final Expression constructor() throws RecognitionException {
        Expression expr = null;

        Expression directConstructor290 = null;

        Expression computedConstructor291 =null;

        try {
            int alt99=2;
            int LA99_0 = input.LA(1);

            if ( ((LA99_0>=285 && LA99_0<=286)||LA99_0==288) ) {
                alt99=1;
            }
            else if ( ((LA99_0>=264 && LA99_0<=266)||LA99_0==268||(LA99_0>=270 && LA99_0<=271)) ) {
                alt99=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 95, 0, input);

                throw nvae;
            }
            switch (alt99) {
                case 1 :
                    {
                    pushFollow(FOLLOW_directConstructor_in_constructor9846);
                    directConstructor290=directConstructor();

                    state._fsp--;

                    expr = directConstructor290;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_computedConstructor_in_constructor9860);
                    computedConstructor291=computedConstructor();

                    state._fsp--;

                    expr = computedConstructor291;

                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression directConstructor() throws RecognitionException {
        Expression expr = null;

        Expression dirCommentConstructor292 = null;

        Expression dirElemConstructor293 = null;

        Expression dirPIConstructor294 =null;

        try {
            int alt100=3;
            switch ( input.LA(1) ) {
            case 285:
                {
                alt100=1;
                }
                break;
            case 286:
                {
                alt100=2;
                }
                break;
            case 288:
                {
                alt100=3;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 96, 0, input);

                throw nvae;
            }

            switch (alt100) {
                case 1 :
                    {
                    pushFollow(FOLLOW_dirCommentConstructor_in_directConstructor9893);
                    dirCommentConstructor292=dirCommentConstructor();

                    state._fsp--;

                    expr = dirCommentConstructor292;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_dirElemConstructor_in_directConstructor9905);
                    dirElemConstructor293=dirElemConstructor();

                    state._fsp--;

                    expr = dirElemConstructor293;

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_dirPIConstructor_in_directConstructor9920);
                    dirPIConstructor294=dirPIConstructor();

                    state._fsp--;

                    expr = dirPIConstructor294;

                    }
                    break;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression dirElemConstructor() throws RecognitionException {
        Expression expr = null;

        XQueryAST DIR_ELEM_CONSTRUCTOR295=null;


         LinkedHashMap<QNameToken,Expression> attributes = new LinkedHashMap<QNameToken,Expression>();
                  List<Expression> args = new ArrayList<Expression>();
                  List<Boolean> isUnique = new ArrayList<Boolean>();
            boolean recovered = false;
            int attributeCount = 0;

        try {
            qName_return qName296t = null;
            {
            DIR_ELEM_CONSTRUCTOR295=(XQueryAST)match(input,286,FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor9964); 

            match(input, 2, null); 
            pushFollow(FOLLOW_qName_in_dirElemConstructor9968);
            qName296t=qName();

            state._fsp--;


            int alt101=2;
            int LA101_0 = input.LA(1);

            if ( (LA101_0==282) ) {
                alt101=1;
            }
            switch (alt101) {
                case 1 :
                    {
                    pushFollow(FOLLOW_dirAttributeList_in_dirElemConstructor9987);
                    attributeCount=dirAttributeList(attributes);

                    state._fsp--;


                    }
                    break;

            }

            // create node name first
            String elemLocalName = qName296t!=null?qName296t.result:null;
            XQueryAST qNameNode = qName296t!=null?(XQueryAST)qName296t.start:null;
                      
                      // now build full qname and constant
                      try {
                          QNameToken elem = 
                              currentContext().getNamespaceContext().resolveQName(elemLocalName);
                          args.add(new ConstantExpression(currentContext(), elem));
                          isUnique.add(true);
                      } catch (XQueryException e) {
                          reportRecoverableError(qNameNode, 
                                                 addSourceLocationTo(e, qNameNode));
                          recovered = true;
                      }
                      
                      // now attributes
                      Collection<Expression> attrs = attributes.values();
                      args.addAll(attrs);
                      int numAttrs = attrs.size();
                      for (int i = 0; i < numAttrs; ++i) {
                          isUnique.add(true);
                      }


            int alt102=2;
            int LA102_0 = input.LA(1);

            if ( (LA102_0==287) ) {
                alt102=1;
            }
            switch (alt102) {
                case 1 :
                    {
                    pushFollow(FOLLOW_dirElemContent_in_dirElemConstructor10023);
                    dirElemContent(args, isUnique);

                    state._fsp--;


                    }
                    break;

            }


            int alt103=2;
            int LA103_0 = input.LA(1);

            if ( (LA103_0==145) ) {
                alt103=1;
            }
            switch (alt103) {
                case 1 :
                    {
                    pushFollow(FOLLOW_qName_in_dirElemConstructor10033);
                    qName();

                    state._fsp--;

                    }
                    break;

            }


            match(input, 3, null); 

                      if (recovered) {
                          expr = createCompileErrorExpression(args);
                      } else {
                          
                          expr = new NodeConstructor(currentContext(), args,
                                                     '\u0001', 
                                                     false, isUnique);
                      }

                      // the attribute list opened its own context
                      if (attributeCount > 0) {
                          popContext();
                      }

                      setExprAndLoc(DIR_ELEM_CONSTRUCTOR295, expr);
                    

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    };
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10084 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_dirAttributeNamespace_in_dirAttributeList10095 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000000000A000000L });
    public static final BitSet FOLLOW_dirAttribute_in_dirAttributeList10111 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000002000000L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10151 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_qName_in_dirAttributeNamespace10155 = new BitSet(
            new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000010000000L });
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttributeNamespace10159 = new BitSet(
            new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_in_dirAttribute10200 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_qName_in_dirAttribute10204 = new BitSet(new long[] { 0x0000000000000000L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000010000000L });
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttribute10208 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue10251 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attrValueContent_in_dirAttributeValue10256 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_enclosedExpr_in_attrValueContent10306 = new BitSet(new long[] { 0x0000000000000002L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000080000L });
    public static final BitSet FOLLOW_commonContentCharSeq_in_attrValueContent10343 = new BitSet(new long[] { 0x0000000000000002L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000080000L });
    public static final BitSet FOLLOW_CHAR_SEQ_in_commonContentCharSeq10406 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_CHAR_REF_in_commonContentCharSeq10456 = new BitSet(new long[] { 0x0000002400000008L });
    public static final BitSet FOLLOW_CHAR_in_commonContentCharSeq10480 = new BitSet(new long[] { 0x0000002400000008L });
    public static final BitSet FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent10582 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_commonContentCharSeq_in_dirElemContent10643 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_cDataSection_in_dirElemContent10684 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_directConstructor_in_dirElemContent10706 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_enclosedExpr_in_dirElemContent10728 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public final int dirAttributeList(LinkedHashMap<QNameToken, Expression> exprs) throws RecognitionException {
        int nsDeclCount = 0;
        try {
            {
                match(input, 282, FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10084)
                ;
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    loop2: do {
                        int alt2 = 2;
                        int LA2_0 = input.LA(1);
                        if ((LA2_0 == 283)) {
                            alt2 = 1;
                        }
                        switch (alt2) {
                            case 1:
                            {
                                pushFollow(FOLLOW_dirAttributeNamespace_in_dirAttributeList10095);
                                dirAttributeNamespace(nsDeclCount);
                                state._fsp--;
                                nsDeclCount++;
                            }
                                break;
                            default:
                                break loop2;
                        }
                    } while (true);
                    loop3: do {
                        int alt3 = 2;
                        int LA3_0 = input.LA(1);
                        if ((LA3_0 == 281)) {
                            alt3 = 1;
                        }
                        switch (alt3) {
                            case 1:
                            {
                                pushFollow(FOLLOW_dirAttribute_in_dirAttributeList10111);
                                dirAttribute(exprs);
                                state._fsp--;
                            }
                                break;
                            default:
                                break loop3;
                        }
                    } while (true);
                    match(input, 3, null);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return nsDeclCount;
    }
    public final void dirAttributeNamespace(int nsCount) throws RecognitionException {
        XQueryAST DIR_ATTRIBUTE_NAMESPACE2 = null;

        qName_return qName3 = null;
        dirAttributeValue_return dirAttrValue4 = null;
        try {
            {
                DIR_ATTRIBUTE_NAMESPACE2 = (XQueryAST) match(input, 283,
                        FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10151);
                match(input, 2, null);
                pushFollow(FOLLOW_qName_in_dirAttributeNamespace10155);
                qName3 = qName();
                state._fsp--;
                pushFollow(FOLLOW_dirAttributeValue_in_dirAttributeNamespace10159);
                dirAttrValue4 = dirAttributeValue(true);
                state._fsp--;
                match(input, 3, null);
                if (nsCount == 0) {
                    pushContext(true);
                }
                String qname = (qName3 != null ? qName3.result : null);
                List<Pair<Expression, Boolean>> exprs = (dirAttrValue4 != null ? dirAttrValue4.result : null);
                String prefix = CompilerTools.extractPrefixFromQName(qname);
                String local = CompilerTools.extractLocalFromQName(qname);
                boolean error = false;
                String uri = null;
                if (exprs.isEmpty()) {
                    uri = "";
                } else if ((exprs.size() != 1) || !exprs.get(0).second()) {
                    error = true;
                    reportRecoverableError(DIR_ATTRIBUTE_NAMESPACE2, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING
                            .create(), DIR_ATTRIBUTE_NAMESPACE2));
                } else { // expr is exactly a string constant
                    oracle.xml.xquery.tokens.Token value = ((ConstantExpression) exprs.get(0).first()).getValue();
                    if (value.getKind() != 1025) {
                        error = true;
                        reportRecoverableError(DIR_ATTRIBUTE_NAMESPACE2, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING
                                .create(), DIR_ATTRIBUTE_NAMESPACE2));
                    } else {
                        uri = ((UntypedAtomicToken) value).getStringValue();
                    }
                }
                if (!error && prefix != null && uri.isEmpty()) {
                    error = true;
                    reportRecoverableError((dirAttrValue4 != null ? ((XQueryAST) dirAttrValue4.start) : null), addSourceLocationTo(XQueryStaticException.EMPTY_NAMESPACE_DECL
                            .create(local), (dirAttrValue4 != null ? ((XQueryAST) dirAttrValue4.start) : null)));
                }
                if (!error //
                        && (("xml".equals(local) && !"http://www.w3.org/XML/1998/namespace".equals(uri)) || (!"xml".equals(local) && "http://www.w3.org/XML/1998/namespace"
                                .equals(uri)) || ("xmlns".equals(local) && prefix != null) || ("http://www.w3.org/2000/xmlns/")
                                .equals(uri))) {
                    error = true;
                    reportRecoverableError(DIR_ATTRIBUTE_NAMESPACE2, XQueryStaticException.XML_NS_PFX_REDEF.create(createLocation(DIR_ATTRIBUTE_NAMESPACE2), new Object[0]));
                }
                if (!error) {
                    // xmlns:p declares prefix p; a plain xmlns keeps the null (default) prefix
                    if (prefix != null) {
                        prefix = local;
                    }
                    if (currentContext().getNamespaceContext().getNamespaceLocal(prefix) == null) {
                        currentContext().getNamespaceContext().addNamespace(prefix, uri);
                    } else {
                        reportRecoverableError((qName3 != null ? ((XQueryAST) qName3.start) : null), XQueryStaticException.DUP_NS_ATTS_DECL
                                .create(createLocation((qName3 != null ? ((XQueryAST) qName3.start) : null)), new Object[] { qname }));
                    }
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return;
    }
    public final void dirAttribute(LinkedHashMap<QNameToken, Expression> exprs) throws RecognitionException {
        XQueryAST DIR_ATTRIBUTE5 = null;

        qName_return qName6 = null;
        dirAttributeValue_return dirAttrValue7 = null;
        try {
            {
                DIR_ATTRIBUTE5 = (XQueryAST) match(input, 281, FOLLOW_DIR_ATTRIBUTE_in_dirAttribute10200);
                match(input, 2, null);
                pushFollow(FOLLOW_qName_in_dirAttribute10204);
                qName6 = qName();
                state._fsp--;
                pushFollow(FOLLOW_dirAttributeValue_in_dirAttribute10208);
                dirAttrValue7 = dirAttributeValue(false);
                state._fsp--;
                match(input, 3, null);
                List<Pair<Expression, Boolean>> exprList = (dirAttrValue7 != null ? dirAttrValue7.result : null);
                String rawQName = (qName6 != null ? qName6.result : null);
                QNameToken qname;
                try {
                    qname = currentContext().getNamespaceContext().resolveQName(rawQName, null);
                } catch (XQueryException xqe) {
                    qname = currentContext().getTokenFactory().createQName(rawQName);
                    reportRecoverableError((qName6 != null ? ((XQueryAST) qName6.start) : null), addSourceLocationTo(xqe, (qName6 != null ? ((XQueryAST) qName6.start)
                            : null)));
                }
                if (exprs.containsKey(qname)) {
                    XQueryException xqe = XQueryStaticException.DUP_ATTR_NAME.create(qname.serialize());
                    reportRecoverableError((qName6 != null ? ((XQueryAST) qName6.start) : null), addSourceLocationTo(xqe, (qName6 != null ? ((XQueryAST) qName6.start) : null)));
                }

                List<Expression> newExprList = new ArrayList<Expression>(exprList.size());
                List<Boolean> newFlagList = new ArrayList<Boolean>(exprList.size());
                Expression qnameExpr = new ConstantExpression(currentContext(), qname);
                setExprAndLoc((qName6 != null ? ((XQueryAST) qName6.start) : null), qnameExpr);
                newExprList.add(qnameExpr);
                newFlagList.add(true);
                for (Pair<Expression, Boolean> p : exprList) {
                    newExprList.add(p.first());
                    newFlagList.add(p.second());
                }
                Expression expr = new NodeConstructor(currentContext(), newExprList, '\u0002',
                        false, newFlagList);
                setExprAndLoc(DIR_ATTRIBUTE5, expr);
                exprs.put(qname, expr);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return;
    }
    public static class dirAttributeValue_return extends TreeRuleReturnScope {
        public List<Pair<Expression, Boolean>> result;
    };
    public final dirAttributeValue_return dirAttributeValue(boolean isNamespaceDecl) throws RecognitionException {
        dirAttributeValue_return retval = new dirAttributeValue_return();
        retval.start = input.LT(1);
        List<Pair<Expression, Boolean>> result = null;
        retval.result = new ArrayList<Pair<Expression, Boolean>>(0);

        try {
            {
                match(input, 284, FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue10251);
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    pushFollow(FOLLOW_attrValueContent_in_dirAttributeValue10256);
                    result = attrValueContent(isNamespaceDecl);
                    state._fsp--;
                    retval.result = result;
                    match(input, 3, null);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }
    // $ANTLR end "dirAttributeValue"
    // $ANTLR start "attrValueContent"
    public final List<Pair<Expression, Boolean>> attrValueContent(boolean isNamespaceDecl) throws RecognitionException {
        List<XQuerySourceLocation> textLocs = new ArrayList<XQuerySourceLocation>();
        List<Pair<Expression, Boolean>> result = new ArrayList<Pair<Expression, Boolean>>();
        try {
            {
                loop6: do {
                    int alt6 = 3;
                    int LA6_0 = input.LA(1);
                    if ((LA6_0 == 293)) {
                        alt6 = 1;
                    } else if ((LA6_0 == 275)) {
                        alt6 = 2;
                    }
                    switch (alt6) {
                        case 1:
                        {
                            pushFollow(FOLLOW_enclosedExpr_in_attrValueContent10306);
                            enclosedExpr_return enclosedExpr9 = enclosedExpr();
                            state._fsp--;
                            Expression expr = (enclosedExpr9 != null ? enclosedExpr9.result : null);
                            if (expr != null) {
                                result.add(Pair.of(expr, false));
                            }
                        }
                            break;
                        case 2:
                        {
                            pushFollow(FOLLOW_commonContentCharSeq_in_attrValueContent10343);
                            commonContentCharSeq_return commonContentCharSeq8 = commonContentCharSeq(textLocs);
                            state._fsp--;
                            String text = normalizeAttributeValue((commonContentCharSeq8 != null ? commonContentCharSeq8.chars : null),
                                    (commonContentCharSeq8 != null ? commonContentCharSeq8.isWhitespace : null));
                            if (!isNamespaceDecl && warnUntypedAtomicInNodeConstr()) {
                                XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR
                                        .raise(m_origCtx.getWarningListener(), textLocs.get(0));
                            }
                            result.add(Pair.<Expression, Boolean> of(new ConstantExpression(currentContext(),
                                    m_origCtx.getTokenFactory().createUntypedAtomic(text)), true));
                        }
                            break;
                        default:
                            break loop6;
                    }
                } while (true);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return result;
    }
    // $ANTLR end "attrValueContent"
    public static class commonContentCharSeq_return extends TreeRuleReturnScope {
        public List<String> chars;
        public List<Boolean> isWhitespace;
    };
    public final commonContentCharSeq_return commonContentCharSeq(List<XQuerySourceLocation> loc) throws RecognitionException {
        commonContentCharSeq_return retval = new commonContentCharSeq_return();
        retval.start = input.LT(1);
        XQueryAST CHAR10 = null;
        List<String> chars = new ArrayList<String>();
        retval.chars = chars;
        retval.isWhitespace = new ArrayList<Boolean>();
        boolean onlyWhites = false;

        try {
            match(input, 275, FOLLOW_CHAR_SEQ_in_commonContentCharSeq10406);
            match(input, 2, null);
            int cnt5 = 0;
            loop5: do {
                int alt5 = 2;
                int LA5_0 = input.LA(1);
                if ((LA5_0 == 34 || LA5_0 == 37)) {
                    alt5 = 1;
                }
                switch (alt5) {
                    case 1:
                    {
                        int alt4 = 2;
                        int LA4_0 = input.LA(1);
                        if ((LA4_0 == 37)) {
                            alt4 = 1;
                        } else if ((LA4_0 == 34)) {
                            alt4 = 2;
                        } else {
                            NoViableAltException nvae = new NoViableAltException("", 103, 0, input);
                            throw nvae;

                        }
                        switch (alt4) {
                            case 1:
                            {
                                CHAR10 = (XQueryAST) match(input, 37, FOLLOW_CHAR_REF_in_commonContentCharSeq10456);
                                onlyWhites = false;
                            }
                                break;
                            case 2:
                            {
                                CHAR10 = (XQueryAST) match(input, 34, FOLLOW_CHAR_in_commonContentCharSeq10480);
                                onlyWhites = StringTools.onlyWhites((CHAR10 != null ? CHAR10.getText() : null));
                            }
                                break;

                        }

                        chars.add((CHAR10 != null ? CHAR10.getText() : null));
                        retval.isWhitespace.add(onlyWhites);
                        if (warnUntypedAtomicInNodeConstr()) {
                            if (loc.size() == 0) {
                                loc.add(createLocation(CHAR10));
                            }
                        }
                    }
                        break;

                    default:
                        if (cnt5 >= 1)
                            break loop5;
                        EarlyExitException eee = new EarlyExitException(104, input);
                        throw eee;
                }
                cnt5++;
            } while (true);

            match(input, 3, null);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }
    // $ANTLR end "commonContentCharSeq"
    public final void dirElemContent(List<Expression> result, List<Boolean> isEnclosed) throws RecognitionException {
        Expression expr = null;
        boolean isConstructor = false;
        List<XQuerySourceLocation> textLocs = new ArrayList<XQuerySourceLocation>();
        Expression prevWS = null;
        DirElemContentState prevState = DirElemContentState.DEFAULT;

        try {
            {
                match(input, 287, FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent10582);
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    loop8: do {
                        int alt8 = 2;
                        int LA8_0 = input.LA(1);
                        if (((LA8_0 == 261) || (LA8_0 == 275) ||
                                (LA8_0 >= 285 && LA8_0 <= 286) ||
                                LA8_0 == 288 || LA8_0 == 293)) {
                            alt8 = 1;
                        }
                        switch (alt8) {
                            case 1:
                            {
                                int alt7 = 0;
                                switch (input.LA(1)) {
                                    case 275: {
                                        alt7 = 1;
                                        break;
                                    }
                                    case 285:
                                    case 286:
                                    case 288: {
                                        alt7 = 3;
                                        break;
                                    }
                                    case 261: {
                                        alt7 = 2;
                                        break;
                                    }
                                    case 293: {
                                        alt7 = 4;
                                        break;
                                    }
                                    default:
                                        NoViableAltException nvae =
                                                new NoViableAltException("", 105, 0, input);

                                        throw nvae;
                                }
                                switch (alt7) {
                                    case 1:
                                    {
                                        pushFollow(FOLLOW_commonContentCharSeq_in_dirElemContent10643);
                                        commonContentCharSeq_return commonContentCharSeq11 = commonContentCharSeq(textLocs);
                                        state._fsp--;
                                        String text = concat((commonContentCharSeq11 != null ? commonContentCharSeq11.chars
                                                : null));
                                        if (warnUntypedAtomicInNodeConstr()) {
                                            XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR
                                                    .raise(m_origCtx.getWarningListener(), textLocs.get(0));
                                        }
                                        Expression exprText = new ConstantExpression(currentContext(),
                                                m_origCtx.getTokenFactory().createUntypedAtomic(text));
                                        List<Expression> args = new ArrayList<Expression>(1);
                                        args.add(exprText);
                                        expr = new NodeConstructor(currentContext(), args, '\u0005');
                                        isConstructor = true;
                                        if ((m_origCtx.getBoundarySpacePolicy() == BoundarySpacePolicy.STRIP) &&
                                                prevState != DirElemContentState.CDATA &&
                                                allTrue((commonContentCharSeq11 != null ? commonContentCharSeq11.isWhitespace
                                                        : null))) {
                                            prevWS = expr;
                                            expr = null;
                                            prevState = DirElemContentState.WHITESPACE;
                                        } else {
                                            prevState = DirElemContentState.DEFAULT;
                                        }
                                    }
                                        break;
                                    case 2:
                                    {
                                        pushFollow(FOLLOW_cDataSection_in_dirElemContent10684);
                                        expr = cDataSection();
                                        state._fsp--;
                                        if (prevState == DirElemContentState.WHITESPACE)
                                            result.add(prevWS);
                                        prevWS = expr;
                                        isConstructor = true;
                                        prevState = DirElemContentState.CDATA;
                                    }
                                        break;
                                    case 3:
                                    {
                                        pushFollow(FOLLOW_directConstructor_in_dirElemContent10706);
                                        expr = directConstructor();
                                        state._fsp--;
                                        isConstructor = true;
                                        prevState = DirElemContentState.DEFAULT;
                                    }
                                        break;
                                    case 4:
                                    {
                                        pushFollow(FOLLOW_enclosedExpr_in_dirElemContent10728);
                                        enclosedExpr_return enclosedExpr12 = enclosedExpr();
                                        state._fsp--;
                                        expr = (enclosedExpr12 != null ? enclosedExpr12.result : null);
                                        isConstructor = false;
                                        prevState = DirElemContentState.DEFAULT;
                                    }
                                        break;
                                }
                                if (expr != null) {
                                    result.add(expr);
                                    isEnclosed.add(isConstructor);
                                }
                            }
                                break;
                            default:
                                break loop8;
                        }
                    } while (true);

                    match(input, 3, null);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return;
    }
    // $ANTLR end "dirElemContent"

  
  public static final BitSet FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor10804 = new BitSet(new long[] { 2L });
  
  public final Expression dirCommentConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        285, 
        FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor10804);
      

      String val = XQueryParserBase.getDirCommentValue(ast.getText());
      
      List<Expression> cons = CollectionTools.newList(new ConstantExpression(currentContext(), m_origCtx.getTokenFactory().createString(val)));
      
      List<Boolean> consStatic = CompilerConstants.BOOLEAN_LIST_1_TRUE;
      result = new NodeConstructor(currentContext(), cons, '\004', false, consStatic);
      
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor10843 = new BitSet(new long[] { 2L });
  
  public final Expression dirPIConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    
    Expression constant = null;
    
    List<Expression> cons = new ArrayList(2);
    List<Boolean> consStatic = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        288, 
        FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor10843);
      

      String[] parts = XQueryParserBase.getDirPIParts(ast.getText());
      if (parts.length >= 1)
      {
        if ("xml".equals(parts[0].toLowerCase()))
        {

          reportRecoverableError(ast, 
            XQueryStaticException.INVAL_EXPR.create(createLocation(ast), new Object[] { XQueryDynamicException.BAD_PI_NAME_XML.create().getMainMessage() }));
        }
        constant = new ConstantExpression(

          currentContext(), m_origCtx.getTokenFactory().createString(parts[0], XQueryType.NCNAME.profile()));
        cons.add(constant);
        consStatic.add(Boolean.valueOf(true));
        
        StringToken token = null;
        if (parts.length == 2) {
          token = m_origCtx.getTokenFactory().createString(parts[1]);
        } else {
          token = m_origCtx.getTokenFactory().createString("");
        }
        constant = new ConstantExpression(currentContext(), token);
        cons.add(constant);
        consStatic.add(Boolean.valueOf(true));
      }
      result = new NodeConstructor(currentContext(), cons, '\003', false, consStatic);
      

      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_CDATA_SECTION_in_cDataSection10882 = new BitSet(new long[] { 2L });
  
  public final Expression cDataSection()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        261, 
        FOLLOW_CDATA_SECTION_in_cDataSection10882);
      String val = XQueryParserBase.getCDataValue(ast.getText());
      
      ConstantExpression con = new ConstantExpression(currentContext(), m_origCtx.getTokenFactory().createUntypedAtomic(val));
      

      List<Expression> cons = new ArrayList();
      cons.add(con);
      result = new NodeConstructor(currentContext(), cons, '\005');
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_compAttrConstructor_in_computedConstructor10923 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compCommentConstructor_in_computedConstructor10943 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compDocConstructor_in_computedConstructor10960 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compElemConstructor_in_computedConstructor10981 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compPIConstructor_in_computedConstructor11001 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compTextConstructor_in_computedConstructor11023 = new BitSet(new long[] { 2L });
  
  public final Expression computedConstructor()
    throws RecognitionException
  {
    Expression alt = null;
    
    Expression compAttrConstructor3 = null;
    
    Expression compCommentConstructor4 = null;
    
    Expression compDocConstructor5 = null;
    
    Expression compElemConstructor6 = null;
    
    Expression compPIConstructor7 = null;
    
    Expression compTextConstructor8 = null;
    try
    {
      int alt3 = 6;
      switch (this.input.LA(1))
      {
      case 264: 
        alt3 = 1;
        break;
      case 265: 
        alt3 = 2;
        break;
      case 266: 
        alt3 = 3;
        break;
      case 268: 
        alt3 = 4;
        break;
      case 270: 
        alt3 = 5;
        break;
      case 271: 
        alt3 = 6;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          107, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt3)
      {
      case 1: 
        pushFollow(FOLLOW_compAttrConstructor_in_computedConstructor10923);
        compAttrConstructor3 = compAttrConstructor();state._fsp -= 1;
        
        alt = compAttrConstructor3;
        
        break;
      case 2: 
        pushFollow(FOLLOW_compCommentConstructor_in_computedConstructor10943);
        compCommentConstructor4 = compCommentConstructor();state._fsp -= 1;
        
        alt = compCommentConstructor4;
        
        break;
      case 3: 
        pushFollow(FOLLOW_compDocConstructor_in_computedConstructor10960);
        compDocConstructor5 = compDocConstructor();state._fsp -= 1;
        
        alt = compDocConstructor5;
        
        break;
      case 4: 
        pushFollow(FOLLOW_compElemConstructor_in_computedConstructor10981);
        compElemConstructor6 = compElemConstructor();state._fsp -= 1;
        
        alt = compElemConstructor6;
        
        break;
      case 5: 
        pushFollow(FOLLOW_compPIConstructor_in_computedConstructor11001);
        compPIConstructor7 = compPIConstructor();state._fsp -= 1;
        
        alt = compPIConstructor7;
        
        break;
      case 6: 
        pushFollow(FOLLOW_compTextConstructor_in_computedConstructor11023);
        compTextConstructor8 = compTextConstructor();state._fsp -= 1;
        
        alt = compTextConstructor8;
      }
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return alt;
  }
  
  public static final BitSet FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11063 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_exprIntoList_in_compDocConstructor11065 = new BitSet(new long[] { 8L });
  
  public final Expression compDocConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    
    List<Expression> cons = new ArrayList();
    Expression expr = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        266, 
        FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11063);
      
      match(this.input, 
        2, null);pushFollow(FOLLOW_exprIntoList_in_compDocConstructor11065);
      exprIntoList(cons);state._fsp -= 1;
      
      match(this.input, 
        3, null);
      if (cons.size() > 1)
      {
        expr = FirstOrderExpression.createNewFunctionCall(
          currentContext(), CompilerConstants.CONCATENATE, 
          cons);
        cons = new ArrayList(1);
        cons.add(expr);
      }
      result = new NodeConstructor(currentContext(), cons, '\000');
      
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11109 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_qNameResolve_in_compElemConstructor11127 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 2048L });
  public static final BitSet FOLLOW_expr_in_compElemConstructor11164 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 2048L });
  public static final BitSet FOLLOW_compElemBody_in_compElemConstructor11213 = new BitSet(new long[] { 8L });
  
  public final Expression compElemConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    qNameResolve_return qNameResolve21 = null;
    
    Expression expr19 = null;
    
    Expression compElemBody20 = null;
    
    Expression result = null;
    boolean isCompileError = false;
    
    List<Expression> cons = new ArrayList(2);
    List<Boolean> constColl = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        268, 
        FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11109);
      
      match(this.input, 
        2, null);
      int alt4 = 2;
      switch (this.input.LA(1))
      {
      case 145: 
        alt4 = 1;
        break;
      case 246: 
      case 296: 
        alt4 = 2;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          108, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt4)
      {
      case 1: 
        pushFollow(FOLLOW_qNameResolve_in_compElemConstructor11127);
        qNameResolve21 = qNameResolve('\000');state._fsp -= 1;
        if ((qNameResolve21 == null ? null : qNameResolve21.result) != null)
        {
          cons.add(new ConstantExpression(currentContext(), qNameResolve21 == null ? null : qNameResolve21.result));
          constColl.add(Boolean.valueOf(true));
        }
        else
        {
          isCompileError = true;
        }
        break;
      case 2: 
        pushFollow(FOLLOW_expr_in_compElemConstructor11164);
        expr19 = expr();state._fsp -= 1;
        
        cons.add(expr19);
        constColl.add(Boolean.valueOf(false));
      }
      int alt6 = 2;
      switch (this.input.LA(1))
      {
      case 267: 
        alt6 = 1;
        break;
      }
      switch (alt6)
      {
      case 1: 
        pushFollow(FOLLOW_compElemBody_in_compElemConstructor11213);
        compElemBody20 = compElemBody();state._fsp -= 1;
      }
      Expression elemBody = compElemBody20 == null ? null : compElemBody20;
      
      match(this.input, 
        3, null);
      if (elemBody != null)
      {
        cons.add(elemBody);
        constColl.add(Boolean.valueOf(false));
      }
      if (!isCompileError)
      {
        result = new NodeConstructor(currentContext(), 
          cons, '\001', false, constColl);
      }
      else
      {
        result = createCompileErrorExpression(cons);
      }
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_ELEM_BODY_in_compElemBody11268 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_expr_in_compElemBody11274 = new BitSet(new long[] { 8L });
  
  public final Expression compElemBody()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    Expression expr22 = null;
    
    Expression r = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        267, 
        FOLLOW_COMP_ELEM_BODY_in_compElemBody11268);
      
      match(this.input, 
        2, null);pushFollow(FOLLOW_expr_in_compElemBody11274);
      expr22 = expr();state._fsp -= 1;
      
      match(this.input, 
        3, null);
      r = expr22;
      

      setExprAndLoc(ast, r);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return r;
  }
  
  public static final BitSet FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor11320 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_qNameResolve_in_compAttrConstructor11338 = new BitSet(new long[] { 8L, 0L, 0L, 18014398509481984L, 1099511627776L });
  public static final BitSet FOLLOW_expr_in_compAttrConstructor11375 = new BitSet(new long[] { 8L, 0L, 0L, 18014398509481984L, 1099511627776L });
  public static final BitSet FOLLOW_expr_in_compAttrConstructor11424 = new BitSet(new long[] { 8L });
  
  public final Expression compAttrConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    qNameResolve_return qNameResolve24 = null;
    
    Expression valExpr25 = null;
    
    Expression compAttrValue26 = null;
    
    Expression result = null;
    boolean isCompileError = false;
    List<Expression> cons = new ArrayList(2);
    List<Boolean> constColl = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        264, 
        FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor11320);
      
      match(this.input, 
        2, null);
      int alt9 = 2;
      switch (this.input.LA(1))
      {
      case 145: 
        alt9 = 1;
        break;
      case 246: 
      case 296: 
        alt9 = 2;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          110, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt9)
      {
      case 1: 
        pushFollow(FOLLOW_qNameResolve_in_compAttrConstructor11338);
        qNameResolve24 = qNameResolve('\002');state._fsp -= 1;
        if ((qNameResolve24 == null ? null : qNameResolve24.result) != null)
        {
          cons.add(new ConstantExpression(currentContext(), 
            qNameResolve24 == null ? null : qNameResolve24.result));
          constColl.add(Boolean.valueOf(true));
        }
        else
        {
          isCompileError = true;
        }
        break;
      case 2: 
        pushFollow(FOLLOW_expr_in_compAttrConstructor11375);
        valExpr25 = expr();state._fsp -= 1;
        
        cons.add(valExpr25);
        constColl.add(Boolean.valueOf(false));
      }
      int alt11 = 2;
      switch (this.input.LA(1))
      {
      case 246: 
      case 296: 
        alt11 = 1;
        break;
      }
      switch (alt11)
      {
      case 1: 
        pushFollow(FOLLOW_expr_in_compAttrConstructor11424);
        compAttrValue26 = expr();state._fsp -= 1;
      }
      Expression valExprInter = compAttrValue26 == null ? null : compAttrValue26;
      
      match(this.input, 
        3, null);
      
      Expression valExpr = valExprInter == null ? 
        FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.CONCATENATE, 
          Collections.emptyList()) : 
        valExprInter;
      
      cons.add(valExpr);
      constColl.add(Boolean.valueOf(false));
      if (!isCompileError)
      {
        result = new NodeConstructor(currentContext(), 
          cons, '\002', false, constColl);
      }
      else
      {
        result = createCompileErrorExpression(cons);
      }
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor11478 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_exprIntoList_in_compTextConstructor11481 = new BitSet(new long[] { 8L });
  
  public final Expression compTextConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    
    List<Expression> cons = new ArrayList();
    try
    {
      ast = (XQueryAST)match(this.input, 
        271, 
        FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor11478);
      
      int alt12 = 2;
      switch (this.input.LA(1))
      {
      case 2: 
        alt12 = 1;
      }
      switch (alt12)
      {
      case 1: 
        match(this.input, 
          2, null);
        
        int alt13 = 2;
        switch (this.input.LA(1))
        {
        case 296: 
          alt13 = 1;
        }
        switch (alt13)
        {
        case 1: 
          pushFollow(FOLLOW_exprIntoList_in_compTextConstructor11481);
          exprIntoList(cons);state._fsp -= 1;
          
          break;
        }
        match(this.input, 
          3, null);
      }
      if (cons.size() == 0) {
        cons.add(
          FirstOrderExpression.createNewFunctionCall(currentContext(), 
            CompilerConstants.CONCATENATE, 
            new ArrayList()));
      }
      result = new NodeConstructor(currentContext(), 
        cons, '\005');
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor11527 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_expr_in_compCommentConstructor11531 = new BitSet(new long[] { 8L });
  
  public final Expression compCommentConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    Expression expr30 = null;
    
    NodeConstructor result = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        265, 
        FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor11527);
      
      match(this.input, 
        2, null);pushFollow(FOLLOW_expr_in_compCommentConstructor11531);
      expr30 = expr();state._fsp -= 1;
      
      match(this.input, 
        3, null);
      
      List<Expression> cons = new ArrayList(1);
      cons.add(expr30);
      result = new NodeConstructor(currentContext(), 
        cons, '\004');
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor11574 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_ncName_in_compPIConstructor11592 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 8192L });
  public static final BitSet FOLLOW_expr_in_compPIConstructor11628 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 8192L });
  public static final BitSet FOLLOW_compPIBody_in_compPIConstructor11677 = new BitSet(new long[] { 8L });
  
  public final Expression compPIConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    ncName_return ncName31 = null;
    
    Expression compPIBody33 = null;
    
    NodeConstructor result = null;
    
    Expression nameExpr = null;
    Expression valExpr = null;
    
    List<Expression> cons = new ArrayList(2);
    List<Boolean> constColl = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        270, 
        FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor11574);
      
      match(this.input, 
        2, null);
      int alt14 = 2;
      switch (this.input.LA(1))
      {
      case 145: 
        alt14 = 1;
        break;
      case 246: 
      case 296: 
        alt14 = 2;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          113, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt14)
      {
      case 1: 
        pushFollow(FOLLOW_ncName_in_compPIConstructor11592);
        ncName31 = ncName();state._fsp -= 1;
        cons.add(new ConstantExpression(currentContext(), 
          currentContext().getTokenFactory().createString(ncName31 == null ? null : ncName31.result, 
            XQueryType.NCNAME.profile())));
        
        constColl.add(Boolean.valueOf(true));
        break;
      case 2: 
        pushFollow(FOLLOW_expr_in_compPIConstructor11628);
        nameExpr = expr();state._fsp -= 1;
        cons.add(nameExpr);
        constColl.add(Boolean.valueOf(false));
      }
      int alt16 = 2;
      switch (this.input.LA(1))
      {
      case 269: 
        alt16 = 1;
        break;
      }
      switch (alt16)
      {
      case 1: 
        pushFollow(FOLLOW_compPIBody_in_compPIConstructor11677);
        compPIBody33 = compPIBody();state._fsp -= 1;
      }
      
      match(this.input, 
        3, null);
      
      valExpr = compPIBody33 == null ? null : compPIBody33;
      
      valExpr = valExpr == null ? 
        FirstOrderExpression.createNewFunctionCall(currentContext(), 
          CompilerConstants.CONCATENATE, 
          Collections.emptyList()) : 
        valExpr;
      
      cons.add(valExpr);
      constColl.add(Boolean.valueOf(false));
      
      result = new NodeConstructor(currentContext(), 
        cons, '\003', false, constColl);
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }

    public static class elementName_return extends TreeRuleReturnScope {
        public QNameToken result;
    }
    public static final BitSet FOLLOW_COMP_PI_BODY_in_compPIBody11731 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_expr_in_compPIBody11735 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_SINGLE_TYPE_in_singleType11776 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_simpleType_in_singleType11780 = new BitSet(new long[] {
        8L, Long.MIN_VALUE
    });
    public static final BitSet FOLLOW_OI_QUESTION_in_singleType11785 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_TYPE_DECLARATION_in_typeDeclaration11828 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_sequenceType_in_typeDeclaration11832 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_SEQUENCE_TYPE_in_sequenceType11867 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_itemType_in_sequenceType11885 = new BitSet(new long[] {
        8L, -4611686018427387904L, 1L
    });
    public static final BitSet FOLLOW_occurrenceIndicator_in_sequenceType11890 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_EMPTY_in_sequenceType11928 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_OI_PLUS_in_occurrenceIndicator12000 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_OI_QUESTION_in_occurrenceIndicator12016 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_OI_STAR_in_occurrenceIndicator12028 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_simpleType_in_itemType12065 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_kindTestType_in_itemType12083 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_ITEM_TYPE_in_itemType12099 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_CHANGED_ELEMENT_in_itemType12117 = new BitSet(new long[] {
        2L, 0L, 131072L
    });
    public static final BitSet FOLLOW_elementName_in_itemType12122 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_qNameResolve_in_simpleType12162 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_anyKindTest_in_kindTest12204 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_attributeTest_in_kindTest12245 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_commentTest_in_kindTest12284 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_documentTest_in_kindTest12325 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_elementTest_in_kindTest12365 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_piTest_in_kindTest12379 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_schemaAttributeTest_in_kindTest12425 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_schemaElementTest_in_kindTest12463 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_textTest_in_kindTest12476 = new BitSet(new long[] {
        2L
    });

    public final Expression compPIBody()
        throws RecognitionException
    {
        XQueryAST compPIBody_AST = null;
        XQueryAST COMP_PI_BODY175_tree = null;
        Expression result = null;
        try
        {
            COMP_PI_BODY175_tree = (XQueryAST)match(input, 269, FOLLOW_COMP_PI_BODY_in_compPIBody11731);

            match(input, 2, null);
            pushFollow(FOLLOW_expr_in_compPIBody11735);
            Expression expr176 = expr();

            state._fsp--;
            match(input, 3, null);
            result = expr176;
            setExprAndLoc(COMP_PI_BODY175_tree, result);
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    public static class singleType_return extends TreeRuleReturnScope {
        public XQueryType result;
        public boolean allowsEmpty;
    }

    public final singleType_return singleType()
        throws RecognitionException
    {
        singleType_return retval = new singleType_return();
        retval.start = input.LT(1);
        Object SINGLE_TYPE179_tree = null;
        XQueryAST OI_QUESTION182_tree = null;
        Object EMPTY183_tree = null;
        Object COUNT_184_tree = null;
        retval.result = null;
        try
        {
            SINGLE_TYPE179_tree = (XQueryAST)match(input, 353, FOLLOW_SINGLE_TYPE_in_singleType11776);
            match(input, 2, null);
            pushFollow(FOLLOW_simpleType_in_singleType11780);
            simpleType_return simpleType180 = simpleType();

            state._fsp--;
            int alt86 = 2;
            int LA86_0 = input.LA(1);
            if(LA86_0 == 127)
                alt86 = 1;
            switch(alt86)
            {
            case 1:
                OI_QUESTION182_tree = (XQueryAST)match(input, 127, FOLLOW_OI_QUESTION_in_singleType11785);
                // fall through

            default:
                match(input, 3, null);
                retval.result = simpleType180 != null ? simpleType180.result : null;
                retval.allowsEmpty = OI_QUESTION182_tree != null;
                if(retval.result == null && (simpleType180 != null ? simpleType180.name : null) != null)
                {
                    reportRecoverableError(simpleType180 != null ? (XQueryAST)simpleType180.start : null, XQueryStaticException.NOT_SIMPLE_TYPE.create(createLocation(simpleType180 != null ? (XQueryAST)simpleType180.start : null), new Object[] {
                        (simpleType180 != null ? simpleType180.name : null).canonicalString()
                    }));
                }
                if(retval.result != null && CompilerTools.isAbstractSimpleType(retval.result))
                {
                    reportRecoverableError(simpleType180 != null ? (XQueryAST)simpleType180.start : null, XQueryStaticException.INVALID_TARGET_TYPE_FOR_CAST.create(createLocation(simpleType180 != null ? (XQueryAST)simpleType180.start : null), new Object[] {
                        (simpleType180 != null ? simpleType180.name : null).canonicalString()
                    }));
                    retval.result = null;
                }
                if(retval.result != null && !retval.result.isSimple())
                {
                    reportRecoverableError(simpleType180 != null ? (XQueryAST)simpleType180.start : null, XQueryStaticException.NOT_SIMPLE_TYPE.create(createLocation(simpleType180 != null ? (XQueryAST)simpleType180.start : null), new Object[] {
                        (simpleType180 != null ? simpleType180.name : null).canonicalString()
                    }));
                    retval.result = null;
                }
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }

    public final XQueryType typeDeclaration()
        throws RecognitionException
    {
        Object TYPE_DECLARATION185_tree = null;
        Object RETURN_186_tree = null;
        Object COUNT_187_tree = null;
        XQueryType result = null;
        try
        {
            TYPE_DECLARATION185_tree = (XQueryAST)match(input, 360, FOLLOW_TYPE_DECLARATION_in_typeDeclaration11828);
            match(input, 2, null);
            pushFollow(FOLLOW_sequenceType_in_typeDeclaration11832);
            XQueryType returnSeq = sequenceType();

            state._fsp--;
            match(input, 3, null);
            result = returnSeq;
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    public final XQueryType sequenceType()
        throws RecognitionException
    {
        XQueryAST SEQUENCE_TYPE188_tree = null;
        XQueryAST EMPTY189_tree = null;
        XQueryAST COUNT_190_tree = null;
        int oi = 0;
        XQueryType sType = null;
        try
        {
            SEQUENCE_TYPE188_tree = (XQueryAST)match(input, 351, FOLLOW_SEQUENCE_TYPE_in_sequenceType11867);
            match(input, 2, null);
            int alt88 = 2;
            int LA88_0 = input.LA(1);
            if(LA88_0 == 27 || LA88_0 == 145 || LA88_0 == 244 || LA88_0 == 249 || LA88_0 == 262 || LA88_0 == 290 || LA88_0 == 292 || LA88_0 == 308 || LA88_0 == 333 || LA88_0 == 347 || LA88_0 == 349 || LA88_0 == 357)
                alt88 = 1;
            else
            if(LA88_0 == 60)
                alt88 = 2;
            else
                throw new NoViableAltException("", 117, 0, input);
            switch(alt88)
            {
            case 1:
                pushFollow(FOLLOW_itemType_in_sequenceType11885);
                XQueryType iType = itemType();

                state._fsp--;
                int alt87 = 2;
                int LA87_0 = input.LA(1);
                if(LA87_0 >= 126 && LA87_0 <= 128)
                    alt87 = 1;
                switch(alt87)
                {
                case 1:
                    pushFollow(FOLLOW_occurrenceIndicator_in_sequenceType11890);
                    int occurrenceIndicator191 = occurrenceIndicator();

                    state._fsp--;
                    oi = occurrenceIndicator191;
                    break;
                }
                sType = iType;
                // 126 is '+', 127 is '?', 128 is '*'
                if(sType != null)
                    switch(oi)
                    {
                    default:
                        break;

                    case 126:
                        sType = XQueryType.sequenceOf(sType, XQueryType.starOf(sType));
                        break;

                    case 127:
                        sType = XQueryType.alternateOf(sType, XQueryType.EMPTY_SEQ);
                        break;

                    case 128:
                        sType = XQueryType.starOf(sType);
                        break;
                    }
                break;

            case 2:
                EMPTY189_tree = (XQueryAST)match(input, 60, FOLLOW_EMPTY_in_sequenceType11928);
                sType = XQueryType.EMPTY_SEQ;
                break;
            }
            match(input, 3, null);
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return sType;
    }

    public final int occurrenceIndicator()
        throws RecognitionException
    {
        XQueryAST OI_PLUS192_tree = null;
        XQueryAST OI_QUESTION193_tree = null;
        Object OI_STAR194_tree = null;
        int oi = 0;
        try
        {
            int alt89 = 3;
            switch(input.LA(1))
            {
            case 126:
                alt89 = 1;
                break;

            case 127:
                alt89 = 2;
                break;

            case 128:
                alt89 = 3;
                break;

            default:
                throw new NoViableAltException("", 118, 0, input);
            }
            switch(alt89)
            {
            case 1:
                OI_PLUS192_tree = (XQueryAST)match(input, 126, FOLLOW_OI_PLUS_in_occurrenceIndicator12000);
                oi = 126;
                break;

            case 2:
                OI_QUESTION193_tree = (XQueryAST)match(input, 127, FOLLOW_OI_QUESTION_in_occurrenceIndicator12016);
                oi = 127;
                break;

            case 3:
                OI_STAR194_tree = (XQueryAST)match(input, 128, FOLLOW_OI_STAR_in_occurrenceIndicator12028);
                oi = 128;
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return oi;
    }

    public final XQueryType itemType()
        throws RecognitionException
    {
        Object ITEM_TYPE197_tree = null;
        Object RETURN_198_tree = null;
        Object COUNT_199_tree = null;
        XQueryAST CHANGED_ELEMENT200_tree = null;
        elementName_return elementName201 = null;
        XQueryType result = null;
        try
        {
            int alt91 = 4;
            switch(input.LA(1))
            {
            case 145:
                alt91 = 1;
                break;

            case 244:
            case 249:
            case 262:
            case 290:
            case 292:
            case 333:
            case 347:
            case 349:
            case 357:
                alt91 = 2;
                break;

            case 308:
                alt91 = 3;
                break;

            case 27:
                alt91 = 4;
                break;

            default:
                throw new NoViableAltException("", 120, 0, input);
            }
            switch(alt91)
            {
            case 1:
                pushFollow(FOLLOW_simpleType_in_itemType12065);
                simpleType_return simpleType195 = simpleType();

                state._fsp--;
                result = simpleType195 == null ? null : simpleType195.result;
                if(result == null && (simpleType195 == null ? null : simpleType195.name) != null)
                    reportRecoverableError(simpleType195 != null ? (XQueryAST)simpleType195.start : null, XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(createLocation(simpleType195 == null ? null : (XQueryAST)simpleType195.start), new Object[] {
                        (simpleType195 == null ? null : simpleType195.name).canonicalString()
                    }));
                if(result != null && !CompilerTools.isGeneralizedAtomicType(result, currentContext(), getTempQueue()))
                {
                    reportRecoverableError(simpleType195 == null ? null : (XQueryAST)simpleType195.start, XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(createLocation(simpleType195 == null ? null : (XQueryAST)simpleType195.start), new Object[] {
                        (simpleType195 == null ? null : simpleType195.name).canonicalString()
                    }));
                    result = null;
                }
                if(result != null)
                    result = result.primeType();
                break;

            case 2:
                pushFollow(FOLLOW_kindTestType_in_itemType12083);
                XQueryType kindTestType196 = kindTestType();

                state._fsp--;
                result = kindTestType196;
                break;

            case 3:
                ITEM_TYPE197_tree = (XQueryAST)match(input, 308, FOLLOW_ITEM_TYPE_in_itemType12099);
                result = XQueryType.ITEM;
                break;

            case 4:
                CHANGED_ELEMENT200_tree = (XQueryAST)match(input, 27, FOLLOW_CHANGED_ELEMENT_in_itemType12117);

                int alt90 = 2;
                int LA90_0 = input.LA(1);
                if(LA90_0 == 145)
                    alt90 = 1;
                switch(alt90)
                {
                case 1:
                    pushFollow(FOLLOW_elementName_in_itemType12122);
                    elementName201 = elementName();

                    state._fsp--;
                    break;
                }

                if((elementName201 == null ? null : elementName201.result) != null)
                {
                    XQueryType et = m_origCtx.getTypeManager().findElement(elementName201 == null ? null : elementName201.result);
                    if(et != null)
                        result = et;
                    else
                        reportRecoverableError(CHANGED_ELEMENT200_tree, XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(CHANGED_ELEMENT200_tree), new Object[] {
                            (elementName201 == null ? null : elementName201.result).canonicalString()
                        }));
                }
                if(result == null)
                    result = XQueryType.ANYELEMENT;
                result = XQueryType.changedItemOf(result);
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    public static class simpleType_return extends TreeRuleReturnScope {
        public QNameToken name;
        public XQueryType result;
    }

    public final simpleType_return simpleType()
        throws RecognitionException
    {
        simpleType_return retval = new simpleType_return();
        retval.start = input.LT(1);
        Object QNAME202_tree = null;
        retval.name = null;
        retval.result = null;
        try
        {
            pushFollow(FOLLOW_qNameResolve_in_simpleType12162);
            qNameResolve_return qn = qNameResolve('\0');

            state._fsp--;
            retval.name = qn != null ? qn.result : null;
            if(retval.name != null)
                retval.result = currentContext().getTypeManager().findType(retval.name);
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }

    public final Expression kindTest(Operator contextItem)
        throws RecognitionException
    {
        Object ANY_KIND_TEST203_tree = null;
        XQueryAST DOCUMENT_TEST204_tree = null;
        XQueryAST TEXT_TEST205_tree = null;
        XQueryAST COMMENT_TEST206_tree = null;
        XQueryAST ELEMENT_TEST207_tree = null;
        XQueryAST SCHEMA_ELEMENT_TEST208_tree = null;
        XQueryAST ATTRIBUTE_TEST209_tree = null;
        XQueryAST SCHEMA_ATTRIBUTE_TEST210_tree = null;
        Object PI_TEST211_tree = null;
        Expression result = null;
        try
        {
            int alt92 = 9;
            switch(input.LA(1))
            {
            case 13:
                alt92 = 2;
                break;

            case 243:
                alt92 = 1;
                break;

            case 58:
                alt92 = 5;
                break;

            case 31:
                alt92 = 3;
                break;

            case 289:
                alt92 = 4;
                break;

            case 178:
                alt92 = 9;
                break;

            case 332:
                alt92 = 6;
                break;

            case 346:
                alt92 = 7;
                break;

            case 348:
                alt92 = 8;
                break;

            default:
                throw new NoViableAltException("", 121, 0, input);
            }
            switch(alt92)
            {
            case 1:
                pushFollow(FOLLOW_anyKindTest_in_kindTest12204);
                Expression anyKindTest212 = anyKindTest(contextItem);

                state._fsp--;
                result = anyKindTest212;
                break;

            case 2:
                pushFollow(FOLLOW_attributeTest_in_kindTest12245);
                Expression attributeTest213 = attributeTest(contextItem);

                state._fsp--;
                result = attributeTest213;
                break;

            case 3:
                pushFollow(FOLLOW_commentTest_in_kindTest12284);
                Expression commentTest214 = commentTest(contextItem);

                state._fsp--;
                result = commentTest214;
                break;

            case 4:
                pushFollow(FOLLOW_documentTest_in_kindTest12325);
                Expression documentTest215 = documentTest(contextItem);

                state._fsp--;
                result = documentTest215;
                break;

            case 5:
                pushFollow(FOLLOW_elementTest_in_kindTest12365);
                Expression elementTest216 = elementTest(contextItem, NodeTypeTest.ELEMENT_TEST);

                state._fsp--;
                result = elementTest216;
                break;

            case 6:
                pushFollow(FOLLOW_piTest_in_kindTest12379);
                Expression piTest217 = piTest(contextItem);

                state._fsp--;
                result = piTest217;
                break;

            case 7:
                pushFollow(FOLLOW_schemaAttributeTest_in_kindTest12425);
                Expression schemaAttributeTest218 = schemaAttributeTest(contextItem);

                state._fsp--;
                result = schemaAttributeTest218;
                break;

            case 8:
                pushFollow(FOLLOW_schemaElementTest_in_kindTest12463);
                Expression schemaElementTest219 = schemaElementTest(contextItem, NodeTypeTest.ELEMENT_TEST);

                state._fsp--;
                result = schemaElementTest219;
                break;

            case 9:
                pushFollow(FOLLOW_textTest_in_kindTest12476);
                Expression textTest220 = textTest(contextItem);

                state._fsp--;
                result = textTest220;
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

	public static final BitSet FOLLOW_anyKindTestType_in_kindTestType12546 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeTestType_in_kindTestType12574 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_commentTestType_in_kindTestType12600 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_documentTestType_in_kindTestType12628 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_elementTestType_in_kindTestType12655 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_piTestType_in_kindTestType12683 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_schemaAttributeTestType_in_kindTestType12716 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_schemaElementTestType_in_kindTestType12736 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_textTestType_in_kindTestType12758 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ANY_KIND_TEST_in_anyKindTest12811 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType12849 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_DOCUMENT_TEST_in_documentTest12892 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_elementTest_in_documentTest12917 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_schemaElementTest_in_documentTest12946 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType13010 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_elementTestType_in_documentTestType13027 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_schemaElementTestType_in_documentTestType13034 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_TEXT_TEST_in_textTest13089 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_TEXT_TEST_TYPE_in_textTestType13123 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_COMMENT_TEST_in_commentTest13164 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_COMMENT_TEST_TYPE_in_commentTestType13198 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_PI_TEST_in_piTest13241 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_ncName_in_piTest13246 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTest13254 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_PI_TEST_TYPE_in_piTestType13296 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_ncName_in_piTestType13301 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTestType13309 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_stringLiteral_in_stringLiteralValidAsNCName13356 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ATTRIBUTE_TEST_in_attributeTest13405 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_qNameResolve_in_attributeTest13421 = new BitSet(
			new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
	public static final BitSet FOLLOW_attributeTest2_in_attributeTest13426 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_WILDCARD_in_attributeTest13457 = new BitSet(
			new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
	public static final BitSet FOLLOW_attributeTest2_in_attributeTest13461 = new BitSet(
			new long[]{0x0000000000000008L});

	public static class attributeTest2_return extends TreeRuleReturnScope {
		public XQueryType result;
	}

	public final XQueryType kindTestType() throws RecognitionException {
		XQueryType result=null;

		XQueryType r= null;


		try {
			int alt122=9;
			switch ( input.LA(1) ) {
				case 244:
					alt122=1;
					break;
				case 249:
					alt122=2;
					break;
				case 262:
					alt122=3;
					break;
				case 290:
					alt122=4;
					break;
				case 292:
					alt122=5;
					break;
				case 333:
					alt122=6;
					break;
				case 347:
					alt122=7;
					break;
				case 349:
					alt122=8;
					break;
				case 357:
					alt122=9;
					break;
				default:
					throw new NoViableAltException("", 122, 0, input);
			}
			switch (alt122) {
				case 1 :
				{
					pushFollow(FOLLOW_anyKindTestType_in_kindTestType12546);
					r=anyKindTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 2 :
				{
					pushFollow(FOLLOW_attributeTestType_in_kindTestType12574);
					r=attributeTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 3 :
				{
					pushFollow(FOLLOW_commentTestType_in_kindTestType12600);
					r=commentTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 4 :
				{
					pushFollow(FOLLOW_documentTestType_in_kindTestType12628);
					r=documentTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 5 :
				{
					pushFollow(FOLLOW_elementTestType_in_kindTestType12655);
					r=elementTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 6 :
				{
					pushFollow(FOLLOW_piTestType_in_kindTestType12683);
					r=piTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 7 :
				{
					pushFollow(FOLLOW_schemaAttributeTestType_in_kindTestType12716);
					r=schemaAttributeTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 8 :
				{
					pushFollow(FOLLOW_schemaElementTestType_in_kindTestType12736);
					r=schemaElementTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 9 :
				{
					pushFollow(FOLLOW_textTestType_in_kindTestType12758);
					r=textTestType();
					state._fsp--;

						result = r;

				}
				break;

			}
		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression anyKindTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST a=null;

		try {
			{
				a=(XQueryAST)match(input,243,FOLLOW_ANY_KIND_TEST_in_anyKindTest12811);
				result = kindTestExpr(a, operator, NodeTypeTest.NODE_TEST, null);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType anyKindTestType() throws RecognitionException {
		XQueryType result=null;

		try {
			{
				match(input,244,FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType12849);

					result = XQueryType.NODE;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression documentTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST a=null;
		Expression elemTestXQueryAST =null;


		try {
			{
				a=(XQueryAST)match(input,289,FOLLOW_DOCUMENT_TEST_in_documentTest12892);

					// rewriting element(name, type?) => document(element(name, type))
					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt123=3;
						switch ( input.LA(1) ) {
							case 58:
								alt123=1;
								break;
							case 348:
								alt123=2;
								break;
						}

						switch (alt123) {
							case 1 :
							{
								pushFollow(FOLLOW_elementTest_in_documentTest12917);
								elemTestXQueryAST =elementTest(operator, NodeTypeTest.DOCUMENT_TEST);
								state._fsp--;

									result = elemTestXQueryAST;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_schemaElementTest_in_documentTest12946);
								elemTestXQueryAST =schemaElementTest(operator, NodeTypeTest.DOCUMENT_TEST);
								state._fsp--;

									result = elemTestXQueryAST;

							}
							break;

						}

						match(input, 3, null);
					}

					if (result == null) {
						result = kindTestExpr(a, operator, NodeTypeTest.DOCUMENT_TEST, null, null, false, true);
					} else {
						setExprAndLoc(a, result);

					}

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType documentTestType() throws RecognitionException {
		XQueryType result=null;

		XQueryAST t=null;
		XQueryType elemTestType =null;
		XQueryType schElemTestType =null;


		try {
			{
				t=(XQueryAST)match(input,290,FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType13010);

					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt124=3;
						switch ( input.LA(1) ) {
							case 292:
								alt124=1;
								break;
							case 349:
								alt124=2;
								break;
						}

						switch (alt124) {
							case 1 :
							{
								pushFollow(FOLLOW_elementTestType_in_documentTestType13027);
								elemTestType =elementTestType();
								state._fsp--;

									result = elemTestType;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_schemaElementTestType_in_documentTestType13034);
								schElemTestType =schemaElementTestType();
								state._fsp--;

									result = schElemTestType;

							}
							break;

						}

						match(input, 3, null);
					}

					if (elemTestType == null && schElemTestType == null || result != null) {
						try {
							result = (result == null) ? XQueryType.DOCUMENT : XQueryType.of(XQueryTypeDocumentNode.of(result),
									currentContext().getTypeManager());
						} catch (XQueryException q) {
							reportRecoverableError(t, q);
						}
					}


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression textTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST t=null;

		try {
			{
				t=(XQueryAST)match(input,178,FOLLOW_TEXT_TEST_in_textTest13089);
				result = kindTestExpr(t, operator, NodeTypeTest.TEXT_TEST, null);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType textTestType() throws RecognitionException {
		XQueryType result=null;

		try {
			{
				match(input,357,FOLLOW_TEXT_TEST_TYPE_in_textTestType13123);

					result = XQueryType.TEXT;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression commentTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST t=null;

		try {
			{
				t=(XQueryAST)match(input,31,FOLLOW_COMMENT_TEST_in_commentTest13164);
				result = kindTestExpr(t, operator, NodeTypeTest.COMMENT_TEST, null);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType commentTestType() throws RecognitionException {
		XQueryType result=null;

		try {
			{
				match(input,262,FOLLOW_COMMENT_TEST_TYPE_in_commentTestType13198);

					result = XQueryType.COMMENT;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression piTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST a=null;
		ncName_return name =null;

		String stringLiteralValidAsNCName1 =null;


		try {
			{
				a=(XQueryAST)match(input,332,FOLLOW_PI_TEST_in_piTest13241);


					String target = null;
					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt125=3;
						switch ( input.LA(1) ) {
							case 145:
								alt125=1;
								break;
							case 173:
								alt125=2;
								break;
						}

						switch (alt125) {
							case 1 :
							{
								pushFollow(FOLLOW_ncName_in_piTest13246);
								name=ncName();
								state._fsp--;

									target = name != null ? name.result : null;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTest13254);
								stringLiteralValidAsNCName1=stringLiteralValidAsNCName();
								state._fsp--;

									target = stringLiteralValidAsNCName1;

							}
							break;

						}

						match(input, 3, null);
					}

					result = kindTestExpr(a, operator, NodeTypeTest.PROCINST_TEST,
							(target == null) ? null : currentContext().getTokenFactory().createQName(target));


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType piTestType() throws RecognitionException {
		XQueryType result=null;

		ncName_return name =null;

		String stringLiteralValidAsNCName1 =null;


		try {
			{
				match(input,333,FOLLOW_PI_TEST_TYPE_in_piTestType13296);


					String target = null;
					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt126=3;
						switch ( input.LA(1) ) {
							case 145:
								alt126=1;
								break;
							case 173:
								alt126=2;
								break;
						}

						switch (alt126) {
							case 1 :
							{
								pushFollow(FOLLOW_ncName_in_piTestType13301);
								name=ncName();
								state._fsp--;

									target = name != null ? name.result : null;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTestType13309);
								stringLiteralValidAsNCName1=stringLiteralValidAsNCName();
								state._fsp--;

									target = stringLiteralValidAsNCName1;

							}
							break;

						}

						match(input, 3, null);
					}

					result = (target == null) ? XQueryType.ANYPI
							: XQueryType.of(XQueryTypePINode.of(new NameTest(4, null, target)),
									m_origCtx.getTypeManager());


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final String stringLiteralValidAsNCName() throws RecognitionException {
		String result=null;

		stringLiteral_return stringLiteral2 =null;


		try {
			{
				pushFollow(FOLLOW_stringLiteral_in_stringLiteralValidAsNCName13356);
				stringLiteral2=stringLiteral();
				state._fsp--;

					result = ((stringLiteral2 != null) ? stringLiteral2.result : null).trim();
					try {
						StringCast.ncNameFromString(result, currentContext().getTokenFactory());
					} catch (XQueryException q) {
						reportRecoverableError(stringLiteral2 != null ? (XQueryAST) stringLiteral2.start : null,
								XQueryTypeException.BAD_TYPE.create(
										createLocation(stringLiteral2 != null ? (XQueryAST) stringLiteral2.start : null), q,
										new Object[]{XQueryType.NCNAME}));
					}

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression attributeTest(Operator operator) throws RecognitionException {
		Expression expr=null;

		XQueryAST a=null;
		qNameResolve_return qNameResolve3 =null;

		attributeTest2_return attributeTest24 =null;

		attributeTest2_return attributeTeste =null;


		try {
			{
				a=(XQueryAST)match(input,13,FOLLOW_ATTRIBUTE_TEST_in_attributeTest13405);


					QNameToken name = null;
					XQueryType aType = null;
					boolean error = false;

					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt130=3;
						switch ( input.LA(1) ) {
							case 145:
								alt130=1;
								break;
							case 198:
								alt130=2;
								break;
						}

						switch (alt130) {
							case 1 :
							{
								pushFollow(FOLLOW_qNameResolve_in_attributeTest13421);
								qNameResolve3=qNameResolve('\u0002');
								state._fsp--;


								int alt128=2;
								switch ( input.LA(1) ) {
									case 145:
										alt128=1;
										break;
								}

								switch (alt128) {
									case 1 :
									{
										pushFollow(FOLLOW_attributeTest2_in_attributeTest13426);
										attributeTest24=attributeTest2();
										state._fsp--;

									}
									break;

								}


											name = (qNameResolve3 != null) ? qNameResolve3.result : null;
											aType = (attributeTest24 != null) ? attributeTest24.result : null;
											error = (name == null);


							}
							break;
							case 2 :
							{
								match(input,198,FOLLOW_WILDCARD_in_attributeTest13457);

								int alt129=2;
								switch ( input.LA(1) ) {
									case 145:
										alt129=1;
										break;
								}

								switch (alt129) {
									case 1 :
									{
										pushFollow(FOLLOW_attributeTest2_in_attributeTest13461);
										attributeTeste=attributeTest2();
										state._fsp--;

									}
									break;

								}


											aType = (attributeTeste != null) ? attributeTeste.result : null;


							}
							break;

						}

						match(input, 3, null);
					}

					if (!error) {
						expr = kindTestExpr(a, operator, NodeTypeTest.ATTRIBUTE_TEST, name, aType);
					} else {
						expr = createCompileErrorExpression();
						setExprAndLoc(a, expr);
					}


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return expr;
	}

    public static final BitSet FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType13535 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_qNameResolve_in_attributeTestType13552 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType13557 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_WILDCARD_in_attributeTestType13590 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType13594 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest213662 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest13714 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTest13718 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType13758 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTestType13762 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_attributeName13808 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_ELEMENT_TEST_in_elementTest13850 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_elementTest13868 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTest13872 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_WILDCARD_in_elementTest13907 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTest13911 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType13991 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_elementTestType14024 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTestType14028 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_WILDCARD_in_elementTestType14097 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTestType14101 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_elementTest214183 = new BitSet(new long[] { 2L, Long.MIN_VALUE });
    public static final BitSet FOLLOW_OI_QUESTION_in_elementTest214189 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest14233 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_schemaElementTest14237 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType14276 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_schemaElementTestType14280 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_elementName14325 = new BitSet(new long[] { 2L });

    public final XQueryType attributeTestType() throws RecognitionException {
        XQueryCompiler.attributeTest2_return b2_11 = null;

        XQueryType result = XQueryType.ANYATTRIBUTE;

        try {
            match(this.input, 249, FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType13535);
            // optional children: a name or a wildcard, each with an optional type
            if (this.input.LA(1) == 2) {
                match(this.input, 2, null);

                int alt353 = 3;
                int LA353_0 = this.input.LA(1);
                if (LA353_0 == 145) {
                    alt353 = 1;
                } else if (LA353_0 == 198) {
                    alt353 = 2;
                }
                switch (alt353) {
                case 1:
                    {
                        pushFollow(FOLLOW_qNameResolve_in_attributeTestType13552);
                        qNameResolve_return nn_1 = qNameResolve((char) 2);
                        this.state._fsp -=
                            1;
                        int alt352 = 2;
                        int LA352_0 = this.input.LA(1);
                        if (LA352_0 == 145) {
                            alt352 = 1;
                        }
                        switch (alt352) {
                        case 1:
                        {
                            pushFollow(FOLLOW_attributeTest2_in_attributeTestType13557);
                            b2_11 = attributeTest2();
                            this.state._fsp -=
                                1;
                        }
                            break;
                        }

                        XQueryType anytype = b2_11 != null ? b2_11.result
                                : null;
                        QNameToken nn = nn_1 != null ? nn_1.result : null;
                        if (nn == null) {
                            result = null;
                        } else {
                            if (anytype == null)
                                anytype = XQueryType.ANYSIMPLETYPE;
                            result = XQueryType.of(
                                    XQueryTypeAttributeNode.of(new NameTest(
                                            nn), false,
                                            XQueryTypeReference.of(anytype)),
                                    this.m_origCtx.getTypeManager());
                        }
                    }
                        break;
                    case 2:
                    {
                        match(this.input, 198, FOLLOW_WILDCARD_in_attributeTestType13590);
                        int alt354 = 2;
                        int LA354_0 = this.input.LA(1);
                        if (LA354_0 == 145) {
                            alt354 = 1;
                        }
                        switch (alt354) {
                        case 1:
                        {
                            pushFollow(FOLLOW_attributeTest2_in_attributeTestType13594);
                            b2_11 = attributeTest2();
                            this.state._fsp -=
                                1;
                        }
                            break;
                        }

                        XQueryType anytype = b2_11 != null ? b2_11.result
                                : null;
                        if (anytype == null)
                            anytype = XQueryType.ANYSIMPLETYPE;
                        result = XQueryType.of(XQueryTypeAttributeNode.of(
                                CompilerConstants.NAMETEST_WILDCARD, false,
                                XQueryTypeReference.of(anytype)),
                                this.m_origCtx.getTypeManager());
                    }
                        break;
                    }

                    match(this.input, 3, null);
                }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final attributeTest2_return attributeTest2()
            throws RecognitionException {
        XQueryCompiler.attributeTest2_return retval = new XQueryCompiler.attributeTest2_return();
        retval.start = this.input.LT(1);

        qNameResolve_return nn = null;

        retval.result = null;

        try {
            {
                {
                    pushFollow(FOLLOW_qNameResolve_in_attributeTest213662);
                    nn = qNameResolve((char) 0);
                    this.state._fsp -=
                        1;
                    QNameToken tn = nn != null ? nn.result
                            : null;
                    if (tn != null) {
                        retval.result = this.m_origCtx.getTypeManager().findType(tn);
                        if (retval.result == null) {
                            reportRecoverableError(
                                    nn != null ? (XQueryAST) nn.start : null,
                                    XQueryStaticException.STATIC_NAME_NOT_FOUND
                                            .create(createLocation(nn != null ? (XQueryAST) nn.start : null),
                                                    new Object[] { tn
                                                            .canonicalString() }));
                        }
                    }
                }

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return retval;
    }

    public final Expression schemaAttributeTest(Operator op)
            throws RecognitionException {
        XQueryCompiler.attributeName_return an = null;

        XQueryType sch = null;
        Expression result = null;
        boolean sink_error = false;

        try {
            XQueryAST free_node = (XQueryAST) match(this.input, 346, FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest13714);

            match(this.input, 2, null);
            pushFollow(FOLLOW_attributeName_in_schemaAttributeTest13718);
            an = attributeName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = an != null ? an.result : null;
            if (name_token == null)
                sink_error = true;
            if (!sink_error) {
                sch = this.m_origCtx.getTypeManager().findAttribute(
                        name_token);
                if (sch == null) {
                    sink_error = true;

                    reportRecoverableError(an != null ? (XQueryAST) an.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(an != null ? (XQueryAST) an.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

            if (!sink_error) {
                XQueryType efcSch = sch.effectiveType();
                result = kindTestExpr(free_node, op,
                        NodeTypeTest.ATTRIBUTE_TEST, name_token, efcSch);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(free_node, result);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final XQueryType schemaAttributeTestType()
            throws RecognitionException {
        XQueryCompiler.attributeName_return an = null;

        XQueryType sch = null;

        try {
            match(this.input, 347, FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType13758);

            match(this.input, 2, null);
            pushFollow(FOLLOW_attributeName_in_schemaAttributeTestType13762);
            an = attributeName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = an != null ? an.result : null;
            if (name_token != null) {
                sch = this.m_origCtx.getTypeManager().findAttribute(
                        name_token);
                if (sch == null) {
                    reportRecoverableError(an != null ? (XQueryAST) an.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(an != null ? (XQueryAST) an.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return sch;
    }

    public static class attributeName_return extends
            TreeRuleReturnScope {
        public QNameToken result;
    }

    public final attributeName_return attributeName()
            throws RecognitionException {
        XQueryCompiler.attributeName_return retval = new XQueryCompiler.attributeName_return();
        retval.start = this.input.LT(1);

        qNameResolve_return qt = null;

        retval.result = null;

        try {
            {
                {
                    pushFollow(FOLLOW_qNameResolve_in_attributeName13808);
                    qt = qNameResolve((char) 2);
                    this.state._fsp -=
                        1;
                    retval.result = qt != null ? qt.result : null;
                }

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return retval;
    }

    public final Expression elementTest(Operator op, NodeTypeTest typeTest)
            throws RecognitionException {
        Pair<XQueryType, Boolean> b2_11 = null;

        QNameToken name_token = null;

        Pair<XQueryType, Boolean> finalBind = null;
        Expression result = null;
        boolean sink_error = false;

        try {
            XQueryAST free_node = (XQueryAST) match(this.input, 58, FOLLOW_ELEMENT_TEST_in_elementTest13850);
            // optional children: a name or a wildcard, each with an optional type
            int alt356 = 2;
            int LA356_0 = this.input.LA(1);
            if (LA356_0 == 2) {
                alt356 = 1;
            }
            switch (alt356) {
            case 1:
            {
                match(this.input, 2, null);

                int alt355 = 3;
                int LA355_0 = this.input.LA(1);
                if (LA355_0 == 145) {
                    alt355 = 1;
                } else if (LA355_0 == 198) {
                    alt355 = 2;
                }

                switch (alt355) {
                case 1:
                {
                    pushFollow(FOLLOW_elementName_in_elementTest13868);
                    elementName_return qn = elementName();
                    this.state._fsp -=
                        1;
                    int alt357 = 2;
                    int LA357_0 = this.input.LA(1);
                    if (LA357_0 == 145) {
                        alt357 = 1;
                    }
                    switch (alt357) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTest13872);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    name_token = qn != null ? qn.result
                            : null;
                    if (name_token == null)
                        sink_error = true;
                }
                    break;
                case 2:
                    match(this.input, 198, FOLLOW_WILDCARD_in_elementTest13907);
                    int alt358 = 2;
                    int LA358_0 = this.input.LA(1);
                    if (LA358_0 == 145) {
                        alt358 = 1;
                    }
                    switch (alt358) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTest13911);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    break;
                }

                match(this.input, 3, null);
            }
                break;
            }

            if (!sink_error) {
                XQueryType contentType = null;
                boolean nillable = false;
                if (finalBind != null) {
                    contentType = (XQueryType) finalBind.first();
                    nillable = !((Boolean) finalBind.second()).booleanValue();
                }

                result = kindTestExpr(free_node, op, typeTest,
                        name_token, contentType, nillable);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(free_node, result);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final XQueryType elementTestType() throws RecognitionException {
        Pair<XQueryType, Boolean> b2_11 = null;

        Pair<XQueryType, Boolean> finalBind = null;
        XQueryType result = XQueryType.ANYELEMENT;
        NameTest name_test = null;

        try {
            match(this.input, 292, FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType13991);

            // optional children: a name or a wildcard, each with an optional type
            if (this.input.LA(1) == 2) {
                match(this.input, 2, null);

                int alt360 = 3;
                int LA360_0 = this.input.LA(1);
                if (LA360_0 == 145) {
                    alt360 = 1;
                } else if (LA360_0 == 198) {
                    alt360 = 2;
                }
                switch (alt360) {
                case 1:
                {
                    pushFollow(FOLLOW_elementName_in_elementTestType14024);
                    elementName_return qn = elementName();
                    this.state._fsp -=
                        1;
                    int alt359 = 2;
                    int LA359_0 = this.input.LA(1);
                    if (LA359_0 == 145) {
                        alt359 = 1;
                    }
                    switch (alt359) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTestType14028);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    QNameToken name_token = qn != null ? qn.result
                            : null;
                    if (name_token != null)
                        name_test = new NameTest(name_token);
                }
                    break;
                case 2:
                    match(this.input, 198, FOLLOW_WILDCARD_in_elementTestType14097);
                    int alt361 = 2;
                    int LA361_0 = this.input.LA(1);
                    if (LA361_0 == 145) {
                        alt361 = 1;
                    }
                    switch (alt361) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTestType14101);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    name_test = new NameTest(3, null, null);
                    break;
                }

                if (name_test != null) {
                    XQueryType contentType = XQueryType.ANYTYPE;
                    boolean nillable = true;
                    if (finalBind != null) {
                        contentType = (XQueryType) finalBind.first();
                        nillable = ((Boolean) finalBind.second())
                                .booleanValue();
                    }

                    result = XQueryType.of(XQueryTypeElementNode.of(name_test,
                            false, nillable,
                            XQueryTypeReference.of(contentType), null),
                            this.m_origCtx.getTypeManager());
                }

                match(this.input, 3, null);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final Pair<XQueryType, Boolean> elementTest2()
            throws RecognitionException {
        XQueryAST nl = null;
        qNameResolve_return n = null;
        Pair<XQueryType, Boolean> result = null;

        try {
            {
                pushFollow(FOLLOW_qNameResolve_in_elementTest214183);
                n = qNameResolve((char) 0);
                this.state._fsp -=
                    1;
                // optional trailing question mark
                int alt362 = 2;
                int LA362_0 = this.input.LA(1);
                if (LA362_0 == 127) {
                    alt362 = 1;
                }
                switch (alt362) {
                case 1:
                {
                    nl = (XQueryAST) match(this.input, 127, FOLLOW_OI_QUESTION_in_elementTest214189);
                }
                    break;
                }

                QNameToken tn = n != null ? n.result : null;
                if (tn != null) {
                    XQueryType type = this.m_origCtx.getTypeManager().findType(tn);
                    if (type != null) {
                        result = new Pair<XQueryType, Boolean>(type,
                                nl != null);
                    } else {
                        reportRecoverableError(n != null ? (XQueryAST) n.start
                                : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                                .create(createLocation(n != null ? (XQueryAST) n.start : null),
                                        new Object[] { tn.canonicalString() }));
                    }
                }

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final Expression schemaElementTest(Operator op, NodeTypeTest typeTest)
            throws RecognitionException {
        XQueryCompiler.elementName_return en = null;

        XQueryType sch = null;
        Expression result = null;
        boolean sink_error = false;

        try {
            XQueryAST free_node = (XQueryAST) match(this.input, 348, FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest14233);

            match(this.input, 2, null);
            pushFollow(FOLLOW_elementName_in_schemaElementTest14237);
            en = elementName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = en != null ? en.result : null;
            if (name_token == null)
                sink_error = true;
            if (!sink_error) {
                sch = this.m_origCtx.getTypeManager().findElement(
                        name_token);
                if (sch == null) {
                    sink_error = true;

                    reportRecoverableError(en != null ? (XQueryAST) en.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(en != null ? (XQueryAST) en.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

            if (!sink_error) {
                XQueryType efcSch = sch.effectiveType();

                result = kindTestExpr(free_node, op, typeTest,
                        name_token, efcSch);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(free_node, result);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final XQueryType schemaElementTestType()
            throws RecognitionException {
        XQueryCompiler.elementName_return en = null;

        XQueryType sch = null;

        try {
            match(this.input, 349, FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType14276);

            match(this.input, 2, null);
            pushFollow(FOLLOW_elementName_in_schemaElementTestType14280);
            en = elementName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = en != null ? en.result : null;
            if (name_token != null) {
                sch = this.m_origCtx.getTypeManager().findElement(
                        name_token);
                if (sch == null) {
                    reportRecoverableError(en != null ? (XQueryAST) en.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(en != null ? (XQueryAST) en.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return sch;
    }

    public final elementName_return elementName() throws RecognitionException {
        XQueryCompiler.elementName_return retval = new XQueryCompiler.elementName_return();
        retval.start = this.input.LT(1);

        qNameResolve_return qt = null;

        retval.result = null;

        try {
            {
                {
                    pushFollow(FOLLOW_qNameResolve_in_elementName14325);
                    qt = qNameResolve((char) 0);
                    this.state._fsp -=
                        1;
                    retval.result = qt != null ? qt.result : null;
                }

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return retval;
    }

	public static final BitSet FOLLOW_qName_in_ncName14383 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_QNAME_in_qName14415 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_qName_in_qNameResolve14455 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_integerLiteralToken_in_integerLiteral14498 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_INTEGER_LITERAL_in_integerLiteralToken14529 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_decimalLiteralToken_in_decimalLiteral14567 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken14599 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_doubleLiteralToken_in_doubleLiteral14634 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken14666 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_STRING_LITERAL_in_stringLiteral14705 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringLiteral_in_stringLiteralToken14741 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_STRING_LITERAL_in_uriLiteral14777 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_uriLiteral_in_uriLiteralToList14801 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_REVALIDATION_DECL_in_revalidationDecl14827 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_INSERT_EXPR_in_insertExpr14883 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_exprSingle_in_insertExpr14888 = new BitSet(new long[]{2228224L, 551903305728L});
	public static final BitSet FOLLOW_FIRST_in_insertExpr14893 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_LAST_in_insertExpr14899 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_INTO_in_insertExpr14905 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_AFTER_in_insertExpr14911 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_BEFORE_in_insertExpr14917 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_exprSingle_in_insertExpr14922 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_DELETE_EXPR_in_deleteExpr14957 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_exprSingle_in_deleteExpr14962 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_REPLACE_EXPR_in_replaceExpr15000 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_VALUE_in_replaceExpr15004 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});

	public final ncName_return ncName() throws RecognitionException {
		ncName_return retval = new ncName_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			pushFollow(FOLLOW_qName_in_ncName14383);
			qName_return qNameResult = qName();
			state._fsp--;
			retval.result = qNameResult != null ? qNameResult.result : null;
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final qName_return qName() throws RecognitionException {
		qName_return retval = new qName_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			// 145: QNAME token
			retval.result = ((XQueryAST) match(input, 145, FOLLOW_QNAME_in_qName14415)).getText();
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final qNameResolve_return qNameResolve(char nameKind) throws RecognitionException {
		qNameResolve_return retval = new qNameResolve_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			pushFollow(FOLLOW_qName_in_qNameResolve14455);
			qName_return qNameResult = qName();
			state._fsp--;
			String name = qNameResult != null ? qNameResult.result : null;
			try {
				retval.result = resolveEQName(name, nameKind);
			} catch (XQueryException e) {
				reportRecoverableError(qNameResult != null ? (XQueryAST) qNameResult.start : null,
						addSourceLocationTo(e, qNameResult != null ? (XQueryAST) qNameResult.start : null));
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final Expression integerLiteral() throws RecognitionException {
		ConstantExpression expression = null;
		try {
			pushFollow(FOLLOW_integerLiteralToken_in_integerLiteral14498);
			integerLiteralToken_return tokenResult = integerLiteralToken();
			state._fsp--;
			expression = new ConstantExpression(currentContext(), tokenResult != null ? tokenResult.result : null);
			setExprAndLoc(tokenResult != null ? (XQueryAST) tokenResult.start : null, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final integerLiteralToken_return integerLiteralToken() throws RecognitionException {
		integerLiteralToken_return retval = new integerLiteralToken_return();
		retval.start = input.LT(1);
		try {
			// 93: INTEGER_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 93, FOLLOW_INTEGER_LITERAL_in_integerLiteralToken14529);
			try {
				retval.result = (IntegerToken) IntegerCast.fromString(literal.getText(),
						m_origCtx.getTokenFactory());
			} catch (XQueryException e) {
				// invalid literal: report it and continue with 0
				e.setSourceLocation(createLocation(literal));
				reportRecoverableError(literal, e);
				retval.result = m_origCtx.getTokenFactory().createInteger(0L);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final Expression decimalLiteral() throws RecognitionException {
		ConstantExpression expression = null;
		try {
			pushFollow(FOLLOW_decimalLiteralToken_in_decimalLiteral14567);
			decimalLiteralToken_return tokenResult = decimalLiteralToken();
			state._fsp--;
			expression = new ConstantExpression(currentContext(), tokenResult != null ? tokenResult.result : null);
			setExprAndLoc(tokenResult != null ? (XQueryAST) tokenResult.start : null, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final decimalLiteralToken_return decimalLiteralToken() throws RecognitionException {
		decimalLiteralToken_return retval = new decimalLiteralToken_return();
		retval.start = input.LT(1);
		try {
			// 39: DECIMAL_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 39, FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken14599);
			try {
				retval.result = (DecimalToken) DecimalCast.fromString(literal.getText(),
						currentContext().getTokenFactory());
			} catch (XQueryException e) {
				// invalid literal: report it and continue with 0
				e.setSourceLocation(createLocation(literal));
				reportRecoverableError(literal, e);
				retval.result = m_origCtx.getTokenFactory().createDecimal(BigDecimal.ZERO);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final Expression doubleLiteral() throws RecognitionException {
		ConstantExpression expression = null;
		try {
			pushFollow(FOLLOW_doubleLiteralToken_in_doubleLiteral14634);
			doubleLiteralToken_return tokenResult = doubleLiteralToken();
			state._fsp--;
			expression = new ConstantExpression(currentContext(), tokenResult != null ? tokenResult.result : null);
			setExprAndLoc(tokenResult != null ? (XQueryAST) tokenResult.start : null, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final doubleLiteralToken_return doubleLiteralToken() throws RecognitionException {
		doubleLiteralToken_return retval = new doubleLiteralToken_return();
		retval.start = input.LT(1);
		try {
			// 54: DOUBLE_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 54, FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken14666);
			try {
				retval.result = DoubleCast.fromString(literal.getText(), m_origCtx.getTokenFactory());
			} catch (XQueryException e) {
				// invalid literal: report it and continue with 0
				e.setSourceLocation(createLocation(literal));
				reportRecoverableError(literal, e);
				retval.result = m_origCtx.getTokenFactory().createDouble(0.0);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final stringLiteral_return stringLiteral() throws RecognitionException {
		stringLiteral_return retval = new stringLiteral_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			// 173: STRING_LITERAL token
			retval.result = ((XQueryAST) match(input, 173, FOLLOW_STRING_LITERAL_in_stringLiteral14705))
					.getText();
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final StringToken stringLiteralToken() throws RecognitionException {
		StringToken token = null;
		try {
			pushFollow(FOLLOW_stringLiteral_in_stringLiteralToken14741);
			stringLiteral_return literalResult = stringLiteral();
			state._fsp--;
			token = currentContext().getTokenFactory()
					.createString(literalResult != null ? literalResult.result : null);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return token;
	}

	public final uriLiteral_return uriLiteral() throws RecognitionException {
		uriLiteral_return retval = new uriLiteral_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			// 173: STRING_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 173, FOLLOW_STRING_LITERAL_in_uriLiteral14777);
			retval.result = literal.getText();
			if (retval.result != null && !retval.result.isEmpty()) {
				try {
					retval.result = AnyURI.validate(retval.result);
				} catch (XQueryException e) {
					reportRecoverableError(literal, addSourceLocationTo(e, literal));
				}
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final void uriLiteralToList(List<String> list) throws RecognitionException {
		try {
			pushFollow(FOLLOW_uriLiteral_in_uriLiteralToList14801);
			uriLiteral_return literalResult = uriLiteral();
			state._fsp--;
			String uri = literalResult != null ? literalResult.result : null;
			if (uri != null) {
				list.add(uri);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
	}

	public final void revalidationDecl() throws RecognitionException {
		try {
			// 345: REVALIDATION_DECL token
			XQueryAST declaration = (XQueryAST) match(input, 345, FOLLOW_REVALIDATION_DECL_in_revalidationDecl14827);
			// 2: DOWN
			match(input, 2, null);
			XQueryAST mode = (XQueryAST) input.LT(1);
			if (input.LA(1) != 100 && input.LA(1) != 171 && input.LA(1) != 176) {
				throw new MismatchedSetException(null, input);
			}
			input.consume();
			state.errorRecovery = false;
			// 3: UP
			match(input, 3, null);
			// only the mode with token type 176 is supported, the others are reported
			if (mode.getType() != 176) {
				reportRecoverableError(declaration, XQueryUpdateException.XUST0026.create());
			}
			try {
				m_origCtx.setRevalidationMode(RevalidationMode.SKIP);
			} catch (XQueryException e) {
				reportRecoverableError(declaration, e);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
	}

	public final Expression insertExpr() throws RecognitionException {
		XQueryAST target = null;
		InsertExpression expression = null;
		try {
			// 310: INSERT_EXPR token
			XQueryAST insertNode = (XQueryAST) match(input, 310, FOLLOW_INSERT_EXPR_in_insertExpr14883);
			match(input, 2, null);
			pushFollow(FOLLOW_exprSingle_in_insertExpr14888);
			exprSingle_return source = exprSingle();
			state._fsp--;
			int alt;
			switch (input.LA(1)) {
				case 17:
					alt = 4;
					break;
				case 21:
					alt = 5;
					break;
				case 77:
					alt = 1;
					break;
				case 95:
					alt = 3;
					break;
				case 103:
					alt = 2;
					break;
				default:
					throw new NoViableAltException("", 140, 0, input);
			}
			switch (alt) {
				case 1:
					target = (XQueryAST) match(input, 77, FOLLOW_FIRST_in_insertExpr14893);
					break;
				case 2:
					target = (XQueryAST) match(input, 103, FOLLOW_LAST_in_insertExpr14899);
					break;
				case 3:
					target = (XQueryAST) match(input, 95, FOLLOW_INTO_in_insertExpr14905);
					break;
				case 4:
					target = (XQueryAST) match(input, 17, FOLLOW_AFTER_in_insertExpr14911);
					break;
				case 5:
					target = (XQueryAST) match(input, 21, FOLLOW_BEFORE_in_insertExpr14917);
					break;
				default:
					break;
			}
			pushFollow(FOLLOW_exprSingle_in_insertExpr14922);
			exprSingle_return destination = exprSingle();
			state._fsp--;
			match(input, 3, null);
			// map the matched position keyword (FIRST, LAST, INTO, AFTER, BEFORE) to the target choice
			InsertExpression.TargetChoice choice;
			if (target.getType() == 77) {
				choice = InsertExpression.TargetChoice.INTO_AS_FIRST;
			} else if (target.getType() == 103) {
				choice = InsertExpression.TargetChoice.INTO_AS_LAST;
			} else if (target.getType() == 95) {
				choice = InsertExpression.TargetChoice.INTO;
			} else if (target.getType() == 17) {
				choice = InsertExpression.TargetChoice.AFTER;
			} else {
				if (target.getType() != 21) {
					throw new IllegalStateException();
				}
				choice = InsertExpression.TargetChoice.BEFORE;
			}
			expression = new InsertExpression(currentContext(), source != null ? source.result : null,
					destination != null ? destination.result : null, choice);
			setExprAndLoc(insertNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final Expression deleteExpr() throws RecognitionException {
		DeleteExpression expression = null;
		try {
			// 291: DELETE_EXPR token
			XQueryAST deleteNode = (XQueryAST) match(input, 291, FOLLOW_DELETE_EXPR_in_deleteExpr14957);
			match(input, 2, null);
			pushFollow(FOLLOW_exprSingle_in_deleteExpr14962);
			exprSingle_return target = exprSingle();
			state._fsp--;
			match(input, 3, null);
			expression = new DeleteExpression(currentContext(), target != null ? target.result : null);
			setExprAndLoc(deleteNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final Expression replaceExpr() throws RecognitionException {
		XQueryAST valueNode = null;
		ReplaceExpression expression = null;
		try {
			// 355: REPLACE_EXPR token
			XQueryAST replaceNode = (XQueryAST) match(input, 355, FOLLOW_REPLACE_EXPR_in_replaceExpr15000);
			match(input, 2, null);
			// optional VALUE token (193)
			int alt = 2;
			if (input.LA(1) == 193) {
				alt = 1;
			}
			switch (alt) {
				case 1:
					valueNode = (XQueryAST) match(input, 193, FOLLOW_VALUE_in_replaceExpr15004);
					break;
				default:
					break;
			}
			pushFollow(FOLLOW_exprSingle_in_replaceExpr15009);
			exprSingle_return target = exprSingle();
			state._fsp--;
			pushFollow(FOLLOW_exprSingle_in_replaceExpr15013);
			exprSingle_return replacement = exprSingle();
			state._fsp--;
			match(input, 3, null);
			expression = new ReplaceExpression(currentContext(), valueNode != null,
					target != null ? target.result : null,
					replacement != null ? replacement.result : null);
			setExprAndLoc(replaceNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final Expression renameExpr() throws RecognitionException {
		RenameExpression expression = null;
		try {
			// 356: RENAME_EXPR token
			XQueryAST renameNode = (XQueryAST) match(input, 356, FOLLOW_RENAME_EXPR_in_renameExpr15051);
			match(input, 2, null);
			pushFollow(FOLLOW_exprSingle_in_renameExpr15055);
			exprSingle_return target = exprSingle();
			state._fsp--;
			pushFollow(FOLLOW_exprSingle_in_renameExpr15059);
			exprSingle_return newName = exprSingle();
			state._fsp--;
			match(input, 3, null);
			expression = new RenameExpression(currentContext(), target != null ? target.result : null,
					newName != null ? newName.result : null);
			setExprAndLoc(renameNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	};
    
    public static final BitSet FOLLOW_TRANSFORM_EXPR_in_transformExpr15097 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_copyAssign_in_transformExpr15102 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209227655043L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_transformExpr15111 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_transformExpr15115 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COPY_ASSIGN_in_copyAssign15148 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRef_in_copyAssign15152 = new BitSet(new long[]{18120501649998896L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_copyAssign15156 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_BLOCK_EXPR_in_blockExpr15191 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_blockVarDecls_in_blockExpr15194 = new BitSet(new long[]{8L, 0L, 0L,
            2323857407723175936L, 1099511627776L});
    public static final BitSet FOLLOW_expr_in_blockExpr15201 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls15230 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_blockVarDecl_in_blockVarDecls15236 = new BitSet(new long[]{4104L, 0L,
            4611686018427387904L, 0L, 0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_blockVarDecl15272 = new BitSet(new long[]{16386L});
    public static final BitSet FOLLOW_ASSIGN_in_blockVarDecl15275 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_blockVarDecl15279 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ASSIGN_EXPR_in_assignmentExpr15320 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_assignedVarRef_in_assignmentExpr15324 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_assignmentExpr15328 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_WHILE_EXPR_in_whileExpr15356 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_whileExpr15360 = new BitSet(new long[]{0L, 0L, 0L,
            1152921504606846976L});
    public static final BitSet FOLLOW_blockExpr_in_whileExpr15364 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXIT_EXPR_in_exitExpr15396 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_exitExpr15400 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EVAL_EXPR_in_evalExpr15435 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_usingBinding_in_evalExpr15437 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19701427316722760L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_evalExpr15443 = new BitSet(new long[]{8L, 0L, 0L, 2048L});

    public final Expression transformExpr() throws RecognitionException {
        Expression result = null;

        exprSingle_return exprSingle2 = null;

        exprSingle_return exprSingle3 = null;

        ForLetVariable var;
        List vars = new ArrayList<>();
        pushContext();

        try {
            XQueryAST ast = (XQueryAST) match(input, 362, FOLLOW_TRANSFORM_EXPR_in_transformExpr15097);

            match(input, 2, null);
            // one or more copy assignments
            int cnt35 = 0;
            loop35:
            do {
                int alt35 = 2;
                int LA35_0 = input.LA(1);

                if (LA35_0 == 276) {
                    alt35 = 1;
                }

                switch (alt35) {
                    case 1:
                        {
                            pushFollow(FOLLOW_copyAssign_in_transformExpr15102);
                            var = copyAssign();

                            state._fsp--;

                            vars.add(var);
                        }
                        break;

                    default:
                        if (cnt35 >= 1) break loop35;
                        EarlyExitException eee = new EarlyExitException(142, input);
                        throw eee;
                }
                cnt35++;
            } while (true);

            pushFollow(FOLLOW_exprSingle_in_transformExpr15111);
            exprSingle2 = exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_transformExpr15115);
            exprSingle3 = exprSingle();

            state._fsp--;

            match(input, 3, null);
            result = new TransformExpression(currentContext(), exprSingle2 != null ? exprSingle2.result : null,
                    exprSingle3 != null ? exprSingle3.result : null, vars);
            setExprAndLoc(ast, result);
            popContext();
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final ForLetVariable copyAssign() throws RecognitionException {
        ForLetVariable result = null;

        varRef_return varRef4 = null;

        exprSingle_return exprSingle5 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 276, FOLLOW_COPY_ASSIGN_in_copyAssign15148);

            match(input, 2, null);
            pushFollow(FOLLOW_varRef_in_copyAssign15152);
            varRef4 = varRef();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_copyAssign15156);
            exprSingle5 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            result = new ForLetVariable(currentContext(), varRef4 != null ? varRef4.result : null,
                    exprSingle5 != null ? exprSingle5.result : null, '\n');
            result.setDeclaredType(XQueryType.NODE);
            setExprAndLoc(ast, exprSingle5 != null ? exprSingle5.result : null);
            try {
                currentContext().addVariable(result, true);
            } catch (XQueryException e) {
                reportRecoverableError(ast, e);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    };
    
    public final blockExpr_return blockExpr() throws RecognitionException {
        blockExpr_return retval = new blockExpr_return();
        retval.start = input.LT(1);
        retval.result = null;

        Expression expr6 = null;

        ArrayList varDecls = new ArrayList<>();
        pushContext();

        try {
            XQueryAST ast = (XQueryAST) match(input, 252, FOLLOW_BLOCK_EXPR_in_blockExpr15191);

            match(input, 2, null);
            // any number of block variable declaration groups
            loop36:
            do {
                int alt36 = 2;
                int LA36_0 = input.LA(1);

                if (LA36_0 == 253) {
                    alt36 = 1;
                }

                switch (alt36) {
                    case 1:
                        {
                            pushFollow(FOLLOW_blockVarDecls_in_blockExpr15194);
                            blockVarDecls(varDecls);

                            state._fsp--;
                        }
                        break;

                    default:
                        break loop36;
                }
            } while (true);

            pushFollow(FOLLOW_expr_in_blockExpr15201);
            expr6 = expr();

            state._fsp--;

            match(input, 3, null);

            retval.result = new BlockExpression(currentContext(), varDecls, expr6);
            setExprAndLoc(ast, retval.result);
            popContext();
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return retval;
    }

    public final void blockVarDecls(List<BlockVariable> varDecls) throws RecognitionException {
        BlockVariable var = null;

        try {
            match(input, 253, FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls15230);

            if (input.LA(1) == 2) {
                match(input, 2, null);
                loop37:
                do {
                    int alt37 = 2;
                    int LA37_0 = input.LA(1);

                    if (LA37_0 == 370) {
                        alt37 = 1;
                    }

                    switch (alt37) {
                        case 1:
                            {
                                pushFollow(FOLLOW_blockVarDecl_in_blockVarDecls15236);
                                var = blockVarDecl();

                                state._fsp--;

                                varDecls.add(var);
                            }
                            break;

                        default:
                            break loop37;
                    }
                } while (true);

                match(input, 3, null);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return;
    }

    public final BlockVariable blockVarDecl() throws RecognitionException {
        varRefTypeDecl_return varRefTypeDecl7 = null;

        exprSingle_return exprSingle8 = null;

        BlockVariable result = null;

        try {
            pushFollow(FOLLOW_varRefTypeDecl_in_blockVarDecl15272);
            varRefTypeDecl7 = varRefTypeDecl();

            state._fsp--;

            // optional initializing assignment
            int alt38 = 2;
            int LA38_0 = input.LA(1);

            if (LA38_0 == 14) {
                alt38 = 1;
            }
            switch (alt38) {
                case 1:
                    {
                        match(input, 14, FOLLOW_ASSIGN_in_blockVarDecl15275);

                        pushFollow(FOLLOW_exprSingle_in_blockVarDecl15279);
                        exprSingle8 = exprSingle();

                        state._fsp--;
                    }
                    break;

            }

            Pair declPairs = varRefTypeDecl7 != null ? varRefTypeDecl7.result : null;
            QNameToken qname = (QNameToken) declPairs.first();
            XQueryType declType = (XQueryType) declPairs.second();
            result = new BlockVariable(currentContext(), qname, exprSingle8 != null ? exprSingle8.result : null);
            if (declType != null) {
                result.setDeclaredType(declType);
            }
            setExprAndLoc(varRefTypeDecl7 != null ? ((XQueryAST) varRefTypeDecl7.start) : null, result);
            addVariable(currentContext(), result, varRefTypeDecl7 != null ? ((XQueryAST) varRefTypeDecl7.start) : null,
                    XQueryScriptingException.SXST0005);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression assignmentExpr() throws RecognitionException {
        Expression result = null;

        assignedVarRef_return assignedVarRef9 = null;

        exprSingle_return exprSingle10 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 245, FOLLOW_ASSIGN_EXPR_in_assignmentExpr15320);

            match(input, 2, null);
            pushFollow(FOLLOW_assignedVarRef_in_assignmentExpr15324);
            assignedVarRef9 = assignedVarRef();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_assignmentExpr15328);
            exprSingle10 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            QNameToken qname = (assignedVarRef9 != null ? assignedVarRef9.result : null);
            Variable var = currentContext().getVariable(qname);
            if (var == null) {
                XQueryException e = XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(createLocation((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null)), new Object[]{qname.serialize()});
                this.reportRecoverableError((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null), e);
                result = createCompileErrorExpression();
            } else if (!var.isAssignable()) {
                XQueryException e = XQueryScriptingException.SXST0007.create(createLocation((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null)), new Object[]{qname.serialize()});
                this.reportRecoverableError((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null), e);
                result = createCompileErrorExpression();
            } else {
                result = new SetExpression(currentContext(), var, exprSingle10 != null ? exprSingle10.result : null);
                setExprAndLoc(ast, result);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression whileExpr() throws RecognitionException {
        WhileExpression result = null;

        exprSingle_return condExp = null;

        blockExpr_return blockExpr11 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 374, FOLLOW_WHILE_EXPR_in_whileExpr15356);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_whileExpr15360);
            condExp = exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_blockExpr_in_whileExpr15364);
            blockExpr11 = blockExpr();

            state._fsp--;

            match(input, 3, null);

            result = new WhileExpression(currentContext(), condExp != null ? condExp.result : null,
                    blockExpr11 != null ? blockExpr11.result : null);
            setExprAndLoc(ast, result);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression exitExpr() throws RecognitionException {
        ExitExpression result = null;

        exprSingle_return exprSingle12 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 295, FOLLOW_EXIT_EXPR_in_exitExpr15396);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_exitExpr15400);
            exprSingle12 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            result = new ExitExpression(currentContext(), exprSingle12 != null ? exprSingle12.result : null);
            setExprAndLoc(ast, result);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression evalExpr() throws RecognitionException {
        XQueryAST xqueryLit = null;
        EvalExpression result = null;

        exprSingle_return exprSingle13 = null;

        ArrayList usingBindings = new ArrayList<>();

        try {
            XQueryAST ast = (XQueryAST) match(input, 297, FOLLOW_EVAL_EXPR_in_evalExpr15435);

            match(input, 2, null);
            // any number of using bindings
            loop39:
            do {
                int alt39 = 2;
                int LA39_0 = input.LA(1);

                if (LA39_0 == 367) {
                    alt39 = 1;
                }

                switch (alt39) {
                    case 1:
                        {
                            pushFollow(FOLLOW_usingBinding_in_evalExpr15437);
                            usingBinding(usingBindings);

                            state._fsp--;
                        }
                        break;

                    default:
                        break loop39;
                }
            } while (true);

            pushFollow(FOLLOW_exprSingle_in_evalExpr15443);
            exprSingle13 = exprSingle();

            state._fsp--;

            // optional marker selecting the XQueryX media type
            int alt40 = 2;
            int LA40_0 = input.LA(1);

            if (LA40_0 == 203) {
                alt40 = 1;
            }
            switch (alt40) {
                case 1:
                    {
                        xqueryLit = (XQueryAST) match(input, 203, FOLLOW_XQUERYX_in_evalExpr15448);
                    }
                    break;

            }

            match(input, 3, null);
            {
                MediaType.Base mediaBase = xqueryLit == null ? MediaType.Base.APPLICATION_XQUERY : MediaType.Base.APPLICATION_XQUERYX;
                result = new EvalExpression(currentContext(), exprSingle13 != null ? exprSingle13.result : null, mediaBase, usingBindings);
                setExprAndLoc(ast, result);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final void usingBinding(List<EvalExpression.Binding> usingBindings) throws RecognitionException {
        assignedVarRef_return assignedVarRef14 = null;

        exprSingle_return exprSingle15 = null;

        Expression varRefExpr16 = null;

        QNameToken qname = null;
        Expression expr = null;

        try {
            // both forms start alike; the seventh lookahead token decides between them
            int alt41;
            if (input.LA(1) != 367) {
                throw new NoViableAltException("", 148, 0, input);
            }
            if (input.LA(2) != 2) {
                throw new NoViableAltException("", 148, 1, input);
            }
            if (input.LA(3) != 370) {
                throw new NoViableAltException("", 148, 2, input);
            }
            if (input.LA(4) != 2) {
                throw new NoViableAltException("", 148, 3, input);
            }
            if (input.LA(5) != 145) {
                throw new NoViableAltException("", 148, 4, input);
            }
            if (input.LA(6) != 3) {
                throw new NoViableAltException("", 148, 5, input);
            }
            switch (input.LA(7)) {
                case 3:
                    {
                        alt41 = 2;
                    }
                    break;
                case 4:
                case 5:
                case 10:
                case 28:
                case 39:
                case 45:
                case 46:
                case 54:
                case 72:
                case 73:
                case 93:
                case 135:
                case 138:
                case 139:
                case 164:
                case 173:
                case 239:
                case 240:
                case 241:
                case 242:
                case 245:
                case 250:
                case 252:
                case 256:
                case 257:
                case 263:
                case 264:
                case 265:
                case 266:
                case 268:
                case 270:
                case 271:
                case 273:
                case 285:
                case 286:
                case 288:
                case 291:
                case 294:
                case 295:
                case 297:
                case 298:
                case 299:
                case 302:
                case 304:
                case 306:
                case 307:
                case 310:
                case 317:
                case 323:
                case 326:
                case 330:
                case 331:
                case 339:
                case 342:
                case 343:
                case 355:
                case 356:
                case 358:
                case 361:
                case 362:
                case 363:
                case 364:
                case 365:
                case 366:
                case 368:
                case 370:
                case 374:
                case 612:
                case 618:
                case 622:
                    {
                        alt41 = 1;
                    }
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("", 148, 6, input);

                    throw nvae;
            }
            switch (alt41) {
                case 1:
                    {
                        match(input, 367, FOLLOW_USING_BINDING_in_usingBinding15485);

                        match(input, 2, null);
                        pushFollow(FOLLOW_assignedVarRef_in_usingBinding15502);
                        assignedVarRef14 = assignedVarRef();

                        state._fsp--;

                        pushFollow(FOLLOW_exprSingle_in_usingBinding15506);
                        exprSingle15 = exprSingle();

                        state._fsp--;

                        qname = (assignedVarRef14 != null ? assignedVarRef14.result : null);
                        expr = (exprSingle15 != null ? exprSingle15.result : null);

                        match(input, 3, null);
                    }
                    break;
                case 2:
                    {
                        match(input, 367, FOLLOW_USING_BINDING_in_usingBinding15537);

                        match(input, 2, null);
                        pushFollow(FOLLOW_varRefExpr_in_usingBinding15551);
                        varRefExpr16 = varRefExpr();

                        state._fsp--;

                        VariableRef ref = (VariableRef) varRefExpr16;
                        qname = ref.getVariable().getName();
                        expr = ref;

                        match(input, 3, null);
                    }
                    break;

            }

            usingBindings.add(new EvalExpression.Binding(qname, expr));
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return;
    };
	public static final BitSet FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr15623 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_expr_in_tryCatchExpr15640 = new BitSet(new long[]{0L,0L,0L,0L,8L});
	public static final BitSet FOLLOW_catchClause_in_tryCatchExpr15658 = new BitSet(new long[]{8L,0L,0L,0L,8L});
	public static final BitSet FOLLOW_CATCH_CLAUSE_in_catchClause15699 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_catchErrorList_in_catchClause15716 = new BitSet(new long[]{8L,0L,0L,18014398509481984L,1099511627792L});
	public static final BitSet FOLLOW_catchVars_in_catchClause15735 = new BitSet(new long[]{8L,0L,0L,18014398509481984L,1099511627776L});
	public static final BitSet FOLLOW_expr_in_catchClause15756 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_nameTest_in_catchErrorList15798 = new BitSet(new long[]{288230378299203586L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L});
	public static final BitSet FOLLOW_CATCH_VARS_in_catchVars15853 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_assignedVarRef_in_catchVars15858 = new BitSet(new long[]{4104L,0L,4611686018427387904L,0L,0L,1125899906842624L});
	public static final BitSet FOLLOW_xqseProlog_in_xqseMainModule15903 = new BitSet(new long[]{0L,0L,0L,36028797018963968L,9640517952339968L,9007770485391360L});
	public static final BitSet FOLLOW_xqse_statement_in_xqseMainModule15914 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_xqseProlog_in_prologModule15941 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_XQSE_PROLOG_in_xqseProlog15972 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_versionDecl_in_xqseProlog15986 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
	public static final BitSet FOLLOW_setter_in_xqseProlog16002 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
	public static final BitSet FOLLOW_xquery_import_in_xqseProlog16006 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
	public static final BitSet FOLLOW_varDecl_in_xqseProlog16054 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_functionDecl_in_xqseProlog16074 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_xqse_functionDecl_in_xqseProlog16094 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_xqse_procedureDecl_in_xqseProlog16114 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_optionDecl_in_xqseProlog16134 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl16196 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_functionDeclCommon_in_xqse_procedureDecl16206 = new BitSet(new long[]{0L,2L,0L,36028797018963968L});
	public static final BitSet FOLLOW_xqse_block_in_xqse_procedureDecl16227 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_EXTERNAL_in_xqse_procedureDecl16251 = new BitSet(new long[]{8L});

	  public final Expression tryCatchExpr() throws RecognitionException {
		
			Expression result = null;


			TryCatchExpression.CatchClause clause = null;
			List<TryCatchExpression.CatchClause> clauses = new ArrayList<TryCatchExpression.CatchClause>();
		    		    
		    XQueryAST node = null;
		    Expression body = null;
		    
			try {
				{
					node =  (XQueryAST)match(input,363,FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr15623); 
		    		
					match(input, 2, null); 
					pushFollow(FOLLOW_expr_in_tryCatchExpr15640);
					body = expr();
					state._fsp--;

					// one or more catch clauses
					int cnt95=0;
					loop95:
					while (true) {
						int alt95=2;
						final int LA95_0 = input.LA(1);

						if ( (LA95_0==259) ) {
							alt95=1;
						}


						switch (alt95) {
						case 1 :
							{
								pushFollow(FOLLOW_catchClause_in_tryCatchExpr15658);
								TreeRuleReturnScope scope = catchClause();
								state._fsp--;


								List<NameTest> tests = (scope!=null?((catchClause_return)scope).tests:null);

								List<CatchClauseVariable> vars = (scope!=null?((catchClause_return)scope).vars:null);
								Expression e = (scope!=null?((catchClause_return)scope).expr:null);

								clause = new TryCatchExpression.CatchClause(tests,e,vars );
								clauses.add(clause);
								

							}
							break;

						default :
							if ( cnt95 >= 1 ) {
								break loop95;
							}
							EarlyExitException eee =
								new EarlyExitException(149, input);
							throw eee;
						}
						cnt95++;
					}

					match(input, 3, null); 

					TryCatchExpression result_0 = new TryCatchExpression(currentContext(),body,clauses);
					result = result_0;
					
		      setExprAndLoc(node,result_0);

				}
					  
					
			}   catch (RecognitionException re) {
		          reportError(re);
		          recover(input,re);
		    }
			return result;
		}
	  
	  
	  public static class catchClause_return extends TreeRuleReturnScope {
		public List<NameTest> tests;
	    public List<CatchClauseVariable> vars;
	    public Expression expr;
	  };
	  
	  
	  public final catchClause_return catchClause() throws RecognitionException 
	  {
	    catchClause_return retValue = new catchClause_return();
	    retValue.start = input.LT(1);
	    
	    retValue.vars = Collections.emptyList();
	    
	    
	    try {
	        {
	          match(input,259,FOLLOW_CATCH_CLAUSE_in_catchClause15699); 
	          match(input, 2, null); 
	          pushFollow(FOLLOW_catchErrorList_in_catchClause15716);
	          List<NameTest> tests = catchErrorList();
	          state._fsp--;

	          pushContext();
	          
	          // optional catch variables
	          int alt96=2;
	          int LA96_0 = input.LA(1);
	          if ( (LA96_0==260) ) {
	            alt96=1;
	          }
	          switch (alt96) {
	              case 1 :
	                  {
	                    pushFollow(FOLLOW_catchVars_in_catchClause15735);
	                    retValue.vars = catchVars();

	                    state._fsp--;


	                  }
	                  break;

	          }


	          pushFollow(FOLLOW_expr_in_catchClause15756);
	          Expression expr = expr();

	          state._fsp--;


	          match(input, 3, null); 
	          retValue.expr = expr;
	          retValue.tests = tests;
	          popContext();

	        }


	    }   
	      catch (RecognitionException re) {
	          reportError(re);
	          recover(input,re);
	      }
	    return retValue;
	  }

	  public final List<NameTest> catchErrorList() throws RecognitionException {
	    List<NameTest> catchErrors;

	    catchErrors = new ArrayList<NameTest>();
	    
	    try {
	      {
	        // one or more name tests
	        int cnt97=0;
	        loop97:
	        while (true) {
	          int alt97=2;
	          int LA97_0 = input.LA(1);

	          if ( (LA97_0==319) ) {
	            alt97=1;
	          }


	          switch (alt97) {
	              case 1 :
	                  {
	                    pushFollow(FOLLOW_nameTest_in_catchErrorList15798);
	                    nameTest_return nameTest_return_0 = nameTest('\b');
	                    state._fsp--;

	                    catchErrors.add(nameTest_return_0 != null ? nameTest_return_0.result : null);

	                  }
	                  break;

	              default :
	                  if ( cnt97 >= 1 ) {
	                    break loop97;
	                  }
	                  EarlyExitException eee =
	                    new EarlyExitException(151, input);
	                  throw eee;
	              }
	              cnt97++;
	          }


	      }   

	    }   
	      catch (RecognitionException re) {
	          reportError(re);
	          recover(input,re);
	      }
		
	    return catchErrors;
	  }


	  public final List<CatchClauseVariable> catchVars() throws RecognitionException {
	    List<CatchClauseVariable> catchVars;

	    catchVars = new ArrayList<CatchClauseVariable>();
	    QNameToken varName = null;
	    
	    // 0 == $code, 1 == $description, 2 == $value
	    int varCount=0;
	    
	    
	    try {

	      {
	        match(input,260,FOLLOW_CATCH_VARS_in_catchVars15853); 
	        match(input, 2, null); 
	        // one or more variables
	        int cnt98=0;
	        loop98:
	        while (true) {

	          int alt98=2;
	          int LA98_0 = input.LA(1);
	          if ((LA98_0==370)) {
	            alt98=1;
	          }


	          switch (alt98) {
	              case 1 :
	                  {
	                  	pushFollow(FOLLOW_assignedVarRef_in_catchVars15858);
                    assignedVarRef_return var_return =   assignedVarRef();
                    state._fsp--;

                    varName = var_return !=null ? var_return.result : null;

                    XQueryType type;
                    if (varCount == 0) {
                      type = XQueryType.QNAME;
                    }
                    else if (varCount == 1) {
                      type = XQueryType.STRING_QUES;
                    }
                    else if (varCount == 2) {
                      type = XQueryType.ITEM_STAR;
                    }
                    else {
                      throw new IllegalStateException();
                    }
                  		
                  		CatchClauseVariable cfr = new CatchClauseVariable(currentContext(),varName,type);
                  		addVariable(currentContext(),cfr, (var_return!=null ? (XQueryAST)var_return.start : null) );
                  		catchVars.add(cfr);



	                  }
	                  break;

	              default :
	                  if ( cnt98 >= 1 ) {
	                    break loop98;
	                  }
	                  EarlyExitException eee =
	                    new EarlyExitException(152, input);
	                  throw eee;
	              }
	              cnt98++;
              varCount++;
	          }

	          match(input, 3, null); 


	      }

	    } 
	    
	    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
      return catchVars;
	  }


	  
	  public final void xqseMainModule() throws RecognitionException 
	  {
	    try 
	    {
	      {
	        pushFollow( FOLLOW_xqseProlog_in_xqseMainModule15903 );
	        xqseProlog();
	        state._fsp--;
	        
	        pushFollow( FOLLOW_xqse_statement_in_xqseMainModule15914 );
	        List stmtAndLoc = xqse_statement();
	        state._fsp--;
            List instructions = stmtAndLoc;
  		      try {
              // Add the PAlloc to the front of the statement list so that
              // global variables are allocated first
              instructions.add(0,Tools.createPAlloc(m_origCtx, getMutableVariablesFromOrigContext()));
  		      } catch ( XQueryException xe) {
  		          reportRecoverableError((XQueryAST)this.input.getTreeSource(),xe);
  		      }
            UVMRoutine uvmRoutine = new UVMRoutine(m_origCtx, instructions);
  
            m_result.m_uvmRoutine = uvmRoutine;
	      }
	    } 
	    catch (RecognitionException re) {
	      reportError(re);
        recover(input,re);
	    }
	    return ;
	  }

	  
	  
	  public final void prologModule() throws RecognitionException 
	  {
      try 
      {
        pushFollow( FOLLOW_xqseProlog_in_prologModule15941 );
        xqseProlog();
        state._fsp--;
	    } 

      catch (RecognitionException re) {
        reportError(re);
          recover(input,re);
      }
      return ;
	  }
	  
	  
	  public final void xqseProlog() throws RecognitionException {

		    boolean pendingDone = false;
		    
	    try {
	      {
	        int alt131=2;
	        int LA131_0 = input.LA(1);
	        if ( (LA131_0==379) ) {
	          alt131=1;
	        }
	      
	        switch(alt131) {
	          case 1 :
	            {
	              match(input, 379, FOLLOW_XQSE_PROLOG_in_xqseProlog15972);
	              if (input.LA(1) == 2) {
	                match(input, 2, null);
	                // optional version declaration
	                int alt30=2;
	                int LA30_0 = input.LA(1);

	                if ( (LA30_0==371) ) {
	                  alt30=1;
	                }

	                switch (alt30) {
	                  case 1 :
	                    {
	                      pushFollow(FOLLOW_versionDecl_in_xqseProlog15986);
	          
	                      versionDecl();
	          
	                      state._fsp--;
	          
	          
	                    }
	                    break;
	                    
	                }
	        
	                
	                // setters and imports
	                loop78:
	                while (true) {
	                  int alt78=3;
	                  switch ( input.LA(1) ) {
	                  case 251:
	                  case 272:
	                  case 274:
	                  case 277:
	                  case 278:
	                  case 279:
	                  case 280:
	                  case 318:
	                  case 345:
	                  case 375:
	                    {
	                      alt78=1;
	                      }
	                      break;
	                    
	                    case 316:
	                    case 350:
	                      {
	                        alt78=2;
	                        }
	                        break;
	                      
	                      }
	              
	                      switch (alt78) {
	                        case 1 :
	                          {
	                            pushFollow(FOLLOW_setter_in_xqseProlog16002);
	                setter();
	              
	              state._fsp--;
	              
	              
	                          }
	                          break;
	                        case 2 :
	                  {
	                    pushFollow(FOLLOW_xquery_import_in_xqseProlog16006);
	                xquery_import();
	              
	              state._fsp--;
	              
	              
	                  }
	                  break;
	                
	                default :
	                  break loop78;
	                }
	            }
	            
	            pendingDone = true;
	            applyPendingPrologItems();
	      
	            // variable, function, procedure and option declarations
	            loop79:
	            while (true) {
	              int alt79=6;
	              switch (input.LA(1)) {
		            	case 369:
		            	    alt79=1;
			            break;
		                case 303:
		                    alt79=2;
			            break;
		                case 376:
			                alt79=3;
				        break;
		                case 337:
			                alt79=4;
				        break;
				     	case 321:
					        alt79=5;
                        break;
		          	}
		      
		          	switch (alt79) {
		          	  case 1 :
      		            
				            {
				              pushFollow(FOLLOW_varDecl_in_xqseProlog16054);
			    	        varDecl();
			    	        
			    	        state._fsp--;
			    	        
			    	        
			                }
			                break;
			              case 2 :
			                
				            {
				              pushFollow(FOLLOW_functionDecl_in_xqseProlog16074);
			                functionDecl();
			    	        
			    	        state._fsp--;
      			            
			                }
			                break;
			              case 3 :
				            {
				        	        pushFollow(FOLLOW_xqse_functionDecl_in_xqseProlog16094);
				        	        xqse_functionDecl();
				        	        
				        	        state._fsp--;
				        	        
				      
				            }
			            break;
			          case 4 :
				            {
				              pushFollow(FOLLOW_xqse_procedureDecl_in_xqseProlog16114);
				      
				              xqse_procedureDecl();
				      
				              state._fsp--;
				              
				      
				            }
			            break;
			          case 5 :
				            {
				              pushFollow(FOLLOW_optionDecl_in_xqseProlog16134);
				      
				              optionDecl();
				              
				              state._fsp--;
				              
				      
				            }
    		          break;
	          
	              default :  
	                break loop79;
	             }
	           }
	      
				  match(input, 3, null); 
	              }
	            }
	            break;
	        }
	        // apply the pending prolog items when no declarations were reached
	        if (pendingDone==false) {
	            applyPendingPrologItems();
	        }
	      }
	    }
	    catch (RecognitionException re) {
	      reportError(re);
	      recover(input,re);
	    }
		    
	    return ;
	  }
	  
	  
	  public final void xqse_procedureDecl() throws RecognitionException 
	  {
	    XQuerySourceLocation location=null;
	    XQueryAST node = null;
	    XQueryAST externalNode = null;
	    List statementsAndLocation = null;
	    XQueryType returnType = null;
	    QNameToken name=null;
	    List params=null;
	    int beginningErrorCount = this.m_result.getErrorCount();
	    
	    try {
	      {
	        node = (XQueryAST)match(input,337,FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl16196); 
	        match(input, 2, null); 
	        pushFollow(FOLLOW_functionDeclCommon_in_xqse_procedureDecl16206);
	        List result = functionDeclCommon(true);
	        state._fsp--;

	        
	        // either a block body or EXTERNAL
	        int alt98=2;
	        int LA98_0 = input.LA(1);

	        if ( (LA98_0==247) ) {
	          alt98=1;
	        }
	        else if ( (LA98_0==65) ) {
	          alt98=2;
	        }
	        else {
	          NoViableAltException nvae =
	            new NoViableAltException("", 157, 0, input);

	          throw nvae;

	        }
	        switch (alt98) {
	            case 1 :
	                {
	                  pushFollow(FOLLOW_xqse_block_in_xqse_procedureDecl16227);
	          statementsAndLocation = xqse_block();
	          state._fsp--;

	          
	                }
	                break;
	            case 2 :
	                {
	                  externalNode = (XQueryAST)match(input,65,FOLLOW_EXTERNAL_in_xqse_procedureDecl16251); 
	          
	                }
	                break;

	        }

	        List list = result;

	        name = (QNameToken) list.get(0);
	        params = (List) list.get(1);
	        returnType = (XQueryType) list.get(2);
	        location = (XQuerySourceLocation) list.get(3);
	        int bodyErrorCount = (Integer) list.get(4);
	        boolean hasErrors = statementsAndLocation==null || (this.m_result.getErrorCount() > bodyErrorCount);
          OXQCAnnotations annotations = (OXQCAnnotations) list.get(6);

	        
	        // If the parser has recognized any errors in the parameter
	        // list or function return type, there is no point in trying
	        // to create the paramTypes and signature.
	        
	        List paramNames = new ArrayList();
	        
	        if(beginningErrorCount == bodyErrorCount){
	          
	        try {
            List paramTypes = new ArrayList();
			      Iterator iterator = params.iterator();
			      while(iterator.hasNext()){
			        MutableVariable param = (MutableVariable)iterator.next();
			        paramNames.add( param.getName() );
			        paramTypes.add(param.returnType(false));
			      }
			      
			    Pair arguments = new Pair(paramNames,paramTypes);
			      
	        Signature sig = new Signature(arguments, returnType);

	            Routine routine;
	            if ( externalNode == null )
              {

	                // put the palloc instruction at the begining of the statements that make up the
	                // internal procedure body.
	                statementsAndLocation.add(0,Tools.createPAlloc(m_origCtx,params ));

                  // add a return statement if needed
                  
                  addReturnIfNecessary(statementsAndLocation,location);
                  
	                XQSEImplementationDetails impl = 
	                  new XQSEImplementationDetails
	                    (new UVMRoutine(m_origCtx,statementsAndLocation));
	                if(hasErrors)
                      impl.setHasErrors(true);
	                routine = createRoutine(name, sig, ExpressionCategory.SEQUENTIAL, impl, m_optionDecls, annotations,location);
	                m_result.addFunction(routine);
	            } else {
	              // External procedures
	              ExternalImplementationDetails impl = new ExternalImplementationDetails();
	              routine = createRoutine(name, sig, ExpressionCategory.SEQUENTIAL, impl, m_optionDecls, annotations, location);
	              m_result.addExternalFunction(routine);
	              m_origCtx.declareExternalFunction(new OXQCFunctionMetaData
	                (routine,new OXQCOptions(m_optionDecls),annotations));  
	          }
	          m_origCtx.getOperatorManager().addOperator(routine);

		      } catch (XQueryException xe) {
		          reportRecoverableError(node, xe);
		      }
		    }
        popContext();
	        match(input, 3, null); 
	      }

        
	    } 
	    
	    catch (RecognitionException re) {
	      reportError(re);
          recover(input,re);
	    }
	    return ;
	  }

   public static final BitSet FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl16292 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_functionDeclCommon_in_xqse_functionDecl16302 = new BitSet(
         new long[] { 0L, 0L, 0L, 36028797018963968L });
   public static final BitSet FOLLOW_xqse_block_in_xqse_functionDecl16313 = new BitSet(
         new long[] { 8L });
   public static final BitSet FOLLOW_xqse_blockBody_in_xqse_block16349 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody16380 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_xqse_blockVarDecls_in_xqse_blockBody16392 = new BitSet(
         new long[] { 8L, 0L, 0L, 108086391056891904L, 9640517952339968L,
               9007770485391360L });
   public static final BitSet FOLLOW_xqse_statementSequence_in_xqse_blockBody16414 = new BitSet(
         new long[] { 8L });
   public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statementSequence16442 = new BitSet(
         new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L,
               9007770485391360L });
   public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statementSequence16452 = new BitSet(
         new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L,
               9007770485391360L });
   public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statement16480 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statement16490 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_setStatement_in_xqse_simpleStatement16512 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_procedureCall_in_xqse_simpleStatement16520 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_returnStatement_in_xqse_simpleStatement16528 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_ifStatement_in_xqse_simpleStatement16536 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_whileStatement_in_xqse_blockStatement16558 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_blockBody_in_xqse_blockStatement16570 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_iterateStatement_in_xqse_blockStatement16580 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_tryStatement_in_xqse_blockStatement16588 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_TRY_STATEMENT_in_xqse_tryStatement16610 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_xqse_block_in_xqse_tryStatement16614 = new BitSet(
         new long[] { 0L, 0L, 0L, 0L, 4L });
   public static final BitSet FOLLOW_xqse_catchStatement_in_xqse_tryStatement16624 = new BitSet(
         new long[] { 8L, 0L, 0L, 0L, 4L });
   public static final BitSet FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement16658 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_nameTest_in_xqse_catchStatement16662 = new BitSet(
         new long[] { 4096L, 0L, 4611686018427387904L, 36028797018963968L,
               0L, 1125899906842624L });
   public static final BitSet FOLLOW_assignedVarRef_in_xqse_catchStatement16675 = new BitSet(
         new long[] { 4096L, 0L, 4611686018427387904L, 36028797018963968L,
               0L, 1125899906842624L });
   public static final BitSet FOLLOW_xqse_block_in_xqse_catchStatement16697 = new BitSet(
         new long[] { 8L });

   public final void xqse_functionDecl() throws RecognitionException {
      int preParseErrorCount = m_result.getErrorCount();

      QNameToken functionName = null;
      XQueryType returnType = null;
      XQuerySourceLocation functionLocation = null;

      List parameters = null;

      try {
         {
            XQueryAST functionDef = (XQueryAST) match(input, 376,
                  FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl16292);
            // descend into the declaration node
            match(input, 2, null);
            pushFollow(FOLLOW_functionDeclCommon_in_xqse_functionDecl16302);
            List list68 = functionDeclCommon(true);
            state._fsp--;

            pushFollow(FOLLOW_xqse_block_in_xqse_functionDecl16313);
            List block69 = xqse_block();
            state._fsp--;

            // back up to the declaration node
            match(input, 3, null);

            // build accurate representation of function parameters
            {
               functionName = (QNameToken) list68.get(0);
               parameters = (List) list68.get(1);
               returnType = (XQueryType) list68.get(2);
               functionLocation = (XQuerySourceLocation) list68
                     .get(3);
               int postParseErrorCount = (Integer) list68.get(4);
               boolean isError = (block69 != null && m_result
                     .getErrorCount() <= postParseErrorCount) == false;

               OXQCAnnotations annotations = (OXQCAnnotations) list68
                     .get(6);

               // do not create the function if we have found an error!
               if (postParseErrorCount == preParseErrorCount) {
                  // add the parameter list as a series of declarations!

                  try {
                     List params = new ArrayList();
                     List paramTypes = new ArrayList();
                     Iterator iterator = parameters.iterator();

                     while (iterator.hasNext()) {
                        Variable param = (MutableVariable) iterator
                              .next();

                        params.add(param.getName());
                        paramTypes.add(param
                              .returnType(false));
                     }
                     Pair params1 = new Pair(
                           params, paramTypes);
                     Signature signature1 = new Signature(
                           params1, returnType);

                     block69
                           .add(0, Tools.createPAlloc(m_origCtx,
                                 parameters));
                     addReturnIfNecessary(block69,
                           functionLocation);

                     XQSEImplementationDetails details = new XQSEImplementationDetails(
                           new UVMRoutine(m_origCtx, block69));

                     if (isError)
                        details.setHasErrors(true);
                     Routine routine = createRoutine(
                           functionName, signature1,
                           ExpressionCategory.SIMPLE, details,
                           m_optionDecls, annotations,
                           functionLocation);

                     m_result.addFunction(routine);
                     m_origCtx.getOperatorManager()
                           .addOperator(routine);

                  } catch (XQueryException e) {
                     reportRecoverableError(functionDef, e);
                  }
               }

               // clean up the function's context
               popContext();
            }
         }
      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return;
   }

   public final List<Instruction> xqse_block()
         throws RecognitionException {
      List<Instruction> insts = null;

      pushContext();
      try {
         {
            pushFollow(FOLLOW_xqse_blockBody_in_xqse_block16349);
            List block70 = xqse_blockBody();
            state._fsp--;

            insts = block70;

            popContext();
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_blockBody()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         {
            match(input, 247,
                  FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody16380);
            // the block node has children
            if (input.LA(1) == 2) {
               match(input, 2, null);

               // variable declarations come first
               loop80: do {
                  int alt80 = 2;
                  int LA80_0 = input.LA(1);

                  if ((LA80_0 == 248)) {
                     alt80 = 1;
                  }

                  switch (alt80) {
                  case 1:
                  {
                     pushFollow(FOLLOW_xqse_blockVarDecls_in_xqse_blockBody16392);
                     Instruction block73 = xqse_blockVarDecls();
                     state._fsp--;

                     if (block73 != null) {
                        insts.add(block73);
                     }

                  }
                     break;

                  default:
                     break loop80;
                  }
               } while (true);

               pushFollow(FOLLOW_xqse_statementSequence_in_xqse_blockBody16414);
               List block75 = xqse_statementSequence();
               state._fsp--;

               insts.addAll(block75);

               match(input, 3, null);
            }
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_statementSequence()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         {
            loop83: do {
               int alt83 = 3;
               switch (input.LA(1)) {
               // simple statements
               case 302:
               case 305:
               case 352:
               case 354: {
                  alt83 = 1;
               }
                  break;
               // block statements
               case 247:
               case 309:
               case 359:
               case 373: {
                  alt83 = 2;
               }
                  break;

               }

               switch (alt83) {
               case 1:
               {
                  pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statementSequence16442);
                  List list77 = xqse_simpleStatement();
                  state._fsp--;

                  insts.addAll(list77);
               }
                  break;
               case 2:
               {
                  pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statementSequence16452);
                  List insts1 = xqse_blockStatement();
                  state._fsp--;

                  insts.addAll(insts1);
               }
                  break;

               default:
                  break loop83;
               }
            } while (true);

         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_statement()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         {
            int alt84 = 2;
            switch (input.LA(1)) {
            // simple statements
            case 302:
            case 305:
            case 352:
            case 354: {
               alt84 = 1;
            }
               break;
            // block statements
            case 247:
            case 309:
            case 359:
            case 373: {
               alt84 = 2;
            }
               break;
            default:
               NoViableAltException nvae = new NoViableAltException("",
                     160, 0, input);

               throw nvae;

            }

            switch (alt84) {
            case 1:
            {
               pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statement16480);
               List simple1 = xqse_simpleStatement();
               state._fsp--;

               insts = simple1;
            }
               break;
            case 2:
            {
               pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statement16490);
               List block1 = xqse_blockStatement();
               state._fsp--;

               insts = block1;
            }
               break;

            }

         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_simpleStatement()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         int alt86 = 4;
         switch (input.LA(1)) {
         case 352: {
            alt86 = 1;
         }
            break;
         case 302: {
            alt86 = 2;
         }
            break;
         case 354: {
            alt86 = 3;
         }
            break;
         case 305: {
            alt86 = 4;
         }
            break;
         default:
            NoViableAltException nvae = new NoViableAltException("",
                  161, 0, input);

            throw nvae;

         }

         switch (alt86) {
         case 1:
         {
            pushFollow(FOLLOW_xqse_setStatement_in_xqse_simpleStatement16512);
            Instruction command1 = xqse_setStatement();
            state._fsp--;

            insts.add(command1);
         }
            break;
         case 2:
         {

            pushFollow(FOLLOW_xqse_procedureCall_in_xqse_simpleStatement16520);
            Instruction command2 = xqse_procedureCall();
            state._fsp--;

            insts.add(command2);
         }
            break;
         case 3:
         {

            pushFollow(FOLLOW_xqse_returnStatement_in_xqse_simpleStatement16528);
            Instruction command3 = xqse_returnStatement();
            state._fsp--;

            insts.add(command3);
         }
            break;
         case 4:
         {

            pushFollow(FOLLOW_xqse_ifStatement_in_xqse_simpleStatement16536);
            List command4 = xqse_ifStatement();
            state._fsp--;

            insts = command4;
         }
            break;

         }
      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_blockStatement()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      Set outerInits = null;

      // iterator over the variables initialized inside a nested block
      Iterator nestedInits = null;

      try {
         int alt87 = 4;
         switch (input.LA(1)) {
         case 373: {
            alt87 = 1;
         }
            break;
         case 247: {
            alt87 = 2;
         }
            break;
         case 309: {
            alt87 = 3;
         }
            break;
         case 359: {
            alt87 = 4;
         }
            break;
         default:
            NoViableAltException nvae = new NoViableAltException("",
                  162, 0, input);

            throw nvae;

         }

         switch (alt87) {
         case 1:
         {
            pushFollow(FOLLOW_xqse_whileStatement_in_xqse_blockStatement16558);
            List command5 = xqse_whileStatement();
            state._fsp--;

            insts = command5;
         }
            break;
         case 2:
         {

            // remember the variables declared outside the nested block
            outerInits = m_xqseDeclaredVars;

            {
               pushContext();

               pushFollow(FOLLOW_xqse_blockBody_in_xqse_blockStatement16570);
               List command6 = xqse_blockBody();
               state._fsp--;

               insts = command6;

               // outer variables initialized in the nested block
               // count as initialized in the enclosing context too
               nestedInits = currentContext()
                     .xqse_getInitializedVars();
               popContext();

               while (nestedInits.hasNext()) {
                  Variable nestedVar = (Variable) nestedInits.next();

                  if (outerInits.contains(nestedVar))
                     currentContext()
                           .xqse_setVarInitialized(
                                 nestedVar);
               }

            }
         }
            break;
         case 3:
         {
            pushFollow(FOLLOW_xqse_iterateStatement_in_xqse_blockStatement16580);
            List command = xqse_iterateStatement();
            state._fsp--;

            insts = command;
         }
            break;
         case 4:
         {
            pushFollow(FOLLOW_xqse_tryStatement_in_xqse_blockStatement16588);
            List command1 = xqse_tryStatement();
            state._fsp--;

            insts = command1;
         }
            break;

         }
      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_tryStatement()
         throws RecognitionException {
      List<Instruction> instructions = new ArrayList();
      List instr = new ArrayList();

      try {
         {
            match(input, 359,
                  FOLLOW_TRY_STATEMENT_in_xqse_tryStatement16610);
            match(input, 2, null);

            pushFollow(FOLLOW_xqse_block_in_xqse_tryStatement16614);
            List block2 = xqse_block();
            state._fsp--;

            // one or more catch statements
            int cnt88 = 0;
            loop88: do {
               int alt88 = 2;
               int LA88_0 = input.LA(1);

               if ((LA88_0 == 258)) {
                  alt88 = 1;
               }

               switch (alt88) {
               case 1:
               {
                  pushFollow(FOLLOW_xqse_catchStatement_in_xqse_tryStatement16624);
                  List block3 = xqse_catchStatement();
                  state._fsp--;

                  instr.add(block3);

                  cnt88++;
               }
                  break;

               default:
                  if (cnt88 >= 1)
                     break loop88;
                  EarlyExitException eee = new EarlyExitException(
                        163, input);

                  throw eee;
               }
            } while (true);

            match(input, 3, null);

            List trycode = block2;

            List labels = new ArrayList();

            List handlers = new ArrayList();
            // handler descr: List of (label, code)

            // First create a label for each catch statement,
            // and push the corresponding exception types on the handler
            // stack. Then add the labels to the corresponding
            // catch node in order to be able to distinguish
            // which catch section gets called in case of an exception.
            for (int i = 0; i < instr.size(); i++) {
               List el = (List) instr.get(i);

               NameTest typeTest = (NameTest) el.get(0);
               List vars = (List) el.get(1);
               List code = (List) el.get(2);

               Label l = createNewLabel();

               // the pair consists of the label and the code
               handlers.add(new Pair(l, code));

               ExceptionHandler h = new ExceptionHandler(typeTest, l);

               labels.add(h);

               for (int j = 0; j < vars.size(); j++)
                  h.add((MutableVariable) vars
                        .get(j));
            }

            // now fill the try code with the update instructions
            instructions.add(new TryPush(labels));
            instructions.addAll(trycode);
            instructions.add(new TryPop());

            Label endLabel = createNewLabel();

            SetLabel end = new SetLabel(endLabel);

            UnsetLabel endU = new UnsetLabel(endLabel);
            instructions.add(new Goto(endLabel));

            int numHandlers = handlers.size();
            for (int i = 0; i < numHandlers; i++) {
               Pair handler = (Pair) handlers.get(i);
               Label label = (Label) handler.first();
               List handlerCode = (List) handler
                     .second();

               SetLabel setLabel = new SetLabel(label);
               UnsetLabel unsetLabel = new UnsetLabel(label);

               instructions.add(setLabel);
               instructions.addAll(handlerCode);
               instructions.add(unsetLabel);

               if (i != (numHandlers - 1)) // not the last one!
                  instructions.add(new Goto(endLabel));
            }

            instructions.add(end);
            instructions.add(endU);

         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return instructions;
   }

   public final List xqse_catchStatement()
         throws RecognitionException {
      List catchStatement = new ArrayList();
      QNameToken qname = null;

      List vars = new ArrayList();

      nameTest_return test86 = null;

      assignedVarRef_return avar87 = null;

      pushContext();
      try {
         {
            match(input, 258,
                  FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement16658);
            match(input, 2, null);

            pushFollow(FOLLOW_nameTest_in_xqse_catchStatement16662);
            test86 = nameTest('\0');
            state._fsp--;

            // zero or more variables bound to the error
            loop89: do {
               int alt89 = 2;
               int LA89_0 = input.LA(1);

               if ((LA89_0 == 370)) {
                  alt89 = 1;
               }

               switch (alt89) {
               case 1:
               {

                  pushFollow(FOLLOW_assignedVarRef_in_xqse_catchStatement16675);
                  avar87 = assignedVarRef();
                  state._fsp--;

                  qname = (avar87 != null) ? avar87.result
                        : null;

                  // 0 => type Qname, 1 => xs:string?, >1 => item()*

                  XQueryType type;

                  switch (vars.size()) {
                  case 0:
                     type = XQueryType.QNAME;
                     break;
                  case 1:
                     type = XQueryType.STRING_QUES;
                     break;
                  default:
                     type = XQueryType.ITEM_STAR;
                  }

                  MutableVariable var = new MutableVariable(
                        currentContext(), qname);
                  var.setType(type);
                  var
                        .setSourceLocation(createLocation((avar87 != null) ? (XQueryAST) avar87.start
                              : null));

                  addVariable(currentContext(), var,
                        (avar87 != null) ? (XQueryAST) avar87.start
                              : null);
                  vars.add(var);

               }
                  break;

               default:
                  break loop89;
               }
            } while (true);

            pushFollow(FOLLOW_xqse_block_in_xqse_catchStatement16697);
            List block = xqse_block();
            state._fsp--;

            match(input, 3, null);

            // catchStatement has the form:
            // nameTest, varList, block

            catchStatement.add((test86 != null) ? test86.result
                  : null);
            catchStatement.add(vars);
            catchStatement.add(block);

            popContext();
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return catchStatement;
   }

  public static final BitSet FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls16992 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls16996 = new BitSet(new long[]{18120501649998904L,536870680L + 1000L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_blockVarDecls17001 = new BitSet(new long[]{8L});

/**
 * Rule in the XQSE grammar for a block item that declares a variable,
 * optionally followed by an initializing expression.
 *
 * @return the assignment instruction for the initializer, or null if there is none
 * @throws RecognitionException
 */
  public final Instruction xqse_blockVarDecls() throws RecognitionException
  {
    Object vdecl = null;
    Object ahasInit = null;
    exprSingle_return initialValue = null;

    Object aend = null;


    Instruction result = null;

    try
    {
      match(input, 248, FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls16992);
      match(input, 2, null);
      pushFollow(FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls16996);
      varRefTypeDecl_return varRefTypeDecl2 = varRefTypeDecl();

      state._fsp--;
      // optional initializing expression
      int alt1=2;
      int LA1_0 = input.LA(1);

      if ( (LA1_0>=4 && LA1_0<=5)||LA1_0==10||LA1_0==28||LA1_0==39||(LA1_0>=45 && LA1_0<=46)||LA1_0==54||(LA1_0>=72 && LA1_0<=73)||LA1_0==93||LA1_0==135||(LA1_0>=138 && LA1_0<=139)||LA1_0==164||LA1_0==173||(LA1_0>=239 && LA1_0<=242)||LA1_0==245||LA1_0==250||LA1_0==252||(LA1_0>=256 && LA1_0<=257)||(LA1_0>=263 && LA1_0<=266)||LA1_0==268||(LA1_0>=270 && LA1_0<=271)||LA1_0==273||(LA1_0>=285 && LA1_0<=286)||LA1_0==288||LA1_0==291||(LA1_0>=294 && LA1_0<=295)||(LA1_0>=297 && LA1_0<=299)||LA1_0==302||LA1_0==304||(LA1_0>=306 && LA1_0<=307)||LA1_0==310||LA1_0==317||LA1_0==323||LA1_0==326||(LA1_0>=330 && LA1_0<=331)||LA1_0==339||(LA1_0>=342 && LA1_0<=343)||(LA1_0>=355 && LA1_0<=356)||LA1_0==358||(LA1_0>=361 && LA1_0<=366)||LA1_0==368||LA1_0==370||LA1_0==374||LA1_0==612||LA1_0==618||LA1_0==622 ) {
        alt1=1;
      }
      switch (alt1)
      {
        case 1:
          {
          pushFollow(FOLLOW_exprSingle_in_xqse_blockVarDecls17001);
          initialValue = exprSingle();

          state._fsp--;
          }
          break;

      }

      match(input, 3, null);

                // get the var name
                Pair pair = varRefTypeDecl2 != null ? varRefTypeDecl2.result : null;
                QNameToken qQNameToken = (QNameToken)pair.first();
                XQueryType varType = (XQueryType)pair.second();
                // default to item()* when no type is declared
                if (varType == null)
                {
                  varType = XQueryType.ITEM_STAR;
                }
                MutableVariable var = new MutableVariable(this.currentContext(), qQNameToken);
                var.setType(varType);
                setExprAndLoc(varRefTypeDecl2 != null ? (XQueryAST)varRefTypeDecl2.start : null, var);

                // an initializer was given
                if(initialValue != null)
                {
                    this.currentContext().xqse_setVarInitialized(var);
                  result = new MSet(new ExpressionHandle(initialValue != null ? initialValue.result : null),
                                var, false);
                  result.setSourceLocation(createLocation(varRefTypeDecl2 != null ? (XQueryAST)varRefTypeDecl2.start : null));
                }
                addVariable(this.currentContext(), var,
                                          varRefTypeDecl2 != null ? (XQueryAST)varRefTypeDecl2.start : null);
                m_xqseDeclaredVars.add(var);
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(input,re);

    }
        finally {
    }
    return result;
  }

   // $ANTLR start "xqse_setStatement"
   // ^( SET_STATEMENT assignedVarRef exprSingle )
   public final Instruction xqse_setStatement() throws RecognitionException {
      Instruction result = null;

      try {
         {
            XQueryAST ast = (XQueryAST) match(input, 352,
                  FOLLOW_SET_STATEMENT_in_xqse_setStatement16960);
            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_assignedVarRef_in_xqse_setStatement16964);
            assignedVarRef_return avar = assignedVarRef();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_xqse_setStatement16968);
            exprSingle_return value = exprSingle();
            state._fsp--;

            match(input, Token.UP, null);

            QNameToken qname = (avar != null) ? avar.result : null;
            XQueryAST varNode = (avar != null) ? (XQueryAST) avar.start : null;
            Variable var = (qname != null) ? currentContext().getVariable(qname) : null;
            MutableVariable target;
            if (var instanceof MutableVariable) {
               target = (MutableVariable) var;
               currentContext().xqse_setVarInitialized(target);
            } else {
               // only mutable variables can be set; the statement still gets an
               // instruction (on a variable of its own) so the list stays complete
               if (qname != null) {
                  XQueryException e = (var == null)
                        ? XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(
                              createLocation(varNode), new Object[] { qname.serialize() })
                        : XQueryScriptingException.SXST0007.create(
                              createLocation(varNode), new Object[] { qname.serialize() });
                  reportRecoverableError(varNode, e);
               }
               target = new MutableVariable(currentContext(),
                     CompilerTools.newVariableName('\u0001'));
            }
            result = new MSet(new ExpressionHandle((value != null) ? value.result : null),
                  target, false);
            result.setSourceLocation(createLocation(ast));
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return result;
   }
   // $ANTLR end "xqse_setStatement"

   // $ANTLR start "xqse_procedureCall"
   // ^( FUNCTION_CALL FUNCTION_NAME ( exprIntoList )? )
   public final Instruction xqse_procedureCall() throws RecognitionException {
      Instruction result = null;
      List<Expression> args = new ArrayList<Expression>();

      try {
         {
            XQueryAST ast = (XQueryAST) match(input, 302,
                  FOLLOW_FUNCTION_CALL_in_xqse_procedureCall16867);
            match(input, Token.DOWN, null);
            XQueryAST name = (XQueryAST) match(input, 76,
                  FOLLOW_FUNCTION_NAME_in_xqse_procedureCall16871);

            // optional arguments
            int alt1 = 2;
            int LA1_0 = input.LA(1);
            if ((LA1_0 == 296)) {
               alt1 = 1;
            }
            switch (alt1) {
            case 1:
            {
               pushFollow(FOLLOW_exprIntoList_in_xqse_procedureCall16874);
               exprIntoList(args);
               state._fsp--;
            }
               break;
            }

            match(input, Token.UP, null);

            Expression call;
            try {
               call = generateFunctionCall(name.getText(), args);
            } catch (XQueryException e) {
               addSourceLocationTo(e, name);
               call = createCompileErrorExpression();
               reportRecoverableError(name, e);
            }
            setExprAndLoc(ast, call);

            // the call is run for its effects; its value goes to a variable of its own
            MutableVariable discard = new MutableVariable(currentContext(),
                  CompilerTools.newVariableName('\u0001'));
            discard.setType(XQueryType.ITEM_STAR);
            addVariable(currentContext(), discard, ast);
            result = new MSet(new ExpressionHandle(call), discard, false);
            result.setSourceLocation(createLocation(ast));
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return result;
   }
   // $ANTLR end "xqse_procedureCall"

   // $ANTLR start "xqse_returnStatement"
   // ^( RETURN_STATEMENT exprSingle )
   public final Instruction xqse_returnStatement() throws RecognitionException {
      Instruction result = null;

      try {
         {
            XQueryAST ast = (XQueryAST) match(input, 354,
                  FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement16902);
            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_exprSingle_in_xqse_returnStatement16906);
            exprSingle_return value = exprSingle();
            state._fsp--;

            match(input, Token.UP, null);

            result = new oracle.xml.xquery.update.compiler.Return(
                  new ExpressionHandle((value != null) ? value.result : null));
            result.setSourceLocation(createLocation(ast));
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return result;
   }
   // $ANTLR end "xqse_returnStatement"

   // $ANTLR start "xqse_ifStatement"
   // ^( IF_STATEMENT expr xqse_statement ( xqse_statement )? )
   public final List<Instruction> xqse_ifStatement() throws RecognitionException {
      List<Instruction> insts = new ArrayList<Instruction>();

      try {
         {
            XQueryAST ast = (XQueryAST) match(input, 305,
                  FOLLOW_IF_STATEMENT_in_xqse_ifStatement16788);
            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_expr_in_xqse_ifStatement16792);
            Expression cond = expr();
            state._fsp--;

            pushFollow(FOLLOW_xqse_statement_in_xqse_ifStatement16808);
            List<Instruction> thenInsts = xqse_statement();
            state._fsp--;

            // optional else statement
            List<Instruction> elseInsts = Collections.emptyList();
            int alt1 = 2;
            switch (input.LA(1)) {
            case 247:
            case 302:
            case 305:
            case 309:
            case 352:
            case 354:
            case 359:
            case 373: {
               alt1 = 1;
            }
               break;
            }
            switch (alt1) {
            case 1:
            {
               pushFollow(FOLLOW_xqse_statement_in_xqse_ifStatement16825);
               elseInsts = xqse_statement();
               state._fsp--;
            }
               break;
            }

            match(input, Token.UP, null);

            // if (cond) goto then; else part; goto end; then: then part; end:
            Label thenLabel = createNewLabel();
            Label endLabel = createNewLabel();
            Instruction test = new oracle.xml.xquery.update.compiler.If(
                  new ExpressionHandle(cond), thenLabel);
            test.setSourceLocation(createLocation(ast));
            insts.add(test);
            insts.addAll(elseInsts);
            insts.add(new Goto(endLabel));
            insts.add(new SetLabel(thenLabel));
            insts.addAll(thenInsts);
            insts.add(new SetLabel(endLabel));
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }
   // $ANTLR end "xqse_ifStatement"

   // $ANTLR start "xqse_whileStatement"
   // ^( WHILE_STATEMENT exprSingle xqse_block )
   public final List<Instruction> xqse_whileStatement() throws RecognitionException {
      List<Instruction> insts = new ArrayList<Instruction>();

      try {
         {
            XQueryAST ast = (XQueryAST) match(input, 373,
                  FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement16930);
            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_exprSingle_in_xqse_whileStatement16934);
            exprSingle_return cond = exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_xqse_block_in_xqse_whileStatement16938);
            List<Instruction> body = xqse_block();
            state._fsp--;

            match(input, Token.UP, null);

            // top: if (cond) goto body; goto end; body: block; goto top; end:
            Label topLabel = createNewLabel();
            Label bodyLabel = createNewLabel();
            Label endLabel = createNewLabel();
            insts.add(new SetLabel(topLabel));
            Instruction test = new oracle.xml.xquery.update.compiler.If(
                  new ExpressionHandle((cond != null) ? cond.result : null), bodyLabel);
            test.setSourceLocation(createLocation(ast));
            insts.add(test);
            insts.add(new Goto(endLabel));
            insts.add(new SetLabel(bodyLabel));
            insts.addAll(body);
            insts.add(new Goto(topLabel));
            insts.add(new SetLabel(endLabel));
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }
   // $ANTLR end "xqse_whileStatement"

   // $ANTLR start "xqse_iterateStatement"
   // ^( ITERATE_STATEMENT assignedVarRef ( positionalVar )? exprSingle xqse_block )
   public final List<Instruction> xqse_iterateStatement() throws RecognitionException {
      List<Instruction> insts = new ArrayList<Instruction>();

      try {
         {
            XQueryAST ast = (XQueryAST) match(input, 309,
                  FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement16721);
            match(input, Token.DOWN, null);

            pushFollow(FOLLOW_assignedVarRef_in_xqse_iterateStatement16725);
            assignedVarRef_return avar = assignedVarRef();
            state._fsp--;

            // optional positional variable
            positionalVar_return pvar = null;
            int alt1 = 2;
            int LA1_0 = input.LA(1);
            if ((LA1_0 == 334)) {
               alt1 = 1;
            }
            switch (alt1) {
            case 1:
            {
               pushFollow(FOLLOW_positionalVar_in_xqse_iterateStatement16737);
               pvar = positionalVar();
               state._fsp--;
            }
               break;
            }

            pushFollow(FOLLOW_exprSingle_in_xqse_iterateStatement16756);
            exprSingle_return over = exprSingle();
            state._fsp--;

            // the sequence and the counter are hidden variables; the item and
            // position variables are visible in the body only
            pushContext();
            Context ctx = currentContext();
            MutableVariable seq = new MutableVariable(ctx, CompilerTools.newVariableName('\u0001'));
            seq.setType(XQueryType.ITEM_STAR);
            addVariable(ctx, seq, ast);
            MutableVariable counter = new MutableVariable(ctx, CompilerTools.newVariableName('\u0001'));
            counter.setType(XQueryType.ITEM_STAR);
            addVariable(ctx, counter, ast);
            XQueryAST varNode = (avar != null) ? (XQueryAST) avar.start : null;
            MutableVariable item = new MutableVariable(ctx, (avar != null) ? avar.result : null);
            item.setType(XQueryType.ITEM_STAR);
            setExprAndLoc(varNode, item);
            addVariable(ctx, item, varNode);
            ctx.xqse_setVarInitialized(item);
            MutableVariable position = null;
            if (pvar != null) {
               position = new MutableVariable(ctx, pvar.result);
               position.setType(XQueryType.ITEM_STAR);
               position.setSourceLocation(pvar.loc);
               addVariable(ctx, position, (XQueryAST) pvar.start);
               ctx.xqse_setVarInitialized(position);
            }

            pushFollow(FOLLOW_xqse_block_in_xqse_iterateStatement16760);
            List<Instruction> body = xqse_block();
            state._fsp--;

            match(input, Token.UP, null);

            // seq := E; i := 0;
            // top: if (i lt count(seq)) goto body; goto end;
            // body: i := i + 1; $x := subsequence(seq, i, 1); $p := i; block; goto top;
            // end:
            Label topLabel = createNewLabel();
            Label bodyLabel = createNewLabel();
            Label endLabel = createNewLabel();
            XQuerySourceLocation loc = createLocation(ast);

            Instruction init = new MSet(
                  new ExpressionHandle((over != null) ? over.result : null), seq, false);
            init.setSourceLocation(loc);
            insts.add(init);
            insts.add(new MSet(new ExpressionHandle(
                  new ConstantExpression(ctx, CompilerConstants.INTEGER_0)), counter, false));
            insts.add(new SetLabel(topLabel));
            Expression more = FirstOrderExpression.createNewFunctionCall(ctx,
                  CompilerConstants.VALUE_LESS_THEN,
                  CollectionTools.newList(counter.createRef(ctx),
                        FirstOrderExpression.createNewFunctionCall(ctx, CompilerConstants.COUNT,
                              CollectionTools.newList(seq.createRef(ctx)))));
            Instruction test = new oracle.xml.xquery.update.compiler.If(
                  new ExpressionHandle(more), bodyLabel);
            test.setSourceLocation(loc);
            insts.add(test);
            insts.add(new Goto(endLabel));
            insts.add(new SetLabel(bodyLabel));
            insts.add(new MSet(new ExpressionHandle(FirstOrderExpression.createNewFunctionCall(ctx,
                  CompilerConstants.GENERIC_ADD,
                  CollectionTools.newList(counter.createRef(ctx),
                        new ConstantExpression(ctx, CompilerConstants.INTEGER_1)))), counter, false));
            Expression next;
            try {
               next = generateFunctionCall("Q{" + Namespace.FN.getURI() + "}subsequence",
                     CollectionTools.newList(seq.createRef(ctx), counter.createRef(ctx),
                           new ConstantExpression(ctx, CompilerConstants.INTEGER_1)));
            } catch (XQueryException e) {
               next = createCompileErrorExpression();
               reportRecoverableError(ast, addSourceLocationTo(e, ast));
            }
            insts.add(new MSet(new ExpressionHandle(next), item, false));
            if (position != null) {
               insts.add(new MSet(new ExpressionHandle(counter.createRef(ctx)), position, false));
            }
            insts.addAll(body);
            insts.add(new Goto(topLabel));
            insts.add(new SetLabel(endLabel));

            popContext();
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }
   // $ANTLR end "xqse_iterateStatement"
    public static final BitSet FOLLOW_xqse_procedureDecl_in_prolog668 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
    public static final BitSet FOLLOW_set_in_varDecl1700 = new BitSet(new long[]{4096L,0L,4611686018427387904L,0L,0L,1125899906842624L});

  public static final BitSet FOLLOW_FLWOR_EXPR_in_flworExpr3819 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_flworClauses_in_flworExpr3821 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L});

  public static final BitSet FOLLOW_returnClause_in_flworExpr3826 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_forClause_in_flworClauses3861 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_letClause_in_flworClauses3866 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_forClause_in_flworClauses3879 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_letClause_in_flworClauses3884 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_whereClause_in_flworClauses3889 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_groupByClause_in_flworClauses3894 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_orderByClause_in_flworClauses3898 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_RETURN_CLAUSE_in_returnClause3933 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_returnClause3937 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_SWITCH_EXPR_in_switchExpr4948 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_expr_in_switchExpr4952 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,35184372088832L});

  public static final BitSet FOLLOW_switchClauseList_in_switchExpr4954 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L});

  public static final BitSet FOLLOW_returnClause_in_switchExpr4959 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList4990 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_switchClause_in_switchClauseList4993 = new BitSet(new long[]{8L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});

  public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5549 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5553 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_valueComp_in_comparisonOp5593 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_generalComp_in_comparisonOp5605 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_nodeComp_in_comparisonOp5617 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5651 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr5655 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr5659 = new BitSet(new long[]{0x0000000000000008L});
   public static final BitSet FOLLOW_INTERSECT_in_intersectExceptOp6207 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});
   public static final BitSet FOLLOW_EXCEPT_in_intersectExceptOp6221 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6241 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});
   public static final BitSet FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6288 = new BitSet(new long[]{4});
   public static final BitSet FOLLOW_exprSingle_in_instanceOfExpr6292 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 2147483648L});
   public static final BitSet FOLLOW_sequenceType_in_instanceOfExpr6296 = new BitSet(new long[]{8});
   public static final BitSet FOLLOW_TREAT_EXPR_in_treatExpr6338 = new BitSet(new long[]{4});
   public static final BitSet FOLLOW_exprSingle_in_treatExpr6342 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 2147483648L});
   public static final BitSet FOLLOW_sequenceType_in_treatExpr6346 = new BitSet(new long[]{8});
   public static final BitSet FOLLOW_CASTABLE_EXPR_in_castableExpr6388 = new BitSet(new long[]{4});
   public static final BitSet FOLLOW_exprSingle_in_castableExpr6392 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 8589934592L});
   public static final BitSet FOLLOW_singleType_in_castableExpr6396 = new BitSet(new long[]{8});
   public static final BitSet FOLLOW_CAST_EXPR_in_castExpr6442 = new BitSet(new long[]{4});
   public static final BitSet FOLLOW_exprSingle_in_castExpr6446 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 8589934592L});
   public static final BitSet FOLLOW_singleType_in_castExpr6450 = new BitSet(new long[]{8});
   public static final BitSet FOLLOW_UNARY_EXPR_in_unaryExpr6492 = new BitSet(new long[]{4});
   public static final BitSet FOLLOW_PLUS_in_unaryExpr6522 = new BitSet(new long[]{18120501649998896L, 4503600164242176L, 35253091585152L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});
   public static final BitSet FOLLOW_MINUS_in_unaryExpr6556 = new BitSet(new long[]{18120501649998896L, 4503600164242176L, 35253091585152L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_unaryExpr6587 = new BitSet(new long[]{8});

	public static final BitSet FOLLOW_set_in_revalidationDecl14831 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_exprSingle_in_replaceExpr15009 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_replaceExpr15013 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_RENAME_EXPR_in_renameExpr15051 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_renameExpr15055 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_renameExpr15059 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_XQUERYX_in_evalExpr15448 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_USING_BINDING_in_usingBinding15485 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_usingBinding15502 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_usingBinding15506 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_USING_BINDING_in_usingBinding15537 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_varRefExpr_in_usingBinding15551 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement16721 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_xqse_iterateStatement16725 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828383816L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_positionalVar_in_xqse_iterateStatement16737 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_iterateStatement16756 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_iterateStatement16760 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_IF_STATEMENT_in_xqse_ifStatement16788 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_expr_in_xqse_ifStatement16792 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement16808 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement16825 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_FUNCTION_CALL_in_xqse_procedureCall16867 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_FUNCTION_NAME_in_xqse_procedureCall16871 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L });

	public static final BitSet FOLLOW_exprIntoList_in_xqse_procedureCall16874 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement16902 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_returnStatement16906 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement16930 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_whileStatement16934 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_whileStatement16938 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_SET_STATEMENT_in_xqse_setStatement16960 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_xqse_setStatement16964 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_setStatement16968 = new BitSet(
			new long[] { 0x0000000000000008L });
}
