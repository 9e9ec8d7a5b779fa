package oracle.xml.xquery.xqjimpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the errors the XQJ layer reports, by code (see {@link OXQCConnection#getMesg}).
 */
final class OXQCMessages
{
    /** The catalogue. */
    static final OXQCMessages INSTANCE = new OXQCMessages();

    /**
     * Filled only by the constructor. After that, it is only read.
     */
    private final Map<String, String> m_texts = new HashMap<String, String>();

    private OXQCMessages()
    {
        add("XQJ-0617", "The connection is closed.");
        add("XQJ-0619", "The variable is not declared by the expression.");
        add("XQJ-0620", "The sequence is closed.");
        add("XQJ-0621", "The sequence is not positioned on an item.");
        add("XQJ-0622", "The item is not an atomic value.");
        add("XQJ-0623", "The connection has no entity loader of that number.");
        add("XQJ-0624", "The sequence could not be serialized.");
        add("XQJ-0641", "The option name is null.");
        add("XQJ-0654", "The argument is null.");
        add("XQJ-0750", "The name is neither an external variable of the expression nor the "
            + "context item it uses.");
        add("XQJ-0760", "The statement could not be inspected.");
        add("XQJ-0764", "The expression can no longer be copied: a value was bound or it was run.");
        add("XQJ-0766", "The expression could not be copied.");
        add("XQJ-0767", "It cannot be told whether the expression creates new nodes.");
        add("XQJ-0768", "It cannot be told whether the expression uses the context item.");
        add("XQJ-0769", "The expression is of an unknown category.");
        add("XQJ-0775", "The expression cannot be copied.");
    }

    private void add(String code, String text)
    {
        // A code added twice keeps the last text, since put replaces.
        m_texts.put(code, text);
    }

    /**
     * @param code the error code
     * @return the message of the code, starting with the code; an unknown code gives the code
     */
    String getMessage0(String code)
    {
        String text = m_texts.get(code);
        // For example, "XQJ-0620" gives "XQJ-0620: The sequence is closed.", and an unlisted
        // "XQJ-9999" gives just "XQJ-9999".
        return text == null ? code : code + ": " + text;
    }
}
