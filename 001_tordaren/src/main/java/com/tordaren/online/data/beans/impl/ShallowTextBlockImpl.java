/*
 * A JPA entity for one row of post_text_block, a block of rich text belonging to a post through
 * the postid column. Along with its mapped columns it exposes derived views. Images are resolved
 * from imageId through BlogDataHelper, or through a retrieval helper with caching in getThumbnail.
 * The audio, video and video-id strings appear as lists, and the semicolon-separated display
 * options as a list. Identity (equals/hashCode) rests only on the id, while compareTo orders
 * blocks by textOrder, so sorting and set membership use different keys.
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

/**
 * A rich text block with additional data like an image
 * 
 *
 */
@Entity
@Table(name="post_text_block")
public class ShallowTextBlockImpl implements TextBlock, Serializable, Comparable<ShallowTextBlockImpl> {
	
	private static final long serialVersionUID = -3991819944837120131L;

	private Long id;
    
	private String text;
	
	private String imageLink;
	
	private String displayOptions;
	private String galleryPreviewId;

	private String imageId;
	
	private String contentType;
	
	private String audio;

	private String video;

	private String videoIds;

	/**
	 * Position of the block within its post, and the only key compareTo sorts by.
	 */
	private int textOrder;
	
	/**
	 * Caches the result of the first getThumbnail call, including the empty bean it stores on a
	 * failed lookup.
	 */
	private ImageBean thumbnail;

    private SiteBlogItemImpl blogItem;
    
    private boolean preJump;
    
    private Integer pollId;
	

