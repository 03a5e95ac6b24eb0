/*
 * Read-only link to related content, with its own Long id and a sequence position.
 */
package com.tordaren.online.data.beans;

public interface RelatedPost {

    Long getId();
    
    int getSequenceNumber();
    
    Integer getRelatedContentId();

}
