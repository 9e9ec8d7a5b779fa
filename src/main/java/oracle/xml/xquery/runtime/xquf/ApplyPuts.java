package oracle.xml.xquery.runtime.xquf;

import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Applies the puts of the argument as they arrive, each storing its node under its URI; the
 * argument has no other updates. Its other tokens are returned.
 */
public class ApplyPuts extends FirstOrderIterator
{
    /**
     * Creates the application of the puts of the argument.
     */
    public ApplyPuts(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Applies the puts up to the next other token, and returns that token.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        while (t != null && t.getKind() == Token.Kind.BEGIN_PUT)
        {
            t = t.materialize();
            TokenBuffer node = new TokenBuffer();
            for (Token u = m_subIters[0].next(); u.getKind() != Token.Kind.END_PUT;
                 u = m_subIters[0].next())
                node.add(u);
            put(t, node.iterator(), m_sourceLoc);
            t = m_subIters[0].next();
        }
        return t;
    }

    /**
     * Stores a node under the URI of a put: the node, serialized as XML, becomes the content
     * of the resource (a file: URI).
     *
     * @param put the BEGIN_PUT token
     * @param node the tokens of the node, not open
     * @throws XQueryException (FOER0000) if the resource cannot be written
     */
    static void put(Token put, TokenIterator node, XQuerySourceLocation loc)
        throws XQueryException
    {
        String uri = ((BeginPutToken) put).getURI();
        try (Writer w = Files.newBufferedWriter(Paths.get(new URI(uri)), StandardCharsets.UTF_8))
        {
            new Serializer().serialize(node, w);
        }
        catch (IOException | RuntimeException | URISyntaxException e)
        {
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(loc, e, uri + ": " + e);
        }
    }
}
