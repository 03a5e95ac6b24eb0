/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;

/** A content item that other items link to. */
public interface ContentLinkBean extends Serializable {

    /** The same item in another edition (same path under EOL/&lt;edition&gt;), or null. */
    ContentLinkBean getTranslationContent(String edition);
}
