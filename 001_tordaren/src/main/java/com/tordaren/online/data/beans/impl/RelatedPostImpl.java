/*
 * Maps one row that links a post (postid) to another post (relatedpostid); the provider assigns
 * relateditemid on first save. Ordering comes from compareTo, which looks only at sequence
 * numbers, while equals stays object identity.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.RelatedPost;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table post_related_item: post contentId lists post relatedContentId at position
 * sequenceNumber. Sorted sets order it by sequence number.
 */
@Entity
@Table(name = "post_related_item")
public class RelatedPostImpl implements RelatedPost, Serializable, Comparable<RelatedPostImpl> {

    private static final long serialVersionUID = -4431185376925410727L;

    private Long id;
    /**
     * An int, so an unset position reads 0.
     */
    private int sequenceNumber;
    private Integer contentId;
    private Integer relatedContentId;

    public RelatedPostImpl() {
    }

    @Id
    @Column(name = "relateditemid")
    @GeneratedValue(strategy = GenerationType.AUTO)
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

    /**
     * Returns the difference of the sequence numbers: 2 against 5 gives -3, so 2 sorts first. In a
     * sorted set, two rows with the same sequence number compare as 0, and only one of them is
     * kept.
     */
    public int compareTo(RelatedPostImpl other) {
        return this.sequenceNumber - other.getSequenceNumber();
    }
}
