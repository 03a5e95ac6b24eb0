/*
 * Hibernate entity for one field_value row, using field access since the annotations sit on the
 * fields. Each row ties a custom field, loaded eagerly, to a site id and a content id. The value
 * is held in one of several typed columns: integer, option id, short text, long text, timestamp,
 * or a string standing for a boolean. Only the field, content id, option id, text value and create
 * and modify dates have setters; the other columns are filled only when Hibernate loads a row.
 */
package com.tordaren.online.data.beans.dto;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * field_value table persistence entity (authoring side; PublishFieldValue is the staging twin).
 */
@Entity
@Table(name = "field_value")
public class FieldValue implements Serializable {

    private static final long serialVersionUID = 3390857271590125863L;

    /**
     * IDENTITY means the database assigns the key on insert. There is no setter, so a new instance
     * has a null id until it is persisted.
     */
    @Id
    @Column(name = "fieldValueID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer fieldValueID;

    /**
     * Eager many-to-one: loading a value also loads its Field, so getField still works after the
     * session closes.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fieldID")
    private Field field;

    @Column(name = "siteID")
    private Integer siteID;

    @Column(name = "contentID")
    private Integer contentID;

    @Column(name = "integerValue")
    private Integer integerValue;

    @Column(name = "fieldoptionsid")
    private Integer fieldOptionsID;

    @Column(name = "textValue")
    private String textValue;

    @Column(name = "LongTextValue")
    private String longTextValue;

    @Column(name = "dateValue")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateValue;

    /**
     * The boolean is kept as text rather than a Java boolean, so callers compare the string
     * themselves.
     */
    @Column(name = "booleanValue")
    private String booleanValue;

    @Column(name = "createDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;

    @Column(name = "lastModDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastModDate;

    /**
     * The audit user columns have getters only, so code can set the audit dates but not who made
     * the change.
     */
    @Column(name = "createBy")
    private String createBy;

    @Column(name = "lastModBy")
    private String lastModBy;

    public FieldValue() {
    }

    public Integer getFieldValueID() {
        return fieldValueID;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public Integer getSiteID() {
        return siteID;
    }

    public Integer getContentID() {
        return contentID;
    }

    public void setContentID(Integer contentID) {
        this.contentID = contentID;
    }

    public Integer getIntegerValue() {
        return integerValue;
    }

    public Integer getFieldOptionsID() {
        return fieldOptionsID;
    }

    public void setFieldOptionsID(Integer fieldOptionsID) {
        this.fieldOptionsID = fieldOptionsID;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getLongTextValue() {
        return longTextValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public String getBooleanValue() {
        return booleanValue;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getLastModBy() {
        return lastModBy;
    }
}
