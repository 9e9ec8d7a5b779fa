/*
 * Builds a static table of the built-in operators, each made by def and then either fn, which
 * registers it for lookup by name, or internal, which only marks it internal and returns it to a
 * constant. fn puts fixed-arity functions in s_functions, keyed "uri}local#arity", and puts
 * variable-arity functions in s_variableArityFunctions; arithmetic collects the per-type numeric
 * operators in s_arithmetic. Java runs the static field initializers and static blocks in textual
 * order, so the three collections are declared above every constant and block that fills them;
 * moving a definition above them would fail with a NullPointerException during class
 * initialization. findFunction, takesContextItem and findArithmeticOperator only read the finished
 * tables.
 */
package oracle.xml.xquery.context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.BaseOperator.OperationKind;
import oracle.xml.xquery.operators.BuiltInLibraryModule;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.runtime.sequences.Union;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

/**
 * The built-in operators: the functions of the fn and math namespaces that queries call by name,
 * the operators that the compiler and the optimizer put into expressions (op and ora-op
 * namespaces, not callable by name), and the built-in library modules. Each operator names the
 * class of its runtime iterator, which is loaded on first use.
 */
public class BaseContextOperators
{
    /**
     * Package prefix of the runtime classes; RT + "navigation.Children" gives
     * "oracle.xml.xquery.runtime.navigation.Children". A static final String set from a literal is
     * a compile-time constant, so each RT + "..." folds at compile time and does not depend on
     * initialization order.
     */
    private static final String RT = "oracle.xml.xquery.runtime.";

    /** The functions callable by name, by "uri}local#arity". */
    private static final Map<String, Operator> s_functions = new HashMap<String, Operator>();

    /** The functions callable by name whose arity is a range. */
    private static final List<BaseOperator> s_variableArityFunctions = new ArrayList<BaseOperator>();

    /** The operators of the arithmetic on given operand types, see findArithmeticOperator. */
    private static final List<BaseOperator> s_arithmetic = new ArrayList<BaseOperator>();

    /**
     * Short aliases that keep the definitions below on few lines; they must stay above the first
     * constant that uses them, because a static final field read earlier in initialization would
     * still be null.
     */
    private static final XQueryType ITEM_STAR = XQueryType.ITEM_STAR;
    private static final XQueryType NODE_QUES = XQueryType.NODE_QUES;
    private static final XQueryType NODE_STAR = XQueryType.NODE_STAR;
    private static final XQueryType BOOLEAN = XQueryType.BOOLEAN;
    private static final XQueryType INTEGER = XQueryType.INTEGER;
    private static final XQueryType STRING_QUES = XQueryType.STRING_QUES;
    /**
     * XQueryType.of(t, 2) uses the quantifier code that the cardinality table further down pairs
     * with "zero-or-one", so ATOMIC_QUES, DOUBLE_QUES and URI_QUES each allow an empty argument.
     */
    private static final XQueryType ATOMIC_QUES = XQueryType.of(XQueryType.ANYATOMICTYPE, 2);
    private static final XQueryType ATOMIC_STAR = XQueryType.ANYATOMICTYPE_STAR;
    private static final XQueryType DOUBLE_QUES = XQueryType.of(XQueryType.DOUBLE, 2);
    private static final XQueryType URI_QUES = XQueryType.of(XQueryType.ANYURI, 2);
    private static final XQueryType TUPLE = XQueryType.ANYTUPLE;

    /** The type check of the operators whose result has the type of their first argument. */
    private static final PolymorphicFunctions.TypeCheckInterface SAME_AS_ARG =
        new PolymorphicFunctions.ArgumentType(0, 0);

    /** Any number of arguments from the minimum on. */
    private static final int MANY = Integer.MAX_VALUE;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Axes
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final BaseOperator CHILDREN = internal(def(Namespace.OP_ORA, "children",
        NODE_STAR, RT + "navigation.Children", NODE_QUES)
        .typeCheck(new PolymorphicFunctions.Axis(false)));

    /**
     * Of the axes, only children and attributes get a PolymorphicFunctions.Axis type check; the
     * flag is true here and false in CHILDREN. The other axes, apart from self, declare no type
     * check and only have the return type given to def.
     */
    public static final BaseOperator ATTRIBUTES = internal(def(Namespace.OP_ORA, "attributes",
        XQueryType.starOf(XQueryType.ANYATTRIBUTE), RT + "navigation.Attributes", NODE_QUES)
        .typeCheck(new PolymorphicFunctions.Axis(true)));

    /**
     * The only axis declared to return at most one node (NODE_QUES); the other axes return
     * NODE_STAR.
     */
    public static final BaseOperator PARENT = internal(def(Namespace.OP_ORA, "parent",
        NODE_QUES, RT + "navigation.Parent", NODE_QUES));

    /**
     * Like the other axis operators, built with internal, so it sits in the OP_ORA namespace and
     * is never added to s_functions; findFunction cannot reach it, and the compiler uses the
     * constant directly.
     */
    public static final BaseOperator ANCESTOR = internal(def(Namespace.OP_ORA, "ancestor",
        NODE_STAR, RT + "navigation.Ancestor", NODE_QUES));

    /**
     * Differs from ANCESTOR only in its name and runtime class; the signature, node? in and node*
     * out, is the same.
     */
    public static final BaseOperator ANCESTOR_OR_SELF = internal(def(Namespace.OP_ORA,
        "ancestor-or-self", NODE_STAR, RT + "navigation.AncestorOrSelf", NODE_QUES));

    /**
     * A descendant step over one context node; the argument is NODE_QUES, so each call gets at
     * most one node.
     */
    public static final BaseOperator DESCENDANT = internal(def(Namespace.OP_ORA, "descendant",
        NODE_STAR, RT + "navigation.Descendant", NODE_QUES));

    public static final BaseOperator DESCENDANT_OR_SELF = internal(def(Namespace.OP_ORA,
        "descendant-or-self", NODE_STAR, RT + "navigation.DescendantOrSelf", NODE_QUES));

    /**
     * following and preceding use the same node? to node* signature as the sibling axes below.
     */
    public static final BaseOperator FOLLOWING = internal(def(Namespace.OP_ORA, "following",
        NODE_STAR, RT + "navigation.Following", NODE_QUES));

    public static final BaseOperator FOLLOW_SIBLING = internal(def(Namespace.OP_ORA,
        "following-sibling", NODE_STAR, RT + "navigation.FollowingSibling", NODE_QUES));

    /**
     * Reverse axis; the REVERSE comment further down notes that such a step goes through
     * fn:reverse before its predicates.
     */
    public static final BaseOperator PRECEDING = internal(def(Namespace.OP_ORA, "preceding",
        NODE_STAR, RT + "navigation.Preceding", NODE_QUES));

    public static final BaseOperator PRECEDING_SIBLING = internal(def(Namespace.OP_ORA,
        "preceding-sibling", NODE_STAR, RT + "navigation.PrecedingSibling", NODE_QUES));

    /**
     * SAME_AS_ARG lets self keep the static type of its input node instead of the plain NODE_QUES
     * it declares.
     */
    public static final BaseOperator SELF = internal(def(Namespace.OP_ORA, "self",
        NODE_QUES, RT + "navigation.Self", NODE_QUES).typeCheck(SAME_AS_ARG));

    /**
     * Unlike the other axes this one goes through fn, so "root#1" is in s_functions and callable;
     * "root#0" is listed in CONTEXT_FORMS, so fn:root() means fn:root(.).
     */
    public static final BaseOperator ROOT = fn(def(Namespace.FN, "root",
        NODE_QUES, RT + "navigation.Root", NODE_QUES));

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Booleans
    //
    ////////////////////////////////////////////////////////////////////////////////

    /** The conjunction of the effective boolean values of its arguments, one or more. */
    public static final BaseOperator AND = internal(def(Namespace.OP, "and",
        BOOLEAN, RT + "booleans.And", ITEM_STAR).variableArity(1, MANY));

    /**
     * Internal and of variable arity: def lists one ITEM_STAR parameter, and each argument past it
     * takes that type, so or($a, $b, $c) is one call with three arguments. Because it goes through
     * internal, not fn, it is not added to s_variableArityFunctions.
     */
    public static final BaseOperator OR = internal(def(Namespace.OP, "or",
        BOOLEAN, RT + "booleans.Or", ITEM_STAR).variableArity(1, MANY));

    /**
     * Fixed arity one, so fn registers it in s_functions under the FN URI followed by "}not#1".
     */
    public static final BaseOperator NOT = fn(def(Namespace.FN, "not",
        BOOLEAN, RT + "booleans.Not", ITEM_STAR));

