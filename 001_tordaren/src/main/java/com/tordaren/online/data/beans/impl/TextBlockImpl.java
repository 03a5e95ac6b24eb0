/*
 * Maps one row of the post_text_block table: a piece of a blog post holding text plus optional
 * image, audio, video, poll and display settings, tied to its BlogItemImpl through the postid
 * column. The annotated getters carry the stored columns, while the transient methods turn those
 * stored strings into lists or looked-up beans and back. Equality and hashing rest on id alone,
 * and compareTo sorts the blocks of a post by textOrder. Image and thumbnail lookups go through
 * helper classes and fall back to empty image beans when a lookup throws.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.TextBlock;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.helpers.HelperFactory;
import org.apache.commons.lang.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="post_text_block")
public class TextBlockImpl implements TextBlock, Serializable, Comparable<TextBlockImpl> {
		
	private static final long serialVersionUID = -2198607327090368674L;
	/**
	 * Generated on save; equals and hashCode use only this field.
	 */
	private Long id;
	private String text;
	private String imageLink;
	/**
	 * Semicolon-separated options, split apart by getDisplayOptionsAsList.
	 */
	private String displayOptions; 
	private String galleryPreviewId;
	private String imageId;
	private String contentType;
	/**
	 * Holds a single audio entry, exposed as a one-element list by getAudioURLs.
	 */
	private String audio;
	private String video;
	/**
	 * Comma-separated video ids, split and joined by the RelatedVideoIDs accessors.
	 */
	private String videoIds;
	/**
	 * Position of the block within its post and the sort key used by compareTo.
	 */
	private int textOrder;  
	/**
	 * Not persisted; filled on the first getThumbnail call and reused afterwards.
	 */
	private ImageBean thumbnail;
	private BlogItemImpl blogItem;
	private boolean preJump;
	private Integer pollId;
	
	@Id
	@Column(name="textblockid")	
	@GeneratedValue(strategy = GenerationType.AUTO)	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	@Column(name="postText")
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Column(name="textOrder")
	public int getTextOrder() {
		return textOrder;
	}	
	
	public void setTextOrder(int textOrder) {
		this.textOrder = textOrder;
	}	

	@Column(name="displayOptions")
	public String getDisplayOptions() {
		return displayOptions;
	}
	
	public void setDisplayOptions(String displayOptions) {
		this.displayOptions = displayOptions;
	}

	
	@Column(name="contentType")
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	@Column(name="preJump")
	public boolean isPreJump() {
		return preJump;
	}

	public void setPreJump(boolean preJump) {
		this.preJump = preJump;
	}
	
	@Column(name="pollId")	
	public Integer getPollId() {
		return pollId;
	}

	public void setPollId(Integer pollId) {
		this.pollId = pollId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Since only id feeds the hash, a block placed in a hash set before saving hashes
		// differently once its id is assigned.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TextBlockImpl other = (TextBlockImpl) obj;
		// Two blocks whose ids are both null count as equal here.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	/**
	 * Orders by textOrder, ascending; a null other sorts after this block. For example, textOrder 3
	 * against 5 gives -2. Two different blocks of one order, one of them unsaved, are both kept.
	 */
	public int compareTo(TextBlockImpl other){
		if(other == null){
			return -1;
		}
		// Identity hash codes give an arbitrary but fixed order within one run, so the tie is
		// never reported as 0, which a sorted set would treat as the same element.
		if(this != other && this.textOrder == other.getTextOrder() && (id == null || other.getId() == null)){
			return System.identityHashCode(this) < System.identityHashCode(other) ? -1 : 1;
		}
		// Saved blocks with equal order compare as 0.
		return this.textOrder - other.getTextOrder();
	}
	
	@ManyToOne(targetEntity=BlogItemImpl.class)
	@JoinColumn(name="postid", nullable=false)
	public BlogItemImpl getBlogItem() {
		return blogItem;
	}
	public void setBlogItem(BlogItemImpl blogItem) {
		this.blogItem = blogItem;
	}

	/**
	 * A null or empty imageId means no image. Any failure, such as a non-numeric id or an error
	 * during lookup, yields an empty ImageBeanImpl instead of an exception.
	 */
	@Transient
	public com.tordaren.online.data.beans.ImageBean getImage() {
		if (imageId == null || imageId.equals("")){
			return null;
		}
		else {
			com.tordaren.online.data.beans.ImageBean image = null;
			try {
				// The stored id is parsed as a decimal integer, so "42" looks up image 42.
				image = BlogDataHelper.getImageById(new Integer(imageId));				
			}
			catch (Exception e) {
				image = new ImageBeanImpl();
			}
			return image;
		}
	}
	
	@Transient
	@Deprecated
	public ImageBean getThumbnail() {
		// A failed lookup caches the empty bean, so later calls do not retry it.
		if (thumbnail == null){
			String uuid = getImageId();
			try {
				// The same imageId is passed here as a UUID, whereas getImage parses it as a
				// number.
				thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(uuid, ImageBean.class);				
			}
			catch (Exception e) {
				thumbnail = new com.enetworks.eol.site.beans.impl.ImageBeanImpl();
			}
		}
		return thumbnail;
	}

	@Transient
	public boolean isContainsPoll() {
		String contentType = getContentType();
		if (contentType == null){
			return false;
		}
		else {
			// Only these two content types count as polls, and the match is case-sensitive.
			return ((contentType.equals("rateItPollBlock")) || (contentType.equals("customPollBlock")));
		}
	}
	
	@Column(name="imageId")
	public String getImageId() {
		return imageId;
	}
	
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	@Column(name="audioURLs")
	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	@Column(name="externalVideoResources")
	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	@Column(name="videoIds")
	public String getVideoIds() {
		return videoIds;
	}

	public void setVideoIds(String videoIds) {
		this.videoIds = videoIds;
	}

	@Transient
	public List<String> getExternalVideoResources() {
		// A present value is wrapped as a one-element list.
		if(StringUtil.isNullOrEmpty(video)){
			return null;
		}
		List<String> list = new ArrayList<String>();
		list.add(video);	
		return list;
	}
	
	@Transient
	public List<String> getAudioURLs() {
		if(StringUtil.isNullOrEmpty(audio)){
			return null;
		}
		List<String> list = new ArrayList<String>();
		list.add(audio);	
		return list;
	}	
	
	@Transient
	public List<String> getRelatedVideoIDs() {	
		if(StringUtil.isNullOrEmpty(videoIds)){
			return null;
		}
		
		// For "12,34" this gives ["12", "34"]; the list from Arrays.asList is fixed-size, so
		// callers cannot add to it.
		return Arrays.asList(videoIds.split(","));
	}
	
	@Transient
	public void setExternalVideoResources(List<String> list) {		
		if(list != null && list.size() > 0){
			// Only the first entry is kept, so setting ["a", "b"] reads back as ["a"].
			video = list.get(0);
		}
		else{
			// A null or empty list stores an empty string, which the getter then reports as null.
			video = "";
		}
	}

	@Transient
	public void setAudioURLs(List<String> list) {
		if(list != null && list.size() > 0){
			audio = list.get(0);			
		}
		else{
			audio = "";
		}		
	}
	
	@Transient
	public void setRelatedVideoIDs(List<String> list) {
		if(list != null && list.size() > 0){
			// Joined with commas so getRelatedVideoIDs can split them back; an id that itself
			// contains a comma would come back as two ids.
			videoIds = StringUtils.join(list, ",");
		}
		else{
			videoIds = "";
		}
	}

	@Transient
	public List getDisplayOptionsAsList() {
		// displayOptions must be non-null here; split drops trailing empty pieces, so "a;b;" gives
		// [a, b].
		String[] options = displayOptions.split(";");
		List displayOptions = new ArrayList();
		for (int i = 0; i < options.length; i++) {
			displayOptions.add(options[i]);
		}
		return displayOptions;
	}
	
	@Column(name="galleryPreview")
	public String getGalleryPreviewId() {
		return galleryPreviewId;
	}

	public void setGalleryPreviewId(String galleryPreviewId) {
		this.galleryPreviewId = galleryPreviewId;
	}

	@Column(name="imagelink")
	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imagelink) {
		this.imageLink = imagelink;
	}
	
}
