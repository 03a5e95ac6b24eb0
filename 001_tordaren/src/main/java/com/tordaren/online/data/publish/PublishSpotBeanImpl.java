/*
 * Maps one row of the spot table with JPA property access and converts between it and the
 * application's SpotBeanImpl. copy fills this entity from a SpotBeanImpl and rebuilds the edition
 * as a PublishEditionLU. getSpotBean goes the other way, building a fresh SpotBeanImpl and a fresh
 * EditionLU from this entity's state. Edition and spot type are eager many-to-one joins. A
 * deprecated thumbnail getter resolves thumbnailId to an ImageBean through the retrieval helper on
 * first use and caches the result in an unmapped field.
 */
package com.tordaren.online.data.publish;

import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.beans.impl.ImageBeanImpl;
import com.enetworks.eol.site.helpers.HelperFactory;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "spot")
public class PublishSpotBeanImpl implements Serializable {

	private Integer id; // pk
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
	private PublishEditionLU edition;
	/**
	 * Cache for getThumbnail. It is filled lazily, is not part of the mapped state, and copy
	 * leaves it untouched.
	 */
	private ImageBean thumbnail;
	private SpotTypeLU spotType;
	private boolean isStaticLink;
	private boolean isUsingUS;
	
	private static final long serialVersionUID = -5790101874825836031L;

	public boolean getIsUsingUS() {
		return isUsingUS;
	}
	
	public void setIsUsingUS(boolean isUsingUS) {
		this.isUsingUS = isUsingUS;
	}
	
	public boolean getIsStaticLink() {
		return isStaticLink;
	}

	public void setIsStaticLink(boolean isStaticLink) {
		this.isStaticLink = isStaticLink;
	}
	
	public String getExternalLink() {
		return externalLink;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	/**
	 * No generation strategy is declared, so the key comes from a caller or from copy.
	 */
	@Id
	@Column(name = "spotid")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public Date getLastModDate() {
		return lastModDate;
	}
	
	public void setLastModDate(Date lastModDate) {
		this.lastModDate = lastModDate;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getSubhead() {
		return subhead;
	}

	public void setSubhead(String subhead) {
		this.subhead = subhead;
	}

	/**
	 * Loaded eagerly with the spot. getSpotBean dereferences this value, so it throws
	 * NullPointerException when the spot has no edition.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "editionid")
	public PublishEditionLU getEdition() {
		return edition;
	}

	public void setEdition(PublishEditionLU edition) {
		this.edition = edition;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDisplayOptions() {
		return displayOptions;
	}

	public void setDisplayOptions(String displayOptions) {
		this.displayOptions = displayOptions;
	}

	@Column(name = "imageid")
	public String getThumbnailId() {
		return thumbnailId;
	}

	public void setThumbnailId(String thumbnailId) {
		this.thumbnailId = thumbnailId;
	}

	public Integer getSpotOrder() {
		return spotOrder;
	}

	public void setSpotOrder(Integer spotOrder) {
		this.spotOrder = spotOrder;
	}

	@Transient
	@Deprecated
	public ImageBean getThumbnail() {
		// The lookup runs once and its result is cached. If the lookup returns null without
		// throwing, the cache stays empty and the next call tries again.
		if (thumbnail == null) {
			try {
				// Any exception is replaced by an empty ImageBeanImpl. That object is cached too,
				// so a failed lookup is not retried for this object.
				thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(this.thumbnailId, ImageBean.class);
			} catch (Exception e) {
				// lookup failed, fall back to an empty image
				thumbnail = new ImageBeanImpl();
			}
		}

		return thumbnail;
	}

	@Transient
	@Deprecated
	public void setThumbnail(ImageBean thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Column(name = "relatedcontent")
	public String getRelatedContent() {
		return relatedContent;
	}

	public void setRelatedContent(String relatedContent) {
		this.relatedContent = relatedContent;
	}

	@Column(name = "lastmodby")
	public String getLastModBy() {
		return lastModBy;
	}

	public void setLastModBy(String lastModBy) {
		this.lastModBy = lastModBy;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "spottypeid")
	public SpotTypeLU getSpotType() {
		return spotType;
	}

	public void setSpotType(SpotTypeLU spotType) {
		this.spotType = spotType;
	}
	
	@Transient
	public void copy(SpotBeanImpl sb) {
		this.author = sb.getAuthor();
		this.displayOptions = sb.getDisplayOptions();
		
		// A new PublishEditionLU is built because sb holds an EditionLU, a different type. Only
		// id, edition and descr carry over, and a spot whose getEdition returns null throws
		// NullPointerException here.
		this.edition = new PublishEditionLU();
		this.edition.setId(sb.getEdition().getId());
		this.edition.setEdition(sb.getEdition().getEdition());
		this.edition.setDescr(sb.getEdition().getDescr());
		
		this.heading = sb.getHeading();
		this.id = sb.getId();
		this.lastModBy = sb.getLastModBy();
		this.lastModDate = sb.getLastModDate();
		this.thumbnailId = sb.getThumbnailId();
		this.relatedContent = sb.getRelatedContent();
		this.externalLink = sb.getExternalLink();
		this.isStaticLink = sb.getIsStaticLink();
		// SpotTypeLU is the same type on both sides, so the reference from sb is stored as-is
		// rather than rebuilt.
		this.spotType = sb.getSpotType();
		this.status = sb.getStatus();
		this.subhead = sb.getSubhead();
		// The cached thumbnail is not copied and keeps whatever value this object already had.
		this.publishDate = sb.getPublishDate();
		this.title = sb.getTitle();
		this.spotOrder = sb.getSpotOrder();
		this.isUsingUS = sb.getIsUsingUS();
	}
	
	@Transient
	public SpotBean getSpotBean() {
		// Builds a new SpotBeanImpl on each call. The edition is rebuilt as an EditionLU by
		// copying descr, edition and id, while spotType is handed over as the same reference this
		// entity holds.
		SpotBeanImpl sb = new SpotBeanImpl();
		sb.setAuthor(this.author);
		sb.setDisplayOptions(this.displayOptions);
		
		EditionLU edition = new EditionLU();
		edition.setDescr(this.edition.getDescr());
		edition.setEdition(this.edition.getEdition());
		edition.setId(this.edition.getId());
		
		sb.setEdition(edition);
		sb.setHeading(this.heading);
		sb.setId(this.id);
		sb.setLastModBy(this.lastModBy);
		sb.setLastModDate(this.lastModDate);
		sb.setThumbnailId(this.thumbnailId);
		sb.setRelatedContent(this.relatedContent);
		sb.setExternalLink(this.externalLink);
		sb.setIsStaticLink(this.isStaticLink);
		sb.setSpotType(this.spotType);
		sb.setStatus(this.status);
		sb.setSubhead(this.subhead);
		sb.setTitle(this.title);
		sb.setIsUsingUS(this.isUsingUS);
		
		return sb;
	}
}
