package oracle.xml.xquery.types;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.tokens.IntegerToken;

/**
 * The type checks of the operators whose result type depends on the types of their arguments.
 */
public final class PolymorphicFunctions
{
    private PolymorphicFunctions() {
    }

    /**
     * Computes the type of a call from its arguments.
     */
    public abstract static class TypeCheckInterface
    {
        /**
         * The type of the call; resolved is the flag of Expression.returnType, passed on to the
         * arguments.
         */
        public abstract XQueryType returnType(FirstOrderExpression expr, boolean resolved);
    }

    private static XQueryType arg(FirstOrderExpression expr, int i, boolean resolved) {
        // resolved is passed on, so every argument is typed in the same mode.
        return expr.getArguments().get(i).returnType(resolved);
    }

    /** The integer value of a constant argument, or -1 when it is not a constant integer. */
    private static int constant(FirstOrderExpression expr, int i) {
        Expression e = expr.getArguments().get(i);
        if (e instanceof ConstantExpression && ((ConstantExpression) e).getValue() instanceof IntegerToken)
            return (int) ((IntegerToken) ((ConstantExpression) e).getValue()).longValue();
        return -1;
    }

    /**
     * The type of one argument with its prime type kept and the given quantifier, or the same
     * quantifier for 0: sorting, removing duplicates and wrapping keep the type (0); nth gives at
     * most one item ('?', 2); subsequence and the node set operators any number ('*', 4).
     */
    public static final class ArgumentType extends TypeCheckInterface
    {
        private final int m_index;
        private final int m_quantifier;

