/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;
import java.util.Date;

/** An image of the content repository, node type eol:Image. */
public interface ImageBean extends Serializable {

    boolean isExpired();

    /** The image node's UUID. */
    String getContentID();

    /** The file name. */
    String getSource();

    Date getExpirationDate();

    /** The folder of the file. */
    String getFilePath();

    String getLink();
}
