/*
 * Read-only view of one ordered block of body text, with display options, an optional image, poll,
 * gallery, audio and video references.
 */
package com.tordaren.online.data.beans;

import java.util.List;

public interface TextBlock {

    Long getId();

    String getText();

    int getTextOrder();

    String getDisplayOptions();
    
    com.enetworks.eol.site.beans.ImageBean getThumbnail();

    ImageBean getImage();
    
    boolean isContainsPoll();
    
    Integer getPollId();
    
    /**
     * Raw List, so callers must cast its elements. getDisplayOptions returns a String instead.
     */
    List getDisplayOptionsAsList();

    boolean isPreJump();
    
    String getGalleryPreviewId();
    
    List <String> getExternalVideoResources();
    
    List <String> getAudioURLs();
    
    List <String> getRelatedVideoIDs();

    String getContentType();
    
    String getImageId();
    
    String getAudio();

    String getVideo();

    String getVideoIds();
    
    String getImageLink();

}
