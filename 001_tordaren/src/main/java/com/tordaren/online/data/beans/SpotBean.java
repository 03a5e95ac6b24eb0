/*
 * Read-only view of a spot item: type, order, headings, image, edition, status, display settings
 * and link targets.
 */
package com.tordaren.online.data.beans;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;

import java.util.Date;

public interface SpotBean {

    Integer getId();

    String getTitle();

    SpotTypeLU getSpotType();
    
    Integer getSpotOrder();

    String getAuthor();
    
    Date getPublishDate();

    Date getLastModDate();

    String getHeading();

    String getSubhead();
    
    ImageBean getImage();
    
    EditionLU getEdition();
    
    String getStatus();

    /**
     * <p>Username of the last person who modified the record.</p>
     */
    String getLastModBy();
    
    String getDisplayOptions();

    String getThumbnailId();
    
    /**
     * Returns a thumbnail of an ImageBean type from another package, not the ImageBean declared
     * beside this interface.
     */
    com.enetworks.eol.site.beans.ImageBean getThumbnail();
    
    String getRelatedContent();
    
    String getExternalLink();
    
    /**
     * These boolean getters use the get prefix rather than is, so under JavaBeans naming their
     * properties are isStaticLink and isUsingUS.
     */
    boolean getIsStaticLink();
    
    boolean getIsUsingUS();
}
