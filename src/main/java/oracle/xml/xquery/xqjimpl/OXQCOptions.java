/*
 * Holds declared XQuery options keyed by QName, each with its string value and an optional parse
 * tree, and pushes them into an XDBC Context. Options can be added singly, merged from another
 * instance or from a plain map, or removed by declaring a null value. applyToContext then walks
 * them in insertion order and routes each one by namespace to the query mode or the serialization
 * parameters, or leaves it unapplied.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.QueryMode;
import org.antlr.runtime.tree.Tree;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

/**
 * Provides an implementation of OXQOptions
 */
public final class OXQCOptions implements OXQOptions {
    /**
     * Insertion order is kept, and a re-added name keeps its first position while taking the new
     * value, so options are applied in the order they were first declared.
     */
    private final Map<QName, Pair<String, Tree>> options;

    public OXQCOptions() {
        this.options = new LinkedHashMap<QName, Pair<String, Tree>>();
    }

    public OXQCOptions(OXQCOptions copy) {
        // Copies into a new map, so later adds or clears on either instance leave the other
        // unchanged, while the Pair values themselves are shared.
        this.options = new LinkedHashMap<QName, Pair<String, Tree>>(
                copy.options);
    }

    public void add(QName name, String value, Tree ast) {
        options.put(name, new Pair<String, Tree>(value, ast));
    }

    public void add(String uri, String localPart, String value, Tree ast) {
        add(new QName(uri, localPart), value, ast);
    }

    public void addAll(OXQCOptions optionsToAdd) {
        // Entries from the other instance overwrite same-named entries here, parse trees included.
        options.putAll(optionsToAdd.options);
    }

    public void addAll(Map<QName, String> optionsToAdd) {
        for (Map.Entry<QName, String> entry : optionsToAdd.entrySet()) {
            // Plain-map values carry no parse tree, so getAST returns null for them.
            this.add(entry.getKey(), entry.getValue(), null);
        }
    }

    public void clear() {
        options.clear();
    }

    public Set<Map.Entry<QName, Pair<String, Tree>>> entrySet() {
        // The returned set is a live view of the map, so removing an entry from it removes that
        // option.
        return options.entrySet();
    }

    public Tree getAST(QName name) {
        Pair<String, Tree> pair = options.get(name);
        if (pair == null) {
            return null;
        }

        return pair.second();
    }

    public boolean isEmpty() {
        return options.isEmpty();
    }

    @Override
    public void declareOption(QName name, String value) throws XQException {
        if (name == null)
            throw OXQCUtils.createXQException("XQJ-0641");

        // A null value undeclares the option rather than storing a null entry.
        if (value == null) {
            options.remove(name);
        } else {
            add(name, value, null);
        }
    }

    @Override
    public QName[] getOptionNames() {
        final Set<QName> names = options.keySet();
        return names.toArray(new QName[names.size()]);
    }

    @Override
    public String getOptionValue(QName name) {
        Pair<String, Tree> pair = options.get(name);
        if (pair == null) {
            return null;
        }

        return pair.first();
    }

    /** 
     * Parses an option value that must be either "true" or "false".
     */
    public static boolean parseBoolean(String value) throws XQueryException {
        return parseBoolean(value, Boolean.TRUE.toString(), Boolean.FALSE
                .toString());
    }

    public static boolean parseBoolean(String value, String vTrue,
            String vFalse) throws XQueryException {
        // Matching is exact and case-sensitive: with the defaults, "true" gives true, while "TRUE"
        // or a null value fails both tests and throws BAD_OPTION_DECL_VALUE.
        if (vTrue.equals(value))
            return true;
        if (vFalse.equals(value))
            return false;
        throw XQuerySystemException.BAD_OPTION_DECL_VALUE.create("", value);
    }

    public void applyToContext(Context ctx) throws XQueryException {
        for (Map.Entry<QName, Pair<String, Tree>> e : options.entrySet()) {
            // The boolean result is ignored here, and options that cannot be applied yet stay in
            // this map for a later stage.
            applyToContext(e.getKey(), e.getValue().first(), ctx);
        }
    }

    /**
     * Parses and loads the given option into the given XDBC Context
     * @return true if the option has been applied, false if it may be applied at
     *          a later stage
     */
    public static boolean applyToContext(QName name, String value, Context ctx)
            throws XQueryException {
        String option_ns = name.getNamespaceURI();
        // The query-mode option is recognised only under the scripting profile; in any other
        // profile it falls through to the namespace tests below.
        if (ctx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION
                && QueryMode.OPTION_NAME.equals(name)) {
            QueryMode qm = QueryMode.findByValue(value);
            if (qm == null) {
                throw XQueryScriptingException.SXST0009.create(value);
            } else {
                ctx.setQueryMode(qm);
            }
        } else if (Namespace.SER.uri().equals(option_ns)) {
            // ser:param
            ctx.getSerializationParameters().setSchemaProperty(
                    name.getLocalPart(), value, ctx);

        } else if (Namespace.ORA_SER.uri().equals(option_ns)) {
            // Unlike ser:param, which is keyed by local part, this namespace is keyed by the full
            // QName string, which for a QName includes the namespace URI in braces.
            ctx.getSerializationParameters().setSchemaProperty(name.toString(),
                    value, ctx);
        } else if (OXQCFunctionMetaData.SUPPORTED_OPTIONS.contains(name)) {
            // not applied yet
            return false;
        } else {
            // unknown options
            if (option_ns != null
                    && option_ns.startsWith(Namespace.XDK_XQUERY.uri())) {
                // Unknown names whose namespace starts with the XDK XQuery URI are errors, while
                // unknown names in any other namespace are ignored by returning false.
                throw XQuerySystemException.BAD_OPTION_DECL_NAMESPACE
                        .create(name);
            }
            return false;
        }
        return true;
    }
}
