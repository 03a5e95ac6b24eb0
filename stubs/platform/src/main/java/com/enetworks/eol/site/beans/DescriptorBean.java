/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;

/** A descriptor (page settings) node, node type eol:Descriptor. */
public interface DescriptorBean extends Serializable {
}
