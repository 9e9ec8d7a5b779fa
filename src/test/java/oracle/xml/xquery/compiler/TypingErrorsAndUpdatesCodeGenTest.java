package oracle.xml.xquery.compiler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator.OperationKind;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Code generation of instance of, try/catch, the attribute and comment constructors and
 * copy/modify with rename, replace, insert and delete, run on small expression trees.
 */
public class TypingErrorsAndUpdatesCodeGenTest
{
    private final Context m_ctx = new Context();

    private Expression c(Token t)
    {
        return new ConstantExpression(m_ctx, t);
    }

    private Expression str(String s)
    {
        return c(m_ctx.getTokenFactory().createString(s));
    }

    private Expression integer(long v)
    {
        return c(m_ctx.getTokenFactory().createInteger(v));
    }

    private Expression seq(Expression... items)
    {
        return new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE, items);
    }

    private Expression call(Operator op, Expression... args)
    {
        return new FirstOrderExpression(m_ctx, op, args);
    }

    private Expression node(char kind, Expression... content)
    {
        return new NodeConstructor(m_ctx, new ArrayList<Expression>(Arrays.asList(content)), kind);
    }

    private Expression element(String name, Expression... content)
    {
        List<Expression> all = new ArrayList<Expression>();
        all.add(c(m_ctx.getTokenFactory().createQName(name)));
        all.addAll(Arrays.asList(content));
        return node('\u0001', all.toArray(new Expression[0]));
    }

    private Expression divByZero()
    {
        return call(CompilerConstants.findArithmeticOperator(OperationKind.DIV,
            Arrays.asList(XQueryType.INTEGER, XQueryType.INTEGER)), integer(1), integer(0));
    }

    /** The result in short: items separated by spaces, nodes as XML; or the error code. */
    private String run(Expression e)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            TokenIterator it = e.codeGen(new CodeGenData(m_ctx));
            it.open();
            boolean inTag = false;
            for (Token t = it.next(); t != null; t = it.next())
            {
                short kind = t.getKind();
                if (inTag && kind != Token.Kind.BEGIN_ATTRIBUTE && kind != Token.Kind.NAMESPACE)
                {
                    sb.append(kind == Token.Kind.END_ELEMENT ? "/>" : ">");
                    inTag = false;
                    if (kind == Token.Kind.END_ELEMENT)
                        continue;
                }
                switch (kind)
                {
                case Token.Kind.BEGIN_ELEMENT:
                    sb.append('<').append(((BeginElementToken) t).getQName().getName());
                    inTag = true;
                    break;
                case Token.Kind.END_ELEMENT:
                    sb.append("</>");
                    break;
                case Token.Kind.BEGIN_ATTRIBUTE:
                    sb.append(inTag ? " " : "@").append(((BeginAttributeToken) t).getQName().getName())
                        .append("=").append(((AtomicToken) it.next()).serialize());
                    break;
                case Token.Kind.TEXT:
                    sb.append(((TextToken) t).getContent().getStringValue());
                    break;
                case Token.Kind.COMMENT:
                    sb.append("<!--").append(((CommentToken) t).getStringContent().getStringValue())
                        .append("-->");
                    break;
                case Token.Kind.END_ATTRIBUTE:
                case Token.Kind.NAMESPACE:
                    break;
                default:
                    sb.append(sb.length() > 0 && !inTag ? " " : "").append(((AtomicToken) t).serialize());
                }
            }
            it.close();
            return sb.toString();
        }
        catch (XQueryException x)
        {
            return x.getQName().getName();
        }
    }

    @Test
    public void instanceOfSequenceTypes()
    {
        XQueryType elementA = XQueryType.of(XQueryTypeElementNode.of(
            new NameTest(m_ctx.getTokenFactory().createQName("a")), false, true,
            XQueryTypeReference.of(XQueryType.ANYTYPE), null), m_ctx.getTypeManager());
        Expression[] values = { seq(integer(1), integer(2)), seq(), element("a"), element("b") };
        XQueryType[] types = { XQueryType.of(XQueryType.INTEGER, 3), XQueryType.of(XQueryType.INTEGER, 2),
                               XQueryType.EMPTY_SEQ, elementA };
        StringBuilder sb = new StringBuilder();
        for (Expression v : values)
        {
            for (XQueryType t : types)
                sb.append(run(new InstanceOfExpression(m_ctx, v.copy(), t)).charAt(0));
            sb.append(' ');
        }
        assertEquals("tfff fttf ffft ffff ", sb.toString());
    }

    @Test
    public void tryCatchByCodeAndWildcard()
    {
        NameTest foar0001 = new NameTest(XQueryDynamicException.DIV_BY_ZERO.getQName());
        NameTest xpty0004 = new NameTest(m_ctx.getTokenFactory().createQName(
            foar0001.getURI(), "XPTY0004"));
        NameTest any = new NameTest(3, null, null);
        CatchClauseVariable code = new CatchClauseVariable(m_ctx,
            m_ctx.getTokenFactory().createQName("code"), XQueryType.QNAME);
        CatchClauseVariable desc = new CatchClauseVariable(m_ctx,
            m_ctx.getTokenFactory().createQName("desc"), XQueryType.STRING_QUES);
        TryCatchExpression.CatchClause byCode = new TryCatchExpression.CatchClause(
            Arrays.asList(xpty0004, foar0001), seq(code.createRef(m_ctx), desc.createRef(m_ctx)),
            Arrays.asList(code, desc));
        TryCatchExpression.CatchClause wrong = new TryCatchExpression.CatchClause(
            Arrays.asList(xpty0004), integer(1), Collections.<CatchClauseVariable>emptyList());
        TryCatchExpression.CatchClause wildcard = new TryCatchExpression.CatchClause(
            Arrays.asList(any), integer(2), Collections.<CatchClauseVariable>emptyList());

        assertEquals("err:FOAR0001 division by zero",
                     run(new TryCatchExpression(m_ctx, divByZero(), Arrays.asList(byCode))));
        assertEquals("2", run(new TryCatchExpression(m_ctx, divByZero(), Arrays.asList(wrong, wildcard))));
        assertEquals("FOAR0001", run(new TryCatchExpression(m_ctx, divByZero(), Arrays.asList(wrong))));
        assertEquals("7 8", run(new TryCatchExpression(m_ctx, seq(integer(7), integer(8)),
                                                        Arrays.asList(wildcard))));
    }

    @Test
    public void attributeAndCommentConstructors()
    {
        assertEquals("@x=1 ab", run(node('\u0002', str("x"), seq(integer(1), str("a")), str("b"))));
        assertEquals("<!--c-->", run(node('\u0004', str("c"))));
        assertEquals("XQDY0072", run(node('\u0004', str("a--b"))));
        assertEquals("XQDY0044", run(node('\u0002', str("xmlns"), str("v"))));
    }

    @Test
    public void transformAppliesUpdatesToCopies()
    {
        ForLetVariable c = new ForLetVariable(m_ctx, element("a", element("b"), str("t")), '\n');
        Expression modify = seq(
            new RenameExpression(m_ctx, c.createRef(m_ctx), str("x")),
            new InsertExpression(m_ctx, element("i"), c.createRef(m_ctx),
                                 InsertExpression.TargetChoice.INTO),
            new DeleteExpression(m_ctx, call(CompilerConstants.CHILDREN, c.createRef(m_ctx))));
        assertEquals("<x><i/></>", run(new TransformExpression(m_ctx, modify, c.createRef(m_ctx),
                                                                Arrays.asList(c))));

        ForLetVariable d = new ForLetVariable(m_ctx,
            element("a", node('\u0002', str("y"), str("1")), element("b")), '\n');
        modify = seq(
            new ReplaceExpression(m_ctx, false, call(CompilerConstants.CHILDREN, d.createRef(m_ctx)),
                                  element("r", str("s"))),
            new ReplaceExpression(m_ctx, true, call(CompilerConstants.ATTRIBUTES, d.createRef(m_ctx)),
                                  integer(2)));
        assertEquals("<a y=2><r>s</></>", run(new TransformExpression(m_ctx, modify,
            d.createRef(m_ctx), Arrays.asList(d))));

        ForLetVariable e = new ForLetVariable(m_ctx, element("a"), '\n');
        assertEquals("XUDY0014", run(new TransformExpression(m_ctx,
            new RenameExpression(m_ctx, element("y"), str("z")), e.createRef(m_ctx),
            Arrays.asList(e))));
    }
}
