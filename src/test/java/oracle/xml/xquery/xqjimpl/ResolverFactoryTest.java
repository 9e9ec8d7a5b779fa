/*
 * Resolves entities directly through the OXQC factory subclasses. resolve looks up a system id
 * with the default request options. read drains an entity's stream as UTF-8 and closes it.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQHttpResolverFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;

import org.junit.Test;

/**
 * The resolver factories XTest chains: a composite of the HTTP and file resolvers reads local
 * files, never fetches the schema locations the engine ships, and takes the media type from
 * the response header when told to.
 */
public class ResolverFactoryTest
{
    private static OXQEntity resolve(OXQEntityResolver r, OXQEntityKind kind, String systemId)
        throws Exception
    {
        return r.resolveEntity(kind, new XQueryEntityLocator(null, systemId),
            XQueryEntityResolverRequestOptions.DEFAULT);
    }

    private static String read(OXQEntity entity) throws Exception
    {
        // The cast holds for the entities resolved in this test class.
        try (InputStream in = (InputStream) entity.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void compositeReadsFilesAndLeavesShippedSchemasAlone() throws Exception
    {
        File f = File.createTempFile("doc", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));

        // The HTTP resolver is added before the file resolver, and the composite still resolves
        // the file: URI below.
        OXQCompositeResolverFactory composite = new OXQCCompositeResolverFactory();
        composite.addResolver(new OXQCHttpResolverFactory().createResolver());
        composite.addResolver(new OXQCFileResolverFactory().createResolver());
        OXQEntityResolver r = composite.createResolver();

        OXQEntity doc = resolve(r, OXQEntityKind.DOCUMENT, f.toURI().toString());
        // An entity read from a file carries no media type.
        assertNull(doc.getMediaType());
        assertEquals("<a/>", read(doc));
        String missing = new File(f.getPath() + ".none").toURI().toString();
        // A missing file yields null rather than an exception.
        assertNull(resolve(r, OXQEntityKind.DOCUMENT, missing));
        // excluded by the HTTP factory: no connection is made
        assertNull(resolve(r, OXQEntityKind.SCHEMA, "http://www.w3.org/2001/xml.xsd"));
    }

    @Test
    public void httpFactoryTakesMediaTypeFromHeaderWhenTold() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back for the URI. A backlog of 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m.xq", exchange -> {
            byte[] body = "1".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xquery");
            // The response length is the body's one byte.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/m.xq";
            OXQHttpResolverFactory http = new OXQCHttpResolverFactory();
            OXQEntity plain = resolve(http.createResolver(), OXQEntityKind.MODULE, uri);
            assertNull(plain.getMediaType());
            // The plain entity is read through, which also closes its stream before the second
            // request.
            read(plain);
            // The flag is set first, and a new resolver is created after it for the typed request.
            http.setContentTypeFromResponseHeader(true);
            OXQEntity typed = resolve(http.createResolver(), OXQEntityKind.MODULE, uri);
            assertEquals("application/xquery", typed.getMediaType());
            assertEquals("1", read(typed));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it bound.
            server.stop(0);
        }
    }
}
