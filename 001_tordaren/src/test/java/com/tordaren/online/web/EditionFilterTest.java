package com.tordaren.online.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EditionFilter over HTTP. The edition it picks is seen in the session cookie it sets.
 * The geo attributes are set upstream of the web module and cannot be sent over HTTP.
 */
public class EditionFilterTest {

    @BeforeClass
    public static void host() throws Exception {
        com.tordaren.host.Host.startOnce();
    }

    /** The Set-Cookie header of eonlineAuthoringEdition for a request to /uberblog/indexer. */
    private static String editionCookie(String query, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                + System.getProperty("host.http.port", "8080") + "/uberblog/indexer" + query).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        assertEquals(200, c.getResponseCode());
        List<String> cookies = c.getHeaderFields().get("Set-Cookie");
        for (int i = 0; cookies != null && i < cookies.size(); i++) {
            if (cookies.get(i).startsWith("eonlineAuthoringEdition=")) {
                return cookies.get(i);
            }
        }
        return null;
    }

    private static String edition(String query, String cookie) throws Exception {
        String header = editionCookie(query, cookie);
        return header == null ? null : header.substring("eonlineAuthoringEdition=".length()).split(";")[0];
    }

    @Test
    public void defaultIsUsInASessionCookieOfTheAuthoringDomain() throws Exception {
        String header = editionCookie("", null).toLowerCase();
        assertTrue(header, header.startsWith("eonlineauthoringedition=us;"));
        assertTrue(header, header.contains("domain=authoring.example") && header.contains("path=/"));
        assertTrue(header, !header.contains("max-age") && !header.contains("expires"));
    }

    @Test
    public void parameterBeatsCookieAndIsCleaned() throws Exception {
        assertEquals("fr", edition("?selectedEdition=fr", null));
        assertEquals("ca", edition("?selectedEdition=ca", "eonlineAuthoringEdition=it"));
        // "/", "//" and "&" are dropped, the rest lowercased and cut to two characters
        assertEquals("de", edition("?selectedEdition=%2F%2FDE%26xyz", null));
        // "?" and "$" are dropped too; a one-letter value is kept whole
        assertEquals("it", edition("?selectedEdition=%3FI%24T", null));
        assertEquals("f", edition("?selectedEdition=f", null));
    }

    @Test
    public void cookieIsUsedWithoutParameter() throws Exception {
        assertEquals("it", edition("", "eonlineAuthoringEdition=IT"));
        // an empty parameter counts as none
        assertEquals("au", edition("?selectedEdition=", "eonlineAuthoringEdition=au"));
    }
}
