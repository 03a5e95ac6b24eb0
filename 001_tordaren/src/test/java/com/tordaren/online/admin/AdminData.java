/*
 * Helpers shared by the admin tests. They build and save posts through the application's own
 * helpers and create franchises and categories with unique keys. They also count rows directly
 * over JDBC in the three databases named by the constants.
 */
package com.tordaren.online.admin;

import com.tordaren.online.DbRows;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.CategoryHelper;
import com.tordaren.online.helpers.ContentTypeHelper;
import com.tordaren.online.helpers.EditionHelper;
import com.tordaren.online.helpers.FranchiseHelper;

/** Data the admin tests make, and row counts of what the admin calls wrote. */
final class AdminData {
    /**
     * Database names passed to DbRows. PublishTest also uses them as schema prefixes in queries
     * that join across databases.
     */
    static final String AUTHOR = "tordaren_author", STAGING = "tordaren_staging", CMS = "tordaren_cms";

    static String unique(String prefix) {
        // Appending nanoTime keeps titles and keys distinct between runs against the shared
        // database, so a test does not match rows left by another.
        return prefix + System.nanoTime();
    }

    static int count(String db, String sql, Object... args) throws Exception {
        // The sql argument starts at its from clause and count(*) is prefixed here. For example,
        // "from post where postid = ?" becomes "select count(*) from post where postid = ?". The
        // driver's numeric type is then narrowed to int.
        return ((Number) DbRows.one(db, "select count(*) " + sql, args)).intValue();
    }

    /**
     * Builds an unsaved post with one pre-jump text block and content type 1. The edition is
     * looked up by its code, such as us.
     */
    static BlogItemImpl post(String title, String edition) throws Exception {
        BlogItemImpl sb = new BlogItemImpl();
        sb.setTitle(title);
        sb.setAuthor("T2 Author");
        sb.setSummary("summary");
        sb.setEdition(EditionHelper.getEdition(edition));
        sb.setContentType(ContentTypeHelper.getContentTypeById(1));
        TextBlockImpl tb = new TextBlockImpl();
        tb.setText("<p>body</p>");
        tb.setPreJump(true);
        sb.addTextBlock(tb);
        return sb;
    }

    static Integer save(String title, String edition) throws Exception {
        return BlogDataHelper.saveBlogEntry(post(title, edition));
    }

    static FranchiseLU franchise(String edition) throws Exception {
        FranchiseLU f = new FranchiseLU();
        // The id is 0 before saving. publishFranchise below reads f.getId(), so saveFranchise must
        // leave the saved id on f.
        f.setId(0);
        f.setKey(unique("t2f"));
        f.setTitle(f.getKey());
        f.setStatus("published");
        f.setEdition(edition);
        if (FranchiseHelper.saveFranchise(f, edition)) { // true means a duplicate, nothing saved
            throw new IllegalStateException("franchise not saved");
        }
        FranchiseHelper.publishFranchise(f.getId()); // posts name franchises that are on the site
        return f;
    }

    static CategoryLU category(String edition) {
        CategoryLU c = new CategoryLU();
        c.setKey(unique("t2c"));
        c.setTitle(c.getKey());
        c.setStatus("published");
        // saveCategory returns the new id. Reading the category back by that id returns the stored
        // row, not the local object.
        return CategoryHelper.getCategoryById(CategoryHelper.saveCategory(c, edition));
    }
}
