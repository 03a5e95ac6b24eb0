/*
 * Maps a row of the field table, which describes a configurable field through its type and format
 * ids, its text-length and integer-value bounds, audit columns, a status and a default value. The
 * annotations sit on the fields, so Hibernate reads and writes the fields directly and the
 * accessors carry no mapping. equals and hashCode rest on fieldID alone. copy fills every mapped
 * column from a Field DTO.
 */
package com.tordaren.online.data.publish;

import com.tordaren.online.data.beans.dto.Field;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "field")
public class PublishField implements Serializable {

    private static final long serialVersionUID = -1870942340800950765L;
    /**
     * These values are written to the status column, and the no-argument constructor sets
     * STATUS_ACTIVE.
     */
    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_NOT_ACTIVE = "N";
    @Id
    @Column(name = "fieldID", nullable = false)
    private Integer fieldID;
    @Column(name = "label")
    private String label;
    @Column(name = "fieldTypeID")
    private Integer fieldTypeID;
    @Column(name = "fieldFormatID")
    private Integer fieldFormatID;
    @Column(name = "minimumTextLength")
    private Integer minimumTextLength;
    @Column(name = "maximumTextLength")
    private Integer maximumTextLength;
    @Column(name = "minimumValueInt")
    private Integer minimumValueInt;
    @Column(name = "maximumValueInt")
    private Integer maximumValueInt;
    /**
     * TIMESTAMP keeps both the date and the time of day in the column.
     */
    @Column(name = "createDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;
    @Column(name = "lastModDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastModDate;
    @Column(name = "createBy")
    private String createBy;
    @Column(name = "lastModBy")
    private String lastModBy;
    @Column(name = "status")
    private String status;
    @Column(name="defaultValue")
    private String defaultValue;
    /**
     * Gives a new field ids and bounds of 0, creation and modification times of now, and active
     * status. fieldID stays null until it is set or copied.
     */
    public PublishField() {

        label = null;
        fieldTypeID = 0;
        fieldFormatID = 0;
        minimumTextLength = 0;
        maximumTextLength = 0;
        minimumValueInt = 0;
        maximumValueInt = 0;
        createDate = new Date();
        lastModDate = new Date();
        createBy = null;
        lastModBy = null;
        status = STATUS_ACTIVE;
        defaultValue = null;
    }

    /**
     * Sets only the id, and every other field, status included, stays null, unlike in the
     * no-argument constructor.
     */
    public PublishField(Integer fieldID) {
        this.fieldID = fieldID;
    }

    /**
     * Sets only the id and the status, and the bounds, dates and audit fields stay null.
     */
    public PublishField(Integer fieldID, String status) {
        this.fieldID = fieldID;
        this.status = status;
    }

    public Integer getFieldID() {
        return fieldID;
    }

    public void setFieldID(Integer fieldID) {
        this.fieldID = fieldID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getFieldTypeID() {
        return fieldTypeID;
    }

    public void setFieldTypeID(Integer fieldTypeID) {
        this.fieldTypeID = fieldTypeID;
    }

    public Integer getFieldFormatID() {
        return fieldFormatID;
    }

    public void setFieldFormatID(Integer fieldFormatID) {
        this.fieldFormatID = fieldFormatID;
    }

    public Integer getMinimumTextLength() {
        return minimumTextLength;
    }

    public void setMinimumTextLength(Integer minimumTextLength) {
        this.minimumTextLength = minimumTextLength;
    }

    public Integer getMaximumTextLength() {
        return maximumTextLength;
    }

    public void setMaximumTextLength(Integer maximumTextLength) {
        this.maximumTextLength = maximumTextLength;
    }

    public Integer getMinimumValueInt() {
        return minimumValueInt;
    }

    public void setMinimumValueInt(Integer minimumValueInt) {
        this.minimumValueInt = minimumValueInt;
    }

    public Integer getMaximumValueInt() {
        return maximumValueInt;
    }

    public void setMaximumValueInt(Integer maximumValueInt) {
        this.maximumValueInt = maximumValueInt;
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

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getLastModBy() {
        return lastModBy;
    }

    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Hashes fieldID alone, or gives 0 when it is null, which agrees with equals. The id must not
     * change while the instance sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (fieldID != null ? fieldID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PublishField)) {
            return false;
        }
        // Example: ids 5 and 5 give true, and 5 and 7 give false. Two instances whose ids are both
        // null also give true, because neither branch returns false.
        PublishField other = (PublishField) object;
        if ((this.fieldID == null && other.fieldID != null) || (this.fieldID != null && !this.fieldID.equals(other.fieldID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "dd.Field[fieldID=" + fieldID + "]";
    }

    /**
     * Overwrites every mapped column with the values from f, fieldID included, so the instance
     * takes on f's identity for equals and hashCode. f must not be null.
     */
    @Transient
    public void copy(Field f) {
        this.createBy = f.getCreateBy();
        this.createDate = f.getCreateDate();
        this.defaultValue = f.getDefaultValue();
        this.fieldFormatID = f.getFieldFormatID();
        this.fieldID = f.getFieldID();
        this.fieldTypeID = f.getFieldTypeID();
        this.label = f.getLabel();
        this.lastModBy = f.getLastModBy();
        this.lastModDate = f.getLastModDate();
        this.maximumTextLength = f.getMaximumTextLength();
        this.maximumValueInt = f.getMaximumValueInt();
        this.minimumTextLength = f.getMinimumTextLength();
        this.minimumValueInt = f.getMinimumValueInt();
        this.status = f.getStatus();

    }
}
