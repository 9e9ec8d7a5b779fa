package oracle.xml.xquery.exceptions;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error raised by the engine. The public static fields of the subclasses are prototypes: each
 * holds an error QName and a message template in {@link MessageFormat} syntax, and its create
 * methods return a new error with the template filled in. A prototype is never changed by create.
 * An error equals the prototype it was made from, and every other error made from it.
 */
public abstract class XQueryException extends XQException
{
    private static final long serialVersionUID = 1L;

    /** Namespace of the W3C error codes (prefix err). */
    static final String ERR_NS = "http://www.w3.org/2005/xqt-errors";

    /**
     * Transient, like the location and the attachment, so a deserialized error has no QName,
     * location or attachment. Its message text survives in Throwable.
     */
    private final transient QNameToken m_name;
    private final String m_message;
    /**
     * Not final, because create sets it after the subclass constructor has run. It is serialized,
     * so a deserialized error points at a copy and equals none of the live prototypes.
     */
    private XQueryException m_prototype;
    /** Set on the prototypes of the subclasses. */
    boolean m_isPrototype;
    private transient XQuerySourceLocation m_location;
    private transient Object m_attachment;

    /**
     * @param name the error QName, may be null
     * @param message the message template of a prototype, or the message of an error
     */
    protected XQueryException(QNameToken name, String message)
    {
        // The XQException message is the bare template or message; getMessage below adds the code
        // and the location.
        super(message, name == null ? null : name.getName());
        m_name = name;
        m_message = message;
        // A prototype is its own prototype; create overwrites this on each new error.
        m_prototype = this;
    }

    /**
     * @param name the error QName
     * @param message the message
     * @param location where the error occurred, may be null
     */
    protected XQueryException(QNameToken name, String message, XQuerySourceLocation location)
    {
        this(name, message);
        m_location = location;
    }

    /** Returns the QName err:code of a W3C error code. */
    static QNameToken errorName(String code)
    {
        return BasicTokenFactory.INSTANCE.createQName(ERR_NS, code, "err");
    }

    /**
     * Creates an error of the same class as this prototype.
     * @param name the error QName
     * @param message the formatted message
     * @param location where the error occurred, may be null
     * @return the new error
     */
    protected abstract XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location);

    /**
     * @param args the message arguments; a source location given as the last one is taken as
     *        where the error occurred
     * @return a new error made from this prototype
     */
    public XQueryException create(Object... args)
    {
        int n = args == null ? 0 : args.length;
        // A trailing location is removed from the arguments so it never fills a placeholder.
        if (n > 0 && args[n - 1] instanceof XQuerySourceLocation)
            return create((XQuerySourceLocation) args[n - 1], (Throwable) null,
                          Arrays.copyOf(args, n - 1));
        return create((XQuerySourceLocation) null, (Throwable) null, args);
    }

    /**
     * @param location where the error occurred, may be null
     * @param args the message arguments
     * @return a new error made from this prototype
     */
    public XQueryException create(XQuerySourceLocation location, Object... args)
    {
        return create(location, (Throwable) null, args);
    }

    /**
     * @param cause the cause, may be null
     * @param args the message arguments
     * @return a new error made from this prototype
     */
    public XQueryException create(Throwable cause, Object... args)
    {
        return create((XQuerySourceLocation) null, cause, args);
    }

    /**
     * @param location where the error occurred, may be null
     * @param cause the cause, may be null
     * @param args the message arguments
     * @return a new error made from this prototype
     */
    public XQueryException create(XQuerySourceLocation location, Throwable cause, Object... args)
    {
        XQueryException e = create(m_name, format(m_message, args), location);
        // The new error takes this error's prototype, not this error, so errors made from errors
        // still equal the original prototype.
        e.m_prototype = m_prototype;
        if (cause != null)
            e.initCause(cause);
        return e;
    }

    /**
     * Fills the template; arguments are used as strings. Arguments the caller left out count as
     * empty, and the separators they leave at the end are dropped.
     */
    private static String format(String template, Object[] args)
    {
        if (template == null)
            return null;
        // In MessageFormat a single quote starts quoted text, so a template needs '' to show an
        // apostrophe.
        MessageFormat f = new MessageFormat(template, Locale.ROOT);
        // The array covers the highest placeholder index plus one. "{1} cannot be represented in
        // encoding {0}" needs 2 slots even when only one argument is given.
        int n = Math.max(f.getFormatsByArgumentIndex().length, args == null ? 0 : args.length);
        Object[] a = new Object[n];
        // Unfilled placeholders print as empty instead of as "{1}".
        Arrays.fill(a, "");
        for (int i = 0; args != null && i < args.length; i++)
            a[i] = String.valueOf(args[i]);
        String s = f.format(a);
        // Trailing colons and commas are dropped too, but only when arguments were left out.
        // "invalid expression: {0}" gives "invalid expression" with no arguments, but "invalid
        // expression:" with one empty argument.
        return s.replaceFirst(args != null && args.length == n ? "\\s+$" : "[\\s:,]+$", "");
    }

    /** @return true for a prototype, false for an error made from one by create */
    public boolean isPrototype()
    {
        return m_isPrototype;
    }

    /** @return the error QName, or null */
    public QNameToken getQName()
    {
        return m_name;
    }

    /** @return the message without error code and location */
    public String getMainMessage()
    {
        return m_message;
    }

    /**
     * @return "prefix:code: message", followed by the source location in parentheses when one
     *         is set
     */
    @Override
    public String getMessage()
    {
        StringBuilder sb = new StringBuilder();
        if (m_name != null)
            sb.append(m_name.serialize());
        if (m_message != null)
            sb.append(sb.length() > 0 ? ": " : "").append(m_message);
        if (m_location != null)
            sb.append(sb.length() > 0 ? " " : "").append('(').append(m_location).append(')');
        // Null when there is no name, message or location.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** @return where the error occurred, or null */
    public XQuerySourceLocation getSourceLocation()
    {
        return m_location;
    }

    /** @param location where the error occurred, may be null */
    public void setSourceLocation(XQuerySourceLocation location)
    {
        m_location = location;
    }

    /** @return the object attached with {@link #setAttachment}, or null */
    public Object getAttachment()
    {
        return m_attachment;
    }

    /** @param attachment any object the reporter wants to keep with the error */
    public void setAttachment(Object attachment)
    {
        m_attachment = attachment;
    }

    /** True for errors made from the same prototype. */
    @Override
    public boolean equals(Object o)
    {
        // Message, location and cause are ignored. Two prototypes that share a code are not equal.
        return o instanceof XQueryException && ((XQueryException) o).m_prototype == m_prototype;
    }

    @Override
    public int hashCode()
    {
        // Hashes the prototype's identity to match the identity test in equals.
        return System.identityHashCode(m_prototype);
    }
}
