/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.util.List;

/** A story, node type eol:Story. */
public interface StoryBean extends ContentLinkBean {

    /** The title as it appears in the story's pretty URL. */
    String getUrlSafeTitle();

    /** The franchises (CategoryBean), first one first; empty when none. */
    List getFranchises();

    /** The web id; -1 when the story has none. */
    Long getWebID();
}
