/*
 * Read-only view of a blog item for listings, with author, status, dates, edition, content type
 * and franchises.
 */
package com.tordaren.online.data.beans;

import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface ListBlogItem {

    Integer getId();

    String getAuthor();
    
    String getStatus();

    String getTitle();

    String getKeywords();
    
    Date getPublishDate();

    Date getLastModDate();

    EditionLU getEdition();
    
    ContentTypeLU getContentType();
    
    Set getFranchises();
    
    String getFranchiseNames();
    
    /**
     * Returns every value stored under the given property name as a list, so one property can
     * carry several FieldValues.
     */
    List <FieldValue> getProperty(String propertyName);
}
