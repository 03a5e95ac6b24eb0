/*
 * Tests the admin side against the running host and the author database. A post saved with text
 * blocks parsed from edit-page parameters, a category, a franchise and a related post is read back
 * field by field. An edit must keep the id and replace the body, and admin search must page by row
 * position. Categories go to a default edition and can be copied to another, and deleting marks a
 * post rather than removing it. Results are checked both through the helpers and by querying rows
 * with DbRows.
 */
package com.tordaren.online.admin;

import static com.tordaren.online.DbRows.one;
import static com.tordaren.online.admin.AdminData.AUTHOR;
import static com.tordaren.online.admin.AdminData.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordaren.host.Host;
import com.tordaren.online.admin.helpers.BlogAdminHelper;
import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.admin.util.SaveUtil;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.CategoryHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.HibernateException;
import org.junit.BeforeClass;
import org.junit.Test;

/** Saving a post, admin search and raw queries, saving and copying a category, marking a post deleted. */
public class BlogSaveTest {

    /**
     * Every test saves through helpers that need the host running.
     */
    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    /** The edit page's request, as SaveUtil reads it. */
    private static HttpServletRequest request(final Map<String, String> params) {
        // A dynamic proxy answers getParameter from the map and returns null for every other
        // method. It is therefore fit only for code that reads request parameters.
        return (HttpServletRequest) Proxy.newProxyInstance(BlogSaveTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        return m.getName().equals("getParameter") ? params.get(a[0]) : null;
                    }
                });
    }

    @Test
    public void savePostWithCategoriesAndFranchisesAndReadItBack() throws Exception {
        FranchiseLU f = AdminData.franchise("us");
        CategoryLU c = AdminData.category("us");
        Integer related = AdminData.save(AdminData.unique("t2 related "), "us");
        BlogItemImpl sb = AdminData.post(AdminData.unique("t2 save "), "us");
        // Removes the block that post() added, so the body consists only of the two segments built
        // from the parameters.
        sb.getBodySegments().clear();
        Map<String, String> p = new HashMap<String, String>();
        // This first segment holds two breaks. After reading back, the saved text is checked to
        // contain no <br/>.
        p.put("bodySegments[0].text", "<p>one</p><br/><br/><p>two</p>");
        p.put("bodySegments[0].style", "default");
        p.put("bodySegments[1].text", "three");
        p.put("bodySegments[1].style", "default");
        for (TextBlockImpl tb : SaveUtil.createTextBlocks(request(p))) {
            // Every parsed block gets the same two video ids. The read-back check looks at the
            // second block.
            tb.setRelatedVideoIDs(Arrays.asList("12", "34"));
            sb.addTextBlock(tb);
        }
        // The related post is passed by its id as a string, the form in which a submitted page
        // sends it.
        SaveUtil.saveRelatedItems(sb, new String[] {related.toString()});
        sb.addFranchise(f);
        sb.addCategory(c);

        Integer id = BlogDataHelper.saveBlogEntry(sb);

        BlogItemImpl back = (BlogItemImpl) BlogDataHelper.getAdminBlogEntryById(id);
        assertEquals(sb.getTitle(), back.getTitle());
        // A newly saved post reads back with draft status.
        assertEquals("draft", back.getStatus());
        assertEquals("us", back.getEdition().getEdition());
        assertEquals(f.getKey(), ((FranchiseLU) back.getFranchises().iterator().next()).getKey());
        assertEquals(c.getKey(), ((CategoryLU) back.getCategories().iterator().next()).getKey());
        assertEquals(related, ((RelatedPostImpl) back.getRelatedItems().iterator().next()).getRelatedContentId());
        List<TextBlockImpl> blocks = back.getBodySegmentsAsList();
        // The two parameter segments must come back as exactly two blocks, so the breaks in the
        // first one did not split it.
        assertEquals(2, blocks.size());
        assertFalse(blocks.get(0).getText(), blocks.get(0).getText().contains("<br/>"));
        assertEquals("three", blocks.get(1).getText());
        assertEquals(Arrays.asList("12", "34"), blocks.get(1).getRelatedVideoIDs());
    }

    @Test
    public void editReplacesBodyAndKeepsId() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 edit "), "us");
        BlogItemImpl edit = AdminData.post(AdminData.unique("t2 edited "), "us");
        // Giving a new object an existing id makes the save an edit of that post rather than a new
        // row. The save returns that same id.
        edit.setId(id);
        assertEquals(id, BlogDataHelper.saveBlogEntry(edit));
        assertEquals(edit.getTitle(), one(AUTHOR, "select title from post where postid = ?", id));
        // post() builds one text block, so a single row means the old block was replaced, not
        // added to.
        assertEquals(1, count(AUTHOR, "from post_text_block where postid = ?", id));
        // The post was never published, so it is still a draft after the edit.
        assertEquals("draft", one(AUTHOR, "select status from post where postid = ?", id));
    }

    @Test
    public void adminSearchPagesAndRawQueries() throws Exception {
        String title = AdminData.unique("t2 search ");
        Integer first = AdminData.save(title, "us");
        Integer second = AdminData.save(title, "us");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        // start and end are row positions: rows 1..1 is the second post
        AdminSearchResultCollection r = BlogAdminHelper.getSQLContentForQuery(
                "FROM BlogItemImpl AS sb WHERE sb.title = :title ORDER BY sb.id", 1, 1, params);
        // The total counts both matches, even though only one row was returned.
        assertEquals(2, r.getTotalMatchCount());
        assertEquals(1, r.getResults().size());
        assertEquals(second, ((BlogItemImpl) r.getResults().get(0)).getId());

        // Raw SQL on the author tables returns bare postid values. The driver may type these as
        // any Number, hence the intValue comparison.
        List ids = BlogAdminHelper.executeAdminSQLQuery(
                "select postid from post where title = '" + title + "' order by postid", 0, 10);
        assertEquals(2, ids.size());
        assertEquals(first.intValue(), ((Number) ids.get(0)).intValue());
    }

    @Test
    public void saveCategoryGoesToDefaultEditionAndCopyMakesNewRow() throws Exception {
        CategoryLU c = new CategoryLU();
        c.setKey(AdminData.unique("t2cat"));
        c.setTitle("T2 category");
        c.setStatus("published");
        // No edition is passed in. The query below shows the category lands in the us edition.
        Integer id = BlogAdminHelper.saveBlogCategory(c, "someEditor");
        assertNotNull(id);
        assertEquals("us", one(AUTHOR, "select e.edition from category_edition ce join edition e "
                + "on e.editionid = ce.editionid where ce.categoryid = ?", id));

        // Copying to uk creates a new row with the same key, linked only to the uk edition.
        CategoryLU copy = BlogAdminHelper.copyCategoryToNewEdition(CategoryHelper.getCategoryById(id), "uk");
        assertFalse(id.equals(copy.getId()));
        assertEquals(c.getKey(), copy.getKey());
        boolean uk = false;
        for (Object e : copy.getEditions()) {
            uk |= "uk".equals(((EditionLU) e).getEdition());
        }
        assertTrue(uk);
        assertEquals(1, copy.getEditions().size());
        // each edition's category is found by the shared key
        assertEquals(id, CategoryHelper.getCategoryByKey(c.getKey(), "us").getId());
        assertEquals(copy.getId(), CategoryHelper.getCategoryByKey(c.getKey(), "uk").getId());
        // a category that already has an id is not saved again
        assertNull(CategoryHelper.saveCategory(copy, "fr"));
    }

    @Test
    public void deleteMarksPostDeleted() throws Exception {
        Integer id = AdminData.save(AdminData.unique("t2 delete "), "us");
        // Delete is a status change recorded with the editor's name, not a removal of the row.
        BlogDataHelper.deleteBlogEntry(id, "t2editor");
        assertEquals("deleted", one(AUTHOR, "select status from post where postid = ?", id));
        assertEquals("t2editor", one(AUTHOR, "select lastmodby from post where postid = ?", id));
    }

    @Test
    public void deleteOfUnknownPostFails() throws Exception {
        try {
            // Integer.MAX_VALUE - 7 is used as an id with no row, which the count in the catch
            // block confirms stays so.
            BlogDataHelper.deleteBlogEntry(Integer.MAX_VALUE - 7, "t2editor");
            fail("an unknown post was deleted");
        } catch (HibernateException expected) {
            assertEquals(0, count(AUTHOR, "from post where postid = ?", Integer.MAX_VALUE - 7));
        }
    }
}
