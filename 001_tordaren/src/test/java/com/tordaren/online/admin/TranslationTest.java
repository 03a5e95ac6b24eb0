/*
 * Tests copying an item to another edition and the two per-edition queues that track pending work
 * on it, reading the queue tables directly through count. Items are made with AdminData.save or
 * post, queued with TranslationHelper and BlogAdminHelper, and copied with
 * copyBlogItemToNewEdition. A copy becomes a new item only when saveBlogEntry stores it, and it is
 * then linked to its parent. Moving an item to the translation queue removes its editors-queue row
 * for that edition. Saving the translated copy removes the translation-queue row.
 */
package com.tordaren.online.admin;

import static com.tordaren.online.admin.AdminData.AUTHOR;
import static com.tordaren.online.admin.AdminData.count;
import static org.junit.Assert.assertEquals;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.admin.util.SaveUtil;
import com.tordaren.online.admin.helpers.BlogAdminHelper;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.data.beans.impl.TranslatorListBlogItemImpl;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.TranslationHelper;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Copy to another edition, the editors and translation queues, parent and children. */
public class TranslationTest {

    /**
     * Edition ids as the queue tables store them. BlogAdminHelper takes the edition by name ("fr",
     * "it"), while TranslationHelper and the tables use these numbers.
     */
    private static final int FR = 6, IT = 7;

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    /**
     * Counts the queue rows for one item and one edition. The table name is concatenated into the
     * SQL, so only the two queue table names are passed here.
     */
    private static int queued(String table, Integer id, int edition) throws Exception {
        return count(AUTHOR, "from " + table + " where storyidus = ? and editionid = ?", id, edition);
    }

    @Test
    public void translatedCopyKnowsItsParentAndLeavesTheQueue() throws Exception {
        Integer parent = AdminData.save(AdminData.unique("t2 parent "), "us");
        TranslationHelper.addToEditorsQueue(parent.toString(), FR);
        // BlogAdminHelper takes the item id and the edition name as one "id,edition" string,
        // followed by the editor's name.
        BlogAdminHelper.addToTranslationQueue(parent + ",fr", "t2editor");
        assertEquals(1, queued("translation_queue", parent, FR));

        // The copy is not yet stored: it already carries the fr edition, and it gets an id only
        // from saveBlogEntry.
        BlogItemImpl copy = BlogAdminHelper.copyBlogItemToNewEdition(parent.toString(), "fr");
        assertEquals("fr", copy.getEdition().getEdition());
        Integer child = BlogDataHelper.saveBlogEntry(copy);

        // saving the translation takes the parent off that edition's translation queue
        assertEquals(0, queued("translation_queue", parent, FR));
        assertEquals(parent, TranslationHelper.getParentContentId(child));
        // The parent's children list holds the French child at index 0; after the Italian copy is
        // saved it holds two entries.
        assertEquals(child, TranslationHelper.getChildrenContent(parent).get(0).getId());
        // a later translation is listed too
        BlogDataHelper.saveBlogEntry(BlogAdminHelper.copyBlogItemToNewEdition(parent.toString(), "it"));
        assertEquals(2, TranslationHelper.getChildrenContent(parent).size());
        // the translation queue page's item loads its parent, not itself
        TranslatorListBlogItemImpl item = (TranslatorListBlogItemImpl) BlogAdminHelper.getSQLContentForQuery(
                "FROM TranslatorListBlogItemImpl AS t WHERE t.id = :id", 0, 0,
                Collections.singletonMap("id", child)).getResults().get(0);
        assertEquals(parent, item.getParentContent().getId());
    }

    @Test
    public void copyKeepsBlocksInOrderWithImageLinksAndNewRelatedRows() throws Exception {
        Integer related = AdminData.save(AdminData.unique("t2 rel "), "us");
        // The source gets two text blocks, one from AdminData.post and one added at textOrder 1,
        // plus a related-item row pointing to another post. All of this is saved before the copy
        // is made.
        BlogItemImpl sb = AdminData.post(AdminData.unique("t2 source "), "us");
        ((TextBlockImpl) sb.getBodySegments().first()).setImageLink("http://img.example/one");
        TextBlockImpl second = new TextBlockImpl();
        second.setText("two");
        second.setTextOrder(1);
        sb.addTextBlock(second);
        SaveUtil.saveRelatedItems(sb, new String[] {related.toString()});
        Integer source = BlogDataHelper.saveBlogEntry(sb);
        // The source's related-row id is kept so the test can show later that the copy got its own
        // row instead of taking over the source's.
        long relatedRow = ((Number) DbRows.one(AUTHOR, "select relateditemid from post_related_item where postid = ?", source)).longValue();

        BlogItemImpl copy = BlogAdminHelper.copyBlogItemToNewEdition(source.toString(), "it");
        List<TextBlockImpl> blocks = copy.getBodySegmentsAsList();
        // The copy keeps the blocks in textOrder: index 0 is the body from AdminData.post and
        // index 1 is the added block.
        assertEquals("<p>body</p>", blocks.get(0).getText());
        assertEquals("two", blocks.get(1).getText());
        Integer child = BlogDataHelper.saveBlogEntry(copy);

        // The image link set on the source's first block is stored on the child's block at
        // textOrder 0.
        assertEquals("http://img.example/one", DbRows.one(AUTHOR, "select imagelink from post_text_block where postid = ? and textOrder = 0", child));
        // The source's related row keeps its id, and the child has its own row that points to the
        // same related post.
        assertEquals(relatedRow, ((Number) DbRows.one(AUTHOR, "select relateditemid from post_related_item where postid = ?", source)).longValue());
        assertEquals(related.longValue(), ((Number) DbRows.one(AUTHOR, "select relatedpostid from post_related_item where postid = ?", child)).longValue());
    }

    @Test
    public void queuesMoveAndEmpty() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 queue "), "us");
        // Each call returns 1 for the one editors-queue row it adds, one row per edition.
        assertEquals(1, TranslationHelper.addToEditorsQueue(id.toString(), FR));
        assertEquals(1, TranslationHelper.addToEditorsQueue(id.toString(), IT));

        BlogAdminHelper.addToTranslationQueue(id + ",fr", "t2editor");
        // Moving the item to the French translation queue takes it off the French editors queue.
        assertEquals(0, queued("editors_queue", id, FR));
        assertEquals(1, queued("translation_queue", id, FR));
        BlogAdminHelper.deleteFromTranslationQueue(id + ",fr", "t2editor");
        assertEquals(0, queued("translation_queue", id, FR));

        // an empty edition is ignored
        TranslationHelper.deleteFromEditorsQueue(id.toString(), "");
        assertEquals(1, queued("editors_queue", id, IT));
        // Removal from the editors queue also takes the "id,edition" form; this call removes the
        // Italian row.
        BlogAdminHelper.deleteFromEditorsQueue(id + ",it", "t2editor");
        assertEquals(0, queued("editors_queue", id, IT));
    }
}
