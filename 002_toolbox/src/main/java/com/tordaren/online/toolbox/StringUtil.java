package com.tordaren.online.toolbox;

import java.util.regex.Pattern;

/**
 * String helpers shared by the site, the admin tools and the beans.
 */
public class StringUtil {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    // decoded before the numeric references; "&amp;" comes last, so "&amp;lt;" gives "&lt;"
    private static final String[][] ENTITIES = {
            {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&apos;", "'"}, {"&nbsp;", " "}};

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for a JCR node UUID such as "0b9a4c6e-2f0d-4c1e-9a53-3f5b8e1d7a20"; false for a numeric web id.
     */
    public static boolean isUUID(String s) {
        return s != null && UUID_PATTERN.matcher(s.trim()).matches();
    }

    /**
     * The title part of a pretty URL; the one body is SeoUtil.makeUrlSafe.
     */
    public static String makeUrlSafe(String s) {
        return SeoUtil.makeUrlSafe(s);
    }

    public static String stripHTML(String s) {
        return s == null ? null : s.replaceAll("<[^>]*>", "");
    }

    /**
     * Decodes HTML entities: the named ones of XML plus &amp;nbsp;, and numeric ones (&amp;#233; &amp;#xE9;).
     */
    public static String unescapeString(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        for (int i = 0; i < ENTITIES.length; i++) {
            s = s.replace(ENTITIES[i][0], ENTITIES[i][1]);
        }
        java.util.regex.Matcher m = Pattern.compile("&#([xX]?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            int code = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
            m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        m.appendTail(b);
        return b.toString().replace("&amp;", "&");
    }

    public static String removePunctuation(String s) {
        return s == null ? null : s.replaceAll("\\p{Punct}", "");
    }

    /** "/content/eol" gives "content/eol". */
    public static String stripLeadingSlash(String s) {
        return s != null && s.startsWith("/") ? s.substring(1) : s;
    }

    /** "content/eol" gives "/content/eol". */
    public static String addLeadingSlash(String s) {
        if (s == null) {
            return "/";
        }
        return s.startsWith("/") ? s : "/" + s;
    }

    /** The XML entity for &amp; &lt; &gt; " and ', else the character itself. */
    public static String getEntity(char c) {
        switch (c) {
            case '&': return "&amp;";
            case '<': return "&lt;";
            case '>': return "&gt;";
            case '"': return "&quot;";
            case '\'': return "&apos;";
            default: return String.valueOf(c);
        }
    }
}