        public ArgumentType(int index, int quantifier) {
            m_index = index;
            m_quantifier = quantifier;
        }

        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            XQueryType t = arg(expr, m_index, resolved);
            // NONE is returned as it is, rather than being given a quantifier.
            if (m_quantifier == 0 || t.equals(XQueryType.NONE))
                return t;
            // For example, ArgumentType(0, 2) over element()* gives element()?.
            return XQueryType.of(t.primeType(), m_quantifier);
        }
    }

    /** if-empty(a, b): a when it is not empty, else b. */
    public static final class IfEmpty extends TypeCheckInterface
    {
        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            XQueryType a = arg(expr, 0, resolved), b = arg(expr, 1, resolved);
            // A first argument with quantifier 1 or 3 is taken as never empty, so b cannot be the
            // result.
            if (a.quantifier() == 1 || a.quantifier() == 3)
                return a;
            // Otherwise the result is the non-empty form of a or b. For example, a = xs:int* gives
            // xs:int with quantifier 3, or b.
            int q = a.quantifier() == 4 ? 3 : 1;
            return XQueryType.alternateOf(XQueryType.of(a.primeType(), q), b);
        }
    }

    /** The children or the attributes of the nodes of the argument. */
    public static final class Axis extends TypeCheckInterface
    {
        private final boolean m_attributes;

        public Axis(boolean attributes) {
            m_attributes = attributes;
        }

        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            XQueryType t = arg(expr, 0, resolved);
            XQueryTypeNode n = t.visit(m_attributes ? new AttributeAxisTypeVisitor()
                                                   : new ChildAxisTypeVisitor());
            // The result is tied to the argument's cache.
            return XQueryType.of(n, t.cache());
        }
    }

    /** The typed values of the items of the argument (fn:data). */
    public static final class Atomize extends TypeCheckInterface
        implements XQueryTypeNode.Visitor<XQueryType>
    {
        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            return arg(expr, 0, resolved).visit(this);
        }

        public XQueryType visitQuantified(XQueryType type) {
            return XQueryType.of(type.primeType().visit(this), type.quantifier());
        }

        public XQueryType visitChoice(XQueryType type) {
            XQueryType result = XQueryType.NONE;
            for (XQueryType m : type.members())
                result = XQueryType.alternateOf(result, m.visit(this));
            return result;
        }

        /** A simple type atomizes to itself; a list or an unknown simple type to any atomics. */
        public XQueryType visitSchemaType(XQueryType type) {
            // An atomic type, or a union of them, atomizes to itself.
            if (type.isSubtypeOf(XQueryType.ANYATOMICTYPE) || type.isAlternate())
                return type;
            // Untyped content atomizes to xs:untypedAtomic.
            if (type.equals(XQueryType.UNTYPED))
                return XQueryType.UNTYPEDATOMIC;
            return XQueryType.ANYATOMICTYPE_STAR;
        }

        public XQueryType visitElement(XQueryTypeElementNode element) {
            XQueryType v = element.getContentType().visit(this);
            // A nillable element may have no typed value, so the empty sequence is added.
            return element.isNillable() ? XQueryType.alternateOf(v, XQueryType.EMPTY_SEQ) : v;
        }

        public XQueryType visitAttribute(XQueryTypeAttributeNode attribute) {
            return attribute.getContentType().visit(this);
        }

        public XQueryType visitDocument(XQueryTypeDocumentNode document) {
            // A document's typed value is xs:untypedAtomic whatever its content.
            return XQueryType.UNTYPEDATOMIC;
        }

        public XQueryType visitPI(XQueryTypePINode pi) {
            return XQueryType.STRING;
        }

        public XQueryType visitKind(XQueryType type) {
            if (type.equals(XQueryType.TEXT))
                return XQueryType.UNTYPEDATOMIC;
            if (type.equals(XQueryType.COMMENT) || type.equals(XQueryType.NAMESPACE))
                return XQueryType.STRING;
            if (type.equals(XQueryType.NONE))
                return type;
            // Other kinds, such as item or node, may atomize to any atomics.
            return XQueryType.ANYATOMICTYPE_STAR;
        }
    }

    /** construct-tuple(a, b, ...): a tuple with one field per argument. */
    public static final class ConstructTuple extends TypeCheckInterface
    {
        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            List<XQueryType> fields = new ArrayList<XQueryType>();
            // One field per argument, in argument order.
            for (int i = 0; i < expr.getArguments().size(); i++)
                fields.add(arg(expr, i, resolved));
            return XQueryType.tupleOf(fields);
        }
    }

    /** concat-tuples(t1, offset, t2, count): the fields of t1 followed by those of t2. */
    public static final class ConcatTuples extends TypeCheckInterface
    {
        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            List<XQueryType> fields = new ArrayList<XQueryType>();
            List<XQueryType> first = arg(expr, 0, resolved).primeType().members();
            List<XQueryType> second = arg(expr, 2, resolved).primeType().members();
            // If either side has no member list, the field types are unknown. Otherwise (a, b) and
            // (c) give (a, b, c); the offset and count arguments are not used.
            if (first.isEmpty() || second.isEmpty())
                return XQueryType.ANYTUPLE;
            fields.addAll(first);
            fields.addAll(second);
            return XQueryType.tupleOf(fields);
        }
    }

    /** subtuple(t, start, count): count fields of t from start (from 0). */
    public static final class Subtuple extends TypeCheckInterface
    {
        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            List<XQueryType> fields = arg(expr, 0, resolved).primeType().members();
            int start = constant(expr, 1), count = constant(expr, 2);
            // A non-constant argument gives -1, so the result is ANYTUPLE. For example, with 5
            // fields, start 1 and count 3 give fields 1 to 3, while start 3 and count 3 gives
            // ANYTUPLE.
            if (start < 0 || count < 0 || start + count > fields.size())
                return XQueryType.ANYTUPLE;
            return XQueryType.tupleOf(fields.subList(start, start + count));
        }
    }

    /** get-field-value(t, index): the type of field index (from 0) of t. */
    public static final class GetFieldValue extends TypeCheckInterface
    {
        public XQueryType returnType(FirstOrderExpression expr, boolean resolved) {
            List<XQueryType> fields = arg(expr, 0, resolved).primeType().members();
            int i = constant(expr, 1);
            // A non-constant index (-1) or one past the last field gives item()*.
            return i >= 0 && i < fields.size() ? fields.get(i) : XQueryType.ITEM_STAR;
        }
    }
}
