/*
 * Maps one spot row to the spot table through JPA annotations on the getters, with eager lookups
 * for its edition and spot type. Only the id, image id and lookup keys carry explicit column
 * names; every other getter without @Transient is mapped under its property name. The image for
 * thumbnailId can be resolved two ways: a numeric lookup through BlogDataHelper in getImage, and a
 * cached retrieval-helper lookup in getThumbnail. copy overwrites most fields of this instance
 * from another spot.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.helpers.BlogDataHelper;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.helpers.HelperFactory;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "spot")
// explicit lookup for non-default naming 
public class SpotBeanImpl implements SpotBean, Serializable
{

    private static final long serialVersionUID = 5937433355188710721L;
    private Integer id;
    private Integer spotOrder;
    private String author;
    private String displayOptions;
    private String externalLink;
    private String heading;
    private String lastModBy;
    private String relatedContent;
    private String status;
    private String subhead;
    private String thumbnailId;
    private String title;
    private Date lastModDate;
    private Date publishDate;
    private EditionLU edition;
    /**
     * Not persisted; caches getThumbnail's result, including the blank bean stored when its lookup
     * fails.
     */
    private ImageBean thumbnail;
    private SpotTypeLU spotType;
    
    /**
     * Exposed through getIsStaticLink and getIsUsingUS, so the bean property names, and thus the
     * default JPA column names, are isStaticLink and isUsingUS.
     */
    private boolean isStaticLink;
    private boolean isUsingUS;
    
    
    public boolean getIsUsingUS() {
		return isUsingUS;
	}

	public void setIsUsingUS(boolean isUsingUS) {
		this.isUsingUS = isUsingUS;
	}

	public boolean getIsStaticLink()
    {
        return this.isStaticLink;
    }
    
    public void setIsStaticLink(boolean isStaticLink)
    {
        this.isStaticLink = isStaticLink;
    }
    
    public String getExternalLink()
    {
        return this.externalLink;
    }
    
    public void setExternalLink(String el)
    {
        this.externalLink = el;
    }

    @Id
    @Column(name = "spotid")
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return this.author;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getPublishDate() {
        return this.publishDate;
    }
    
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public Date getLastModDate() {
        return this.lastModDate;
    }
    
    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }

    public String getHeading() {
        return this.heading;
    }
    
    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubhead() {
        return this.subhead;
    }
    
    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    /**
     * Fetched together with the spot, with editionid holding the key.
     */
    @ManyToOne(fetch=FetchType.EAGER ) 
	@JoinColumn( name = "editionid") 
    public EditionLU getEdition() {
    	
        return this.edition;
    }
    
    public void setEdition(EditionLU edition) {
        this.edition = edition;
    }
    
    

    public String getStatus() {
        return this.status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplayOptions() {
        return this.displayOptions;
    }
    
    public void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }

    @Column(name = "imageid")
    public String getThumbnailId() {
        return this.thumbnailId;
    }
    
    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }
    
    @Transient
    public com.tordaren.online.data.beans.ImageBean getImage()
    {
        // A null or empty id returns null without any lookup; "42" looks up image 42.
        if ((thumbnailId != null) && (!thumbnailId.equals("")))
        {
            com.tordaren.online.data.beans.ImageBean image = null;

            try
            {
                image = BlogDataHelper.getImageById(new Integer(thumbnailId));
            }
            catch (Exception e)
            {
                // A non-numeric id or a failed lookup gives a blank ImageBeanImpl instead of null.
                image = new ImageBeanImpl();
            }

            return image;
        }
        else
        {
        	return null;
        }
    }
    
    @Transient
    @Deprecated
    public ImageBean getThumbnail() {
        // getThumbnail should not be used anymore
        if (this.thumbnail == null)
        {
            try
            {
                // Runs only while the cache is null, and a null thumbnailId is still passed on.
                thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(thumbnailId, ImageBean.class);
            }
            catch (Exception e)
            {
                // The blank bean is cached, so a failed lookup is not retried on later calls.
                thumbnail = new com.enetworks.eol.site.beans.impl.ImageBeanImpl();
            }
        }
        return this.thumbnail;
    }
    
    @Transient
    @Deprecated
    public void setThumbnail(ImageBean thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Related content is a single string column here, not a set of child rows.
     */
    public String getRelatedContent() {
        return this.relatedContent;
    }
    
    public void setRelatedContent(String relatedContent) {
        this.relatedContent = relatedContent;
    }

    public String getLastModBy() {
        return this.lastModBy;
    }
    
    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }
    
    /**
     * Loaded eagerly like the edition, with spottypeid as the key.
     */
    @ManyToOne(fetch=FetchType.EAGER ) 
	@JoinColumn( name = "spottypeid") 
    public SpotTypeLU getSpotType() {
        return this.spotType;
    }
    
    public void setSpotType(SpotTypeLU spotType) {
        this.spotType = spotType;
    }
    
    public Integer getSpotOrder()
    {
    	return this.spotOrder;
    }
    
    public void setSpotOrder(Integer order)
    {
    	this.spotOrder = order;
    }
    
    @Transient
    public void copy(SpotBeanImpl sb)
    {
    	// Assigns field by field from sb, sharing its edition and spot type objects rather than
    	// copying them. The id is copied too, so this instance then carries sb's row key.
    	// publishDate, spotOrder and the cached thumbnail are not assigned and keep this
    	// instance's values. A null sb throws NullPointerException on the first getter call.
    	this.author = sb.getAuthor();
    	this.displayOptions = sb.getDisplayOptions();
    	this.edition = sb.getEdition();
    	this.heading = sb.getHeading();
    	this.id = sb.getId();
    	this.lastModBy = sb.getLastModBy();
    	this.lastModDate = sb.getLastModDate();
    	this.thumbnailId = sb.getThumbnailId();
    	this.relatedContent = sb.getRelatedContent();
    	this.externalLink = sb.getExternalLink();
    	this.isStaticLink = sb.getIsStaticLink();
    	this.spotType = sb.getSpotType();
    	this.status = sb.getStatus();
    	this.subhead = sb.getSubhead();
    	this.title = sb.getTitle();
    	this.isUsingUS = sb.getIsUsingUS();
    }
}
