/*
 * Checks lookups through the remote sessions and helpers against seeded editions, content types
 * and feeds. It also checks them against data made per run in data(): a new edition, plus a
 * franchise and a category that share one key in it. The static fields hold that data and are
 * filled once before any test runs. Other tests save their own images, spots and posts, the posts
 * through BlogReadTest.savePost. They check null answers for unknown names, keys and ids, cached
 * queries with differing parameters, list helpers and a paged story archive.
 */
package com.tordaren.online.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.QueryParamsDTO;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.ejb.BlogDataSessionEJB;
import com.tordaren.online.ejb.remote.RemoteBlogDataSession;
import com.tordaren.online.ejb.remote.RemoteEditionSession;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.BlogQueryHelper;
import com.tordaren.online.helpers.CategoryHelper;
import com.tordaren.online.helpers.EditionHelper;
import com.tordaren.online.helpers.FranchiseHelper;
import com.tordaren.online.helpers.HelperFactory;
import com.tordaren.online.helpers.SpotHelper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Cached queries and archives, lookups, and saving and deleting an edition. */
public class LookupTest {

    static String code;      // a new edition, saved through EditionHelper
    static String key;       // one key for a franchise and a category of that edition
    /**
     * Saved in data(); tests compare lookups against their ids, keys and titles.
     */
    static FranchiseLU franchise;
    static CategoryLU category;

    @BeforeClass
    public static void data() throws Exception {
        Host.startOnce();
        // n stays under 10^8 in size, so code and key are short per-run names such as e12345678
        // and k12345678.
        long n = System.nanoTime() % 100000000L;
        code = "e" + n;
        key = "k" + n;
        EditionLU ed = new EditionLU();
        ed.setEdition(code);
        ed.setDescr("Edition " + code);
        // Saved first; the franchise and category below are saved under its code.
        EditionHelper.saveEdition(ed);

        franchise = new FranchiseLU();
        franchise.setId(0);
        franchise.setKey(key);
        franchise.setTitle("Franchise " + key);
        franchise.setStatus("published");
        franchise.setEdition(code);
        // The test expects false from saving this new franchise with id 0.
        assertFalse(FranchiseHelper.saveFranchise(franchise, code));

        category = new CategoryLU();
        category.setKey(key);
        category.setTitle("Category " + key);
        category.setStatus("published");
        // saveCategory returns the new id, which is kept for the id lookups later.
        category.setId(CategoryHelper.saveCategory(category, code));
    }

    @Test
    public void savedEditionIsReadBackAndDeleteIsRefused() throws Exception {
        EditionLU ed = EditionHelper.getEdition(code);
        assertEquals("Edition " + code, ed.getDescr());
        assertEquals(code, EditionHelper.getEditionById(ed.getId()).getEdition());
        try {
            EditionHelper.deleteEdition(code);
            fail("an edition was deleted");
        } catch (UnsupportedOperationException expected) {
            // EditionDelegate: no delete path yet
        }
        // After the refused delete, the edition is still found with its old id.
        assertEquals(ed.getId(), EditionHelper.getEdition(code).getId());
    }

    @Test
    public void seededLookups() throws Exception {
        RemoteEditionSession es = SessionFinder.getEditionSession();
        RemoteBlogDataSession bd = SessionFinder.getBlogDataSession();
        // The ids uk 2, ca 3, de 5 and it 7 match their places in the seeded order us, uk, ca, au,
        // de, fr, it, which editionFranchiseAndCategoryLists checks.
        assertEquals(Integer.valueOf(2), es.getEdition("uk").getId());
        assertEquals("ca", es.getEditionById(3).getEdition());
        assertEquals(Integer.valueOf(5), bd.getEdition("de").getId());
        assertEquals("it", bd.getEditionById(7).getEdition());
        assertEquals("blogItem", bd.getContentTypeById(1).getDescr());
        assertEquals(Integer.valueOf(2), bd.getContentTypeByName("snipe").getId());
        assertEquals(Integer.valueOf(2), bd.getSpotType("feature").getId());
        assertEquals("topstories", bd.getRssFeedById(1).getKey());
    }

