/*
 * Exercises the memcached cache through BlogCacheHelper without starting the host. An edition is
 * stored, read and removed, and a query result is stored under a long HQL key plus its page. A
 * forked JVM pointed at a closed port shows that reads then miss instead of failing.
 */
package com.tordaren.online.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.helpers.BlogCacheHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The memcached cache as the beans reach it, through BlogCacheHelper. */
public class CacheTest {

    private static EditionLU edition(int id) {
        EditionLU ed = new EditionLU();
        ed.setId(id);
        ed.setEdition("t1");
        ed.setDescr("cached " + id);
        return ed;
    }

    @Test
    public void editionIsStoredReadAndRemoved() {
        int id = 100000000 + (int) (System.nanoTime() % 1000000000L);
        BlogCacheHelper.putEdition(edition(id));
        // Editions are read back and removed by their id as a string.
        assertEquals("cached " + id, BlogCacheHelper.getEdition(String.valueOf(id)).getDescr());
        BlogCacheHelper.removeEdition(String.valueOf(id));
        assertNull(BlogCacheHelper.getEdition(String.valueOf(id)));
    }

    @Test
    public void queryResultUnderALongHqlKey() {
        StringBuilder hql = new StringBuilder("select sb.id FROM SiteBlogItemImpl as sb WHERE sb.title in (");
        // Sixty entries of about 18 characters each push the shared head past 1000 characters, far
        // beyond the first 250.
        for (int i = 0; i < 60; i++) {
            hql.append("'title number ").append(i).append("', ");
        }
        String head = hql.toString();
        // The clock value at the end makes the key unique and puts the difference after the head.
        String key = head + "'" + System.nanoTime() + "') ORDER BY sb.publishDate DESC";
        List<Object> rows = Arrays.<Object>asList(7, 8, "nine");
        BlogCacheHelper.putQueryResults(key, 0, 10, rows, 5);
        assertEquals(rows, BlogCacheHelper.getQueryResults(key, 0, 10));
        // keys that differ only after the first 250 characters, or in the page, are other entries
        assertNull(BlogCacheHelper.getQueryResults(head + "'other') ORDER BY sb.publishDate DESC", 0, 10));
        assertNull(BlogCacheHelper.getQueryResults(key, 10, 10));
    }

    /** Run in a JVM of its own whose memcached.servers names a closed port. */
    public static class Unreachable {
        public static void main(String[] args) {
            BlogCacheHelper.putEdition(edition(Integer.MAX_VALUE));
            System.out.println("read=" + BlogCacheHelper.getEdition(String.valueOf(Integer.MAX_VALUE)) + ","
                    + BlogCacheHelper.getQueryResults("select 1", 0, 10));
        }
    }

    @Test
    public void withNoServerAReadIsAMissNotAFailure() throws Exception {
        // Binding port 0 gets a free port, and closing it leaves nothing listening there.
        ServerSocket s = new ServerSocket(0);
        int closedPort = s.getLocalPort();
        s.close();
        // Uses the same java binary and class path, with memcached.servers overridden. Stderr is
        // merged into stdout, so all output ends up in the assertion messages.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Dmemcached.servers=127.0.0.1:" + closedPort,
                Unreachable.class.getName()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        // Reads to the end of the stream before waiting, so the child cannot stall on a full
        // output pipe.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        assertTrue("the forked JVM hangs", p.waitFor(60, TimeUnit.SECONDS));
        String text = out.toString("UTF-8");
        assertEquals(text, 0, p.exitValue());
        assertTrue(text, text.contains("read=null,null"));
    }
}
