/*
 * Covers three areas against the tordaren_author database and, for keyword saves, also
 * tordaren_staging. The first is the SEO meta-info lifecycle. The second is reading ad keywords,
 * site sections, ad-type headings and the in-memory keyword cache for a freshly saved franchise.
 * The third is saving one keyword into both databases, including a refused value that must leave
 * both unchanged. Rows the helpers do not create are inserted directly with DbRows, and names
 * carry System.nanoTime() to stay unique.
 */
package com.tordaren.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.admin.helpers.AdAdminHelper;
import com.tordaren.online.data.beans.AdKeywordCache;
import com.tordaren.online.data.beans.KeywordNode;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.SEOMetaInfo;
import com.tordaren.online.data.beans.dto.SiteSection;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.helpers.AdKeywordHelper;
import com.tordaren.online.helpers.SEOHelper;
import com.tordaren.online.site.util.AdCacheSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** SEO meta data; ad keywords, sections, headings and the keyword cache; saving an ad keyword. */
public class SeoAdTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    /**
     * Casts to Number rather than a specific class, so the count check does not depend on the
     * exact numeric type the query returns.
     */
    private static long count(String db, String sql, Object... args) throws Exception {
        return ((Number) DbRows.one(db, sql, args)).longValue();
    }

    @Test
    public void seoMetaInfoAddReadListUpdateDelete() throws Exception {
        String section = "t3sec" + System.nanoTime();
        SEOMetaInfo s = new SEOMetaInfo();
        s.setSection(section);
        // The subsection is saved as an empty string. The lookup below with a null subsection
        // still finds the row, while "nosuch" finds nothing.
        s.setSubsection("");
        Integer id = SEOHelper.addSEOMetaInfo(s).getId();
        assertEquals(1L, count("tordaren_author", "select count(*) from seo_meta_info where section = ?", section));

        SEOMetaInfo read = SEOHelper.getSEOInfoBySectionAndSubsection(section, null);
        assertEquals(id, read.getId());
        assertEquals(section, SEOHelper.getSEOInfoById(id).getSection());
        boolean listed = false;
        for (SEOMetaInfo m : SEOHelper.getSEOInfoList()) {
            listed |= id.equals(m.getId());
        }
        assertTrue(listed);
        assertNull(SEOHelper.getSEOInfoBySectionAndSubsection(section, "nosuch"));

        // Updating the subsection on the bean that was read moves the row: it is then found under
        // "reviews", and the column itself holds "reviews".
        read.setSubsection("reviews");
        SEOHelper.updateSEOMetaInfo(read);
        assertEquals(id, SEOHelper.getSEOInfoBySectionAndSubsection(section, "reviews").getId());
        assertEquals("reviews", DbRows.one("tordaren_author", "select subsection from seo_meta_info where section = ?", section));

        SEOHelper.deleteSEOMetaInfo(read);
        assertNull(SEOHelper.getSEOInfoById(id));
        assertEquals(0L, count("tordaren_author", "select count(*) from seo_meta_info where section = ?", section));
    }

    /** Franchises come through the f.editions.edition form of AdKeywordDataDelegate. */
    @Test
    public void adKeywordsSectionsHeadingsAndCache() throws Exception {
        FranchiseLU f = new FranchiseLU();
        // saveFranchise's return is not used. The franchise's real id is found afterwards by
        // scanning getFranchises("it") for the unique key.
        f.setId(0);
        f.setTitle("T3 ad franchise " + System.nanoTime());
        f.setKey("t3ad" + System.nanoTime());
        SessionFinder.getFranchiseSession().saveFranchise(f, "it");
        Integer franchiseId = null;
        for (FranchiseLU l : AdKeywordHelper.getFranchises("it")) {
            if (f.getKey().equals(l.getKey())) {
                franchiseId = l.getId();
            }
        }
        assertNotNull(franchiseId);
        // Both keyword rows use edition 7 and site section 0, with ad types 1 and 3. The value
        // update returns for the first insert is compared with the first node's keyword id, so it
        // is used as that row's id.
        String insert = "insert into adkeyword (adTypeID, franchiseID, adKeywordValue, editionID, siteSectionID) values (?, ?, ?, 7, 0)";
        long first = DbRows.update("tordaren_author", insert, 1, franchiseId, "kw-top");
        DbRows.update("tordaren_author", insert, 3, franchiseId, "kw-side");

        // One slot per ad type: type 1 lands at index 0, type 3 at index 2, and the unfilled
        // type-2 slot is null, so the list size is 3.
        ArrayList<KeywordNode> nodes = AdKeywordHelper.getAdKeywords(franchiseId, AdKeywordHelper.CATEGORY_FRANCHISE, "it");
        assertEquals(3, nodes.size());
        assertEquals(first, nodes.get(0).getKeywordID());
        assertNull(nodes.get(1));
        assertEquals("kw-side", nodes.get(2).getKeyword());
        // The franchise key maps back to its title for "it", and the site-section key "movies" for
        // "us" maps to "Movies".
        assertEquals(f.getTitle(), AdKeywordHelper.getFranchiseDisplayName(f.getKey(), "it", AdKeywordHelper.CATEGORY_FRANCHISE));
        assertEquals("Movies", AdKeywordHelper.getFranchiseDisplayName("movies", "us", AdKeywordHelper.CATEGORY_SITE_SECTION));

        List<String> keys = new ArrayList<String>();
        for (SiteSection s : AdKeywordHelper.getSiteSections("us")) {
            keys.add(s.getSiteSectionKey());
        }
        // The key list is the failure message. The "us" sections must be exactly news and movies,
        // with no others.
        assertTrue(keys.toString(), keys.containsAll(Arrays.asList("news", "movies")) && keys.size() == 2);
        assertEquals(Arrays.asList("Leaderboard 728x90", "Rectangle 300x250", "Skyscraper 160x600"),
                AdKeywordHelper.getAdTypeHeadings(AdKeywordHelper.CATEGORY_FRANCHISE));

        AdCacheSingleton cache = AdCacheSingleton.getInstance();
        // The cache is reloaded before reading, so the keywords inserted above are expected in it.
        cache.forceDataReLoad();
        AdKeywordCache kc = cache.getGlobalKeywordCache();
        // Index 0 gives "kw-top" (ad type 1) and index 1 gives null, which matches the gap in the
        // node list.
        assertEquals("kw-top", kc.getSingleKeyword("it", f.getKey(), 0));
        assertNull(kc.getSingleKeyword("it", f.getKey(), 1));
        // An unknown franchise key gives -1 as its keyword id.
        assertEquals(-1L, kc.getKeywordID("it", "t3none" + System.nanoTime(), 0));
        // The id is passed as a string. "4711" reads back as 4711L, and the keyword text stays
        // "kw-top".
        kc.setKeywordID("it", f.getKey(), 0, "4711");
        assertEquals(4711L, kc.getKeywordID("it", f.getKey(), 0));
        assertEquals("kw-top", kc.getSingleKeyword("it", f.getKey(), 0));
        kc.setKeywordID("it", "t3none" + System.nanoTime(), 0, "4712"); // no list: nothing to change
    }

    /** The keyword's value changes in authoring and staging. */
    @Test
    public void saveKeywordUpdatesAuthoringAndStaging() throws Exception {
        // The same id is inserted into staging explicitly, so both databases hold the row with
        // value 'old' before saveKeyword runs.
        long id = DbRows.update("tordaren_author",
                "insert into adkeyword (adTypeID, franchiseID, adKeywordValue, editionID, siteSectionID) values (2, 0, 'old', 1, 0)");
        DbRows.update("tordaren_staging",
                "insert into adkeyword (adKeywordID, adTypeID, franchiseID, adKeywordValue, editionID, siteSectionID) values (?, 2, 0, 'old', 1, 0)", id);
        String value = "t3kw" + System.nanoTime();

        AdAdminHelper.saveKeyword(id, value);

        assertEquals(value, DbRows.one("tordaren_author", "select adKeywordValue from adkeyword where adKeywordID = ?", id));
        assertEquals(value, DbRows.one("tordaren_staging", "select adKeywordValue from adkeyword where adKeywordID = ?", id));

        // a value the column cannot hold fails, and neither database changes
        char[] tooLong = new char[1001];
        Arrays.fill(tooLong, 'k');
        // The expected RuntimeException is swallowed here. The asserts after the try check that
        // both databases still hold the value saved first.
        try {
            AdAdminHelper.saveKeyword(id, new String(tooLong));
            fail("a refused keyword was reported as saved");
        } catch (RuntimeException expected) {
        }
        assertEquals(value, DbRows.one("tordaren_author", "select adKeywordValue from adkeyword where adKeywordID = ?", id));
        assertEquals(value, DbRows.one("tordaren_staging", "select adKeywordValue from adkeyword where adKeywordID = ?", id));
    }
}
