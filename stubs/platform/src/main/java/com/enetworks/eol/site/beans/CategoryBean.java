/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;

/** A franchise or category, node type eol:Category. */
public interface CategoryBean extends Serializable {

    String getKey();
}
