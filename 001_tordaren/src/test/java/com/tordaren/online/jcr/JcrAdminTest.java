/*
 * Drives JCR administration end to end through the remote blog session and the admin and site
 * helpers. Stories are built with JcrData, saved, found by XPath and SQL, read by UUID or web id,
 * and deleted either softly into a DeletedContent tree or permanently. Each test places its nodes
 * under a home path made unique with System.nanoTime(), so queries scoped to that home see only
 * that test's nodes. Other tests cover search paging, unknown nodes, malformed queries, reference
 * clearing on permanent delete and creating a missing top-level parent.
 */
package com.tordaren.online.jcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.enetworks.eol.admin.beans.AdminSearchResultBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.StoryBean;
import com.tordaren.online.admin.ejb.remote.RemoteBlogAdminSession;
import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.admin.helpers.BlogAdminHelper;
import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.helpers.BlogHelper;

import java.util.UUID;

import javax.jcr.ItemNotFoundException;
import javax.jcr.query.Query;

import org.junit.BeforeClass;
import org.junit.Test;

/** JCR administration through OnlineBlogSessionEJB/remote and BlogAdminHelper. */
public class JcrAdminTest {

    @BeforeClass
    public static void host() throws Exception {
        com.tordaren.host.Host.startOnce();
    }

    @Test
    public void storySavedByImportIsFoundReadAndSoftDeleted() throws Exception {
        // The current millis serve as the web id. The title and the body-segment text both carry
        // it, so the queries below match only this story.
        long webId = System.currentTimeMillis();
        String home = "/EOL/us/T4Admin" + System.nanoTime();
        JCRTransport story = JcrData.story(home + "/story1", webId, "Caf\u00e9 \u20ac story " + webId);
        JCRTransport folder = JcrData.node(home + "/story1/body", "nt:unstructured");
        folder.addChild(JcrData.node(home + "/story1/body/seg1", "eol:BodySegment", "text", "seg" + webId));
        story.addChild(folder);
        // tags is set directly as a Value array, because JcrData only builds single string values.
        story.getProperties().put("tags", new javax.jcr.Value[] {new org.apache.jackrabbit.value.StringValue("t" + webId)});

        RemoteBlogAdminSession admin = SessionFinder.getBlogSession();
        JCRTransport saved = admin.save(story);
        // The saved transport keeps the UUID JcrData generated and the path. The title, including
        // its escaped characters, comes back unchanged.
        assertEquals(story.getUUID(), saved.getUUID());
        assertEquals(home + "/story1", saved.getPath());
        assertEquals("Caf\u00e9 \u20ac story " + webId, ((javax.jcr.Value) saved.getProperties().get("title")).getString());
        // a one-value list is kept as a list
        assertEquals("t" + webId, ((javax.jcr.Value[]) saved.getProperties().get("tags"))[0].getString());

        // XPath: a body-segment hit is reported as its story
        AdminSearchResultCollection hits = BlogAdminHelper.getContentForQuery(
                "/jcr:root" + home + "//element(*,eol:BodySegment)[@text = 'seg" + webId + "']", false);
        // The total count is 1 even though the match is on the segment node below the story.
        assertEquals(1, hits.getTotalMatchCount());
        assertEquals(story.getUUID(), ((AdminSearchResultBean) hits.getResults().get(0)).getUUID());
        // SQL
        assertEquals(java.util.Collections.singletonList(story.getUUID()), admin.executeQuery(
                "select * from eol:Story where webID = " + webId, Query.SQL, 0, -1).getResults());

        // The lookup accepts either form: the UUID, and the web id as a decimal string, resolve to
        // the same story with the same non-empty URL-safe title.
        StoryBean byUuid = BlogHelper.getStoryByUUIDOrWebId(story.getUUID(), false);
        assertEquals(Long.valueOf(webId), byUuid.getWebID());
        StoryBean byWebId = BlogHelper.getStoryByUUIDOrWebId(String.valueOf(webId), false);
        assertEquals(byUuid.getUrlSafeTitle(), byWebId.getUrlSafeTitle());
        assertTrue(byWebId.getUrlSafeTitle().length() > 0);
        // getUUIDsForPath takes the path without its leading slash, hence home.substring(1).
        assertEquals(java.util.Collections.singletonList(story.getUUID()), admin.getUUIDsForPath(home.substring(1)));

        // With false the delete is soft. The story leaves its home, shows up under
        // "DeletedContent" followed by the old path, and XPath under the home no longer finds it.
        admin.delete(saved, false);
        assertTrue(admin.getUUIDsForPath(home.substring(1)).isEmpty());
        assertTrue(admin.getUUIDsForPath("DeletedContent" + home).contains(story.getUUID()));
        assertEquals(0, BlogAdminHelper.getContentForQuery(
                "/jcr:root" + home + "//element(*,eol:Story)[@webID = " + webId + "]", false).getTotalMatchCount());
    }

