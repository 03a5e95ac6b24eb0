/*
 * Maps one post_text_block row on the staging side: a block of post text with its order, display
 * and content-type options and pre-jump flag. It also holds references to a poll, images, audio,
 * video and a gallery preview, and is tied to its post through postid. The provider reads and
 * writes through the getters. Equality and hashing use only the id, which is not generated, while
 * sorting uses textOrder.
 */
package com.tordaren.online.data.publish;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Staging twin of TextBlockImpl (table post_text_block, same columns); the id is copied from
 * authoring. Sorted sets order it by textOrder.
 */
@Entity
@Table(name = "post_text_block")
public class PublishTextBlockImpl implements Serializable, Comparable<PublishTextBlockImpl> {

    private static final long serialVersionUID = 1949566021837312390L;

    private Long id;
    private String text;
    /**
     * A primitive int, so a block that is given no order has 0.
     */
    private int textOrder;
    private String displayOptions;
    private String contentType;
    private boolean preJump;
    private Integer pollId;
    private String imageId;
    private String audio;
    private String video;
    private String videoIds;
    private String galleryPreviewId;
    private String imageLink;
    private PublishBlogItemImpl blogItem;

    public PublishTextBlockImpl() {
    }

    @Id
    @Column(name = "textblockid")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The property name differs from the column name here, and also for audio (audioURLs), video
     * (externalVideoResources) and galleryPreviewId (galleryPreview); HQL queries use the property
     * names, SQL uses the column names.
     */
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

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    /**
     * This is the owning post. Column postid is declared not null, so a block needs its blog item
     * set before it is saved.
     */
    @ManyToOne(targetEntity = PublishBlogItemImpl.class)
    @JoinColumn(name = "postid", nullable = false)
    public PublishBlogItemImpl getBlogItem() {
        return blogItem;
    }

    public void setBlogItem(PublishBlogItemImpl blogItem) {
        this.blogItem = blogItem;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which treats two blocks with null ids as equal.
        return (id == null) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PublishTextBlockImpl other = (PublishTextBlockImpl) obj;
        return (id == null) ? other.id == null : id.equals(other.id);
    }

    /**
     * Orders by textOrder, as TextBlockImpl does.
     */
    public int compareTo(PublishTextBlockImpl other) {
        // When the other block is null or has no id, this block sorts first whatever the two
        // orders are; this block's own id is not checked.
        if (other == null || other.getId() == null) {
            return -1;
        }
        // Otherwise the difference of the orders decides: order 2 against 5 gives -3, so order 2
        // comes first. Equal orders give 0, so a sorted set keeps only one of those blocks.
        return this.textOrder - other.getTextOrder();
    }
}