	@Id
	@Column(name = "textblockid")
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}

	
	@Column(name = "postText")
	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	@Column(name = "textOrder")
	public int getTextOrder() {
		return textOrder;
	}


	public void setTextOrder(int textOrder) {
		this.textOrder = textOrder;
	}


	@Column(name = "displayOptions")
	public String getDisplayOptions() {
		return displayOptions;
	}

	/**
	 * <p>Options establishing how to display a text block, delimited by semi-colons ";"</p>
	 * @param displayOptions
	 */
	public void setDisplayOptions(String displayOptions) {
		this.displayOptions = displayOptions;
	}


	@Column(name = "contentType")
	public String getContentType() {
		return contentType;
	}


	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	
	@Column(name = "preJump")
	public boolean isPreJump() {
		return preJump;
	}


	public void setPreJump(boolean preJump) {
		this.preJump = preJump;
	}
	

	@Column(name = "pollId")
	public Integer getPollId() {
		return pollId;
	}


	public void setPollId(Integer pollId) {
		this.pollId = pollId;
	}


	/**
	 * Hashes the id alone, so an unsaved block with a null id always hashes to 31, and the hash
	 * changes once an id is generated.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}


	/**
	 * Two blocks are equal exactly when they are the same class and have equal ids. Two unsaved
	 * blocks, both with null ids, therefore count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShallowTextBlockImpl other = (ShallowTextBlockImpl) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}


	/**
	 * Sorts ascending by textOrder. For example, orders 3 and 5 give -2, so the first block comes
	 * earlier. A null other, or one without an id, always returns -1, which places this block
	 * before it.
	 */
	public int compareTo(ShallowTextBlockImpl other) {
		if(other == null) {
			return -1;
		} else if(other.getId() == null) {
			return -1;
		}
		
		return this.textOrder - other.getTextOrder();
	}


	/**
	 * The postid column is declared non-nullable, so each block row belongs to one post row.
	 */
	@ManyToOne(targetEntity=SiteBlogItemImpl.class)
	@JoinColumn(name="postid", nullable=false)
	public SiteBlogItemImpl getBlogItem() {
		return blogItem;
	}


	public void setBlogItem(SiteBlogItemImpl blogItem) {
		this.blogItem = blogItem;
	}
	
	
	/**
	 * A null or empty imageId gives null. Any other value is parsed as an Integer and looked up. A
	 * non-numeric id or a failed lookup returns an empty ImageBeanImpl instead of null, so callers
	 * must handle both results.
	 */
	@Transient
	public com.tordaren.online.data.beans.ImageBean getImage() {
		if((imageId == null) || imageId.equals("")) {
			return null;
		} else {
			com.tordaren.online.data.beans.ImageBean image = null;
			try{
				image = BlogDataHelper.getImageById(new Integer(imageId));
	        } catch(Exception e) {
	        	image = new ImageBeanImpl();
	        }
			return image;	
		}
	}
	
	/**
	 * Resolves imageId as a UUID only on the first call. Every later call returns the cached bean,
	 * even if imageId has changed since.
	 */
	@Transient
	@Deprecated
	public ImageBean getThumbnail() {
		if(thumbnail == null) {
			String uuid = this.getImageId();
			try {
				thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(uuid, ImageBean.class);
	        } catch(Exception e) {
	        	thumbnail = new com.enetworks.eol.site.beans.impl.ImageBeanImpl();
	        }
		}
		return thumbnail;
	}
	
	/**
	 * True only for the content types rateItPollBlock and customPollBlock. A null content type
	 * gives false.
	 */
	@Transient
	public boolean isContainsPoll() {
		String contentType = getContentType();
		
		if(contentType == null) {
			return false;
		}
		
		return contentType.equals("rateItPollBlock") || contentType.equals("customPollBlock");
	}
	
	@Column(name = "imageId")
	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	@Column(name = "audioURLs")
	public String getAudio() {
		return audio;
	}


	public void setAudio(String audio) {
		this.audio = audio;
	}

	@Column(name = "externalVideoResources")
	public String getVideo() {
		return video;
	}


	public void setVideo(String video) {
		this.video = video;
	}

	@Column(name = "videoIds")
	public String getVideoIds() {
		return videoIds;
	}


	public void setVideoIds(String videoIds) {
		this.videoIds = videoIds;
	}
	
	/**
	 * The video column holds a single value, so this returns a one-element list, or null when the
	 * column is null or empty.
	 */
	@Transient
	public List<String> getExternalVideoResources() {
		if(StringUtil.isNullOrEmpty(video)) {
			return null;
		}
		
		List<String> list = new ArrayList<String>();
		list.add(video);
		return list;
	}

	@Transient
	public List<String> getAudioURLs() {
		if(StringUtil.isNullOrEmpty(audio)) {
			return null;
		}
		
		List<String> list = new ArrayList<String>();
		list.add(audio);
		return list;
	}

	@Transient
	public List<String> getRelatedVideoIDs() {
		if(StringUtil.isNullOrEmpty(videoIds)) {
			return null;
		}
		
		// Arrays.asList gives a fixed-size list backed by the split array, so callers cannot add
		// to or remove from it.
		return Arrays.asList(videoIds.split(","));
	}


	/**
	 * Keeps only the first element, so ["a","b"] is stored as "a" and reads back as ["a"]. A null
	 * or empty list stores "".
	 */
	@Transient
	public void setExternalVideoResources(List<String> list) {
		if(list != null && list.size() > 0) {
			video = list.get(0);
		}
		else
			video="";
	}

	/**
	 * Like the video setter, it stores only the first URL, and "" for a null or empty list.
	 */
	@Transient
	public void setAudioURLs(List<String> list) {
		if(list != null && list.size() > 0) {
			audio = list.get(0);
		}
		else 
			audio = "";
	}

	/**
	 * The ids are stored comma-joined, so ["1","2"] reads back as ["1","2"].
	 */
	@Transient
	public void setRelatedVideoIDs(List<String> list) {
		if(list != null && list.size() > 0) {
			videoIds = StringUtils.join(list, ",");
		}
		else 
			videoIds = "";
	}

	/**
	 * Splits the stored options on ";" into a new mutable list. For example, "a;b" gives [a, b],
	 * and "a;b;" also gives [a, b] because String.split drops trailing empty strings. The local
	 * list shadows the displayOptions field, and a null field value fails on the split.
	 */
	@Transient
	public List getDisplayOptionsAsList() {
		String[] options = displayOptions.split(";");
		
		List displayOptions = new ArrayList();
		
		for(int i = 0;i<options.length;i++){
			displayOptions.add(options[i]);
		}
		
		return displayOptions;
	}
	
	@Column(name = "galleryPreview")
	public String getGalleryPreviewId() {
		return galleryPreviewId;
	}


	public void setGalleryPreviewId(String galleryPreviewId) {
		this.galleryPreviewId = galleryPreviewId;
	}
	@Column(name = "imagelink")
	public String getImageLink() {
		return imageLink;
	}


	public void setImageLink(String imagelink) {
		this.imageLink = imagelink;
	}


}
