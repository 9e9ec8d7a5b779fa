package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * An updating primitive of the update facility (insert, delete, replace, rename). It returns the
 * empty sequence and produces pending updates; its operands must not be updating.
 */
public abstract class BasicUpdatingExpression extends Expression
{
    /**
     * The primitive an expression produces.
     */
    public enum Kind
    {
        INSERT, DELETE, REPLACE, REPLACE_VALUE, RENAME
    }

    private final Kind m_updateKind;

    /**
     * Creates an updating expression of the given kind.
     */
    protected BasicUpdatingExpression(Context ctx, Kind kind)
    {
        super(ctx, '"');
        m_updateKind = kind;
    }

    /**
     * Returns the primitive this expression produces.
     */
    public Kind getUpdateKind()
    {
        return m_updateKind;
    }

    /**
     * Returns the expression giving the node updated.
     */
    public abstract Expression getTarget();

    /**
     * The visible result is empty.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // Updates are pending effects and not values, so the static type is always empty.
        return XQueryType.EMPTY_SEQ;
    }

    /**
     * {@inheritDoc}
     */
    protected ExpressionCategory getCategoryNoCache()
    {
        return ExpressionCategory.UPDATING;
    }

    /**
     * The operands follow the rule for operands (XUST0001); the expression is updating.
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        // The superclass check throws XUST0001 if an operand is updating. Its result is dropped
        // because the primitive itself is always updating.
        super.categoryCheckNoCache();
        return ExpressionCategory.UPDATING;
    }
}
