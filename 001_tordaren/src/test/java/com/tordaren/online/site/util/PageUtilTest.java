/*
 * Unit checks on page and admin helpers that run without the host. They cover SiteUtil edition
 * rules and paths, DisplayOptionsUtil parsing, AdminUtil status transitions and its activity file,
 * SpamUtil, and the undeploy listener. block() and story() build in-memory stories from text
 * blocks for the display-option and video checks. The activity test writes to a real file in the
 * working directory and restores it afterwards.
 */
package com.tordaren.online.site.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.tordaren.online.admin.util.AdminUtil;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.listeners.ResourceCleanupListener;
import com.tordaren.online.toolbox.SpamUtil;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;

/** Page utilities, the admin activity record, the undeploy listener. */
public class PageUtilTest {

    private static TextBlockImpl block(long id, String options, boolean preJump, String video) {
        TextBlockImpl b = new TextBlockImpl();
        b.setId(id);
        // The id doubles as the text order.
        b.setTextOrder((int) id);
        b.setDisplayOptions(options);
        b.setPreJump(preJump);
        b.setVideo(video);
        return b;
    }

    private static BlogItemImpl story(TextBlockImpl... blocks) {
        BlogItemImpl s = new BlogItemImpl();
        // TreeSet needs TextBlockImpl to be Comparable, and the blocks' order in the set comes
        // from that comparison, not from the argument order.
        s.setBodySegments(new TreeSet<TextBlockImpl>(Arrays.asList(blocks)));
        return s;
    }

    @Test
    public void siteUtilRules() {
        assertTrue(SiteUtil.isTranslatedEdition("de") && !SiteUtil.isTranslatedEdition("uk"));
        assertTrue(SiteUtil.isEnglishEdition("uk") && !SiteUtil.isEnglishEdition("fr"));
        // With a null first argument, the path is EOL, the edition and the relative path joined by
        // slashes.
        assertEquals("EOL/mom/Series/x", SiteUtil.getPathForEdition(null, "mom", "Series/x"));
        String img = SiteUtil.buildPathForImage("/a.jpg");
        assertEquals("http://cache.portal.example/a.jpg", img);
        // An image path that already has the host prefix is returned unchanged, and null gives an
        // empty string.
        assertEquals(img, SiteUtil.buildPathForImage(img));
        assertEquals("", SiteUtil.buildPathForImage(null));

        StoryBean video = story(block(1, "", false, "http://v.example/1"));
        StoryBean plain1 = story(block(1, "", false, null));
        StoryBean plain2 = story(block(1, "", false, null));
        // The video story is skipped, and the limit of 1 stops after the first plain story.
        assertEquals(Collections.singletonList(plain1), SiteUtil.getNVideolessStories(Arrays.asList(video, plain1, plain2), 1));
    }

    @Test
    public void displayOptionRules() {
        assertEquals("top", DisplayOptionsUtil.getBanner("alert;banner=top"));
        assertEquals("", DisplayOptionsUtil.getBanner((String) null));
        assertEquals("uk,ca", DisplayOptionsUtil.getRestrictToEdition(Arrays.asList("alert=x", "restrictToEdition=uk,ca")));
        // With both onRight and onLeft present, the expected answer is left.
        assertEquals("left", DisplayOptionsUtil.getPicPlacement(block(1, "pic:onRight;pic:onLeft", false, null)));
        assertEquals("top", DisplayOptionsUtil.getPicPlacement(block(1, "pic:onTop", false, null)));
        // Leading pre-jump blocks 1 and 2 give index 1, counted from 0. In the next check, a first
        // block that is not pre-jump gives -1 even though a later block is.
        assertEquals(1, DisplayOptionsUtil.getIndexOfLastPreJumpBlock(story(block(1, "", true, null), block(2, "", true, null), block(3, "", false, null))));
        assertEquals(-1, DisplayOptionsUtil.getIndexOfLastPreJumpBlock(story(block(1, "", false, null), block(2, "", true, null))));
    }

    @Test
    public void nextStatusAndSpamRules() {
        assertEquals("draft", AdminUtil.getNextStatus("", true, true, false, false));
        assertEquals("published", AdminUtil.getNextStatus("draft", true, true, true, true));
        assertEquals("hidden", AdminUtil.getNextStatus("published", true, false, true, true));
        assertEquals("deleted", AdminUtil.getNextStatus("hidden", false, false, false, true));
        assertEquals("edited", AdminUtil.getNextStatus("published", true, false, false, false));
        assertEquals("hidden edited", AdminUtil.getNextStatus("hidden", true, false, false, false));
        assertEquals("draft", AdminUtil.getNextStatus("draft", true, false, false, false));
        // clearSpam leaves this tagged text unchanged.
        assertEquals("buy <b>now</b>", new SpamUtil().clearSpam("buy <b>now</b>"));
    }

    @Test
    public void activityRecordIsAppendedToTheDailyFile() throws Exception {
        // The file is named by today's date in the working directory, and its prior length is kept
        // so the finally block can restore it.
        File file = new File("mainblog_activities" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".xml");
        boolean existed = file.exists();
        long before = existed ? file.length() : 0;
        String uuid = "t5-" + System.nanoTime();
        try {
            AdminUtil.writeActivity(uuid, "ed<itor>", "published \"A&B\"");
            // Only what this call appended, after the old length, is checked.
            String added = new String(Files.readAllBytes(file.toPath()), "UTF-8").substring((int) before);
            // Compared only up to the opening date tag, since the date itself varies. Line
            // separators are turned into \n first, and < and > in the user name must come out
            // escaped.
            assertEquals("<activity>\n<uuid>" + uuid + "</uuid>\n<usrName>ed&lt;itor&gt;</usrName>\n<date>",
                    added.substring(0, added.indexOf("<date>") + 6).replace(System.lineSeparator(), "\n"));
            // The quotes and the ampersand in the description must come out as entities.
            assertTrue(added, added.contains("<description>published &quot;A&amp;B&quot;</description>"));
        } finally {
            // Truncates the file back to its old length, or deletes it if this test created it.
            if (existed) {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(before);
                raf.close();
            } else {
                assertTrue(file.delete());
            }
        }
    }

    @Test
    public void undeployFlushesIntrospectionAndLogFactories() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(PageUtilTest.class);
        LogFactory factory = LogFactory.getFactory();
        // The listener is called with a null event; afterwards both the Introspector cache and
        // LogFactory must hand out new objects.
        new ResourceCleanupListener().contextDestroyed(null);
        assertNotSame(info, Introspector.getBeanInfo(PageUtilTest.class));
        assertNotSame(factory, LogFactory.getFactory());
    }
}
