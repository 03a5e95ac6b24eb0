/*
 * These tests check the URL-safe title builder and the StringUtil helpers it relies on: stripping,
 * entity decoding, UUID detection and slash handling.
 */
package com.tordaren.online.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** URL-safe titles and the string helpers they rest on. */
public class SeoUtilTest {

    @Test
    public void makesUrlSafeTitle() {
        // In the expected output, "The", "at" and "the" are gone, and the é of Café, which comes
        // from &#233;, is dropped. The decoded ampersand leaves two underscores between gala and
        // caf.
        assertEquals("stars_shine_gala__caf", StringUtil.makeUrlSafe("<b>The Stars</b> Shine at the Gala &amp; Caf&#233;!"));
        String longTitle = SeoUtil.makeUrlSafe("Everybody wonders whether tomorrow brings sunshine everywhere again");
        // Long titles are cut to at most 40 characters, must not end on an underscore, and may
        // contain only ASCII letters, digits, "_" and "-".
        assertTrue(longTitle.length() <= 40);
        assertFalse(longTitle.endsWith("_"));
        assertTrue(longTitle.matches("[a-zA-Z0-9_-]+"));
    }

    @Test
    public void tellsUuidsFromWebIds() {
        assertTrue(StringUtil.isUUID("0b9a4c6e-2f0d-4c1e-9a53-3f5b8e1d7a20"));
        assertFalse(StringUtil.isUUID("12345"));
        assertFalse(StringUtil.isUUID(null));
    }

    @Test
    public void slashesAndEntities() {
        assertEquals("EOL/us", StringUtil.stripLeadingSlash("/EOL/us"));
        assertEquals("EOL/us", StringUtil.stripLeadingSlash("EOL/us"));
        assertEquals("/EOL/us", StringUtil.addLeadingSlash("EOL/us"));
        assertEquals("/EOL/us", StringUtil.addLeadingSlash("/EOL/us"));
        assertEquals("a < b & \"c\"", StringUtil.unescapeString("a &lt; b &amp; &quot;c&quot;"));
        // &amp; is decoded last, so "&amp;lt;" stops at "&lt;" and never becomes "<".
        assertEquals("&lt;", StringUtil.unescapeString("&amp;lt;"));
        assertEquals("&amp;", StringUtil.getEntity('&'));
        assertEquals("x", StringUtil.getEntity('x'));
    }
}
