/*
 * Tests publishing from the author database to staging and to the CMS table. Checks are made on
 * rows through DbRows and on the archive queries the site runs. Publishing a us post with the
 * two-argument call yields three English copies, recorded in translation_map and editors_queue.
 * Those copies are made only once, even after an edit and a republish. The hide, unhide and delete
 * status changes move the staged row and the archive entries in step with the author status.
 */
package com.tordaren.online.admin;

import static com.tordaren.online.DbRows.one;
import static com.tordaren.online.admin.AdminData.AUTHOR;
import static com.tordaren.online.admin.AdminData.CMS;
import static com.tordaren.online.admin.AdminData.STAGING;
import static com.tordaren.online.admin.AdminData.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.admin.delegates.BlogPublishDelegate;
import com.tordaren.online.admin.helpers.BlogAdminHelper;
import com.tordaren.online.admin.helpers.BlogPublishHelper;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.helpers.BlogDataHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/** Publishing a post, with English copies; hiding, unhiding and deleting a published post. */
public class PublishTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    /**
     * Returns the author-side status, the value that the publish and status calls change.
     */
    private static String status(Integer id) throws Exception {
        return (String) one(AUTHOR, "select status from post where postid = ?", id);
    }

    /**
     * Returns the number of staging post rows with this id, so 0 means the post is off staging.
     */
    private static int staged(Integer id) throws Exception {
        return count(STAGING, "from post where postid = ?", id);
    }

    /** How many of the post's archive lists (all, franchise, category, author) the site reads with the post in them. */
    private static int archived(BlogItemImpl sb, Integer id) {
        // buildCacheQueries gives one HQL query per archive list of the post. Each query runs on
        // the site with up to 20000 rows, and a list counts once if the id is among its results.
        int lists = 0;
        for (Object query : BlogPublishDelegate.buildCacheQueries(sb)) {
            lists += SessionFinder.getBlogDataSession().executeHQLQuery((String) query, null, 0, 20000, 30).contains(id) ? 1 : 0;
        }
        return lists;
    }

    @Test
    public void publishCopiesPostToStagingAndCms() throws Exception {
        FranchiseLU f = AdminData.franchise("us");
        CategoryLU c = AdminData.category("us");
        BlogItemImpl sb = AdminData.post(AdminData.unique("t2 publish "), "us");
        sb.addFranchise(f);
        sb.addCategory(c);
        Integer id = BlogDataHelper.saveBlogEntry(sb);

        // The three-argument form with false is used in the plain publish tests. The English
        // copies are checked only in tests that use the two-argument call.
        BlogPublishHelper.publish(id.toString(), "t2editor", false);

        assertEquals("published", status(id));
        // Publishing sets webId to the post's own id.
        assertEquals(id, one(AUTHOR, "select webId from post where postid = ?", id));
        assertEquals(sb.getTitle(), one(STAGING, "select title from post where postid = ?", id));
        assertEquals(1, count(STAGING, "from post_text_block where postid = ?", id));
        assertEquals(1, count(STAGING, "from post_category where postid = ? and categoryid = ?", id, c.getId()));
        assertEquals(1, count(STAGING, "from post_franchise where postid = ? and franchiseid = ?", id, f.getId()));
        // A published us post gets an active CMS row with edition id 1.
        assertEquals("Y", one(CMS, "select ACTIVEYN from CONTENT_CMS where CONTENTID = ?", id));
        assertEquals(1, ((Number) one(CMS, "select EDITIONID from CONTENT_CMS where CONTENTID = ?", id)).intValue());
        // the admin's query on the site database
        assertEquals(1, BlogAdminHelper.executeSiteHQLQuery("FROM PublishBlogItemImpl AS sb WHERE sb.id = " + id, 0, 10).size());
    }

    @Test
    public void publishToEnglishCopiesOnceEvenWhenRepublishedAfterEdit() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 english "), "us");
        BlogPublishHelper.publish(id.toString(), "t2editor");
        // The joins count copies that exist both as author posts and on staging, linked to this
        // parent through translation_map.
        String copies = "from tordaren_author.translation_map m join tordaren_author.post p on p.postid = m.childid "
                + "join tordaren_staging.post s on s.postid = m.childid where m.parentid = ?";
        assertEquals(3, count(AUTHOR, copies, id));
        // Each of the three copies also gets an editors_queue row keyed by the us story id.
        assertEquals(3, count(AUTHOR, "from editors_queue where storyidus = ?", id));

        BlogItemImpl edit = AdminData.post("t2 english edited", "us");
        edit.setId(id);
        BlogDataHelper.saveBlogEntry(edit);
        // Saving over a published post changes its status to edited, and the republish below works
        // from that state.
        assertEquals("edited", status(id));
        BlogPublishHelper.publish(id.toString(), "t2editor");
        assertEquals("t2 english edited", one(STAGING, "select title from post where postid = ?", id));
        // The count is still three after the republish, so the copies were not made again.
        assertEquals(3, count(AUTHOR, copies, id));
    }

    @Test
    public void englishCopiesOfARatedPostWithoutMovieTitle() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 rated "), "us");
        // Adds one field_value row (field 1, option 2, text B) to the parent. The copies query
        // then requires every staged copy to carry the same field 1 value.
        DbRows.update(AUTHOR, "insert into field_value (fieldID, contentID, fieldoptionsid, textValue) values (1, ?, 2, 'B')", id);
        BlogPublishHelper.publish(id.toString(), "t2editor");
        String copies = "from tordaren_author.translation_map m join tordaren_staging.post s on s.postid = m.childid "
                + "join tordaren_author.field_value v on v.contentID = m.childid and v.fieldID = 1 and v.textValue = 'B' where m.parentid = ?";
        assertEquals(3, count(AUTHOR, copies, id));
        assertEquals(3, count(AUTHOR, "from editors_queue where storyidus = ?", id));
    }

    @Test
    public void deletedPostIsNotPublished() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 nopublish "), "us");
        BlogDataHelper.deleteBlogEntry(id, "t2editor");
        // Publishing a deleted post raises no error and does nothing: the post stays deleted and
        // off staging.
        BlogPublishHelper.publish(id.toString(), "t2editor", false);
        assertEquals(0, staged(id));
        assertEquals("deleted", status(id));
    }

    @Test
    public void publishOfUnknownPostFails() throws Exception {
        try {
            // Any exception is accepted here. The check is only that no staging row was created.
            BlogPublishHelper.publish(String.valueOf(Integer.MAX_VALUE - 7), "t2editor", false);
            fail("an unknown post was published");
        } catch (Exception expected) {
            assertEquals(0, staged(Integer.MAX_VALUE - 7));
        }
    }

    @Test
    public void hideUnhideAndDeletePublishedPost() throws Exception {
        BlogItemImpl sb = AdminData.post(AdminData.unique("t2 hide "), "us");
        sb.addFranchise(AdminData.franchise("us"));
        sb.addCategory(AdminData.category("us"));
        // A franchise, a category and the front-door flag are set, so that the published post can
        // appear in all four archive lists.
        sb.setIncludeInFrontDoor(true);
        Integer id = BlogDataHelper.saveBlogEntry(sb);
        BlogPublishHelper.publish(id.toString(), "t2editor", false);
        assertEquals(1, staged(id));
        assertEquals(4, archived(sb, id));

        // Hiding removes the staging row and every archive entry, and records who hid the post.
        BlogPublishHelper.updateStatus(id.toString(), "hide", "t2hider");
        assertEquals(0, staged(id));
        assertEquals(0, archived(sb, id));
        assertEquals("hidden", status(id));
        assertEquals("t2hider", one(AUTHOR, "select lastmodby from post where postid = ?", id));

        // Unhiding restores the staging row, the published status and all four lists.
        BlogPublishHelper.updateStatus(id.toString(), "unhide", "t2hider");
        assertEquals(1, staged(id));
        assertEquals("published", status(id));
        assertEquals(4, archived(sb, id));

        // Deleting a published post removes it from staging and from the lists, but keeps the
        // author row with status deleted.
        BlogPublishHelper.updateStatus(id.toString(), "delete", "t2deleter");
        assertEquals(0, staged(id));
        assertEquals(0, archived(sb, id));
        assertEquals("deleted", status(id));
    }

    @Test
    public void deletingADraftRemovesIt() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 draftdel "), "us");
        // A draft that was never published is removed from the author database entirely, unlike
        // the published post above.
        BlogPublishHelper.updateStatus(id.toString(), "delete", "t2deleter");
        assertEquals(0, count(AUTHOR, "from post where postid = ?", id));
    }
}
