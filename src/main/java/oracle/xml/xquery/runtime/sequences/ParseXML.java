package oracle.xml.xquery.runtime.sequences;

import java.io.StringReader;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.parsers.StAXCursorAdaptor;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * fn:parse-xml: the document node parsed from the string of the argument, whose base URI is the
 * static base URI and which has no document URI. The string is parsed whole before the first
 * token is returned, so that a string that is not a well-formed document raises FODC0006. The
 * Thin variant stores the document so that its nodes have identities.
 */
public class ParseXML extends Doc
{
    /**
     * fn:parse-xml with thin node identities.
     */
    public static class Thin extends ParseXML
    {
        /**
         * Creates the function over its argument.
         */
        public Thin(Context context, Context staticContext, TokenIterator[] subIters)
        {
            super(context, staticContext, subIters);
        }

        DataSource.Kind getIdType()
        {
            // The document is stored with thin node identities.
            return DataSource.Kind.THIN;
        }
    }

    /**
     * Creates the function over its argument, a string or the empty sequence.
     */
    public ParseXML(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Returns the tokens of the document parsed from the string, opened.
     */
    TokenIterator open(String text)
        throws XQueryException
    {
        InputSource source = new InputSource(new StringReader(text));
        AnyURI base = m_staticContext.getBaseURI();
        // The system ID is the static base URI, which becomes the document's base URI. It is null
        // when there is no static base URI.
        source.setSystemId(base == null ? null : base.serialize());
        TokenBuffer tokens = new TokenBuffer();
        try
        {
            StAXCursorAdaptor parser = ParserFactory.getParserFactory(m_context, m_context)
                .createParser(null, source, null, m_context, m_tokenFactory, m_sourceLoc, null,
                              false);
            // A document from parse-xml has no document URI.
            parser.setDocumentURI(null);
            parser.open();
            try
            {
                // The whole string is parsed here, so that a malformed one raises FODC0006 before
                // any token is returned.
                tokens.addAll(parser);
            }
            finally
            {
                // The parser is closed whether or not parsing fails.
                parser.close();
            }
        }
        catch (XQueryException e)
        {
            // Any parse error becomes FODC0006, keeping the original as its cause and its message.
            throw XQueryDynamicException.FN_PARSE_XML_BAD_ARG.create(m_sourceLoc, e,
                                                                     e.getMessage());
        }
        // With no ID type, the buffered tokens are returned as they are. Otherwise they are stored
        // so that the nodes get identities of that kind.
        TokenIterator document = getIdType() == null ? tokens.iterator()
            : store(tokens.iterator(), null, getIdType(), m_context);
        // The tokens are returned already opened, as open promises.
        document.open();
        return document;
    }
}