    /**
     * No parameter types are given to def, so the operator has arity 0 and is keyed "...}true#0".
     */
    public static final BaseOperator TRUE = fn(def(Namespace.FN, "true",
        BOOLEAN, RT + "booleans.True"));

    /**
     * Arity 0 like fn:true, keyed "...}false#0".
     */
    public static final BaseOperator FALSE = fn(def(Namespace.FN, "false",
        BOOLEAN, RT + "booleans.False"));

    /** fn:boolean, the effective boolean value. */
    public static final BaseOperator BOOLEFFVALUE = fn(def(Namespace.FN, "boolean",
        BOOLEAN, RT + "booleans.BooleanValue", ITEM_STAR));

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Sequences
    //
    ////////////////////////////////////////////////////////////////////////////////

    /** The comma operator: the items of all arguments in order. */
    public static final BaseOperator CONCATENATE = internal(def(Namespace.OP, "concatenate",
        ITEM_STAR, RT + "sequences.UnionAll", ITEM_STAR).variableArity(0, MANY).sourceArgs());

    /**
     * Fixed arity one; registered by fn under "count#1" in the FN namespace.
     */
    public static final BaseOperator COUNT = fn(def(Namespace.FN, "count",
        INTEGER, RT + "aggregates.Count", ITEM_STAR));

    public static final BaseOperator AVG = fn(def(Namespace.FN, "avg",
        ATOMIC_QUES, RT + "aggregates.Avg", ATOMIC_STAR));

    /**
     * variableArity(1, 2) sends fn:min to s_variableArityFunctions instead of the map; the second
     * parameter is the collation string of the two-argument form.
     */
    public static final BaseOperator MIN = fn(def(Namespace.FN, "min",
        ATOMIC_QUES, RT + "aggregates.Min", ATOMIC_STAR, XQueryType.STRING).variableArity(1, 2));

    /**
     * Same layout as fn:min: one sequence of atomic values and an optional collation string.
     */
    public static final BaseOperator MAX = fn(def(Namespace.FN, "max",
        ATOMIC_QUES, RT + "aggregates.Max", ATOMIC_STAR, XQueryType.STRING).variableArity(1, 2));

    /**
     * The optional second argument is the value fn:sum returns for an empty sequence; both arities
     * resolve to this one operator through the variable-arity list.
     */
    public static final BaseOperator SUM = fn(def(Namespace.FN, "sum",
        ATOMIC_QUES, RT + "aggregates.Sum", ATOMIC_STAR, ATOMIC_QUES).variableArity(1, 2));

    /**
     * The distinct aggregates are internal operators with fixed arity one; each takes atomic
     * values, not arbitrary items.
     */
    public static final BaseOperator COUNT_DISTINCT = internal(def(Namespace.OP_ORA,
        "count-distinct", INTEGER, RT + "aggregates.CountDistinct", ATOMIC_STAR));

    /**
     * Returns xs:anyAtomicType? like fn:avg, so an empty input can give an empty result.
     */
    public static final BaseOperator AVG_DISTINCT = internal(def(Namespace.OP_ORA,
        "avg-distinct", ATOMIC_QUES, RT + "aggregates.AvgDistinct", ATOMIC_STAR));

    /**
     * Internal counterpart of fn:min over distinct values, with no collation parameter.
     */
    public static final BaseOperator MIN_DISTINCT = internal(def(Namespace.OP_ORA,
        "min-distinct", ATOMIC_QUES, RT + "aggregates.MinDistinct", ATOMIC_STAR));

    /**
     * Internal counterpart of fn:max over distinct values, with no collation parameter.
     */
    public static final BaseOperator MAX_DISTINCT = internal(def(Namespace.OP_ORA,
        "max-distinct", ATOMIC_QUES, RT + "aggregates.MaxDistinct", ATOMIC_STAR));

    /**
     * Internal counterpart of fn:sum over distinct values, without the zero argument fn:sum
     * allows.
     */
    public static final BaseOperator SUM_DISTINCT = internal(def(Namespace.OP_ORA,
        "sum-distinct", ATOMIC_QUES, RT + "aggregates.SumDistinct", ATOMIC_STAR));

    /**
     * Takes any sequence and returns xs:boolean; fixed arity one.
     */
    public static final BaseOperator EXISTS = fn(def(Namespace.FN, "exists",
        BOOLEAN, RT + "sequences.Exists", ITEM_STAR));

    /**
     * Counterpart of fn:exists with the same signature.
     */
    public static final BaseOperator EMPTY = fn(def(Namespace.FN, "empty",
        BOOLEAN, RT + "sequences.Empty", ITEM_STAR));

    /** The first argument when it is not empty, else the second. */
    public static final BaseOperator IF_EMPTY = internal(def(Namespace.OP_ORA, "if-empty",
        ITEM_STAR, RT + "sequences.IfEmpty", ITEM_STAR, ITEM_STAR)
        .typeCheck(new PolymorphicFunctions.IfEmpty()).sourceArgs());

