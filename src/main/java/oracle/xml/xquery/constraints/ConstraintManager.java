package oracle.xml.xquery.constraints;

import javax.xml.namespace.QName;

import oracle.xml.xquery.schema.SchemaManager;

import org.apache.xmlbeans.SchemaIdentityConstraint;

/**
 * Finds the identity constraints (xs:key, xs:unique and xs:keyref) of the imported schemas.
 */
public final class ConstraintManager
{
    private final SchemaManager m_schemaManager;

    /** @param schemaManager the imported schemas */
    public ConstraintManager(SchemaManager schemaManager)
    {
        m_schemaManager = schemaManager;
    }

    /**
     * Finds an identity constraint by name.
     * @param name the name, "{uri}local" or a local name in no namespace
     * @return the constraint, or null if no imported schema defines one of that name
     */
    public IdentityConstraint getIdentityConstraint(String name)
    {
        // QName.valueOf reads "{uri}local" as a name in that namespace and any other string as a
        // local name in no namespace.
        SchemaIdentityConstraint.Ref ref =
            m_schemaManager.getTypeLoader().findIdentityConstraintRef(QName.valueOf(name));
        // Each call builds a new IdentityConstraint, so two lookups of one name give distinct
        // objects.
        return ref == null ? null : new IdentityConstraint(ref.get());
    }
}
