/*
 * Turns a title into a URL slug. It lower-cases the text, strips markup, drops common stop words,
 * unescapes, turns spaces into underscores and keeps only letters, digits, hyphens and
 * underscores. The result is capped at 40 characters, on a word boundary where one exists.
 */
package com.tordaren.online.toolbox;

public class SeoUtil {

    private static String BAD_WORDS = "to and at for a is the but or yet nor so if that than though while as about";

    /**
     * Precondition: s is non-null, since toLowerCase is called on it directly.
     */
    public static String makeUrlSafe(String s) {

        final int maxlength = 40;

        String noHTML = StringUtil.stripHTML(s.toLowerCase());

        String noBadWords = removeBadWords(noHTML);

        String safeTitle = StringUtil.unescapeString(noBadWords.trim()).replaceAll(" ", "_").replaceAll("[^a-zA-Z0-9-_]", "");

        // Example: a 50-character slug whose first 40 characters have their last underscore at
        // index 33 returns its first 33 characters; with no underscore there, it is cut hard at
        // 40.
        if (safeTitle.length() > maxlength) {
            String safeShortTitle = safeTitle.substring(0, maxlength);
            int lastWordIdx = safeShortTitle.lastIndexOf("_");
            if (lastWordIdx < 0) {
                return safeShortTitle;
            }
            return safeTitle.substring(0, lastWordIdx);
        } else {
            return safeTitle;
        }

    }

    public static String removeBadWords(String s) {
        StringBuffer b = new StringBuffer();
        if (s != null) {
            // Splitting on single whitespace characters leaves empty strings between repeated
            // spaces; isBadWord keeps them, and every kept word gains a trailing space, later
            // trimmed in makeUrlSafe.
            String words[] = s.split("\\s");
            int n = words.length;
            for (int i = 0; i < n; i++) {
                String word = words[i];
                if (!isBadWord(word.trim())) {
                    b.append(word + " ");
                }
            }
        }
        return b.toString();
    }

    protected static boolean isBadWord(String s) {
        boolean isBad = false;
        if (s.length() > 0) {
            // whole words only; a word of punctuation alone is dropped as before
            String word = StringUtil.removePunctuation(s.toLowerCase());
            // Padding both sides with spaces matches whole list entries only: the word an is kept
            // even though and and a are listed.
            if (word.length() == 0 || (" " + BAD_WORDS + " ").indexOf(" " + word + " ") > -1) {
                isBad = true;
            }
        }

        return isBad;
    }

}
