package oracle.xml.xquery.parsers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.DefaultXQueryEntityResolver;
import oracle.xml.xquery.runtime.navigation.DescendantOrSelf;
import oracle.xml.xquery.runtime.node.GenerateNodeIds;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * Test input: XML text parsed by the context's parser factory as the document at a URI, and
 * optionally stored so that its nodes have identities.
 */
public final class ParsedDocument
{
    private ParsedDocument()
    {
    }

    /** The parser over the text, not yet open; the context gets the default resolver. */
    public static TokenIterator parse(Context ctx, String uri, String xml) throws XQueryException
    {
        // Replaces any resolver the context already had, so the parser factory looked up below
        // goes through the default one.
        ctx.setEntityResolver(new DefaultXQueryEntityResolver());
        InputSource source = new InputSource(new StringReader(xml));
        // The system id is the URI the document is parsed as, and relative references such as a
        // DTD resolve against it.
        source.setSystemId(uri);
        return ParserFactory.getParserFactory(null, ctx).createParser(source, ctx);
    }

    /** The parsed document stored in a new data source, not yet open. */
    public static TokenIterator store(Context ctx, String uri, String xml, DataSource.Kind kind)
        throws XQueryException
    {
        TokenIterator parser = parse(ctx, uri, xml);
        parser.open();
        TokenIterator stored = GenerateNodeIds.store(parser, null, kind, ctx);
        // The parser is closed as soon as store returns, so store must already have read all of
        // it.
        parser.close();
        return stored;
    }

    /** All nodes of the stored document except attributes, as full nodes in document order. */
    public static List<Token> nodes(Context ctx, String uri, String xml) throws XQueryException
    {
        // The document is stored first so that its nodes carry identities, and the walk covers
        // that one stored document.
        DescendantOrSelf all = new DescendantOrSelf(ctx, ctx, new TokenIterator[] {
            store(ctx, uri, xml, DataSource.Kind.THICK) });
        // The walk builds its result tokens with this factory, so it is set before open.
        all.setTokenFactory(ctx.getTokenFactory());
        List<Token> out = new ArrayList<Token>();
        all.open();
        for (Token t = all.next(); t != null; t = all.next())
            out.add(t);
        all.close();
        return out;
    }
}
