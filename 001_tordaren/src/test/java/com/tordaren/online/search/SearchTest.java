/*
 * Searches Solr through SolrHelper without starting the host. At class setup, two posts sharing
 * one per-run title word are written straight into the index, with publish dates an hour apart,
 * and they are removed again after all tests. Each test checks filtering by field, paging, sorting
 * and hit counts against those two documents.
 */
package com.tordaren.online.search;

import static org.junit.Assert.assertEquals;

import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.events.impl.SolrBlogParseEvent;
import com.tordaren.online.helpers.SolrHelper;
import com.tordaren.search.solr.IndexNodeResults;
import com.tordaren.search.solr.IndexSolr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Searching Solr through SolrHelper, on two posts indexed by SolrBlogParseEvent and IndexSolr. */
public class SearchTest {

    private static final String WORD = "t4srch" + System.nanoTime();
    /**
     * Two consecutive ids derived from the clock: when nanoTime modulo 10^9 is 500, OLDER is -502
     * and NEWER is -501.
     */
    private static final int OLDER = -(int) (System.nanoTime() % 1000000000L) - 2;
    private static final int NEWER = OLDER + 1;

    private static IndexSolr solr() {
        return new IndexSolr(System.getProperty("solr.service.url"));
    }

    private static void index(int id, String title, String keyword, long publishDate) throws Exception {
        BlogItemImpl post = new BlogItemImpl();
        post.setId(id);
        post.setTitle(title);
        post.setKeywords(keyword);
        post.setPublishDate(new Date(publishDate));
        EditionLU us = new EditionLU();
        us.setEdition("us");
        post.setEdition(us);
        ContentTypeLU type = new ContentTypeLU();
        type.setDescr("blogItem");
        post.setContentType(type);
        // handleParseEvent turns the post into an index document, and indexData sends its text to
        // the Solr URL taken from solr.service.url.
        solr().indexData(new SolrBlogParseEvent().handleParseEvent(post).toString());
    }

    @BeforeClass
    public static void data() throws Exception {
        // Drops the milliseconds, so 1234567 becomes 1234000 and both dates are whole seconds; the
        // older post is one hour earlier.
        long now = System.currentTimeMillis() / 1000 * 1000;
        index(OLDER, "Older " + WORD, "kold" + WORD, now - 3600000);
        index(NEWER, "Newer " + WORD, "knew" + WORD, now);
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        SolrBlogParseEvent parse = new SolrBlogParseEvent();
        // For each of the two ids, the document built by parseInteger is sent once all tests have
        // run.
        solr().indexData(parse.parseInteger(OLDER).toString());
        solr().indexData(parse.parseInteger(NEWER).toString());
    }

    private static List<Object> ids(IndexNodeResults r) {
        List<Object> ids = new ArrayList<Object>();
        for (Map<String, Object> hit : r.getResults()) {
            ids.add(hit.get("UUID"));
        }
        return ids;
    }

    @Test
    public void findOneByTitleWordAndField() throws Exception {
        // Arguments are the query, the field values (an empty one and the older post's keyword),
        // the field they apply to, the sort field and order, start 0 and 10 rows; only the older
        // post carries that keyword.
        IndexNodeResults r = SolrHelper.searchByField("title:" + WORD, new String[] {"", "kold" + WORD}, "keywords",
                "publishDate", "desc", 0, 10, null);
        assertEquals(1, r.getNumFound());
        assertEquals("Older " + WORD, r.getResults().get(0).get("title"));
    }

    @Test
    public void sortedLimitedAndPaged() throws Exception {
        IndexNodeResults first = SolrHelper.searchContent("title:" + WORD, "publishDate", "desc", 0, 1, null);
        // The count covers all matches even though only one row is returned.
        assertEquals(2, first.getNumFound());
        assertEquals(java.util.Collections.singletonList((Object) String.valueOf(NEWER)), ids(first));
        // the start index reaches Solr
        IndexNodeResults second = SolrHelper.searchContent("title:" + WORD, "publishDate", "desc", 1, 1, null);
        assertEquals(java.util.Collections.singletonList((Object) String.valueOf(OLDER)), ids(second));
        // With no sort order and 0 rows, the test expects both hits, the older one first.
        assertEquals(java.util.Arrays.asList((Object) String.valueOf(OLDER), String.valueOf(NEWER)),
                ids(SolrHelper.searchContent("title:" + WORD, "publishDate", null, 0, 0, null)));
    }

    @Test
    public void noFieldValuesSearchesTheTermAlone() throws Exception {
        // With null field values only the term itself is searched, and it matches both posts.
        assertEquals(2, SolrHelper.searchByField(WORD, null, "keywords", null, null, 0, 0, null).getNumFound());
    }
}
