/*
 * Checks the canonical-URL filter with real HTTP requests to the host's /uberblog context. data()
 * saves a franchise category and a story linked to it. It then builds the canonical path from the
 * franchise key, "b" plus the web id, and the story's URL-safe title. The tests request the
 * canonical URL, a wrong title, a detail.jsp URL by UUID, an unknown web id and an unknown UUID.
 * Each checks the status, the Location header or the body.
 */
package com.tordaren.online.jcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.enetworks.eol.site.beans.JCRTransport;
import com.tordaren.online.helpers.BlogHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** The canonical-URL redirect of blog detail pages (UrlScrubberFilter over HTTP). */
public class UrlScrubberTest {

    /**
     * The port comes from the system property host.http.port and defaults to 8080.
     */
    private static final String CTX = "http://127.0.0.1:" + System.getProperty("host.http.port", "8080") + "/uberblog";
    private static final long N = System.nanoTime();
    /**
     * Multiplying by ten and adding 7 keeps this id apart from ids built as a plain multiple of
     * ten in the same millisecond.
     */
    private static final long WEB_ID = System.currentTimeMillis() * 10 + 7;
    private static String uuid;
    private static String canonical;

    @BeforeClass
    public static void data() throws Exception {
        com.tordaren.host.Host.startOnce();
        String home = "/EOL/us/T4Scrub" + N;
        JCRTransport franchise = JcrData.save(JcrData.node(home + "/Franchises/news", "eol:Category", "key", "news" + N));
        JCRTransport story = JcrData.story(home + "/Stories/one", WEB_ID, "Scrubbed story " + N);
        JcrData.franchise(story, franchise);
        uuid = JcrData.save(story).getUUID();
        // For example, with N = 5 and WEB_ID = 70 the canonical path is
        // "/uberblog/news5/b70_<url-safe title>.html".
        canonical = "/uberblog/news" + N + "/b" + WEB_ID + "_"
                + BlogHelper.getStoryByUUIDOrWebId(uuid, true).getUrlSafeTitle() + ".html";
    }

    private static HttpURLConnection get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(CTX + pathAndQuery).openConnection();
        // Redirects are not followed, so the 301 and its Location can be read. Calling
        // getResponseCode sends the request at once.
        c.setInstanceFollowRedirects(false);
        c.getResponseCode();
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Error responses carry their body on the error stream, so the stream is chosen by status.
        // The \A delimiter reads the whole stream as one token, and a missing or empty body gives
        // "".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        Scanner s = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s != null && s.hasNext() ? s.next() : "";
    }

    @Test
    public void canonicalUrlContinues() throws Exception {
        // Strips "/uberblog" because CTX already ends with the context path.
        HttpURLConnection c = get(canonical.substring("/uberblog".length()));
        assertNull(c.getHeaderField("Location"));
        // the request reached the web module's servlet, whose 404 is not the filter's (message = URI)
        assertFalse(body(c).contains("Error 404 " + canonical));
    }

    @Test
    public void wrongTitleRedirectsPermanently() throws Exception {
        HttpURLConnection c = get("/news" + N + "/b" + WEB_ID + "_old-title.html?page=2");
        assertEquals(301, c.getResponseCode());
        // The query string survives the redirect: Location ends with canonical + "?page=2".
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").endsWith(canonical + "?page=2"));
    }

    @Test
    public void detailPageOfAStoryRedirectsToItsPrettyUrl() throws Exception {
        HttpURLConnection c = get("/detail.jsp?contentId=" + uuid);
        assertEquals(301, c.getResponseCode());
        // The contentId parameter is carried over onto the pretty URL.
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").endsWith(canonical + "?contentId=" + uuid));
    }

    @Test
    public void unknownWebIdIsNotFound() throws Exception {
        HttpURLConnection c = get("/news" + N + "/b" + (WEB_ID + 1) + "_no-such-story.html");
        assertEquals(404, c.getResponseCode());
        // The body names the request path, starting with "/uberblog/news" + N + "/b" and the
        // unknown web id.
        assertTrue(body(c).contains("Error 404 /uberblog/news" + N + "/b" + (WEB_ID + 1)));
    }

    @Test
    public void detailPageOfAnUnknownStoryFallsThrough() throws Exception {
        HttpURLConnection c = get("/detail.jsp?contentId=" + java.util.UUID.randomUUID());
        assertNull(c.getHeaderField("Location"));
        // on to the JSP, which the host does not serve
        assertTrue(body(c).contains("JSP support not configured"));
    }
}