    @Test
    public void unknownNamesAndKeysGiveNull() throws Throwable {
        // The zz prefix gives a name that was never saved.
        assertNull(SessionFinder.getEditionSession().getEdition("zz" + key));
        assertNull(SessionFinder.getBlogDataSession().getEdition("zz" + key));
        assertNull(franchiseByKey("zz" + key, code));
        // An empty key gives null as well.
        assertNull(SessionFinder.getBlogDataSession().getCategoryByKey("", code));
    }

    @Test
    public void unknownIdsGiveNull() throws Exception {
        RemoteBlogDataSession bd = SessionFinder.getBlogDataSession();
        int none = Integer.MAX_VALUE - 11;
        assertNull(bd.getEditionById(none));
        assertNull(SessionFinder.getEditionSession().getEditionById(none));
        assertNull(bd.getCategoryById(none));
        assertNull(bd.getFranchiseById(none));
        assertNull(bd.getContentTypeById(none));
        assertNull(bd.getRssFeedById(none));
    }

    @Test
    public void imageAndSpotById() throws Exception {
        int imageId = 1000000 + (int) (System.nanoTime() % 1000000000L);
        // The image row is inserted straight into the database and read back through the session.
        DbRows.update("tordaren_author", "INSERT INTO image (imageid, title, width, height) VALUES (?, ?, 640, 480)", imageId, "Image " + key);
        assertEquals("Image " + key, SessionFinder.getBlogDataSession().getImageById(imageId).getTitle());

        SpotBeanImpl spot = new SpotBeanImpl();
        spot.setTitle("Spot " + key);
        spot.setEdition(SessionFinder.getBlogDataSession().getEdition("us"));
        spot.setSpotType(SessionFinder.getBlogDataSession().getSpotType("promo"));
        // saveSpotEntry returns the new spot's id.
        Integer spotId = SpotHelper.saveSpotEntry(spot);
        assertEquals("Spot " + key, SessionFinder.getBlogDataSession().getSpotEntryById(spotId).getTitle());
        assertEquals("promo", SessionFinder.getBlogDataSession().getSpotEntryById(spotId).getSpotType().getDescr());
    }

    /** BlogDataSessionEJB.getFranchiseByKey is not on the remote interface: run it through the bound bean's handler. */
    static FranchiseLU franchiseByKey(String key, String edition) throws Throwable {
        Object bean = SessionFinder.getBlogDataSession();
        // getInvocationHandler needs the session to be a java.lang.reflect.Proxy. Calling its
        // handler with the bean class's Method reaches a method the remote interface lacks, and
        // invoke declares Throwable, hence the throws clause.
        return (FranchiseLU) Proxy.getInvocationHandler(bean).invoke(bean,
                BlogDataSessionEJB.class.getMethod("getFranchiseByKey", String.class, String.class), new Object[] {key, edition});
    }

    /** K3: a franchise and a category with one key and edition no longer share an id-map entry. */
    @Test
    public void franchiseAndCategoryWithTheSameKey() throws Throwable {
        RemoteBlogDataSession bd = SessionFinder.getBlogDataSession();
        // Franchise lookups by key come both before and after the category lookup with the same
        // key, so each must still give its own kind of object.
        assertEquals(franchise.getId(), franchiseByKey(key, code).getId());
        assertEquals("Category " + key, bd.getCategoryByKey(key, code).getTitle());
        assertEquals("Franchise " + key, franchiseByKey(key, code).getTitle());
        assertEquals(key, bd.getFranchiseById(franchise.getId()).getKey());
        assertEquals("Category " + key, bd.getCategoryById(category.getId()).getTitle());
    }

