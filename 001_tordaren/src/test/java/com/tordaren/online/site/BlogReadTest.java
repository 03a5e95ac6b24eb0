/*
 * Reads posts back through BlogDataHelper and BlogHelper after saving them with savePost, which
 * LookupTest also uses. Each test makes its own rows with clock-derived titles, web ids or edition
 * tags, so runs do not see each other's data. host() must start the host first. The tests cover
 * lookups by id, UUID and web id, the pretty URL, empty answers for unknown keys, and top contents
 * built from a raw SQL query.
 */
package com.tordaren.online.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.BlogHelper;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading a post by id, UUID and web id; the pretty URL; top contents. */
public class BlogReadTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    /** A post saved through the admin save path, as the tools save one. */
    static BlogItemImpl savePost(String title, String author, Integer webId, int daysAgo, CategoryLU category) {
        BlogItemImpl post = new BlogItemImpl();
        post.setTitle(title);
        post.setAuthor(author);
        post.setUuid(UUID.randomUUID().toString());
        post.setWebId(webId);
        // The L makes the product a long; as an int it would overflow from 25 days on, since 25 ×
        // 86400000 exceeds 2^31 − 1.
        post.setPublishDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        post.setIncludeInFrontDoor(true);
        post.setEdition(SessionFinder.getBlogDataSession().getEdition("us"));
        post.setContentType(SessionFinder.getBlogDataSession().getContentTypeById(1));
        if (category != null) {
            post.getCategories().add(category);
        }
        // The new id is written back so callers can read the post by id.
        post.setId(BlogDataHelper.saveBlogEntry(post));
        return post;
    }

    @Test
    public void readPostByIdUuidAndWebId() {
        // A clock-derived web id below 10^9 in size, so it fits an int.
        int webId = (int) (System.nanoTime() % 1000000000L);
        BlogItemImpl post = savePost("The Red Fox Jumps " + webId, "t1", webId, 1, null);

        StoryBean byId = BlogDataHelper.getBlogEntryById(post.getId());
        assertEquals(post.getTitle(), byId.getTitle());
        assertEquals("us", byId.getEdition().getEdition());
        // read twice: the second answer comes from the cache and must be the same post
        assertEquals(post.getTitle(), BlogDataHelper.getBlogEntryById(post.getId()).getTitle());
        assertEquals(post.getId(), BlogDataHelper.getBlogEntryByUUID(post.getUuid(), "us").getId());
        assertEquals(post.getId(), BlogDataHelper.getBlogEntryByWebId(webId, "us").getId());
        assertEquals(post.getId(), BlogDataHelper.getBlogEntryByWebId(webId, "us").getId());

        // With id 42 and web id 123 the expected URL is /site/b42_red_fox_jumps_123.html: the
        // leading "The" is absent, and the words are lower case and joined by underscores.
        assertEquals("/site/b" + post.getId() + "_red_fox_jumps_" + webId + ".html",
                BlogDataHelper.getPrettyUrl(byId, "/site"));
    }

    @Test
    public void unknownOrMissingIdGivesEmptyOrNoPost() {
        // An unknown id or UUID gives a bean whose id is null, while a web id under an empty
        // edition gives null itself.
        assertNull(BlogDataHelper.getBlogEntryById(Integer.MAX_VALUE).getId());
        assertNull(BlogDataHelper.getBlogEntryByWebId(1, ""));
        assertNull(BlogDataHelper.getBlogEntryByUUID("no-such-" + System.nanoTime(), "us").getId());
        assertEquals("", BlogDataHelper.getPrettyUrl(null, "/site"));
    }

    @Test
    public void topContentsInTheOrderOfThePlatformsQuery() throws Exception {
        BlogItemImpl first = savePost("Top one", "t1", null, 1, null);
        BlogItemImpl second = savePost("Top two", "t1", null, 1, null);
        String tag = "t" + (System.nanoTime() % 100000000L);
        // Post ids are stored as text, the non-numeric row sits between them, and view counts 9, 8
        // and 7 fix the order.
        Object[][] rows = {{first.getId().toString(), 9}, {"not-a-post-id", 8}, {second.getId().toString(), 7}};
        for (Object[] row : rows) {
            // The tag goes into the edition column, so the query below sees only this run's three
            // rows.
            DbRows.update("tordaren_eol", "INSERT INTO top_content (contentuuid, edition, viewcount) VALUES (?, ?, ?)", row[0], tag, row[1]);
        }
        String sql = "SELECT contentuuid FROM top_content WHERE edition = '" + tag + "' ORDER BY viewcount DESC";

        List<StoryBean> top = BlogHelper.getTopContents(sql, 1, 10);
        assertEquals(2, top.size());
        assertEquals("Top one", top.get(0).getTitle());
        assertEquals("Top two", top.get(1).getTitle());
        // start is 1-based: from row 2 on, the non-numeric row is skipped
        top = BlogHelper.getTopContents(sql, 2, 10);
        assertEquals(1, top.size());
        assertEquals(second.getId(), top.get(0).getId());
    }

    @Test
    public void failingTopContentsQueryGivesAnEmptyList() {
        // A query that fails in the database yields an empty list rather than an exception.
        assertTrue(BlogHelper.getTopContents("SELECT nosuchcolumn FROM top_content", 1, 10).isEmpty());
    }
}
