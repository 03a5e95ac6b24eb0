/*
 * Checks the indexing path end to end against a running host. A post is saved through
 * BlogDataHelper, the indexer servlet is asked over HTTP to add or delete it, and Solr is polled
 * until the expected hit count appears. host() must start the host before any request. get() and
 * awaitHits() are the shared steps of the indexing tests, and the last two tests only check the
 * servlet's text replies.
 */
package com.tordaren.online.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.enetworks.eol.site.beans.JCRTransport;
import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.SolrHelper;
import com.tordaren.search.solr.IndexNodeResults;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;
import java.util.UUID;

import org.apache.jackrabbit.value.StringValue;

import org.junit.BeforeClass;
import org.junit.Test;

/** IndexerServlet -> index event -> JMS topic -> SolrMessageDrivenEJB -> Solr. */
public class IndexTest {

    /**
     * Servlet base URL on the loopback address; the port comes from the host.http.port property,
     * and is 8080 when that is unset.
     */
    private static final String INDEXER = "http://127.0.0.1:" + System.getProperty("host.http.port", "8080") + "/uberblog/indexer";

    @BeforeClass
    public static void host() throws Exception {
        com.tordaren.host.Host.startOnce();
    }

    static String get(String query) throws Exception {
        // The query string is appended as given, so callers must pass it already URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(INDEXER + query).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        // The "\\A" delimiter makes Scanner return the whole body as one token, and trim removes
        // surrounding whitespace so replies can be compared exactly.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
    }

    /** Solr's hits for this post id, waited for up to 20 s until there are as many as expected. */
    static IndexNodeResults awaitHits(Integer id, long expected) throws Exception {
        IndexNodeResults r = null;
        // The sleep sits in the update clause, so the first search runs at once and each miss
        // waits 250 ms, about 80 tries in 20 s. On timeout the last result is returned, and the
        // caller's assert reports the real count.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(250)) {
            r = SolrHelper.search("UUID:" + id, "");
            if (r.getNumFound() == expected) {
                break;
            }
        }
        return r;
    }

    @Test
    public void savedPostIsIndexedAndDeleted() throws Exception {
        String word = "t4idx" + System.nanoTime();
        BlogItemImpl post = new BlogItemImpl();
        post.setTitle("Indexed " + word);
        post.setAuthor("T4");
        post.setKeywords(word + ",test");
        post.setPublishDate(new Date());
        post.setEdition(BlogDataHelper.getEdition("us"));
        post.setContentType(BlogDataHelper.getContentTypeById(1));
        TextBlockImpl segment = new TextBlockImpl();
        segment.setText("Body of " + word);
        segment.setBlogItem(post);
        post.getBodySegments().add(segment);
        Integer id = BlogDataHelper.saveBlogEntry(post);

        // The reply only says the message was sent; indexing happens later, hence the wait that
        // follows.
        assertEquals("add id:" + id + " sent", get("?action=add&id=" + id));
        IndexNodeResults hits = awaitHits(id, 1);
        assertEquals(1, hits.getNumFound());
        assertEquals("Indexed " + word, hits.getResults().get(0).get("title"));
        // String.valueOf lets contains work whatever type the field value comes back as.
        assertTrue(String.valueOf(hits.getResults().get(0).get("bodySegments")).contains("Body of " + word));

        assertEquals("delete id:" + id + " sent", get("?action=delete&id=" + id));
        assertEquals(0, awaitHits(id, 0).getNumFound());
    }

    @Test
    public void thumbnailLinkWithoutPathIsIndexed() throws Exception {
        JCRTransport image = new JCRTransport("/EOL/us/T4Img" + System.nanoTime(), "eol:Image");
        image.setUUID(UUID.randomUUID().toString());
        // The link has a host but no path; the test expects the indexed thumbnail to be "/".
        image.getProperties().put("link", new StringValue("http://img.example"));
        SessionFinder.getBlogSession().save(image);
        BlogItemImpl post = new BlogItemImpl();
        post.setTitle("Thumbnail " + System.nanoTime());
        post.setPublishDate(new Date());
        post.setEdition(BlogDataHelper.getEdition("us"));
        post.setContentType(BlogDataHelper.getContentTypeById(1));
        post.setThumbnailId(image.getUUID());
        Integer id = BlogDataHelper.saveBlogEntry(post);

        get("?action=add&id=" + id);
        IndexNodeResults hits = awaitHits(id, 1);
        assertEquals(1, hits.getNumFound());
        assertEquals("/", hits.getResults().get(0).get("thumbnail"));
    }

    @Test
    public void parametersAreEchoedAsText() throws Exception {
        // The action is the URL-encoded text <b>hi</b>; the reply must carry it with < and >
        // escaped as entities, followed by FAIL.
        String answer = get("?action=%3Cb%3Ehi%3C/b%3E&id=1");
        assertEquals("&lt;b&gt;hi&lt;/b&gt; id:1 FAIL", answer);
    }

    @Test
    public void requestWithoutActionGetsUsage() throws Exception {
        assertTrue(get("?id=1").startsWith("?action=ACTION&id=ID"));
    }
}
