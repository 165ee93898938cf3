/*
 * Starts the web app once for the whole class in an embedded Jetty server and checks its answers
 * over real HTTP requests. The start method builds a temporary web root with two .js files and a
 * .txt file in js, one file under WEB-INF, and a symbolic link to a file outside the root. That
 * root is served under /tags. Each test calls get, which stores the response code in the shared
 * status field, so a test must read status right after its own call.
 */
package com.elvinia.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvinia.tags.bean.Resource;
import com.elvinia.tags.service.TagService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs the web app from its own web.xml in an embedded Jetty, over a temporary web root.
 */
public class WebAppTest {

    private static Server server;
    private static WebAppContext webapp;
    /**
     * Response code of the latest get call, overwritten by each call.
     */
    private static int status;

    @BeforeClass
    public static void start() throws Exception {
        // A nanoTime suffix gives each run its own in-memory HSQLDB database name, and it is set
        // before the server starts.
        System.setProperty( "tags.jdbc.url", "jdbc:hsqldb:mem:" + System.nanoTime() );
        Path root = Files.createTempDirectory( "webroot" );
        write( root.resolve( "js/a.js" ), "A" );
        write( root.resolve( "js/b.js" ), "B" );
        write( root.resolve( "js/c.txt" ), "C" );
        write( root.resolve( "WEB-INF/x.js" ), "secret" );
        Path outside = Files.createTempFile( "outside", ".js" );
        write( outside, "secret" );
        // The link lies inside the root but points to a file outside it, and the tests expect it
        // to be refused.
        Files.createSymbolicLink( root.resolve( "out.js" ), outside );

        // Port 0 lets the system pick a free port, which get reads back from the first connector.
        server = new Server( 0 );
        webapp = new WebAppContext( root.toString(), "/tags" );
        webapp.setDescriptor( "src/main/webapp/WEB-INF/web.xml" );
        // Parent-first loading makes the web app use the test's own classes, so the TagService
        // bean fetched in testStartCreatesServiceLayer is the same class the test names.
        webapp.setParentLoaderPriority( true );
        server.setHandler( webapp );
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static void write( Path file, String text ) throws IOException {
        Files.createDirectories( file.getParent() );
        Files.write( file, text.getBytes( StandardCharsets.UTF_8 ) );
    }

    private static String get( String path, String header ) throws IOException {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection c = (HttpURLConnection) new URL( "http://localhost:" + port + "/tags/" + path ).openConnection();
        if (header != null) {
            // The same fixed HTTP date value is sent whichever header is named.
            c.setRequestProperty( header, "Thu, 01 Jan 2026 00:00:00 GMT" );
        }
        status = c.getResponseCode();
        // Responses of 400 and above carry their body on the error stream, which can be null and
        // then gives an empty string.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        if (in == null) {
            return "";
        }
        // The \A delimiter makes the whole stream a single token, and an empty stream has no
        // token, which gives an empty string.
        Scanner body = new Scanner( in, "UTF-8" ).useDelimiter( "\\A" );
        return body.hasNext() ? body.next() : "";
    }

    @Test
    public void testServesFile() throws IOException {
        assertEquals( "A", get( "js/a.js", null ) );
        assertEquals( 200, status );
    }

    @Test
    public void testAllJsGivesEveryJsFileOfTheFolder() throws IOException {
        String body = get( "js/all.js", null );
        // Each file holds one character, so a length of 2 means only a.js and b.js were joined, in
        // either order, with c.txt left out.
        assertEquals( 2, body.length() );
        assertTrue( body.contains( "A" ) && body.contains( "B" ) );
    }

    @Test
    public void testRefusesWebInfAnyCaseAndOutsideRoot() throws IOException {
        for (String path : new String[] { "WEB-INF/x.js", "web-inf/x.js", "out.js" }) {
            assertFalse( get( path, null ).contains( "secret" ) );
            assertEquals( 404, status );
        }
    }

    @Test
    public void testMissingFileOrFolderGives404() throws IOException {
        for (String path : new String[] { "js/missing.js", "missing/all.js" }) {
            get( path, null );
            assertEquals( 404, status );
        }
    }

    @Test
    public void testThumbnailNotModified() throws IOException {
        get( "thumbnail/x.png", "If-Modified-Since" );
        assertEquals( 304, status );
        get( "thumbnail/x.png", "If-None-Match" );
        assertEquals( 304, status );
    }

    @Test
    public void testStartCreatesServiceLayer() throws IOException {
        TagService tagService = WebApplicationContextUtils.getRequiredWebApplicationContext( webapp.getServletContext() ).getBean( TagService.class );
        Resource resource = new Resource();
        resource.setUri( "http://a/" );
        assertTrue( tagService.saveResource( resource ).getId() > 0 );
    }
}