    /** The item at a position (from 1) of the first argument. */
    public static final BaseOperator NTH = internal(def(Namespace.OP_ORA, "nth",
        XQueryType.of(XQueryType.ITEM, 2), RT + "sequences.Nth", ITEM_STAR, INTEGER)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 2)).sourceArgs(1));

    /** The items of the first argument from a position (from 1) on. */
    public static final BaseOperator SUBSEQUENCE_INTERNAL2 = internal(def(Namespace.OP_ORA,
        "subsequence", ITEM_STAR, RT + "sequences.Subsequence", ITEM_STAR, INTEGER)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)).sourceArgs(1));

    /** At most a given number of the items of the first argument from a position (from 1) on. */
    public static final BaseOperator SUBSEQUENCE_INTERNAL3 = internal(def(Namespace.OP_ORA,
        "subsequence", ITEM_STAR, RT + "sequences.Subsequence", ITEM_STAR, INTEGER, INTEGER)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)).sourceArgs(1));

    /** The argument with repeated nodes removed, in no particular order. */
    public static final BaseOperator DISTINCT_UNSORTED = internal(def(Namespace.OP_ORA,
        "distinct-unsorted", ITEM_STAR, RT + "sequences.DistinctNodes", ITEM_STAR)
        .typeCheck(SAME_AS_ARG).sourceArgs());

    /** The nodes of the argument in document order. */
    public static final BaseOperator SORT_DOCORDER = internal(def(Namespace.OP_ORA,
        "sort-docorder", ITEM_STAR, RT + "sequences.SortDocOrder", ITEM_STAR)
        .typeCheck(SAME_AS_ARG).sourceArgs());

    /** fn:reverse; a reverse axis step goes through it before its predicates. */
    public static final BaseOperator REVERSE = fn(def(Namespace.FN, "reverse", ITEM_STAR,
        RT + "sequences.Reverse", ITEM_STAR).typeCheck(SAME_AS_ARG).sourceArgs(1));

    /**
     * sourceArgs() is called with no positions here and on intersect, while except names only
     * position 1; positions count from 1, as insert-before's (1, 3) shows, where position 2 is its
     * integer argument.
     */
    public static final BaseOperator UNION = internal(def(Namespace.OP, "union",
        NODE_STAR, RT + "sequences.Union", NODE_STAR, NODE_STAR)
        .typeCheck(new Union.TypeCheck()).sourceArgs());

    /**
     * The only one of the three set operators that also carries an OperationKind, set through
     * operator(OperationKind.INTERSECT).
     */
    public static final BaseOperator INTERSECT = internal(def(Namespace.OP, "intersect",
        NODE_STAR, RT + "sequences.Intersect", NODE_STAR, NODE_STAR).operator(OperationKind.INTERSECT)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)).sourceArgs());

    /**
     * Returns nodes of its first argument only, which matches sourceArgs(1) naming just that
     * argument.
     */
    public static final BaseOperator EXCEPT = internal(def(Namespace.OP, "except",
        NODE_STAR, RT + "sequences.Except", NODE_STAR, NODE_STAR)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)).sourceArgs(1));

    /** The range $a to $b. */
    public static final BaseOperator TO = internal(def(Namespace.OP, "to",
        XQueryType.starOf(INTEGER), RT + "sequences.To", XQueryType.of(INTEGER, 2),
        XQueryType.of(INTEGER, 2)).operator(OperationKind.TO));

    /**
     * Arity 0: the position and last functions read the focus, not an argument.
     */
    public static final BaseOperator POSITION = fn(def(Namespace.FN, "position",
        INTEGER, RT + "sequences.Position"));

    /**
     * Arity 0, keyed "...}last#0" in s_functions.
     */
    public static final BaseOperator LAST = fn(def(Namespace.FN, "last",
        INTEGER, RT + "sequences.Last"));

    /**
     * Registered only with one argument, so findFunction finds fn:has-children with arity 1.
     */
    public static final BaseOperator HAS_CHILDREN = fn(def(Namespace.FN, "has-children",
        BOOLEAN, RT + "node.HasChildren", NODE_QUES));

    /**
     * ArgumentType(0, 4) derives the result type from the first argument, as it does for
     * intersect, except and fn:remove.
     */
    public static final BaseOperator INNERMOST = fn(def(Namespace.FN, "innermost",
        NODE_STAR, RT + "node.Innermost", NODE_STAR)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)));

    /**
     * Same signature and type check as fn:innermost.
     */
    public static final BaseOperator OUTERMOST = fn(def(Namespace.FN, "outermost",
        NODE_STAR, RT + "node.Outermost", NODE_STAR)
        .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)));

    /**
     * variableArity(2, MANY) with one listed parameter: fn:concat("a", "b", "c") has arity 3,
     * misses s_functions, and is found by the list scan in findFunction because 2 <= 3 <=
     * Integer.MAX_VALUE.
     */
    public static final BaseOperator STRING_CONCAT = fn(def(Namespace.FN, "concat",
        XQueryType.STRING, RT + "strings.Concat", ATOMIC_QUES).variableArity(2, MANY));

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Nodes and values
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final BaseOperator DATA = fn(def(Namespace.FN, "data",
        ATOMIC_STAR, RT + "node.Data", ITEM_STAR).typeCheck(new PolymorphicFunctions.Atomize()));

    /** One item for each item of the argument, standing for its typed value, for counting. */
    public static final BaseOperator EFF_DATA_OF_NODE = internal(def(Namespace.OP_ORA,
        "eff-data-of-node", ATOMIC_STAR, RT + "node.EffectiveDataOfNode", ITEM_STAR));

    /**
     * Node comparisons return boolean? rather than boolean, so an empty operand can give an empty
     * result.
     */
    public static final BaseOperator IS_SAME_NODE = internal(def(Namespace.OP, "is-same-node",
        XQueryType.of(BOOLEAN, 2), RT + "node.IsSameNode", NODE_QUES, NODE_QUES));

    /**
     * Same signature as is-same-node, with its own runtime class.
     */
    public static final BaseOperator NODE_BEFORE = internal(def(Namespace.OP, "node-before",
        XQueryType.of(BOOLEAN, 2), RT + "node.NodeBefore", NODE_QUES, NODE_QUES));

    /**
     * Same signature as node-before, with its own runtime class.
     */
    public static final BaseOperator NODE_AFTER = internal(def(Namespace.OP, "node-after",
        XQueryType.of(BOOLEAN, 2), RT + "node.NodeAfter", NODE_QUES, NODE_QUES));

    /** Node constructor content as events, one level deep. */
    public static final BaseOperator DEFLATE = internal(def(Namespace.OP_ORA, "deflate",
        ITEM_STAR, RT + "node.Deflate", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /** Node constructor content as events, at every depth. */
    public static final BaseOperator DEFLATE_REC = internal(def(Namespace.OP_ORA, "deflate-rec",
        ITEM_STAR, RT + "node.DeflateRec", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /**
     * Pairs with DEFLATE; both pass the static type of the argument through SAME_AS_ARG.
     */
    public static final BaseOperator INFLATE = internal(def(Namespace.OP_ORA, "inflate",
        ITEM_STAR, RT + "node.Inflate", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /**
     * Pairs with DEFLATE_REC, working at every depth rather than one level.
     */
    public static final BaseOperator INFLATE_REC = internal(def(Namespace.OP_ORA, "inflate-rec",
        ITEM_STAR, RT + "node.InflateRec", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /**
     * idType(DataSource.Kind.THIN) marks the kind of node id; the THICK operator below differs
     * only in that kind and its runtime class.
     */
    public static final BaseOperator GENERATE_THIN_NODE_IDS = internal(def(Namespace.OP_ORA,
        "generate-thin-node-ids", ITEM_STAR, RT + "node.GenerateThinNodeIds", ITEM_STAR)
        .idType(DataSource.Kind.THIN).typeCheck(SAME_AS_ARG));

    /**
     * Same as the thin operator but tagged DataSource.Kind.THICK.
     */
    public static final BaseOperator GENERATE_THICK_NODE_IDS = internal(def(Namespace.OP_ORA,
        "generate-thick-node-ids", ITEM_STAR, RT + "node.GenerateThickNodeIds", ITEM_STAR)
        .idType(DataSource.Kind.THICK).typeCheck(SAME_AS_ARG));

    /** The nodes of a document or collection (first argument) with ids made from its URI. */
    public static final BaseOperator GENERATE_THIN_DOC_NODE_IDS = internal(def(Namespace.OP_ORA,
        "generate-thin-doc-node-ids", ITEM_STAR, RT + "node.GenerateThinDocNodeIds", ITEM_STAR,
        STRING_QUES).idType(DataSource.Kind.THIN).typeCheck(SAME_AS_ARG));

    /**
     * Thick-id counterpart of GENERATE_THIN_DOC_NODE_IDS, with the same optional string second
     * argument.
     */
    public static final BaseOperator GENERATE_THICK_DOC_NODE_IDS = internal(def(Namespace.OP_ORA,
        "generate-thick-doc-node-ids", ITEM_STAR, RT + "node.GenerateThickDocNodeIds", ITEM_STAR,
        STRING_QUES).idType(DataSource.Kind.THICK).typeCheck(SAME_AS_ARG));

    /** The argument, stopped when the query is terminated (by its timeout). */
    public static final BaseOperator CHECK_TERMINATION = internal(def(Namespace.OP_ORA,
        "check-termination", ITEM_STAR, RT + "querycide.CheckTermination", ITEM_STAR)
        .typeCheck(SAME_AS_ARG));

    /**
     * Result type of the validate operators: a document node or an element, as validation returns
     * one of these.
     */
    private static final XQueryType DOC_OR_ELEMENT =
        XQueryType.alternateOf(XQueryType.DOCUMENT, XQueryType.ANYELEMENT);

    /**
     * Its runtime class lives in the schema package, so the name is spelled out in full instead of
     * starting with RT; createsNewNodes marks that its result is made of new nodes.
     */
    public static final BaseOperator VALIDATE = internal(def(Namespace.OP_ORA, "validate",
        DOC_OR_ELEMENT, "oracle.xml.xquery.schema.ValidatingIterator", NODE_STAR).createsNewNodes());

    /**
     * Same as VALIDATE but with the lax runtime class.
     */
    public static final BaseOperator VALIDATE_LAX = internal(def(Namespace.OP_ORA, "validate-lax",
        DOC_OR_ELEMENT, "oracle.xml.xquery.schema.ValidatingIteratorLax", NODE_STAR).createsNewNodes());

    /** validate type T { E }: the second argument is the name of T. */
    public static final BaseOperator VALIDATE_TYPE = internal(def(Namespace.OP_ORA, "validate-type",
        DOC_OR_ELEMENT, "oracle.xml.xquery.schema.ValidatingIteratorType", NODE_STAR,
        XQueryType.QNAME).createsNewNodes());

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Documents, collections and URIs
    //
    ////////////////////////////////////////////////////////////////////////////////

    private static final BaseOperator DOC = fn(def(Namespace.FN, "doc",
        XQueryType.DOCUMENT_QUES, RT + "sequences.Doc", STRING_QUES).createsNewNodes());

    /** fn:doc with thin node ids. */
    private static final BaseOperator DOC_THIN = internal(def(Namespace.OP_ORA, "doc-thin",
        XQueryType.DOCUMENT_QUES, RT + "sequences.Doc$Thin", STRING_QUES)
        .idType(DataSource.Kind.THIN).createsNewNodes());

    /**
     * Private like DOC: outside this class it is reached through s_functions, where fn registers
     * it as "parse-xml#1", and through PARSE_XML_THIN_NODE_MAP.
     */
    private static final BaseOperator PARSE_XML = fn(def(Namespace.FN, "parse-xml",
        XQueryType.DOCUMENT_QUES, RT + "sequences.ParseXML", STRING_QUES).createsNewNodes());

    /** fn:parse-xml with thin node ids. */
    private static final BaseOperator PARSE_XML_THIN = internal(def(Namespace.OP_ORA,
        "parse-xml-thin", XQueryType.DOCUMENT_QUES, RT + "sequences.ParseXML$Thin", STRING_QUES)
        .idType(DataSource.Kind.THIN).createsNewNodes());

    /** Each document operator with its thin-id variant. */
    public static final Collection<Pair<Operator, Operator>> DOC_THIN_NODES_MAP =
        Collections.singletonList(Pair.<Operator, Operator>of(DOC, DOC_THIN));

    /** Each XML parsing operator with its thin-id variant. */
    public static final Collection<Pair<Operator, Operator>> PARSE_XML_THIN_NODE_MAP =
        Collections.singletonList(Pair.<Operator, Operator>of(PARSE_XML, PARSE_XML_THIN));

    /**
     * fn:collection is two fixed-arity entries, this one under "collection#1" and COLLECTION0
     * under "collection#0", rather than one operator with variableArity(0, 1).
     */
    public static final BaseOperator COLLECTION = fn(def(Namespace.FN, "collection",
        NODE_STAR, RT + "sequences.Collection", STRING_QUES).createsNewNodes());

    /** fn:collection(), the default collection. */
    public static final BaseOperator COLLECTION0 = fn(def(Namespace.FN, "collection",
        NODE_STAR, RT + "sequences.Collection").createsNewNodes());

    /**
     * variableArity(1, 2): the optional second argument is the base URI; both forms resolve
     * through the variable-arity list.
     */
    public static final BaseOperator RESOLVE_URI = fn(def(Namespace.FN, "resolve-uri",
        URI_QUES, RT + "uri.ResolveURI", STRING_QUES, XQueryType.STRING).variableArity(1, 2));

    /** The URI argument of fn:doc resolved against the base URI. */
    public static final BaseOperator RESOLVE_URI_DOC = internal(def(Namespace.OP_ORA,
        "resolve-uri-doc", URI_QUES, RT + "uri.ResolveURI$ForDoc", STRING_QUES));

    /** The URI argument of fn:collection resolved against the base URI. */
    public static final BaseOperator RESOLVE_URI_COLLECTION = internal(def(Namespace.OP_ORA,
        "resolve-uri-collection", URI_QUES, RT + "uri.ResolveURI$ForCollection", STRING_QUES));

    /** The operators that run SQL; this engine has none. */
    public static final Collection<Operator> EXECUTE_SQL_ALL = Collections.emptySet();

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Comparisons
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final BaseOperator VALUE_EQUAL = valueComparison("value-equal",
        "ValueEqual", OperationKind.EQ);

    /**
     * Every value comparison takes two atomic? operands, returns boolean?, and gets
     * genericOperator with its OperationKind through valueComparison.
     */
    public static final BaseOperator VALUE_NOT_EQUAL = valueComparison("value-not-equal",
        "ValueNotEqual", OperationKind.NE);

    /**
     * The constant name spells "THEN", but the operator local name is "value-less-than".
     */
    public static final BaseOperator VALUE_LESS_THEN = valueComparison("value-less-than",
        "ValueLessThan", OperationKind.LT);

    /**
     * Built by valueComparison with OperationKind.LE.
     */
    public static final BaseOperator VALUE_LESS_EQUAL = valueComparison("value-less-equal",
        "ValueLessEqual", OperationKind.LE);

    /**
     * Built by valueComparison with OperationKind.GT.
     */
    public static final BaseOperator VALUE_GREATER_THEN = valueComparison("value-greater-than",
        "ValueGreaterThan", OperationKind.GT);

    /**
     * Built by valueComparison with OperationKind.GE.
     */
    public static final BaseOperator VALUE_GREATER_EQUAL = valueComparison("value-greater-equal",
        "ValueGreaterEqual", OperationKind.GE);

    /**
     * General comparisons take two arbitrary sequences and return a plain boolean; unlike value
     * comparisons they get no OperationKind.
     */
    public static final BaseOperator GENERAL_EQUAL = generalComparison("general-equal",
        "GeneralEqual");

    /**
     * Built by generalComparison, with no genericOperator kind.
     */
    public static final BaseOperator GENERAL_NOT_EQUAL = generalComparison("general-not-equal",
        "GeneralNotEqual");

    /**
     * Local name "general-less-than"; only the constant name spells "THEN".
     */
    public static final BaseOperator GENERAL_LESS_THEN = generalComparison("general-less-than",
        "GeneralLessThan");

    /**
     * Built by generalComparison like the other general comparisons.
     */
    public static final BaseOperator GENERAL_LESS_EQUAL = generalComparison("general-less-equal",
        "GeneralLessEqual");

    /**
     * Built by generalComparison like the other general comparisons.
     */
    public static final BaseOperator GENERAL_GREATER_THEN = generalComparison(
        "general-greater-than", "GeneralGreaterThan");

    /**
     * Built by generalComparison like the other general comparisons.
     */
    public static final BaseOperator GENERAL_GREATER_EQUAL = generalComparison(
        "general-greater-equal", "GeneralGreaterEqual");

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Arithmetic
    //
    ////////////////////////////////////////////////////////////////////////////////

    public static final BaseOperator GENERIC_ADD = genericArithmetic("numeric-add", "GenericAdd",
        OperationKind.ADD, 2);

    /**
     * Generic arithmetic takes atomic? operands of any type; genericOperator ties it to its
     * OperationKind. These operators are not put in s_arithmetic, so findArithmeticOperator never
     * returns them.
     */
    public static final BaseOperator GENERIC_MINUS = genericArithmetic("numeric-subtract",
        "GenericSubtract", OperationKind.SUB, 2);

    /**
     * Binary generic arithmetic with OperationKind.MUL.
     */
    public static final BaseOperator GENERIC_MULTIPLY = genericArithmetic("numeric-multiply",
        "GenericMultiply", OperationKind.MUL, 2);

    /**
     * Binary generic arithmetic with OperationKind.DIV.
     */
    public static final BaseOperator GENERIC_DIVIDE = genericArithmetic("numeric-divide",
        "GenericDivide", OperationKind.DIV, 2);

    /**
     * Binary generic arithmetic with OperationKind.IDIV.
     */
    public static final BaseOperator GENERIC_IDIVIDE = genericArithmetic("numeric-integer-divide",
        "GenericIntegerDivide", OperationKind.IDIV, 2);

    /**
     * Binary generic arithmetic with OperationKind.MOD.
     */
    public static final BaseOperator GENERIC_MOD = genericArithmetic("numeric-mod", "GenericMod",
        OperationKind.MOD, 2);

    /**
     * The last argument 1 makes genericArithmetic build a single ATOMIC_QUES parameter.
     */
    public static final BaseOperator GENERIC_UNARY_MINUS = genericArithmetic("numeric-unary-minus",
        "GenericUnaryMinus", OperationKind.UNARY_MINUS, 1);

    /**
     * Unary like numeric-unary-minus, but the typed table below has no unary-plus entries to match
     * it.
     */
    public static final BaseOperator GENERIC_UNARY_PLUS = genericArithmetic("numeric-unary-plus",
        "GenericUnaryPlus", OperationKind.UNARY_PLUS, 1);

    static {
        // The arithmetic on given numeric operand types, each with the class that implements it.
        XQueryType[] types = { INTEGER, XQueryType.DECIMAL, XQueryType.FLOAT, XQueryType.DOUBLE };
        // prefixes runs parallel to types, so types[t] and prefixes[t] must stay at the same
        // index.
        String[] prefixes = { "Integer", "Decimal", "Float", "Double" };
        // kinds runs parallel to names; reordering one without the other would attach the wrong
        // runtime class to a kind.
        OperationKind[] kinds = { OperationKind.ADD, OperationKind.SUB, OperationKind.MUL,
            OperationKind.DIV, OperationKind.IDIV, OperationKind.MOD };
        // Suffixes of the runtime class names, e.g. "Decimal" + "Mod" gives
        // "numeric.arithmetic.DecimalMod".
        String[] names = { "Add", "Sub", "Mul", "Div", "IDiv", "Mod" };
        // This block must come after the declaration of s_arithmetic; it adds 4 types times (6
        // binary + 1 unary) = 28 operators.
        for (int t = 0; t < types.length; t++) {
            // Each binary kind is defined with both operands of the same type; there are no
            // mixed-type entries such as integer with double.
            for (int k = 0; k < kinds.length; k++) {
                // Integer division always yields xs:integer; division yields xs:decimal for
                // integer operands (t == 0); otherwise the operand type. Traced: t=0, DIV gives
                // DECIMAL; t=2 (float), IDIV gives INTEGER; t=3, MUL gives DOUBLE.
                XQueryType result = kinds[k] == OperationKind.IDIV ? INTEGER
                    : kinds[k] == OperationKind.DIV && t == 0 ? XQueryType.DECIMAL : types[t];
                // Example: t=1, k=5 registers "DecimalMod" with operand types [xs:decimal,
                // xs:decimal] and result xs:decimal.
                arithmetic(kinds[k], result, prefixes[t] + names[k], types[t], types[t]);
            }
            // Unary minus takes one operand and keeps its type, e.g. "FloatUnaryMinus" on
            // xs:float.
            arithmetic(OperationKind.UNARY_MINUS, types[t], prefixes[t] + "UnaryMinus", types[t]);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Tuples
    //
    ////////////////////////////////////////////////////////////////////////////////

    /** A tuple of one field per argument. */
    public static final BaseOperator CONSTRUCT_TUPLE = internal(def(Namespace.OP_ORA,
        "construct-tuple", TUPLE, RT + "tuple.ConstructTuple", ITEM_STAR).variableArity(1, MANY)
        .typeCheck(new PolymorphicFunctions.ConstructTuple()));

    /** A tuple of one field per argument, each field a stream read once. */
    public static final BaseOperator CONSTRUCT_STREAM_TUPLE = internal(def(Namespace.OP_ORA,
        "construct-stream-tuple", TUPLE, RT + "tuple.ConstructStreamTuple", ITEM_STAR)
        .variableArity(1, MANY).typeCheck(new PolymorphicFunctions.ConstructTuple()));

    /** concat-tuples($t1, $offset, $t2, $count): the fields of $t1 and then the $count of $t2. */
    public static final BaseOperator CONCAT_TUPLES = internal(def(Namespace.OP_ORA,
        "concat-tuples", TUPLE, RT + "tuple.ConcatTuples", TUPLE, INTEGER, TUPLE, INTEGER)
        .typeCheck(new PolymorphicFunctions.ConcatTuples()));

    /** subtuple($t, $start, $count): $count fields of $t from field $start (from 0). */
    public static final BaseOperator SUBTUPLE = internal(def(Namespace.OP_ORA, "subtuple",
        TUPLE, RT + "tuple.Subtuple", TUPLE, INTEGER, INTEGER)
        .typeCheck(new PolymorphicFunctions.Subtuple()));

    /** get-field-value($t, $index): the value of field $index (from 0) of $t. */
    public static final BaseOperator GET_FIELD_VALUE = internal(def(Namespace.OP_ORA,
        "get-field-value", ITEM_STAR, RT + "tuple.GetFieldValue", TUPLE, INTEGER)
        .typeCheck(new PolymorphicFunctions.GetFieldValue()));

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Updates
    //
    ////////////////////////////////////////////////////////////////////////////////

    /** fn:put($node, $uri): stores a node under a URI when the updates are applied. */
    public static final BaseOperator PUT = fn(def(Namespace.FN, "put",
        XQueryType.EMPTY_SEQ, RT + "xquf.Put", XQueryType.NODE, STRING_QUES)
        .category(ExpressionCategory.UPDATING, XQueryUpdateType.PUT));

    /** The pending updates of the argument, merged into one list. */
    public static final BaseOperator MERGE_UPDATES = internal(def(Namespace.OP_ORA,
        "merge-updates", ITEM_STAR, RT + "xquf.MergeUpdates", ITEM_STAR)
        .category(ExpressionCategory.UPDATING, null));

    /** Applies the pending updates of the argument. */
    public static final BaseOperator APPLY_UPDATES = internal(def(Namespace.OP_ORA,
        "apply-updates", ITEM_STAR, RT + "xquf.ApplyUpdates", ITEM_STAR));

    /** Applies the pending puts of the argument, which has no other updates. */
    public static final BaseOperator APPLY_PUTS = internal(def(Namespace.OP_ORA, "apply-puts",
        ITEM_STAR, RT + "xquf.ApplyPuts", ITEM_STAR));

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Engine
    //
    ////////////////////////////////////////////////////////////////////////////////

    /** The argument, kept once computed and given again to later evaluations. */
    public static final BaseOperator CACHE = internal(def(Namespace.OP_ORA, "cache",
        ITEM_STAR, RT + "core.Cache", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /** The argument, with its evaluation written to the audit log. */
    public static final BaseOperator AUDIT = internal(def(Namespace.OP_ORA, "audit",
        ITEM_STAR, RT + "core.Audit", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /** The argument, with the call of a procedure written to the audit log. */
    public static final BaseOperator AUDIT_PROC = internal(def(Namespace.OP_ORA, "audit-proc",
        ITEM_STAR, RT + "core.AuditProc", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /** The argument, passed through a point where a debugger may stop. */
    public static final BaseOperator DEBUG_PROBE = internal(def(Namespace.OP_ORA, "debug-probe",
        ITEM_STAR, RT + "core.DebugProbe", ITEM_STAR).typeCheck(SAME_AS_ARG));

    /** Stands for a subexpression that failed to compile; evaluating it raises an error. */
    public static final BaseOperator COMPILE_ERROR = internal(def(Namespace.OP_ORA,
        "compile-error", ITEM_STAR, RT + "core.CompileError", ITEM_STAR).variableArity(0, MANY));

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Other functions with a runtime class
    //
    ////////////////////////////////////////////////////////////////////////////////

    static {
        // These calls keep no constant; fn has already registered each one in s_functions or
        // s_variableArityFunctions, so they are reached only through findFunction.
        fn(def(Namespace.FN, "base-uri", URI_QUES, RT + "node.BaseURI", NODE_QUES));
        // Arity 0; it has its own runtime class, separate from fn:base-uri.
        fn(def(Namespace.FN, "static-base-uri", URI_QUES, RT + "node.BaseURIStatic"));
        // variableArity(2, 3): the optional third argument is a collation string.
        fn(def(Namespace.FN, "deep-equal", BOOLEAN, RT + "node.DeepEqual", ITEM_STAR, ITEM_STAR,
            XQueryType.STRING).variableArity(2, 3));
        // One-argument forms only; CONTEXT_FORMS lists "document-uri#0", so takesContextItem
        // reports the zero-argument call as standing for this one with the context item.
        fn(def(Namespace.FN, "document-uri", URI_QUES, RT + "node.DocumentURI", NODE_QUES));
        // Fixed arity one, taking node?.
        fn(def(Namespace.FN, "generate-id", XQueryType.STRING, RT + "node.GenerateId", NODE_QUES));
        // The unparsed-text family shares one layout: an href string? and an optional encoding
        // string.
        fn(def(Namespace.FN, "unparsed-text", STRING_QUES, RT + "sequences.UnparsedText",
            STRING_QUES, XQueryType.STRING).variableArity(1, 2));
        // Returns a plain boolean, not boolean?.
        fn(def(Namespace.FN, "unparsed-text-available", BOOLEAN,
            RT + "sequences.UnparsedTextAvailable", STRING_QUES, XQueryType.STRING)
            .variableArity(1, 2));
        // Returns xs:string*, one item per line.
        fn(def(Namespace.FN, "unparsed-text-lines", XQueryType.starOf(XQueryType.STRING),
            RT + "sequences.UnparsedTextLines", STRING_QUES, XQueryType.STRING).variableArity(1, 2));
        // variableArity(0, 1): both the call with no argument and the call with one resolve here.
        fn(def(Namespace.FN, "uri-collection", XQueryType.starOf(XQueryType.ANYURI),
            RT + "sequences.URICollection", STRING_QUES).variableArity(0, 1));
        // The regular-expression functions take an optional flags string as their last argument.
        fn(def(Namespace.FN, "matches", BOOLEAN, RT + "strings.re.Matches", STRING_QUES,
            XQueryType.STRING, XQueryType.STRING).variableArity(2, 3));
        // variableArity(3, 4): input, pattern and replacement, then optional flags.
        fn(def(Namespace.FN, "replace", XQueryType.STRING, RT + "strings.re.Replace", STRING_QUES,
            XQueryType.STRING, XQueryType.STRING, XQueryType.STRING).variableArity(3, 4));
        // Same parameters as fn:matches but returns xs:string*.
        fn(def(Namespace.FN, "tokenize", XQueryType.starOf(XQueryType.STRING),
            RT + "strings.re.Tokenize", STRING_QUES, XQueryType.STRING, XQueryType.STRING)
            .variableArity(2, 3));
        // Returns an element and is marked createsNewNodes because the result is built during
        // evaluation.
        fn(def(Namespace.FN, "analyze-string", XQueryType.ANYELEMENT, RT + "strings.re.AnalyzeString",
            STRING_QUES, XQueryType.STRING, XQueryType.STRING).variableArity(2, 3).createsNewNodes());

        // Pairs of XPath local name and runtime class suffix; the loop steps by 2, so the array
        // length must stay even.
        String[] oneArg = { "acos", "ACos", "asin", "ASin", "atan", "ATan", "cos", "Cos",
            "exp", "Exp", "exp10", "Exp10", "log", "Log", "log10", "Log10", "sin", "Sin",
            "sqrt", "Sqrt", "tan", "Tan" };
        // Example: i=12 registers math:log10 with class RT + "numeric.math.Log10"; 22 entries give
        // 11 one-argument functions of double? to double?.
        for (int i = 0; i < oneArg.length; i += 2) {
            fn(def(Namespace.MATH, oneArg[i], DOUBLE_QUES, RT + "numeric.math." + oneArg[i + 1],
                DOUBLE_QUES));
        }
        // Arity 0 and returns plain xs:double, so it never yields empty.
        fn(def(Namespace.MATH, "pi", XQueryType.DOUBLE, RT + "numeric.math.Pi"));
        // Both parameters and the result are plain xs:double.
        fn(def(Namespace.MATH, "atan2", XQueryType.DOUBLE, RT + "numeric.math.ATan2",
            XQueryType.DOUBLE, XQueryType.DOUBLE));
        // Quantifier 1 (exactly-one in the cardinality table) makes the exponent required while
        // the base may be empty.
        fn(def(Namespace.MATH, "pow", DOUBLE_QUES, RT + "numeric.math.Pow", DOUBLE_QUES,
            XQueryType.of(XQueryType.alternateOf(XQueryType.DECIMAL_OR_FLOAT, XQueryType.DOUBLE), 1)));
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // The other functions of XQuery 1.0 and XPath 2.0 Functions and Operators
    //
    ////////////////////////////////////////////////////////////////////////////////

    static {
        // Locals of this block only; they are built fresh here rather than kept as static fields.
        XQueryType string = XQueryType.STRING;
        XQueryType stringStar = XQueryType.starOf(string);
        XQueryType integerQues = XQueryType.of(INTEGER, 2);
        XQueryType booleanQues = XQueryType.of(BOOLEAN, 2);
        // Any numeric type, as an alternative of DECIMAL_OR_FLOAT and DOUBLE, with quantifier 2 so
        // the argument may be empty.
        XQueryType numericQues = XQueryType.of(
            XQueryType.alternateOf(XQueryType.DECIMAL_OR_FLOAT, XQueryType.DOUBLE), 2);
        XQueryType qnameQues = XQueryType.of(XQueryType.QNAME, 2);
        XQueryType ncnameQues = XQueryType.of(XQueryType.NCNAME, 2);
        XQueryType dayTimeQues = XQueryType.of(XQueryType.DAYTIMEDURATION, 2);
        XQueryType element = XQueryType.ANYELEMENT;

        // Accessors, errors and diagnostics
        fn(def(Namespace.FN, "node-name", qnameQues, RT + "node.NodeName", NODE_QUES));
        // Returns boolean?, so a node that is not an element can give an empty result.
        fn(def(Namespace.FN, "nilled", booleanQues, RT + "node.Nilled", NODE_QUES));
        // Takes item? as its one argument; CONTEXT_FORMS makes fn:string() stand for fn:string(.).
        fn(def(Namespace.FN, "string", string, RT + "strings.StringOf",
            XQueryType.of(XQueryType.ITEM, 2)));
        // variableArity(0, 3) covers fn:error() through fn:error($code, $description, $object); it
        // returns XQueryType.NONE and is in ExpressionCategory.VACUOUS.
        fn(def(Namespace.FN, "error", XQueryType.NONE, RT + "core.Error", qnameQues, string,
            ITEM_STAR).variableArity(0, 3).category(ExpressionCategory.VACUOUS, null));
        // SAME_AS_ARG gives fn:trace the static type of the traced value, and sourceArgs(1) names
        // only that value.
        fn(def(Namespace.FN, "trace", ITEM_STAR, RT + "core.Trace", ITEM_STAR, string)
            .typeCheck(SAME_AS_ARG).sourceArgs(1));

        // Numbers
        String[] numeric = { "abs", "Abs", "ceiling", "Ceiling", "floor", "Floor", "round",
            "Round" };
        // Example: i=4 registers fn:floor with class RT + "numeric.Floor"; SAME_AS_ARG keeps the
        // operand's numeric type as the result type.
        for (int i = 0; i < numeric.length; i += 2) {
            fn(def(Namespace.FN, numeric[i], numericQues, RT + "numeric." + numeric[i + 1],
                numericQues).typeCheck(SAME_AS_ARG));
        }
        // The optional second argument is the precision; like the other rounding functions it
        // keeps the argument type.
        fn(def(Namespace.FN, "round-half-to-even", numericQues, RT + "numeric.RoundHalfToEven",
            numericQues, INTEGER).variableArity(1, 2).typeCheck(SAME_AS_ARG));
        // Its argument is atomic? and it returns plain xs:double; "number#0" in CONTEXT_FORMS
        // makes fn:number() mean fn:number(.).
        fn(def(Namespace.FN, "number", XQueryType.DOUBLE, RT + "numeric.Number", ATOMIC_QUES));

        // Strings
        fn(def(Namespace.FN, "codepoints-to-string", string, RT + "strings.CodepointsToString",
            XQueryType.starOf(INTEGER)));
        // Returns xs:integer*, one integer per character.
        fn(def(Namespace.FN, "string-to-codepoints", XQueryType.starOf(INTEGER),
            RT + "strings.StringToCodepoints", STRING_QUES));
        // Returns integer?, with an optional collation as the third argument.
        fn(def(Namespace.FN, "compare", integerQues, RT + "strings.StringCompare", STRING_QUES,
            STRING_QUES, string).variableArity(2, 3));
        // Returns boolean?, and takes no collation argument.
        fn(def(Namespace.FN, "codepoint-equal", booleanQues, RT + "strings.CodepointEqual",
            STRING_QUES, STRING_QUES));
        // Fixed arity two, a string* and a separator, so the one-argument form is not registered.
        fn(def(Namespace.FN, "string-join", string, RT + "strings.StringJoin", stringStar, string));
        // The start and length are xs:double; variableArity(2, 3) makes the length optional.
        fn(def(Namespace.FN, "substring", string, RT + "strings.Substring", STRING_QUES,
            XQueryType.DOUBLE, XQueryType.DOUBLE).variableArity(2, 3));
        // "string-length#0" in CONTEXT_FORMS maps fn:string-length() to the one-argument form.
        fn(def(Namespace.FN, "string-length", INTEGER, RT + "strings.StringLength", STRING_QUES));
        // The optional second argument names the normalization form.
        fn(def(Namespace.FN, "normalize-unicode", string, RT + "strings.NormalizeUnicode",
            STRING_QUES, string).variableArity(1, 2));
        // Three arguments, with the first allowed to be empty.
        fn(def(Namespace.FN, "translate", string, RT + "strings.Translate", STRING_QUES, string,
            string));
        // Name/class pairs for functions of one string? returning xs:string, e.g. "upper-case"
        // with RT + "strings.UpperCase".
        String[] oneString = { "normalize-space", "NormalizeSpace", "upper-case", "UpperCase",
            "lower-case", "LowerCase", "encode-for-uri", "EncodeForURI", "iri-to-uri", "IriToURI",
            "escape-html-uri", "EscapeHtmlURI" };
        // Steps by 2 over the pairs above, so the array must keep an even length.
        for (int i = 0; i < oneString.length; i += 2) {
            fn(def(Namespace.FN, oneString[i], string, RT + "strings." + oneString[i + 1],
                STRING_QUES));
        }
        // Five pairs; each entry takes two string? arguments and an optional collation.
        String[] search = { "contains", "Contains", "starts-with", "StartsWith", "ends-with",
            "EndsWith", "substring-before", "SubstringBefore", "substring-after",
            "SubstringAfter" };
        // i runs 0, 2, 4, 6, 8: contains, starts-with and ends-with (i < 6) return boolean, while
        // substring-before and substring-after (i = 6, 8) return string.
        for (int i = 0; i < search.length; i += 2) {
            fn(def(Namespace.FN, search[i], i < 6 ? BOOLEAN : string,
                RT + "strings." + search[i + 1], STRING_QUES, STRING_QUES, string)
                .variableArity(2, 3));
        }

        // Durations, dates and times: the component functions, then the others
        String[] components = { "duration", "Duration", "years,months,days,hours,minutes,seconds",
            "dateTime", "DateTime", "year,month,day,hours,minutes,seconds,timezone",
            "date", "Date", "year,month,day,timezone", "time", "Time",
            "hours,minutes,seconds,timezone" };
        // componentOf[i / 3] matches the triples in components: i=0 is duration, i=3 dateTime, i=6
        // date, i=9 time.
        XQueryType[] componentOf = { XQueryType.DURATION, XQueryType.DATETIME, XQueryType.DATE,
            XQueryType.TIME };
        // Steps by 3 over (local suffix, class suffix, component list) triples.
        for (int i = 0; i < components.length; i += 3) {
            // The argument of each accessor is the value type with quantifier 2, e.g. xs:date? for
            // date accessors.
            XQueryType arg = XQueryType.of(componentOf[i / 3], 2);
            // Example: i=3 with "year" registers fn:year-from-dateTime with class RT +
            // "datetime.YearFromDateTime", upper-casing only the first letter of the component.
            for (String c : components[i + 2].split(",")) {
                // seconds yield decimal?, timezone yields dayTimeDuration?, and every other
                // component yields integer?.
                XQueryType result = c.equals("seconds") ? XQueryType.of(XQueryType.DECIMAL, 2)
                    : c.equals("timezone") ? dayTimeQues : integerQues;
                fn(def(Namespace.FN, c + "-from-" + components[i], result, RT + "datetime."
                    + Character.toUpperCase(c.charAt(0)) + c.substring(1) + "From"
                    + components[i + 1], arg));
            }
            // i > 0 skips the duration triple, so only dateTime, date and time get
            // adjust-...-to-timezone, e.g. "adjust-date-to-timezone" with class
            // "AdjustDateToTimezone"; the timezone argument is optional.
            if (i > 0) {
                fn(def(Namespace.FN, "adjust-" + components[i] + "-to-timezone", arg,
                    RT + "datetime.Adjust" + components[i + 1] + "ToTimezone", arg, dayTimeQues)
                    .variableArity(1, 2));
            }
        }
        // fn:dateTime combines a date? and a time? into a dateTime?; its name differs from the
        // dateTime accessors only in having no prefix.
        fn(def(Namespace.FN, "dateTime", XQueryType.of(XQueryType.DATETIME, 2),
            RT + "datetime.CombineDateTime", XQueryType.of(XQueryType.DATE, 2),
            XQueryType.of(XQueryType.TIME, 2)));
        // The current-... functions take no arguments and return non-optional values.
        fn(def(Namespace.FN, "current-dateTime", XQueryType.DATETIME,
            RT + "datetime.CurrentDateTime"));
        fn(def(Namespace.FN, "current-date", XQueryType.DATE, RT + "datetime.CurrentDate"));
        // Arity 0, like current-dateTime and current-date.
        fn(def(Namespace.FN, "current-time", XQueryType.TIME, RT + "datetime.CurrentTime"));
        // Arity 0 and returns a plain xs:dayTimeDuration.
        fn(def(Namespace.FN, "implicit-timezone", XQueryType.DAYTIMEDURATION,
            RT + "datetime.ImplicitTimezone"));
        // Lives in the collation runtime package, unlike the other string functions.
        fn(def(Namespace.FN, "default-collation", string, RT + "collation.DefaultCollation"));

        // QNames
        fn(def(Namespace.FN, "resolve-QName", qnameQues, RT + "qname.ResolveQName", STRING_QUES,
            element));
        // Returns a plain xs:QName; the URI may be empty but the lexical name is required.
        fn(def(Namespace.FN, "QName", XQueryType.QNAME, RT + "qname.MakeQName", STRING_QUES,
            string));
        // Both this and the local-name accessor return NCName? from a QName?.
        fn(def(Namespace.FN, "prefix-from-QName", ncnameQues, RT + "qname.PrefixFromQName",
            qnameQues));
        // Same signature as prefix-from-QName, with its own runtime class.
        fn(def(Namespace.FN, "local-name-from-QName", ncnameQues,
            RT + "qname.LocalNameFromQName", qnameQues));
        // Returns anyURI? from a QName?.
        fn(def(Namespace.FN, "namespace-uri-from-QName", URI_QUES,
            RT + "qname.NamespaceURIFromQName", qnameQues));
        // Takes a prefix string? and an element in which to look it up.
        fn(def(Namespace.FN, "namespace-uri-for-prefix", URI_QUES,
            RT + "qname.NamespaceURIForPrefix", STRING_QUES, element));
        // Returns xs:string*, one string per prefix.
        fn(def(Namespace.FN, "in-scope-prefixes", stringStar, RT + "qname.InScopePrefixes",
            element));

        // Nodes
        fn(def(Namespace.FN, "name", string, RT + "node.Name", NODE_QUES));
        // With "local-name#0" in CONTEXT_FORMS, fn:local-name() means fn:local-name(.).
        fn(def(Namespace.FN, "local-name", string, RT + "node.LocalName", NODE_QUES));
        // Returns a plain xs:anyURI, not the optional URI_QUES used by the URI functions.
        fn(def(Namespace.FN, "namespace-uri", XQueryType.ANYURI, RT + "node.NamespaceURI",
            NODE_QUES));
        // Fixed arity two; "lang#1" in CONTEXT_FORMS makes fn:lang($test) take the context item as
        // its node.
        fn(def(Namespace.FN, "lang", BOOLEAN, RT + "node.Lang", STRING_QUES, XQueryType.NODE));

        // Sequences
        fn(def(Namespace.FN, "index-of", XQueryType.starOf(INTEGER), RT + "sequences.IndexOf",
            ATOMIC_STAR, XQueryType.ANYATOMICTYPE, string).variableArity(2, 3));
        // variableArity(1, 2): the optional second argument is a collation.
        fn(def(Namespace.FN, "distinct-values", ATOMIC_STAR, RT + "sequences.DistinctValues",
            ATOMIC_STAR, string).variableArity(1, 2));
        // sourceArgs(1, 3) names the target sequence and the inserted sequence, leaving out the
        // integer position at 2.
        fn(def(Namespace.FN, "insert-before", ITEM_STAR, RT + "sequences.InsertBefore",
            ITEM_STAR, INTEGER, ITEM_STAR).sourceArgs(1, 3));
        // The ArgumentType(0, 4) type check derives the result from the input sequence.
        fn(def(Namespace.FN, "remove", ITEM_STAR, RT + "sequences.Remove", ITEM_STAR, INTEGER)
            .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)).sourceArgs(1));
        // The public fn:subsequence has double position and length; it is a different operator and
        // class from the internal OP_ORA subsequence constants, which take integers.
        fn(def(Namespace.FN, "subsequence", ITEM_STAR, RT + "sequences.SubsequenceRounded",
            ITEM_STAR, XQueryType.DOUBLE, XQueryType.DOUBLE).variableArity(2, 3)
            .typeCheck(new PolymorphicFunctions.ArgumentType(0, 4)).sourceArgs(1));
        // Passes its argument's static type through SAME_AS_ARG.
        fn(def(Namespace.FN, "unordered", ITEM_STAR, RT + "sequences.Unordered", ITEM_STAR)
            .typeCheck(SAME_AS_ARG).sourceArgs(1));
        // Triples of local name, class suffix and quantifier code; these codes are how the rest of
        // the class reads 1, 2 and 3.
        String[] cardinality = { "zero-or-one", "ZeroOrOne", "2", "one-or-more", "OneOrMore", "3",
            "exactly-one", "ExactlyOne", "1" };
        // Steps by 3 over the triples above.
        for (int i = 0; i < cardinality.length; i += 3) {
            // Parses the quantifier from the table, so "one-or-more" gives q = 3.
            int q = Integer.parseInt(cardinality[i + 2]);
            // Example: "zero-or-one" gives return type item with quantifier 2 and ArgumentType(0,
            // 2), so the result keeps the argument's item type under that quantifier.
            fn(def(Namespace.FN, cardinality[i], XQueryType.of(XQueryType.ITEM, q),
                RT + "sequences." + cardinality[i + 1], ITEM_STAR)
                .typeCheck(new PolymorphicFunctions.ArgumentType(0, q)).sourceArgs(1));
        }
        // Returns element*; "id#1" in CONTEXT_FORMS means fn:id($ids) searches the context item's
        // document.
        fn(def(Namespace.FN, "id", XQueryType.starOf(element), RT + "sequences.Id", stringStar,
            XQueryType.NODE));
        // Same arguments as fn:id but returns node*; "idref#1" is in CONTEXT_FORMS.
        fn(def(Namespace.FN, "idref", NODE_STAR, RT + "sequences.Idref", stringStar,
            XQueryType.NODE));
        // Fixed arity one, returning a plain boolean.
        fn(def(Namespace.FN, "doc-available", BOOLEAN, RT + "sequences.DocAvailable",
            STRING_QUES));
    }

    /** The functions whose form with one argument less takes the context item as that argument. */
    private static final List<String> CONTEXT_FORMS = Arrays.asList("string#0", "data#0",
        "base-uri#0", "document-uri#0", "root#0", "number#0", "string-length#0",
        "normalize-space#0", "name#0", "local-name#0", "namespace-uri#0", "lang#1", "id#1",
        "idref#1");

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Built-in library modules
    //
    ////////////////////////////////////////////////////////////////////////////////

    /** The module of the extension functions carried over from an earlier engine. */
    public static final BuiltInLibraryModule MODULE_FN_BEA = module(
        Namespace.XDK_XQUERY.uri() + "/fn-bea");

    /** The module of the engine's extension functions. */
    public static final BuiltInLibraryModule MODULE_ORA_FN = module(
        Namespace.XDK_XQUERY.uri() + "/function");

    /**
     * Subclasses (CompilerConstants) add constants only.
     */
    protected BaseContextOperators()
    {
    }

    /**
     * The built-in function a call with the given name and number of arguments calls, or null.
     * Only the functions of the fn and math namespaces are called by name.
     */
    public static Operator findFunction(QualifiedName name, int arity)
    {
        // Exact lookup first: fixed-arity functions are stored under this very key, e.g.
        // "…}count#1".
        Operator op = s_functions.get(key(name, arity));
        // A hit ends the search, so a fixed-arity entry wins over a variable-arity one for the
        // same name and arity.
        if (op != null)
            return op;
        // Variable-arity functions are not in the map, so they are scanned in registration order;
        // the first match wins.
        for (BaseOperator v : s_variableArityFunctions) {
            // The range is read as [min, max] inclusive; MANY makes the upper end
            // Integer.MAX_VALUE.
            int[] range = v.getVariableArityRange();
            // Both keys use the same arity, so the comparison amounts to URI and local name.
            // Example: fn:substring with arity 2 misses the map, then matches because its range is
            // [2, 3].
            if (range[0] <= arity && arity <= range[1] &&
                key(v.getName(), arity).equals(key(name, arity)))
                return v;
        }
        // Null when no function matches, including names of the internal op and op-ora operators,
        // which were never registered.
        return null;
    }

    /**
     * Tells whether a call of the given fn function with that many arguments stands for the
     * call with the context item as one more, last argument (fn:string() is fn:string(.)).
     */
    public static boolean takesContextItem(QualifiedName name, int arity)
    {
        // String.equals(null) is false, so a name with no URI is never in the fn namespace here.
        // Example: ("string", 0) builds "string#0" and answers true; ("lang", 2) builds "lang#2"
        // and answers false.
        return Namespace.FN.uri().equals(name.getURI())
            && CONTEXT_FORMS.contains(name.getName() + '#' + arity);
    }

    /**
     * The operator of the arithmetic of the given kind on operands of exactly the given types
     * (xs:integer, xs:decimal, xs:float or xs:double), or null.
     */
    public static BaseOperator findArithmeticOperator(OperationKind kind, List<XQueryType> types)
    {
        // Linear scan of the 28 typed entries; binary entries have two equal types, so
        // [xs:decimal, xs:decimal] with DIV finds DecimalDiv and [xs:integer, xs:double] finds
        // none.
        for (BaseOperator op : s_arithmetic) {
            // getOperator is the kind set through operator(kind) in arithmetic; the type list must
            // match in count and order, so a unary-minus lookup needs a one-element list.
            if (op.getOperator() == kind && op.getOperatorTypes().equals(types))
                return op;
        }
        // Null also for kinds with no typed table, such as UNARY_PLUS.
        return null;
    }

    /**
     * Shared by fn and findFunction, so both must build keys the same way or lookups silently
     * miss.
     */
    private static String key(QualifiedName name, int arity)
    {
        // Reads the URI once; a null URI is treated like the empty string.
        String uri = name.getURI();
        // Example: a name with null URI and local "f" at arity 2 gives "}f#2"; the '}' and '#'
        // keep URI, name and arity apart.
        return (uri == null ? "" : uri) + '}' + name.getName() + '#' + arity;
    }

    /**
     * A builder with the name, return type, class and parameter types set. An operator of
     * variable arity lists the parameters of its longest fixed form; arguments past the last
     * parameter take its type.
     */
    private static BaseOperator.Builder def(Namespace ns, String local, XQueryType returnType,
                                            String implClass, XQueryType... params)
    {
        // A new builder per definition; the callers chain further settings onto it before fn or
        // internal builds it.
        BaseOperator.Builder b = new BaseOperator.Builder();
        // One Param per declared type; with variable arity this is the longest fixed form, not the
        // maximum arity.
        Operator.Builder.Param[] ps = new Operator.Builder.Param[params.length];
        for (int i = 0; i < params.length; i++)
            ps[i] = new Operator.Builder.Param(params[i]);
        // An empty params array gives an operator with no parameters, as fn:true and math:pi use.
        b.name(ns, local).params(ps).returnType(returnType).implementedBy(implClass);
        return b;
    }

    /** Builds a function callable by name. */
    private static BaseOperator fn(Operator.Builder b)
    {
        // The cast is needed because the chained builder calls return Operator.Builder.
        BaseOperator op = ((BaseOperator.Builder) b).build();
        // Variable-arity functions cannot be keyed by one arity, so they go to the list that
        // findFunction scans; a map put replaces any earlier function with the same key.
        if (op.isVariableArity())
            s_variableArityFunctions.add(op);
        else
            s_functions.put(key(op.getName(), op.getArity()), op);
        return op;
    }

    /** Builds an operator that only the compiler puts into expressions. */
    private static BaseOperator internal(Operator.Builder b)
    {
        // Internal operators are built but not added to s_functions or the variable-arity list, so
        // only code holding the constant uses them.
        return ((BaseOperator.Builder) b).internal(true).build();
    }

    private static BaseOperator valueComparison(String local, String implClass, OperationKind kind)
    {
        // Value comparisons return boolean?, so an empty operand can yield an empty result.
        XQueryType boolQues = XQueryType.of(BOOLEAN, 2);
        // Both operands are atomic?; genericOperator records the comparison kind, such as
        // OperationKind.LT for value-less-than.
        return internal(def(Namespace.OP, local, boolQues, RT + "compare." + implClass, ATOMIC_QUES,
                            ATOMIC_QUES).genericOperator(kind));
    }

    private static BaseOperator generalComparison(String local, String implClass)
    {
        // General comparisons take whole sequences on both sides and return a plain boolean, with
        // no OperationKind.
        return internal(def(Namespace.OP, local, BOOLEAN, RT + "compare." + implClass, ITEM_STAR,
                            ITEM_STAR));
    }

    private static BaseOperator genericArithmetic(String local, String implClass,
                                                  OperationKind kind, int arity)
    {
        // Any arity other than 1 gives two parameters; the class only passes 1 or 2.
        XQueryType[] params = arity == 1 ? new XQueryType[] { ATOMIC_QUES }
            : new XQueryType[] { ATOMIC_QUES, ATOMIC_QUES };
        // Result atomic?, and genericOperator(kind) ties the operator to its arithmetic kind.
        return internal(def(Namespace.OP, local, ATOMIC_QUES, RT + "arithmetic." + implClass, params)
                        .genericOperator(kind));
    }

    private static void arithmetic(OperationKind kind, XQueryType result, String implClass,
                                   XQueryType... types)
    {
        // Copies the types into parameters with quantifier 2, so each operand may be empty, while
        // operatorTypes keeps the bare types that findArithmeticOperator compares with.
        XQueryType[] params = new XQueryType[types.length];
        // One parameter per operand type: two for binary kinds, one for unary minus.
        for (int i = 0; i < types.length; i++)
            params[i] = XQueryType.of(types[i], 2);
        // The local name comes from the kind's name with '_' replaced by '-', so several typed
        // operators share one name and differ in operand types and runtime class; the result also
        // gets quantifier 2.
        s_arithmetic.add(internal(def(Namespace.OP, "numeric-" + kind.getName().replace('_', '-'),
                                      XQueryType.of(result, 2),
                                      RT + "numeric.arithmetic." + implClass, params)
                                  .operator(kind).operatorTypes(Arrays.asList(types))));
    }

    private static BuiltInLibraryModule module(String namespace)
    {
        // The module is made with a locator for its namespace and null as the second argument.
        BuiltInLibraryModule m = new BuiltInLibraryModule(new XQueryEntityLocator(namespace, null));
        // Marked as loaded as soon as it is created.
        m.setLoaded(true);
        // The same instance is kept in a static constant for the life of the class.
        return m;
    }
}
