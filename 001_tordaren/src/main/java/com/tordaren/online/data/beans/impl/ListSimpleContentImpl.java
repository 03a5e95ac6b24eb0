/*
 * Maps only postid, title and publishdate of table post, so loading this bean reads those three
 * columns of each row.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.ListParentContent;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Small read-only view of a post (table post): id, title and publish date.
 */
@Entity
@Table(name = "post")
public class ListSimpleContentImpl implements ListParentContent, Serializable {

    private static final long serialVersionUID = 1572209841946632245L;

    private Integer id;
    private String title;
    private Date publishDate;

    /**
     * No generator is declared; the id is the post's own postid.
     */
    @Id
    @Column(name = "postid")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null publishdate column leaves the date null.
     */
    @Column(name = "publishdate")
    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
}
