/*
 * Tests franchise saving, listing, editions and publishing through FranchiseAdminHelper, the
 * franchise session from SessionFinder and FranchiseHelper. It also checks the RSS feed filter of
 * BlogQueryHelper's story archive query. saveFranchise takes a franchise and an edition name and
 * returns false when it saves. It returns true when that edition already holds the title, and then
 * saves nothing. Titles carry nanoTime, so listed() finds only this run's franchise, and it fails
 * if one title appears twice in an edition.
 */
package com.tordaren.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.admin.helpers.FranchiseAdminHelper;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.QueryParamsDTO;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.helpers.BlogQueryHelper;
import com.tordaren.online.helpers.FranchiseHelper;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Franchises, editions and publishing, and the given HQL forms that used to fail. */
public class FranchiseTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    private static FranchiseLU franchise(String title) {
        FranchiseLU f = new FranchiseLU();
        // Id 0 makes the save insert a new franchise. Saving a franchise that carries a listed id
        // updates that row instead, and each call gets its own key.
        f.setId(0);
        f.setTitle(title);
        f.setKey("t3k" + System.nanoTime());
        f.setStatus("draft");
        return f;
    }

    /** The franchise of that title listed under the edition (f.editions.edition form), at most once. */
    private static FranchiseLU listed(String edition, String title) throws Exception {
        FranchiseLU found = null;
        for (FranchiseLU f : SessionFinder.getFranchiseSession().getFranchises(edition)) {
            if (title.equals(f.getTitle())) {
                assertNull("listed twice: " + title, found);
                found = f;
            }
        }
        return found;
    }

    @Test
    public void saveListReadAndUpdateFranchise() throws Exception {
        String title = "T3 franchise " + System.nanoTime();
        assertFalse(FranchiseAdminHelper.saveFranchise(franchise(title), "au"));
        FranchiseLU saved = listed("au", title);
        assertNotNull(saved);
        // The franchise is listed only under the edition it was saved with.
        assertNull(listed("it", title));
        FranchiseLU read = FranchiseAdminHelper.getFranchise(saved.getId());
        assertEquals(title, read.getTitle());
        assertEquals("au", ((EditionLU) read.getEditions().iterator().next()).getEdition());

        saved.setTitle(title + " v2");
        assertFalse(FranchiseAdminHelper.saveFranchise(saved, "au"));
        assertEquals(title + " v2", SessionFinder.getFranchiseSession().getFranchise(saved.getId()).getTitle());
        // An unknown id gives null.
        assertNull(SessionFinder.getFranchiseSession().getFranchise(-1));
    }

    @Test
    public void duplicateNameIsRefusedOnlyWithinOneEdition() throws Exception {
        String title = "T3 dup " + System.nanoTime();
        assertFalse(FranchiseAdminHelper.saveFranchise(franchise(title), "de"));
        // The same title in the same edition returns true and is not saved, while the fr save
        // returns false and stores it.
        assertTrue(FranchiseAdminHelper.saveFranchise(franchise(title), "de"));
        assertFalse(FranchiseAdminHelper.saveFranchise(franchise(title), "fr"));
        assertNotNull(listed("de", title));
        assertNotNull(listed("fr", title));
    }

    @Test
    public void failedDuplicateCheckIsNotReportedAsSaved() throws Exception {
        String title = "T3 twice " + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            // Two franchises with the same title are put directly into one edition. The save below
            // must throw rather than report success, and the count stays at 2, so nothing was
            // added.
            long id = DbRows.update("tordaren_author", "insert into franchise (keyname, title, status) values (?, ?, 'draft')", "t3tw" + i, title);
            DbRows.update("tordaren_author", "insert into franchise_edition (franchiseid, editionid) values (?, 4)", id);
        }
        try {
            FranchiseAdminHelper.saveFranchise(franchise(title), "au");
            fail("the duplicate check failed and the save was reported as done");
        } catch (Exception expected) {
        }
        assertEquals(2L, ((Number) DbRows.one("tordaren_author", "select count(*) from franchise where title = ?", title)).longValue());
    }

    @Test
    public void editionsByNameAndById() throws Exception {
        // Editions can be looked up by name or by id through both the admin helper and the
        // session, and an unknown name gives an empty list.
        assertEquals(Integer.valueOf(2), FranchiseAdminHelper.getEditions("uk").get(0).getId());
        assertEquals("ca", FranchiseAdminHelper.getEditions(3L).get(0).getEdition());
        assertEquals("de", SessionFinder.getFranchiseSession().getEditions(5L).get(0).getEdition());
        assertEquals(Integer.valueOf(6), SessionFinder.getFranchiseSession().getEditions("fr").get(0).getId());
        assertTrue(SessionFinder.getFranchiseSession().getEditions("zz").isEmpty());
    }

    /** The FranchiseHelper.java:141 form (select f.id ... INNER JOIN f.editions as ed) finds it published. */
    @Test
    public void publishCopiesFranchiseToStaging() throws Exception {
        FranchiseLU f = franchise("T3 publish " + System.nanoTime());
        FranchiseAdminHelper.saveFranchise(f, "ca");
        Integer id = listed("ca", f.getTitle()).getId();
        assertTrue(FranchiseHelper.getFranchisesByKeywords(f.getKey(), "ca").isEmpty()); // a draft; this answer is not kept

        FranchiseAdminHelper.publishFranchise(id);

        // One concatenated value checks status, key, title and edition id 3 ("ca") of the staging
        // row together.
        assertEquals("published|" + f.getKey() + "|" + f.getTitle() + "|3", DbRows.one("tordaren_staging",
                "select concat(f.status, '|', f.keyname, '|', f.title, '|', e.editionid) from franchise f"
                + " join franchise_edition e on e.franchiseid = f.franchiseid where f.franchiseid = ?", id));
        assertEquals("published", SessionFinder.getFranchiseSession().getFranchise(id).getStatus());
        // After publishing, a keyword search finds the franchise under ca only.
        List<FranchiseLU> byKey = FranchiseHelper.getFranchisesByKeywords(f.getKey(), "ca");
        assertEquals(1, byKey.size());
        assertEquals(id, byKey.get(0).getId());
        assertTrue(FranchiseHelper.getFranchisesByKeywords(f.getKey(), "uk").isEmpty());
    }

    /** The sb.rssFeeds.key form of BlogQueryHelper's story archive query. */
    @Test
    public void archiveQueryFiltersByRssFeed() throws Exception {
        String author = "t3-" + System.nanoTime();
        // Both posts are published in edition 1 with a unique author, so the query's author filter
        // reduces the results to these two.
        String insert = "insert into post (title, author, status, publishdate, editionid, contenttypeid, includeInFrontDoor)"
                + " values ('T3 feed post', ?, 'published', now(), 1, 1, 1)";
        long inFeed = DbRows.update("tordaren_author", insert, author);
        long notInFeed = DbRows.update("tordaren_author", insert, author);
        try {
            // Only inFeed is linked to feed 2, which the "news" filter must reach; notInFeed is
            // linked to feed 1, so an unfiltered query would return both.
            DbRows.update("tordaren_author", "insert into post_feed (postid, rssfeedid) values (?, 2), (?, 1)", inFeed, notInFeed);
            QueryParamsDTO params = new QueryParamsDTO();
            params.setEdition("us");
            params.setAuthor(author);
            params.setRssFeeds("news");
            List ids = new BlogQueryHelper().runHQLQuery(BlogQueryHelper.getStoryArchiveQuery(params), null, 0, 10, 1);
            assertEquals(Collections.singletonList(Integer.valueOf((int) inFeed)), ids);
        } finally {
            // The feed links are removed before the posts, and this runs even when the assertion
            // fails.
            DbRows.update("tordaren_author", "delete from post_feed where postid in (?, ?)", inFeed, notInFeed);
            DbRows.update("tordaren_author", "delete from post where postid in (?, ?)", inFeed, notInFeed);
        }
    }
}
