/*
 * Reads site content back through BlogHelper, ContentHome and DescriptorUtil from a fixture that
 * data() builds once. The fixture is an admin type whose contentHome property points at a unique
 * home, two stories with consecutive web ids, a category under that home and a descriptor at the
 * site root. Every name shares the same nanoTime N, so all tests read one shared fixture.
 */
package com.tordaren.online.jcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.enetworks.eol.site.SiteException;
import com.enetworks.eol.site.beans.CategoryBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.StoryBean;
import com.enetworks.eol.site.beans.impl.DescriptorBeanImpl;
import com.tordaren.online.helpers.BlogHelper;
import com.tordaren.online.site.util.ContentHome;
import com.tordaren.online.site.util.DescriptorUtil;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Site reads from the JCR repository (BlogHelper archives, ContentHome, DescriptorUtil). */
public class JcrSiteTest {

    /**
     * N ties every path, key and type name of this run together.
     */
    private static final long N = System.nanoTime();
    private static final String SITE = "T4Site" + N;
    // a content home with a step such as SiteUtil's "7a44afe-0-0-0"
    private static final String HOME = SITE + "/Series/7" + Long.toHexString(N) + "-0-0-0/Stories";
    private static final String TYPE = "t4type" + N;
    /**
     * The first story gets WEB_ID and the second WEB_ID + 1, so ordering by webID descending puts
     * the second first.
     */
    private static final long WEB_ID = System.currentTimeMillis() * 10;
    private static JCRTransport first;
    private static JCRTransport second;

    @BeforeClass
    public static void data() throws Exception {
        com.tordaren.host.Host.startOnce();
        // This node's contentHome property is what ContentHome resolves for TYPE. It comes back
        // with "EOL/us/" in front and no leading slash, and the category home adds "/Categories".
        JcrData.save(JcrData.node("/Properties/AdminTypes/props/" + TYPE, "nt:unstructured", "contentHome", HOME));
        first = JcrData.save(JcrData.story("/EOL/us/" + HOME + "/one", WEB_ID, "First"));
        second = JcrData.save(JcrData.story("/EOL/us/" + HOME + "/two", WEB_ID + 1, "Second"));
        JcrData.save(JcrData.node("/EOL/us/" + HOME + "/Categories/gossip", "eol:Category", "key", "gossip" + N));
        JcrData.save(JcrData.node("/EOL/us/" + SITE + "/front", "eol:Descriptor"));
    }

    @Test
    public void contentHomesOfAContentType() {
        assertEquals("EOL/us/" + HOME, ContentHome.getContentHomeByContentType("us", TYPE));
        assertEquals("EOL/us/" + HOME + "/Categories", ContentHome.getCategoryContentHomeByContentType(null, "us", TYPE));
        // An unknown type has no category home and gives null.
        assertNull(ContentHome.getCategoryContentHomeByContentType(null, "us", "t4unknown" + N));
    }

    @Test
    public void storyArchiveIsSortedAndPaged() {
        String query = "/jcr:root/EOL/us/" + SITE + "//element(*,eol:Story) order by @webID descending";
        // Start 0 with count 1 yields the second story (WEB_ID + 1), and start 1 with count 1
        // yields the first.
        List<StoryBean> page1 = BlogHelper.getStoryArchive(query, 0, 1);
        assertEquals(1, page1.size());
        assertEquals(Long.valueOf(WEB_ID + 1), page1.get(0).getWebID());
        assertEquals(Long.valueOf(WEB_ID), BlogHelper.getStoryArchive(query, 1, 1).get(0).getWebID());
    }

    @Test
    public void categoryArchive() {
        List<CategoryBean> cats = BlogHelper.getCategoryArchive("/jcr:root/EOL/us/" + SITE + "//element(*,eol:Category)");
        assertEquals(1, cats.size());
        assertEquals("gossip" + N, cats.get(0).getKey());
    }

    @Test
    public void uuidsForKeywordsUnderTheContentHome() throws Exception {
        String contentHome = ContentHome.getContentHomeByContentType("us", TYPE);
        // The keyword condition matches only WEB_ID + 1 under the content home, so only the second
        // story's UUID comes back.
        assertEquals(Collections.singletonList(second.getUUID()),
                BlogHelper.getUUIDsForKeywords(contentHome, "eol:Story", "@webID = " + (WEB_ID + 1), false));
    }

    @Test
    public void descriptorByPath() throws Exception {
        // The descriptor path is passed without a leading slash and reported with one. A missing
        // path throws SiteException rather than returning null.
        assertEquals("/EOL/us/" + SITE + "/front",
                ((DescriptorBeanImpl) DescriptorUtil.getDescriptor("EOL/us/" + SITE + "/front")).getPath());
        try {
            DescriptorUtil.getDescriptor("EOL/us/" + SITE + "/missing");
            fail("a descriptor for a missing path");
        } catch (SiteException expected) {
        }
    }
}
