package oracle.xml.xquery.xqjimpl;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.types.XQueryType;

/**
 * Describes an external function declared by a query.
 */
public final class OXQCFunctionMetaData implements OXQFunctionMetaData
{
    /**
     * The options that apply to a function declaration rather than to the static context, so
     * that they are left for the declaration (see OXQCOptions.applyToContext). None so far.
     */
    public static final Set<QName> SUPPORTED_OPTIONS = Collections.emptySet();

    /**
     * Fixed at construction. The types are converted again on each call, not cached.
     */
    private final Routine m_routine;
    private final OXQCOptions m_options;
    private final OXQCAnnotations m_annotations;

    /**
     * @param routine the declared function
     * @param options the options in force at the declaration
     * @param annotations the annotations of the declaration, or null if none
     */
    public OXQCFunctionMetaData(Routine routine, OXQCOptions options, OXQCAnnotations annotations)
    {
        // Annotations may be null when the declaration has none; getAnnotations turns that into an
        // empty array.
        m_routine = routine;
        m_options = options;
        m_annotations = annotations;
    }

    public QName getName()
    {
        return m_routine.getName().asQName();
    }

    public XQSequenceType[] getParameterTypes()
    {
        // Parameters come in the order of the signature. An empty list gives an empty array, not
        // null.
        List<XQueryType> types = m_routine.getSignature().getParameterTypes();
        // Each call builds a new array, so a caller that changes it does not affect later calls.
        XQSequenceType[] res = new XQSequenceType[types.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = OXQCXQuerySequenceType.createType(types.get(i), m_routine.getContext());
        }
        return res;
    }

    public XQSequenceType getReturnType()
    {
        return OXQCXQuerySequenceType.createType(m_routine.getSignature().getReturnType(),
            m_routine.getContext());
    }

    public OXQOptions getOptions()
    {
        return m_options;
    }

    public OXQAnnotation[] getAnnotations()
    {
        // Callers always get an array, possibly empty, never null.
        return m_annotations == null ? new OXQAnnotation[0] : m_annotations.toArray();
    }
}
