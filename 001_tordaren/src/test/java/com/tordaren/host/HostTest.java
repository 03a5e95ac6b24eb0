/*
 * Integration tests that start the host once for the class and then reach it from outside. An HTTP
 * request to the indexer path checks which user agents receive an override-geo cookie. Lookups
 * through SessionFinder check that bound session beans resolve to their remote interfaces. The two
 * failure tests call SessionFinder's private getSession by reflection, so they depend on its name,
 * its (String, Class) parameters and the exact RuntimeException message it builds.
 */
package com.tordaren.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.enetworks.eol.admin.ejb.remote.RemoteNewClientSession;
import com.tordaren.online.ejb.remote.RemoteBlogDataSession;
import com.tordaren.online.ejb.remote.SessionFinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.naming.NameNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The host as the start command runs it, reached over HTTP and through JNP. */
public class HostTest {

    /**
     * Runs before any test here, since every test needs the host's HTTP port and its naming
     * service.
     */
    @BeforeClass
    public static void start() throws Exception {
        Host.startOnce();
    }

    /**
     * Returns the first Set-Cookie value that begins with override-geo=, or null when the response
     * sets none. The port comes from the host.http.port system property and defaults to 8080. Any
     * status other than 200 fails the calling test.
     */
    private static String overrideGeoCookie(String userAgent) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                + System.getProperty("host.http.port", "8080") + "/uberblog/indexer").openConnection();
        c.setRequestProperty("User-Agent", userAgent);
        assertEquals(200, c.getResponseCode());
        List<String> cookies = c.getHeaderFields().get("Set-Cookie");
        // The header map gives null for a header the response lacks, so the missing case is
        // handled before looping.
        if (cookies != null) {
            for (String cookie : cookies) {
                if (cookie.startsWith("override-geo=")) {
                    return cookie;
                }
            }
        }
        return null;
    }

    @Test
    public void crawlerGetsOverrideGeoCookie() throws Exception {
        String cookie = overrideGeoCookie("Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)");
        // The cookie must carry the value -1 and a leading-dot domain. The cookie text itself
        // serves as the failure message, so a wrong cookie is shown in full.
        assertTrue(cookie, cookie != null && cookie.startsWith("override-geo=-1")
                && cookie.toLowerCase().contains("domain=.portal.example"));
    }

    @Test
    public void browserGetsNoOverrideGeoCookie() throws Exception {
        assertEquals(null, overrideGeoCookie("Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0"));
    }

    @Test
    public void boundBeansAreFoundThroughJnp() throws Exception {
        assertTrue(SessionFinder.getBlogDataSession() instanceof RemoteBlogDataSession);
        // the platform stand-in's bean, found in its jar on the classpath
        assertTrue(com.tordaren.online.admin.ejb.remote.SessionFinder.getPollSession() instanceof RemoteNewClientSession);
    }

    @Test
    public void unboundNameFailsAsSessionFinderReports() throws Exception {
        // getSession is private, so it is reached by reflection. Any exception it throws arrives
        // wrapped in InvocationTargetException.
        Method getSession = SessionFinder.class.getDeclaredMethod("getSession", String.class, Class.class);
        getSession.setAccessible(true);
        try {
            getSession.invoke(null, "NoSuchSessionEJB/remote", RemoteBlogDataSession.class);
            fail("an unbound name was found");
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            // The exact class is compared, so a subclass of RuntimeException would fail this
            // check.
            assertEquals(RuntimeException.class, t.getClass());
            assertEquals("Error while loading session:NoSuchSessionEJB/remote", t.getMessage());
            assertTrue(String.valueOf(t.getCause()), t.getCause() instanceof NameNotFoundException);
        }
    }

    @Test
    public void nameBoundToAnotherTypeFailsOnNarrow() throws Exception {
        Method getSession = SessionFinder.class.getDeclaredMethod("getSession", String.class, Class.class);
        getSession.setAccessible(true);
        try {
            // This name is bound, but to a bean of another interface. The failure therefore comes
            // from narrowing rather than from the lookup, which is why the cause must not be
            // NameNotFoundException.
            getSession.invoke(null, "EditionSessionEJB/remote", RemoteBlogDataSession.class);
            fail("narrow accepted a bean of another interface");
        } catch (InvocationTargetException e) {
            assertEquals("Error while loading session:EditionSessionEJB/remote", e.getCause().getMessage());
            assertFalse(e.getCause().getCause() instanceof NameNotFoundException);
        }
    }
}
