package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import java.text.Normalizer;
import java.util.Locale;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:normalize-unicode($arg, $normalizationForm?): the string in Unicode normalization form NFC,
 * NFD, NFKC or NFKD (NFC by default); the zero-length form leaves it as it is.
 */
public class NormalizeUnicode extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public NormalizeUnicode(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        // The form is trimmed and upper-cased, so " nfkc " selects NFKC. With one argument, NFC
        // applies.
        String form = m_subIters.length > 1 ? string(1).trim().toUpperCase(Locale.ROOT) : "NFC";
        // A zero-length form, including one made only of spaces, returns the string unchanged.
        if (form.isEmpty())
            return m_tokenFactory.createString(s);
        Normalizer.Form f;
        try
        {
            // valueOf accepts exactly NFC, NFD, NFKC and NFKD. Any other name, such as
            // FULLY-NORMALIZED, raises the unsupported-form error.
            f = Normalizer.Form.valueOf(form);
        }
        catch (IllegalArgumentException e)
        {
            throw XQueryDynamicException.UNSUPPORTED_NORMALIZATION.create(m_sourceLoc, form);
        }
        return m_tokenFactory.createString(Normalizer.normalize(s, f));
    }
}
