/*
 * Maps post_related_item on the staging side like RelatedPostImpl, but with no id generator and
 * without implementing RelatedPost. Order among rows comes from compareTo, while equals stays
 * object identity.
 */
package com.tordaren.online.data.publish;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table post_related_item: post contentId lists post relatedContentId at position
 * sequenceNumber. Staging twin of RelatedPostImpl: the id is copied from authoring.
 */
@Entity
@Table(name = "post_related_item")
public class PublishRelatedPostImpl implements Serializable, Comparable<PublishRelatedPostImpl> {

    private static final long serialVersionUID = 2213606512969203346L;

    private Long id;
    private int sequenceNumber;
    private Integer contentId;
    private Integer relatedContentId;

    public PublishRelatedPostImpl() {
    }

    /**
     * No id is generated, so the caller must set it before a save.
     */
    @Id
    @Column(name = "relateditemid")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "sequencenumber")
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Column(name = "postid")
    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    @Column(name = "relatedpostid")
    public Integer getRelatedContentId() {
        return relatedContentId;
    }

    public void setRelatedContentId(Integer relatedContentId) {
        this.relatedContentId = relatedContentId;
    }

    public int compareTo(PublishRelatedPostImpl other) {
        // Subtracts the sequence numbers: position 4 against 1 gives 3, so 4 sorts after 1. Equal
        // positions give 0, and a sorted set keeps only one of those rows.
        return this.sequenceNumber - other.getSequenceNumber();
    }
}