    @Test
    public void unknownUuidIsRejected() throws Exception {
        // A random UUID matches no story, so the lookup gives null rather than throwing.
        String uuid = UUID.randomUUID().toString();
        assertNull(BlogHelper.getStoryByUUIDOrWebId(uuid, false));
        try {
            // JcrData gives this unsaved node a fresh UUID because its type starts with "eol:".
            // Deleting it permanently (true) throws ItemNotFoundException.
            SessionFinder.getBlogSession().delete(JcrData.node("/EOL/us/none", "eol:Story"), true);
            fail("deleted a node that does not exist");
        } catch (ItemNotFoundException expected) {
        }
    }

    @Test
    public void searchPagesTakeMaxRowsFromStart() throws Exception {
        // the helper's maxRecords is a row count
        String home = "/EOL/us/T4Page" + System.nanoTime();
        // Saves three stories, s1 to s3. A page from start 0 with 2 rows holds 2 hits. A page from
        // start 2 holds the one remaining hit while the total still counts 3.
        for (int i = 1; i <= 3; i++) {
            JcrData.save(JcrData.story(home + "/s" + i, System.nanoTime(), "page " + i));
        }
        String query = "/jcr:root" + home + "//element(*,eol:Story)";
        assertEquals(2, BlogAdminHelper.getContentForQuery(query, 0, 2, false).getResults().size());
        AdminSearchResultCollection second = BlogAdminHelper.getContentForQuery(query, 2, 2, false);
        assertEquals(1, second.getResults().size());
        assertEquals(3, second.getTotalMatchCount());
        // a page that starts past the last hit is empty
        assertTrue(BlogAdminHelper.getContentForQuery(query, 3, 2, false).getResults().isEmpty());
    }

    @Test
    public void permanentDeleteClearsASingleReferenceOfAnOpenType() throws Exception {
        String home = "/EOL/us/T4Ref" + System.nanoTime();
        JCRTransport target = JcrData.save(JcrData.story(home + "/target", System.nanoTime(), "target"));
        JCRTransport holder = JcrData.story(home + "/holder", System.nanoTime(), "holder");
        // mainStory holds a single reference value to target, not an array.
        holder.getProperties().put("mainStory", org.apache.jackrabbit.value.ReferenceValue.valueOf(target.getUUID()));
        JcrData.save(holder);

        // Permanently deleting target leaves holder in its home but removes holder's mainStory
        // property.
        SessionFinder.getBlogSession().delete(target, true);

        assertEquals(java.util.Collections.singletonList(holder.getUUID()), SessionFinder.getBlogSession().getUUIDsForPath(home.substring(1)));
        assertFalse(com.enetworks.eol.site.helpers.HelperFactory.getRetrievalHelper().getJCRTForPath(home + "/holder")
                .getProperties().containsKey("mainStory"));
    }

    @Test
    public void queryPageSkipsANodeWithoutUuidAndKeepsTheRest() throws Exception {
        String home = "/EOL/us/T4Mixed" + System.nanoTime();
        String mark = "m" + System.nanoTime();
        // Node a is nt:unstructured, so JcrData gives it no UUID; b is eol:Descriptor and gets
        // one. Both match the SQL, yet only b's UUID is returned, so the UUID-less node is skipped
        // and the page still comes back.
        JcrData.save(JcrData.node(home + "/a", "nt:unstructured", "mark", mark, "rank", "1"));
        JCRTransport b = JcrData.save(JcrData.node(home + "/b", "eol:Descriptor", "mark", mark, "rank", "2"));
        RemoteBlogAdminSession admin = SessionFinder.getBlogSession();
        assertEquals(java.util.Collections.singletonList(b.getUUID()), admin.executeQuery(
                "select * from nt:base where mark = '" + mark + "' order by rank", Query.SQL, 0, -1).getResults());
        try {
            // A malformed statement surfaces as a RepositoryException, not as an empty result.
            admin.executeQuery("select from where", Query.SQL, 0, -1);
            fail("a malformed query gave a result");
        } catch (javax.jcr.RepositoryException expected) {
        }
    }

    @Test
    public void savingUnderTopLevelNodeCreatesIt() throws Exception {
        // a one-segment parent path
        JCRTransport top = JcrData.node("/T4Top" + System.nanoTime() + "/item", "eol:Descriptor");
        // save returns the same UUID. The new top-level parent then exists, because
        // getUUIDsForPath on it is not empty.
        assertEquals(top.getUUID(), JcrData.save(top).getUUID());
        assertFalse(SessionFinder.getBlogSession().getUUIDsForPath(top.getParentPath().substring(1)).isEmpty());
    }
}
