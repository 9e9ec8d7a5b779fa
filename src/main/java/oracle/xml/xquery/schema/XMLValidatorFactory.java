package oracle.xml.xquery.schema;

import oracle.xml.xquery.tokens.TokenFactory;

/**
 * Makes the validators of the validate expressions.
 */
public final class XMLValidatorFactory
{
    private XMLValidatorFactory()
    {
    }

    /**
     * Creates a validator against the schemas of the schema manager, whose tokens are made by the
     * given factory.
     */
    public static XMLValidator createValidator(SchemaManager schemaManager,
                                               TokenFactory tokenFactory)
    {
        // Each call makes a new validator. It keeps state from token to token, so one is needed
        // per validate expression.
        return new XMLValidator(schemaManager, tokenFactory);
    }
}
