package oracle.xml.xquery.runtime.xquf;

import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQFunctionEvaluator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;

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
        // Each put arrives as BEGIN_PUT, then the tokens of its node, then END_PUT.
        while (t != null && t.getKind() == Token.Kind.BEGIN_PUT)
        {
            // The token is materialized because the next() calls below move the argument on.
            t = t.materialize();
            TokenBuffer node = new TokenBuffer();
            // The loop consumes END_PUT itself, which is never returned.
            for (Token u = m_subIters[0].next(); u.getKind() != Token.Kind.END_PUT;
                 u = m_subIters[0].next())
                node.add(u);
            // Each put is applied before the argument is read any further.
            put(t, node.iterator(), m_context, m_staticContext, m_sourceLoc);
            t = m_subIters[0].next();
        }
        return t;
    }

    /**
     * Stores a node under the URI of a put. If the entity resolver answers UPD_PUT with an
     * OXQFunctionEvaluator (or its class), that is called with the node and the URI; otherwise
     * the node, serialized as XML, becomes the content of the resource (a file: URI).
     *
     * @param put the BEGIN_PUT token
     * @param node the tokens of the node, not open
     * @param context the dynamic context, whose resolver is asked
     * @param staticContext the static context of the query
     * @throws XQueryException (FOER0000) if the resource cannot be written
     */
    static void put(Token put, TokenIterator node, Context context, Context staticContext,
                    XQuerySourceLocation loc)
        throws XQueryException
    {
        String uri = ((BeginPutToken) put).getURI();
        try
        {
            OXQEntity entity = context.resolveEntity(OXQEntityKind.UPD_PUT,
                new XQueryEntityLocator(null, uri), null, loc);
            Object data = entity == null ? null : entity.getData();
            // When a class is given, a new instance is made with its public no-argument
            // constructor for every put.
            if (data instanceof Class
                && OXQFunctionEvaluator.class.isAssignableFrom((Class<?>) data))
                data = ((Class<?>) data).getConstructor().newInstance();
            if (data instanceof OXQFunctionEvaluator)
            {
                OXQCDataFactory factory = new OXQCDataFactory();
                XQStaticContext sc = factory.createStaticContext(staticContext);
                // The evaluator receives two arguments: the node, then the URI as an xs:string.
                XQSequence[] args = {
                    factory.createSequence(node, sc),
                    factory.createSequence(new ConstantIterator(
                        BasicTokenFactory.INSTANCE.createString(uri)), sc) };
                ((OXQFunctionEvaluator) data).evaluate(() -> sc, args);
                // The evaluator replaces the file write.
                return;
            }
        }
        catch (XQueryException e)
        {
            // Query errors from the resolver or the evaluator pass through unwrapped.
            throw e;
        }
        catch (XQException | XQueryEntityResolverException | ReflectiveOperationException e)
        {
            // Checked failures of the resolver, the XQJ layer or reflection become
            // EXTERNAL_EXCEPTION, naming the URI.
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(loc, e, uri + ": " + e);
        }
        // Paths.get needs an absolute URI with an installed file system, such as file:. Other URIs
        // raise unchecked exceptions, which are caught below. The writer uses UTF-8 and is closed
        // even if serialization fails.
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
