/*
 * Maps one row of table image to an ImageBean: text fields for title, author, file name, path,
 * description, link and status, plus four dates and the pixel size. The getters carry the column
 * mapping, so the provider reads and writes through them. equals and hashCode are not overridden,
 * so instances compare by identity, not by id.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.ImageBean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table image (read only; no code writes rows). An empty instance stands in for an image
 * that could not be read.
 */
@Entity
@Table(name = "image")
public class ImageBeanImpl implements ImageBean, Serializable {

    private static final long serialVersionUID = -7834114862359431025L;

    private Integer id;
    private String title;
    private String author;
    private String fileName;
    private String path;
    private String description;
    private String link;
    private String status;
    private Date publishDate;
    private Date lastModDate;
    private Date createDate;
    private Date expireDate;
    /**
     * width and height are int, so an instance that was never loaded reports 0 for both rather
     * than null.
     */
    private int width;
    private int height;

    /**
     * The no-argument constructor lets the provider create instances and then fill them through
     * the setters.
     */
    public ImageBeanImpl() {
    }

    /**
     * Key column imageid has no generator, so the id must be set before a save.
     */
    @Id
    @Column(name = "imageid")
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

    @Column(name = "author")
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Column(name = "filename")
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Column(name = "path")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Column(name = "description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Column(name = "link")
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Column(name = "status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Columns publishdate, lastmoddate, createdate and expiredate map to the four Date properties;
     * a null column leaves its property null.
     */
    @Column(name = "publishdate")
    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    @Column(name = "lastmoddate")
    public Date getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }

    @Column(name = "createdate")
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Column(name = "expiredate")
    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    @Column(name = "width")
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Column(name = "height")
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
