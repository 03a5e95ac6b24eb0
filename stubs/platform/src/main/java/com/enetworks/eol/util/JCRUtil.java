/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.util;

import java.util.regex.Matcher;

public class JCRUtil {

    /**
     * The same query aimed at the default edition (edition.default of edition.properties): the
     * edition step of each EOL/&lt;edition&gt;/... path in it is replaced. Works for XPath and SQL
     * alike, so the language is not needed.
     */
    public static String createDefaultEditionQuery(String query, String language) {
        String edition = PlatformSettings.get("edition.properties", "edition.default");
        if (query == null || edition == null) {
            return query;
        }
        return query.replaceAll("(/EOL/)[^/\\[\\]\\s'\"%()]+", "$1" + Matcher.quoteReplacement(edition));
    }
}
