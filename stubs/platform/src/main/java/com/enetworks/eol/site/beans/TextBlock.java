/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;

/** A body segment of a story, node type eol:BodySegment. */
public interface TextBlock extends Serializable {

    /** ';'-separated display flags. */
    String getDisplayOptions();
}
