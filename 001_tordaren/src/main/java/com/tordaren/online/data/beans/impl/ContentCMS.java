/*
 * Maps rows of the CONTENT_CMS table to a plain bean, with annotations on the fields so Hibernate
 * reads and writes them directly rather than through the accessors.
 */
package com.tordaren.online.data.beans.impl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "CONTENT_CMS")
public class ContentCMS implements Serializable {
    
    private static final long serialVersionUID = 8010760886589941058L;
    
    // contentid
    @Id
    @Column(name = "CONTENTID")
    private Integer id;
    
    // activeyn
    @Column(name = "ACTIVEYN")
    private String active;
    
    // this is the discriminator
    @Column(name = "DISCRIMINATOR")
    private String discriminator;
    
    // contentuuid
    @Column(name = "CONTENTUUID")
    private String storyId;
    
    // editionid
    @Column(name = "EDITIONID")
    private int editionId;
    
    // publishdate
    @Column(name = "PUBLISHDATE")
    private Date publishDate;
    
    public ContentCMS() {}
    
    /**
     * The caller assigns the id, since no generator is declared on the CONTENTID mapping.
     */
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public String getActive() {
        return active;
    }
    
    public void setActive(String active) {
        this.active = active;
    }
    
    public String getDiscriminator() {
        return discriminator;
    }
    
    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }
    
    /**
     * Holds the CONTENTUUID column value, a UUID string.
     */
    public String getStoryId() {
        return storyId;
    }
    
    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }
    
    /**
     * A primitive int, so a new instance reports edition 0 until set, while the Integer id stays
     * null.
     */
    public int getEditionId() {
        return editionId;
    }
    
    public void setEditionId(int editionId) {
        this.editionId = editionId;
    }
    
    public Date getPublishDate() {
        return publishDate;
    }
    
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
    
}
