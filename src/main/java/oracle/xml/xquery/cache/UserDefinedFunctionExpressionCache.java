package oracle.xml.xquery.cache;

import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * Keeps an expression (the partly optimized body) per function name and arity.
 */
public class UserDefinedFunctionExpressionCache
{
    private final Map<String, Expression> m_expressions = new HashMap<String, Expression>();

    private static String key(QNameToken name, int arity)
    {
        String uri = name.getURI();
        // A null URI gets the same key as an empty URI. Example: URI u, local name f and arity 2
        // give "u}f#2", so overloads by arity stay apart.
        return (uri == null ? "" : uri) + '}' + name.getName() + '#' + arity;
    }

    /**
     * The expression kept for the function, or null.
     */
    public synchronized Expression getExpression(QNameToken name, int arity)
    {
        return m_expressions.get(key(name, arity));
    }

    /**
     * Keeps the expression for the function, replacing an earlier one.
     */
    public synchronized void putExpression(QNameToken name, int arity, Expression expr)
    {
        m_expressions.put(key(name, arity), expr);
    }
}
