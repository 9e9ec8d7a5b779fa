package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.booleans.BooleanValue;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The conditional expression. On the first read the effective boolean value of the condition,
 * as fn:boolean computes it, picks the branch that is then streamed.
 */
public class IfThenElse extends GenericIterator
{
    private final TokenIterator m_if;
    private final TokenIterator m_then;
    private final TokenIterator m_else;

    /** The branch being streamed, or null before the condition is evaluated. */
    private TokenIterator m_branch;

    /**
     * Creates the conditional from the condition and the two branches.
     */
    public IfThenElse(Context context, Context staticContext,
                      TokenIterator ifIter, TokenIterator thenIter, TokenIterator elseIter)
    {
        super(context, staticContext);
        m_if = ifIter;
        m_then = thenIter;
        m_else = elseIter;
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        // Resetting here makes a reopened conditional evaluate its condition again.
        m_branch = null;
    }

    /**
     * {@inheritDoc}
     *
     * The branch taken is closed.
     */
    public void close()
        throws XQueryException
    {
        super.close();
        // Before the first read no branch has been opened, so there is nothing to close.
        if (m_branch != null)
        {
            m_branch.close();
            m_branch = null;
        }
    }

    /**
     * Evaluates the condition on the first call, then returns the tokens of the branch taken.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_branch == null)
        {
            m_if.open();
            // The condition is closed as soon as its effective boolean value is known. Only the
            // branch stays open until close().
            boolean cond = BooleanValue.effectiveBooleanValue(m_if, m_sourceLoc);
            m_if.close();
            // m_branch stays set once the chosen branch is used up, so later calls go on reading
            // that branch and never evaluate the condition again.
            m_branch = cond ? m_then : m_else;
            m_branch.open();
        }
        return m_branch.next();
    }

    /**
     * Effective boolean value of a sequence starting with the given token: false for the empty
     * sequence, false, zero, NaN and the empty string, true otherwise (nodes included).
     */
    public static boolean effectiveBooleanValue(Token t)
    {
        // Only the first token is looked at. A null token stands for the empty sequence.
        if (t == null)
        {
            return false;
        }
        switch (t.getKind())
        {
        case Token.Kind.BOOLEAN:
            return ((BooleanToken) t).getBooleanValue();
        case Token.Kind.STRING:
            return ((StringToken) t).getStringValue().length() > 0;
        case Token.Kind.UNTYPEDATOMIC:
            // Untyped atomic values are tested by length, without building their string.
            return ((UntypedAtomicToken) t).getLength() > 0;
        case Token.Kind.ANYURI:
            return ((URIToken) t).getURIValue().length() > 0;
        case Token.Kind.INTEGER:
            return ((IntegerToken) t).getIntegerValue().signum() != 0;
        case Token.Kind.DECIMAL:
            return ((DecimalToken) t).getDecimalValue().signum() != 0;
        case Token.Kind.DOUBLE:
            double d = ((DoubleToken) t).getDoubleValue();
            // The test d != 0 is also false for -0.0, because -0.0 == 0. NaN != 0 is true, so NaN
            // needs its own test. Examples: -0.0 gives false, NaN gives false, 1e-300 gives true.
            return d != 0 && !Double.isNaN(d);
        case Token.Kind.FLOAT:
            float f = ((FloatToken) t).getFloatValue();
            return f != 0 && !Float.isNaN(f);
        default:
            // Every other kind, node tokens included, counts as true.
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        IfThenElse clone = new IfThenElse(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_if), cc.getCloneFor(m_then), cc.getCloneFor(m_else));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the conditional with edges to the condition and the branches.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        g.edge(getName(), m_if.getName(), "if", "");
        g.edge(getName(), m_then.getName(), "then", "");
        g.edge(getName(), m_else.getName(), "else", "");
        ((Drawable) m_if).draw(g);
        ((Drawable) m_then).draw(g);
        ((Drawable) m_else).draw(g);
    }
}