    /** K1: one statement with two parameter values gives two answers. */
    @Test
    public void cachedQueriesKeepTheirParameters() {
        BlogQueryHelper q = HelperFactory.getBlogQueryHelper();
        String hql = "select e.descr FROM EditionLU e WHERE e.edition = :ed";
        // The same HQL text with two parameter values must give two different rows, and the seeded
        // descriptions are the expected answers.
        assertEquals(Arrays.asList("United Kingdom"), q.runHQLQuery(hql, Collections.<String, Object>singletonMap("ed", "uk"), 0, 10, 20));
        assertEquals(Arrays.asList("France"), q.runHQLQuery(hql, Collections.<String, Object>singletonMap("ed", "fr"), 0, 10, 20));
        String sql = "select descr from edition where edition = :ed";
        // The SQL form is checked the same way.
        assertEquals(Arrays.asList("Italy"), q.runSQLQuery(sql, Collections.singletonMap("ed", "it"), 0, 10, 20));
        assertEquals(Arrays.asList("Australia"), q.runSQLQuery(sql, Collections.singletonMap("ed", "au"), 0, 10, 20));
    }

    @Test
    public void editionFranchiseAndCategoryLists() throws Exception {
        List<EditionLU> all = EditionHelper.getAllEditions();
        // Only the seven seeded editions are checked, in this order at the head of the list.
        String[] seeded = {"us", "uk", "ca", "au", "de", "fr", "it"};
        for (int i = 0; i < seeded.length; i++) {
            assertEquals(seeded[i], all.get(i).getEdition());
        }
        List<FranchiseLU> byEdition = FranchiseHelper.getFranchisesByEdition(code);
        // The edition is new to this run, so it holds just the one franchise.
        assertEquals(1, byEdition.size());
        assertEquals(key, byEdition.get(0).getKey());
        assertEquals(franchise.getId(), FranchiseHelper.getFranchisesByKeywords(key, code).get(0).getId());
        assertEquals(key, ((CategoryLU) CategoryHelper.getCategoriesByKeyword(key, code).get(0)).getKey());
        // An empty keyword gives null, not an empty list.
        assertNull(FranchiseHelper.getFranchisesByKeywords("", code));
    }

    @Test
    public void storyArchiveOfAnAuthor() {
        String author = "a" + key;
        // The older post is three days back and carries the category, the newer one is two days
        // back, and both have an author unique to this run.
        BlogItemImpl older = BlogReadTest.savePost("Older " + key, author, null, 3, category);
        BlogItemImpl newer = BlogReadTest.savePost("Newer " + key, author, null, 2, null);
        QueryParamsDTO params = new QueryParamsDTO();
        params.setAdmin(false);
        params.setEdition("us");
        params.setAuthor(author);
        params.setStatuses("draft");
        String query = BlogQueryHelper.getStoryArchiveQuery(params);

        // The archive lists newest first, so the newer post leads.
        List<StoryBean> page = BlogQueryHelper.getStoryArchive(query, 0, 10, 20);
        assertEquals(2, page.size());
        assertEquals(newer.getId(), page.get(0).getId());
        assertEquals(older.getId(), page.get(1).getId());
        assertEquals(Integer.valueOf(2), BlogQueryHelper.getStoryArchiveRowCount(query, 20));
        // Start 1 skips one row, leaving only the older post.
        page = BlogQueryHelper.getStoryArchive(query, 1, 10, 20);
        assertEquals(1, page.size());
        assertEquals(older.getId(), page.get(0).getId());
        // BlogDataHelper's variant with start 1 gives the same single row.
        page = BlogDataHelper.getStoryArchive(query, 1);
        assertEquals(1, page.size());
        assertEquals(older.getId(), page.get(0).getId());
        // the site's cutoff is the first minute of the day two years back
        java.util.Calendar cutoff = java.util.Calendar.getInstance();
        cutoff.add(java.util.Calendar.YEAR, -2);
        // The day is formatted yyyy-MM-dd, and the test expects the time 00:01:00.0 after it in
        // the query text.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(cutoff.getTime());
        assertTrue(query, query.contains("sb.publishDate > '" + day + " 00:01:00.0'"));

        // Only the older post was saved with a category, and that category is its one entry.
        List<CategoryLU> categories = CategoryHelper.getCategoriesByBlogId(older.getId());
        assertEquals(1, categories.size());
        assertEquals(category.getId(), categories.get(0).getId());
    }
}
