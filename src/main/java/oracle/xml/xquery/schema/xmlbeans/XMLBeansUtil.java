package oracle.xml.xquery.schema.xmlbeans;

import java.math.BigDecimal;
import java.util.Queue;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.SchemaDVFactory;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.validation.ValidationState;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.impl.values.XmlListImpl;

/**
 * Helpers on XML Schema built-in types: lexical checks of single values, list splitting and
 * questions about schema types. Lexical checks go through the Xerces datatype validators.
 */
public final class XMLBeansUtil
{
    /**
     * One factory is shared by all the validations.
     */
    private static final SchemaDVFactory DV_FACTORY = SchemaDVFactory.getInstance();

    private XMLBeansUtil()
    {
    }

    /** @return the type loader of the XML Schema built-in types */
    public static SchemaTypeLoader getBuiltInTypeLoader()
    {
        return XmlBeans.getBuiltinTypeSystem();
    }

    /**
     * Checks a value against the lexical rules of xs:NCName.
     * @return the value with whitespace collapsed
     * @throws XQueryException (FORG0001) when it is not an NCName
     */
    public static String validateNCName(String value) throws XQueryException
    {
        return validate(value, "NCName");
    }

    /**
     * Checks a value against the lexical rules of xs:anyURI.
     * @return the value with whitespace collapsed
     * @throws XQueryException (FORG0001) when it is not a URI reference
     */
    public static String validateAnyURI(String value) throws XQueryException
    {
        return validate(value, "anyURI");
    }

    /**
     * Checks a value against the lexical rules of xs:integer.
     * @return its value
     * @throws XQueryException (FORG0001) when it is not an integer
     */
    public static BigDecimal validateInteger(String value) throws XQueryException
    {
        // The whitespace-collapsed form is parsed, so " 42 " gives 42.
        return new BigDecimal(validate(value, "integer"));
    }

    /**
     * Splits a whitespace-separated list.
     * @return the items, or null when there are none
     */
    public static String[] splitList(String value)
    {
        String[] items = XmlListImpl.split_list(value);
        // Empty or all-whitespace input gives null rather than an empty array, so callers must
        // check for null.
        return items.length == 0 ? null : items;
    }

    /**
     * Tells whether a type is a pure union type: a union without facets of its own whose
     * transitive members are all atomic or pure unions (XPath 3.0, 2.5.1).
     * @param type the type asked about
     * @param work an empty queue used for the walk over the members; left empty
     */
    @SuppressWarnings("unchecked")
    public static boolean isPureUnionType(SchemaType type, Queue work)
    {
        if (type.getSimpleVariety() != SchemaType.UNION)
            return false;
        boolean pure = true;
        work.add(type);
        while (!work.isEmpty())
        {
            SchemaType t = (SchemaType) work.poll();
            // Once the answer is false, the rest of the queue is drained without looking at it,
            // which leaves it empty as promised.
            if (!pure)
                continue;
            switch (t.getSimpleVariety())
            {
            case SchemaType.LIST:
                pure = false;
                break;
            case SchemaType.UNION:
                // An enumeration or pattern facet on a union makes it impure. Without these, its
                // members are walked in turn.
                if (t.getEnumerationValues() != null || t.hasPatternFacet())
                    pure = false;
                else
                    for (SchemaType m : t.getUnionMemberTypes())
                        work.add(m);
                break;
            // Atomic members keep the union pure.
            default:
                break;
            }
        }
        return pure;
    }

    /**
     * Validates value as the named built-in type and returns the canonical form of the result.
     */
    private static String validate(String value, String typeName) throws XQueryException
    {
        XSSimpleType type = DV_FACTORY.getBuiltInType(typeName);
        try
        {
            // Each call gets a fresh ValidationState.
            return type.validate(value, new ValidationState(), null).toString();
        }
        catch (InvalidDatatypeValueException e)
        {
            // The error names the value and the target type, for example "xs:NCName".
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(e, value, "xs:" + typeName);
        }
    }
}
