/*
 * JPA entity for the field table, describing one configurable field: its label, type and format
 * ids, text-length and integer-value bounds, default value, audit dates and users, and an active
 * or not-active status. The annotations sit on the fields, so the provider reads and writes them
 * directly rather than through the accessors. Equality and hashing depend on fieldID alone, so two
 * instances with the same id count as the same field.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "field")
public class Field implements Serializable {

    /**
     * Version stamp for Java serialization; changing it breaks reading of instances serialized
     * before.
     */
    private static final long serialVersionUID = -4699890615266797778L;

    /**
     * Status value for an active field
     */
    public static final String STATUS_ACTIVE = "A";

    /**
     * Status value for a field that is not active
     */
    public static final String STATUS_NOT_ACTIVE = "N";
    
    /**
     * IDENTITY generation leaves the id null until the database assigns it on insert.
     */
    @Id
    @Column(name = "fieldID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer fieldID;
    
    @Column(name = "label")
    private String label;
    
    @Column(name = "fieldTypeID")
    private Integer fieldTypeID;
    
    @Column(name = "fieldFormatID")
    private Integer fieldFormatID;
    
    /**
     * The four bounds are stored as given; nothing in this class checks that a minimum does not
     * exceed its maximum.
     */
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
    
    @Column(name = "defaultValue")
    private String defaultValue;

    /**
     * New records start active, with zero type ids and bounds. Both dates are set to the moment of
     * construction, so createDate and lastModDate start out equal.
     */
    public Field() {
        this.label = null;
        this.fieldTypeID = 0;
        this.fieldFormatID = 0;
        this.minimumTextLength = 0;
        this.maximumTextLength = 0;
        this.minimumValueInt = 0;
        this.maximumValueInt = 0;
        this.createDate = new Date();
        this.lastModDate = new Date();
        this.createBy = null;
        this.lastModBy = null;
        this.status = Field.STATUS_ACTIVE;
        this.defaultValue = null;
    }

    /**
     * Only the id is set. Every other field, status included, stays null, unlike with the
     * no-argument constructor.
     */
    public Field(Integer fieldID) {
        this.fieldID = fieldID;
    }

    /**
     * Sets the id and status only; bounds, dates and type ids stay null.
     */
    public Field(Integer fieldID, String status) {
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

    /**
     * Nothing in this class updates lastModDate, so callers must set it when they change the
     * record.
     */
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
     * The hash is the id's hash, or 0 when the id is null, which matches equals comparing only
     * fieldID.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (fieldID != null ? fieldID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Field)) {
            return false;
        }
        Field other = (Field) object;
        // Returns false when exactly one id is null or when the ids differ. For example, ids 5 and
        // 5 are equal whatever their labels, and two null ids also compare equal.
        if ((this.fieldID == null && other.fieldID != null) || (this.fieldID != null && !this.fieldID.equals(other.fieldID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, for example dd.Field[fieldID=7].
        return "dd.Field[fieldID=" + fieldID + "]";
    }

}
