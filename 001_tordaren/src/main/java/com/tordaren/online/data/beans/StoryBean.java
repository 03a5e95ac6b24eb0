/*
 * Read-only view of a story, covering metadata, exclusion flags, body segments, images,
 * categories, franchises, related items and named properties. It mixes raw collection types with
 * typed ones.
 */
package com.tordaren.online.data.beans;

import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.enetworks.eol.site.beans.PersonBean;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public interface StoryBean {

    Integer getId();
    
    String getTitle();

    String getAuthor();
    
    Date getPublishDate();

    String getSummary();
    
    EditionLU getEdition();
    
    String getKeywords();

    String getExcludedFromAutoLink();
    
    boolean isExcludeFromNewsletters();

    boolean isExcludeFromRSS();

    boolean isIncludeInFrontDoor();
    
    ContentTypeLU getContentType();

    String getStatus();
    
    String getDisplayOptions();

    Date getLastModDate();
    
    String getFranchiseNames();

    /**
     * Raw SortedSet: the element type and its ordering are fixed by the implementing class, not by
     * this interface.
     */
    SortedSet getBodySegments();
    
    /**
     * Marked deprecated, so callers get a compiler warning. getImage returns an image of this
     * package's own ImageBean type.
     */
    @Deprecated
    com.enetworks.eol.site.beans.ImageBean getThumbnail();
    
    String getThumbnailId();
    
    ImageBean getImage();

    @Deprecated
    Set getRelatedContent();

    @Deprecated
    Set getRelatedContentIds();

    Set getCategories();

    String getCategoryNames();
    
    @Deprecated
    List <PersonBean> getRelatedPeople();
    
    Set getRssFeeds();
    
    Set getFranchises();
    
    String getUrlSafeTitle();
    
    String getAllBodyText();
    
    Integer getWebId();
    
    String getTranslator();
    
    Set <String> getRelatedPeopleIds();
    
    List <Integer> getRelatedMovieIds();

    Set getReferencingContent();

    /**
     * Returns all values stored under the named property, as a list of FieldValue.
     */
    List <FieldValue> getProperty(String propertyName);

    SortedSet getRelatedItems();

    /**
     * Returns related posts as full StoryBean objects, while getRelatedPostIds gives only their
     * Integer ids.
     */
    List<StoryBean> getRelatedPosts();
    
    List<Integer> getRelatedPostIds();
}
