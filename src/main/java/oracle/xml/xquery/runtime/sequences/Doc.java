package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.parsers.StAXCursorAdaptor;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.node.GenerateNodeIds;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * fn:doc: the document at the URI of the argument, resolved against the static base URI, asked
 * of the entity resolver and parsed as it is read. An invalid URI raises FODC0005; a document
 * that cannot be found, read or parsed raises FODC0002. A document that scripting statements of
 * the execution updated is read as updated. The nodes have no identity; the Thin
 * variant stores the document so that they have one, made from the URI.
 */
public class Doc extends FirstOrderIterator
{
    /**
     * fn:doc with thin node identities.
     */
    public static class Thin extends Doc
    {
        /**
         * Creates the function over its argument.
         */
        public Thin(Context context, Context staticContext, TokenIterator[] subIters)
        {
            super(context, staticContext, subIters);
        }

        /**
         * Only the identity kind differs, so each document this variant reads is stored before it
         * is returned.
         */
        DataSource.Kind getIdType()
        {
            return DataSource.Kind.THIN;
        }
    }

    /**
     * A document made ready for reading.
     */
    public static final class Document
    {
        private final TokenIterator m_iterator;

        Document(TokenIterator iterator)
        {
            m_iterator = iterator;
        }

        /**
         * Returns the tokens of the document; the iterator is not open yet.
         */
        public TokenIterator getIterator()
        {
            return m_iterator;
        }
    }

    /** The document being read, or null between documents. */
    private TokenIterator m_document;

    /**
     * Creates the function over its argument, a URI or the empty sequence.
     */
    public Doc(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Makes the parser of a document an entity resolver gave. The parser closes the resources
     * of the entity when it is closed.
     *
     * @param entity the entity of the document
     * @param uri the absolute URI of the document, its document URI and base URI
     * @param idType the kind of node identities, or null for none; with one, the document is
     *        read at once into a data source whose id is made from the URI
     * @param context the context of the parser and, with an id type, of the store
     * @param validate whether a validated document is asked for
     * @throws XQueryException FODC0002 if the entity holds nothing that can be parsed
     */
    public static Document createDocumentIterator(OXQEntity entity, String uri,
                                                  DataSource.Kind idType, Context context,
                                                  TokenFactory tokenFactory,
                                                  XQuerySourceLocation loc, boolean validate)
        throws XQueryException
    {
        // Null when the entity holds nothing the parser can take, which is reported as FODC0002
        // rather than parsed.
        InputSource source =
            ParserFactory.asInputSource(entity, new XQueryEntityLocator(null, uri));
        if (source == null)
        {
            throw XQueryDynamicException.GET_RSRC_ERROR.create(loc, uri, "no XML data");
        }
        StAXCursorAdaptor parser = ParserFactory.getParserFactory(context, context).createParser(
            null, source, XQueryEntityResolverTools.getResources(entity), context, tokenFactory,
            loc, entity, validate);
        // With an id type the parser is read to its end here, and the stored copy is returned in
        // its place.
        return new Document(idType == null ? parser : store(parser, uri, idType, context));
    }

    /**
     * Reads a parser into a data source and returns the stored document, not yet open.
     */
    static TokenIterator store(TokenIterator parser, String uri, DataSource.Kind idType,
                               Context context)
        throws XQueryException
    {
        // store opens the parser itself and closes it even when storing fails; the stored document
        // comes back unopened.
        parser.open();
        try
        {
            return GenerateNodeIds.store(parser, uri, idType, context);
        }
        finally
        {
            parser.close();
        }
    }

    /**
     * Returns the kind of node identities given, or null for none.
     */
    DataSource.Kind getIdType()
    {
        return null;
    }

    /**
     * Returns the tokens of the document named by a value of the argument, opened.
     */
    TokenIterator open(String uri)
        throws XQueryException
    {
        String resolved;
        try
        {
            // A URI that cannot be resolved, such as a malformed one, becomes FODC0005, keeping
            // the cause.
            resolved = new AnyURI(uri).resolveAgainstBaseURI(m_staticContext).serialize();
        }
        catch (XQueryException e)
        {
            throw XQueryDynamicException.FN_DOC_BAD_ARG.create(m_sourceLoc, e, uri);
        }
        // Looked up by the resolved URI, so relative and absolute spellings of one document find
        // the same update. It is checked before the resolver, so updates made in the execution
        // take precedence over the source.
        TokenBuffer updated = m_context.getUpdatedDocuments().get(resolved);
        if (updated != null)
        {
            // With an id type the buffer is stored again on each call, so its ids come from the
            // resolved URI as for a parsed document.
            TokenIterator document = getIdType() == null ? updated.iterator()
                : store(updated.iterator(), resolved, getIdType(), m_context);
            document.open();
            return document;
        }
        OXQEntity entity;
        try
        {
            entity = m_context.resolveEntity(OXQEntityKind.DOCUMENT,
                new XQueryEntityLocator(null, resolved, null, null), null, m_sourceLoc);
        }
        catch (XQueryEntityResolverException e)
        {
            // A resolver failure becomes FODC0002, keeping its cause.
            throw XQueryDynamicException.GET_RSRC_ERROR.create(m_sourceLoc, e.getCause(), resolved,
                e.getCause());
        }
        // No entity, or an entity without data, means the document was not found.
        if (entity == null || entity.getData() == null)
        {
            throw XQueryDynamicException.GET_RSRC_ERROR.create(m_sourceLoc, resolved, "not found");
        }
        TokenIterator document;
        try
        {
            document = createDocumentIterator(entity, resolved, getIdType(), m_context,
                m_tokenFactory, m_sourceLoc, false).getIterator();
        }
        catch (XQueryException e)
        {
            // No parser owns the entity's resources yet when this fails, so they are closed here;
            // once the parser exists, closing the document closes them.
            XQueryEntityResolverTools.closeResources(entity);
            throw e;
        }
        document.open();
        return document;
    }

    protected void deinit()
        throws XQueryException
    {
        // Closes a document left half read, for example when the consumer stops before its end.
        closeDocument();
    }

    /**
     * Returns the tokens of the document of each value of the argument in turn.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        // Each value of the argument names a document, and their tokens follow one another, as
        // Collection relies on for several URIs.
        while (true)
        {
            if (m_document != null)
            {
                Token t = m_document.next();
                if (t != null)
                {
                    return t;
                }
                // Closed as soon as it ends and before the next is opened, so at most one document
                // is open at a time.
                closeDocument();
            }
            Token arg = m_subIters[0].next();
            if (arg == null)
            {
                return null;
            }
            // The string value of each item is taken as the URI.
            m_document = open(TokenComparator.stringValue(arg));
        }
    }

    private void closeDocument()
        throws XQueryException
    {
        if (m_document != null)
        {
            m_document.close();
            // Cleared so a later deinit does not close it twice.
            m_document = null;
        }
    }
}
